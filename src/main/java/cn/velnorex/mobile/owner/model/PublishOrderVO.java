// Model of an order for the organisation's published goods as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

public class PublishOrderVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	/**
	 * Unlike OrderVO, this records the buying member rather than the seller organisation, and it
	 * has no express or orderMoney fields.
	 */
	private MemberVO member;
	private int goodsCategoryType;
	private int orderStatus;
	private double realPay;
	private String consignee;
	private String phone;
	private String address;
	/**
	 * Its lines are PublishOrderDetail, which has the same fields as OrderDetailsVO.
	 */
	private List<PublishOrderDetail> orderDetailList;

	public String getOrderId() {
		return orderId;
	}

	public MemberVO getMember() {
		return member;
	}

	public int getGoodsCategoryType() {
		return goodsCategoryType;
	}

	/**
	 * There is no setter, so unlike OrderVO the status can only come from parsing.
	 */
	public int getOrderStatus() {
		return orderStatus;
	}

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

	public List<PublishOrderDetail> getOrderDetailList() {
		return orderDetailList;
	}
}
