/*
 * Flight search screen that collects departure and arrival cities, a departure date, an optional
 * return date and a booking provider, then opens a ticket web page with those values. Taps on the
 * city and date fields start separate picker activities, and their choices come back as broadcasts
 * to a receiver registered in onCreate and unregistered in onDestroy. The click listeners, the
 * receiver and the search button share the city ids and names, toDate and levelDate, where an
 * empty levelDate means no return date. At startup the provider list is requested; its callback
 * stores it in items, and setThird marks the first entry and keeps title and thirdType in step
 * with taps.
 */
package com.obsavo.app.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.obsavo.app.util.Validate;
import com.obsavo.app.webview.TicketWebviewActivity;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The picker activities never reply to this screen directly; every result arrives through
 * traBroadcastReceiver, so the receiver must be live while they are open.
 */
public class AirTicketSearchActivity extends FLActivity {

	private TextView tv_back;
	private TextView tv_birthland;
	private TextView tv_destination;
	private TextView tv_exchange;
	private TextView tv_search;
	private RelativeLayout rl_departure;
	private RelativeLayout rl_arrival_time;
	private RelativeLayout rl_back_data;
	private RelativeLayout rl_delete;

	private TextView tv_go_day;
	private TextView tv_go_month;
	private TextView tv_go_week;
	private TextView tv_back_day;
	private TextView tv_back_month;
	private TextView tv_back_week;
	private ListView lv_third;

	private LayoutInflater mInflater;

	private LinearLayout ll_third;

	/**
	 * City codes paired with name_from and name_to; they are swapped by the exchange button and
	 * replaced by city-picker broadcasts.
	 */
	String city_id_from = "BJS";
	String city_id_to = "SHA";

	/**
	 * Departure date as year-month-day text, set to today in ensureUi and replaced by the "time"
	 * broadcast; toWeek holds its weekday label.
	 */
	String toDate;
	String toWeek;
	String name_from = "北京";
	String name_to = "上海";
	private ImageView imageBg;

	private String background_url;
	private ImageView img_select;
	private String cid;
	private String sName;

	private BroadcastReceiver traBroadcastReceiver;
	/**
	 * Return date in the same text form; empty means one-way, and the search, delete and
	 * return-date broadcast paths all reset or check it.
	 */
	String levelDate = "";
	String levelWeek = "";
	private ImageView tv_delete;
	private String intLevelDate;
	private String intToDate;
	/**
	 * Type and title of the currently selected provider, set by setThird and its item click
	 * listener and sent with the search intent.
	 */
	private int thirdType;
	private ThirdUrl thirdUrl;
	private String title;

	/**
	 * Provider list from the flight_type request; it is replaced by the parsed response and passed
	 * whole to the ticket page.
	 */
	private ArrayList<ThirdUrl> items = new ArrayList<ThirdUrl>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_ticket_search);
		mInflater = (LayoutInflater) mActivity.getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The background extra must be read before ensureUi, which loads it into imageBg.
		getDateFromSub();
		findView();
		bindListener();
		ensureUi();
		// The receiver is registered last, after every view it updates has been found.
		initbro();
	}

	private void getDateFromSub() {
		background_url = getIntent().getStringExtra("background");
	}

	private void findView() {

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_birthland = (TextView) findViewById(R.id.tv_Birthland);
		tv_destination = (TextView) findViewById(R.id.tv_destination);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		rl_departure = (RelativeLayout) findViewById(R.id.rl_departure);
		rl_arrival_time = (RelativeLayout) findViewById(R.id.rl_arrival_time);
		tv_search = (TextView) findViewById(R.id.tv_search);
		imageBg = (ImageView) findViewById(R.id.imageBg);
		ll_third = (LinearLayout) findViewById(R.id.ll_third);
		rl_back_data = (RelativeLayout) findViewById(R.id.rl_back_data);
		tv_go_day = (TextView) findViewById(R.id.tv_go_day);
		tv_go_month = (TextView) findViewById(R.id.tv_go_month);
		tv_go_week = (TextView) findViewById(R.id.tv_go_week);
		tv_back_day = (TextView) findViewById(R.id.tv_back_day);
		tv_back_month = (TextView) findViewById(R.id.tv_back_month);
		tv_back_week = (TextView) findViewById(R.id.tv_back_week);
		tv_delete = (ImageView) findViewById(R.id.tv_delete);
		lv_third = (ListView) findViewById(R.id.lv_third);
		rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
	}

	@Override
	public void bindListener() {
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_birthland.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectCityActivity2.class);
				intent.putExtra("city_flag", "from");
				startActivity(intent);
			}
		});
		tv_destination.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectCityActivity2.class);
				intent.putExtra("city_flag", "to");
				startActivity(intent);
			}
		});
		// Swaps both the codes and the visible names, using the cid and sName fields as scratch
		// space.
		tv_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 暂时存放
				cid = city_id_from;
				// 交换
				city_id_from = city_id_to;
				city_id_to = cid;

				// The name is read from the label before it is overwritten, so the old departure
				// text survives to become the new destination.
				sName = tv_birthland.getText().toString();
				tv_birthland.setText(tv_destination.getText().toString());
				name_from = tv_destination.getText().toString();
				name_to = sName;
				tv_destination.setText(sName);
			}
		});
		rl_departure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no "type" extra the calendar answers with the "time" action for the
				// departure date; the return-date button below passes type 1 and gets "time2".
				Intent intent = new Intent(mContext, CalendarActivity.class);
				startActivity(intent);

			}
		});
		rl_arrival_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CalendarActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A non-empty return weekday label means a return date is shown; a compare_date
				// result of 0 for it against the departure date blocks the search.
				if (!TextUtils.isEmpty(tv_back_week.getText().toString())) {
					if (levelDate != null && levelDate.length() > 0) {
						int compare_date = Validate.compare_date(levelDate,
								toDate);
						if (compare_date == 0) {
							showMessage("返程日期选择错误");
							return;
						}
					}
				}

				// 记录搜索的关键词
				HashMap<String, String> map = new HashMap<String, String>();
				// Logs the chosen city names as an analytics event before leaving the screen.
				map.put("出发地", tv_birthland.getText().toString());
				map.put("到达地", tv_destination.getText().toString());
				MobclickAgent.onEvent(mContext, "trafficactivity", map);

				// An empty return month label means the return date was removed, so levelDate is
				// cleared and the checkout extra is built from an empty string.
				if (TextUtils.isEmpty(tv_back_month.getText())) {
					levelDate = "";
				}
				Intent intent = new Intent(mActivity,TicketWebviewActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("birthland", tv_birthland.getText().toString());
				intent.putExtra("destination", tv_destination.getText()
						.toString());
				// Both dates go through Validate.str2Date before being sent as the check-in and
				// check-out extras.
				intent.putExtra("checkin", Validate.str2Date(toDate));
				intent.putExtra("checkout", Validate.str2Date(levelDate));
				intent.putExtra("thirdType", thirdType + "");
				// The whole provider list is sent with the selected thirdType, passed as text.
				intent.putExtra("items", items);
				mActivity.startActivity(intent);
			}
		});
		rl_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Undoes what the "time2" branch of the receiver sets: it clears the labels and
				// levelDate, hides the return panel and delete button, and restores the 23sp grey
				// placeholder text.
				tv_back_month.setText("");
				tv_back_week.setText("");
				levelDate = "";
				rl_back_data.setVisibility(View.GONE);
				rl_delete.setVisibility(View.GONE);
				tv_back_day.setText("返程时间");
				tv_back_day.setTextSize(23);
				tv_back_day.setTextColor(Color.parseColor("#cbcbcb"));
			}
		});
	}

	@Override
	public void ensureUi() {
		// Departure defaults to today; toWeek is derived from the same text date.
		toDate = Validate.timeToString4(System.currentTimeMillis());
		toWeek = Validate.getDay(toDate);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so in March it returns 2 and the label shows 2 + 1 = 3
		// followed by 月.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		tv_go_day.setText(day + "");
		tv_go_month.setText(month + 1 + "月");
		tv_go_week.setText(toWeek);

		// The provider list arrives asynchronously through callback; until then thirdType stays 0
		// and title stays null.
		new Api(callback, mApp).flight_type();

		if (!TextUtils.isEmpty(background_url))
			ImageLoaderUtil.setImage(imageBg, background_url, 0);
		// A stored city name overrides the default label text; only the names are restored from
		// preferences, not the city codes.
		if (mApp.getPreference("local.obsavo.CITY_FROM") != null) {
			name_from = mApp.getPreference("local.obsavo.CITY_FROM");
			tv_birthland.setText(name_from);
		}
		if (mApp.getPreference("local.obsavo.CITY_TO") != null) {
			name_to = mApp.getPreference("local.obsavo.CITY_TO");
			tv_destination.setText(name_to);
		}
	}

	private void initbro() {
		// Handles four actions, the two date pickers and the two city pickers, each matched by
		// exact action string.
		traBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("obsavo.city.select.time")) {
					// The date is built from the extras as given, for example year 2024, month 5,
					// day 3 gives "2024-5-3", without zero padding.
					toDate = intent.getStringExtra("year") + "-"
							+ intent.getStringExtra("month") + "-"
							+ intent.getStringExtra("day");
					toWeek = intent.getStringExtra("dayweek");
					tv_go_day.setText(intent.getStringExtra("day"));
					tv_go_month.setText(intent.getStringExtra("month") + "月");
					tv_go_week.setText(intent.getStringExtra("dayweek"));

					// If a return date is shown and compare_date reports 0 against the new
					// departure date, the return date is moved to the day after the departure.
					if (!TextUtils.isEmpty(tv_back_week.getText().toString())) {
						int compare_date = Validate.compare_date(levelDate,
								toDate);
						if (compare_date == 0) {
							getSpecifiedDayAfter(toDate);
						}
					}
				} else if (intent.getAction().equals("obsavo.city.select.from")) {

					String nameTo = tv_destination.getText().toString();
					// The code and name are stored before the duplicate check, and the label and
					// preference change only when the name differs from the destination label.
					city_id_from = intent.getStringExtra("city_id");
					name_from = intent.getStringExtra("name");
					if (nameTo.equals(name_from)) {
						showMessage("不能选择跟到达机场一样的城市");
						return;
					}
					mApp.setPreference("local.obsavo.CITY_FROM", name_from);
					tv_birthland.setText(name_from);
				} else if (intent.getAction().equals("obsavo.city.select.to")) {
					String nameFrom = tv_birthland.getText().toString();
					city_id_to = intent.getStringExtra("city_id");
					name_to = intent.getStringExtra("name");
					if (nameFrom.equals(name_to)) {
						showMessage("不能选择跟到出发机场一样的城市");
						return;
					}
					mApp.setPreference("local.obsavo.CITY_TO", name_to);
					tv_destination.setText(name_to);
				} else if (intent.getAction().equals("obsavo.city.select.time2")) {
					// The picked return date is held in a local and copied to levelDate only after
					// it passes the check against the departure date.
					String newLevelDate = intent.getStringExtra("year") + "-"
							+ intent.getStringExtra("month") + "-"
							+ intent.getStringExtra("day");
					int compare_date = Validate.compare_date(newLevelDate, toDate);
					if (compare_date == 0) {
						showMessage("请选择比出发日期后的日子 ");
						return;
					}
					levelDate = newLevelDate;
					// Switches the return-day label from the 23sp grey placeholder to the 36sp
					// black date style; rl_delete reverses this.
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
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.select.time");
		filter.addAction("obsavo.city.select.time2");
		filter.addAction("obsavo.city.select.from");
		filter.addAction("obsavo.city.select.to");
		registerReceiver(traBroadcastReceiver, filter);

	}

	/**
	 * Callers must pass a non-empty list, because element 0 is read without a size check; callback
	 * checks the size first.
	 */
	private void setThird(final ArrayList<ThirdUrl> bean) {
		if (bean == null)
			return;

		final thirdListAdapter adapter = new thirdListAdapter(bean);
		// The first provider starts selected, so a search without any tap still carries a title
		// and type.
		bean.get(0).setCheck(true);
		lv_third.setAdapter(adapter);
		thirdType = bean.get(0).type;
		title = bean.get(0).title;
		lv_third.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {

				// Only the tapped index stays checked; title and thirdType are set from the tapped
				// item on each pass, so they end up as that item's values.
				for (int k = 0; k < bean.size(); k++) {

					if (k == index) {
						bean.get(k).setCheck(true);
					} else {
						bean.get(k).setCheck(false);
					}
					title=bean.get(index).title;
					thirdType = bean.get(index).type;
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

	CallBack callback2 = new CallBack() {

		@Override
		public void onSuccess(String reString) {
			Gson gson = new Gson();
			try {
				ThirdUrl thirdUrl = gson.fromJson(reString, ThirdUrl.class);
				if (thirdUrl != null && thirdUrl.url !=null) {
					ViewType.ThirdType thirdType = new ViewType.ThirdType();
					thirdType.third_url = thirdUrl.url;
					thirdType.title = title;
					Intent intent = new Intent(mActivity,
							WebviewActivity3.class);
					intent.putExtra("thirdType", thirdType + "");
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

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String reString) {
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<ThirdUrl>>() {
			}.getType();
			try {
				// Gson parses the response into a list of ThirdUrl; a JsonSyntaxException is only
				// printed, leaving items unchanged, and the loading layout is dismissed in either
				// case.
				items = gson.fromJson(reString, listType);
				if (items != null && items.size() > 0)
					setThird(items);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String error) {
			super.onFailure(error);
		}
	};

	private int[] icon = { R.drawable.air_ticket_ctrip,
			R.drawable.air_ticket_ly };

	/**
	 * Draws each provider as an icon and title, highlighting the entry whose check flag is set; it
	 * reads rows straight from the list it was given.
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

		/**
		 * Returns null and 0 here; the click listener in setThird indexes the shared list directly
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			viewHolder holder = null;
			// The viewHolder stored in the tag caches the child views of recycled rows so
			// findViewById runs only once per inflated row.
			if (view == null) {
				view = View.inflate(mContext, R.layout.list_item_flight_third3,
						null);
				holder = new viewHolder();
				holder.img_pin = (ImageView) view.findViewById(R.id.img_pin);
				holder.textType = (TextView) view.findViewById(R.id.textType);
				holder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
				holder.rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
				view.setTag(holder);
			} else {
				holder = (viewHolder) view.getTag();
			}
			ThirdUrl thirdUrl = list.get(position);
			// Each branch below sets size, colour and pin visibility again, because a recycled row
			// may still carry the style of a previously checked item.
			holder.textType.setTextSize(14);
			holder.textType.setText(thirdUrl.title);
			ImageLoaderUtil.setImage(holder.img_icon, thirdUrl.picture, 0);
			if (thirdUrl.isCheck()) {
				holder.textType.setTextSize(16);
				holder.textType.setTextColor(Color.parseColor("#333333"));
				holder.img_pin.setVisibility(View.VISIBLE);

			} else {
				holder.textType.setTextSize(14);
				holder.textType.setTextColor(Color.parseColor("#cbcbcb"));
				holder.img_pin.setVisibility(View.GONE);
			}

			return view;
		}

	}

	/**
	 * Holds the child views of one provider row; stored as the row's tag.
	 */
	public class viewHolder {
		ImageView img_icon;
		TextView textType;
		ImageView img_pin;
		RelativeLayout rl_main;

	}

	/**
	 * Moves the return date to the day after the given date and refreshes the return labels and
	 * levelDate.
	 */
	public void getSpecifiedDayAfter(String specifiedDayAfter) {

		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yy-MM-dd");
			// The pattern also reads four-digit years and one-digit fields, so "2024-5-3" parses
			// to 3 May 2024.
			date = simpleDateFormat.parse(specifiedDayAfter);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		c.setTime(date);
		int day = c.get(Calendar.DATE);
		// Calendar rolls over the month and year, so day 31 of January plus one becomes 1
		// February.
		c.set(Calendar.DATE, day + 1);
		String mDateTime2 = null;

		// Month and day are read after the increment, so they describe the new date.
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			mDateTime2 = "周日";
			break;
		case Calendar.MONDAY:
			mDateTime2 = "周一";
			break;
		case Calendar.TUESDAY:
			mDateTime2 = "周二";
			break;
		case Calendar.WEDNESDAY:
			mDateTime2 = "周三";
			break;
		case Calendar.THURSDAY:
			mDateTime2 = "周四";
			break;
		case Calendar.FRIDAY:
			mDateTime2 = "周五";
			break;
		case Calendar.SATURDAY:
			mDateTime2 = "周六";
			break;
		default:
			break;
		}
		// 月份要加1,才是正确的
		tv_back_month.setText((mMonth + 1) + "月");
		tv_back_day.setText(mDay + "");
		tv_back_week.setText(mDateTime2);

		// levelDate is stored zero-padded, for example "2024-02-01", unlike the unpadded strings
		// built from broadcast extras.
		levelDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

	}

	/**
	 * Unregisters the receiver registered in initbro, so it stops receiving picker broadcasts once
	 * the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(traBroadcastReceiver);
	}

}
