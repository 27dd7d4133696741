// Stand-in for com.baidu.mapapi.search.core.CityInfo (Baidu search SDK, not rebuilt): a city where an
// ambiguous keyword was found.
package com.baidu.mapapi.search.core;

public class CityInfo {

	public String city;
}
