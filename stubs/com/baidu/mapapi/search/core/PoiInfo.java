// Stand-in for com.baidu.mapapi.search.core.PoiInfo (Baidu search SDK, not rebuilt): one POI of a search.
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String name;
	public String address;
}
