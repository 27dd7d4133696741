/*
 * Shows a location-filtered list of country-tour or nightlife places, with sort tabs and a button
 * that opens the filter screen. onCreate binds the views, then the tab listeners, then reads the
 * launch extras in ensureUi, then registers a broadcast receiver. Sort type, price type,
 * coordinates, city, category, flag and near_type live in fields. Each tab click, refresh
 * broadcast or new intent builds a fresh CountryList from the current field values. The filter
 * screen is sent the current filters and sends its choice back as the "category" extra.
 */
package com.obsavo.app.country;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.CountryList;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.umeng.analytics.MobclickAgent;

public class CountryListActivity extends FLActivity {
	PullToRefreshListView listview;
	Button btnDefault, btnDistance, btnGood, btnAvg;
	TextView textTip;
	View viewLine1, viewLine2, viewLine3, viewLine4;
	Button btnSelect;
	View viewSelect;
	/**
	 * Sort tab in effect: 1, 2 or 3 from the tabs, or 2 when the "type" extra is 2.
	 */
	int type = 1;
	String category, lat, lng;
	int near_type;
	CountryList countryList;
	private LinearLayout llayoutEmpty, llayoutList;
	LinearLayout llayoutAll;
	BroadcastReceiver foodlistBroadcastReceiver;
	private int count = 1, num = 1;
	/**
	 * Copy of the "type" extra; forwarded unchanged to the filter screen.
	 */
	int flagtype = 0;
	String city_id;
	/**
	 * 2 by default; ensureUi sets it to 1 when the "type" extra is 2.
	 */
	int priceType = 2;
	String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_country_list);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
		intbro();
	}

	/**
	 * The receiver is registered here and unregistered in onDestroy, so the two must stay paired
	 * to avoid a leaked receiver.
	 */
	private void intbro() {
		foodlistBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("obsavo.view.info.update")) {
					// Reloads with whatever filters the fields hold now, so a refresh keeps the
					// current tab and category.
					countryList = new CountryList(listview, CountryListActivity.this, lat, lng, city_id, type, priceType, category, flag, near_type);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.view.info.update");
		registerReceiver(foodlistBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the receiver before clearing the image caches, so no reload can start on a
		// finished activity.
		unregisterReceiver(foodlistBroadcastReceiver);

		AsyncImageUtils.clearCache(mContext);
		ImageLoaderUtil.clreaCache();
		System.gc();
	}

	@Override
	public void linkUiVar() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);

		btnDefault = (Button) findViewById(R.id.btnDefault);
		btnDistance = (Button) findViewById(R.id.btnDistance);
		btnGood = (Button) findViewById(R.id.btnGood);

		viewLine1 = findViewById(R.id.viewLine1);
		viewLine2 = findViewById(R.id.viewLine2);
		viewLine3 = findViewById(R.id.viewLine3);
		viewLine4 = findViewById(R.id.viewLine4);

		llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
		llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
		llayoutAll = (LinearLayout) findViewById(R.id.llayoutAll);
		textTip = (TextView) findViewById(R.id.textTip);
	}

	@Override
	public void bindListener() {
		// Each tab highlights itself, stores its sort code and rebuilds the list; the other
		// filters stay as they are.
		btnDefault.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtn(btnDefault, viewLine1);
				type = 1;
				countryList = new CountryList(listview, CountryListActivity.this, lat, lng, city_id, type, priceType, category, flag, near_type);
			}
		});
		btnDistance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtn(btnDistance, viewLine2);
				type = 2;
				countryList = new CountryList(listview, CountryListActivity.this, lat, lng, city_id, type, priceType, category, flag, near_type);
			}
		});
		btnGood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtn(btnGood, viewLine3);
				type = 3;
				countryList = new CountryList(listview, CountryListActivity.this, lat, lng, city_id, type, priceType, category, flag, near_type);
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Without setIntent, getIntent in ensureUi would still return the first intent, and new
		// filter extras would be ignored.
		setIntent(intent);
		ensureUi();
	}

	@Override
	public void ensureUi() {
		MobclickAgent.onEvent(mContext, "countrylistactivity");

		// Title choice: if country_type is 2, use the FLAG preference. Otherwise, if c_type is 2,
		// use flag, which is the extra or that preference. Otherwise use the FLAG2 preference. If
		// c_type is 2 and flag is null, the title is left unchanged.
		int countryType = getIntent().getIntExtra("country_type", 0);
		int cType = getIntent().getIntExtra("c_type", 0);
		flag = getIntent().getStringExtra("flag");
		if (flag == null || flag.length() <= 0) {
			flag = mApp.getPreference("local.obsavo.FLAG");
		}
		if (countryType == 2) {
			if (mApp.getPreference("local.obsavo.FLAG") != null) {// 0乡村1夜生活
				if (mApp.getPreference("local.obsavo.FLAG").equals("0")) {
					setNavbarTitleText("乡村游列表");
					textTip.setText("目前还没有乡村游信息");
				} else {
					textTip.setText("目前还没有夜生活信息");
					setNavbarTitleText("夜生活列表");
				}
			} else {
				setNavbarTitleText("乡村游列表");
				textTip.setText("目前还没有乡村游信息");
			}
		} else {
			if (cType == 2) {
				if (flag != null) {// 0乡村1夜生活
					if (flag.equals("0")) {
						setNavbarTitleText("乡村游列表");
						textTip.setText("目前还没有乡村游信息");
					} else {
						textTip.setText("目前还没有夜生活信息");
						setNavbarTitleText("夜生活列表");
					}
				}
			} else {
				if (mApp.getPreference("local.obsavo.FLAG2") != null) {// 0乡村1夜生活
					if (mApp.getPreference("local.obsavo.FLAG2").equals("0")) {
						setNavbarTitleText("乡村游列表");
						textTip.setText("目前还没有乡村游信息");
					} else {
						textTip.setText("目前还没有夜生活信息");
						setNavbarTitleText("夜生活列表");
					}
				} else {
					setNavbarTitleText("乡村游列表");
					textTip.setText("目前还没有乡村游信息");
				}
			}
		}
		// Every fresh intent resets to the first tab and price type 2 before the "type" extra may
		// override them below.
		setBtn(btnDefault, viewLine1);
		type = 1;
		priceType = 2;
		hideRight(false);
		getRight().setText("筛选");
		getRight().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener reads lat, lng, flag and the other fields at click time, so it sees
				// the values assigned later in this method.
				Intent intent = new Intent(mContext, CountrySearchActivity.class);
				intent.putExtra("type", flagtype);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("near_type", near_type);
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
		});

		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");

		// An empty or missing extra falls back to the stored location.
		if (lat == null || lat.length() <= 0) {
			lat = mApp.getPreference("local.obsavo.lat");
		}
		if (lng == null || lng.length() <= 0) {
			lng = mApp.getPreference("local.obsavo.lng");
		}

		category = getIntent().getStringExtra("category");

		city_id = mApp.getPreference("local.obsavo.city");
		near_type = getIntent().getIntExtra("near_type", 0);

		flagtype = getIntent().getIntExtra("type", 0);

		if (flagtype == 1) {
			llayoutAll.setVisibility(View.VISIBLE);
		} else if (flagtype == 2) {
			city_id = "0";
			llayoutAll.setVisibility(View.GONE);
			type = flagtype;
			priceType = 1;
			if (near_type == 3) {
				flag = mApp.getPreference("local.obsavo.FLAG2");
			}
		} else {
			llayoutAll.setVisibility(View.VISIBLE);
		}
		// Runs last so the list is built with the fully resolved filters.
		countryList = new CountryList(listview, this, lat, lng, city_id, type, priceType, category, flag, near_type);
	}

	/**
	 * Moves the highlight from the last selected tab to this one. On the first call there is no
	 * previous tab, so only the new one is styled. The parameters shadow the fields, so this. is
	 * needed to reach the old selection.
	 */
	public void setBtn(Button btnSelect, View viewSelect) {
		if (this.btnSelect != null) {
			this.btnSelect.setTextColor(getResources().getColor(R.color.gray666));
			this.viewSelect.setVisibility(View.GONE);
			this.btnSelect.setSelected(false);
		}
		this.btnSelect = btnSelect;
		this.viewSelect = viewSelect;

		this.btnSelect.setSelected(true);
		btnSelect.setTextColor(getResources().getColor(R.color.blue_highlight5));
		viewSelect.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows the empty-state block in place of the list; disshowEmpty reverses it.
	 */
	public void showEmpty() {
		llayoutEmpty.setVisibility(View.VISIBLE);
		llayoutList.setVisibility(View.GONE);
	}

	public void disshowEmpty() {
		llayoutEmpty.setVisibility(View.GONE);
		llayoutList.setVisibility(View.VISIBLE);
	}

}
