/*
 * Fetches third-party pages synchronously through one shared OkHttp client and returns the body
 * text or null. The public variants differ only in the extra header they attach.
 */
package com.obsavo.app.api;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步读取第三方网页接口（在子线程调用），失败返回 null。
 */
public class NetUtils {

	private static final OkHttpClient client = new OkHttpClient();

	private static String get(Request request) {
		// Try-with-resources closes the response; a non-2xx status, a network error or a missing
		// body all end as null.
		try (Response response = client.newCall(request).execute()) {
			return response.isSuccessful() ? response.body().string() : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static String get(String url) {
		return get(new Request.Builder().url(url).build());
	}

	/** 同程：需要 Referer */
	public static String get2(String url) {
		return get(new Request.Builder().url(url).addHeader("Referer", "https://m.ly.com/hotel/").build());
	}

	/** 驴妈妈：需要 signal 头 */
	public static String get3(String url) {
		return get(new Request.Builder().url(url).addHeader("signal", "LVMM_SIGNAL_PLACEHOLDER").build());
	}
}
