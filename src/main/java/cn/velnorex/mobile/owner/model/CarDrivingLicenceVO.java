// Model of a car and its driving licence data as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class CarDrivingLicenceVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String carNumber;
	private String owner;
	private String model;
	private String vin;
	private String engineNo;

	public String getId() {
		return id;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getOwner() {
		return owner;
	}

	public String getModel() {
		return model;
	}

	public String getVin() {
		return vin;
	}

	public String getEngineNo() {
		return engineNo;
	}
}
