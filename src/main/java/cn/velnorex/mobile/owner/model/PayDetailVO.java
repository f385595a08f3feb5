// Model of a payment record (income, withdrawal, expense) as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class PayDetailVO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the other models, every field here has a setter, so a record can be filled in by code
	 * as well as by parsing.
	 */
	private int type;
	private double score;
	/**
	 * stype is kept as a string alongside the int type; nothing here keeps the two consistent.
	 */
	private String stype;
	private String createTime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
