// Stand-in for com.baidu.mapapi.search.poi.PoiNearbySearchOption (Baidu search SDK, not rebuilt).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps only location, keyword, radius and paging; the SDK's sort type, scope and tag options are
 * absent here.
 */
public class PoiNearbySearchOption {

	LatLng location;
	String keyword;
	int radius = 1000, pageCapacity = 10, pageNum;

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	public PoiNearbySearchOption pageCapacity(int capacity) {
		pageCapacity = capacity;
		return this;
	}

	public PoiNearbySearchOption pageNum(int num) {
		pageNum = num;
		return this;
	}
}
