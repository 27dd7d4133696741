/*
 * Sends a custom fashion image file as an upload; the subscriber passed in receives the server's
 * reply.
 */
package com.obsavo.app.api;

import android.content.Context;

import rx.Subscriber;

/**
 * 时尚定制的图片上传；回调拿到 okhttp 的 ResponseBody。
 */
public class FashionApi {

	private Context mContext;

	public FashionApi(Context context) {
		this.mContext = context;
	}

	public void upLoadCustomImg(String filePath, Subscriber callback) {
		ApiHttp.upload("api3/fashion/uploadCustomImg", filePath, callback);
	}
}
