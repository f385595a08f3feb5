// Model of the member who placed an order as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class MemberVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}
}
