// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, com.alipay.sdk:alipaysdk-android): the served
// 15.8.40 needs its resources (com.alipay.sdk.R) and opens Alipay's own pages over the network, and
// payment is not rebuilt. payV2 answers unpaid, resultStatus 6001 (cancelled by the user), unless a
// test's own setPaid(true) call made it answer 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Stand-in only (for tests): whether payV2 answers paid from now on. */
	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}

	/** Answers with Alipay's keys resultStatus, result and memo. */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (paid) {
			result.put("resultStatus", "9000");
			result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
			result.put("memo", "");
		} else {
			result.put("resultStatus", "6001");
			result.put("result", "");
			result.put("memo", "用户取消");
		}
		return result;
	}
}
