// Model of a coupon template (type, amount expression, name) as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CouponsModelVO implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Labels of couponType. */
	public static final Map<Integer, String> TYPES = new HashMap<Integer, String>();
	static {
		TYPES.put(1, "代金券");
		TYPES.put(2, "折扣券");
		TYPES.put(3, "满减券");
	}
	private String name;
	private int couponType;
	private String priceExpression;

	public String getName() {
		return name;
	}

	public int getCouponType() {
		return couponType;
	}

	public String getPriceExpression() {
		return priceExpression;
	}
}
