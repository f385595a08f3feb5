// Model of the driving licence data of an insured car as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class DrivingLicenceVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String plate_no;

	public String getPlate_no() {
		return plate_no;
	}
}
