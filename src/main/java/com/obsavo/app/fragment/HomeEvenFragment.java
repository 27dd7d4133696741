/*
 * Runs the event-search home tab: the user picks a provider from a list, enters a keyword or fills
 * it from the current location, and picks a date through a calendar screen. The calendar screen
 * reports the chosen date back by broadcast. A search saves the keyword and date into a short
 * history kept in preferences, builds the provider's search URL, logs an analytics event and opens
 * it in a web view activity. Tapping a saved entry in the history pager repeats that search.
 * initView must run first: it looks up the views, attaches the listeners, registers the receiver
 * that onDestroyView removes, and sets the selected provider that search reads.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.calendar.CalendarActivity;
import com.obsavo.app.hotel.NewHotelSearchActivity;
import com.obsavo.app.type.ActivityType;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.hotelsearchBean;
import com.obsavo.app.util.Validate;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.EventWebviewActivity;
import com.obsavo.app.widget.ScrollListview;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Takes the provider list through a non-default constructor, which is why the fragment-constructor
 * lint check is suppressed. The list is held by reference, so setThird's check flags change the
 * caller's objects.
 */
@SuppressLint("ValidFragment")
public class HomeEvenFragment extends BaseFragment {
    private TextView tv_check_in_date, tv_check_in_week, tv_search;
    private EditText tv_keyword;
    private LinearLayout ll_locate, ll_record;
    private RelativeLayout rl_date;
    /**
     * toDate is the chosen check-in date as text, third_type is the code of the selected provider,
     * and title is that provider's title passed to the web view.
     */
    private String toDate, keyword, toWeek, title, third_type;
    /**
     * Raw list of saved history entries; each element's toString is JSON parsed into
     * hotelsearchBean.
     */
    private ArrayList listPrefence;
    private ViewPager vp_record;
    private ImageView img_pre, img_next;
    private CommonAdapter<ActivityType> commonAdapter;
    private ScrollListview lv_third;
    private ArrayList<ActivityType> type;

    public HomeEvenFragment(ArrayList<ActivityType> mList) {
        super();
        type = mList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_event;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        viewFind();
        bindListener();
        initBro();
        // History is stored under the same preference key that the search button writes to.
        listPrefence = mapp.getDataListPrefence("local.obsavo.LIST_HISTORY_EVENT_SEARCH");
        if (listPrefence != null && listPrefence.size() > 0) {
            // The next arrow only appears when there is a second page to move to.
            if (listPrefence.size() > 1) {
                img_next.setVisibility(View.VISIBLE);
            } else {
                img_next.setVisibility(View.GONE);
            }
            NewHotelSearchActivity.AdapterViewpager adapter = new NewHotelSearchActivity.AdapterViewpager(listPrefence, context, 3);
            vp_record.setAdapter(adapter);
            vp_record.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // Keeps the arrows in line with the page: the last page hides next, the first
                    // hides previous and middle pages show both. With one entry, page 0 is also
                    // the last page, so the first branch wins.
                    if (i == listPrefence.size() - 1) {
                        img_next.setVisibility(View.GONE);
                        img_pre.setVisibility(View.VISIBLE);
                    } else if (i == 0) {
                        img_next.setVisibility(View.VISIBLE);
                        img_pre.setVisibility(View.GONE);
                    } else {
                        img_next.setVisibility(View.VISIBLE);
                        img_pre.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {


                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Tells a tap from a swipe: oldx is the x position at touch-down, and flage becomes 1
            // once a move strays more than 50 pixels from it.
            vp_record.setOnTouchListener(new View.OnTouchListener() {

                float oldx;
                int flage = 0;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            flage = 0;
                            oldx = motionEvent.getX();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float x = motionEvent.getX();
                            if (Math.abs(x - oldx) > 50) {
                                flage = 1;
                            }
                            break;
                        case MotionEvent.ACTION_UP:

                            // A tap with no swipe reruns the current history entry. It keeps the
                            // stored check-in date only when Validate.compareDates accepts it,
                            // otherwise it uses today's date.
                            if (flage == 0) {
                                int curr;
                                curr = vp_record.getCurrentItem();
                                Gson gson = new Gson();
                                hotelsearchBean bean = gson.fromJson(listPrefence.get(curr).toString(), hotelsearchBean.class);
                                if (Validate.compareDates(bean.getCheck_in())) {
                                    search2(bean.getKeyword(), bean.getCheck_in());
                                } else {
                                    String time = Validate.timeToString4(System.currentTimeMillis());
                                    search2(bean.getKeyword(), time);
                                }
                            }
                            break;

                    }


                    // Returning false leaves the event to the ViewPager so swiping still changes
                    // pages.
                    return false;
                }
            });

        } else {
            ll_record.setVisibility(View.GONE);
        }
        Long timestamp = System.currentTimeMillis();
        // Defaults to today's date only when no date has been chosen yet.
        if (toDate == null || toDate.length() == 0) {
            toDate = Validate.timeToString4(timestamp);
            toWeek = Validate.getDay(toDate);
        }
        if (toDate != null && toDate.length() > 0) {
            // substring(5) drops the first five characters, which for a year-month-day string with
            // a four-digit year is the year and its dash.
            tv_check_in_date.setText(toDate.substring(5));
            tv_check_in_week.setText(toWeek);
        }
        // Restores the last searched keyword into the field.
        if (mapp.getPreference("local.obsavo.EVENT_SEARCH") != null) {
            keyword = mapp.getPreference("local.obsavo.EVENT_SEARCH");
            tv_keyword.setText(keyword);
        }
        // Runs last because it sets third_type and title from the first provider.
        setThird(type);
    }

    private void bindListener() {
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int curr = vp_record.getCurrentItem();
                // The ViewPager itself keeps the index within range, so the arrows need no bounds
                // check.
                vp_record.setCurrentItem(curr + 1);
            }
        });
        img_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int curr = vp_record.getCurrentItem();
                vp_record.setCurrentItem(curr - 1);
            }
        });
        ll_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading view shown here is dismissed by the location error handler or by the
                // city callback.
                showViewLoad();
                autoLocation();
            }
        });
        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(context, CalendarActivity.class);
                startActivity(intent1);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field falls back to the hint text. If the hint is still the default
                // prompt, nothing has been entered, so the click only shows a message.
                keyword = tv_keyword.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    keyword = tv_keyword.getHint().toString().trim();
                    if (keyword.equals("请输入目的地/游玩主题/关键词")) {
                        showMessage("请输入内容进行搜索");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(keyword) && keyword.length() > 0) {
                    mapp.setPreference("local.obsavo.EVENT_SEARCH", keyword);
                    ArrayList list = mapp.getDataListPrefence("local.obsavo.LIST_HISTORY_EVENT_SEARCH");
                    // Adds a history entry unless the keyword matches the newest entry and
                    // compareDates2 returns false for the chosen date against that entry's
                    // check-in.
                    if (list.size() > 0) {
                        Gson gson = new Gson();
                        hotelsearchBean bean = gson.fromJson(list.get(0).toString(), hotelsearchBean.class);
                        if (!keyword.equals(bean.getKeyword()) || Validate.compareDates2(toDate, bean.getCheck_in())) {
                            // Removing index 2 before inserting at the front keeps a three-entry
                            // list at three: [A,B,C] becomes [A,B] and then [N,A,B].
                            if (list.size() > 2) {
                                list.remove(2);
                            }
                            hotelsearchBean bean1 = new hotelsearchBean();
                            bean1.setKeyword(keyword);
                            bean1.setCheck_in(toDate);
                            list.add(0, bean1);
                            mapp.setDataListPrefence("local.obsavo.LIST_HISTORY_EVENT_SEARCH", list);
                        }
                    } else {
                        if (list.size() > 2) {
                            list.remove(2);
                        }
                        hotelsearchBean bean = new hotelsearchBean();
                        bean.setKeyword(keyword);
                        bean.setCheck_in(toDate);
                        list.add(0, bean);
                        mapp.setDataListPrefence("local.obsavo.LIST_HISTORY_EVENT_SEARCH", list);
                    }
                    search();
                } else {
                    showMessage("请输入搜索内容");
                }

            }
        });
    }

    private void viewFind() {
        tv_keyword = (EditText) findView(R.id.tv_keyword);
        ll_locate = (LinearLayout) findView(R.id.ll_locate);
        rl_date = (RelativeLayout) findView(R.id.rl_date);
        tv_check_in_date = (TextView) findView(R.id.tv_check_in_date);
        tv_check_in_week = (TextView) findView(R.id.tv_check_in_week);
        lv_third = (ScrollListview) findView(R.id.lv_third);
        tv_search = (TextView) findView(R.id.tv_search);
        ll_record = (LinearLayout) findView(R.id.ll_record);
        vp_record = (ViewPager) findView(R.id.vp_record);
        img_pre = (ImageView) findView(R.id.img_pre);
        img_next = (ImageView) findView(R.id.img_next);
    }

    /**
     * Listens for the date chosen on the calendar screen.
     */
    private void initBro() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("obsavo.city.select.time")) {
                    // toDate is built from the unpadded extras, so month 3 and day 7 give a
                    // month-day tail of 3-7. Only the label below gets zero padding.
                    toDate = intent.getStringExtra("year") + "-"
                            + intent.getStringExtra("month") + "-"
                            + intent.getStringExtra("day");
                    String dayweek = intent.getStringExtra("dayweek");
                    String month = intent.getStringExtra("month");
                    String day = intent.getStringExtra("day");
                    String month1 = month;
                    String day1 = day;
                    // Pads one-digit values for display, so "3" becomes "03" while "12" stays as
                    // it is.
                    if (Integer.parseInt(month) > 0 && Integer.parseInt(month) < 10) {
                        month1 = "0" + month;
                    }
                    if (Integer.parseInt(day) > 0 && Integer.parseInt(day) < 10) {
                        day1 = "0" + day;
                    }
                    tv_check_in_date.setText(month1 + "-" + day1);
                    tv_check_in_week.setText(dayweek);
                    // Switches the date labels to the darker colour once a date has been picked.
                    tv_check_in_date.setTextColor(Color.parseColor("#333333"));
                    tv_check_in_week.setTextColor(Color.parseColor("#333333"));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("obsavo.city.select.time");
        // Registered on the host activity, so onDestroyView must unregister this same receiver
        // object.
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    BroadcastReceiver broadcastReceiver;

    private void search() {
        String url = "";
        // Picks the URL template by provider code "1", "3", "16" or "4", with the keyword
        // URI-encoded. Any other code leaves the URL empty.
        if (third_type.equals("1")) {
            url = "http://m.ctrip.com/webapp/activity/dest/k-keyword-0?allianceid=26524&sid=467134&ouid=000401app-&target=activity&keyword="
                    + Uri.encode(keyword)
                    + "&dr="
                    + toDate;
        } else if (third_type.equals("3")) {
            url = "https://m.ly.com/guoneiyou/list/?dest=" + Uri.encode(keyword) + "&refid=48880358";
        } else if (third_type.equals("16")) {
            url = "https://www.getyourguide.com/zh/s/?q=" + Uri.encode(keyword) + "&date_from=" + toDate + "&customerSearch=1&partner_id=V41YDWF";
        } else if (third_type.equals("4")) {
            url = "http://touch.piao.qunar.com/touch/list_中国_" + Uri.encode(keyword) + ".html?region=中国&limitCondition=oneDayTour&pageSize=10&HDS_ID_100006";
        }

        // The analytics event carries the keyword and the check-in date.
        HashMap<String, String> params = new HashMap<>();
        params.put("出发地", keyword);
        params.put("到达地", toDate);
        MobclickAgent.onEvent(context, "eventsearch", params);
        // The web view gets the URL and also the provider type, keyword and date.
        Intent intent2 = new Intent(getActivity(), EventWebviewActivity.class);
        intent2.putExtra("title", title);
        intent2.putExtra("url", url);
        intent2.putExtra("type", third_type);
        intent2.putExtra("keyword", keyword);
        intent2.putExtra("checkin", toDate);
        getActivity().startActivity(intent2);
    }

    /**
     * Reruns a history entry with the given keyword and date, ignoring the selected provider, and
     * sends provider type "1".
     */
    private void search2(String key, String time) {
        third_type.equals("1");
        // history entries always open the ctrip search
        String url = "http://m.ctrip.com/webapp/activity/dest/k-keyword-0?allianceid=26524&sid=467134&ouid=000401app-&target=activity&keyword="
                + Uri.encode(key)
                + "&dr="
                + time;
        HashMap<String, String> params = new HashMap<>();
        params.put("出发地", key);
        params.put("到达地", time);
        MobclickAgent.onEvent(context, "eventsearch", params);
        Intent intent2 = new Intent(getActivity(), EventWebviewActivity.class);
        intent2.putExtra("title", title);
        intent2.putExtra("url", url);
        intent2.putExtra("type", "1");
        intent2.putExtra("keyword", key);
        intent2.putExtra("checkin", time);
        getActivity().startActivity(intent2);
    }

    /**
     * Message 100 carries a city name and writes it into the keyword field. The handler runs on
     * the looper of the thread that built the fragment, not on the network callback.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    String name = (String) msg.obj;
                    tv_keyword.setText(name);
            }
        }

        ;
    };

    /**
     * Saves the coordinates as strings in preferences and then asks the API for the matching city.
     * The result arrives in callback.
     */
    public void autoLocation() {
        mapp.requestLocation(new onReceiveLocationListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onReceiveLocation(BDLocation location) {
                mapp.setPreference("local.obsavo.lat", location.getLatitude() + "");
                mapp.setPreference("local.obsavo.lng", location.getLongitude() + "");
                Api api = new Api(callback, mapp);
                api.getGpsCity(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onReceiveError(int i) {
                // A location error ends the loading view started by the locate click.
                dismissViewLoad();
                showMessage("失败");
            }
        });
    }

    /**
     * Parses the city reply and passes the current city's name to mHandler rather than touching
     * the view here. Parse errors are only printed, so the keyword stays unchanged.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String json) {
            dismissViewLoad();
            Gson gson = new Gson();
            try {
                OpenCityType city = gson.fromJson(json, OpenCityType.class);
                if (city != null) {
                    OpenCityType.CurrentCity bean = city.currentCity;
                    Message msg = mHandler.obtainMessage();
                    msg.what = 100;
                    msg.obj = bean.name;
                    mHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onFailure(String error) {
            super.onFailure(error);
            dismissViewLoad();
            // Any API failure also ends the loading view and shows a failure message.
            showMessage("定位失败");
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in initBro, balancing that call for each created
        // view.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    ;

    /**
     * Does nothing on null. Otherwise the list needs at least one entry, because index 0 becomes
     * the default selection.
     */
    private void setThird(final ArrayList<ActivityType> bean) {
        if (bean == null) {
            return;
        }
        commonAdapter = new CommonAdapter<ActivityType>(context, bean, R.layout.list_item_flight_third3) {
            @Override
            public void convert(ViewHolder helper, ActivityType item, int position) {
                // The checked item is drawn darker at size 16 with the pin shown, and the others
                // lighter at size 14 without it.
                helper.setText(R.id.textType, item.getTitle());
                helper.setImageUrl(R.id.img_icon, item.getPicture());
                if (item.isCheck()) {
                    helper.setTextColorAndSize(R.id.textType, Color.parseColor("#333333"), 16);
                    helper.setViewVisable(R.id.img_pin, true);
                } else {
                    helper.setTextColorAndSize(R.id.textType, Color.parseColor("#cbcbcb"), 14);
                    helper.setViewVisable(R.id.img_pin, false);
                }
            }
        };
        bean.get(0).setCheck(true);
        lv_third.setAdapter(commonAdapter);
        third_type = bean.get(0).getType();
        title = bean.get(0).getTitle();
        lv_third.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Keeps exactly one item checked, and the clicked item's code and title become the
                // ones used by the next search.
                for (int i = 0; i < bean.size(); i++) {
                    if (i == position) {
                        bean.get(i).setCheck(true);
                    } else {
                        bean.get(i).setCheck(false);
                    }
                }
                third_type = bean.get(position).getType();
                title = bean.get(position).getTitle();
                // Redraws the list so the new check state appears.
                commonAdapter.notifyDataSetChanged();
            }
        });
    }
}
