// Model of an insurance quote of one company as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class InsurancePriceVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String OFORD_ID;
	private String NAME;
	private String IMG_PATH;
	private String PRICE;
	private int STATUS;
	private String BACK_INF;

	public String getOFORD_ID() {
		return OFORD_ID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getIMG_PATH() {
		return IMG_PATH;
	}

	public String getPRICE() {
		return PRICE;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public String getBACK_INF() {
		return BACK_INF;
	}
}
