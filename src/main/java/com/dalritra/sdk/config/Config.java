package com.dalritra.sdk.config;

/**
 * 参数配置文件
 *
 */
public class Config
{
	/**
	 * 客户ID
	 */
	public static String APPID = "YOUR_APP_ID";
	/**
	 * ACCOUNT_SID 账号ID
	 */
	public static String ACCOUNT_SID = "YOUR_ACCOUNT_SID";
	/**
	 * 认证TOKEN
	 */
	public static String ACCOUNT_TOKEN = "YOUR_ACCOUNT_TOKEN";
	
	/**
	 * 云之讯网络电话账号
	 */
	public static String ACCOUNT_CLIENT = "";
	
	/**
	 * 云之讯网络电话密码， 对应网络电话账号
	 */
	public static String ACCOUNT_CLIENT_PASS = "";
	
	/**
	 * 发送CALL_STATE广播的action
	 */
	public static final String ACTION_CALL_STATE = "cn.velnorex.escan_b@com.yzx.intent.action.CALL_STATE";
	
	/**
	 * 碰触到被叫
	 */
	public static final String CALL_STATE_ON_ALERTING = "onAlerting";
		
	/**
	 * 被叫摘机
	 */
	public static final String CALL_STATE_ON_ANSWER = "onAnswer";
	
	/**
	 * 呼叫失败
	 */
	public static final String CALL_STATE_ON_DIALFAILED = "onDialFailed";
	
	/**
	 * 挂机
	 */
	public static final String CALL_STATE_ON_HANGUP  = "onHangUp";
	
}
