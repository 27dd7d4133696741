/*
 * Reads hotel prices over a checkIn to checkOut stay, each call a GET through ApiHttp with its
 * fields as name and value pairs.
 */
package com.obsavo.app.api;

import android.content.Context;

import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

/**
 * 酒店比价接口（api3/price）；belong "0" 国内，"1" 国外。
 */
public class apiPy {

	private Context mContext;

	public apiPy(Context context) {
		this.mContext = context;
	}

	/** hotel_ids 以 "_" 连接；回调的 JSON 顶层带 page */
	public void getListPrice(String checkIn, String checkOut, String belong, String hotel_ids, int page, RxStringCallback callback) {
		// Only this call takes several hotels and a page; map and detail take one hotel_id each,
		// so ids must be joined before calling here.
		ApiHttp.get("api3/price/list", callback, "checkIn", checkIn, "checkOut", checkOut, "belong", belong, "hotel_ids", hotel_ids, "page", page);
	}

	public void getMapPrice(String checkIn, String checkOut, String belong, String hotel_id, RxResultCallback<?> callback) {
		ApiHttp.get("api3/price/map", callback, "checkIn", checkIn, "checkOut", checkOut, "belong", belong, "hotel_id", hotel_id);
	}

	public void getDetailListPrice(String checkIn, String checkOut, String belong, String hotel_id, RxResultCallback<?> callback) {
		ApiHttp.get("api3/price/detail", callback, "checkIn", checkIn, "checkOut", checkOut, "belong", belong, "hotel_id", hotel_id);
	}
}
