// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics, com.umeng.umsdk:common): the served
// 9.8.9 fails bytecode verification under Robolectric (VerifyError, no stack map frames), and analytics
// is a remote service that is not rebuilt, so this records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
