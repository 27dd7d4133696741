/*
 * Issues the live-goods reads, each a GET through ApiHttp with its fields as name and value pairs
 * after the callback. No call posts or keeps state, so they can run in any order.
 */
package com.obsavo.app.api;

import android.content.Context;

import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

/**
 * 直播好物接口（api3/goods）。
 */
public class apiLive {

	private Context mContext;

	public apiLive(Context context) {
		this.mContext = context;
	}

	public void goodsCommodity(RxStringCallback callback) {
		ApiHttp.get("api3/goods/types", callback);
	}

	public void getCommodityList(int page, int numbers, String type_id, RxResultCallback<?> callback) {
		// page, numbers and type_id pick a slice of one goods type.
		ApiHttp.get("api3/goods/list", callback, "page", page, "numbers", numbers, "type_id", type_id);
	}

	public void goodsDetail(String goods_id, String broadcast_id, RxResultCallback<?> callback) {
		// broadcast_id is sent along with goods_id.
		ApiHttp.get("api3/goods/detail", callback, "goods_id", goods_id, "broadcast_id", broadcast_id);
	}

	/** 某品牌的商品 */
	public void goodsList(String brand_id, int page, int count, int order_price, int order_sales, RxResultCallback<?> callback) {
		// The two goodsList overloads share one path; the brand form adds brand_id ahead of the
		// paging and sort ints.
		ApiHttp.get("api3/goods/goodsList", callback, "brand_id", brand_id, "page", page, "count", count,
				"order_price", order_price, "order_sales", order_sales);
	}

	/** 推荐商品 */
	public void goodsList(int page, int count, int order_price, int order_sales, RxResultCallback<?> callback) {
		ApiHttp.get("api3/goods/goodsList", callback, "page", page, "count", count, "order_price", order_price, "order_sales", order_sales);
	}

	public void goodsBrand(RxResultCallback<?> callback) {
		ApiHttp.get("api3/goods/brand", callback);
	}

	/** mode 1 按首字母，2 按关键字 */
	public void goodsTagsAll(String keyword, int page, int count, int mode, RxResultCallback<?> callback) {
		ApiHttp.get("api3/goods/tags", callback, "keyword", keyword, "page", page, "count", count, "mode", mode);
	}

	public void goodSearchKeyword(RxStringCallback callback) {
		ApiHttp.get("api3/goods/searchKeyword", callback);
	}

	public void hotGoods(int page, int count, RxResultCallback<?> callback) {
		// Pages the hot list with page and count alone.
		ApiHttp.get("api3/goods/hot", callback, "page", page, "count", count);
	}
}
