/*
 * Collects a one-way or return flight search: a departure and a destination city, an outbound date
 * and an optional return date, and which booking platform to use. The result is opened in
 * TicketWebviewActivity. City and date pickers are separate activities, and their choices come
 * back as broadcasts handled by the receiver built in initbro. That receiver shares toDate,
 * levelDate and the city fields with the click handlers in bindListener. onCreate must run
 * findView before bindListener and ensureUi, because both read the view fields. Each search is
 * also saved to a short history list in preferences, shown in a ViewPager, and tapping an entry
 * replays that search.
 */
package com.obsavo.app.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.SelectCityActivity2;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.calendar.CalendarActivity;
import com.obsavo.app.hotel.NewHotelSearchActivity;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.ThirdUrl;
import com.obsavo.app.type.hotelsearchBean;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.util.Validate;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.TicketWebviewActivity;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.ScrollListview;
import com.obsavo.app.widget.onReceiveLocationListener;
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
 * mApp, mContext, mActivity, showMessage and dismissLoadingLayout are not declared in this class;
 * they come from FLActivity.
 */
public class NewTicketSearchActivity extends FLActivity {

    private ImageButton btn_back;
    private TextView tv_birthland, tv_destination, tv_search;
    private TextView tv_exchange;
    private RelativeLayout rl_arrival_time; // 返程时间
    private RelativeLayout rl_departure; // 出发时间
    /**
     * City ids are swapped by the exchange button and replaced by the city broadcasts, but the
     * search intent sends the text shown in the labels rather than these ids.
     */
    String city_id_from = "BJS";
    String city_id_to = "SHA";
    String name_from = "北京"; //出发城市
    String name_to = "上海"; //目的地城市
    /**
     * Return date as "year-month-day"; an empty string means a one-way search. It is set by the
     * "time2" broadcast or getSpecifiedDayAfter and cleared by the delete button or by search when
     * no return month is shown.
     */
    String levelDate = "";
    String levelWeek = "";
    private ImageView imageBg;
    private RelativeLayout rl_delete; // 删除返程
    private RelativeLayout rl_back_data;
    private LinearLayout ll_third, ll_record;
    private ViewPager vp_record;
    private ImageView img_pre, img_next;
    private hotelsearchBean bean;

    private TextView tv_go_day, tv_go_month, tv_go_week;
    private TextView tv_back_day, tv_back_month, tv_back_week;
    private ImageView tv_delete; // 删除返程 
    private int[] icon = {R.drawable.air_ticket_ctrip, R.drawable.air_ticket_ly};
    private ScrollListview lv_third;

    /**
     * Outbound date string: today's date from Validate.timeToString4 at start, then rebuilt from
     * the "time" broadcast extras.
     */
    String toDate;
    String toWeek;
    private String intToDate; // 起始日期
    private String intLevelDate; // 返程日期 
    private String cid;
    private String sName;

    /**
     * Registered in initbro during onCreate and unregistered in onDestroy, so it lives exactly as
     * long as the activity.
     */
    private BroadcastReceiver traBroadcastReceiver;
    private String background_url;
    private CommonAdapter<ThirdUrl> adapter;

    private LayoutInflater mInflater;

    /**
     * Raw history list from preferences; each element's toString is parsed as JSON into a
     * hotelsearchBean when tapped.
     */
    private ArrayList listPrefence;
    /**
     * Moves the located city name onto the departure label; message what 100 is the only case
     * handled, and it is sent by callback3.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                String city = (String) msg.obj;
                tv_birthland.setText(city);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ticketsearch);
        findView();
        bindListener();
        ensureUi();
        initbro();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("机票搜索页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("机票搜索页");
    }

    /***
     * 根据定位获取当前城市
     */
    CallBack callback3 = new CallBack() {

        // Parses the reverse-geocoding reply and forwards currentCity.name through mHandler with
        // what 100. Any exception, including a null currentCity, is caught and printed, so the
        // departure label simply keeps its old text.
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();

            try {
                OpenCityType openCityType = gson.fromJson(result, OpenCityType.class);
                if (null != openCityType) {
                    OpenCityType.CurrentCity currentCity = openCityType.currentCity;
                    Message msg = mHandler.obtainMessage();
                    msg.what = 100;
                    msg.obj = currentCity.name;
                    mHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String error) {
            // A failed city lookup hides the loading layout and shows a location-failed message;
            // the departure label is left as it was.
            super.onFailure(error);
            dismissLoadingLayout();
            showMessage("定位失败");
        }
    };
    /***
     * 获取机票搜索类型数据
     */
    CallBack callback = new CallBack() {

        @Override
        public void onSuccess(String result) {
            // Parses the reply as a JSON array of ThirdUrl into items, which is also sent with
            // every search. setThird runs only for a non-empty list, and the loading layout is
            // dismissed whether parsing succeeded or threw.
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ThirdUrl>>() {
            }.getType();
            try {
                items = gson.fromJson(result, type);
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
            // On failure only the base handler runs, so no platform list is shown and thirdType
            // stays 0 and title stays null until a later success.
            super.onFailure(error);
        }
    };
    private ThirdUrl thirdUrl;
    private ImageView img_select;
    /**
     * Platform type and title of the checked list row; setThird seeds them from the first row and
     * row clicks overwrite them, and both are copied into the search intent.
     */
    private int thirdType;
    /**
     * Starts as an empty list so the "items" extra is a list even before the platform request
     * returns.
     */
    private ArrayList<ThirdUrl> items = new ArrayList<>();
    private TextView tv_title;
    private String title;

    @Override
    public void ensureUi() {
        // Shows today as the default outbound date, requests the platform list, restores both
        // cities from preferences (locating the user only when no departure city is stored), and
        // builds the history pager.
        toDate = Validate.timeToString4(System.currentTimeMillis()); //起始日期
        toWeek = Validate.getDay(toDate);
        // Calendar.MONTH is zero-based, hence the +1 below: in March month is 2 and the label
        // shows "3月".
        Calendar cal = Calendar.getInstance();
        // 获取月份
        int month = cal.get(Calendar.MONTH);
        // 获取日期
        int day = cal.get(Calendar.DATE);
        tv_go_day.setText(day + "");
        tv_go_month.setText((month + 1) + "月");
        tv_go_week.setText(toWeek);

        //请求机票搜索类型
        new Api(callback, mApp).flight_type();

        // A null preference is treated as never set, which is the only case that triggers
        // autoLocation.
        if (mApp.getPreference("local.obsavo.CITY_FROM") != null) { //判断出发城市是否为空
            name_from = mApp.getPreference("local.obsavo.CITY_FROM");
            tv_birthland.setText(name_from);
        } else {
            autoLocation();
        }
        if (mApp.getPreference("local.obsavo.CITY_TO") != null) { //判断目的地城市是否为空
            name_to = mApp.getPreference("local.obsavo.CITY_TO");
            tv_destination.setText(name_to);
        }
        listPrefence = mApp.getDataListPrefence("local.obsavo.LIST_HISTORY_TICKET_SEARCH");//获取缓存中保存的数据
        // A null or empty history hides the whole record section. With one entry the next arrow is
        // hidden, and with two or more it starts visible.
        if (listPrefence != null && listPrefence.size() > 0) {
            if (listPrefence.size() > 1) {
                img_next.setVisibility(View.VISIBLE);
            } else {
                img_next.setVisibility(View.GONE);
            }
            // Reuses the hotel search pager adapter; the argument 2 is passed as is to that
            // adapter.
            NewHotelSearchActivity.AdapterViewpager adapterViewpager = new NewHotelSearchActivity.AdapterViewpager(listPrefence, mContext, 2);
            vp_record.setAdapter(adapterViewpager);
            vp_record.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps the arrows in step with the page. With three entries, page 0 shows
                    // only next, page 1 shows both, and page 2 shows only prev. A single entry
                    // falls into the first branch because 0 equals size - 1.
                    if (position == (listPrefence.size() - 1)) {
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
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }
            });
            // Tells a tap from a swipe: ACTION_DOWN clears flage and records x, and a horizontal
            // move of more than 50 pixels sets flage to 1. ACTION_UP with flage still 0 counts as
            // a tap. Returning false leaves the pager free to handle the swipe itself.
            vp_record.setOnTouchListener(new View.OnTouchListener() {
                                             float oldx;
                                             int flage = 0;

                                             @Override
                                             public boolean onTouch(View v, MotionEvent event) {
                                                 switch (event.getAction()) {
                                                     case MotionEvent.ACTION_DOWN:
                                                         flage = 0;
                                                         oldx = event.getX();
                                                         break;
                                                     // 移动
                                                     case MotionEvent.ACTION_MOVE:
                                                         if (Math.abs(event.getX() - oldx) > 50) {
                                                             flage = 1;
                                                         }
                                                         break;

                                                     // 松开
                                                     case MotionEvent.ACTION_UP:
                                                         if (flage == 0) {
                                                             Gson gson = new Gson();
                                                             // Replays the current history page. The saved
                                                             // keyword "from-to" is split on "-", so "北京-上海"
                                                             // gives ss[0] "北京" and ss[1] "上海". A missing
                                                             // check_out becomes "" before Validate.str2Date, and
                                                             // the current thirdType and items are sent with a
                                                             // fixed title.
                                                             bean = gson.fromJson(listPrefence.get(vp_record.getCurrentItem()).toString(), hotelsearchBean.class);
                                                             String[] ss = bean.getKeyword().split("-");
                                                             Intent intent = new Intent(mActivity, TicketWebviewActivity.class);
                                                             intent.putExtra("title", "携程");
                                                             intent.putExtra("birthland", ss[0]);
                                                             intent.putExtra("destination", ss[1]);
                                                             intent.putExtra("checkin", Validate.str2Date(bean.getCheck_in()));
                                                             intent.putExtra("checkout", Validate.str2Date(bean.getCheck_out() == null ? "" : bean.getCheck_out()));
                                                             intent.putExtra("thirdType", thirdType + "");
                                                             intent.putExtra("items", items);
                                                             mActivity.startActivity(intent);
                                                         }
                                                         break;
                                                 }
                                                 return false;
                                             }
                                         }
            );
        } else {
            ll_record.setVisibility(View.GONE);
        }
    }

    /**
     * 注册广播
     */
    private void initbro() {
        // Handles the four picker actions. All of them share toDate, levelDate and the city fields
        // with the search handler.
        traBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("obsavo.city.select.time")) {
                    // The outbound date is rebuilt from the year, month and day extras. If a
                    // return date is shown and compare_date reports it as not after the new
                    // departure, the return date is moved to the day after departure by
                    // getSpecifiedDayAfter.
                    toDate = intent.getStringExtra("year") + "-" + intent.getStringExtra("month") + "-" + intent.getStringExtra("day");
                    toWeek = intent.getStringExtra("dayweek");
                    tv_go_day.setText(intent.getStringExtra("day"));
                    tv_go_month.setText(intent.getStringExtra("month") + "月");
                    tv_go_week.setText(intent.getStringExtra("dayweek"));
                    if (!TextUtils.isEmpty(tv_back_week.getText().toString()) && Validate.compare_date(levelDate, toDate) == 0) {
                        getSpecifiedDayAfter(toDate);
                    }

                } else if (intent.getAction().equals("obsavo.city.select.from")) {
                    // city_id_from and name_from are overwritten before the check. When the new
                    // name equals the destination label, only a message is shown and the stored
                    // preference and the label keep the old city.
                    String destination = tv_destination.getText().toString();
                    city_id_from = intent.getStringExtra("city_id");
                    name_from = intent.getStringExtra("name");
                    if (destination.equals(name_from)) {
                        showMessage("不能选择跟到达机场一样的城市");
                    } else {
                        mApp.setPreference("local.obsavo.CITY_FROM", name_from);
                        tv_birthland.setText(name_from);
                    }
                } else if (intent.getAction().equals("obsavo.city.select.to")) {
                    // Mirror of the departure case: the destination is rejected when it equals the
                    // current departure label, and only an accepted name is saved and shown.
                    String from = tv_birthland.getText().toString();
                    city_id_to = intent.getStringExtra("city_id");
                    name_to = intent.getStringExtra("name");
                    if (from.equals(name_to)) {
                        showMessage("不能选择跟到出发机场一样的城市");
                    } else {
                        mApp.setPreference("local.obsavo.CITY_TO", name_to);
                        tv_destination.setText(name_to);
                    }
                } else if (intent.getAction().equals("obsavo.city.select.time2")) {
                    // The candidate date goes into a local so that a rejected pick does not
                    // overwrite levelDate. An accepted one restyles the return labels from
                    // placeholder to date and shows the delete button and the return block.
                    String newLevelDate = intent.getStringExtra("year") + "-" + intent.getStringExtra("month") + "-" + intent.getStringExtra("day");
                    // compare_date returning 0 is treated as the return date not being later than
                    // departure. levelDate and the labels are then left unchanged.
                    if (Validate.compare_date(newLevelDate, toDate) == 0) {
                        showMessage("请选择比出发日期后的日子 ");
                    } else {
                        levelDate = newLevelDate;
                        tv_back_day.setTextSize(36);
                        tv_back_day.setTextColor(Color.parseColor("#000000"));
                        tv_back_day.setText(intent.getStringExtra("day"));
                        tv_back_month.setText(intent.getStringExtra("month") + "月");
                        tv_back_week.setText(intent.getStringExtra("dayweek"));
                        rl_delete.setVisibility(View.VISIBLE);
                        rl_back_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // These four actions must match the strings compared in onReceive; an action missing here
        // would never reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("obsavo.city.select.time");
        filter.addAction("obsavo.city.select.time2");
        filter.addAction("obsavo.city.select.from");
        filter.addAction("obsavo.city.select.to");
        registerReceiver(traBroadcastReceiver, filter);
    }

    /**
     * 自动定位
     */
    public void autoLocation() {
        // Requests a position, stores latitude and longitude as string preferences, then asks the
        // API for the matching city; the answer goes to callback3. Location errors are only
        // logged, so the departure label keeps its default.
        mApp.requestLocation(new onReceiveLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                LogUtils.e("got location:" + location.getLatitude() + " " + location.getLongitude());
                mApp.setPreference("local.obsavo.lat", location.getLatitude() + "");
                mApp.setPreference("local.obsavo.lng", location.getLongitude() + "");
                Api mApi = new Api(callback3, mApp);
                mApi.getGpsCity(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onReceiveError(int i) {
                LogUtils.e("onReceiveError=" + i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initbro. Because initbro runs once per onCreate, each
        // activity instance unregisters exactly the receiver it registered.
        unregisterReceiver(traBroadcastReceiver);
    }

    private void findView() {
        // Must run before bindListener and ensureUi, which call methods on these fields.
        this.btn_back = (ImageButton) this.findViewById(R.id.btn_return);
        this.tv_birthland = (TextView) this.findViewById(R.id.tv_Birthland);
        this.tv_destination = (TextView) this.findViewById(R.id.tv_destination);
        this.tv_exchange = (TextView) this.findViewById(R.id.tv_exchange);
        this.rl_departure = (RelativeLayout) this.findViewById(R.id.rl_departure);
        this.rl_arrival_time = (RelativeLayout) this.findViewById(R.id.rl_arrival_time);
        this.tv_search = (TextView) this.findViewById(R.id.tv_search);
        imageBg = (ImageView) this.findViewById(R.id.imageBg);
        ll_third = (LinearLayout) this.findViewById(R.id.ll_third);
        rl_back_data = (RelativeLayout) this.findViewById(R.id.rl_back_data);

        tv_go_day = (TextView) this.findViewById(R.id.tv_go_day);
        tv_go_month = (TextView) this.findViewById(R.id.tv_go_month);
        tv_go_week = (TextView) this.findViewById(R.id.tv_go_week);
        tv_back_day = (TextView) this.findViewById(R.id.tv_back_day);
        tv_back_month = (TextView) this.findViewById(R.id.tv_back_month);
        tv_back_week = (TextView) this.findViewById(R.id.tv_back_week);
        tv_delete = (ImageView) this.findViewById(R.id.tv_delete);
        lv_third = (ScrollListview) this.findViewById(R.id.lv_third);
        rl_delete = (RelativeLayout) this.findViewById(R.id.rl_delete);
        vp_record = (ViewPager) this.findViewById(R.id.vp_record);

        ll_record = (LinearLayout) this.findViewById(R.id.ll_record);
        img_pre = (ImageView) this.findViewById(R.id.img_pre);
        img_next = (ImageView) this.findViewById(R.id.img_next);
    }

    @Override
    public void bindListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });

        tv_birthland.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both city labels open SelectCityActivity2 with city_flag "from" or "to". The
                // choice returns as a broadcast, not as an activity result.
                Intent intent = new Intent(mContext, SelectCityActivity2.class);
                intent.putExtra("city_flag", "from");
                startActivity(intent);
            }

        });
        this.tv_destination.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, SelectCityActivity2.class);
                intent.putExtra("city_flag", "to");
                startActivity(intent);
            }
        });

        /**
         * 设置城市交换 的点击事件
         */
        tv_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Swaps the ids through cid and the names through sName, then exchanges the label
                // texts. Preferences are not updated here; search saves whatever the labels show.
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
        // 选择出发时间
        rl_departure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The departure picker is opened with no extras, and its choice returns through
                // the receiver.
                Intent intent = new Intent(mContext, CalendarActivity.class);
                startActivity(intent);
            }
        });

        // 选择返回时间
        rl_arrival_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return-date picker gets type 1, unlike the departure picker; the picked date
                // also comes back through the receiver.
                Intent intent = new Intent(mContext, CalendarActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        // 删除返程
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the "no return date" state. An empty tv_back_week is what the search
                // check and the "time" broadcast use to detect a one-way trip, and an empty
                // tv_back_month makes search clear levelDate. The placeholder text and style are
                // put back.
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

        // 搜索按钮
        this.tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Blocks a search only when a return date is shown and compare_date says it is not
                // after departure; per the rule used in onReceive, 0 means not later.
                if (!TextUtils.isEmpty(tv_back_week.getText().toString()) && levelDate != null && levelDate.length() > 0 && Validate.compare_date(levelDate, toDate) == 0) {
                    showMessage("返程日期选择错误");
                    return;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("出发地", tv_birthland.getText().toString());
                map.put("到达地", tv_destination.getText().toString());
                MobclickAgent.onEvent(mContext, "trafficactivity", map);
                // An empty return month label means one-way, so levelDate is forced to "" before
                // it is saved or sent.
                int length = tv_back_month.getText().length();
                if (length <= 0) {
                    levelDate = "";
                }

                // Whatever the labels show becomes the stored default cities for the next visit.
                mApp.setPreference("local.obsavo.CITY_FROM", tv_birthland.getText().toString());
                mApp.setPreference("local.obsavo.CITY_TO", tv_destination.getText().toString());
                String key = tv_birthland.getText().toString() + "-" + tv_destination.getText().toString();
                ArrayList list = mApp.getDataListPrefence("local.obsavo.LIST_HISTORY_TICKET_SEARCH");
                // History is compared only against its newest entry. A new entry is added when the
                // route key or the outbound date differs. The list is capped at three by removing
                // index 2 before inserting at 0, so [A, B, C] plus D becomes [D, A, B]. Repeating
                // the newest route and date leaves the list unchanged even if the return date
                // differs.
                if (list.size() > 0) {
                    Gson gson = new Gson();
                    hotelsearchBean bean = gson.fromJson(list.get(0).toString(), hotelsearchBean.class);
                    if (!key.equals(bean.getKeyword()) || !toDate.equals(bean.getCheck_in())) {
                        if (list.size() > 2) {
                            list.remove(2);
                        }
                        hotelsearchBean data = new hotelsearchBean();
                        data.setKeyword(key);
                        data.setCheck_in(toDate);
                        if (levelDate.length() > 0) {
                            data.setCheck_out(levelDate);
                        }
                        list.add(0, data);
                        mApp.setDataListPrefence("local.obsavo.LIST_HISTORY_TICKET_SEARCH", list);
                    }
                } else {
                    // An empty history always gets the new search as its first entry. check_out is
                    // set only when a return date exists.
                    hotelsearchBean data = new hotelsearchBean();
                    data.setKeyword(key);
                    data.setCheck_in(toDate);
                    if (levelDate.length() > 0) {
                        data.setCheck_out(levelDate);
                    }
                    list.add(0, data);
                    mApp.setDataListPrefence("local.obsavo.LIST_HISTORY_TICKET_SEARCH", list);
                }
                // The selected platform's title and thirdType go with the cities and both dates
                // converted by Validate.str2Date. A one-way search sends str2Date of "".
                Intent intent = new Intent(mActivity, TicketWebviewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("birthland", tv_birthland.getText().toString());
                intent.putExtra("destination", tv_destination.getText().toString());
                intent.putExtra("checkin", Validate.str2Date(toDate));
                intent.putExtra("checkout", Validate.str2Date(levelDate));
                intent.putExtra("thirdType", thirdType + "");
                intent.putExtra("items", items);
                mActivity.startActivity(intent);

            }
        });

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the pager by one page; the page listener hides this arrow on the last page
                // and the other arrow on the first.
                int current = vp_record.getCurrentItem();
                vp_record.setCurrentItem(current + 1);
            }
        });

        img_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current = vp_record.getCurrentItem();
                vp_record.setCurrentItem(current - 1);
            }
        });
    }

    /**
     * Rolls the return date to the day after specifiedDay and writes the labels and levelDate.
     * Setting DATE to day + 1 relies on Calendar's lenient overflow, so January 31 becomes day 32
     * and rolls to February 1. The result is formatted as yyyy-MM-dd.
     */
    public void getSpecifiedDayAfter(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day + 1);

        String dayAfter = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        // Month is read after the roll, so a month boundary updates the month label too, again
        // shifted by one for display.
        int month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        String dayWeek = null;
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the order of the
        // labels below.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                dayWeek = "周日";
                break;
            case 2:
                dayWeek = "周一";
                break;
            case 3:
                dayWeek = "周二";
                break;
            case 4:
                dayWeek = "周三";
                break;
            case 5:
                dayWeek = "周四";
                break;
            case 6:
                dayWeek = "周五";
                break;
            case 7:
                dayWeek = "周六";
                break;
        }
        tv_back_month.setText((month + 1) + "月");
        tv_back_day.setText(day + "");
        tv_back_week.setText(dayWeek);
        levelDate = dayAfter;
    }

    /**
     * 设置第三方平台列表
     */
    private void setThird(final ArrayList<ThirdUrl> bean) {
        // Only a null list is guarded here; the success callback already skips empty lists, which
        // the get(0) calls below rely on.
        if (bean == null) return;
        adapter = new CommonAdapter<ThirdUrl>(mContext, bean, R.layout.list_item_flight_third3) {

            @Override
            public void convert(ViewHolder helper, ThirdUrl item, int position) {
                // A checked row gets darker, larger text and a visible pin icon; the others get
                // lighter, smaller text with no pin.
                helper.setText(R.id.textType, item.title);
                // 设置网络图片
                helper.setImageUrl(R.id.img_icon, item.picture);
                if (item.isCheck()) {
                    helper.setTextColorAndSize(R.id.textType, Color.parseColor("#333333"), 16);
                    helper.setViewVisable(R.id.img_pin, true);
                } else {
                    helper.setTextColorAndSize(R.id.textType, Color.parseColor("#cbcbcb"), 14);
                    helper.setViewVisable(R.id.img_pin, false);
                }
            }
        };
        // The first platform is preselected, and its type and title become the defaults, so a
        // search without any row click uses it.
        bean.get(0).setCheck(true);
        lv_third.setAdapter(adapter);
        thirdType = bean.get(0).type;
        title = bean.get(0).title;
        lv_third.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the clicked row as checked and copies its title and type into the
                // search fields; notifyDataSetChanged then redraws every row's style.
                for (int i = 0; i < bean.size(); i++) {
                    if (i == position) {
                        bean.get(i).setCheck(true);
                    } else {
                        bean.get(i).setCheck(false);
                    }
                    title = bean.get(position).title;
                    thirdType = bean.get(position).type;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


}
