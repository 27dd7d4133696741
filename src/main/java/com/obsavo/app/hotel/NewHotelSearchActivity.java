/*
 * Runs the hotel search screen, where a keyword, a check-in date, a check-out date and the night
 * count between them are kept in the fields keyword, toDate and levelDate. ensureUi fills these
 * with defaults, and later they are overwritten by broadcasts handled in initBro or by the GPS
 * city lookup. A search saves the keyword as a preference, puts a history entry at the front of a
 * list preference capped at three, and starts HotelListActivity with the keyword and both dates.
 * The same history list feeds a ViewPager whose tapped pages repeat an earlier search. onCreate
 * must call linkUiVar before bindListener and ensureUi because both use the looked-up views, and
 * the receiver registered last is unregistered in onDestroy.
 */
package com.obsavo.app.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.calendar.CalendarActivity;
import com.obsavo.app.calendar.DoubleCalendarActivity;
import com.obsavo.app.home.HomeSearchActivity;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.hotelsearchBean;
import com.obsavo.app.util.Validate;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NewHotelSearchActivity extends FLActivity{

    private ImageButton btn_back;
    private TextView tv_keyword;
    private LinearLayout ll_locate;//定位按钮

    private RelativeLayout rl_date;
    private LinearLayout ll_check_in;
    private TextView tv_check_in_date;
    private TextView tv_check_in_week;
    private LinearLayout ll_check_out;
    private TextView tv_check_out_date;
    private TextView tv_check_out_week;
    private TextView tv_count;
    private TextView tv_search;

    private LinearLayout ll_record;
    private ViewPager vp_record;
    private ImageView img_pre;
    private ImageView img_next;

    private ImageView img_left_top;
    private ImageView img_left_middle;
    private ImageView img_left_bottom;
    private ImageView img_mid_top;
    private ImageView img_mid_middle;
    private ImageView img_mid_bottom;
    private ImageView img_right_top;
    private ImageView img_right_middle;
    private ImageView img_right_bottom;

    /**
     * Check-out date as yyyy-MM-dd text, set by getSpecifiedDayAfter and by the time2 and time3
     * broadcasts; levelWeek holds the weekday label shown next to it.
     */
    private String levelDate;
    private String levelWeek;
    /**
     * Check-in date as yyyy-MM-dd text. ensureUi sets it to today when it is empty, and the time
     * and time3 broadcasts replace it.
     */
    private String toDate;
    private String toWeek;

    /**
     * Search keyword, taken from the saved preference in ensureUi and from the keyword view or its
     * hint when search is pressed.
     */
    private String keyword;

    /**
     * History list loaded once in ensureUi and read by the pager listeners. The search click loads
     * its own local list, so new entries do not show up here until the screen is rebuilt.
     */
    private ArrayList listPrefence;


    /**
     * Receives the date and keyword picks sent as broadcasts; it is created and registered in
     * initBro and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.navSetContentView(R.layout.activity_new_hotelsearch);
        linkUiVar();
        bindListener();
        ensureUi();
        // Registered after ensureUi has filled in the default dates, so the time2 branch, which
        // changes only the check-out date, can still find a check-in date in toDate.
        initBro();

    }
    private void initBro()
    {

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Check-in pick from a single calendar. The check-out date is reset to the
                // following day, so the stay becomes one night until a check-out date is picked.
                if (intent.getAction().equals("obsavo.city.select.time")) {
                    String month = intent.getStringExtra("month");
                    String day = intent.getStringExtra("day");
                    // Pads one-digit values so the date parses as yyyy-MM-dd and substring(5)
                    // gives MM-dd; "5" becomes "05", while "12" and "0" stay as they are. A
                    // missing or non-numeric extra makes parseInt throw NumberFormatException, and
                    // this receiver does not catch it.
                    if (Integer.parseInt(month) > 0 && Integer.parseInt(month) < 10) {
                        month = "0" + month;
                    }
                    if (Integer.parseInt(day) > 0 && Integer.parseInt(day) < 10) {
                        day = "0" + day;
                    }
                    // String concatenation never gives null here, so the following check only
                    // guards against an empty result. A missing extra is concatenated as the text
                    // "null".
                    toDate = intent.getStringExtra("year") + "-" + month + "-" + day;
                    toWeek = intent.getStringExtra("dayweek");
                    if(toDate!=null && toDate.length()>0)
                    {
                        tv_check_in_date.setText(toDate.substring(5));
                        tv_check_in_week.setText(toWeek);
                        // Writes levelDate and levelWeek through the field side effect, which is
                        // why the check-out views below read those fields straight after the call.
                        getSpecifiedDayAfter(toDate);
                        tv_check_out_date.setText(levelDate.substring(5));
                        tv_check_out_week.setText(levelWeek);
                    }


                    // 86,400,000 ms. The product fits in int range before it is widened to long.
                    long nd = 1000 * 24 * 60 * 60;//一天的毫秒数

                    //获得两个时间的毫秒时间差异
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        long from = simpleDateFormat.parse(toDate).getTime();
                        long to = simpleDateFormat.parse(levelDate).getTime();
                        // Nights are whole days between the two parsed midnights. Dates two days
                        // apart differ by 172,800,000 ms, and 172,800,000 / 86,400,000 gives 2.
                        // Integer division truncates, so an hour lost or gained at a
                        // daylight-saving change can shift the count by one.
                        int days = (int) ((to - from) / nd);

                        tv_count.setText("共 " + days + " 晚");
                    }catch (ParseException e)
                    {
                        e.printStackTrace();
                    }


                } else if (intent.getAction().equals("obsavo.city.select.time2")) {
                    String month = intent.getStringExtra("month");
                    String day = intent.getStringExtra("day");
                    if (Integer.parseInt(month) > 0 && Integer.parseInt(month) < 10) {
                        month = "0" + month;
                    }
                    if (Integer.parseInt(day) > 0 && Integer.parseInt(day) < 10) {
                        day = "0" + day;
                    }
                    levelDate = intent.getStringExtra("year") + "-" + month + "-" + day;
                    levelWeek = intent.getStringExtra("dayweek");
                    if(levelDate!=null && levelDate.length()>0)
                    {
                        tv_check_out_date.setText(levelDate.substring(5));
                        tv_check_out_week.setText(levelWeek);
                    }



                    long nd = 1000 * 24 * 60 * 60;//一天的毫秒数

                    //获得两个时间的毫秒时间差异
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        long from = simpleDateFormat.parse(toDate).getTime();
                        long to = simpleDateFormat.parse(levelDate).getTime();
                        int days = (int) ((to - from) / nd);

                        tv_count.setText("共 " + days + " 晚");
                    }catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                }else if(intent.getAction().equals("obsavo.city.selecthotel")){
                    String houtelName = intent.getStringExtra("keyword");
                    tv_keyword.setText(houtelName);
                }else if(intent.getAction().equals("obsavo.city.select.time3")){
                    String firstMonth = intent.getStringExtra("firstMonth");
                    String fistDay = intent.getStringExtra("firstDay");
                    String lastMonth = intent.getStringExtra("lastMonth");
                    String lastDay = intent.getStringExtra("lastDay");
                    if (Integer.parseInt(firstMonth) > 0 && Integer.parseInt(firstMonth) < 10) {
                        firstMonth = "0" + firstMonth;
                    }
                    if (Integer.parseInt(fistDay) > 0 && Integer.parseInt(fistDay) < 10) {
                        fistDay = "0" + fistDay;
                    }
                    if (Integer.parseInt(lastMonth) > 0 && Integer.parseInt(lastMonth) < 10) {
                        lastMonth = "0" + lastMonth;
                    }
                    if (Integer.parseInt(lastDay) > 0 && Integer.parseInt(lastDay) < 10) {
                        lastDay = "0" + lastDay;
                    }
                    toDate = intent.getStringExtra("firstYear") + "-" + firstMonth + "-" + fistDay;
                    toWeek = intent.getStringExtra("firstDayWeek");
                    if(toDate!=null && toDate.length()>0)
                    {
                        tv_check_in_date.setText(toDate.substring(5));
                        tv_check_in_week.setText(toWeek);
                    }
                    levelDate = intent.getStringExtra("lastYear") + "-" + lastMonth + "-" + lastDay;
                    levelWeek = intent.getStringExtra("lastDayWeek");
                    if(levelDate!=null && levelDate.length()>0)
                    {
                        tv_check_out_date.setText(levelDate.substring(5));
                        tv_check_out_week.setText(levelWeek);
                    }


                    long nd = 1000 * 24 * 60 * 60;//一天的毫秒数


                    //获得两个时间的毫秒时间差异
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        long from = simpleDateFormat.parse(toDate).getTime();
                        long to = simpleDateFormat.parse(levelDate).getTime();
                        int days = (int) ((to - from) / nd);

                        tv_count.setText("共 " + days + " 晚");
                    }catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Only these four actions reach onReceive; each one matches one branch of the if/else
        // chain above.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("obsavo.city.select.time");
        intentFilter.addAction("obsavo.city.select.time2");
        intentFilter.addAction("obsavo.city.select.time3");
        intentFilter.addAction("obsavo.city.selecthotel");
        registerReceiver(broadcastReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initBro. Without it the receiver would stay registered to
        // a destroyed activity and keep writing to its views.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void linkUiVar() {
        btn_back = (ImageButton)findViewById(R.id.btn_back);
        tv_keyword = (TextView)findViewById(R.id.tv_keyword);
        ll_locate = (LinearLayout)findViewById(R.id.ll_locate);
        rl_date = (RelativeLayout)findViewById(R.id.rl_date);
        ll_check_in = (LinearLayout)findViewById(R.id.ll_check_in);
        tv_check_in_date = (TextView)findViewById(R.id.tv_check_in_date);
        tv_check_in_week = (TextView)findViewById(R.id.tv_check_in_week);
        ll_check_out = (LinearLayout)findViewById(R.id.ll_check_out);
        tv_check_out_date = (TextView)findViewById(R.id.tv_check_out_date);
        tv_check_out_week = (TextView)findViewById(R.id.tv_check_out_week);
        tv_count = (TextView)findViewById(R.id.tv_count);
        tv_search = (TextView)findViewById(R.id.tv_search);
        ll_record = (LinearLayout)findViewById(R.id.ll_record);
        vp_record = (ViewPager)findViewById(R.id.vp_record);
        img_pre = (ImageView)findViewById(R.id.img_pre);
        img_next = (ImageView)findViewById(R.id.img_next);
        img_left_top = (ImageView)findViewById(R.id.img_left_top);
        img_left_middle = (ImageView)findViewById(R.id.img_left_middle);
        img_left_bottom = (ImageView)findViewById(R.id.img_left_bottom);
        img_mid_top = (ImageView)findViewById(R.id.img_mid_top);
        img_mid_middle = (ImageView)findViewById(R.id.img_mid_middle);
        img_mid_bottom = (ImageView)findViewById(R.id.img_mid_bottom);
        img_right_top = (ImageView)findViewById(R.id.img_right_top);
        img_right_middle = (ImageView)findViewById(R.id.img_right_middle);
        img_right_bottom = (ImageView)findViewById(R.id.img_right_bottom);
    }

    @Override
    public void bindListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the keyword search screen with type "1"; the chosen keyword comes back
                // through the selecthotel broadcast.
                Intent intent = new Intent(mContext, HomeSearchActivity.class);
                intent.putExtra("type","1");
                mActivity.startActivity(intent);
            }
        });
        ll_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading layout shown here is dismissed in the location error handler and in
                // both branches of callback.
                showLoadingLayout("正在定位");
                autoLocation();
            }
        });


        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = vp_record.getCurrentItem();
                // ViewPager clamps the requested index to the page range, so pressing next on the
                // last page or previous on the first does nothing.
                vp_record.setCurrentItem(index+1);
            }
        });
        img_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = vp_record.getCurrentItem();
                vp_record.setCurrentItem(index-1);
            }
        });

        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole date row opens the two-date calendar, which results in a time3
                // broadcast; the check-out block alone opens the single calendar with type 1.
                Intent intent = new Intent(mContext, DoubleCalendarActivity.class);
                mActivity.startActivity(intent);


            }
        });
        ll_check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CalendarActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword comes from the typed text if there is any, and otherwise from the
                // hint, which ensureUi sets to the last saved keyword.
                keyword = tv_keyword.getText().toString().trim();
                if(TextUtils.isEmpty(keyword))
                {
                    keyword = tv_keyword.getHint().toString().trim();
                    // If the hint still holds the placeholder prompt, no keyword has been saved or
                    // entered, so the search is refused.
                    if(keyword.equals("请输入城市/酒店名称"))
                    {
                        showMessage("请输入内容进行搜索");
                        return;
                    }

                }
                // Reached with a non-empty keyword in every case that did not return above, so the
                // else message below only shows when both text and hint are blank.
                if(!TextUtils.isEmpty(keyword) && keyword.length()>0)
                {
                    Intent intent = new Intent();
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("toDate", toDate);
                    intent.putExtra("levelDate",levelDate);
                    // Saved so that ensureUi can show it as the hint the next time this screen
                    // opens.
                    mApp.setPreference("local.obsavo.HOTEL_SEARCH", keyword);
                    intent.setClass(mContext, HotelListActivity.class);


                    // Each stored entry is parsed with Gson from its toString() into
                    // hotelsearchBean, so entries must produce bean JSON.
                    ArrayList listPrefence = mApp.getDataListPrefence("local.obsavo.LIST_HISTORY_HOTEL_SEARCH");
                    if (listPrefence.size() > 0) {
                        Object obj = listPrefence.get(0);
                        Gson gson = new Gson();
                        hotelsearchBean hotelsearchBean1 = gson.fromJson(obj.toString(), hotelsearchBean.class);
                        // Only the newest entry (index 0) is compared. A repeated keyword adds a
                        // new entry only when its check-in day differs from that entry's check-in
                        // day.
                        if (keyword.equals(hotelsearchBean1.getKeyword())) {
                            // compareDates2 returns false for the same day or for a parse failure,
                            // and then the history is left as it is.
                            if(!compareDates2(toDate,hotelsearchBean1.getCheck_in()))
                            {

                            }else{
                                // Dropping index 2 before inserting at 0 keeps a three-entry list
                                // at three: with entries A, B, C, removing C and adding N gives N,
                                // A, B.
                                if (listPrefence.size() > 2) {
                                    listPrefence.remove(2);
                                }
                                hotelsearchBean hotelsearchBean = new hotelsearchBean();
                                hotelsearchBean.setKeyword(keyword);
                                hotelsearchBean.setCheck_in(toDate);
                                hotelsearchBean.setCheck_out(levelDate);
                                // Newest first; the pager shows pages in this list order, so the
                                // latest search is page 0.
                                listPrefence.add(0, hotelsearchBean);
                                mApp.setDataListPrefence("local.obsavo.LIST_HISTORY_HOTEL_SEARCH", listPrefence);
                            }

                        } else {
                            if (listPrefence.size() > 2) {
                                listPrefence.remove(2);
                            }
                            hotelsearchBean hotelsearchBean = new hotelsearchBean();
                            hotelsearchBean.setKeyword(keyword);
                            hotelsearchBean.setCheck_in(toDate);
                            hotelsearchBean.setCheck_out(levelDate);
                            listPrefence.add(0, hotelsearchBean);
                            mApp.setDataListPrefence("local.obsavo.LIST_HISTORY_HOTEL_SEARCH", listPrefence);
                        }
                    } else {
                        // The list is empty in this branch, so the size check never removes
                        // anything and the new entry becomes the only one.
                        if (listPrefence.size() > 2) {
                            listPrefence.remove(2);
                        }
                        hotelsearchBean hotelsearchBean = new hotelsearchBean();
                        hotelsearchBean.setKeyword(keyword);
                        hotelsearchBean.setCheck_in(toDate);
                        hotelsearchBean.setCheck_out(levelDate);
                        listPrefence.add(0, hotelsearchBean);
                        mApp.setDataListPrefence("local.obsavo.LIST_HISTORY_HOTEL_SEARCH", listPrefence);
                    }

                    // Started after the history update on every branch, including the one where
                    // the history is left unchanged.
                    startActivity(intent);

                }else{
                    showMessage("请输入搜索内容");
                }
            }
        });

        // Each of the nine logo images opens NormalWebviewActivity with a fixed partner address in
        // the url extra; the logo images themselves are loaded at the end of ensureUi.
        img_left_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                intent.putExtra("url","http://m.ctrip.com/html5/?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID");
                startActivity(intent);
            }
        });
        img_mid_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                intent.putExtra("url","https://www.booking.com/index.zh-cn.html?aid=YOUR_AID");
                startActivity(intent);
            }
        });
        img_right_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                intent.putExtra("url","https://www.agoda.com/zh-cn/?cid=YOUR_CID");
                startActivity(intent);
            }
        });

        img_left_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                intent.putExtra("url","https://m.ly.com/?refid=YOUR_REFID");
                startActivity(intent);
            }
        });
        img_mid_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                intent.putExtra("url","https://x.elong.com/authorize/entry/YOUR_PARTNER_ID/?redirecturl=https%3A%2F%2Fm.elong.com%3Fref%3DYOUR_PARTNER_ID");
                startActivity(intent);
            }
        });
        img_right_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                intent.putExtra("url","https://union.lvmama.com/tnt_cps/cps/newRedirect2.do?source=YOUR_SOURCE_ID&lvmamakey=YOUR_KEY&isNew=new");
                startActivity(intent);
            }
        });
        // The bottom-left and bottom-right logos both pass through the same click-tracking address
        // and differ only in the encoded target in their url parameter.
        img_left_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                intent.putExtra("url","http://www.dpbolvw.net/click-YOUR_PID-YOUR_AD_ID?url=https%3A%2F%2Fwww.ihg.com%2Fhotels%2Fcn%2Fzh%2Freservation%3FnewRedirect%3Dtrue%26setPMCookies%3Dtrue%26srb_u%3D1");
                startActivity(intent);
            }
        });
        img_mid_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                intent.putExtra("url","https://u.jd.com/YOUR_LINK_ID");
                startActivity(intent);
            }
        });
        img_right_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                intent.putExtra("url","http://www.dpbolvw.net/click-YOUR_PID-YOUR_AD_ID?url=https%3A%2F%2Fwww.accorhotels.com%2Fchina%2Findex.zh.shtml");
                startActivity(intent);
            }
        });
    }

    @Override
    public void ensureUi() {
        // Hides the base activity's bar and removes the content margins so the layout fills the
        // screen.
        getbar().setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        getContent().setLayoutParams(params);
        // The saved keyword is shown as a hint rather than as text, so tv_search uses it only when
        // nothing is typed.
        if(mApp.getPreference("local.obsavo.HOTEL_SEARCH")!=null)
        {
            keyword = mApp.getPreference("local.obsavo.HOTEL_SEARCH");
            tv_keyword.setHint(keyword);
        }
        Long lm = System.currentTimeMillis();//当前时间的毫秒时间戳
        // On first display toDate is empty, so check-in defaults to today and getSpecifiedDayAfter
        // sets check-out to tomorrow, giving a count of 1.
        if(toDate ==null || toDate.length()==0)
        {
            toDate = Validate.timeToString4(lm);
            getSpecifiedDayAfter(toDate);
            toWeek = Validate.getDay(toDate);
        }
        if(toDate!=null && toDate.length()>0)
        {
            tv_check_in_date.setText(toDate.substring(5));
            tv_check_in_week.setText(toWeek);
        }
        if(levelDate!=null && levelDate.length()>0)
        {
            tv_check_out_date.setText(levelDate.substring(5));
            tv_check_out_week.setText(levelWeek);
        }

        // Same night count as in the receiver, computed here for the default or current dates.
        long nd = 1000 * 24 * 60 * 60;//一天的毫秒数

        //获得两个时间的毫秒时间差异
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long from = simpleDateFormat.parse(toDate).getTime();
            long to = simpleDateFormat.parse(levelDate).getTime();
            int days = (int) ((to - from) / nd);

            tv_count.setText("共 " + days + " 晚");
        }catch (ParseException e)
        {
            e.printStackTrace();
        }

        // The pager and both arrows are only set up when history exists; otherwise the whole
        // history block is hidden.
        listPrefence = mApp.getDataListPrefence("local.obsavo.LIST_HISTORY_HOTEL_SEARCH");
        if(listPrefence!=null && listPrefence.size()>0)
        {
            // With a single entry there is nowhere to page to, so the next arrow stays hidden.
            if(listPrefence.size()>1)
            {
                img_next.setVisibility(View.VISIBLE);
            }else
            {
                img_next.setVisibility(View.GONE);
            }
            // Type 1 selects the hotel icon for each page.
            AdapterViewpager adapterViewpager = new AdapterViewpager(listPrefence,mContext,1);
            vp_record.setAdapter(adapterViewpager);
            vp_record.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The last page hides next, the first hides previous, and middle pages show
                    // both. The check for the last page comes first, so with one page only that
                    // branch could apply.
                    if(i==listPrefence.size()-1)
                    {
                        img_next.setVisibility(View.GONE);
                        img_pre.setVisibility(View.VISIBLE);
                    }else if(i==0)
                    {
                        img_next.setVisibility(View.VISIBLE);
                        img_pre.setVisibility(View.GONE);
                    }else{
                        img_next.setVisibility(View.VISIBLE);
                        img_pre.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            vp_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The touch listener tells a tap from a swipe: ACTION_DOWN records x and clears the
            // flag, a move of more than 50 px sets it, and ACTION_UP with the flag still clear
            // counts as a tap on the current page.
            vp_record.setOnTouchListener(new View.OnTouchListener() {
                private float oldx;
                int flage = 0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs(event.getX() - oldx) > 50) {
                                flage = 1;
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            flage = 0;
                            oldx = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (flage == 0) {
                                int index  = vp_record.getCurrentItem();
                                Gson gson = new Gson();
                                hotelsearchBean hotelsearchBean1 = gson.fromJson(listPrefence.get(index).toString(), hotelsearchBean.class);
                                Intent intent = new Intent();
                                intent.putExtra("keyword",hotelsearchBean1.getKeyword());
                                // Past dates are dropped. If the stored check-in is before today,
                                // the list screen gets only the keyword and no date extras.
                                if(compareDates(hotelsearchBean1.getCheck_in()))
                                {
                                    intent.putExtra("toDate",hotelsearchBean1.getCheck_in());
                                    intent.putExtra("levelDate",hotelsearchBean1.getCheck_out());
                                }
                                intent.setClass(mContext,HotelListActivity.class);
                                startActivity(intent);

                            }
                            break;
                    }
                    // Returning false leaves the event to the ViewPager, so swiping still changes
                    // pages after this listener has looked at it.
                    return false;
                }
            });
        }else{
            // With no history at all the record block is hidden, and no pager listeners are
            // attached.
            ll_record.setVisibility(View.GONE);
        }





        // Logo addresses come from string resources. fit() delays loading until the ImageView has
        // been measured, and error() shows the default drawable if a load fails.
        Picasso.with(this)
                .load(getString(R.string.xc))
                .error(R.drawable.default_bg100x100)
                .fit().centerCrop().into(img_left_top);
        Picasso.with(this)
                .load(getString(R.string.tongc))
                .error(R.drawable.default_bg100x100)
                .fit().centerCrop().into(img_left_middle);
        Picasso.with(this)
                .load(getString(R.string.ihg))
                .error(R.drawable.default_bg100x100)
                .fit().centerCrop().into(img_left_bottom);
        Picasso.with(this)
                .load(getString(R.string.booking))
                .error(R.drawable.default_bg100x100)
                .fit().centerCrop().into(img_mid_top);
        Picasso.with(this)
                .load(getString(R.string.yil))
                .error(R.drawable.default_bg100x100)
                .fit().centerCrop().into(img_mid_middle);
        Picasso.with(this)
                .load(getString(R.string.jd))
                .error(R.drawable.default_bg100x100)
                .fit().centerCrop().into(img_mid_bottom);
        Picasso.with(this)
                .load(getString(R.string.agoda))
                .error(R.drawable.default_bg100x100)
                .fit().centerCrop().into(img_right_top);
        Picasso.with(this)
                .load(getString(R.string.lvama))
                .error(R.drawable.default_bg100x100)
                .fit().centerCrop().into(img_right_middle);
        Picasso.with(this)
                .load(getString(R.string.acc))
                .error(R.drawable.default_bg100x100)
                .fit().centerCrop().into(img_right_bottom);
    }
    /**
     * Created with the activity on the main thread, so messages posted from callback update
     * tv_keyword on that thread. What 100 carries the city name as a String.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg){
            if(msg.what==100){
                String city_name=(String)msg.obj;
                tv_keyword.setText(city_name);
            }
        }
    };
    /**
     *
     * @param messageDate
     * @return true = 相差天数不小于零  false 是小于零天
     */
    private boolean compareDates(String messageDate){
        // Returns true when the date is today or later. The difference is the parsed midnight
        // minus the current time, and truncating division rounds it toward zero: today gives a
        // fraction of a negative day, so 0 and true; yesterday gives -1 and false. A parse failure
        // returns false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long nd = 1000*24*60*60;//一天的毫秒数
        long diff = 0;
        long day;
        try {
            Date nowDate = new Date();
            long from = simpleDateFormat.parse(messageDate).getTime(); //记录中的日期
            long to = nowDate.getTime();//系统当前时间
            diff = from - to;
            day = diff / nd; //计算差多少天
        }catch (java.text.ParseException e) {
            e.printStackTrace();
            return false;
        }
        if(day>=0)
        {
            return true;
        }else{
            return false;
        }

    }
    /**
     * Returns true when the two yyyy-MM-dd dates are on different days. Equal days give diff 0,
     * and any whole-day gap gives a non-zero quotient. A parse failure returns false, which the
     * search click treats like the same day.
     */
    private boolean compareDates2(String nowDate,String messageDate){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long nd = 1000*24*60*60;//一天的毫秒数
        long diff = 0;
        long day;
        try {
            long from = simpleDateFormat.parse(nowDate).getTime(); //本次入住日期
            long to = simpleDateFormat.parse(messageDate).getTime();//记录中的入住日期
            diff = from - to;
            day = diff / nd; //计算差多少天
        }catch (java.text.ParseException e) {
            e.printStackTrace();
            return false;
        }
        // day is a whole number of days; the int cast only matters for gaps of more than about
        // 2^31 days.
        if((int) day != 0)
        {
            return true;
        }else{
            return false;
        }

    }
    /**
     * Saves latitude and longitude as strings under local.obsavo.lat and local.obsavo.lng, then asks
     * the server for the city. The reply goes to callback.
     */
    public void autoLocation(){

        // Each fix is stored before the lookup, and any code that reads the lat/lng preferences
        // gets the newest values even if the city lookup then fails.
        mApp.requestLocation(new onReceiveLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Concatenating with "" stores the doubles as decimal text in the preferences.
                mApp.setPreference("local.obsavo.lat", location.getLatitude() + "");
                mApp.setPreference("local.obsavo.lng", location.getLongitude() + "");
                new Api(callback, mApp).getGpsCity(location.getLatitude(), location.getLongitude());

            }

            @Override
            public void onReceiveError(int error) {
                dismissLoadingLayout();
                showMessage("定位失败");
            }
        });
    }
    /**
     * Handles the GPS city reply. The parsed city name goes to mHandler rather than straight to
     * the view.
     */
    CallBack callback = new CallBack(){
        @Override
        public void onSuccess(String results) {
            // Dismissed before parsing, so the loading layout goes away even when the reply cannot
            // be parsed.
            dismissLoadingLayout();
            Gson gson = new Gson();
            try {
                OpenCityType jb  = gson.fromJson(results, OpenCityType.class);
                if(jb!=null){
                    // A reply without currentCity causes a NullPointerException on city.name, and
                    // the catch below swallows it, so the keyword text stays unchanged.
                    OpenCityType.CurrentCity city = jb.currentCity;
                    Message msg  = mHandler.obtainMessage();
                    msg.what = 100;
                    msg.obj = city.name;
                    mHandler.sendMessage(msg);

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String t) {
            super.onFailure(t);
            // Calls the base handling first, then clears the loading layout and shows the location
            // failure message, the same as a failed location request.
            dismissLoadingLayout();
            showMessage("定位失败");
        }
    };
    /**
     * Works out the day after specifiedDay and stores it in levelDate and levelWeek instead of
     * returning it. Callers read those fields straight afterwards.
     */
    public void getSpecifiedDayAfter(String specifiedDay){
        Calendar c = Calendar.getInstance();
        Date date=null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day=c.get(Calendar.DATE);
        // The Calendar is lenient, so day+1 past the end of a month rolls over: the 31st of a
        // 31-day month becomes the 1st of the next month, and the 31st of December moves into the
        // next year.
        c.set(Calendar.DATE,day+1);

        String dayAfter=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        levelDate = dayAfter;
        levelWeek = Validate.getDay(dayAfter);
    }
    /**
     * Static pager adapter that shows history entries as pages; type chooses the icon and mList
     * holds the same entries as the history preference.
     */
    public static class AdapterViewpager extends PagerAdapter{
        private ArrayList<View> viewList = new ArrayList<>();
        private Context mContext;
        private ArrayList mList;
        private int  type;

        public AdapterViewpager(ArrayList list,Context context,int type1){
            this.mList=list;
            this.mContext=context;
            this.type = type1;
        }

        @Override
        public int getCount() { return mList.size();}

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page View itself as the key object, so a plain identity
            // check is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates and appends one view for every entry in mList, and the view
            // returned is the one at viewList.get(position).
            for(int i=0;i<mList.size();i++) {
                View bindView = View.inflate(mContext, R.layout.vp_content, null);
                TextView tv_name = (TextView)bindView.findViewById(R.id.tv_name);
                TextView tv_date = (TextView)bindView.findViewById(R.id.tv_date);
                ImageView img_icon = (ImageView)bindView.findViewById(R.id.img_icon);
                hotelsearchBean search = new Gson().fromJson(mList.get(i).toString(), hotelsearchBean.class);
                tv_name.setText(search.getKeyword());
                // The displayed form has no leading zeros, so month 5 day 3 appears as 5月3日 after
                // the year.
                DateFormat dateF=new SimpleDateFormat("yyyy年M月d日");
                // 记录中的日期按 yyyy-MM-dd 保存
                DateFormat dateSource=new SimpleDateFormat("yyyy-MM-dd");
                // Entries without a check-out show only the check-in date. If parsing fails,
                // tv_date keeps its layout text.
                if(search.getCheck_out()!=null)
                {
                    try {
                        Date d1=dateSource.parse(search.getCheck_in());
                        Date d2=dateSource.parse(search.getCheck_out());
                        tv_date.setText(dateF.format(d1) + "  -  " + dateF.format(d2));
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        Date d1=dateSource.parse(search.getCheck_in());
                        tv_date.setText(""+dateF.format(d1));
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                // 1 gives the hotel icon and 2 and 3 give the other two icons; any other value
                // leaves the icon from the layout.
                switch (type)
                {
                    case 1:
                        img_icon.setImageResource(R.drawable.hotle_02);
                        break;
                    case 2:
                        img_icon.setImageResource(R.drawable.air_icon02);
                        break;
                    case 3:
                        img_icon.setImageResource(R.drawable.play_icon02);
                        break;
                }
                viewList.add(bindView);
            }

            // The view is added to the container here and removed by position in destroyItem, so
            // both calls must index the same viewList.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the container; it stays in viewList.
            container.removeView(viewList.get(position));
        }


    }

}
