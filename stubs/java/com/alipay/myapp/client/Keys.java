// Stand-in for the Alipay merchant keys: empty until ActivityPay fills them from the server; no key is made here.
package com.alipay.myapp.client;

public class Keys {
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
}
