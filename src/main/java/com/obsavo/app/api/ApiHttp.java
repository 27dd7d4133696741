/*
 * Sends each request on a shared OkHttpClient, then posts the outcome to the main thread and
 * routes it by the callback's runtime type: raw text for a string callback, a ResponseBody
 * followed by completion for an rx Subscriber, or the parsed code, message and data for a result
 * or list callback. Each request returns a Subscription whose unsubscribe cancels the call, and
 * any result that arrives after that is dropped on the main thread. Transport errors, non-2xx
 * statuses and unparseable JSON all go through fail.
 */
package com.obsavo.app.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mslibs.api.BaseApi;
import com.tamic.novate.callback.RxListCallback;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.BooleanSubscription;

/**
 * NewApi、apiPlay 等接口共用的传输：用 okhttp 请求 BaseApi.baseUrl() + path，
 * 在主线程回调 Novate 的 RxStringCallback / RxResultCallback / RxListCallback 或 rx 的 Subscriber。
 * 参数 kv 为 名,值 交替；null 值按空串发送。回调的 tag 是请求的 path。
 */
public class ApiHttp {

	private static OkHttpClient client;
	private static final Gson gson = new Gson();

	/**
	 * Built on first use and shared by every request; synchronized so two threads cannot each
	 * build one.
	 */
	private static synchronized OkHttpClient client() {
		if (client == null) {
			client = new OkHttpClient();
		}
		return client;
	}

	private static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	/** GET，参数放在 query 里 */
	public static Subscription get(String path, Object callback, Object... kv) {
		HttpUrl.Builder url = HttpUrl.get(BaseApi.baseUrl() + path).newBuilder();
		// A pair is read only while a value follows its name, so a trailing name without a value
		// is skipped; example: ("a", 1, "b") sends only a=1.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			url.addQueryParameter(str(kv[i]), str(kv[i + 1]));
		}
		return send(new Request.Builder().url(url.build()).build(), path, callback);
	}

	/** POST 表单 */
	public static Subscription post(String path, Object callback, Object... kv) {
		FormBody.Builder form = new FormBody.Builder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			form.add(str(kv[i]), str(kv[i + 1]));
		}
		return send(new Request.Builder().url(BaseApi.baseUrl() + path).post(form.build()).build(), path, callback);
	}

	/** POST multipart，文件字段名为 file */
	public static Subscription upload(String path, String filePath, Object callback, Object... kv) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			body.addFormDataPart(str(kv[i]), str(kv[i + 1]));
		}
		File file = new File(str(filePath));
		body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
		return send(new Request.Builder().url(BaseApi.baseUrl() + path).post(body.build()).build(), path, callback);
	}

	/** 取消订阅即取消请求，之后不再回调 */
	private static Subscription send(Request request, final String tag, final Object callback) {
		final Call httpCall = client().newCall(request);
		final BooleanSubscription subscription = BooleanSubscription.create(new Action0() {
			@Override
			public void call() {
				httpCall.cancel();
			}
		});
		httpCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				onMain(subscription, tag, callback, null, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// The body is read on OkHttp's thread, so the main thread never blocks on the
					// network.
					String body = response.body().string();
					if (response.isSuccessful()) {
						onMain(subscription, tag, callback, body, null);
					} else {
						// A non-2xx status becomes an IOException carrying the code, so callers
						// see an error even when a body came back.
						onMain(subscription, tag, callback, null, new IOException("HTTP " + response.code()));
					}
				} catch (IOException e) {
					onMain(subscription, tag, callback, null, e);
				} finally {
					// Closing in finally frees the connection even when reading the body throws.
					response.close();
				}
			}
		});
		return subscription;
	}

	private static void onMain(final Subscription subscription, final String tag, final Object callback, final String body, final Exception error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread, so a callback is skipped once its caller
				// unsubscribes, even if the response was already on its way.
				if (subscription.isUnsubscribed()) {
					return;
				}
				if (error != null) {
					fail(tag, callback, error);
				} else {
					deliver(tag, callback, body);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static void deliver(String tag, Object callback, String body) {
		if (callback instanceof RxStringCallback) {
			((RxStringCallback) callback).onNext(tag, body);
		} else if (callback instanceof Subscriber) {
			Subscriber subscriber = (Subscriber) callback;
			// The Subscriber gets the raw text as a JSON ResponseBody and is then completed, so it
			// sees exactly one item.
			subscriber.onNext(ResponseBody.create(MediaType.parse("application/json"), body));
			subscriber.onCompleted();
		} else if (callback instanceof RxResultCallback || callback instanceof RxListCallback) {
			int code;
			String msg;
			Object data;
			try {
				JSONObject json = new JSONObject(body);
				code = json.optInt("code");
				// Missing fields give code 0; msg uses "msg", else "message", else an empty
				// string.
				msg = json.optString("msg", json.optString("message"));
				data = parseData(json.opt("data"), typeOf(callback));
			} catch (Exception e) {
				// Malformed JSON, or data that does not fit the callback's type, goes to the error
				// callback instead of onNext.
				fail(tag, callback, e);
				return;
			}
			if (callback instanceof RxResultCallback) {
				((RxResultCallback) callback).onNext(tag, code, msg, data);
			} else {
				((RxListCallback) callback).onNext(tag, code, msg, data);
			}
		}
	}

	/** data 为对象时解析成 T，为数组时解析成 List<T>（T 本身是集合时直接解析）；其它为 null */
	private static Object parseData(Object data, Type type) {
		if (!(data instanceof JSONObject) && !(data instanceof JSONArray)) {
			// Strings, numbers, booleans, JSON null and an absent data field all give null data.
			return null;
		}
		if (data instanceof JSONArray) {
			Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
			if (!(raw instanceof Class) || !Collection.class.isAssignableFrom((Class<?>) raw)) {
				// Example: with T String and an array, data is read as List<String>; with T
				// List<String> it is read unchanged.
				type = TypeToken.getParameterized(List.class, type).getType();
			}
		}
		return gson.fromJson(data.toString(), type);
	}

	/** 从回调（匿名）子类的泛型父类里取 T；取不到时为 Object */
	private static Type typeOf(Object callback) {
		// Walks up from the callback's own class, so a subclass several levels down still finds
		// the type argument.
		for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType) {
				Type raw = ((ParameterizedType) t).getRawType();
				if (raw == RxResultCallback.class || raw == RxListCallback.class) {
					Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
					// A type variable or wildcard argument cannot be parsed into, so it falls back
					// to Object.
					return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
				}
			}
		}
		return Object.class;
	}

	private static void fail(String tag, Object callback, Exception e) {
		// Wraps the exception for Novate callbacks, using its message or the text "null"; a
		// Subscriber gets the original exception.
		com.tamic.novate.Throwable error = new com.tamic.novate.Throwable(e, String.valueOf(e.getMessage()));
		if (callback instanceof RxStringCallback) {
			((RxStringCallback) callback).onError(tag, error);
		} else if (callback instanceof RxResultCallback) {
			((RxResultCallback) callback).onError(tag, error);
		} else if (callback instanceof RxListCallback) {
			((RxListCallback) callback).onError(tag, error);
		} else if (callback instanceof Subscriber) {
			((Subscriber) callback).onError(e);
		}
	}
}
