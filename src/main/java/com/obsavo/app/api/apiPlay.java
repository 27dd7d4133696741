/*
 * Wraps the play, shop search and traffic reads, each a GET through ApiHttp that takes a path, a
 * callback and alternating name and value pairs. Result callbacks deliver parsed data; string
 * callbacks hand the raw JSON to the caller, which is why the ones that need top-level fields use
 * them. The calls share no state and can run in any order.
 */
package com.obsavo.app.api;

import android.content.Context;

import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

/**
 * 玩乐、商城好物搜索、交通城市接口（api3/play、api3/shop、api3/traffic）。
 */
public class apiPlay {

	private Context mContext;

	public apiPlay(Context context) {
		this.mContext = context;
	}

	public void getPlayType(RxStringCallback callback) {
		ApiHttp.get("api3/play/type", callback);
	}

	public void getPlayList(String filters, int page, String tour_type, String token, RxResultCallback<?> callback) {
		// filters is passed as one string, and token goes last.
		ApiHttp.get("api3/play/list", callback, "filters", filters, "page", page, "tour_type", tour_type, "token", token);
	}

	/** 回调的 JSON 顶层带 hotel_count */
	public void getRecommendHotel(int page, int count, RxStringCallback callback) {
		ApiHttp.get("api3/play/recommendHotel", callback, "page", page, "count", count);
	}

	public void homePage(RxResultCallback<?> callback) {
		ApiHttp.get("api3/shop/homePage", callback);
	}

	public void BrandList(RxStringCallback callback) {
		ApiHttp.get("api3/shop/brandTypes", callback);
	}

	public void commodityBrandList(String brand_type_id, RxStringCallback callback) {
		ApiHttp.get("api3/shop/brandList", callback, "brand_type_id", brand_type_id);
	}

	public void commodityBrand(String keyword, RxStringCallback callback) {
		ApiHttp.get("api3/shop/brandSearch", callback, "keyword", keyword);
	}

	public void commoditySearchSource(RxStringCallback callback) {
		ApiHttp.get("api3/shop/searchSource", callback);
	}

	/** code 206 表示需要拼多多授权 */
	public void commoditySearch(String keyword, int page, int count, String source_id, String list_id, String token, RxResultCallback<?> callback) {
		// Both commoditySearch overloads use one path; this one leaves out brand_id.
		ApiHttp.get("api3/shop/commoditySearch", callback, "keyword", keyword, "page", page, "count", count,
				"source_id", source_id, "list_id", list_id, "token", token);
	}

	/** 同上，只搜该品牌（brand_id 为空时不限品牌） */
	public void commoditySearch(String keyword, int page, int count, String source_id, String list_id, String brand_id, String token, RxResultCallback<?> callback) {
		// brand_id is inserted between list_id and token.
		ApiHttp.get("api3/shop/commoditySearch", callback, "keyword", keyword, "page", page, "count", count,
				"source_id", source_id, "list_id", list_id, "brand_id", brand_id, "token", token);
	}

	public void ddjbCommoditySearch(String keyword, int page, int count, String flag, String token, RxStringCallback callback) {
		// Hits pddSearch and adds flag and token, which tbSearch sends neither of.
		ApiHttp.get("api3/shop/pddSearch", callback, "keyword", keyword, "page", page, "count", count, "flag", flag, "token", token);
	}

	public void tbCommoditySearch(String keyword, int page, int count, RxStringCallback callback) {
		ApiHttp.get("api3/shop/tbSearch", callback, "keyword", keyword, "page", page, "count", count);
	}

	public void pddGoodsUrl(String goods_id, String token, RxStringCallback callback) {
		// Sends token alongside goods_id.
		ApiHttp.get("api3/shop/pddGoodsUrl", callback, "goods_id", goods_id, "token", token);
	}

	public void findGoodList(int page, int numbers, RxResultCallback<?> callback) {
		ApiHttp.get("api3/shop/findGood", callback, "page", page, "numbers", numbers);
	}

	public void getCityList(RxResultCallback<?> callback) {
		// Traffic cities come from api3/traffic, separate from the ticket city list.
		ApiHttp.get("api3/traffic/cityList", callback);
	}

	public void Site(String keyword, RxStringCallback callback) {
		// Shares the name Site with the ticket lookup, but uses the traffic path and sends the
		// field as keyword rather than name.
		ApiHttp.get("api3/traffic/site", callback, "keyword", keyword);
	}

	/** 回调的 JSON 顶层带 city_id */
	public void getBusCityId(String city_name, RxStringCallback callback) {
		ApiHttp.get("api3/traffic/busCityId", callback, "city_name", city_name);
	}
}
