/*
 * Shows a pull-to-refresh list of events whose query is rebuilt each time a sort button, the
 * update broadcast or ensureUi creates a new Event2List. Each rebuild passes lat, lng, city_id,
 * type, priceType, category, flag, near_type and keyword. ensureUi fills those fields from the
 * launching intent, falls back to stored preferences for location and flag, and resets sorting to
 * the default button. The 筛选 button hands the current context to EventSearchActivity, which sends
 * it back with the chosen categories. onCreate must link views before binding listeners and
 * running ensureUi, since both use the button fields.
 */
package com.obsavo.app.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.Event2List;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.umeng.analytics.MobclickAgent;

public class EventListActivity extends FLActivity {

	// 活动列表
	PullToRefreshListView listview;
	// llayoutEmpty
	private LinearLayout llayoutEmpty, llayoutList;
	Button btnDefault, btnDistance, btnGood, btnAvg;
	View viewLine1, viewLine2, viewLine3, viewLine4;
	LinearLayout llayoutAll;

	Button btnSelect;
	View viewSelect;

	String lat;
	String lng;
	String category, city_id, flag;
	Event2List event2List;
	/**
	 * Sort mode sent to Event2List: btnDefault, btnDistance, btnGood and btnAvg set 1 to 4 in that
	 * order, and the flagtype 2 intent path also sets 2.
	 */
	int type = 1;
	/**
	 * Price direction sent with the query; the price button alternates it between 1 and 2, and
	 * ensureUi resets it to 2, or to 1 for flagtype 2.
	 */
	int priceType = 2;
	private int count = 1;
	/**
	 * num holds the price toggle state (1 or 2) read on each price tap; count is only the scratch
	 * value written back into it.
	 */
	private int num = 1;
	int near_type;

	/**
	 * The intent's type extra, kept so the filter screen can pass it back unchanged.
	 */
	int flagtype = 0;

	int isSearch = 0;
	String keyword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_event_list);
		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
		intbro();
	}

	/**
	 * 注册广播
	 */
	BroadcastReceiver foodlistBroadcastReceiver;

	/**
	 * Registers a receiver for the obsavo.view.info.update action that rebuilds the list from the
	 * current fields; it is paired with the unregister in onDestroy.
	 */
	private void intbro() {
		foodlistBroadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// This rebuild keeps the current type, priceType and keyword.
				if (intent.getAction().equals("obsavo.view.info.update")) {
					event2List = new Event2List(listview, EventListActivity.this, lat,
							lng, city_id, type, priceType, category, flag, near_type, keyword);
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
		// Needed because intbro registers in onCreate; leaving the receiver registered would leak
		// it along with this activity.
		unregisterReceiver(foodlistBroadcastReceiver);
	}

	@Override
	public void linkUiVar() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
		llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
		btnDefault = (Button) findViewById(R.id.btnDefault);
		btnDistance = (Button) findViewById(R.id.btnDistance);
		btnGood = (Button) findViewById(R.id.btnGood);
		btnAvg = (Button) findViewById(R.id.btnAvg);
		viewLine1 = findViewById(R.id.viewLine1);
		viewLine2 = findViewById(R.id.viewLine2);
		viewLine3 = findViewById(R.id.viewLine3);
		viewLine4 = findViewById(R.id.viewLine4);
		llayoutAll = (LinearLayout) findViewById(R.id.llayoutAll);
	}

	@Override
	public void bindListener() {
		btnDefault.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each sort tap highlights its button, stores the mode and replaces event2List so
				// the list reloads with the new type while the other filters stay as they are.
				setBtn(btnDefault, viewLine1);
				type = 1;
				event2List = new Event2List(listview, EventListActivity.this,
						lat, lng, city_id, type, priceType, category, flag,
						near_type, keyword);
			}
		});
		btnDistance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnDistance, viewLine2);
				type = 2;
				event2List = new Event2List(listview, EventListActivity.this,
						lat, lng, city_id, type, priceType, category, flag,
						near_type, keyword);
			}
		});
		btnGood.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnGood, viewLine3);
				type = 3;
				event2List = new Event2List(listview, EventListActivity.this,
						lat, lng, city_id, type, priceType, category, flag,
						near_type, keyword);
			}
		});

		btnAvg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnAvg, viewLine4);
				type = 4;
				// setBtn has just selected btnAvg, so this branch runs on every price tap. For num
				// 1, num/2 is 0: the first tap gives 价格↓ and priceType 1, and num becomes 2. On
				// the next tap 2/2 is 1, giving 价格↑ and priceType 2, and num returns to 1.
				if (btnAvg.isSelected()) {
					if ((num / 2) == 0) {
						btnAvg.setText("价格↓");
						count = 2;
						priceType = 1;
					} else {
						btnAvg.setText("价格↑");
						count = 1;
						priceType = 2;
					}
					num = count;
				}
				event2List = new Event2List(listview, EventListActivity.this,
						lat, lng, city_id, type, priceType, category, flag,
						near_type, keyword);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent first makes ensureUi read the new extras instead of those
		// from the first launch.
		setIntent(intent);
		ensureUi();
	}

	@Override
	public void ensureUi() {
		MobclickAgent.onEvent(mContext, "eventlistactivity");
		setNavbarTitleText("活动列表");
		// Resets the sort bar to the default mode and resets the price toggle, so the next price
		// tap yields priceType 1.
		setBtn(btnDefault, viewLine1);
		type = 1;
		priceType = 2;
		num = 1;
		hideRight(false);
		getRight().setText("筛选");
		getRight().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Carries location, near_type, keyword, flag and flagtype to the filter screen,
				// which returns them together with the chosen categories.
				Intent intent = new Intent(mContext, EventSearchActivity.class);
				intent.putExtra("type", flagtype);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("near_type", near_type);
				intent.putExtra("keyword", keyword);
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
		});
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		// Intent coordinates win; a null or empty extra falls back to the stored location
		// preference.
		if (lat == null || lat.length() <= 0) {
			lat = mApp.getPreference("local.obsavo.lat");
		}
		if (lng == null || lng.length() <= 0) {
			lng = mApp.getPreference("local.obsavo.lng");
		}
		category = getIntent().getStringExtra("category");
		city_id = mApp.getPreference("local.obsavo.city");

		flag = getIntent().getStringExtra("flag");
		if(flag == null || flag.length() <= 0){
			flag = mApp.getPreference("local.obsavo.FLAG");
		}

		category = getIntent().getStringExtra("category");
		city_id = mApp.getPreference("local.obsavo.city");
		flagtype = getIntent().getIntExtra("type", 0);
		near_type = getIntent().getIntExtra("near_type", 0);
		// flagtype 2 hides the sort bar and forces a query with city_id "0", type 2 and priceType
		// 1; for near_type 3 the FLAG2 preference also replaces flag.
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
		isSearch = getIntent().getIntExtra("isSearch", 0);
		// keyword comes only from the intent, so it is null when the extra is absent.
		keyword = getIntent().getStringExtra("keyword");
		// Built last, after every field is settled, because Event2List receives the values at
		// construction.
		event2List = new Event2List(listview, EventListActivity.this, lat, lng,
				city_id, type, priceType, category, flag, near_type, keyword);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Keeps a single selected sort button. The previous one, if any, is greyed, deselected and has
	 * its underline hidden before b and v are highlighted.
	 */
	public void setBtn(Button b, View v) {
		if (btnSelect != null) {
			btnSelect.setTextColor(getResources().getColor(R.color.gray666));
			viewSelect.setVisibility(View.GONE);
			btnSelect.setSelected(false);
		}
		btnSelect = b;
		viewSelect = v;
		btnSelect.setSelected(true);
		b.setTextColor(getResources().getColor(R.color.blue_highlight5));
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * showEmpty and disshowEmpty swap the empty placeholder and the list container, so only one is
	 * visible at a time.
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
