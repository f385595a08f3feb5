// Model of a member's delivery address as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class AddressVO implements Serializable {
	/**
	 * A fixed version id keeps the serialized form from depending on a computed class hash when
	 * the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String phone;
	private String province;
	private String city;
	private String region;
	private String address;
	private int isDef;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getRegion() {
		return region;
	}

	public String getAddress() {
		return address;
	}

	public int getIsDef() {
		return isDef;
	}

	/**
	 * isDef is the only field that has a setter, so it is the only value this class lets the app
	 * change after parsing.
	 */
	public void setIsDef(int isDef) {
		this.isDef = isDef;
	}
}
