/*
 * Hosts a discovery tab with two panes, switched by selectType: a feed for logged-in users and a
 * ranking list. ensureUi resets to the feed pane and applies the stored toggle. It also rebuilds
 * the feed and, when no city id is stored, locates the device and asks the server for the matching
 * city. The callback writes city, name, flag and coordinates to preferences, and falls back to
 * city 2 when nothing matches or the call fails. A broadcast receiver reruns ensureUi after
 * sign-in, sign-up, a city refresh or a city selection.
 */
package com.obsavo.app.two.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.find.FindSearchActivity;
import com.obsavo.app.two.list.RankList;
import com.obsavo.app.two.list.TabFindList;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;

public class TabFindActivity extends FLActivity {
	LinearLayout llayoutListGroup;
	LinearLayout llayoutListSaid;
	PullToRefreshListView listviewSaid;
	PullToRefreshListView listviewGroup;
	Button btnSaid;
	Button btnGroup;
	ImageButton btnSearch;
	ImageView imageCountry;
	/**
	 * Mirrors the preference local.obsavo.FLAGFind: true goes with "0" and the guoji icon, false
	 * with "1" and the guonei icon.
	 */
	boolean is_country = true;
	/**
	 * The pane and button currently shown. Both are null until the first selectType call, which is
	 * why selectType null-checks them.
	 */
	LinearLayout selectLayout = null;
	Button selectButton = null;
	/**
	 * 0 for the feed pane, 1 for the ranking pane.
	 */
	int type;
	/**
	 * Back-press state: 1 means the next Back only warns, 2 means the next Back finishes.
	 */
	private int flag = 1;
	TabFindList tabFindList;
	RankList rankList;
	BroadcastReceiver findBroadcastReceiver;
	LinearLayout llayoutSigin;
	Button btnCancel2;
	Button btnSure2;
	String cityId;
	String cityName;
	String lat;
	String lng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_tab_find);
		linkUiVar();
		bindListener();
		ensureUi();
		findBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("obsavo.city.USERSIGNIN") || intent.getAction().equals("obsavo.user.signup")) {
					llayoutSigin.setVisibility(View.GONE);
					ensureUi();

				} else if (intent.getAction().equals("obsavo.city.REFRESH")) {
					ensureUi();
				} else if (intent.getAction().equals("obsavo.city.select")) {
					ensureUi();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("obsavo.city.USERSIGNIN");
		intentFilter.addAction("obsavo.user.signup");
		intentFilter.addAction("obsavo.city.REFRESH");
		intentFilter.addAction("obsavo.city.select");
		// Registration here must stay paired with unregisterReceiver in onDestroy, or the receiver
		// outlives the activity.
		this.registerReceiver(findBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(findBroadcastReceiver);
	}

	@Override
	public void linkUiVar() {
		llayoutListGroup = (LinearLayout) findViewById(R.id.llayoutListGroup);
		llayoutListSaid = (LinearLayout) findViewById(R.id.llayoutListSaid);
		listviewSaid = (PullToRefreshListView) findViewById(R.id.listviewSaid);
		listviewGroup = (PullToRefreshListView) findViewById(R.id.listviewGroup);
		btnSaid = (Button) findViewById(R.id.btnSaid);
		btnGroup = (Button) findViewById(R.id.btnGroup);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		imageCountry = (ImageView) findViewById(R.id.imageCountry);
		btnCancel2 = (Button) findViewById(R.id.btnCancel2);
		btnSure2 = (Button) findViewById(R.id.btnSure2);
		llayoutSigin = (LinearLayout) findViewById(R.id.llayoutSigin);
	}

	@Override
	public void bindListener() {
		// Each tap flips the toggle, persists it and reruns ensureUi. ensureUi reads the
		// preference back and shows the feed pane even if the ranking pane was open.
		imageCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!is_country) {
					imageCountry.setImageResource(R.drawable.guoji);
					is_country = true;
					mApp.setPreference("local.obsavo.FLAGFind", "0");
				} else {
					imageCountry.setImageResource(R.drawable.guonei);
					is_country = false;
					mApp.setPreference("local.obsavo.FLAGFind", "1");
				}
				ensureUi();
			}
		});
		// An empty listener makes the sign-in overlay clickable, so taps on it do not reach the
		// views underneath.
		llayoutSigin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnCancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutSigin.setVisibility(View.GONE);
			}
		});
		btnSure2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutSigin.setVisibility(View.GONE);
				Intent intent = new Intent(mContext, UserSigninActivity2.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		btnSaid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType(llayoutListSaid, btnSaid, 0);
				if (!mApp.isLogged()) {
					llayoutSigin.setVisibility(View.VISIBLE);
				} else {
					// The feed is created lazily once and refreshed after that. ensureUi, by
					// contrast, always builds a new one.
					if (tabFindList == null) {
						tabFindList = new TabFindList(listviewSaid, mActivity);
					} else {
						tabFindList.refresh();
					}
				}
			}
		});
		btnGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType(llayoutListGroup, btnGroup, 1);
				// The ranking list is created on the first tap and only refreshed afterwards.
				if (rankList == null) {
					rankList = new RankList(listviewGroup, mActivity);
				} else {
					rankList.refresh();
				}

			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FindSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen re-arms the Back warning.
		flag = 1;
		if (mApp.isLogged()) {
			llayoutSigin.setVisibility(View.GONE);

		} else {

			llayoutSigin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void ensureUi() {
		// Every call, including those from the broadcast receiver, returns the screen to the feed
		// pane.
		selectType(llayoutListSaid, btnSaid, 0);
		if (!mApp.isLogged()) {
			llayoutSigin.setVisibility(View.VISIBLE);
		} else {
			// If the preference has never been set, it is treated like "0": international, with
			// the guoji icon.
			if (mApp.getPreference("local.obsavo.FLAGFind") != null) {
				if (mApp.getPreference("local.obsavo.FLAGFind").equals("0")) {
					is_country = true;
					imageCountry.setImageResource(R.drawable.guoji);
				} else {
					is_country = false;
					imageCountry.setImageResource(R.drawable.guonei);
				}
			} else {
				is_country = true;
				imageCountry.setImageResource(R.drawable.guoji);
			}
			tabFindList = new TabFindList(listviewSaid, mActivity);
		}

		// Locating runs only while no city id is stored. A failed lookup stores "2", so later
		// calls skip it. A successful lookup with city_id 0 or less leaves the key unset, so the
		// next ensureUi locates again.
		cityId = mApp.getPreference("local.obsavo.city");
		if (cityId == null) {
			autoLocation();
		}
	}

	/**
	 * Hides the previous pane and deselects its button before showing the new pair. The search
	 * button shows for type 0 and hides for type 1; any other type leaves it as it is.
	 */
	public void selectType(LinearLayout selectLayout, Button selectButton, int type) {
		if (this.selectLayout != null) {
			this.selectLayout.setVisibility(View.GONE);
		}
		if (this.selectButton != null) {
			this.selectButton.setSelected(false);
		}
		this.selectLayout = selectLayout;
		this.selectLayout.setVisibility(View.VISIBLE);
		this.selectButton = selectButton;
		this.selectButton.setSelected(true);
		this.type = type;
		if (type == 0) {
			btnSearch.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			btnSearch.setVisibility(View.GONE);
		}
	}

	public void autoLocation() {
		mApp.requestLocation(new onReceiveLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				dismissLoadingLayout();
				LogUtils.e("got location:" + location.getLatitude() + " " + location.getLongitude());
				// Coordinates are stored as their decimal strings so the callback can copy them
				// into lat and lng.
				mApp.setPreference("local.obsavo.lat", location.getLatitude() + "");
				mApp.setPreference("local.obsavo.lng", location.getLongitude() + "");
				// Both branches report to the same callback; only the server lookup differs.
				if (mApp.isINCHINA()) {
					Api api = new Api(callback, mApp);
					api.getGpsCity(location.getLatitude(), location.getLongitude());
				} else {
					Api api = new Api(callback, mApp);
					api.getInternationGpsCity(location.getLatitude(), location.getLongitude());
				}
			}

			@Override
			public void onReceiveError(int error) {
				// On error nothing is stored, so the next ensureUi tries to locate again.
				dismissLoadingLayout();
				LogUtils.e("onReceiveError=" + error);
			}
		});
	}

	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson;
			gson = new Gson();
			try {
				// Any exception while parsing or reading the result is caught and printed, leaving
				// every preference unchanged.
				OpenCityType openCityType = gson.fromJson(result, OpenCityType.class);
				OpenCityType.CurrentCity currentCity = openCityType.currentCity;
				if (currentCity != null) {
					// FLAG2 and FLAG both start from the server flag. The unmatched branch below
					// then resets FLAG to 0.
					mApp.setPreference("local.obsavo.FLAG2", currentCity.flag + "");
					mApp.setPreference("local.obsavo.cityname2", currentCity.name);
					mApp.setPreference("local.obsavo.city2", currentCity.city_id + "");
					mApp.setPreference("local.obsavo.cityename", currentCity.ename);
					mApp.setPreference("local.obsavo.FLAG", currentCity.flag + "");

					// A city_id above 0 counts as a match, and only then do the main city keys get
					// written.
					if (currentCity.city_id > 0) {
						mApp.setPreference("local.obsavo.city", currentCity.city_id + "");
						mApp.setPreference("local.obsavo.cityname", currentCity.name + "");
						// Reads back the coordinates that autoLocation stored just before the
						// request.
						lat = mApp.getPreference("local.obsavo.lat");
						lng = mApp.getPreference("local.obsavo.lng");
					} else {
						// An unmatched position overrides the "2" keys with the default city (id
						// 2, 上海) and FLAG 0. local.obsavo.city itself stays unset.
						mApp.setPreference("local.obsavo.cityname2", "上海");
						mApp.setPreference("local.obsavo.city2", 2 + "");
						mApp.setPreference("local.obsavo.FLAG", 0 + "");
						lat = "0.0";
						lng = "0.0";
					}

				} else {
					// With no currentCity at all, the main city keys are also set to 2. Unlike the
					// unmatched case, this stops ensureUi from locating again.
					mApp.setPreference("local.obsavo.city", 2 + "");
					mApp.setPreference("local.obsavo.cityname", "上海");
					mApp.setPreference("local.obsavo.FLAG", 0 + "");
					mApp.setPreference("local.obsavo.cityname2", "上海");
					mApp.setPreference("local.obsavo.city2", 2 + "");
					lat = "0.0";
					lng = "0.0";
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			// Writes the same defaults as a missing currentCity but leaves the lat and lng fields
			// untouched.
			mApp.setPreference("local.obsavo.city", 2 + "");
			mApp.setPreference("local.obsavo.cityname", "上海");
			mApp.setPreference("local.obsavo.FLAG", 0 + "");
			mApp.setPreference("local.obsavo.cityname2", "上海");
			mApp.setPreference("local.obsavo.city2", 2 + "");
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Press Back twice to leave. flag is reset on resume and on any touch, so using the
			// screen in between brings the warning back.
			if (flag == 1) {
				showMessage("再按一次离开乐活旅行");
				flag = 2;
			} else if (flag == 2) {
				finish();
			}
			// Back is always consumed, so the default handling never closes the activity; only
			// finish does.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before any child view sees the touch, so every press on the screen resets the Back
		// state.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			flag = 1;
		}
		return super.dispatchTouchEvent(ev);
	}
}
