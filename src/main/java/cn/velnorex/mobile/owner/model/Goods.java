// Model of a goods item on sale in the store as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String image;
	/**
	 * The numeric price is kept separately from showMoney, which is display text as received.
	 */
	private double price;
	private String showMoney;
	private int stock;
	/**
	 * isCoupon, isScore and maxScore are stored exactly as received; nothing in this class checks
	 * or connects them.
	 */
	private int isCoupon;
	private int isScore;
	private double maxScore;
	private String sgsid;
	/**
	 * The seller organisation is nested as a DoorVO, the same model as the store list rows.
	 */
	private DoorVO org;
	private GoodsCategoryVO category;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public double getPrice() {
		return price;
	}

	public String getShowMoney() {
		return showMoney;
	}

	public int getStock() {
		return stock;
	}

	public int getIsCoupon() {
		return isCoupon;
	}

	public int getIsScore() {
		return isScore;
	}

	public double getMaxScore() {
		return maxScore;
	}

	public String getSgsid() {
		return sgsid;
	}

	public DoorVO getOrg() {
		return org;
	}

	public GoodsCategoryVO getCategory() {
		return category;
	}
}
