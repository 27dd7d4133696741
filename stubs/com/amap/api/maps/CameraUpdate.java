// Stand-in for com.amap.api.maps.CameraUpdate (AMap 3D map SDK, not rebuilt): a camera move; a null
// part keeps the current value.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
