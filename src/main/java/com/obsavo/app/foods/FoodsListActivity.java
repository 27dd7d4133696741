/*
 * Shows a pull-to-refresh restaurant list and rebuilds it whenever the sort, the filters or the
 * incoming intent change. ensureUi reads location, flag and category from the intent, falling back
 * to stored preferences where an extra is missing. Each sort button and each update broadcast then
 * replaces foodsList with a new FoodsList built from the current fields. The fields lat, lng,
 * city_id, type, priceType, category, flag and near_type are the state every rebuild reads, so
 * ensureUi must have set them before any rebuild. The right navbar button opens
 * FoodsSearchActivity with the same location and mode, and that screen returns here with the
 * chosen categories.
 */
package com.obsavo.app.foods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.FoodsList;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.umeng.analytics.MobclickAgent;

public class FoodsListActivity extends FLActivity {
	PullToRefreshListView listview;
	Button btnDefault, btnDistance, btnGood, btnAvg;
	View viewLine1, viewLine2, viewLine3, viewLine4;
	View viewSelect;
	Button btnSelect;
	int type = 1;// 1默认2距离3好评4价格
	int priceType = 2;// 1 升序 2降序
	/**
	 * count and num drive the price toggle: num holds 1 or 2 and picks the next direction, and
	 * count is the value num takes after each tap.
	 */
	private int count = 1;
	private int num = 1;
	FoodsList foodsList;
	private LinearLayout llayoutEmpty, llayoutList;
	BroadcastReceiver foodlistBroadcastReceiver;
	String lat, lng, category, city_id, flag;
	/**
	 * Listing mode from the intent extra "type". Mode 2 gives a city-independent list with
	 * llayoutAll hidden; every other value keeps llayoutAll visible.
	 */
	int flagtype = 0;
	int near_type;
	LinearLayout llayoutAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_foods_list);
		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		// 初始化
		linkUiVar();
		// 绑定事件
		bindListener();
		// 赋值
		ensureUi();
		// The receiver is registered after ensureUi, so the first list comes from ensureUi, not
		// from a broadcast.
		intbro();
	}

	/**
	 * Every "obsavo.view.info.update" broadcast rebuilds the list with the current filters. The
	 * receiver is registered once here and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private void intbro() {
		foodlistBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("obsavo.view.info.update")) {
					foodsList = new FoodsList(listview, FoodsListActivity.this,
							lat, lng, city_id, type, priceType, category, flag,
							near_type);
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
		ImageLoaderUtil.clreaCache();
		// This must stay paired with registerReceiver in intbro, because Android throws when asked
		// to unregister a receiver that is not registered.
		unregisterReceiver(foodlistBroadcastReceiver);
	}

	@Override
	public void linkUiVar() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		btnDefault = (Button) findViewById(R.id.btnDefault);
		btnDistance = (Button) findViewById(R.id.btnDistance);
		btnGood = (Button) findViewById(R.id.btnGood);
		btnAvg = (Button) findViewById(R.id.btnAvg);
		viewLine1 = findViewById(R.id.viewLine1);
		viewLine2 = findViewById(R.id.viewLine2);
		viewLine3 = findViewById(R.id.viewLine3);
		viewLine4 = findViewById(R.id.viewLine4);
		llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
		llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
		llayoutAll = (LinearLayout) findViewById(R.id.llayoutAll);
	}

	@Override
	public void bindListener() {
		// Each sort button highlights itself through setBtn, stores its sort code in type and
		// rebuilds the list. priceType keeps whatever value it last had.
		btnDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtn(btnDefault, viewLine1);
				type = 1;
				foodsList = new FoodsList(listview, FoodsListActivity.this,
						lat, lng, city_id, type, priceType, category, flag,
						near_type);
			}
		});
		btnDistance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtn(btnDistance, viewLine2);
				type = 2;
				foodsList = new FoodsList(listview, FoodsListActivity.this,
						lat, lng, city_id, type, priceType, category, flag,
						near_type);
			}
		});
		btnGood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtn(btnGood, viewLine3);
				type = 3;
				foodsList = new FoodsList(listview, FoodsListActivity.this,
						lat, lng, city_id, type, priceType, category, flag,
						near_type);
			}
		});
		btnAvg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtn(btnAvg, viewLine4);
				type = 4;
				// setBtn has just marked btnAvg selected, so this branch runs on every tap. Trace:
				// num 1 gives 1/2 = 0, so descending (priceType 2) and num becomes 2; the next tap
				// gives 2/2 = 1, so ascending (priceType 1) and num returns to 1.
				if (btnAvg.isSelected()) {
					// toggle between descending and ascending price order
					if (num / 2 == 0) {
						btnAvg.setText("人均↓");
						count = 2;
						priceType = 2;
					} else {
						btnAvg.setText("人均↑");
						count = 1;
						priceType = 1;
					}
					num = count;
				}
				foodsList = new FoodsList(listview, FoodsListActivity.this,
						lat, lng, city_id, type, priceType, category, flag,
						near_type);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes the getIntent calls in ensureUi read the new extras instead of the ones
		// the activity was first started with.
		setIntent(intent);
		ensureUi();
	}

	/**
	 * Runs from onCreate and again on every new intent. It resets the sort to default with
	 * descending price, wires the filter button, then reads the launch extras and builds the list.
	 */
	@Override
	public void ensureUi() {
		MobclickAgent.onEvent(mContext, "foodslistactivity");
		setNavbarTitleText("餐厅列表");
		setBtn(btnDefault, viewLine1);
		type = 1;
		priceType = 2;
		hideRight(false);
		getRight().setText("筛选");
		getRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itemintent = new Intent(mContext,
						FoodsSearchActivity.class);
				itemintent.putExtra("type", flagtype);
				itemintent.putExtra("lat", lat);
				itemintent.putExtra("lng", lng);
				itemintent.putExtra("near_type", near_type);
				itemintent.putExtra("flag", flag);
				startActivity(itemintent);
			}
		});
		// An intent value wins; an absent or empty extra falls back to the stored location
		// preference.
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		if (lat == null || lat.length() <= 0) {
			lat = mApp.getPreference("local.obsavo.lat");
		}
		if (lng == null || lng.length() <= 0) {
			lng = mApp.getPreference("local.obsavo.lng");
		}
		flag = getIntent().getStringExtra("flag");
		if (flag == null || flag.length() <= 0) {
			flag = mApp.getPreference("local.obsavo.FLAG");
		}
		category = getIntent().getStringExtra("category");
		// city_id is always read from preferences, never from the intent, and mode 2 then
		// overwrites it.
		city_id = mApp.getPreference("local.obsavo.city");
		flagtype = getIntent().getIntExtra("type", 0);
		near_type = getIntent().getIntExtra("near_type", 0);
		if (flagtype == 1) {
			llayoutAll.setVisibility(View.VISIBLE);
		} else if (flagtype == 2) {
			// Mode 2 forces city "0", hides llayoutAll, sets type to 2 and the price order to
			// ascending. With near_type 3 it also takes flag from a second stored preference.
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
		foodsList = new FoodsList(listview, this, lat, lng, city_id, type,
				priceType, category, flag, near_type);
	}

	/**
	 * Keeps one highlighted button at a time. The previous btnSelect goes back to gray with its
	 * underline view hidden, then btn and view become the current pair. The null check covers the
	 * first call, from ensureUi.
	 */
	public void setBtn(Button btn, View view) {
		if (btnSelect != null) {
			btnSelect.setTextColor(getResources().getColor(R.color.gray666));
			viewSelect.setVisibility(View.GONE);
			btnSelect.setSelected(false);
		}
		btnSelect = btn;
		viewSelect = view;
		btnSelect.setSelected(true);
		btn.setTextColor(getResources().getColor(R.color.blue_highlight5));
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * showEmpty and disshowEmpty are opposites, and each leaves exactly one of the empty layout
	 * and the list layout visible.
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
