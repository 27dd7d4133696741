// Stand-in for com.aliyun.security.yunceng.android.sdk.YunCeng (Aliyun YunCeng anti-fraud SDK, native;
// not rebuilt): the session is a random token made once per process, handed to the listener on the
// main looper.
package com.aliyun.security.yunceng.android.sdk;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.security.yunceng.android.sdk.listener.YunCengGetSessionListener;

import java.util.UUID;

public class YunCeng {

	private static final String session = UUID.randomUUID().toString().replace("-", "");

	public static int GetSessionWithCallback(final YunCengGetSessionListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.OnGetSessionFinished(session);
			}
		});
		return 0;
	}
}
