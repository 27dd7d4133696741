// Stand-in for com.aliyun.security.yunceng.android.sdk.listener.YunCengGetSessionListener (Aliyun
// YunCeng anti-fraud SDK, native; not rebuilt).
package com.aliyun.security.yunceng.android.sdk.listener;

public interface YunCengGetSessionListener {

	void OnGetSessionFinished(String session);
}
