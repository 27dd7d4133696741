/*
 * Shows places near a point as a paged pull-to-refresh list using the Baidu map nearby POI search,
 * and reports the picked place by broadcast. The caller supplies the PoiSearch; asyncData
 * registers this list as its result listener and asks for the current page within 5000 m of
 * lat/lng. onGetPoiResult turns each PoiInfo into a POIResultType row and places the rows behind a
 * "title" sentinel row for the city. Not-found and ambiguous-keyword replies show a message
 * instead. Every tap broadcasts "obsavo.city.ADDRESS_SELECT" and finishes the activity.
 */
package com.obsavo.app.two.list;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.two.map.PoiSearchActivity;
import com.obsavo.app.two.type.AreaType;
import com.obsavo.app.two.type.POIResultType;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Results arrive through the listener interface methods, of which only onGetPoiResult acts.
 */
public class POISearchlist extends MSPullListView implements
		OnGetPoiSearchResultListener {

	private final String TAG = "demo";
	/**
	 * Supplied by the caller; this list only sets its listener and issues searches on it.
	 */
	PoiSearch mPoiSearch = null;

	PoiSearchActivity activity;
	private View.OnClickListener itemOnClickListener;
	private MainApplication mainApp;

	boolean refresh = true;
	double lat;
	double lng;
	String street = "";
	String city = "";
	String keyword = "";

	ArrayList<POIResultType> poiResultTypes = null;

	public POISearchlist(PullToRefreshListView listView,
			PoiSearchActivity activity, PoiSearch mPoiSearch, String street,
			String city, String keyword, double lat, double lng) {
		super(listView, 2, activity);
		this.mPoiSearch = mPoiSearch;
		this.keyword = keyword;
		this.street = street;
		this.city = city;
		this.lat = lat;
		this.lng = lng;

		mainApp = activity.mApp;
		// 启动
		initStart();
	}

	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {
		// Ten is the threshold for another page in onGetPoiResult; the nearby search option built
		// in asyncData sets no page size of its own.
		mPerpage = 10;
		super.ensureUi();

		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

	@Override
	public void inGetView(View v, int position) {
		super.inGetView(v, position);
		// The "title" String sentinel is the city row: its name sends the fixed "不显示位置" text, and
		// the rest of the row sends the city.
		if (mDataList.get(position).equals("title")) {
			TextView textName = (TextView) v.findViewById(R.id.textName);
			TextView textAddress = (TextView) v.findViewById(R.id.textAddress);
			LinearLayout llayoutAll = (LinearLayout) v
					.findViewById(R.id.llayoutAll);
			textAddress.setText(city);
			textName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("obsavo.city.ADDRESS_SELECT");
					intent.putExtra("address", "不显示位置");
					mActivity.sendBroadcast(intent);
					mActivity.finish();
				}
			});
			llayoutAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("obsavo.city.ADDRESS_SELECT");
					intent.putExtra("address", city + "");
					mActivity.sendBroadcast(intent);
					mActivity.finish();
				}
			});
		} else if (mDataList.get(position) instanceof POIResultType) {
			final POIResultType type = (POIResultType) mDataList.get(position);
			TextView textName = (TextView) v.findViewById(R.id.textName);
			TextView textAddress = (TextView) v.findViewById(R.id.textAddress);
			LinearLayout llayoutAll = (LinearLayout) v
					.findViewById(R.id.llayoutAll);
			textName.setText(type.name + "");
			textAddress.setText(type.address + "");
			textName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("obsavo.city.ADDRESS_SELECT");
					// The address is the city followed by the place name, e.g. "A" and "B" give
					// "AB".
					intent.putExtra("address", city + type.name);
					mActivity.sendBroadcast(intent);
					mActivity.finish();
				}
			});
			llayoutAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("obsavo.city.ADDRESS_SELECT");
					intent.putExtra("address", city + type.name);
					mActivity.sendBroadcast(intent);
					mActivity.finish();
				}
			});
		}
	}

	@Override
	public MSListViewItem matchListItem(Object obj, int position) {
		MSListViewItem listViewItem = null;
		// The sentinel row uses list_item_map and places use list_item_title; anything else yields
		// null.
		if (obj.equals("title")) {
			listViewItem = new MSListViewItem(position, mActivity,
					R.layout.list_item_map, itemOnClickListener);
		} else if (obj instanceof POIResultType) {
			final POIResultType type = (POIResultType) obj;
			listViewItem = new MSListViewItem(position, mActivity,
					R.layout.list_item_title, itemOnClickListener);
		}

		return listViewItem;
	}

	@Override
	public void asyncData() {
		LogUtils.e("asyncData");
		((FLActivity) mActivity).showLoadingLayout("努力加载中...");
		// Only the first page empties the leftover buffer, so a fresh search does not repeat
		// earlier results.
		if (page == 1)
			if (poiResultTypes != null)
				poiResultTypes.clear();
		// 注册搜索事件监听
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		// Page numbers passed to the search start at 0, so page 1 requests 0; keyword, center and
		// the 5000 m radius stay the same for every page.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(
				new LatLng(lat, lng)).keyword(keyword).radius(5000)
				.pageNum(page - 1));
	}

	/**
	 * Detail and indoor results are never requested here, so these three callbacks ignore them.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult result) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or no match shows a message, marks that no further page exists and keeps
		// the current rows.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showMessage("未找到结果");
			setMorePage(false);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			if (poiResultTypes == null)
				poiResultTypes = new ArrayList<POIResultType>();
			// Each PoiInfo becomes a row with its name and address copied over.
			for (PoiInfo info : result.getAllPoi()) {
				LogUtils.e(info.address + "-----" + info.name);
				POIResultType t = new POIResultType();
				t.name = info.name;
				t.address = info.address;
				poiResultTypes.add(t);
			}
			// actionType 1 and 2 empty both lists and fall through to case 3, which appends; the
			// title row is added only when missing.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if (poiResultTypes != null) {
					if (!mDataList.contains("title"))
						mDataList.add("title");
					mDataList.addAll(poiResultTypes);
				}
				break;
			default:
			}

			// Ten or more items mean another page may exist, and the buffer is dropped so the next
			// page builds a new one.
			if (poiResultTypes != null && poiResultTypes.size() >= mPerpage) {
				poiResultTypes = null;
				setMorePage(true);
			} else
				setMorePage(false);
			setFinish();

			((FLActivity) mActivity).dismissLoadingLayout();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Names the suggested cities, each followed by a comma, e.g. cities A and B give
			// "在A,B,找到结果"; no rows change.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			showMessage(strInfo);
		}
		// Ambiguous keywords and any other error code only end loading.
		setFinish();
		((FLActivity) mActivity).dismissLoadingLayout();
	}

	/**
	 * Parses a JSON array of AreaType with the same replace-or-append rules as onGetPoiResult;
	 * malformed JSON counts as empty and ends paging.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String result) {
			LogUtils.e(result);
			ArrayList<AreaType> list;
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<AreaType>>() {
			}.getType();
			try {
				list = gson.fromJson(result, type);
			} catch (JsonSyntaxException e) {
				list = null;
				e.printStackTrace();
			}

			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if (list != null)
					mDataList.addAll(list);
				break;
			default:
			}

			if (list != null && list.size() >= mPerpage)
				setMorePage(true);
			else
				setMorePage(false);
			setFinish();

			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String result) {
			LogUtils.e("CallBack onFailure");
			// A failure clears all rows and offers a retry that calls refreshStart() again.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败",
					"请检查您的网络是否可用", "重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((FLActivity) mActivity).dismissLoadingLayout();
							refreshStart();
						}
					});
		}
	};
}
