/*
 * Error-level logging under one tag; null prints as "null".
 */
package com.obsavo.app.util;

import android.util.Log;

/**
 * 调试日志。
 */
public class LogUtils {

	private static final String TAG = "obsavo";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
