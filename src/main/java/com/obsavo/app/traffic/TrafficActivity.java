/*
 * Shows a search form for a trip between two cities, with a departure date, an optional return
 * date and a choice of provider loaded from the server. On creation it binds views, sets
 * listeners, fills defaults (today's date and saved city names), requests the provider list, and
 * registers a receiver that picker screens use to send back chosen cities and dates. The chosen
 * values live in shared fields (city ids and names, toDate, levelDate, thirdUrl). The submit
 * button reads these fields to ask the server for a provider URL, which then opens in a web view.
 * The receiver is registered in onCreate and unregistered in onDestroy, so the two calls must stay
 * paired.
 */
package com.obsavo.app.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.SelectCityActivity2;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.api.Api;
import com.obsavo.app.calendar.CalendarActivity;
import com.obsavo.app.type.ThirdUrl;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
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

/*
 * 交通页面
 */
public class TrafficActivity extends FLActivity{
    TextView textTime;
    TextView textFrom;
    TextView textTo;
    TextView textLevelDate;
    TextView textDate;
    TextView textLevelTime;
    LinearLayout llayoutFrom;
    LinearLayout llayoutTo;
    Button btnSub;
    ScrollView mScrollView;
    ImageView imageExchange;
    /**
     * Temporary holder for the departure name while the exchange listener swaps the two cities.
     */
    String sName;
    private RelativeLayout rl_main;
    private ImageView imageBg;
    private ImageButton btnBack;
    ImageButton btnType;
    TextView textType;
    LinearLayout llayoutThird;
    /**
     * Check button of the provider row now selected; setSelect hides it before showing the new
     * one, so only one row shows a check.
     */
    Button selectBtn;
    /**
     * Image URL passed in by the launching intent under "background"; ensureUi loads it only when
     * it is non-empty.
     */
    private String background_url;

    /**
     * Receives city and date choices from picker screens; initbro creates and registers it.
     */
    BroadcastReceiver traBroadcastReceiver;
    /**
     * Departure date as year-month-day text, set from Validate.timeToString4 at start or from
     * picker extras; it is sent to the server and compared against levelDate on submit.
     */
    String toDate;
    String toWeek;
    /**
     * Scratch slot for the id swap in the exchange listener.
     */
    String cid;
    TextView textCancal;
    ImageView imageCancel;
    /**
     * Default route ids and names, used until a broadcast or a saved preference replaces them;
     * only the names are written to preferences, so the ids live in memory alone.
     */
    String city_id_from = "BJS";
    String city_id_to = "SHA";
    String name_from = "北京";
    String name_to = "上海";
    /**
     * Return date and weekday; an empty string means a one-way search, and submit then skips the
     * date check.
     */
    String levelDate = "";
    String levelWeek = "";
    /**
     * Provider now chosen in the list; submit stops after the analytics event while this is null.
     */
    ThirdUrl thirdUrl;
    LayoutInflater mInflater;
    ArrayList<ThirdUrl> items = new ArrayList<ThirdUrl>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_search);
        // setThird2 uses this inflater to build one row per provider.
        mInflater = (LayoutInflater) mActivity.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        background_url=getIntent().getStringExtra("background");
        // Views must be bound before listeners and defaults touch them.
        linkUiVar();
        bindListener();
        ensureUi();
        // Registered last, so broadcasts sent before this point are not received.
        initbro();
    }

    private void initbro(){
        traBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action string here must match one of the four added to the filter below;
                // any other action is ignored. Year Y, month M and day D extras become "Y-M-D"
                // with no padding added here.
                if(intent.getAction().equals("obsavo.city.select.time")){
                    toDate = intent.getStringExtra("year")+"-"+intent.getStringExtra("month")+"-"
                            +intent.getStringExtra("day");
                    toWeek = intent.getStringExtra("dayweek");
                    textTime.setText(toDate);
                    textDate.setText(toWeek);
                }else if(intent.getAction().equals("obsavo.city.select.from")){
                    city_id_from = intent.getStringExtra("city_id");
                    name_from= intent.getStringExtra("name");
                    // Saving the name lets ensureUi restore it on the next launch.
                    mApp.setPreference("local.obsavo.CITY_FROM",name_from);
                    textFrom.setText(name_from);
                }else if(intent.getAction().equals("obsavo.city.select.to")){
                    city_id_to = intent.getStringExtra("city_id");
                    name_to= intent.getStringExtra("name");
                    mApp.setPreference("local.obsavo.CITY_TO",name_to);
                    textTo.setText(name_to);
                }else if(intent.getAction().equals("obsavo.city.select.time2")){
                    levelDate = intent.getStringExtra("year")+"-"+intent.getStringExtra("month")+"-"
                            +intent.getStringExtra("day");
                    levelWeek = intent.getStringExtra("dayweek");
                    textLevelDate.setText(levelWeek);
                    textLevelTime.setText(levelDate);
                    textLevelDate.setVisibility(View.VISIBLE);
                    textCancal.setVisibility(View.GONE);
                    imageCancel.setVisibility(View.VISIBLE);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initbro; without this it would outlive the activity.
        unregisterReceiver(traBroadcastReceiver);
    }

    @Override
    public void linkUiVar() {
        mScrollView = (ScrollView)this.findViewById(R.id.mScrollView);
        llayoutFrom = (LinearLayout)this.findViewById(R.id.llayoutFrom);
        llayoutTo = (LinearLayout)this.findViewById(R.id.llayoutTo);
        textCancal = (TextView)this.findViewById(R.id.textCancal);
        btnSub = (Button)this.findViewById(R.id.btnSub);
        imageExchange = (ImageView)this.findViewById(R.id.imageExchange);
        textTime = (TextView)this.findViewById(R.id.textTime);
        textFrom = (TextView)this.findViewById(R.id.textFrom);
        textTo = (TextView)this.findViewById(R.id.textTo);
        textLevelDate = (TextView)this.findViewById(R.id.textLevelDate);
        textDate = (TextView)this.findViewById(R.id.textDate);
        textLevelTime = (TextView)this.findViewById(R.id.textLevelTime);
        rl_main = (RelativeLayout)this.findViewById(R.id.rl_main);
        imageBg = (ImageView)this.findViewById(R.id.imageBg);
        btnBack = (ImageButton)this.findViewById(R.id.btnBack);
        btnType = (ImageButton)this.findViewById(R.id.btnType);
        textType = (TextView)this.findViewById(R.id.textType);
        llayoutThird = (LinearLayout)this.findViewById(R.id.llayoutThird);
        imageCancel = (ImageView)this.findViewById(R.id.imageCancel);
    }

    @Override
    public void bindListener() {
        // Both clear controls reset the return date to empty, which makes the search one-way, and
        // restore the placeholder label.
        imageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelDate = "";
                levelWeek = "";
                textLevelTime.setText("返程日期");
                textLevelDate.setText("");
                textLevelDate.setVisibility(View.GONE);
                textCancal.setVisibility(View.GONE);
                imageCancel.setVisibility(View.GONE);
            }
        });
        textCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelDate = "";
                levelWeek = "";
                textLevelTime.setText("返程日期");
                textLevelDate.setText("");
                textLevelDate.setVisibility(View.GONE);
                textCancal.setVisibility(View.GONE);
                imageCancel.setVisibility(View.GONE);
            }
        });
        // Both date rows open CalendarActivity, and the return row adds extra "type" = 1.
        // startActivity returns nothing, so the chosen date comes back only through the broadcast
        // actions handled in initbro.
        llayoutFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CalendarActivity.class);
                startActivity(intent);
            }
        });
        llayoutTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CalendarActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        textFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City pickers get "city_flag" as "from" or "to", which pairs with the from and to
                // broadcast actions.
                Intent intent = new Intent(mContext, SelectCityActivity2.class);
                intent.putExtra("city_flag", "from");
                startActivity(intent);
            }
        });

        textTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectCityActivity2.class);
                intent.putExtra("city_flag", "to");
                startActivity(intent);
            }
        });
        imageExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the ids through cid and the names through sName; textTo is read before it
                // is overwritten on the last line. Example: from A, to B gives textFrom B,
                // name_from B, name_to A, textTo A.
                cid = city_id_from;
                city_id_from = city_id_to;
                city_id_to = cid;
                sName = textFrom.getText().toString();
                textFrom.setText(textTo.getText().toString());
                name_from = textTo.getText().toString();
                name_to = sName;
                textTo.setText(sName);
            }
        });
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return date is checked only when set. The comparison is on the text, which
                // matches calendar order when both dates share the same fixed-width year-month-day
                // layout.
                if(levelDate!=null&&levelDate.length()>0){
                    if(levelDate.compareTo(toDate)<0){
                        showMessage("返程日期选择错误");
                        return;
                    }
                }
                // The analytics event is logged before the provider check, so it fires even when
                // no provider is selected.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("出发地", name_from);
                map.put("到达地", name_to);
                MobclickAgent.onEvent(mContext, "trafficactivity", map);
                if(thirdUrl==null){
                    return;
                }
                // callback2 handles the reply; levelDate is sent as an empty string for a one-way
                // search.
                Api api = new Api(callback2, mApp);
                api.flight_url(thirdUrl.type, name_from, name_to, toDate, levelDate);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void ensureUi() {
        // Defaults the departure date to today, with its weekday from Validate.getDay.
        Long time = System.currentTimeMillis();
        toDate = Validate.timeToString4(time);
        toWeek=Validate.getDay(toDate);
        textTime.setText(toDate);
        textDate.setText(toWeek);
        // The form stays hidden until callback reports either outcome; both paths show it again
        // and dismiss the loading layout.
        mScrollView.setVisibility(View.GONE);
        showLoadingLayout("努力加载中...");
        Api api = new Api(callback, mApp);
        api.flight_type();
        if(!TextUtils.isEmpty(background_url)){
            ImageLoaderUtil.setImage(imageBg, background_url, 0);

        }
        // Only null is checked, so a saved empty name would still replace the default.
        if(mApp.getPreference("local.obsavo.CITY_FROM")!=null){
            name_from = mApp.getPreference("local.obsavo.CITY_FROM");
            textFrom.setText(name_from);
        }
        if(mApp.getPreference("local.obsavo.CITY_TO")!=null){
            name_to = mApp.getPreference("local.obsavo.CITY_TO");
            textTo.setText(name_to);
        }
    }
    CallBack callback2 = new CallBack() {
        @Override
        public void onSuccess(String data) {
            Gson gsonp = new Gson();
            try {
                ThirdUrl thirdUrl = gsonp.fromJson(data,ThirdUrl.class);
                if(thirdUrl!=null&&thirdUrl.url!=null){
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("url", thirdUrl.url);
                    intent.putExtra("type", 4);
                    mActivity.startActivity(intent);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            dismissLoadingLayout();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            showMessage(message);

            dismissLoadingLayout();
        }
    };
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String data) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ThirdUrl>>() {}.getType();
            try {
                // The parsed list replaces items. A null or empty result leaves the provider rows
                // as they were.
                items = gson.fromJson(data, type);
                if(items!=null&&items.size()>0){
                    setThird2(items);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            mScrollView.setVisibility(View.VISIBLE);
            dismissLoadingLayout();
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            showMessage(message);
            mScrollView.setVisibility(View.VISIBLE);
            dismissLoadingLayout();
        }
    };

    /**
     * Rebuilds the provider rows from scratch: each item gets an inflated row with its title and
     * icon, and tapping the row selects it. The first row is selected automatically, so thirdUrl
     * is set as soon as any provider loads. The copies index and btnSelect are final so the
     * listener can capture them.
     */
    private void setThird2(ArrayList<ThirdUrl> items){
        llayoutThird.removeAllViews();
        for (int i=0;i<items.size();i++){
            final Button btnSelect;
            View view = mInflater.inflate(R.layout.list_item_flight_third2, null);
            TextView textType = (TextView)view.findViewById(R.id.textType);
            btnSelect = (Button)view.findViewById(R.id.btnSelect);
            LinearLayout llayoutOne = (LinearLayout)view.findViewById(R.id.llayoutOne);
            ImageView imageIcon = (ImageView)view.findViewById(R.id.imageIcon);
            textType.setText(items.get(i).title);
            ImageLoaderUtil.setImage(imageIcon, items.get(i).picture, R.drawable.default_bg100x100);
            final int index = i;
            llayoutOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(items.get(index),btnSelect);
                }
            });
            llayoutThird.addView(view);
            if(i==0){
                setSelect(items.get(i),btnSelect);
            }
        }
    }

    /**
     * Hides the previous check, then points selectBtn and thirdUrl at the new row; the null
     * written in between is overwritten at once. Choosing the same row again hides and then shows
     * the same button.
     */
    public void setSelect(ThirdUrl thirdUrl, Button btnSelect){
        if(selectBtn!=null){
            selectBtn.setVisibility(View.GONE);
            this.thirdUrl = null;
        }
        selectBtn = btnSelect;
        selectBtn.setVisibility(View.VISIBLE);
        this.thirdUrl = thirdUrl;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    // 将返程日期设为指定日期的后一天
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
        // Sets DATE to day + 1 and relies on Calendar's default lenient mode to roll past the
        // month end, so day 31 becomes day 1 of the next month.
        c.set(Calendar.DATE, day + 1);
        String dayAfter = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        String dateWeek = Validate.getDay(dayAfter);
        levelDate = dayAfter;
        levelWeek = dateWeek;
        textLevelDate.setText(levelWeek);
        textLevelTime.setText(dayAfter);
    }
}
