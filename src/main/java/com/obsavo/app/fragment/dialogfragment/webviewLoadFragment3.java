package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;

/**
 * Loading overlay of BaseAppcompatActivity.showWebLoad3: shows the host of the page being opened.
 */
@SuppressLint("ValidFragment")
public class webviewLoadFragment3 extends webviewLoadFragment {

	public webviewLoadFragment3(String url, webLoadFinish webFinish, Activity activity) {
		super(webFinish, activity);
		String host = url == null ? null : Uri.parse(url).getHost();
		title = host == null ? "" : host;
	}
}
