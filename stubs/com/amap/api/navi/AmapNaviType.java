// Stand-in for com.amap.api.navi.AmapNaviType (AMap navigation SDK, not rebuilt).
package com.amap.api.navi;

public enum AmapNaviType {
	DRIVER, WALK, RIDE, MOTORCYCLE
}
