/*
 * Lets the user pick a place by searching points of interest around their current position.
 * ensureUi chooses a location source from the value PhoneUtil returns. A Baidu fix fills street,
 * city, lat and lng and posts message 1, so the handler builds a POISearchlist seeded with the
 * street. A Baidu error posts message 2, which falls back to the AMap source, whose fix builds a
 * POIAMSearchlist instead. Keyword searches from the keyboard or the button build a new
 * POISearchlist with the last known position. Until a fix arrives, that position is 0.0 with null
 * street and city.
 */
package com.obsavo.app.two.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.amap.ALocation;
import com.obsavo.app.amap.ALocationImpl;
import com.obsavo.app.two.list.POIAMSearchlist;
import com.obsavo.app.two.list.POISearchlist;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.onReceiveLocationListener;

public class PoiSearchActivity extends FLActivity {
	Button btn_search;
	PoiSearch mPoiSearch = null;
	PullToRefreshListView listview;
	EditText editSearch;
	/**
	 * Holds the last trimmed search text, read from the field again on every search.
	 */
	String keyword = "";
	int load_Index = 0;// 页码
	POISearchlist poiSearchlist;
	String street;
	String city;
	// 当前位置
	double lat;
	double lng;
	ALocationImpl aLocation;
	POIAMSearchlist poiamSearchlist;

	/**
	 * Carries results from the Baidu location callbacks. Case 1 builds the list from a fix, and
	 * case 2 switches to the AMap source after an error.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The street is passed as the keyword too, so the first list searches for the
				// current street name near lat and lng.
				poiSearchlist = new POISearchlist(listview, PoiSearchActivity.this, mPoiSearch, street, city, street, lat, lng);
				break;
			case 2:
				amLocation();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_map_search);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();

	}

	@Override
	public void linkUiVar() {
		btn_search = (Button) findViewById(R.id.btn_search);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		editSearch = (EditText) findViewById(R.id.editSearch);
		// 初始化搜索模块
		mPoiSearch = PoiSearch.newInstance();
	}

	@Override
	public void bindListener() {
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				keyword = editSearch.getText().toString().trim();
				// A hardware Enter key sends both a down and an up event. The non-down events are
				// consumed here without searching, so one key press runs one search.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (keyword == null || "".equals(keyword)) {
						// An empty field shows a toast, and the action is still consumed.
						Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					} else {
						hideSoftInput(editSearch);
						// Each search builds a new list on the same listview and shared PoiSearch,
						// using whatever street, city and coordinates the last fix stored.
						poiSearchlist = new POISearchlist(listview, PoiSearchActivity.this, mPoiSearch, street, city, keyword, lat, lng);
					}
					return true;
				}
				return false;
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = editSearch.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					showMessage("请输入搜索内容");
					return;
				}
				hideSoftInput(editSearch);
				poiSearchlist = new POISearchlist(listview, PoiSearchActivity.this, mPoiSearch, street, city, keyword, lat, lng);
			}
		});
	}

	@Override
	public void ensureUi() {
		this.setNavbarTitleText("所在位置");
		// A value of 0 or 460 takes the Baidu path, which can still fall back to AMap through
		// message 2. Any other value goes straight to AMap.
		int mcc = PhoneUtil.getGSMCellLocationInfo(getBaseContext());
		// Every branch starts a location request, and only the one the switch picks.
		switch (mcc) {
		case 0:
			LogUtils.e("没有获取到,需要手机卡");
			autoLocation();
			break;
		case 460:
			LogUtils.e("获取到" + mcc);
			autoLocation();
			break;
		default:
			amLocation();
			break;
		}

		// When the fix arrives, message 1 rebuilds poiSearchlist.
		// 定位，能够获取到定位信息后，poiSearchlist会自动刷新内容
	}

	@Override
	protected void onDestroy() {
		// Releases the PoiSearch created in linkUiVar that every POISearchlist used.
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void autoLocation() {
		mApp.requestLocation(new onReceiveLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				dismissLoadingLayout();
				street = location.getStreet();
				city = location.getCity();
				lat = location.getLatitude();
				lng = location.getLongitude();
				LogUtils.e("get location:" + location.getLatitude() + " " + location.getLongitude() + " " + location.getStreet());
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}

			@Override
			public void onReceiveError(int error) {
				dismissLoadingLayout();
				LogUtils.e("onReceiveError=" + error);
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);

			}
		});
	}

	/**
	 * Builds a new ALocationImpl on each call. onLocationFail is empty, so a failure here ends the
	 * chain without building any list.
	 */
	public void amLocation() {
		aLocation = new ALocationImpl(this, new ALocation() {

			@Override
			public void onLocationFail() {
			}

			@Override
			public void onLocation(AMapLocation l) {
				street = l.getStreet();
				city = l.getCity();
				lat = l.getLatitude();
				lng = l.getLongitude();
				// The AMap path also passes the city code, which the Baidu path does not have.
				poiamSearchlist = new POIAMSearchlist(listview, PoiSearchActivity.this, street, city, street, lat, lng, l.getCityCode());
			}
		});
		aLocation.onStartLocation();
	}
}
