// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, com.alipay.sdk:alipaysdk-android): the served
// 15.8.40 needs its resources (com.alipay.sdk.R) and opens Alipay's own pages over the network, and
// payment is not rebuilt. payV2 answers unpaid, resultStatus 6001 (cancelled by the user), unless a
// test's own setPaid(true) call made it answer 9000 (paid); then, as Alipay's server does, it first
// posts the paid out_trade_no to the order string's notify_url (a path under BaseApi.baseUrl()).
package com.alipay.sdk.app;

import android.app.Activity;

import com.mslibs.api.BaseApi;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
			notifyPaid(orderInfo);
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

	private static void notifyPaid(String orderInfo) {
		Matcher url = Pattern.compile("notify_url=([^&]+)").matcher(orderInfo);
		Matcher no = Pattern.compile("\"out_trade_no\":\"([^\"]+)\"").matcher(orderInfo);
		if (!url.find() || !no.find()) {
			return;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(BaseApi.baseUrl() + url.group(1)).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("out_trade_no=" + URLEncoder.encode(no.group(1), "UTF-8")).getBytes("UTF-8"));
			}
			c.getInputStream().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
