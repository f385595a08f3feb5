// Model of a news item as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class NewVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}
}
