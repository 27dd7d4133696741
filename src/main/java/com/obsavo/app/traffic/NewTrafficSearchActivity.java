/*
 * Lets the user choose a departure city, an arrival city and a travel date, then opens
 * TrafficWebViewActivity with those values and saves the route as a search record. On start it
 * fills the cities from the first saved route record and the linked city record, and it requests a
 * third-party list that fills a grid of web links. City and date choices come back as EventBus
 * events tagged "TrafficCitySelectActivity" and "PlayCalendarActivity". A city choice sets the
 * name at once and sends code and id lookups, whose replies write to the departure or arrival end
 * according to the shared isSelectGoCity flag. The activity registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.obsavo.app.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.api.apiPicket;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.baseActivity;
import com.obsavo.app.hotel.NewHotelSearchActivity1;
import com.obsavo.app.play.NewPlaySearchActivity;
import com.obsavo.app.play.PlayCalendarActivity;
import com.obsavo.app.rentalcar.RentalCarActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.LinkRecord;
import com.obsavo.app.type.PicketSiteCity;
import com.obsavo.app.type.Record;
import com.obsavo.app.type.ThirdBean;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.util.SaveUtil;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.HeadGridView;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class NewTrafficSearchActivity extends baseActivity {
    private LinearLayout ll_cash_back;
    private ImageButton btn_return;
    private TextView tv_go_city;
    private TextView tv_arrive_city;
    private TextView tv_picket_date;
    private TextView tv_picket_week;
    private Button btn_search;
    private LinearLayout ll_date;
    private HeadGridView hgv_third_list;
    private LinearLayout ll_go_city, ll_arrive_city;
    private ImageView img_exchange;


    /**
     * Default route, shown until ensureUI or a picker replaces it. Each end keeps a name, a code
     * from the Site lookup and an id from the bus city lookup. The swap button and the search
     * intent move all three values together.
     */
    private String go_city_name = "常州", arrive_city_name = "北京", go_city_code = "CZX", arrive_city_code = "BJS", traffic_go_date, traffic_arrive_date;
    private String go_city_id = "1224", arrive_city_id = "1052";
    /**
     * Decides which end the city picker result and the three async replies update. The code and
     * id lookup replies are applied to the end that was selected when their request was sent.
     */
    private boolean isSelectGoCity = true;


    /**
     * Replaced as a whole by each cityCallBack reply; only its first entry is read.
     */
    private List<PicketSiteCity> tipsList = new ArrayList<PicketSiteCity>();
    /**
     * Replaced by the parsed thirdListCallback reply and used by initXrv as the adapter data.
     */
    private ArrayList<ThirdBean> list = new ArrayList<ThirdBean>();

    /**
     * Holds only the most recently started save thread; onDestroy calls close on it.
     */
    private SaveRecordThread saveThread;
    private RadioButton rb_tab_train, rb_tab_car, rb_tab_airport;
    private LinearLayout ll_train, ll_plane, ll_rental_car, ll_package_tour;
    /**
     * Tab index sent to the web view as "selectPage": 0 for the train tab, 1 for the car tab, 2
     * for the airport tab.
     */
    private int selectPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_traffic_seach);
        // Registration comes before any picker can be opened, so their events reach
        // handleMessageEvent.
        EventBus.getDefault().register(this);
        // findView must run first, because bindListner and ensureUI both use the view fields it
        // assigns.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        ll_cash_back = (LinearLayout) findViewById(R.id.ll_cash_back);
        btn_return = (ImageButton) findViewById(R.id.btn_return);
        tv_go_city = (TextView) findViewById(R.id.tv_go_city);
        tv_arrive_city = (TextView) findViewById(R.id.tv_arrive_city);
        tv_picket_date = (TextView) findViewById(R.id.tv_picket_date);
        tv_picket_week = (TextView) findViewById(R.id.tv_picket_week);
        btn_search = (Button) findViewById(R.id.btn_search);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_go_city = (LinearLayout) findViewById(R.id.ll_go_city);
        ll_arrive_city = (LinearLayout) findViewById(R.id.ll_arrive_city);
        img_exchange = (ImageView) findViewById(R.id.img_exchange);
        hgv_third_list = (HeadGridView) findViewById(R.id.hgv_third_list);
        rb_tab_train = (RadioButton) findViewById(R.id.rb_tab_train);
        rb_tab_car = (RadioButton) findViewById(R.id.rb_tab_car);
        rb_tab_airport = (RadioButton) findViewById(R.id.rb_tab_airport);

        ll_plane = (LinearLayout) findViewById(R.id.ll_plane);
        ll_train = (LinearLayout) findViewById(R.id.ll_train);
        ll_rental_car = (LinearLayout) findViewById(R.id.ll_rental_car);
        ll_package_tour = (LinearLayout) findViewById(R.id.ll_package_tour);
    }

    @Override
    public void bindListner() {
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_cash_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored bean under the login key opens the cash-back page. Without one, the
                // login page opens with the "isCollectEnter" flag and a bottom slide-in animation.
                if (mApp.getBeanPrefernce("local.obsavo.USERLOGIN") != null) {
                    Intent intent = new Intent(NewTrafficSearchActivity.this, TrafficCashBackActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isCollectEnter", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                }
            }
        });
        img_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //交换行程地址
                String tmp = go_city_name;
                // Name, code and id are swapped as triples so each end stays consistent. Only the
                // names are on screen, so only they are redrawn.
                go_city_name = arrive_city_name;
                arrive_city_name = tmp;

                tmp = go_city_code;
                go_city_code = arrive_city_code;
                arrive_city_code = tmp;

                tmp = go_city_id;
                go_city_id = arrive_city_id;
                arrive_city_id = tmp;

                tv_go_city.setText(go_city_name);
                tv_arrive_city.setText(arrive_city_name);
            }
        });

        ll_go_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the picker opens, so the later
                // "TrafficCitySelectActivity" event updates this end; the arrival listener below
                // sets it to false.
                isSelectGoCity = true;
                startActivity(new Intent(mContext, TrafficCitySelectActivity.class));
            }
        });

        ll_arrive_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectGoCity = false;
                startActivity(new Intent(mContext, TrafficCitySelectActivity.class));
            }
        });

        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlayCalendarActivity.class);
                // Opens the calendar in single-date mode, seeded with the current go and arrive
                // dates. The choice returns through a "PlayCalendarActivity" event.
                intent.putExtra("mutil", false);
                intent.putExtra("checkIn", traffic_go_date);
                intent.putExtra("checkOut", traffic_arrive_date);
                startActivity(intent);
            }
        });

        //酒店入口
        ll_plane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NewHotelSearchActivity1.class));
                MobclickAgent.onEvent(mContext, "hotel_search");
                // The hotel and ticket entries close this page after opening the other search; the
                // rental car and play entries leave it open.
                finish();
            }
        });
        //机票入口
        ll_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, TicketSearchActivity.class));
                MobclickAgent.onEvent(mContext, "plane_search");
                finish();
            }
        });
        //租车入口
        ll_rental_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RentalCarActivity.class));
                MobclickAgent.onEvent(mContext, "home_carRental");
            }
        });
        //玩乐入口
        ll_package_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewPlaySearchActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(mContext, "play_search");
            }
        });

        //查询
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrafficWebViewActivity.class);
                intent.putExtra("goCityName", go_city_name);
                intent.putExtra("arriveCityName", arrive_city_name);
                intent.putExtra("goCityCode", go_city_code);
                intent.putExtra("arriveCityCode", arrive_city_code);
                intent.putExtra("goCityId", go_city_id);
                intent.putExtra("arriveCityId", arrive_city_id);
                intent.putExtra("trafficGoDate", traffic_go_date);
                intent.putExtra("selectPage", selectPage);

                // Empty codes and ids become "0" before they are joined with "_" into the saved
                // belong string. ensureUI reads that string back with split("_"), and String.split
                // drops trailing empty fields: "CZX_BJS_1224_" splits into three parts, so index 3
                // would throw. The intent extras above were filled before this step, so they carry
                // the values unchanged.
                if (go_city_code != null && go_city_code.equals("")) {
                    go_city_code = "0";
                }
                if (arrive_city_code != null && arrive_city_code.equals("")) {
                    arrive_city_code = "0";
                }

                if (go_city_id != null && go_city_id.equals("")) {
                    go_city_id = "0";
                }
                if (arrive_city_id != null && arrive_city_id.equals("")) {
                    arrive_city_id = "0";
                }

                // The default route is saved as keyword "常州_北京" and belong "CZX_BJS_1224_1052",
                // with id and type 0. The write runs on its own thread.
                saveThread = new SaveRecordThread(mApp, go_city_name + "_" + arrive_city_name, go_city_code + "_" + arrive_city_code + "_" + go_city_id + "_" + arrive_city_id, 0, 0);
                saveThread.start();
                // When a linked city record exists, it is also stored in the play, ticket and
                // hotel histories. Flag 0 maps to "cn" and any other flag to "foreign", and cityid
                // is passed in both id positions.
                LinkRecord linkRecord = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD");
                if (linkRecord != null) {
                    SaveUtil.PlaySave(mApp, linkRecord.name);
                    SaveUtil.TicketSave(mApp, linkRecord.name, linkRecord.code);
                    SaveUtil.HotelSave(mApp, linkRecord.name, (linkRecord.flag == 0) ? "cn" : "foreign",
                            linkRecord.cityid, 1, linkRecord.cityid);
                }
                startActivity(intent);
                // The analytics event carries the departure and arrival names as attributes.
                HashMap<String, String> map = new HashMap<>();
                map.put("出发地", go_city_name);
                map.put("到达地", arrive_city_name);
                MobclickAgent.onEvent(mContext, "traffic_search_content", map);
            }
        });

        rb_tab_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage = 0;
            }
        });
        rb_tab_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage = 1;
            }
        });
        rb_tab_airport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage = 2;
            }
        });
    }


    @Override
    public void ensureUI() {
        // Sent first; the reply arrives later through thirdListCallback, which builds the grid
        // only when the list is non-empty.
        new NewApi(mContext).getThirdList(3, thirdListCallback);
        List<Record> recordlist = mApp.getListPrefernce("local.obsavo.TRAFFIC_KEYWORD");
        LinkRecord linkRecord = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD");
        // Only the first stored record is used. Its title has the form "go_arrive" and its belong
        // has the form "goCode_arriveCode_goId_arriveId".
        if (recordlist.size() > 0) {
            try {
                go_city_name = recordlist.get(0).title.split("_")[0];//出发地
                go_city_code = recordlist.get(0).belong.split("_")[0];//出发地
                // With belong "CZX_BJS_1224_1052", the departure code is "CZX" (index 0) and the
                // departure id is "1224" (index 2).
                go_city_id = recordlist.get(0).belong.split("_")[2];//出发地
                // A domestic linked city (flag 0) replaces the recorded arrival only when its name
                // differs from the departure, so the route never becomes one city to itself. Its
                // id comes from lyCityID.
                if (linkRecord != null && !linkRecord.name.equals(go_city_name) && linkRecord.flag == 0) {
                    arrive_city_name = linkRecord.name;
                    arrive_city_code = linkRecord.code;
                    arrive_city_id = linkRecord.lyCityID + "";
                } else {
                    arrive_city_name = recordlist.get(0).title.split("_")[1];//到达地
                    arrive_city_code = recordlist.get(0).belong.split("_")[1];//到达地
                    arrive_city_id = recordlist.get(0).belong.split("_")[3];//到达地
                }
            } catch (Exception e) {
            }
        } else {
            // With no saved records, the departure keeps its defaults and only the arrival can
            // come from the linked city.
            if (linkRecord != null && linkRecord.flag == 0) {
                arrive_city_name = linkRecord.name;
                arrive_city_code = linkRecord.code;
                arrive_city_id = linkRecord.lyCityID + "";
            }
        }

        tv_go_city.setText(go_city_name);
        tv_arrive_city.setText(arrive_city_name);

        Date date = DateTimeUtil.gainCurrentDate();
        // The arrive date is 24 hours after today. It is only sent to the calendar as "checkOut";
        // the search intent sends only the go date.
        Date date2 = DateTimeUtil.addDateTime(date, 24.0);
        String str = DateTimeUtil.dateToStrCH(date);
        traffic_go_date = DateTimeUtil.anyDateToStr(date, "yyyy-MM-dd");
        traffic_arrive_date = DateTimeUtil.anyDateToStr(date2, "yyyy-MM-dd");
        String week = DateTimeUtil.dateInWeek(date);

        tv_picket_date.setText(str);
        tv_picket_week.setText(week);
    }

    /**
     * Writes the departure or arrival code according to isSelectGoCity. An empty string clears the
     * code, and the search step later saves it as "0".
     */
    private void initCityCode(String code) {
        if (isSelectGoCity) {
            go_city_code = code;
        } else {
            arrive_city_code = code;
        }
    }

    /**
     * Same end selection as initCityCode, but for the id.
     */
    private void initCityId(String id) {
        if (isSelectGoCity) {
            go_city_id = id;
        } else {
            arrive_city_id = id;
        }
    }

    /**
     * Runs a lookup reply against the end that was selected when the request was sent.
     */
    private RxStringCallback forCityEnd(final RxStringCallback callback, final boolean goEnd) {
        return new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // The flag is switched to goEnd only while the wrapped callback runs, and finally
                // restores it. If a departure lookup replies after the user has opened the arrival
                // picker, the reply still writes go_city_code, and the user's current selection
                // survives even if the callback throws.
                boolean selected = isSelectGoCity;
                isSelectGoCity = goEnd;
                try {
                    callback.onNext(tag, response);
                } finally {
                    isSelectGoCity = selected;
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                boolean selected = isSelectGoCity;
                isSelectGoCity = goEnd;
                try {
                    callback.onError(tag, e);
                } finally {
                    isSelectGoCity = selected;
                }
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                // Passed through without switching the flag, because the wrapped callbacks do
                // nothing on cancel.
                callback.onCancel(tag, e);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart("交通搜索页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so the time on the page is
        // measured while the page is in the foreground.
        MobclickAgent.onPageEnd("交通搜索页");
    }


    /**
     * Stores the linked city returned for an arrival choice. The search button and the next
     * ensureUI read it. Errors and cancels keep the earlier record.
     */
    private RxResultCallback<LinkRecord> cityLinkCallBack = new RxResultCallback<LinkRecord>() {
        @Override
        public void onNext(Object tag, int code, String message, final LinkRecord data) {
            if (data != null) {
                mApp.setLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD", data);
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    /**
     * Expects a JSON object with "city_id". A null response leaves the old id. A parse failure or
     * a request error clears the id to "", which the search step saves as "0".
     */
    private RxStringCallback cityIdCallBack = new RxStringCallback() {

        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    final JSONObject json = new JSONObject(response);
                    if (isSelectGoCity) {
                        // A missing "city_id" throws and is caught, which clears the id.
                        go_city_id = json.getString("city_id");
                    } else {
                        arrive_city_id = json.getString("city_id");
                    }
                } catch (Exception e) {
                    initCityId("");
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            initCityId("");
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };
    /**
     * Expects a JSON object whose "data" field holds an array of sites. Only the first site's Code
     * is used, and only when its Country is "中国". An empty array or a request error clears the
     * code.
     */
    private RxStringCallback cityCallBack = new RxStringCallback() {

        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    final JSONObject json = new JSONObject(response);
                    String data = json.getString("data");
                    Gson gson = new Gson();
                    tipsList = gson.fromJson(data, new TypeToken<ArrayList<PicketSiteCity>>() {
                    }.getType());
                    if (tipsList != null && tipsList.size() > 0) {
                        // A null Country counts as outside China, so the code is cleared.
                        if ("中国".equals(tipsList.get(0).Country)) {
                            initCityCode(tipsList.get(0).Code);
                        } else {
                            initCityCode("");
                        }
                    } else {
                        initCityCode("");
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            initCityCode("");
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        switch (event.TAG) {
            case "PlayCalendarActivity":
                try {
                    // The checkin string is stored before parsing. If parsing fails, the go date
                    // changes but the arrive date and the labels keep their old values.
                    traffic_go_date = event.checkin;
                    Date date = DateTimeUtil.parseDate(event.checkin);
                    Date date2 = DateTimeUtil.addDateTime(date, 24.0);
                    traffic_arrive_date = DateTimeUtil.anyDateToStr(date2, "yyyy-MM-dd");
                    String str = DateTimeUtil.dateToStrCH(date);
                    String week = DateTimeUtil.dateInWeek(date);
                    tv_picket_date.setText(str);
                    tv_picket_week.setText(week);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "TrafficCitySelectActivity":
                try {
                    // A departure choice only renames the departure. An arrival choice also
                    // requests the linked city for event.city_id, and cityLinkCallBack stores the
                    // result.
                    if (isSelectGoCity) {
                        tv_go_city.setText(event.message);
                        go_city_name = event.message;
                    } else {
                        tv_arrive_city.setText(event.message);
                        arrive_city_name = event.message;
                        new apiPicket(mContext).CityLink("0", event.city_id, cityLinkCallBack);
                    }
                    // Both lookups capture the current end, so their replies update the end chosen
                    // here even if the flag changes before they return.
                    new apiPicket(mContext).Site(event.message, forCityEnd(cityCallBack, isSelectGoCity));
                    new apiPlay(mContext).getBusCityId(event.message, forCityEnd(cityIdCallBack, isSelectGoCity));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private RxStringCallback thirdListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    final JSONObject json = new JSONObject(response);
                    String data = json.getString("data");
                    Gson gson = new Gson();
                    // On a parse failure, list keeps its previous contents, and the check below
                    // may rebuild the grid from them.
                    list = gson.fromJson(data, new TypeToken<ArrayList<ThirdBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != list && list.size() > 0) {
                    initXrv();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    private void initXrv() {
        // Each cell shows the item's image and name. A tap opens the item's url in a web view with
        // a bottom slide-in animation.
        CommonAdapter commonAdapter = new CommonAdapter<ThirdBean>(mContext, list, R.layout.item_third) {
            @Override
            public void convert(ViewHolder holder, final ThirdBean item, int position2) {
                holder.setImageUrl(R.id.cimg_third, item.image);
                holder.setText(R.id.tx_third, item.name);
                holder.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                        intent.putExtra("url", item.url);
                        startActivity(intent);
                        overridePendingTransition(R.anim.act_bottom_in, R.anim.act_top_out);
                    }
                });
            }
        };
        // Each successful reply replaces the grid's adapter rather than adding to it.
        hgv_third_list.setAdapter(commonAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering picker events to this destroyed activity.
        EventBus.getDefault().unregister(this);
        if (saveThread != null) {
            saveThread.close();
        }
    }

    /**
     * As a static nested class it holds no reference to the activity, only to the application
     * object. Each instance writes one record.
     */
    private static class SaveRecordThread extends Thread {
        private MainApplication mApp;
        private String keyWord, belong;
        private int id, type;
        private boolean mRunning = false;

        public SaveRecordThread(MainApplication mApp, String keyWord, String belong, int id, int type) {
            this.keyWord = keyWord;
            this.belong = belong;
            this.mApp = mApp;
            this.id = id;
            this.type = type;
        }

        @Override
        public void run() {
            mRunning = true;
            // Writes under the same key that ensureUI reads, so the route becomes the record used
            // on the next visit if the store puts it first.
            mApp.setListPrefernce("local.obsavo.TRAFFIC_KEYWORD", keyWord, belong, id, type);
        }

        public void close() {
            mRunning = false;
        }
    }

}
