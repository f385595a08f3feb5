// Stand-in for the Alipay pay result: parses the "key=value;key=value" text that MyAlipayClient sends.
package com.alipay.myapp.client;

public class PayResult {
	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = part.substring("resultStatus=".length());
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus=" + resultStatus;
	}
}
