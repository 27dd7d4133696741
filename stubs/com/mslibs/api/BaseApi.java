// Stand-in for com.mslibs.api.BaseApi (the author's own helper library, not published):
// the base of com.obsavo.app.api.Api. Requests go through loopj's AsyncHttpClient to the backend
// named by the system property "obsavo.backend"; a 200 answer is handed to parse() and the
// result to the CallBack.
package com.mslibs.api;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

import cz.msebera.android.httpclient.Header;

public abstract class BaseApi {

	private static final String TAG = "BaseApi";

	protected CallBack mCallBack;
	private boolean log = false;

	/** The backend's base URL (ends with '/'): the one address setting of the app. */
	public static String baseUrl() {
		return System.getProperty("obsavo.backend", "http://127.0.0.1:8080/");
	}

	public BaseApi() {
	}

	public BaseApi(CallBack callBack) {
		mCallBack = callBack;
	}

	public void setLog(boolean log) {
		this.log = log;
	}

	public void start() {
	}

	public void retry() {
	}

	public void onStart() {
	}

	public void onSuccess() {
	}

	public void onFailure(String message, int code) {
	}

	/** Turns the server's answer into the string handed to CallBack.onSuccess. */
	public String parse(String json) throws ResponseException, JSONException {
		return json;
	}

	protected AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			BaseApi.this.onStart();
		}

		@Override
		public void onRetry(int retryNo) {
			BaseApi.this.retry();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			String json = body == null ? "" : new String(body, java.nio.charset.StandardCharsets.UTF_8);
			if (log) {
				Log.d(TAG, getRequestURI() + " -> " + json);
			}
			if (statusCode != 200) {
				fail("服务器错误(" + statusCode + ")", statusCode);
				return;
			}
			String result;
			try {
				result = parse(json);
			} catch (ResponseException e) {
				fail(e.getMessage(), statusCode);
				return;
			} catch (JSONException e) {
				fail("数据解析错误", statusCode);
				return;
			}
			BaseApi.this.onSuccess();
			if (mCallBack != null) {
				mCallBack.onSuccess(result);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			if (log) {
				Log.d(TAG, getRequestURI() + " failed: " + statusCode + " " + error);
			}
			fail("网络连接失败，请检查网络", statusCode);
		}

		private void fail(String message, int code) {
			BaseApi.this.onFailure(message, code);
			if (mCallBack != null) {
				mCallBack.onFailure(message);
			}
		}
	};

	/** The HTTP client: paths are relative to baseUrl(). */
	public static class Client {

		private static final AsyncHttpClient client = new AsyncHttpClient();

		static {
			client.setTimeout(20 * 1000);
			// a pooled connection that the server closed as it was reused is asked again
			AsyncHttpClient.allowRetryExceptionClass(java.io.InterruptedIOException.class);
		}

		private static String url(String path) {
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			return baseUrl() + path;
		}

		public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
			client.get(url(path), params, handler);
		}

		public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
			client.post(url(path), params, handler);
		}
	}
}
