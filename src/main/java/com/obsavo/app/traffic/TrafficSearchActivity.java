/*
 * Drives a travel search screen in one of two modes, chosen by the launching intent's "flag"
 * extra. With flag 1 it shows a search form with origin, destination, an outbound date, an
 * optional return date and a list of providers; otherwise it only loads the intent's "url" into an
 * embedded WebView. Picker screens send the chosen cities and dates back as broadcasts, and a
 * receiver registered in onCreate and removed in onDestroy writes them into shared fields and
 * labels. Searching sends those values to the Api, and its callbacks open the result in another
 * web screen. Gson parses each Api reply into ThirdUrl objects, and loadurl sets up the WebView
 * again on every call.
 */
package com.obsavo.app.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.SelectCityActivity2;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.api.Api;
import com.obsavo.app.calendar.CalendarActivity;
import com.obsavo.app.type.ThirdUrl;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TrafficSearchActivity extends FLActivity {

	RelativeLayout includeTraffic;
	LinearLayout llayoutFoods;
	Button btnSaid, btnGroup;
	RelativeLayout rlayout;

	WebView webview;
	LinearLayout llayoutWeb;
	ImageButton btnBack;
	ImageButton btnBack2;

	TextView textNavbarTitle;
	Button btnCancel;
	Button btnSure;
	LinearLayout llayoutDialog;

	LinearLayout llayoutBtns;

	Button btnCancel2;

	Button btnSure2;

	LinearLayout llayoutDialog2;

	private TextView tv_birthland;

	private TextView tv_destination;

	private TextView tv_exchange;

	private RelativeLayout rl_departure;

	private RelativeLayout rl_arrival_time;

	private TextView tv_search;

	private TextView tv_go_day;

	private TextView tv_back_day;

	private RelativeLayout rl_back_data;

	private TextView tv_go_month;

	private TextView tv_go_week;

	private TextView tv_back_month;

	private TextView tv_back_week;

	private ImageView img_delete;

	private LinearLayout ll_third;

	private RelativeLayout rl_delete;

	LayoutInflater mInflater;

	ScrollView mScrollView;
	private ImageView imageBg;

	LinearLayout llayoutThird;
	ImageView imageCancel;
	TextView textCancal;
	TextView textType, textDate, textTime, textLevelDate, textLevelTime;
	LinearLayout llayoutFrom, llayoutTo;
	ImageView imageExchange;
	ImageButton btnType;

	private ListView lv_third;
	/**
	 * Type and title of the provider row that is currently checked in lv_third. setThird starts
	 * them at the first row and each row tap replaces both; the search button sends thirdType, and
	 * callback2 passes title on to the next screen.
	 */
	private int thirdType;

	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flights_search);
		mInflater = (LayoutInflater) mActivity.getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linkUiVar();
		bindListener();
		ensureUi();
		initbro();
	}

	BroadcastReceiver traBroadcastReceiver;
	/**
	 * Default origin and destination. The from/to broadcasts and the swap button change id and
	 * name together, while ensureUi restores only the names from preferences.
	 */
	String city_id_from = "BJS";
	String city_id_to = "SHA";
	String name_from = "北京";
	String name_to = "上海";

	/**
	 * Return date in year-month-day form. An empty string means no return trip, which both
	 * rl_delete and the search button rely on. toDate holds the outbound date in the same form.
	 */
	String levelDate = "";
	String levelWeek = "";
	String toDate, toWeek;

	String cid;

	String sName;

	private void initbro() {
		traBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Outbound date chosen: builds toDate from the year, month and day extras and
				// shows them in the three outbound labels.
				if (intent.getAction().equals("obsavo.city.select.time")) {
					toDate = intent.getStringExtra("year") + "-"
							+ intent.getStringExtra("month") + "-"
							+ intent.getStringExtra("day");
					toWeek = intent.getStringExtra("dayweek");
					tv_go_day.setText(intent.getStringExtra("day"));
					tv_go_month.setText(intent.getStringExtra("month") + "月");
					tv_go_week.setText(intent.getStringExtra("dayweek"));
					// Runs only while a return date is on screen. The return date is checked
					// against the new outbound date with Validate.compare_date, and on a result of
					// 0 it moves to the day after the new outbound date.
					if (!TextUtils.isEmpty(tv_back_week.getText().toString())) {
						if (Validate
								.compare_date(levelDate, toDate)==0) {
							getSpecifiedDayAfter(toDate);
						}
					}
				} else if (intent.getAction()
						.equals("obsavo.city.select.from")) {
					// Origin chosen: the name is also saved under CITY_FROM2 so ensureUi can
					// restore it the next time the form opens.
					city_id_from = intent.getStringExtra("city_id");
					name_from = intent.getStringExtra("name");
					mApp.setPreference("local.obsavo.CITY_FROM2", name_from);
					tv_birthland.setText(name_from);
				} else if (intent.getAction().equals("obsavo.city.select.to")) {
					city_id_to = intent.getStringExtra("city_id");
					name_to = intent.getStringExtra("name");
					mApp.setPreference("local.obsavo.CITY_TO2", name_to);
					tv_destination.setText(name_to);
				} else if (intent.getAction().equals("obsavo.city.select.time2")) {
					// Return date chosen: builds the candidate in the same year-month-day form as
					// toDate. When compare_date returns 0 it shows a message and returns, leaving
					// levelDate unchanged.
					String newLevelDate = intent.getStringExtra("year") + "-"
							+ intent.getStringExtra("month") + "-"
							+ intent.getStringExtra("day");
					if (Validate.compare_date(newLevelDate, toDate)==0) {
						showMessage("请选择比出发日期后的日子 ");
						return;
					}
					levelDate = newLevelDate;
					levelWeek = intent.getStringExtra("dayweek");
					// Replaces the placeholder style set by rl_delete (size 23, grey) with the
					// filled style, and reveals the delete control.
					tv_back_day.setTextSize(36);
					tv_back_day.setTextColor(Color.parseColor("#000000"));
					tv_back_day.setText(intent.getStringExtra("day"));
					tv_back_month.setText(intent.getStringExtra("month") + "月");
					tv_back_week.setText(intent.getStringExtra("dayweek"));
					rl_delete.setVisibility(View.VISIBLE);
					rl_back_data.setVisibility(View.VISIBLE);
				}
			}
		};
		// Only these four actions reach onReceive, so each branch there matches one of them.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("obsavo.city.select.time");
		intentfilter.addAction("obsavo.city.select.time2");
		intentfilter.addAction("obsavo.city.select.from");
		intentfilter.addAction("obsavo.city.select.to");
		registerReceiver(traBroadcastReceiver, intentfilter);
	}

	/**
	 * Unregisters the receiver from initbro. onCreate always registers it, so the two calls stay
	 * paired.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(traBroadcastReceiver);
	};

	@Override
	public void linkUiVar() {
		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		includeTraffic = (RelativeLayout) findViewById(R.id.includeTraffic);
		// The navigation area and the form container both take the nav_two_bg colour.
		includeTraffic.setBackgroundColor(getResources().getColor(
				R.color.nav_two_bg));
		rlayout.setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

		llayoutFoods = (LinearLayout) findViewById(R.id.llayoutFoods);
		btnSaid = (Button) findViewById(R.id.btnSaid);
		btnGroup = (Button) findViewById(R.id.btnGroup);

		webview = (WebView) findViewById(R.id.webview2);
		llayoutWeb = (LinearLayout) findViewById(R.id.llayoutWeb);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack2 = (ImageButton) findViewById(R.id.btnBack2);
		llayoutBtns = (LinearLayout) findViewById(R.id.llayoutBtns);
		textNavbarTitle = (TextView) findViewById(R.id.textNavbarTitle);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSure = (Button) findViewById(R.id.btnSure);
		llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);

		btnCancel2 = (Button) findViewById(R.id.btnCancel2);
		btnSure2 = (Button) findViewById(R.id.btnSure2);
		llayoutDialog2 = (LinearLayout) findViewById(R.id.llayoutDialog2);

		tv_birthland = (TextView) findViewById(R.id.tv_Birthland);
		tv_destination = (TextView) findViewById(R.id.tv_destination);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		rl_departure = (RelativeLayout) findViewById(R.id.rl_departure);
		rl_arrival_time = (RelativeLayout) findViewById(R.id.rl_arrival_time);
		tv_search = (TextView) findViewById(R.id.tv_search);

		ll_third = (LinearLayout) findViewById(R.id.ll_third);
		rl_back_data = (RelativeLayout) findViewById(R.id.rl_back_data);

		tv_go_day = (TextView) findViewById(R.id.tv_go_day);
		tv_go_month = (TextView) findViewById(R.id.tv_go_month);
		tv_go_week = (TextView) findViewById(R.id.tv_go_week);

		tv_back_day = (TextView) findViewById(R.id.tv_back_day);
		tv_back_month = (TextView) findViewById(R.id.tv_back_month);
		tv_back_week = (TextView) findViewById(R.id.tv_back_week);
		img_delete = (ImageView) findViewById(R.id.tv_delete);
		lv_third = (ListView) findViewById(R.id.lv_third);
		rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);

	}

	@Override
	public void bindListener() {
		// Both city pickers use one screen. The city_flag extra tells it which end to fill, and
		// the result comes back through the from or to broadcast.
		tv_birthland.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectCityActivity2.class);
				intent.putExtra("city_flag", "from");
				startActivity(intent);
			}
		});
		tv_destination.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectCityActivity2.class);
				intent.putExtra("city_flag", "to");
				startActivity(intent);
			}
		});

		tv_exchange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Swaps the ids through cid and the names through sName. The names are read from
				 // the labels, so a name restored from preferences is swapped as well.
				 cid = city_id_from;
				city_id_from = city_id_to;
				city_id_to = cid;
				sName = tv_birthland.getText().toString();
				tv_birthland.setText(tv_destination.getText().toString());
				name_from = tv_destination.getText().toString();
				name_to = sName;
				tv_destination.setText(sName);
			}
		});

		rl_departure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CalendarActivity.class);
				startActivity(intent);
			}
		});

		rl_arrival_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CalendarActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		tv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// String.compareTo orders the two strings character by character. An empty return
				// date skips this check.
				if (levelDate != null && levelDate.length() > 0) {
					if (levelDate.compareTo(toDate) < 0) {
						showMessage("返程日期选择错误");
						return;
					}
				}

				// With no return month on screen, the request goes out as one-way with an empty
				// return date.
				if (TextUtils.isEmpty(tv_back_month.getText())) {
					levelDate = "";
				}

				// Sends the city names from the labels, not the ids. The reply goes to callback2,
				// which opens the returned link.
				new Api(callback2, mApp).flight_url(thirdType, tv_birthland
						.getText().toString(), tv_destination.getText()
						.toString(), toDate, levelDate);

			}
		});

		rl_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores the placeholder look and clears both return fields. The receiver's
				// outbound-date check then stays skipped until a new return date is picked.
				tv_back_month.setText("");
				tv_back_week.setText("");
				levelDate = "";
				levelWeek = "";
				rl_back_data.setVisibility(View.GONE);
				rl_delete.setVisibility(View.GONE);
				tv_back_day.setText("返程时间");
				tv_back_day.setTextSize(23);
				tv_back_day.setTextColor(Color.parseColor("#cbcbcb"));
			}
		});

		btnSaid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(
					View v) {
				// btnSaid shows the form and makes the top back button close the screen. btnGroup
				// shows the web view and makes that button walk the web history instead.
				selectType(btnSaid);
				btnBack2.setVisibility(View.GONE);
				isBack = true;
				includeTraffic.setVisibility(View.VISIBLE);
				llayoutWeb.setVisibility(View.GONE);
			}
		});
		btnGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(
					View v) {
				selectType(btnGroup);
				btnBack2.setVisibility(View.VISIBLE);
				isBack = false;
				includeTraffic.setVisibility(View.GONE);
				llayoutWeb.setVisibility(View.VISIBLE);
			}
		});
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isBack is true while the form is showing, so back closes the screen. Otherwise
				// back steps through web history until the WebView is on the fixed start-page URL,
				// and then closes.
				if (isBack) {
					finish();
				} else {
					// leave when the web view is on the train start page
					if ("http://m.ctrip.com/webapp/train/v2/index?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&sourceid=2055&popup=close&autoawaken=close&hiderecommapp=1#/index"
							.equals(webview.getUrl())) {
						finish();
					} else {
						webview.goBack();
					}
				}
			}
		});
		btnBack2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(
					View v) {
				// Asks for confirmation before leaving: btnSure2 closes the screen and btnCancel2
				// only hides the dialog.
				llayoutDialog2.setVisibility(View.VISIBLE);
			}
		});
		btnCancel2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(
					View v) {
				llayoutDialog2.setVisibility(View.GONE);
			}
		});
		btnSure2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutDialog2.setVisibility(View.GONE);
				mActivity.finish();
			}
		});

	}

	@Override
	public void ensureUi() {

		// The form tab starts selected. The loading layout stays up until a callback or a finished
		// page dismisses it.
		selectType(btnSaid);
		showLoadingLayout("努力加载中...");

		// 1 builds the search form. Any other value, including a missing extra (default 0), shows
		// only a web page.
		flag_int = getIntent().getIntExtra("flag", 0);
		if (flag_int == 1) {
			// Fetches the provider links; callback loads the category-3 link into the WebView
			// behind the second tab.
			new Api(callback, mApp).thirdUrlList();
			includeTraffic.setVisibility(View.VISIBLE);
			llayoutWeb.setVisibility(View.GONE);
			llayoutBtns.setVisibility(View.VISIBLE);
			textNavbarTitle.setVisibility(View.GONE);
			// The outbound date defaults to today. toDate comes from Validate.timeToString4, and
			// the labels come from Calendar, whose zero-based MONTH gets +1 for display.
			toDate = Validate.timeToString4(System.currentTimeMillis());
			toWeek = Validate.getDay(toDate);
			Calendar calendar = Calendar.getInstance();

			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			tv_go_day.setText("" + day);
			tv_go_month.setText((month + 1) + "月");
			tv_go_week.setText(toWeek);

			// Fills the provider list; flightTypeCallback also dismisses the loading layout.
			new Api(flightTypeCallback, mApp).flight_type();

			// Only the names are restored from preferences; the city ids keep their defaults.
			if (mApp.getPreference("local.obsavo.CITY_FROM2") != null) {
				name_from = mApp.getPreference("local.obsavo.CITY_FROM2");
				tv_birthland.setText(name_from);
			}
			if (mApp.getPreference("local.obsavo.CITY_TO2") != null) {
				name_to = mApp.getPreference("local.obsavo.CITY_TO2");
				tv_destination.setText(name_to);
			}
		} else {
			llayoutBtns.setVisibility(View.GONE);
			textNavbarTitle.setVisibility(View.VISIBLE);

			String url = getIntent().getStringExtra("url");
			int type = getIntent().getIntExtra("type", 0);
			// The type extra mostly picks the title. Type 5 also shows the back button, and any
			// value outside 1 to 6 turns on zoom controls.
			if (type == 1) {
				setNavbarTitleText("团购美食");
			} else if (type == 2) {
				setNavbarTitleText("购买门票");
			} else if (type == 3) {
				setNavbarTitleText("火车票");
			} else if (type == 4) {
				setNavbarTitleText("飞机票");
			} else if (type == 5) {
				setNavbarTitleText("酒店预订");
				btnBack.setVisibility(View.VISIBLE);
			} else if (type == 6) {
				setNavbarTitleText("乐活旅行");
			}else {
				setNavbarTitleText("乐活旅行");
				webview.getSettings().setSupportZoom(true);
				webview.getSettings().setBuiltInZoomControls(true);
			}
			llayoutWeb.setVisibility(View.GONE);
			showLoadingLayout("努力加载中...");
			// A missing or empty url closes the screen before anything loads.
			if (TextUtils.isEmpty(url)) {
				finish();
				return;
			}
			String scheme = Uri.parse(url).getScheme();
			if (scheme == null || !(scheme.equalsIgnoreCase("http")
					|| scheme.equalsIgnoreCase("https"))) {
				url = "http://" + url;
			}
			LogUtils.e(url);
			loadurl(url);
			// The loading layout is dismissed as soon as loadurl starts the load, not when
			// onPageFinished fires.
			dismissLoadingLayout();
			llayoutWeb.setVisibility(View.VISIBLE);
		}
	}

	int flag_int;

	/**
	 * Handles thirdUrlList. A category-2 entry's link is kept in flyurl; a category-3 entry's link
	 * goes to trainurl and is loaded. With several category-3 entries each loads in turn and the
	 * last one stays. Malformed JSON is printed and ignored.
	 */
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String text) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ThirdUrl>>() {
			}.getType();
			try {
				ArrayList<ThirdUrl> items = gson.fromJson(text, type);
				if (items != null && items.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).category == 2) {
							flyurl = items.get(i).url;
						}
						if (items.get(i).category == 3) {
							trainurl = items.get(i).url;
							loadurl(trainurl);
						}
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String error) {
			super.onFailure(error);
		}
	};
	/**
	 * Handles flight_url. A reply with a url opens WebviewActivity3 with a ThirdType carrying that
	 * link and the selected title, plus type 6; any other reply only dismisses loading. On failure
	 * the error text is shown.
	 */
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String text) {
			Gson gson = new Gson();
			try {
				ThirdUrl thirdurl = gson.fromJson(text, ThirdUrl.class);
				if (thirdurl != null && thirdurl.url != null) {
					ViewType.ThirdType item=new ViewType.ThirdType();
					item.third_url=thirdurl.url;
					item.title=title;
					Intent intent = new Intent(mActivity,
							WebviewActivity3.class);
					intent.putExtra("thirdType", item);
					intent.putExtra("type", 6);
					mActivity.startActivity(intent);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String error) {
			super.onFailure(error);
			showMessage(error);
			dismissLoadingLayout();
		}
	};

	/**
	 * Handles flight_type. Stores the parsed list in items and passes it to setThird only when it
	 * has entries, so setThird never gets an empty list from here.
	 */
	CallBack flightTypeCallback = new CallBack() {
		@Override
		public void onSuccess(String text) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ThirdUrl>>() {
			}.getType();
			try {
				items = gson.fromJson(text, type);
				if (items != null && items.size() > 0) {
					setThird(items);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String error) {
			super.onFailure(error);
			dismissLoadingLayout();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	String flyurl = "";
	String trainurl = "";

	/**
	 * Starts the load, then installs the client, the settings and the chrome client. Each call
	 * installs a fresh client and applies the same settings again.
	 */
	public void loadurl(final String url) {
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true on every path, so the WebView never navigates by itself. http and
				// https links are loaded explicitly, tel links raise a confirm dialog, and any
				// other scheme is dropped.
				super.shouldOverrideUrlLoading(view, url);
				LogUtils.e(url);
				if (url.startsWith("tel:")) {
					llayoutDialog.setVisibility(View.VISIBLE);
					// The listeners are bound again for each tel link, so the confirm button dials
					// the link that was just tapped.
					btnCancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							llayoutDialog.setVisibility(View.GONE);
						}
					});
					btnSure.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							llayoutDialog.setVisibility(View.GONE);
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse(url));
							startActivity(intent);
						}
					});
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					webview.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				LogUtils.e(url);
				dismissLoadingLayout();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A failing url with the scheme: prefix is handed to another app through
				// ACTION_VIEW. For any other error only the loading layout is dismissed.
				if (failingUrl.startsWith("scheme:")
						|| failingUrl.startsWith("scheme:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(failingUrl));
					startActivity(intent);
				} else {
					dismissLoadingLayout();
				}
			}
		});
		WebSettings ws = webview.getSettings();
		ws.setPluginState(PluginState.ON);
		ws.setAllowFileAccess(false);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ws.setJavaScriptEnabled(true);
		ws.setRenderPriority(RenderPriority.HIGH);
		ws.setDatabaseEnabled(true);
		ws.setDomStorageEnabled(true);
		// Geolocation data is stored in the app's files directory.
		ws.setGeolocationDatabasePath(getFilesDir().getPath());
		ws.setGeolocationEnabled(true);
		// 1024 * 1024 * 32 = 33,554,432 bytes. This is the starting app-cache cap, which
		// m_chromeClient raises when it is reached.
		ws.setAppCacheMaxSize(1024 * 1024 * 32);
		String cacheDirPath = getApplicationContext().getDir("cache",Context.MODE_PRIVATE).getPath();
		ws.setAppCachePath(cacheDirPath);
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.setWebChromeClient(m_chromeClient);

	}

	/**
	 * The hardware back key steps back in web history whenever there is any, even while the form
	 * tab is showing. Otherwise the default behaviour applies.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When the cache quota is reached, grants twice the required size: 4 MB required gives an 8 MB
	 * quota. Location prompts go to askGeolocation with the origin and its callback.
	 */
	private WebChromeClient m_chromeClient = new WebChromeClient() {
		public void onReachedMaxAppCacheSize(long requiredStorage,
				long quota, WebStorage.QuotaUpdater quotaUpdater) {
			quotaUpdater.updateQuota(requiredStorage * 2);
		}

		
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			askGeolocation(origin, callback);
		}

		
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	};
	/**
	 * Set by the two tab buttons. It starts true to match the form tab that ensureUi selects.
	 */
	boolean isBack = true;
	Button selectButton = null;

	/**
	 * Keeps a single selection among the tab buttons: the previous button is cleared before the
	 * new one is marked. The first call has nothing to clear.
	 */
	public void selectType(Button ib) {
		if (selectButton != null) {
			selectButton.setSelected(false);
		}
		selectButton = ib;
		selectButton.setSelected(true);
	}

	ArrayList<ThirdUrl> items = new ArrayList<ThirdUrl>();

	/**
	 * get(0) needs a non-empty list, and the only caller checks the size first. The first row
	 * starts checked and supplies the starting thirdType and title.
	 */
	private void setThird(final ArrayList<ThirdUrl> bean) {

		if (bean == null) {
			return;
		}
		final thirdListAdapter adapter = new thirdListAdapter(bean);

		bean.get(0).setCheck(true);

		lv_third.setAdapter(adapter);
		thirdType = bean.get(0).type;
		title=bean.get(0).title;
		lv_third.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks only the tapped row and takes its type and title, then redraws so getView
				// applies the checked style.
				for (int i = 0; i < bean.size(); i++) {
					if (i == position) {
						bean.get(i).setCheck(true);
					} else {
						bean.get(i).setCheck(false);
					}
					title=bean.get(position).title;
					thirdType = bean.get(position).type;

				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	ThirdUrl thirdUrl;

	/**
	 * Shows only the newest button: the old one is hidden, and thirdUrl is replaced by the one
	 * passed in.
	 */
	public void setSelect(ThirdUrl thirdUrl, Button btnSelect) {
		if (selectBtn != null) {
			selectBtn.setVisibility(View.GONE);
			this.thirdUrl = null;
		}
		selectBtn = btnSelect;
		selectBtn.setVisibility(View.VISIBLE);
		this.thirdUrl = thirdUrl;
	}

	Button selectBtn;

	public class viewHolder {
		RelativeLayout rl_main;

		ImageView img_pin;

		TextView textType;

		ImageView img_icon;
	}

	/**
	 * Reads rows straight from the list it was given, so setCheck changes made in setThird show up
	 * after notifyDataSetChanged.
	 */
	public class thirdListAdapter extends BaseAdapter {
		private ArrayList<ThirdUrl> list;

		public thirdListAdapter(ArrayList<ThirdUrl> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder viewHolder;
			// Inflates and looks up child views only for new rows; recycled rows reuse the
			// viewHolder stored in their tag.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.list_item_flight_third3, null);
				viewHolder = new viewHolder();
				viewHolder.img_pin = (ImageView) convertView
						.findViewById(R.id.img_pin);
				viewHolder.textType = (TextView) convertView
						.findViewById(R.id.textType);
				viewHolder.img_icon = (ImageView) convertView
						.findViewById(R.id.img_icon);
				viewHolder.rl_main = (RelativeLayout) convertView
						.findViewById(R.id.rl_main);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (viewHolder) convertView.getTag();
			}
			ThirdUrl item = list.get(position);

			// Every field is set again on each bind, because a recycled row keeps the style of the
			// row that used it before. Checked rows get dark 16sp text and the pin; the others get
			// grey 14sp text and no pin.
			viewHolder.textType.setTextSize(14);
			viewHolder.textType.setText(item.title);
			ImageLoaderUtil.setImage(viewHolder.img_icon, item.picture, 0);

			if (item.isCheck()) {
				viewHolder.textType.setTextColor(Color.parseColor("#333333"));
				viewHolder.textType.setTextSize(16);
				viewHolder.img_pin.setVisibility(View.VISIBLE);
			} else {
				viewHolder.textType.setTextColor(Color.parseColor("#cbcbcb"));
				viewHolder.textType.setTextSize(14);
				viewHolder.img_pin.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * 获取指定日期的后一天
	 * 
	 * @param specifiedDay
	 */
	public void getSpecifiedDayAfter(String specifiedDay) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			// The yy pattern still reads a four-digit year literally, because SimpleDateFormat
			// applies the two-digit century rule only when the year has exactly two digits.
			date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		// Calendar is lenient by default, so day + 1 past the last day of a month rolls over to
		// day 1 of the next month, and across a year end.
		c.set(Calendar.DATE, day + 1);

		int month = c.get(Calendar.MONTH);
		int dday = c.get(Calendar.DAY_OF_MONTH);
		String week = null;
		// Maps the weekday of the new date to the label shown in the return-date field.
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			week = "周一";
			break;
		case Calendar.TUESDAY:
			week = "周二";
			break;
		case Calendar.WEDNESDAY:
			week = "周三";
			break;
		case Calendar.THURSDAY:
			week = "周四";
			break;
		case Calendar.FRIDAY:
			week = "周五";
			break;
		case Calendar.SATURDAY:
			week = "周六";
			break;
		case Calendar.SUNDAY:
			week = "周日";
			break;
		}
		// Writes the next-day date into the return labels, and into levelDate in four-digit
		// yyyy-MM-dd form.
		tv_back_month.setText((month + 1) + "月");
		tv_back_day.setText("" + dday);
		tv_back_week.setText(week);
		levelDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

	}
}
