// Stand-in for com.kepler.jd.login.KeplerApiManager (JD Kepler SDK; the JD app and service are not
// rebuilt): opens nothing and reports, on the main looper, OpenAppAction_result_NoJDAPP.
package com.kepler.jd.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

	private static final KeplerApiManager instance = new KeplerApiManager();

	public static KeplerApiManager getWebViewService() {
		return instance;
	}

	public void openAppWebViewPage(Context context, final String url, KeplerAttachParameter parameter, final OpenAppAction action) {
		if (action == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP, url);
			}
		});
	}
}
