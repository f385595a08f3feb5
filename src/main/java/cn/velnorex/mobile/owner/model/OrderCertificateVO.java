// Model of a certificate image of an insurance order as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class OrderCertificateVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carimg_id;
	private String path;

	public String getCarimg_id() {
		return carimg_id;
	}

	public String getPath() {
		return path;
	}
}
