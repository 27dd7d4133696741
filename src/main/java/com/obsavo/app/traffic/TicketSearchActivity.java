/*
 * Flight ticket search screen: the user picks one-way or round trip, a departure and an arrival
 * city, and dates, then a search saves the cities as preferences and opens TicketWebviewActivity
 * with all choices as extras. City and date pickers are separate screens whose answers come back
 * as DafultMessageEvent posts over EventBus, handled in handleMessageEvent. The flags
 * isSelectGoCity and isOnlyChangeBackTime are set just before each picker is launched and tell the
 * handler which field the answer belongs to. On start, ensureUI loads the provider tabs and
 * merchant tiles over the network, restores saved cities or falls back to device location, and
 * sets default dates.
 */
package com.obsavo.app.traffic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.api.apiPicket;
import com.obsavo.app.baseActivity;
import com.obsavo.app.hotel.NewHotelSearchActivity1;
import com.obsavo.app.play.NewPlaySearchActivity;
import com.obsavo.app.play.PlayCalendarActivity;
import com.obsavo.app.rentalcar.RentalCarActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.LinkRecord;
import com.obsavo.app.type.PicketSiteCity;
import com.obsavo.app.type.ThirdBean;
import com.obsavo.app.type.ThirdUrl;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.util.SaveUtil;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.webview.TicketWebviewActivity;
import com.obsavo.app.widget.AutoScaleCheckTextView;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 机票搜索
 */
public class TicketSearchActivity extends baseActivity {

    private ImageButton btn_return;
    private RadioButton rb_tab_one_path, rb_tab_go_back;
    //输入出发地
    private TextView tv_go_city;
    private ImageView img_exchange;
    private View view_line;
    //输入到达地
    private TextView tv_arrive_city;
    //出发日期 日期 星期
    private LinearLayout ll_go_date, ll_arrive_date;
    private TextView tv_go_picket_date, tv_go_picket_week;
    private TextView tv_arrive_picket_date, tv_arrive_picket_week;
    private Button btn_search;
    /**
     * Merchant entries parsed by thirdListCallback and drawn by initXrv; a successful response
     * replaces the whole list, and a failed parse leaves the previous one.
     */
    private ArrayList<ThirdBean> list = new ArrayList<>();
    private HeadGridView hgv_third_list;
    private HeadGridView hg_plane_type;
    private CommonAdapter typeAdapter;
    private LinearLayout ll_plane, ll_train, ll_rental_car, ll_package_tour;
    /**
     * thirdType and title mirror the provider tab checked in hg_plane_type and are sent with the
     * search; until the flight_type response arrives they hold 0 and null.
     */
    private int thirdType;
    private String title;
    /**
     * Display strings for the departure (now) and return (tor) dates; they are recomputed by
     * ensureUI and the calendar event, and initDateView redraws the labels from these cached
     * values.
     */
    private String str_now, week_now;
    private String str_tor, week_tor;
    /**
     * Both held as "yyyy-MM-dd" strings; checkOut keeps a value even on one-way trips, and only
     * the search extra is blanked when isGoAndBack is false.
     */
    private String checkIn, checkOut;
    /**
     * Provider list from flight_type, kept so the search can hand the whole list to the web view
     * as an extra.
     */
    private ArrayList<ThirdUrl> items = new ArrayList<>();

    //是否是回程
    private boolean isGoAndBack = false;
    //是否是 搜索出发城市
    private boolean isSelectGoCity = true;
    //是否只改变回程日期
    private boolean isOnlyChangeBackTime = false;

    /**
     * Defaults used until saved preferences, location or a picker replace them; every update
     * changes a name together with its code.
     */
    private String go_city_name = "常州", arrive_city_name = "北京";
    private String go_city_code = "CZX", arrive_city_code = "BJS";

    /**
     * findView must run before bindListner and ensureUI, as both use the view fields. Registering
     * here and unregistering in onDestroy keeps events delivered while the pickers cover this
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_search);
        EventBus.getDefault().register(this);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        btn_return = (ImageButton) findViewById(R.id.btn_return);
        rb_tab_one_path = (RadioButton) findViewById(R.id.rb_tab_one_path);
        rb_tab_go_back = (RadioButton) findViewById(R.id.rb_tab_go_back);
        hg_plane_type = (HeadGridView) findViewById(R.id.hg_plane_type);
        tv_go_city = (TextView) findViewById(R.id.tv_go_city);
        img_exchange = (ImageView) findViewById(R.id.img_exchange);
        view_line = findViewById(R.id.view_line);
        tv_arrive_city = (TextView) findViewById(R.id.tv_arrive_city);
        ll_go_date = (LinearLayout) findViewById(R.id.ll_go_date);
        ll_arrive_date = (LinearLayout) findViewById(R.id.ll_arrive_date);
        tv_go_picket_date = (TextView) findViewById(R.id.tv_go_picket_date);
        tv_go_picket_week = (TextView) findViewById(R.id.tv_go_picket_week);
        tv_arrive_picket_date = (TextView) findViewById(R.id.tv_arrive_picket_date);
        tv_arrive_picket_week = (TextView) findViewById(R.id.tv_arrive_picket_week);
        hgv_third_list = (HeadGridView) findViewById(R.id.hgv_third_list);
        ll_plane = (LinearLayout) findViewById(R.id.ll_plane);
        ll_train = (LinearLayout) findViewById(R.id.ll_train);
        ll_rental_car = (LinearLayout) findViewById(R.id.ll_rental_car);
        ll_package_tour = (LinearLayout) findViewById(R.id.ll_package_tour);
        btn_search = (Button) findViewById(R.id.btn_search);
    }

    @Override
    public void bindListner() {
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both radio buttons fire on every switch, one unchecked and one checked; only the checked
        // callback acts, so the mode is set once and the date rows are redrawn.
        rb_tab_one_path.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    isGoAndBack = false;
                    initDateView();
                }
            }
        });

        rb_tab_go_back.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    isGoAndBack = true;
                    initDateView();
                }
            }
        });

        // Opens the hotel search and finishes this screen, so Back from there does not return
        // here.
        ll_plane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NewHotelSearchActivity1.class));
                MobclickAgent.onEvent(mContext, "hotel_search");
                finish();
            }
        });

        // Opens the traffic search and, like the hotel link, finishes this screen.
        ll_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NewTrafficSearchActivity.class));
                MobclickAgent.onEvent(mContext, "traffic_search");
                finish();
            }
        });
        // Rental car and package tour do not call finish, so this screen stays on the back stack
        // beneath them.
        ll_rental_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,RentalCarActivity.class));
                MobclickAgent.onEvent(mContext, "home_carRental");
            }
        });

        ll_package_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewPlaySearchActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(mContext, "play_search");
            }
        });


        // Swaps names and codes together so each code stays with its name: 常州/CZX to 北京/BJS
        // becomes 北京/BJS to 常州/CZX. Dates are not touched.
        img_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempName = go_city_name;
                go_city_name = arrive_city_name;
                arrive_city_name = tempName;

                String tempCode = go_city_code;
                go_city_code = arrive_city_code;
                arrive_city_code = tempCode;

                tv_go_city.setText(go_city_name);
                tv_arrive_city.setText(arrive_city_name);
            }
        });

        // The flag is set before launching the picker because the picker's answer arrives later as
        // an event, and handleMessageEvent reads it to choose the side to fill.
        tv_go_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectGoCity = true;
                mContext.startActivity(new Intent(mContext, TicketCitySelectActivity.class));
            }
        });

        tv_arrive_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectGoCity = false;
                mContext.startActivity(new Intent(mContext, TicketCitySelectActivity.class));
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-positive interval between checkOut and checkIn stops the search with an
                // error message before anything is saved or launched.
                if (DateTimeUtil.getTwoDayIntervalBy(checkOut,checkIn) <= 0){
                    showMessage("返程日期选择错误");
                    return;
                }
                // The saved names are read from the TextViews and the codes from the fields;
                // ensureUI restores them as pairs on the next start.
                mApp.setPreference("local.obsavo.CITY_FROM", tv_go_city.getText().toString());
                mApp.setPreference("local.obsavo.CITY_TO", tv_arrive_city.getText().toString());
                mApp.setPreference("local.obsavo.CITY_FROM_CODE", go_city_code);
                mApp.setPreference("local.obsavo.CITY_TO_CODE", arrive_city_code);

                // Record stored by cityLinkCallBack after an arrival city was picked; when present
                // its name is written to the play, hotel and traffic stores. flag 0 maps to "cn"
                // and any other value to "foreign", and cityid is passed twice.
                LinkRecord l = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD");

                if (l != null) {

                    SaveUtil.PlaySave(mApp, l.name);
                    SaveUtil.HotelSave(mApp, l.name, (l.flag == 0) ? "cn" : "foreign", l.cityid, 1, l.cityid);

                    SaveUtil.TrafficSave(mApp, l.name, l.code, l.lyCityID, l.flag);
                }

                Intent intent = new Intent(TicketSearchActivity.this, TicketWebviewActivity.class);
                intent.putExtra("title", title);
                //搜索城市
                intent.putExtra("birthland", go_city_name);
                intent.putExtra("destination", arrive_city_name);

                intent.putExtra("departCode", go_city_code);
                intent.putExtra("arriveCode", arrive_city_code);

                intent.putExtra("checkin", checkIn);
                // One-way searches send an empty checkout extra even though checkOut still holds
                // the default next date.
                intent.putExtra("checkout", isGoAndBack ? checkOut : "");
                // Sent as a string; it is "0" when the provider tabs never loaded.
                intent.putExtra("thirdType", thirdType + "");
                intent.putExtra("items", items);

                // Analytics event carrying the departure and arrival names under Chinese keys.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("出发地", go_city_name);
                hashMap.put("到达地", arrive_city_name);
                MobclickAgent.onEvent(mContext, "air_search_content", hashMap);
                startActivity(intent);

            }
        });

        // Clearing the flag makes the calendar answer update the departure date, or both dates in
        // round-trip mode; "mutil" mirrors isGoAndBack.
        ll_go_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnlyChangeBackTime = false;
                Intent intent = new Intent(mContext, PlayCalendarActivity.class);
                if (isGoAndBack == true) {
                    intent.putExtra("mutil", true);
                } else {
                    intent.putExtra("mutil", false);
                }
                intent.putExtra("checkIn", checkIn);
                intent.putExtra("checkOut", checkOut);
                startActivity(intent);
            }
        });
        // Setting the flag makes the handler take the single picked date, event.checkin, as the
        // new checkOut while checkIn stays as it was.
        ll_arrive_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnlyChangeBackTime = true;
                Intent intent = new Intent(mContext, PlayCalendarActivity.class);
                intent.putExtra("mutil", false);
                intent.putExtra("isTicketInto", true);
                intent.putExtra("checkIn", checkIn);
                intent.putExtra("checkOut", checkOut);
                startActivity(intent);
            }
        });

    }

    /**
     * Stores the link record returned for a newly picked arrival city. A null result, an error or
     * a cancel all keep the previous record, which the search then still uses.
     */
    private RxResultCallback<LinkRecord> cityLinkCallBack = new RxResultCallback<LinkRecord>() {

        @Override
        public void onNext(Object tag, int resoultCode, String message, LinkRecord linkRecord) {
            if (linkRecord != null) {
                mApp.setLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD", linkRecord);
            }

        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }

        @Override
        public void onError(Object tag, Throwable e) {

        }
    };


    /**
     * Order matters: the departure is restored first because both arrival checks compare against
     * go_city_name. When no departure is saved, autoLocation answers asynchronously, so those
     * checks compare against the default 常州.
     */
    @Override
    public void ensureUI() {
        new Api(callback, mApp).flight_type();

        NewApi api = new NewApi(mContext);
        api.getThirdList(1, thirdListCallback);

        if (mApp.getPreference("local.obsavo.CITY_FROM") != null && mApp.getPreference("local.obsavo.CITY_FROM_CODE") != null) {
            go_city_code = mApp.getPreference("local.obsavo.CITY_FROM_CODE");
            go_city_name = mApp.getPreference("local.obsavo.CITY_FROM");
            tv_go_city.setText(go_city_name);
        } else {
            autoLocation();
        }

        // A saved arrival is used only if it differs from the departure; if both were saved as 北京,
        // the arrival stays at its default.
        if ((mApp.getPreference("local.obsavo.CITY_TO") != null && mApp.getPreference("local.obsavo.CITY_TO_CODE") != null&&!mApp.getPreference("local.obsavo.CITY_TO").equals(go_city_name))) {
            arrive_city_name = mApp.getPreference("local.obsavo.CITY_TO");
            arrive_city_code = mApp.getPreference("local.obsavo.CITY_TO_CODE");
            tv_arrive_city.setText(arrive_city_name);
        }

        // Runs after the preference check, so a link record whose name differs from the departure
        // overrides the saved arrival city.
        if (mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD") != null&&!mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD").name.equals(go_city_name)) {

            arrive_city_code = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD").code;
            arrive_city_name = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD").name;
            tv_arrive_city.setText(arrive_city_name);

        }

        // dateNext comes from dateCur through addDateTime with 24 and serves as the default return
        // date; both are kept as display text and as "yyyy-MM-dd" strings.
        Date dateCur = DateTimeUtil.gainCurrentDate();
        Date dateNext = DateTimeUtil.addDateTime(dateCur, 24);
        str_now = DateTimeUtil.dateToStrCH(dateCur);
        str_tor = DateTimeUtil.dateToStrCH(dateNext);

        checkIn = DateTimeUtil.anyDateToStr(dateCur, "yyyy-MM-dd");
        checkOut = DateTimeUtil.anyDateToStr(dateNext, "yyyy-MM-dd");

        week_now = DateTimeUtil.dateInWeek(dateCur);
        week_tor = DateTimeUtil.dateInWeek(dateNext);

        tv_go_picket_date.setText(str_now);
        tv_go_picket_week.setText(week_now);

        // isGoAndBack is false on a fresh start, so the return labels are filled later by
        // initDateView when round trip is chosen.
        if (isGoAndBack == true) {
            tv_arrive_picket_date.setText(str_tor);
            tv_arrive_picket_week.setText(week_tor);
        }

    }

    /**
     * Parses the provider list from flight_type; a JsonSyntaxException leaves items as it was, and
     * only a non-empty list builds the tabs.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String result) {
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

        }

        @Override
        public void onFailure(String result) {
            super.onFailure(result);
        }
    };

    /**
     * Builds single-choice provider tabs; bean must hold at least one entry because the first one
     * is checked by default, which the size test in callback ensures.
     */
    private void setThird(final ArrayList<ThirdUrl> bean) {
        if (bean == null) {
            return;
        }
        typeAdapter = new CommonAdapter<ThirdUrl>(mContext, bean, R.layout.item_play_type) {
            @Override
            public void convert(ViewHolder holder, final ThirdUrl item, final int position) {

                holder.setText(R.id.atv_item, item.title);
                AutoScaleCheckTextView atv_item = (AutoScaleCheckTextView) holder.getView(R.id.atv_item);

                if (item.isCheck()) {
                    holder.setViewBG(R.id.atv_item, R.drawable.shape_item_play_type5);
                    atv_item.setTextColor(Color.parseColor("#E65817"));
                } else {
                    holder.setViewBG(R.id.atv_item, R.drawable.shape_item_play_type4);
                    atv_item.setTextColor(Color.parseColor("#999999"));
                }

                holder.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clicking a tab unchecks all others, so at most one stays checked;
                        // thirdType and title follow the click and the adapter redraws every tab's
                        // colours.
                        for (int i = 0; i < bean.size(); i++) {
                            if (i == position) {
                                bean.get(i).setCheck(true);
                            } else {
                                bean.get(i).setCheck(false);
                            }
                        }
                        thirdType = bean.get(position).type;
                        title = bean.get(position).title;
                        typeAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        // The default selection is set before the adapter is attached, so the first tab is drawn
        // checked and a search right after loading uses it.
        bean.get(0).setCheck(true);
        thirdType = bean.get(0).type;
        title = bean.get(0).title;

        hg_plane_type.setAdapter(typeAdapter);
    }

    /**
     * Runs on the main thread, so the views can be set directly; TAG names the screen that posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        switch (event.TAG) {
            case "PlayCalendarActivity":
                try {

                    Date dateCurrent;
                    Date dateNext;
                    // Three cases: a round-trip departure pick sets both dates from the event; a
                    // return pick moves event.checkin into checkOut; a one-way pick sets checkIn
                    // and derives checkOut from it with addDateTime as ensureUI does.
                    if (isGoAndBack == true && isOnlyChangeBackTime == false) {
                        checkIn = event.checkin;
                        checkOut = event.checkout;
                        dateCurrent = DateTimeUtil.parseDate(checkIn);
                        dateNext = DateTimeUtil.parseDate(checkOut);
                    } else if (isGoAndBack == true && isOnlyChangeBackTime == true) {
                        checkOut = event.checkin;
                        dateCurrent = DateTimeUtil.parseDate(checkIn);
                        dateNext = DateTimeUtil.parseDate(checkOut);
                    } else {
                        checkIn = event.checkin;
                        dateCurrent = DateTimeUtil.parseDate(checkIn);
                        dateNext = DateTimeUtil.addDateTime(dateCurrent, 24);
                        checkOut = DateTimeUtil.anyDateToStr(dateNext, "yyyy-MM-dd");
                    }

                    // The week and display strings are rebuilt from the two parsed dates in every
                    // branch, so later initDateView calls show the new values.
                    week_now = DateTimeUtil.dateInWeek(dateCurrent);
                    week_tor = DateTimeUtil.dateInWeek(dateNext);

                    str_now = DateTimeUtil.dateToStrCH(dateCurrent);
                    str_tor = DateTimeUtil.dateToStrCH(dateNext);

                    tv_go_picket_date.setText(str_now);
                    tv_go_picket_week.setText(week_now);

                    if (isGoAndBack == true) {
                        tv_arrive_picket_date.setText(str_tor);
                        tv_arrive_picket_week.setText(week_tor);
                    }

                } catch (Exception e) {
                    // A parse failure keeps the old labels, though checkIn or checkOut may already
                    // hold the new string by then.
                    e.printStackTrace();
                }

                break;

            // event.message is the city name and picket_city_code its code; only an arrival pick
            // asks CityLink for a link record, with belong "cn" sent as "0" and anything else as
            // "1".
            case "TicketCitySelectActivity":
                // 通知的内容
                if (isSelectGoCity) {
                    tv_go_city.setText(event.message);
                    go_city_name = event.message;
                    go_city_code = event.picket_city_code;

                } else {
                    tv_arrive_city.setText(event.message);
                    arrive_city_name = event.message;
                    arrive_city_code = event.picket_city_code;

                    new apiPicket(mContext).CityLink(event.belong
                            .equals("cn") ? "0" : "1", event.city_id, cityLinkCallBack);

                }

                break;

            default:
                break;
        }
    }

    /**
     * Redraws from cached strings rather than recomputing dates, and shows the return row and its
     * divider only in round-trip mode.
     */
    private void initDateView() {
        tv_go_picket_date.setText(str_now);
        tv_go_picket_week.setText(week_now);
        if (isGoAndBack == true) {
            view_line.setVisibility(View.VISIBLE);
            ll_arrive_date.setVisibility(View.VISIBLE);
            tv_arrive_picket_date.setText(str_tor);
            tv_arrive_picket_week.setText(week_tor);
        } else {
            view_line.setVisibility(View.GONE);
            ll_arrive_date.setVisibility(View.GONE);
        }
    }

    /**
     * Called only when no departure is saved; the answer comes back asynchronously and may arrive
     * after the user has already picked a city.
     */
    public void autoLocation() {
        mApp.requestLocation(new onReceiveLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LogUtils.e("got location:" + location.getLatitude() + " "
                        + location.getLongitude());

                // A trailing "市" is removed from the city name, so "常州市" becomes "常州". The
                // site lookup then sets the name and its code together.
                String cityName = location.getCity();
                cityName = cityName.replace("市", "");

                // The name and code are set only when locatedSiteCallback gets a non-empty site
                // list.
                new apiPicket(mContext).NewSite(cityName, locatedSiteCallback);
            }

            @Override
            public void onReceiveError(int errorcode) {
                // On error only the name is reset to 常州; go_city_code keeps whatever value it
                // held.
                tv_go_city.setText("常州");
                go_city_name = "常州";

                LogUtils.e("onReceiveError=" + errorcode);
            }
        });
    }

    /**
     * The first site found for the located city becomes the departure, name and code. Without
     * one, the departure stays as it was.
     */
    private RxStringCallback locatedSiteCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String result) {
            try {
                ArrayList<PicketSiteCity> sites = new Gson().fromJson(new JSONObject(result).getString("data"),
                        new TypeToken<ArrayList<PicketSiteCity>>() {
                        }.getType());
                if (sites != null && sites.size() > 0) {
                    go_city_name = sites.get(0).Name;
                    go_city_code = sites.get(0).Code;
                    tv_go_city.setText(go_city_name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }

        @Override
        public void onError(Object tag, Throwable e) {

        }
    };

    /**
     * Reads the "data" field of the response as a merchant list; the tiles are drawn whenever list
     * is non-empty afterwards, even if this parse failed and an older list remains.
     */
    private RxStringCallback thirdListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");

                    Gson gson = new Gson();
                    list = gson.fromJson(data, new TypeToken<ArrayList<ThirdBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (list != null && list.size() > 0) {
                    initXrv();
                }
            }
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }

        @Override
        public void onError(Object tag, Throwable e) {

        }
    };

    /**
     * 商家入驻
     */
    private void initXrv() {
        // Each tile opens its url in NormalWebviewActivity with a bottom-in, top-out animation; a
        // new adapter is built on each call.
        CommonAdapter mAdapter = new CommonAdapter<ThirdBean>(mContext, list, R.layout.item_third) {
            @Override
            public void convert(ViewHolder holder, final ThirdBean item, int i) {
                holder.setImageUrl(R.id.cimg_third, item.image);
                holder.setText(R.id.tx_third, item.name);
                holder.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                        intent.putExtra("url", item.url);
                        startActivity(intent);
                        overridePendingTransition(R.anim.act_bottom_in, R.anim.act_top_out);
                    }
                });
            }
        };
        hgv_third_list.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the EventBus that onCreate registered with, so no events reach a
        // destroyed screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
