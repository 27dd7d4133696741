/*
 * Hotel list screen that takes its search parameters from the launching intent and stored
 * preferences, then hands them to a HotelList that fills the pull-to-refresh list. onCreate runs
 * linkUiVar, bindListener and ensureUi in that order, because the listeners and ensureUi use the
 * views found first. It then registers a receiver for two date broadcasts, which update the
 * check-in and leave dates and refresh the list. The four sort buttons rebuild the HotelList with
 * a new sort type, and the price button also flips the price order. An Api call chosen by flag
 * fills the two booking links that two of the partner rows open.
 */
package com.obsavo.app.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.api.Api;
import com.obsavo.app.calendar.CalendarActivity;
import com.obsavo.app.fragment.dialogfragment.PopupDialogFragment;
import com.obsavo.app.list.HotelList;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.OpenCitys;
import com.obsavo.app.type.ThirdUrl;
import com.obsavo.app.type.getFilterBean;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.mslibs.api.CallBack;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HotelSearchActivity extends BaseAppcompatActivity {

	/**
	 * Region flag from the intent, or from the FLAG preference when the extra is missing or empty;
	 * null, "0" and any other value lead ensureUi to three different Api calls.
	 */
	String flag;
	String city_id;
	// 排序方式：1 默认 2 距离 3 口碑 4 价格
	int type = 1;
	/**
	 * Price order passed to HotelList; the price button sets 1 while showing 价格↓ and 2 while
	 * showing 价格↑, and nearby mode (type extra 2) starts at 1.
	 */
	int priceType = 2;
	String lat;
	String lng;
	PullToRefreshListView listview;
	Button btnDefault, btnDistance, btnGood, btnAvg;
	View viewLine1,viewLine2,viewLine3,viewLine4;
	// 标识选择按钮
	Button btnSelect;
	View viewSelect;
	HotelList hotelList;
	/**
	 * count and num hold the price toggle: num is read on each price click and then set to count,
	 * so it alternates between 1 and 2.
	 */
	private int count = 1;
	private int num = 1;
	LinearLayout llayoutAll, llayoutTodate, llayoutLeveldate;
	TextView textTodate, textLeveldate;
	/**
	 * toDate and levelDate hold the check-in date and the day of leaving as year-month-day
	 * strings; the receiver moves or rejects a levelDate that would fall before toDate.
	 */
	String toDate;
	String toWeek;
	String levelDate;
	private String intToDate;
	private String intLevelDate;

	private ImageButton btnBack;
	private TextView tv_title;
	String category;
	int near_type;
	/**
	 * Screen mode from the intent's type extra: 2 is the nearby mode, which sets city_id to "0"
	 * and hides llayoutAll; 1, 0 and any other value show llayoutAll.
	 */
	int flagtype = 0;
	private PopupWindow popupWindow;
	LinearLayout llayoutXiecheng,llayoutYilong,llayoutAgoda,llayoutBooking, llayoutBiyi;
	/**
	 * Booking links opened by llayoutXiecheng and llayoutBooking; they stay empty strings until
	 * callback or callback2 fills them, so a tap before then passes an empty url.
	 */
	String xiechengurl = "";
	String booking = "";
	String levelWeek, flagwhere="0";
	ScrollView mScrollView;
	private LinearLayout ll_ad;
	private ImageButton btnmap,btngoback;
	private RelativeLayout rlayout;
	private PopupDialogFragment popupDialogFragment;
	private getFilterBean getFilterBean,temp;

	int isSearch = 0;
	String keyword="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		linkUiVar();
		bindListener();
		ensureUi();

		// Registered once per activity instance. ensureUi also runs from onNewIntent, so
		// registering there would add one more receiver for each new intent; onDestroy unregisters
		// this one.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// Check-in date picked: toDate is rebuilt as year-month-day from the extras, and
				// intToDate from the same parts without separators.
				if (action.equals("obsavo.city.select.time")) {
					toDate = intent.getStringExtra("year")
							+ "-"
							+ intent.getStringExtra("month")
							+ "-"
							+ intent.getStringExtra("day");
	
					toWeek = intent.getStringExtra("dayweek");
	
					intToDate = intent.getStringExtra("year")
							+ intent.getStringExtra("month")
							+ intent.getStringExtra("day");
	
					if (toDate != null && toDate.length() > 0) {
						textTodate.setText(toDate);
					}
	
					// A plain string comparison orders the dates only while both strings share the
					// same zero-padded year-month-day shape; for toDate 2024-05-10 and levelDate
					// 2024-05-10 the result is 0, so levelDate becomes 2024-05-11.
					if (levelDate.compareTo(toDate) <= 0) {
						getSpecifiedDayAfter(toDate);
						if (levelDate != null && levelDate.length() > 0) {
							textLeveldate.setText(levelDate);
						}
					}
	
					if (hotelList != null) {
						hotelList.refresh(toDate, levelDate, toWeek, levelWeek);
					}
				}else if (action.equals("obsavo.city.select.time2")) {
					String newLevelDate = intent.getStringExtra("year") + "-"
							+ intent.getStringExtra("month") + "-"
							+ intent.getStringExtra("day");
					
					if(Validate.compare_date(newLevelDate , toDate)<0){
						showMessage("请选择比出发日期后的日子 ");
						return;
					}
					levelDate = newLevelDate;
					levelWeek = intent.getStringExtra("dayweek");

					if (levelDate != null && levelDate.length() > 0) {
						textLeveldate.setText(levelDate);
					}
	
					// Passes the four date fields to the existing HotelList through refresh,
					// rather than building a new one as the sort buttons do.
					if (hotelList != null) {
						hotelList.refresh(toDate, levelDate, toWeek, levelWeek);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.select.time");
		filter.addAction("obsavo.city.select.time2");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);

		mApp.popupTAG = null;
	}

	@Override
	public int SetResID() {
		return R.layout.activity_hotel_search;
	}

	BroadcastReceiver broadcastReceiver ;

	@Override
	public void linkUiVar() {
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		llayoutXiecheng = (LinearLayout) findViewById(R.id.llayoutXiecheng2);
		llayoutYilong = (LinearLayout) findViewById(R.id.llayoutYilong);
		llayoutAgoda = (LinearLayout) findViewById(R.id.llayoutAgoda);
		llayoutBooking = (LinearLayout) findViewById(R.id.llayoutBooking2);
		llayoutBiyi = (LinearLayout) findViewById(R.id.llayoutBiyi);
		
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		btnDefault = (Button) findViewById(R.id.btnDefault);
		btnDistance = (Button) findViewById(R.id.btnDistance);
		btnGood = (Button) findViewById(R.id.btnGood);
		btnAvg = (Button) findViewById(R.id.btnAvg);
		viewLine1 = findViewById(R.id.viewLine1);
		viewLine2 = findViewById(R.id.viewLine2);
		viewLine3 = findViewById(R.id.viewLine3);
		viewLine4 = findViewById(R.id.viewLine4);

		llayoutAll = (LinearLayout) findViewById(R.id.llayoutAll);
		llayoutTodate = (LinearLayout) findViewById(R.id.llayoutTodate);
		llayoutLeveldate = (LinearLayout) findViewById(R.id.llayoutLeveldate);
		textTodate = (TextView) findViewById(R.id.textTodate);
		textLeveldate = (TextView) findViewById(R.id.textLeveldate);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btnmap = (ImageButton)findViewById(R.id.btnmap);
		btngoback = (ImageButton)findViewById(R.id.btngoback);
		rlayout = (RelativeLayout)findViewById(R.id.rlayout);
	}

	@Override
	public void bindListener() {
		// The two date rows open CalendarActivity with type 0 for check-in and 1 for leaving; the
		// receiver registered in onCreate is what applies the two date actions.
		llayoutTodate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CalendarActivity.class);
				intent.putExtra("type", 0);
				mActivity.startActivity(intent);
			}
		});
		
		llayoutLeveldate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CalendarActivity.class);
				intent.putExtra("type", 1);
				mActivity.startActivity(intent);
			}
		});
		// Each partner row opens WebviewActivity with type 5; the first and fourth rows pass the
		// url fields filled by the callbacks, and the others pass fixed urls.
		llayoutXiecheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("url", xiechengurl);
				intent.putExtra("type", 5);
				mActivity.startActivity(intent);
			}
		});
		
		llayoutYilong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("url", "http://union.elong.com/r/hotel/AFFILIATE_ID");
				intent.putExtra("type", 5);
				mActivity.startActivity(intent);
			}
		});

		llayoutAgoda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("url", "http://www.agoda.com/zh-cn?cid=AFFILIATE_ID");
				intent.putExtra("type", 5);
				mActivity.startActivity(intent);
			}
		});

		llayoutBooking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("url", booking);
				intent.putExtra("type", 5);
				mActivity.startActivity(intent);
			}
		});

		llayoutBiyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("url", "https://brands.datahc.com/?a_aid=AFFILIATE_ID&brandid=BRAND_ID&languageCode=CS&&mobile=1");
				intent.putExtra("type", 5);
				mActivity.startActivity(intent);
			}
		});


		// Each sort button marks itself through setBtn, stores its code in type and builds a fresh
		// HotelList from the current fields. Unlike the one in ensureUi, this HotelList is given
		// no map button.
		btnDefault.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnDefault, viewLine1);
				type = 1;
				hotelList = new HotelList(listview, HotelSearchActivity.this,
						lat, lng, city_id,type,priceType,category,flag,near_type,toDate,levelDate,toWeek,levelWeek,keyword);
			}
		});

		btnDistance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnDistance, viewLine2);
				type = 2;
				hotelList = new HotelList(listview, HotelSearchActivity.this,
						lat, lng, city_id,type,priceType,category,flag,near_type,toDate,levelDate,toWeek,levelWeek,keyword);
			}
		});

		btnGood.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnGood, viewLine3);
				type = 3;
				hotelList = new HotelList(listview, HotelSearchActivity.this,
						lat, lng, city_id,type,priceType,category,flag,near_type,toDate,levelDate,toWeek,levelWeek,keyword);
			
			}
		});

		btnAvg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnAvg, viewLine4);
				type = 4;
				// Worked toggle: num starts at 1, and 1 / 2 is 0, so the first price click shows
				// 价格↓ with priceType 1 and sets num to 2. On the next click 2 / 2 is 1, giving
				// 价格↑, priceType 2 and num back to 1.
				if (btnAvg.isSelected()) {
					if(num / 2 == 0) {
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
				hotelList = new HotelList(listview, HotelSearchActivity.this,
						lat, lng, city_id,type,priceType,category,flag,near_type,toDate,levelDate,toWeek,levelWeek,keyword);
			
			}
		});

		btnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btngoback.setImageResource(R.drawable.select_icon);
		btngoback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {


				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Fragment prev = getSupportFragmentManager().findFragmentByTag("popupDialogFragment");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				// The dialog opens with temp, the last filter bean that callback3 parsed, under
				// the same tag looked up just above.
				popupDialogFragment.setBean(temp);
				popupDialogFragment.show(getSupportFragmentManager(), "popupDialogFragment");
			}
		});
	}

	@Override
	public void ensureUi() {
		// ensureUi also runs again from onNewIntent, so every field set here is rebuilt from the
		// new intent. lat and lng fall back to stored preference values when their extras are
		// missing or empty.
		MobclickAgent.onEvent(mContext, "hotelsearchactivity");
		tv_title.setText("酒店列表");
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		setBtn(btnDefault, viewLine1);
		if (lat == null || lat.length() <= 0)
			lat = mApp.getPreference("local.obsavo.lat");
		if (lng == null || lng.length() <= 0)
			lng = mApp.getPreference("local.obsavo.lng");

		//初始化flag, city_id
		flag = getIntent().getStringExtra("flag");
		if (flag == null || flag.length() <= 0)
			flag = mApp.getPreference("local.obsavo.FLAG");
		// city_id always comes from preferences, never from the intent, and nearby mode replaces
		// it with "0".
		city_id = mApp.getPreference("local.obsavo.city");

		flagtype = getIntent().getIntExtra("type", 0);
		near_type = getIntent().getIntExtra("near_type", 0);
		if (flagtype == 1)
			llayoutAll.setVisibility(View.VISIBLE);
		else if (flagtype == 2){
			city_id = "0";
			llayoutAll.setVisibility(View.GONE);
			type = flagtype;
			priceType = 1;
			if(near_type == 3){
				flag = mApp.getPreference("local.obsavo.FLAG2");
			}
		}else
			llayoutAll.setVisibility(View.VISIBLE);

		category = getIntent().getStringExtra("category");
		isSearch = getIntent().getIntExtra("isSearch", 0);
		keyword = getIntent().getStringExtra("keyword");
		toWeek = getIntent().getStringExtra("toWeek");
		levelWeek = getIntent().getStringExtra("levelWeek");

		toDate = getIntent().getStringExtra("toDate");
		levelDate = getIntent().getStringExtra("levelDate");

		// Without a toDate extra, the dates default to today and the following day, and any
		// levelDate or levelWeek extras are overwritten by getSpecifiedDayAfter. With a toDate
		// extra, the levelDate extra is used as given.
		Long currentTime = System.currentTimeMillis();
		if (toDate == null || toDate.length() == 0) {
			toDate = Validate.timeToString4(currentTime);

			getSpecifiedDayAfter(toDate);
			toWeek = Validate.getDay(toDate);
		}

		if (toDate != null && toDate.length() > 0) {
			textTodate.setText(toDate);
		}
		if (levelDate != null && levelDate.length() > 0) {
			textLeveldate.setText(levelDate);
		}

		// The booking rows open the links that callback (the open cities of flag's region) or
		// callback2 (the partner links, when there is no flag) fills in.
		if (flag == null) {
			new Api(callback2, mApp).thirdUrlList();
		} else if (flag.equals("0")) {
			// flag "0" requests getCity and any other non-null flag the international city list;
			// both replies go to callback, which matches entries against city_id.
			new Api(callback, mApp).getCity();
		} else {
			new Api(callback, mApp).getInternationCityList();
		}

		// This constructor also receives btnmap; any later sort-button click replaces this list
		// with one built without it.
		hotelList = new HotelList(listview, this,
				lat, lng, city_id,type,priceType,category,flag,near_type,toDate,levelDate,toWeek,levelWeek,keyword,btnmap);

	}

	/**
	 * Moves the highlight: the previous button, if there is one (none on the first call), is
	 * greyed, deselected and loses its underline. The given button is then selected, coloured
	 * blue_highlight5 and its underline shown.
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
		btnSelect.setTextColor(getResources().getColor(
				R.color.blue_highlight5));
		viewSelect.setVisibility(View.VISIBLE);
	}


	//得到指定日期的后一天
	public void getSpecifiedDayAfter(String specifiedDay) {
		// Writes the levelDate and levelWeek fields instead of returning a value. The day is
		// parsed, its DATE field set one higher, and the lenient Calendar rolls over month and
		// year ends, so 2024-01-31 gives 2024-02-01 and 2024-12-31 gives 2025-01-01.
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yy-MM-dd")
					.parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day + 1);

		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c
				.getTime());
		levelDate = dayBefore;
		levelWeek = Validate.getDay(levelDate);
	}



	/**
	 * Finds the entry whose city_id equals this screen's city_id inside the nested city groups and
	 * copies its two hotel booking urls. If several entries match, the last one wins; with no
	 * match the urls keep their earlier values. Parse errors are printed and leave the urls
	 * unchanged.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String t) {
			Gson gson = new Gson();
			try {
				openCityType = gson.fromJson(t, OpenCityType.class);
				ArrayList<OpenCitys> citys = new ArrayList<OpenCitys>();
				if (openCityType!=null && openCityType.cityList!=null) {
					citys = openCityType.cityList;
				}
				for(int i=0;i<citys.size();i++){
					ArrayList<OpenCitys.Items> cityss = citys.get(i).cityList;
					for(int j=0;j<cityss.size();j++){
						if(cityss.get(j).city_id.equals(city_id)){
							xiechengurl = cityss.get(j).hotel_book_url_1;
							booking = cityss.get(j).hotel_book_url_2;
						}
					}
				}
			} catch (JsonSyntaxException e) {
					e.printStackTrace();
			}
		}

		public void onFailure(String t) {
			super.onFailure(t);
		}
	};

	OpenCityType openCityType;


	/**
	 * Reads a list of ThirdUrl entries and uses only those in category 1: type 1 fills xiechengurl
	 * and type 2 fills booking, with later entries overwriting earlier ones; an empty or null list
	 * changes nothing.
	 */
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String t) {
			Gson gson = new Gson();
			Type foundListType = new TypeToken<ArrayList<ThirdUrl>>(){}.getType();
			ArrayList<ThirdUrl> lists;
			try {
				lists = gson.fromJson(t, foundListType);
				if(lists != null && lists.size() > 0){
				for (int i = 0; i < lists.size(); i++) {
					if(lists.get(i).category == 1){
						if(lists.get(i).type == 1){
							xiechengurl = lists.get(i).url;
						}
						if(lists.get(i).type == 2){
							booking = lists.get(i).url;
						}
					}
				}
			}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(String t) {
			super.onFailure(t);
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Stores a parsed filter bean in both getFilterBean and temp and shows btngoback; temp is the
	 * bean the filter dialog opens with.
	 */
	CallBack callback3 = new CallBack() {
		@Override
		public void onSuccess(String t) {
			Gson gson = new Gson();
			try {
				getFilterBean = gson.fromJson(t, getFilterBean.class);
				if(getFilterBean != null){
				   temp = getFilterBean;
					btngoback.setVisibility(View.VISIBLE);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(String t) {
			super.onFailure(t);
		}
	};

	/**
	 * Replaces the stored intent before ensureUi so that its getIntent calls read the new extras;
	 * the views and listeners set up in onCreate are reused.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		ensureUi();
	}

}
