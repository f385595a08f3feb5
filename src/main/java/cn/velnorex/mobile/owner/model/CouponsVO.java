// Model of a member's coupon as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class CouponsVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private int status;
	private int isUsed;
	private String startTime;
	private String endTime;
	/**
	 * The template's couponType is labelled through CouponsModelVO.TYPES.
	 */
	private CouponsModelVO couponModel;

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public int getIsUsed() {
		return isUsed;
	}

	/**
	 * The start and end times stay as the strings that were received; nothing here parses or
	 * compares them.
	 */
	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public CouponsModelVO getCouponModel() {
		return couponModel;
	}
}
