package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Activity;

/**
 * Second loading overlay (tag "load2") of BaseAppcompatActivity.showWebLoad2; same content as
 * webviewLoadFragment.
 */
@SuppressLint("ValidFragment")
public class webviewLoadFragment2 extends webviewLoadFragment {

	public webviewLoadFragment2(webLoadFinish webFinish, Activity activity) {
		super(webFinish, activity);
	}
}
