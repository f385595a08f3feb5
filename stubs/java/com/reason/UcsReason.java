// Stand-in for the VoIP SDK's reason holder: a code and a message, as ConnectService reads them.
package com.reason;

public class UcsReason {
	private int reason;
	private String msg;

	public UcsReason(int reason, String msg) {
		this.reason = reason;
		this.msg = msg;
	}

	public int getReason() {
		return reason;
	}

	public String getMsg() {
		return msg;
	}
}
