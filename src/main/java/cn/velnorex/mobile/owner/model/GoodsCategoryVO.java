// Model of a goods category as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class GoodsCategoryVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String catName;
	private String picturePath;

	public String getId() {
		return id;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getPicturePath() {
		return picturePath;
	}
}
