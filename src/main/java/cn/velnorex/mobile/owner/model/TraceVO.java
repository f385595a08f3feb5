// Model of a recorded trip of a car as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class TraceVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String startTime;
	private String endTime;
	private String driverMile;
	private String feeTime;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDriverMile() {
		return driverMile;
	}

	public String getFeeTime() {
		return feeTime;
	}
}
