// Model of a sale news item as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

public class NewSaleVO extends NewVO {
	private static final long serialVersionUID = 1L;
}
