// Stand-in for com.amap.api.maps.MapsInitializer (AMap 3D map SDK, not rebuilt).
package com.amap.api.maps;

public class MapsInitializer {

	private static boolean worldGridMap;

	public static void loadWorldGridMap(boolean load) {
		worldGridMap = load;
	}

	public static boolean isLoadWorldGridMap() {
		return worldGridMap;
	}
}
