// Model of one goods line of a store order as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class OrderDetailsVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Goods goodsSell;
	private double price;
	private int buyNum;
	private double buyMoney;

	public Goods getGoodsSell() {
		return goodsSell;
	}

	public double getPrice() {
		return price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public double getBuyMoney() {
		return buyMoney;
	}
}
