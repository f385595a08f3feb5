// Model of a province, city or county of the region picker as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String header;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
