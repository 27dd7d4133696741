/*
 * Wraps an AMap location client to take a single fix: onStartLocation sets up a one-time request
 * and starts it, and the first callback destroys the client before reporting success or failure to
 * the ALocation.
 */
package com.obsavo.app.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 用高德定位取一次位置，结果交给 ALocation。
 */
public class ALocationImpl {

	private final AMapLocationClient client;
	private final ALocation listener;

	public ALocationImpl(Context context, ALocation listener) {
		this.listener = listener;
		client = new AMapLocationClient(context);
	}

	public void onStartLocation() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setOnceLocation(true);
		client.setLocationOption(option);
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// The client is destroyed on the first result, so each instance can serve only one
				// onStartLocation call.
				client.onDestroy();
				if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					listener.onLocation(location);
				} else {
					listener.onLocationFail();
				}
			}
		});
		client.startLocation();
	}
}
