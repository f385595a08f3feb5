// Stand-in for the WeChat pay keys: empty until ActivityPay fills them from the server; no key is made here.
package com.weixin;

public class Keys {
	public static String APP_ID = "";
	public static String PARTNER_ID = "";
}
