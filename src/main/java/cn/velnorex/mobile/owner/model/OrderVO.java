// Model of a member's store order as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

public class OrderVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	/**
	 * The order's organisation, the same DoorVO model that the goods and store rows use.
	 */
	private DoorVO org;
	private int goodsCategoryType;
	private int orderStatus;
	private double orderMoney;
	private double realPay;
	private String consignee;
	private String phone;
	private String address;
	private String expressCompany;
	private String expressNo;
	private List<OrderDetailsVO> orderDetailList;

	public String getOrderId() {
		return orderId;
	}

	public DoorVO getOrg() {
		return org;
	}

	public int getGoodsCategoryType() {
		return goodsCategoryType;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	/**
	 * orderStatus is the only field with a setter, so a held order can change its status without
	 * being parsed again.
	 */
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public double getOrderMoney() {
		return orderMoney;
	}

	/**
	 * realPay and orderMoney are separate received values; nothing here derives one from the
	 * other.
	 */
	public double getRealPay() {
		return realPay;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public List<OrderDetailsVO> getOrderDetailList() {
		// Returns the stored list itself, not a copy, so changes a caller makes to it show up in
		// this order.
		return orderDetailList;
	}
}
