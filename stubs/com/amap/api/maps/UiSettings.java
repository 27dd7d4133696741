// Stand-in for com.amap.api.maps.UiSettings (AMap 3D map SDK, not rebuilt).
package com.amap.api.maps;

public class UiSettings {

	private boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
