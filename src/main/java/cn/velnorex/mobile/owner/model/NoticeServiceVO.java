// Model of a service notice with its banner image paths (comma separated) as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class NoticeServiceVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String filePath;

	public String getFilePath() {
		return filePath;
	}
}
