// Model of a traffic violation record (degree = points, count = fine) as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class ViolationRegulationVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String time;
	private String address;
	private String content;
	private String degree;
	private String count;

	public String getTime() {
		return time;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getDegree() {
		return degree;
	}

	public String getCount() {
		return count;
	}
}
