// Stand-in for com.amap.api.maps.AMapUtils (AMap 3D map SDK, not rebuilt).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.poisearch.PoiData;

public class AMapUtils {

	/** The distance in metres between two points. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		return (float) PoiData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
	}
}
