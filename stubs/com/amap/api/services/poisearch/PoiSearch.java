// Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK, not rebuilt): answers from
// the POI data in pois.json (see PoiData) by keyword, type and city, within the bound (nearest first),
// one page at a time (pages count from 0); the result reaches the listener on the main looper with
// code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		final String query, ctgr, city;
		int pageSize = 20;
		int pageNum;

		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.ctgr = ctgr;
			this.city = city;
		}

		public void setPageSize(int size) {
			pageSize = size;
		}

		public void setPageNum(int num) {
			pageNum = num;
		}

		public String getQueryString() {
			return query;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			radius = radiusInMeters;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs the whole search on the calling thread and only posts the finished result to the main
	 * looper, always with code 1000; AMap instead searches off the caller's thread and reports
	 * failures with other codes.
	 */
	public void searchPOIAsyn() {
		final PoiResult result = searchPOI();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onPoiSearched(result, 1000);
			}
		});
	}

	public PoiResult searchPOI() {
		List<PoiData.Item> found = bound == null
				? PoiData.search(query.query, query.ctgr, query.city, 0, 0, 0)
				: PoiData.search(query.query, query.ctgr, query.city, bound.center.getLatitude(), bound.center.getLongitude(), bound.radius);
		int size = Math.max(1, query.pageSize);
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = Math.max(0, query.pageNum) * size; i < found.size() && page.size() < size; i++) {
			PoiData.Item p = found.get(i);
			PoiItem item = new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.name, p.address);
			item.setTypeDes(p.type);
			item.setCityName(p.city);
			item.setAdName(p.district);
			item.setBusinessArea(p.area);
			page.add(item);
		}
		return new PoiResult(query, page, (found.size() + size - 1) / size);
	}
}
