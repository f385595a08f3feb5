// Model of a car in the violation query list with its violation totals as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class CarViolationVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carNumber;
	private String model;
	private String vin;
	private String engineNo;
	private int count;
	private int degree;
	private double money;

	public String getCarNumber() {
		return carNumber;
	}

	public String getModel() {
		return model;
	}

	public int getCount() {
		return count;
	}

	public int getDegree() {
		return degree;
	}

	public double getMoney() {
		return money;
	}
}
