// Stand-in for com.amap.api.maps.model.CameraPosition (AMap 3D map SDK, not rebuilt).
package com.amap.api.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
