/*
 * Lists the places that the map SDK's city search finds for a keyword, showing address and name on
 * each row of a pull-to-refresh list. asyncData shows the loading overlay on the first load only,
 * then starts PoiSearch.searchInCity with city and address for the current page. Results come back
 * through onGetPoiResult. It clears the list on a refresh, or adds to it on a load-more, and keeps
 * paging on only while a full page of 15 comes back. The JSON callback field parses CityType items
 * in the same clear-then-append way.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.two.map.PoiSearchActivity;
import com.obsavo.app.type.CityType;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MapSearchlist extends MSPullListView implements
		OnGetPoiSearchResultListener {
	private final String TAG = "demo";
	private MainApplication mainApp;
	boolean refresh = true;
	private View.OnClickListener itemOnClickListener;
	PoiSearch mPoiSearch;
	/**
	 * city limits the search area, and address is used as the search keyword.
	 */
	String city,address;
	PoiSearchActivity activity;

	/**
	 * This constructor leaves mPoiSearch, city and address null.
	 */
	public MapSearchlist(PullToRefreshListView lv, Activity ac) {
		super(lv, 2, ac);
		mainApp = ((FLActivity) ac).mApp;
		initStart();
	}

	public MapSearchlist(PullToRefreshListView lv, PoiSearchActivity ac,PoiSearch mPoiSearch,String city,String address) {
		super(lv, 2, ac);
		mainApp = ac.mApp;
		activity  = ac;
		this.city=city;
		this.address=address;
		this.mPoiSearch=mPoiSearch;
		initStart();

	}
	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {
		mPerpage = 10;
		super.ensureUi();

		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

	}

	@Override
	public void inGetView(View view, int position) {
		super.inGetView(view, position);
		Object o = mDataList.get(position);
		if (o instanceof PoiInfo) {
			final PoiInfo poiInfo = (PoiInfo) mDataList.get(position);
			TextView textName = (TextView) view.findViewById(R.id.textName);
			// The address is shown on the first line and the name on the second.
			textName.setText(poiInfo.address + "\n" + poiInfo.name);

		}

	}

	@Override
	public MSListViewItem matchListItem(Object o, int position) {
		MSListViewItem msListViewItem = null;
		if (o instanceof PoiInfo) {
			msListViewItem = new MSListViewItem(position, mActivity,
					R.layout.list_item_map, itemOnClickListener);
		}
		return msListViewItem;
	}

	@Override
	public void asyncData() {
		LogUtils.e("asyncData");

		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		// The search asks for 15 results per page, while mPerpage is 10. Its pages count from 0
		// and the base list's from 1.
		mPoiSearch
				.searchInCity(new PoiCitySearchOption().city(city)
						.keyword(address).pageCapacity(15).pageNum(page - 1));

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Any detail error just shows a message, and the list is left unchanged.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			showMessage("抱歉，未找到结果");
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult result) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A not-found result ends paging, finishes the refresh and dismisses the overlay.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showMessage("未找到结果");
			setMorePage(false);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			return;
		}
		// Errors other than not-found skip the list update, but they still finish the refresh and
		// dismiss the overlay below.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			ArrayList<PoiInfo> list=new ArrayList<PoiInfo>();
			// Copies the results into a local list, logging each address and name.
			for (PoiInfo poiInfo:result.getAllPoi()) {
				LogUtils.e(poiInfo.address+"-----"+poiInfo.name);
				list.add(poiInfo);
			}
			// Same rule as the JSON callback: types 1 and 2 fall through to 3, so they clear the
			// lists and then append, while type 3 only appends.
			switch (actionType) {
				case 1:
				case 2:
					mLVIsList.clear();
					mDataList.clear();
				case 3:
					mDataList.addAll(list);
			}

			// This is compared against the page capacity (15). Only a full page offers more pages.
			if (list.size() >= 15) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}
		}
		setFinish();
		((FLActivity) mActivity).dismissLoadingLayout();
	}
	/**
	 * Parses a JSON reply into CityType items and applies the same clear-then-append rule.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String res) {
			Gson gson = new Gson();
			ArrayList<CityType> list = null;
			Type listType = new TypeToken<ArrayList<CityType>>() {
			}.getType();
			try {
				list = gson.fromJson(res, listType);

			} catch (JsonSyntaxException e) {
				// On a parse error, list stays null. A refresh then ends with an empty list, and
				// the tips are not shown.
				e.printStackTrace();
			}
			switch (actionType) {
				case 1:
				case 2:
					mLVIsList.clear();
					mDataList.clear();
				case 3:
					if (list != null) {
						mDataList.addAll(list);
					}
			}
			// Measured against mPerpage. With 10, a reply of 10 items keeps paging on, while a
			// reply of 9 or a null list ends it.
			if (list != null && list.size() >= mPerpage) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}

			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String res) {
			LogUtils.e("CallBack onFailure");
			// Empties the lists, ends the refresh, and shows the retry tips. Retry reloads from
			// the first page.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((FLActivity) mActivity).dismissLoadingLayout();
					refreshStart();
				}
			});
		}
	};


}
