/*
 * Runs a home search screen where the user picks a destination keyword and a check-in date, then
 * searches, which opens a list screen and saves the search in a short history. initView finds
 * views, binds listeners and registers a broadcast receiver, then fills a pager with past searches
 * and sets the date row; initData loads three banner images. Keyword and date choices made on
 * other screens come back by broadcast and update the keyword field and toDate, which the search
 * button later reads. The locate button asks the app for a position and sends it to a city lookup,
 * whose callback posts the city name through mHandler to the keyword field.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.calendar.CalendarActivity;
import com.obsavo.app.home.HomeSearchActivity;
import com.obsavo.app.hotel.NewHotelSearchActivity;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.hotelsearchBean;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class HomeViewFragment extends BaseFragment {

	private TextView tv_keyword;
	private RelativeLayout rl_date;
	private TextView tv_search;
	private LinearLayout ll_locate;
	private ViewPager vp_record;
	private LinearLayout ll_record;
	private ImageView img_pre;
	private ImageView img_next;
	/**
	 * Saved search history read from preferences, one entry per pager page; each entry is turned
	 * into a string and parsed as JSON into hotelsearchBean when its page is tapped.
	 */
	private ArrayList listPrefence;
	BroadcastReceiver broadcastReceiver;
	/**
	 * Set from the saved keyword in initView and recomputed from the field or its hint on every
	 * search tap.
	 */
	private String keyword;
	private TextView tv_check_in_date;
	private TextView tv_check_in_week;
	/**
	 * Check-in date text; the date row shows it from its sixth character on, and each new history
	 * entry stores it as check-in.
	 */
	private String toDate;
	private String toWeek;

	/**
	 * Created with the looper of the thread that builds the fragment, so the text update runs
	 * there; only what 100 is handled, and obj must be the city name as a String.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				String message = (String) msg.obj;
				tv_keyword.setText(message);
			}
		}

	};
	private ImageView img_left;
	private ImageView img_middle;
	private ImageView img_right;

	/**
	 * Receives the city lookup started by autoLocation; success and failure both end the loading
	 * view shown by the locate tap.
	 */
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String t) {
			dismissViewLoad();
			Gson gson = new Gson();
			try {
				// A body that does not parse, or one without a current city, throws inside the try
				// and is only printed, so the keyword stays unchanged.
				OpenCityType bean = gson.fromJson(t, OpenCityType.class);

				if (bean != null) {
					OpenCityType.CurrentCity data = bean.currentCity;
					// The name is posted to mHandler rather than set here, so the view is touched
					// on the handler's thread.
					Message message = mHandler.obtainMessage();
					message.what = 100;
					message.obj = data.name;
					mHandler.sendMessage(message);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(String t) {
			super.onFailure(t);
			dismissViewLoad();
			showMessage("定位失败");
		}

	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_view;
	}

	@Override
	protected void initView() {
		viewFind();
		bindListener();
		initBro();

		listPrefence = mapp.getDataListPrefence("local.obsavo.LIST_HISTORY_VIEW_SEARCH");
		if (listPrefence != null && listPrefence.size() > 0) {

			// One record means one page, so the next arrow hides; the previous arrow keeps its
			// layout state until a page is selected.
			if (listPrefence.size() > 1) {
				img_next.setVisibility(View.VISIBLE);
			} else {
				img_next.setVisibility(View.GONE);
			}
			NewHotelSearchActivity.AdapterViewpager adapter = new NewHotelSearchActivity.AdapterViewpager(listPrefence,
					context, 3);
			vp_record.setAdapter(adapter);
			vp_record.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// With three records, page 2 shows only the previous arrow, page 0 only the
					// next arrow, and page 1 both.
					if (position == listPrefence.size() - 1) {
						img_next.setVisibility(View.GONE);
						img_pre.setVisibility(View.VISIBLE);

					} else if (position == 0) {
						img_next.setVisibility(View.VISIBLE);
						img_pre.setVisibility(View.GONE);
					} else {
						img_next.setVisibility(View.VISIBLE);
						img_pre.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// A tap without a horizontal drag opens the search of the shown record
			vp_record.setOnTouchListener(new View.OnTouchListener() {
				// Start X of the current gesture and whether it has moved sideways by more than 50
				// pixels; both reset on each down.
				float oldx;
				int flage = 0;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						flage = 0;
						oldx = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						if (flage == 0) {
							int currentItem = vp_record.getCurrentItem();
							Gson gson = new Gson();
							hotelsearchBean bean = gson.fromJson(listPrefence.get(currentItem).toString(),
									hotelsearchBean.class);

							Intent intent = new Intent();
							intent.putExtra("keyword", bean.getKeyword());
							intent.putExtra("isSearch", 1);
							intent.setClass(context, ViewListActivity.class);
							startActivity(intent);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// A drag of more than 50 pixels counts as a swipe, so the following up
						// opens nothing.
						if (Math.abs(event.getX() - oldx) > 50) {
							flage = 1;
						}
						break;

					default:
						break;
					}
					// Returning false leaves every event to the pager, so swiping still changes
					// pages.
					return false;
				}
			});

		} else {
			ll_record.setVisibility(View.GONE);
		}
		Long currentTime = System.currentTimeMillis();
		// With no date chosen yet, today's date from the current time and its weekday are used.
		if (toDate == null || toDate.length() == 0) {
			toDate = Validate.timeToString4(currentTime);
			toWeek = Validate.getDay(toDate);
		}
		if (toDate != null && toDate.length() > 0) {
			tv_check_in_date.setText(toDate.substring(5));
			tv_check_in_week.setText(toWeek);
		}
		// The last searched keyword becomes the hint, not the text, so the search button falls
		// back to it when the field is empty.
		if (mapp.getPreference("local.obsavo.TRAVEL_SEARCH") != null) {
			keyword = mapp.getPreference("local.obsavo.TRAVEL_SEARCH");
			tv_keyword.setHint(keyword);
		}

	}

	private void viewFind() {
		ll_locate = (LinearLayout) findView(R.id.ll_locate);
		tv_keyword = (TextView) findView(R.id.tv_keyword);
		rl_date = (RelativeLayout) findView(R.id.rl_date);
		tv_search = (TextView) findView(R.id.tv_search);
		ll_record = (LinearLayout) findView(R.id.ll_record);
		vp_record = (ViewPager) findView(R.id.vp_record);
		tv_check_in_date = (TextView) findView(R.id.tv_check_in_date);
		tv_check_in_week = (TextView) findView(R.id.tv_check_in_week);
		img_pre = (ImageView) findView(R.id.img_pre);
		img_next = (ImageView) findView(R.id.img_next);
		img_left = (ImageView) findView(R.id.img_left);
		img_middle = (ImageView) findView(R.id.img_middle);
		img_right = (ImageView) findView(R.id.img_right);
	}

	private void bindListener() {
		img_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentItem = vp_record.getCurrentItem();
				// No bounds check here; the page listener hides the arrows at the ends.
				vp_record.setCurrentItem(currentItem + 1);
			}
		});
		tv_keyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HomeSearchActivity.class);
				intent.putExtra("type", "2");
				getActivity().startActivity(intent);

			}
		});

		img_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentItem = vp_record.getCurrentItem();
				vp_record.setCurrentItem(currentItem - 1);
			}
		});
		ll_locate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading view stays until the location error or the city lookup callback
				// dismisses it.
				showViewLoad();
				autoLocation();
			}
		});
		rl_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CalendarActivity.class);
				startActivity(intent);
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Typed text wins; an empty field falls back to the hint, and a hint still equal
				// to the default prompt means nothing was entered, so the search stops with a
				// message.
				keyword = tv_keyword.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					keyword = tv_keyword.getHint().toString().trim();
					if (keyword.equals("请输入城市/景点名称")) {
						showMessage("请输入内容进行搜索");
						return;
					}
				}
				if (!TextUtils.isEmpty(keyword) && keyword.length() > 0) {

					Intent intent = new Intent();
					intent.putExtra("keyword", keyword);
					intent.putExtra("isSearch", 1);

					// Saved so the next initView shows this keyword as the hint.
					mapp.setPreference("local.obsavo.TRAVEL_SEARCH", keyword);
					intent.setClass(context, ViewListActivity.class);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("搜索内容", keyword);
					// Sends a search analytics event with the keyword as its one attribute.
					MobclickAgent.onEvent(context, "eventsearch", map);

					// A new record goes first only when the keyword differs from the newest one or
					// compareDates2 holds for toDate against its check-in; index 2 is removed
					// beforehand, so records [A, B, C] and a new D give [D, A, B].
					ArrayList dataListPrefence = mapp.getDataListPrefence("local.obsavo.LIST_HISTORY_VIEW_SEARCH");
					if (dataListPrefence.size() > 0) {
						Gson gson = new Gson();
						String object = dataListPrefence.get(0).toString();
						hotelsearchBean bean = gson.fromJson(object, hotelsearchBean.class);
						if (!keyword.equals(bean.getKeyword()) || Validate.compareDates2(toDate, bean.getCheck_in())) {
							if (dataListPrefence.size() > 2) {
								dataListPrefence.remove(2);
							}
							hotelsearchBean data = new hotelsearchBean();
							data.setKeyword(keyword);
							data.setCheck_in(toDate);

							dataListPrefence.add(0, data);
							mapp.setDataListPrefence("local.obsavo.LIST_HISTORY_VIEW_SEARCH", dataListPrefence);
						}
					} else {
						if (dataListPrefence.size() > 2) {
							dataListPrefence.remove(2);
						}
						hotelsearchBean data = new hotelsearchBean();
						data.setKeyword(keyword);
						data.setCheck_in(toDate);

						dataListPrefence.add(0, data);
						mapp.setDataListPrefence("local.obsavo.LIST_HISTORY_VIEW_SEARCH", dataListPrefence);
					}

					startActivity(intent);
				} else {
					showMessage("请输入搜索内容");
				}
			}

		});
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each banner opens a partner page in the in-app web view, passing the address as
				// the url extra.
				Intent intent = new Intent(getActivity(), NormalWebviewActivity.class);
				intent.putExtra("url", "https://www.klook.com/zh-CN/?aid=YOUR_KLOOK_AID");
				getActivity().startActivity(intent);
			}
		});
		img_middle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NormalWebviewActivity.class);
				intent.putExtra("url", "https://www.getyourguide.com/zh/?partner_id=YOUR_PARTNER_ID");
				getActivity().startActivity(intent);
			}
		});
		img_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NormalWebviewActivity.class);
				intent.putExtra("url", "http://YOUR_VIATOR_PARTNER_ID.m.viator.com");
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Image addresses come from string resources; a failed load shows the default placeholder,
		// and fit with centerCrop fills each view.
		Picasso.with(getActivity()).load(getString(R.string.klook)).error(R.drawable.default_bg100x100).fit()
				.centerCrop().into(img_left);
		Picasso.with(getActivity()).load(getString(R.string.guide)).error(R.drawable.default_bg100x100).fit()
				.centerCrop().into(img_middle);
		Picasso.with(getActivity()).load(getString(R.string.viator)).error(R.drawable.default_bg100x100).fit()
				.centerCrop().into(img_right);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration that initView makes through initBro; the receiver must be
		// unregistered here once per view, or the activity keeps a receiver bound to dead views.
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	private void initBro() {
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("obsavo.city.select.time")) {
					// toDate is rebuilt from the extras as sent, while the display pads month and
					// day below 10 with a zero, e.g. month 3 and day 9 show 03-09.
					toDate = intent.getStringExtra("year") + "-" + intent.getStringExtra("month") + "-"
							+ intent.getStringExtra("day");
					String dayweek = intent.getStringExtra("dayweek");
					String month = intent.getStringExtra("month");
					String day = intent.getStringExtra("day");
					if (Integer.parseInt(month) > 0 && Integer.parseInt(month) < 10) {
						month = "0" + month;
					}
					if (Integer.parseInt(day) > 0 && Integer.parseInt(day) < 10) {
						day = "0" + day;
					}
					tv_check_in_date.setText(month + "-" + day);
					tv_check_in_week.setText(dayweek);
					tv_check_in_date.setTextColor(Color.parseColor("#333333"));
					tv_check_in_week.setTextColor(Color.parseColor("#333333"));
				} else if (intent.getAction().equals("obsavo.city.selecthotel")) {
					// The chosen place goes into the field text itself, which the search button
					// reads before the hint.
					String keyword = intent.getStringExtra("keyword");
					tv_keyword.setText(keyword);

				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.select.time");
		filter.addAction("obsavo.city.selecthotel");
		getActivity().registerReceiver(broadcastReceiver, filter);

	}

	/**
	 * Saves the fix as latitude and longitude preference strings, then asks the API for the city
	 * at that point; the answer arrives in callback, and a location error only ends the loading
	 * view with a message.
	 */
	public void autoLocation() {
		mapp.requestLocation(new onReceiveLocationListener() {

			@Override
			public void onReceiveError(int error) {
				dismissViewLoad();
				showMessage("失败");
			}

			@Override
			public void onReceiveLocation(BDLocation location) {

				mapp.setPreference("local.obsavo.lat", location.getLatitude() + "");
				mapp.setPreference("local.obsavo.lng", location.getLongitude() + "");

				Api api = new Api(callback, mapp);
				api.getGpsCity(location.getLatitude(), location.getLongitude());
			}
		});
	}
}
