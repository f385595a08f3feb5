// Model of a market news item as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

public class NewMarketVO extends NewVO {
	private static final long serialVersionUID = 1L;
}
