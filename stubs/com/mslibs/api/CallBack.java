// Stand-in for com.mslibs.api.CallBack (the author's own helper library, not published):
// the result callback of BaseApi requests, written from its callers.
package com.mslibs.api;

import android.graphics.Bitmap;

public class CallBack {

	protected int code;
	protected Bitmap extra;

	/** The "data" part of a successful answer, as returned by BaseApi.parse. */
	public void onSuccess(String data) {
	}

	/** The error message of a failed request. */
	public void onFailure(String msg) {
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setExtra(Bitmap extra) {
		this.extra = extra;
	}

	public Bitmap getExtra() {
		return extra;
	}
}
