// The user's rights, as sign-in saved them in the preferences ("1" or "true" grants a right).
package cn.velnorex.mobile.owner.util;

import android.content.Context;

public class UserPermissionUtils {

	/**
	 * Preference keys that sign-in is expected to have written; has() reads each one the same way.
	 */
	private static final String KEY_ACQUIRE_CASH = "right_acquire_cash";
	private static final String KEY_ORDER_MANAGEMENT = "right_order_management";
	private static final String KEY_INVOICE_REPAIR = "right_invoice_repair";
	private static final String KEY_PUBLISH_PRODUCT = "right_publish_product";

	private UserPermissionUtils() {
	}

	/** 提现 */
	public static boolean checkAcquireCash(Context context) {
		return has(context, KEY_ACQUIRE_CASH);
	}

	/** 订单管理 */
	public static boolean checkOrderManagement(Context context) {
		return has(context, KEY_ORDER_MANAGEMENT);
	}

	/** 维修单 */
	public static boolean checkInvoiceRepair(Context context) {
		return has(context, KEY_INVOICE_REPAIR);
	}

	/** 发布商品 */
	public static boolean checkPublishProduct(Context context) {
		return has(context, KEY_PUBLISH_PRODUCT);
	}

	/**
	 * A key that was never saved reads as "" through UtilPreference, so it grants nothing. A value
	 * of " 1 " trims to "1" and grants, and "TRUE" grants through equalsIgnoreCase. A value of
	 * "0", "yes" or "false" denies.
	 */
	private static boolean has(Context context, String key) {
		String v = UtilPreference.getStringValue(context, key).trim();
		return "1".equals(v) || "true".equalsIgnoreCase(v);
	}
}
