/*
 * Looks up ticket cities, each call a GET through ApiHttp with its fields as name and value pairs;
 * CityLink sends city_id as an int beside type.
 */
package com.obsavo.app.api;

import android.content.Context;

import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

/**
 * 机票、火车票城市接口（api3/ticket）；type "0" 国内，"1" 国外。
 */
public class apiPicket {

	private Context mContext;

	public apiPicket(Context context) {
		this.mContext = context;
	}

	public void getCityList(String type, RxResultCallback<?> callback) {
		ApiHttp.get("api3/ticket/cityList", callback, "type", type);
	}

	/** 把应用的城市对应到票务城市 */
	public void CityLink(String type, int city_id, RxResultCallback<?> callback) {
		ApiHttp.get("api3/ticket/cityLink", callback, "type", type, "city_id", city_id);
	}

	public void Site(String name, RxStringCallback callback) {
		// Site and NewSite both search by name and differ only in their path.
		ApiHttp.get("api3/ticket/site", callback, "name", name);
	}

	public void NewSite(String name, RxStringCallback callback) {
		ApiHttp.get("api3/ticket/newSite", callback, "name", name);
	}
}
