// Model of an insured person's data with the car as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class InsurancePersonInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private DrivingLicenceVO car;

	public DrivingLicenceVO getCar() {
		return car;
	}
}
