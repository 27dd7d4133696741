// Stand-in for com.baidu.mapapi.map.Marker (Baidu map SDK, not rebuilt): an overlay kept by the
// BaiduMap stand-in, read back through its getters.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private static int top;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private int zIndex;
	private Bundle extraInfo;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		zIndex = options.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	/** Puts this marker above the others. */
	public void setToTop() {
		zIndex = Math.max(zIndex, ++top + 1000);
	}
}
