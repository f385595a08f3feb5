// Model of an organisation (dealer store, seller of goods and orders) as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class DoorVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String address;
	private String phone;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}
}
