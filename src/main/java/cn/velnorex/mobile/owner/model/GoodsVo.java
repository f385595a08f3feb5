// Model of a goods item that the organisation publishes as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class GoodsVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;
	private String NAME;
	private String IMAGE;
	private double PRICE;
	private int STOCK;
	private int SALES;
	private int STATUS;

	public String getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getIMAGE() {
		return IMAGE;
	}

	public double getPRICE() {
		return PRICE;
	}

	public int getSTOCK() {
		return STOCK;
	}

	public int getSALES() {
		return SALES;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(int STATUS) {
		this.STATUS = STATUS;
	}
}
