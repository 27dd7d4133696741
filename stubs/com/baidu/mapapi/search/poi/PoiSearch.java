// Stand-in for com.baidu.mapapi.search.poi.PoiSearch (Baidu search SDK, not rebuilt): answers from the
// POI data in pois.json (com.amap.api.services.poisearch.PoiData) by keyword in a city or within a
// radius (nearest first), one page at a time (pages count from 0), on the main looper. A keyword found
// only in other cities answers AMBIGUOUS_KEYWORD with those cities; nothing at all, RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.poisearch.PoiData;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiData.Item> found = PoiData.search(option.keyword, null, option.city, 0, 0, 0);
		if (found.isEmpty()) {
			PoiResult result = new PoiResult();
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			for (PoiData.Item p : PoiData.search(option.keyword, null, null, 0, 0, 0)) {
				boolean listed = false;
				for (CityInfo c : result.suggestCityList) listed |= c.city.equals(p.city);
				if (!listed) {
					CityInfo c = new CityInfo();
					c.city = p.city;
					result.suggestCityList.add(c);
					result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
				}
			}
			deliver(result);
		} else {
			deliver(page(found, option.pageCapacity, option.pageNum));
		}
		return true;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		List<PoiData.Item> found = PoiData.search(option.keyword, null, null,
				option.location.latitude, option.location.longitude, option.radius);
		if (found.isEmpty()) {
			PoiResult result = new PoiResult();
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			deliver(result);
		} else {
			deliver(page(found, option.pageCapacity, option.pageNum));
		}
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static PoiResult page(List<PoiData.Item> found, int capacity, int num) {
		PoiResult result = new PoiResult();
		int size = Math.max(1, capacity);
		for (int i = Math.max(0, num) * size; i < found.size() && result.allPoi.size() < size; i++) {
			PoiInfo info = new PoiInfo();
			info.name = found.get(i).name;
			info.address = found.get(i).address;
			result.allPoi.add(info);
		}
		return result;
	}

	private void deliver(final PoiResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetPoiResult(result);
			}
		});
	}
}
