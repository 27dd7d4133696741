/*
 * Shows a city picker that loads either the domestic or the international open-city list and draws
 * it as a grid of hot cities, three per row, above collapsible groups of cities. While no current
 * city has been resolved, each hot-list load also starts a location fix, and its coordinates are
 * turned into a current city by a second API call. Each pick (hot city, group entry, search result
 * or resolved current city) ends the same way. With a non-empty city_flag it broadcasts the "from"
 * or "to" action carrying city_id and name; otherwise it stores the city in preferences and
 * broadcasts "obsavo.city.select". It then opens MainActivity when first is 1, and finishes. The
 * callbacks share type/flag (which list and search scope are active), openCityType (whose is_open
 * flags drive group expansion), currentCity, and lat2/lng2, which pass from the location listener
 * to the handler.
 */
package com.obsavo.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.api.Api;
import com.obsavo.app.list.CityList2;
import com.obsavo.app.type.CityType;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.OpenCitys;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.HotSideBar;
import com.obsavo.app.widget.HotSideBar.OnTouchingLetterChangedListener;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SelectCityActivity2 extends FLActivity {
	LinearLayout llayoutCitys, llayoutHot, llayoutall;
	/**
	 * Runs on the thread that built the activity, so API calls and view changes made here happen
	 * on the UI thread. Message 1 means a fix arrived: the city for lat2/lng2 is looked up through
	 * the domestic or international endpoint, chosen by mApp.isINCHINA(). Message 2 means locating
	 * failed, and only the loading layout is cleared.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				dismissLoadingLayout();
				if (mApp.isINCHINA()) {
					new Api(callback, mApp).getGpsCity(lat2, lng2);
				} else {
					new Api(callback, mApp).getInternationGpsCity(lat2, lng2);
				}
				break;
			case 2:
				dismissLoadingLayout();
				break;
			}
		}
	};

	DisplayMetrics dm;
	float density;
	int btnwidth;
	int widthPixels;
	ScrollView mScrollView;

	private LinearLayout llayoutgps;
	// 导航
	TextView textCity, textNei, textInternation;

	BroadcastReceiver broadcastReceiver = null;
	/**
	 * type 1 selects the domestic list and 2 the international one; flag "0" or "1" is the scope
	 * passed to searchCity. The two tab listeners change both values together.
	 */
	int type = 1;
	String flag = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_select_opencity2);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		widthPixels = dm.widthPixels;
		// Fits three hot-city buttons per row, each with a 10dp left margin. For example, 1080px
		// at density 3 gives (1080 - 120) / 3 = 320px per button, and the three margins take
		// another 90px.
		btnwidth = (widthPixels - (int) (40 * density)) / 3;
		// linkUiVar must run first, because the listener, data-loading and side-bar setup that
		// follow all use the views it looks up.
		linkUiVar();
		bindListener();
		ensureUi();
		initViews();
	}

	private void initViews() {
		sideBar.setTextView(dialog);
		sideBar.setTextsize(24);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// This screen builds no CityList2, so a letter has no list to move.
				if (cityList2 == null) {
					return;
				}
				int position = cityList2.getSectionPosition(s);
				if (position != -1) {
					listview.getRefreshableView().setSelection(position);
				}
			}
		});
	}

	@Override
	public void linkUiVar() {
		llayoutHot = (LinearLayout) findViewById(R.id.llayoutHot);
		llayoutCitys = (LinearLayout) findViewById(R.id.llayoutCitys);
		llayoutall = (LinearLayout) findViewById(R.id.llayoutall);

		textCity = (TextView) findViewById(R.id.textCity);
		textNei = (TextView) findViewById(R.id.textNei);
		textInternation = (TextView) findViewById(R.id.textInternation);
		vLine1 = findViewById(R.id.vLine1);
		vLine2 = findViewById(R.id.vLine2);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (HotSideBar) findViewById(R.id.sidrbar);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		btn_search = (Button) findViewById(R.id.btn_search);
		editSearch = (EditText) findViewById(R.id.editSearch);// 输入框
	}

	@Override
	public void bindListener() {
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String search = editSearch.getText().toString();
				String name = btn_search.getText().toString();
				hideSoftInput(editSearch);
				new Api(callback3, mApp).searchCity(search, flag);
				editSearch.setText("");
			}
		});
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("选择您感兴趣的城市");
		// first defaults to -1 when the extra is absent; only the value 1 makes a pick open
		// MainActivity.
		first = getIntent().getIntExtra("first", -1);
		city_flag = getIntent().getStringExtra("city_flag");
		// 先判断有没city_flag，再看其他的
		if (city_flag == null || city_flag.length() <= 0) {
			flag = mApp.getPreference("local.obsavo.FLAG"); // 国内还是国外
			if (flag != null) {
				if (flag.equals("0")) {
					type = 1;// 国内
				} else if (flag.equals("1")) {
					type = 2;// 国外
				}
			}
		}
		if (first == 1) {
			hideLeft(true);
		} else {
			hideLeft(false);
		}
		showLoadingLayout("努力加载中...");
		// The list stays hidden until callback2 has handled the response, on both its success and
		// its failure path.
		mScrollView.setVisibility(View.GONE);

		if (type == 1) {
			new Api(callback2, mApp).getCity();
		} else if (type == 2) {// 去国外接口
			new Api(callback2, mApp).getInternationCityList();
		}
	}

	/*
	 * gps定位
	 */
	public void autoLocation() {
		// The coordinates are saved to preferences and to lat2/lng2, and the lookup is then handed
		// to the handler through message 1, so the API call is issued from the handler rather than
		// from the listener. Errors post message 2 so that the loading layout is dismissed.
		mApp.requestLocation(new onReceiveLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				LogUtils.e("got location:" + location.getLatitude() + " " + location.getLongitude());
				mApp.setPreference("local.obsavo.lat", location.getLatitude() + "");
				mApp.setPreference("local.obsavo.lng", location.getLongitude() + "");
				lat2 = location.getLatitude();
				lng2 = location.getLongitude();
				Message msg = new Message();
				msg.what = 1;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onReceiveError(int errorcode) {
				Message msg = new Message();
				msg.what = 2;
				if (handler != null) {
					handler.sendMessage(msg);
				}
				LogUtils.e("onReceiveError=" + errorcode);
			}
		});
	}

	/**
	 * Parsed open-city response kept as a field, because the group expand handler in setCitys
	 * rebuilds the whole list from openCityType.cityList.
	 */
	OpenCityType openCityType;

	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String responseString) {
			Gson gson = new Gson();
			try {
				// setHot runs before setCitys. setHot hides llayoutCitys, and setCitys makes it
				// visible again once it has added at least one group.
				openCityType = gson.fromJson(responseString, OpenCityType.class);
				if (openCityType != null) {
					if (openCityType.hotCity != null) {
						setHot(openCityType.hotCity);
					}
					if (openCityType.cityList != null) {
						setCitys(openCityType.cityList);
					}
				}
				// These run once parsing succeeds. On an exception, the catch below does the same.
				mScrollView.setVisibility(View.VISIBLE);
				dismissLoadingLayout();
			} catch (Exception ex) {
				ex.printStackTrace();
				mScrollView.setVisibility(View.VISIBLE);
				dismissLoadingLayout();
			}
		}
	};

	CityList2 cityList2;
	/**
	 * Latest search results from callback3; a null parse result is replaced with an empty list.
	 */
	ArrayList<CityType> items = null;

	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String responseString) {
			Gson gson = new Gson();
			try {
				// Parsed into a local variable, so the openCityType field that backs the city
				// groups is left unchanged by the location lookup.
				OpenCityType openCityType = gson.fromJson(responseString, OpenCityType.class);
				if (openCityType != null) {
					currentCity = openCityType.currentCity;
				}
				// city_id 0 marks a located city that is not open: its name is shown with a note,
				// and no click handler is attached. A non-zero id makes the label selectable with
				// the same pick flow as the list entries.
				if (currentCity.city_id == 0) {
					textCity.setText(currentCity.name + "（暂未开通）");
				} else {
					textCity.setText("当前城市：" + currentCity.name);
					// gps定点城市，开通
					textCity.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (city_flag != null && city_flag.length() > 0) {
								Intent intent = new Intent();
								if (city_flag.equals("from")) {
									intent.setAction("obsavo.city.select.from");
								} else {
									intent.setAction("obsavo.city.select.to");
								}
								intent.putExtra("city_id", "" + currentCity.city_id);
								intent.putExtra("name", currentCity.name);
								mActivity.sendBroadcast(intent);
							} else {
								mApp.setPreference("local.obsavo.city", "" + currentCity.city_id);
								mApp.setPreference("local.obsavo.cityname", "" + currentCity.name);
								mApp.setPreference("local.obsavo.cityename", "" + currentCity.ename);
								mApp.setPreference("local.obsavo.FLAG", "" + currentCity.flag);
								((FLActivity) mActivity).sendBroadcast("obsavo.city.select");
							}
							if (first == 1) {
								Intent intent = new Intent(mContext, MainActivity.class);
								((FLActivity) mActivity).startActivity(intent);
							}
							((FLActivity) mActivity).finish();
						}
					});
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	CallBack callback3 = new CallBack() {
		@Override
		public void onSuccess(final String responseString) {

			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<CityType>>() {
			}.getType();
			try {
				// Search results replace the grouped list inside llayoutCitys while the hot-city
				// block is hidden. An empty or null response leaves llayoutCitys with no rows.
				// Only JSON syntax errors are caught here.
				items = gson.fromJson(responseString, listType);
				if (items == null) {
					items = new ArrayList<CityType>();
				}

				llayoutall.setVisibility(View.GONE);
				setSearch(items);
				llayoutCitys.setVisibility(View.VISIBLE);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	};
	private LayoutInflater mInflater;

	View vLine1, vLine2;

	/**
	 * vLine1 and vLine2 underline the active tab. Tapping a tab switches type/flag and refetches
	 * through callback2, which runs setHot and setCitys again for the new list.
	 */
	protected void setHot(ArrayList<CityType> hotCity) {
		if (type == 1) {
			vLine1.setVisibility(View.VISIBLE);
			vLine2.setVisibility(View.GONE);
		} else if (type == 2) {
			vLine2.setVisibility(View.VISIBLE);
			vLine1.setVisibility(View.GONE);
		}
		textNei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingLayout("努力加载中...");
				vLine1.setVisibility(View.VISIBLE);
				vLine2.setVisibility(View.GONE);
				type = 1;
				flag = "0";
				new Api(callback2, mApp).getCity();

			}
		});
		textInternation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingLayout("努力加载中...");
				vLine2.setVisibility(View.VISIBLE);
				vLine1.setVisibility(View.GONE);
				type = 2;
				flag = "1";
				new Api(callback2, mApp).getInternationCityList();

			}
		});
		llayoutCitys.setVisibility(View.GONE);
		// Locating starts only while no current city is known. Once callback has set currentCity,
		// later tab switches skip it.
		if (currentCity == null) {
			autoLocation();
		}
		AdrList(hotCity);
		llayoutall.setVisibility(View.VISIBLE);

	}

	/**
	 * Each group shows its name, and its cities appear only when is_open is true. Tapping a header
	 * closes every other group in openCityType.cityList, toggles this group, and rebuilds all
	 * rows. The cityList argument is the same list when this is called from callback2.
	 */
	protected void setCitys(final ArrayList<OpenCitys> cityList) {
		llayoutCitys.removeAllViews();
		for (int i = 0; i < cityList.size(); i++) {
			final int index = i;
			View view = mInflater.inflate(R.layout.list_item_opencity, null);
			TextView textP = (TextView) view.findViewById(R.id.textP);
			// This local shadows the field: city rows go into the group's own inner layout, while
			// the group view itself is added to the field llayoutCitys below.
			LinearLayout llayoutCitys = (LinearLayout) view.findViewById(R.id.llayoutCitys);
			LinearLayout llayoutAll = (LinearLayout) view.findViewById(R.id.llayoutAll);
			Button btnMore = (Button) view.findViewById(R.id.btnMore);
			llayoutAll.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View v) {

					for (int i = 0; i < openCityType.cityList.size(); i++) {
						if (i != index) {
							openCityType.cityList.get(i).is_open = false;
						}
					}
					if (cityList.get(index).is_open) {
						cityList.get(index).is_open = false;
					} else {
						cityList.get(index).is_open = true;
					}
					setCitys(openCityType.cityList);

					// When the last group has just been opened, the view is scrolled to the end.
					// The posted scrollTo runs after the new rows are laid out, and ScrollView
					// clamps the oversized +10000 offset to its maximum scroll position.
					if (cityList.get(index).is_open && index == (cityList.size() - 1)) {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);// 自动滚动到底部
						mScrollView.post(new Runnable() {
							public void run() {
								mScrollView.scrollTo(0, mScrollView.getScrollY() + 10000);// 去掉底部空隙
							}
						});
					}
				}
			});
			if (cityList.get(i).is_open) {
				llayoutCitys.setVisibility(View.VISIBLE);
			} else {
				llayoutCitys.setVisibility(View.GONE);

			}
			textP.setText("" + cityList.get(i).name);
			final ArrayList<OpenCitys.Items> items = cityList.get(i).cityList;
			for (int m = 0; m < items.size(); m++) {
				// The index is copied into a final variable so that each row's listener reads its
				// own entry from items.
				final int cc = m;
				View citys = mInflater.inflate(R.layout.list_item_city2, null);

				TextView textName = (TextView) citys.findViewById(R.id.textName);
				textName.setText(items.get(m).name);
				LinearLayout llayoutAll2 = (LinearLayout) citys.findViewById(R.id.llayoutAll);
				llayoutAll2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (city_flag != null && city_flag.length() > 0) {
							Intent intent = new Intent();
							if (city_flag.equals("from")) {
								intent.setAction("obsavo.city.select.from");
							} else {
								intent.setAction("obsavo.city.select.to");
							}
							intent.putExtra("city_id", "" + items.get(cc).city_id);
							intent.putExtra("name", items.get(cc).name);
							mActivity.sendBroadcast(intent);
						} else {
							mApp.setPreference("local.obsavo.city", "" + items.get(cc).city_id);
							mApp.setPreference("local.obsavo.cityname", "" + items.get(cc).name);
							mApp.setPreference("local.obsavo.cityename", "" + items.get(cc).ename);
							mApp.setPreference("local.obsavo.FLAG", "" + items.get(cc).flag);
							((FLActivity) mActivity).sendBroadcast("obsavo.city.select");
						}
						if (first == 1) {
							Intent intent = new Intent(mContext, MainActivity.class);
							((FLActivity) mActivity).startActivity(intent);
						}
						((FLActivity) mActivity).finish();
					}
				});
				llayoutCitys.addView(citys);
			}

			this.llayoutCitys.addView(view);
			this.llayoutCitys.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 热门
	 * 
	 * @param hotadr
	 */
	private void AdrList(final ArrayList<CityType> hotadr) {
		// The first row is created before the loop, so an empty hot list leaves a single empty
		// row.
		llayoutHot.removeAllViews();
		LinearLayout linearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(linearParams1);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		llayoutHot.addView(linearLayout);
		for (int i = 0; i < hotadr.size(); i++) {
			final int index = i;
			TextView btn = new TextView(mContext);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(btnwidth, (int) (38 * dm.density));
			layoutParams.leftMargin = (int) (10 * dm.density);

			btn.setLayoutParams(layoutParams);
			btn.setBackgroundResource(R.drawable.btn_white3_selector);

			btn.setTextColor(mContext.getResources().getColorStateList(R.color.normal));
			btn.setGravity(Gravity.CENTER);

			btn.setText(hotadr.get(i).name);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (city_flag != null && city_flag.length() > 0) {
						Intent intent = new Intent();
						if (city_flag.equals("from")) {
							intent.setAction("obsavo.city.select.from");
						} else {
							intent.setAction("obsavo.city.select.to");
						}
						intent.putExtra("city_id", "" + hotadr.get(index).city_id);
						intent.putExtra("name", hotadr.get(index).name);
						mActivity.sendBroadcast(intent);
					} else {
						mApp.setPreference("local.obsavo.city", "" + hotadr.get(index).city_id);
						mApp.setPreference("local.obsavo.cityname", "" + hotadr.get(index).name);
						mApp.setPreference("local.obsavo.cityename", "" + hotadr.get(index).ename);
						mApp.setPreference("local.obsavo.FLAG", "" + hotadr.get(index).flag);
						((FLActivity) mActivity).sendBroadcast("obsavo.city.select");
					}
					if (first == 1) {
						Intent intent = new Intent(mContext, MainActivity.class);
						((FLActivity) mActivity).startActivity(intent);
					}
					((FLActivity) mActivity).finish();
				}
			});
			// 每行三个，满了另起一行
			if (i > 2 && i % 3 == 0) {
				linearLayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams2.topMargin = (int) (8 * dm.density);
				linearLayout.setLayoutParams(layoutParams2);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				llayoutHot.addView(linearLayout);
			}
			linearLayout.addView(btn);

		}
	}

	/**
	 * Empty by default. ensureUi overwrites it with the "city_flag" extra, which may be null, and
	 * every check therefore tests for both null and empty. "from" selects the from action, and any
	 * other non-empty value selects the to action.
	 */
	String city_flag = "";

	private void setSearch(ArrayList<CityType> items) {
		// Fetches the inflater again before rebuilding the rows, one list_item_city per result.
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llayoutCitys.removeAllViews();

		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			View view = mInflater.inflate(R.layout.list_item_city, null);
			TextView textName = (TextView) view.findViewById(R.id.textName);
			textName.setText(items.get(i).name);
			LinearLayout llayoutAll = (LinearLayout) view.findViewById(R.id.llayoutAll);
			llayoutAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (city_flag != null && city_flag.length() > 0) {
						Intent intent = new Intent();
						if (city_flag.equals("from")) {
							intent.setAction("obsavo.city.select.from");
						} else {
							intent.setAction("obsavo.city.select.to");
						}
						intent.putExtra("city_id", "" + items.get(index).city_id);
						intent.putExtra("name", items.get(index).name);
						mActivity.sendBroadcast(intent);
					} else {
						mApp.setPreference("local.obsavo.city", "" + items.get(index).city_id);
						mApp.setPreference("local.obsavo.cityname", "" + items.get(index).name);
						mApp.setPreference("local.obsavo.cityename", "" + items.get(index).ename);
						mApp.setPreference("local.obsavo.FLAG", "" + items.get(index).flag);
						((FLActivity) mActivity).sendBroadcast("obsavo.city.select");
					}
					if (first == 1) {
						Intent intent = new Intent(mContext, MainActivity.class);
						((FLActivity) mActivity).startActivity(intent);
					}
					((FLActivity) mActivity).finish();
				}
			});
			llayoutCitys.addView(view);
		}

	}

	private SharedPreferences sp;
	private String city, Province, code, lat, lng;
	private int first;
	private EditText editSearch;
	private Button btn_search;
	private TextView dialog;
	HotSideBar sideBar;
	private PullToRefreshListView listview;
	/**
	 * Stays null until a location lookup succeeds; setHot uses null to decide whether to start
	 * locating.
	 */
	OpenCityType.CurrentCity currentCity = null;
	/**
	 * Written by the location listener and read by the handler when it sends the city lookup.
	 */
	double lat2, lng2;

}
