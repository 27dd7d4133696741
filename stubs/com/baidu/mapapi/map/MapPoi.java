// Stand-in for com.baidu.mapapi.map.MapPoi (Baidu map SDK, not rebuilt): only its type is used.
package com.baidu.mapapi.map;

public class MapPoi {
}
