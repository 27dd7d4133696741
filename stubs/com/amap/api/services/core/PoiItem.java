// Stand-in for com.amap.api.services.core.PoiItem (AMap search SDK, not rebuilt): one POI of a search.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public class PoiItem {

	private final String poiId;
	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private String typeDes = "", cityName = "", adName = "", businessArea = "";

	public PoiItem(String id, LatLonPoint point, String title, String snippet) {
		poiId = id;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	/** The address. */
	public String getSnippet() {
		return snippet;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public void setTypeDes(String typeDes) {
		this.typeDes = typeDes;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/** The district. */
	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getBusinessArea() {
		return businessArea;
	}

	public void setBusinessArea(String businessArea) {
		this.businessArea = businessArea;
	}

	/** The entrance: the data holds none, so the POI's own point. */
	public LatLonPoint getEnter() {
		return point;
	}

	/** The data holds no sub-POIs. */
	public List<PoiItem> getSubPois() {
		return new ArrayList<PoiItem>();
	}

	@Override
	public String toString() {
		return title;
	}
}
