// Model of an insurance company as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class InsuranceCompanyVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String imgPath;
	private int pitchUp;

	public String getName() {
		return name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public int getPitchUp() {
		return pitchUp;
	}
}
