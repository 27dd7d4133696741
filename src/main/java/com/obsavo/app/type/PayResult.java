/*
 * Copies two keys from the raw result map; a null map or an absent key leaves that field null.
 */
package com.obsavo.app.type;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus（9000 为成功）与 result。
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
			result = rawResult.get("result");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
