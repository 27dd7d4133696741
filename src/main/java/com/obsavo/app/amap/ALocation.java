/*
 * Receives the outcome of one location request: a fix or a failure.
 */
package com.obsavo.app.amap;

import com.amap.api.location.AMapLocation;

/**
 * 高德单次定位的结果回调（见 ALocationImpl）。
 */
public interface ALocation {

	void onLocation(AMapLocation location);

	void onLocationFail();
}
