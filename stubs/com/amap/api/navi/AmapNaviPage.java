// Stand-in for com.amap.api.navi.AmapNaviPage (AMap navigation SDK, not rebuilt): the route page is
// not rebuilt, so showRouteActivity opens nothing; it keeps the last request (getLastParams).
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {

	private static final AmapNaviPage instance = new AmapNaviPage();
	private AmapNaviParams lastParams;

	public static AmapNaviPage getInstance() {
		return instance;
	}

	public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
		lastParams = params;
	}

	/** Stand-in only: the route last asked for, null before any. */
	public AmapNaviParams getLastParams() {
		return lastParams;
	}
}
