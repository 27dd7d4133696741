// Stand-in for com.amap.api.location.AMapLocationClientOption (AMap location SDK, not rebuilt).
package com.amap.api.location;

/**
 * The AMapLocationClient of this stub never reads these settings, so mode and once-only change
 * nothing.
 */
public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	boolean onceLocation;
	boolean locationCacheEnable = true;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		onceLocation = once;
		return this;
	}

	public void setLocationCacheEnable(boolean enable) {
		locationCacheEnable = enable;
	}
}
