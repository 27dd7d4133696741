// Stand-in for com.amap.api.navi.model.AMapNaviLocation (AMap navigation SDK, not rebuilt): only its
// type is used.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
