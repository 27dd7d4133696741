/*
 * Callback for a location request: one method receives the location, the other an error code.
 */
package com.obsavo.app.widget;

import com.baidu.location.BDLocation;

/**
 * MainApplication.requestLocation 的回调：定位成功给出位置，失败给出错误码。
 */
public interface onReceiveLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceiveError(int errorCode);
}
