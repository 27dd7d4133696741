// Stand-in for com.baidu.mapapi.search.poi.PoiIndoorResult (Baidu search SDK, not rebuilt): only its type and
// error are used.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
