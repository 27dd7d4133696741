/*
 * Runs the hotel search screen: the user picks a destination, check-in and check-out dates and a
 * hotel or home-stay tab, and the search button opens NewHotelListActivity with a
 * CommentIntentBean. The destination state (belong, attach_id, search_type, city_id) is shared and
 * written from several places: a saved link record, search history, a city-code lookup, device
 * location, the nearby shortcut and EventBus events from the calendar and content-search screens.
 * The screen also loads a web page, a grid of third-party entries and a paged list of recommended
 * hotels, where hitting the bottom of the outer scroll view loads the next page. onCreate must
 * register with EventBus and run findView, bindListner and ensureUI in that order, and onDestroy
 * unregisters.
 */
package com.obsavo.app.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.api.apiPicket;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.baseActivity;
import com.obsavo.app.calendar.NewCalendarActivity;
import com.obsavo.app.play.NewPlaySearchActivity;
import com.obsavo.app.rentalcar.RentalCarActivity;
import com.obsavo.app.traffic.NewTrafficSearchActivity;
import com.obsavo.app.traffic.TicketSearchActivity;
import com.obsavo.app.type.CityCode;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.LinkRecord;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.RecommendHotel;
import com.obsavo.app.type.Record;
import com.obsavo.app.type.ThirdBean;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.util.SaveUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.FlowViewGroup;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.swipe.widget.StickyNestedScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewHotelSearchActivity1 extends baseActivity {

    private ImageButton btn_back;
    private TextView tv_keyword;
    private TextView tv_checkin_date;
    private TextView tv_checkout_date;
    private RadioButton rb_tab_hotel;
    private RadioButton rb_tab_home_stay;
    private Button btn_search;
    private LinearLayout ll_checkin;
    private LinearLayout ll_checkout;
    private WebView webview;
    private String keyword;
    private String checkIn;
    private String checkOut;
    /**
     * Destination region sent with the search: "cn" or "foreign" in every assignment made here, or
     * whatever the server or an event supplies.
     */
    private String belong;
    private int attach_id;
    /**
     * Destination kind: 1 after a city-code lookup or from a link record, 4 for the nearby
     * shortcut, otherwise copied from history or events.
     */
    private int search_type;
    /**
     * 0 for the hotel tab, 1 for the home-stay tab; sent to the result list as the "isResidence"
     * extra.
     */
    private int is_residence = 0;
    private HeadGridView hgv_third_list;
    /**
     * Third-party entries for the grid; thirdListCallback replaces the whole list, so if parsing
     * fails it keeps its previous contents.
     */
    private ArrayList<ThirdBean> list = new ArrayList<>();
    private LinearLayout ll_plane;
    private LinearLayout ll_train;
    private LinearLayout ll_rental_car;
    private LinearLayout ll_package_tour;
    private LinearLayout ll_near;
    private RecyclerView rcv_hotel;
    /**
     * Backs switchAdapter, which holds this same list, so it is only changed in place with clear
     * and addAll; assigning a new list would leave the adapter showing stale rows.
     */
    private ArrayList<RecommendHotel> hotel_list = new ArrayList<>();
    private StickyNestedScrollView snsv_main;

    /**
     * Hotel count reported by the last recommended-hotel response; load-more runs only while
     * hotel_list holds fewer rows than this.
     */
    private int total = 0;
    /**
     * Tells the shared recommendHotelCallBack whether the pending response is the first page
     * (INIT) or a following page (LOADMORE); set back to finish once the response is handled.
     */
    public int actionType;
    public final int finish = 0;
    public final int INIT = 1 ;
    public final int LOADMORE = 2;
    /**
     * Page size for recommended hotels; page is 1-based and is stepped back when a load-more
     * request fails, so the same page is retried on the next bottom hit.
     */
    private int count = 10;
    private int page = 1;
    /**
     * City id from the content-search event, passed to HotelSave; set to 0 whenever nearby is
     * chosen.
     */
    private int city_id;
    /*推荐酒店数据适配器*/
    private BaseRecyclerAdapter<RecommendHotel> switchAdapter;


    /**
     * Built while the activity is constructed on the main thread, so it applies the city name
     * posted by callback on that thread and also refreshes belong from the stored country.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 100) {
                String locationName = (String) message.obj;
                tv_keyword.setText(locationName);
                belong = mApp.getPreference("local.obsavo.COUNTRY");
            }
        }
    };

    /**
     * Handles the GPS-to-city request made in autoLocation; a null or missing currentCity throws
     * inside the try and ends in the catch, so the label is left as it was.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                OpenCityType openCityType = gson.fromJson(result, OpenCityType.class);
                if (openCityType != null) {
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
        public void onFailure(String exception) {
            super.onFailure(exception);
            showMessage("定位失败");
        }

    };
    /*城市码*/
    private RxResultCallback<CityCode> cityCodeCallBack = new RxResultCallback<CityCode>() {
        @Override
        public void onNext(Object tag, int id, String message, CityCode data) {
            if (data == null) {
                return;
            }
            search_type = 1;
            attach_id = Integer.parseInt(data.id);
            belong = data.belong;
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }

        @Override
        public void onError(Object tag, Throwable e) {

        }
    };
    /*获取第三方列表*/
    private RxStringCallback thirdListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if ( response != null ){
                try {
                    JSONObject jb = new JSONObject( response );
                    String listDataArr =  jb.getString("data");
                    Gson gson =  new Gson();
                    list  = gson.fromJson( listDataArr , new TypeToken<ArrayList<ThirdBean> >() {}.getType() );

                }catch ( Exception e ){
                    e.printStackTrace();
                }

                if ( list !=null && list.size() > 0 ){
                    initXrv();
                }

            }
        }

        @Override
        public void onError(Object tag, Throwable e) {

        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Registering with EventBus before ensureUI means date and destination events from the child
     * screens are received once they are posted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_search1);
        EventBus.getDefault().register(this);

        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        btn_back =(ImageButton) findViewById(R.id.btn_return);
        tv_keyword =(TextView)findViewById(R.id.tv_keyword);
        tv_checkin_date = (TextView) findViewById(R.id.tv_checkin_date);
        tv_checkout_date = (TextView) findViewById(R.id.tv_checkout_date);
        rb_tab_hotel = (RadioButton) findViewById(R.id.rb_tab_hotel);
        rb_tab_home_stay = (RadioButton) findViewById(R.id.rb_tab_home_stay);
        btn_search = (Button) findViewById(R.id.btn_search);
        ll_checkin = (LinearLayout) findViewById(R.id.ll_checkin);
        ll_checkout = (LinearLayout) findViewById(R.id.ll_checkout);
        webview = (WebView) findViewById(R.id.webview);
        hgv_third_list = (HeadGridView) findViewById(R.id.hgv_third_list);

        ll_plane = (LinearLayout) findViewById(R.id.ll_plane);
        ll_train = (LinearLayout) findViewById(R.id.ll_train);
        ll_rental_car = (LinearLayout) findViewById(R.id.ll_rental_car);
        ll_package_tour = (LinearLayout) findViewById(R.id.ll_package_tour);
        ll_near = (LinearLayout) findViewById(R.id.ll_near);
        snsv_main=(StickyNestedScrollView) findViewById(R.id.snsv_main);
        rcv_hotel=(RecyclerView) findViewById(R.id.rcv_hotel);
    }

    @Override
    public void bindListner() {

        // Drives paging: the recommended-hotel RecyclerView does not scroll on its own, so the
        // bottom of this outer scroll view marks the end of the list.
        snsv_main.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only at the exact bottom, e.g. a content height of 3000 in a 1200 viewport
                // fires at scrollY 1800.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // With 10 rows loaded and total 25, page goes from 1 to 2 and 10 more rows are
                    // requested; with 25 of 25 only the no-more-data message is shown.
                    if (hotel_list.size() < total) {
                        showViewLoad();
                        page++;
                        actionType = LOADMORE;
                        new apiPlay(mContext).getRecommendHotel(page,count,recommendHotelCallBack);
                    } else {
                        showMessage("没有更多数据");
                    }
                }
            }
        });


        rb_tab_hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_residence = 0;
            }
        });

        rb_tab_home_stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_residence = 1;
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Switches to a nearby search: no city id or attach id, kind 4, region taken from the
        // stored country preference.
        ll_near.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_keyword.setText("我的附近");
                belong = mApp.getPreference( "local.obsavo.COUNTRY" );
                attach_id = 0;
                search_type = 4;
                city_id = 0;
            }
        });

        // Plane and train entries close this screen after opening theirs; rental car and package
        // tour keep it on the back stack.
        ll_plane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity( new Intent( mContext, TicketSearchActivity.class ) );
                MobclickAgent.onEvent( mContext,"plane_search");
                finish();
            }
        });
        ll_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity( new Intent( mContext, NewTrafficSearchActivity.class ) );
                MobclickAgent.onEvent( mContext,"traffic_search"  );
                finish();
            }
        });
        ll_rental_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity( new Intent( mContext, RentalCarActivity.class ) );
                MobclickAgent.onEvent( mContext, "home_carRental" );
            }
        });
        ll_package_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewPlaySearchActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent( mContext, "play_search" );
            }
        });

        // The chosen destination comes back through the "ContentSearchActivity" or
        // "ContentSearchActivity2" EventBus events handled in handleMessageEvent.
        tv_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity( new Intent(mContext, ContentSearchActivity.class) );
            }
        });

        // "mutil" is true when opened from check-in and false from check-out; the picked dates
        // return through the "NewCalendarActivity" EventBus event, not as an activity result.
        ll_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(mContext, NewCalendarActivity.class);
                intent1.putExtra("mutil",true);
                intent1.putExtra("checkIn",checkIn);
                intent1.putExtra("checkOut",checkOut);
                startActivity(intent1);
            }
        });

        ll_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mContext, NewCalendarActivity.class);
                intent1.putExtra("mutil",false);
                intent1.putExtra("checkIn",checkIn);
                intent1.putExtra("checkOut",checkOut);
                startActivity(intent1);
            }
        });

        // Builds the search request from the current shared state; each field can be overridden
        // below for the nearby case.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext,NewHotelListActivity.class);
                CommentIntentBean commentIntentBean = new CommentIntentBean();
                // A blank destination label makes the click do nothing.
                if ( tv_keyword.getText().toString().trim().length() == 0){
                    return ;
                }
                commentIntentBean.search_type = search_type;
                commentIntentBean.attach_id = attach_id;
                commentIntentBean.belong = belong;
                commentIntentBean.checkIn = checkIn;
                commentIntentBean.checkOut = checkOut;
                // For nearby, the keyword is left empty, the region falls back to "cn" when no
                // country is stored, and kind is forced to 4 whatever was set before.
                if ( tv_keyword.getText().toString().trim().equals("我的附近") ){
                    commentIntentBean.keyWord = "";
                    if( mApp.getPreference( "local.obsavo.COUNTRY" ) !=null ){
                        commentIntentBean.belong = mApp.getPreference( "local.obsavo.COUNTRY" );
                    }else {
                        commentIntentBean.belong = "cn";
                    }
                    commentIntentBean.search_type = 4;
                }else {
                    commentIntentBean.keyWord =  tv_keyword.getText().toString().trim();
                }

                // History is written only for named destinations; keyword is updated only here, so
                // a nearby search reports the previous keyword (or null) to analytics.
                if ( !tv_keyword.getText().toString().trim().equals("我的附近")) {
                    keyword = tv_keyword.getText().toString().trim();
                    SaveUtil.HotelSave(mApp,tv_keyword.getText().toString().trim(), belong,attach_id, search_type,city_id);
                    // The linked city record is also written to the play, ticket and traffic
                    // histories, so those screens start from the same city.
                    LinkRecord linkRecord = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD");
                    if ( linkRecord != null ){
                        SaveUtil.PlaySave(mApp, linkRecord.name);
                        SaveUtil.TicketSave(mApp, linkRecord.name, linkRecord.code);
                        SaveUtil.TrafficSave(mApp, linkRecord.name, linkRecord.code, linkRecord.lyCityID, linkRecord.flag);
                    }
                }
                intent.putExtra("detail",commentIntentBean);
                intent.putExtra("isResidence",is_residence);
                intent.putExtra("empty",true);
                startActivity(intent);
                overridePendingTransition(0,0);
                HashMap<String ,String > map = new HashMap<String, String>();
                map.put("酒店搜索内容",keyword);
                MobclickAgent.onEvent(mContext,"hotel_search_content",map);
            }
        });

    }

    /**
     * Starts the web page, third-party and first recommended-hotel requests, refreshes stored
     * location, then picks the starting destination in this priority: linked city record, newest
     * history entry, stored city name resolved through getCityCode, and only if none exist a fresh
     * location lookup.
     */
    @Override
    public void ensureUI() {
        // Settings are applied before loadUrl so the first load already has JavaScript and DOM
        // storage enabled.
        webSetting();
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(mContext.getString(R.string.url_mt));
        /*获取第三方列表*/
        new NewApi( mContext ).getThirdList( 0 , thirdListCallback );

        /*获取推荐酒店列表*/
        page = 1;
        actionType = INIT;
        new apiPlay(mContext).getRecommendHotel(page,count,recommendHotelCallBack);

        // Refreshes the stored city, country and coordinates that later searches and the nearby
        // shortcut read.
        saveLocation();
        List<Record> list = mApp.getListPrefernce("local.obsavo.NEW_SEARCH_KEYWORD");
        LinkRecord linkRecord = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD");
        if ( linkRecord != null ){
            tv_keyword.setText(linkRecord.name);
            // A link record flag of 0 means "cn"; any other value means "foreign".
            belong = linkRecord.flag==0?"cn":"foreign"; 
            search_type = 1;
            attach_id = linkRecord.cityid;
        }else {
            if (list.size() > 0) {
                tv_keyword.setText(list.get(0).title);
                belong = list.get(0).belong;
                search_type = list.get(0).type;
                attach_id = list.get(0).id;
            }else {
                if ( mApp.getPreference( "local.obsavo.CITY" )!=null && mApp.getPreference( "local.obsavo.CITY" ).length() > 0 ){
                    tv_keyword.setText( mApp.getPreference( "local.obsavo.CITY" ) );
                    new NewApi( mContext ).getCityCode( mApp.getPreference( "local.obsavo.CITY" ),cityCodeCallBack );
                }else {
                    autoLocation();
                }
            }
        }
        // Default stay is today to 24 hours later; checkIn and checkOut keep the yyyy-MM-dd form
        // sent to the calendar and search screens, while the labels use the dateToStrCH form.
        Date date = DateTimeUtil.gainCurrentDate();
        Date date1 = DateTimeUtil.addDateTime(date, 24.0);
        String ci = DateTimeUtil.dateToStrCH(date);
        String co = DateTimeUtil.dateToStrCH(date1);
        checkIn = DateTimeUtil.anyDateToStr(date, "yyyy-MM-dd");
        checkOut = DateTimeUtil.anyDateToStr(date1, "yyyy-MM-dd");
        DateTimeUtil.dateInWeek(date);
        DateTimeUtil.dateInWeek(date1);

        tv_checkin_date.setText(ci);
        tv_checkout_date.setText(co);
    }





    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("酒店搜索页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("酒店搜索页");
    }

    /**
     * Stores the city name with the 市 character removed, "cn" when the reported country equals 中国
     * and "foreign" otherwise (including a null country), plus latitude and longitude as strings.
     */
    private void saveLocation(){
        mApp.requestLocation( new onReceiveLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String country = location.getCountry();
                String str = location.getCity().replace("市","");
                mApp.setPreference( "local.obsavo.CITY",str );
                if (country != null && country.equals("中国")) {
                    /*当前国家*/
                    mApp.setPreference( "local.obsavo.COUNTRY","cn" );
                } else {
                    /*当前国家*/
                    mApp.setPreference( "local.obsavo.COUNTRY","foreign" );
                }
                mApp.setPreference( "local.obsavo.lat",location.getLatitude()+"" );
                mApp.setPreference( "local.obsavo.lng",location.getLongitude()+"" );
            }

            @Override
            public void onReceiveError(int errCode) {
                showMessage("获取位置信息失败");
            }
        } );
    }


    /**
     * Used only when there is no link record, history or stored city. Unlike saveLocation it
     * stores the city name unchanged but looks up the city code with the 市 character removed, and
     * it also requests the GPS city, whose callback sets the label through mHandler while
     * cityCodeCallBack sets the destination ids.
     */
    public void autoLocation(){
        mApp.requestLocation( new onReceiveLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String country = location.getCountry();
                String str = location.getCity();
                mApp.setPreference( "local.obsavo.CITY",str);
                String rel = str.replace("市","");

                if (country != null && country.equals("中国")) {
                    /*当前国家*/
                    mApp.setPreference( "local.obsavo.COUNTRY","cn" );
                } else {
                    /*当前国家*/
                    mApp.setPreference( "local.obsavo.COUNTRY","foreign" );
                }

                new NewApi(mContext).getCityCode(rel,cityCodeCallBack);

                mApp.setPreference( "local.obsavo.lat",location.getLatitude()+"" );
                mApp.setPreference( "local.obsavo.lng",location.getLongitude()+"");
                new Api(callback, mApp).getGpsCity( location.getLatitude(),location.getLongitude());
            }

            @Override
            public void onReceiveError(int errCode) {
                showMessage("获取位置信息失败");
            }
        } );
    }

    /**
     * Runs on the main thread, so the labels can be updated directly; events with any other tag
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent messageEvent) {
        switch (messageEvent.TAG){
            case "NewCalendarActivity":
                checkIn=messageEvent.checkin;
                checkOut=messageEvent.checkout;
                try {
                    // Drops the first five characters of the converted date text for display; if
                    // conversion fails the labels keep their old text, but checkIn and checkOut
                    // have already been replaced.
                    tv_checkin_date.setText(DateTimeUtil.strTostr2(checkIn).substring(5));
                    tv_checkout_date.setText(DateTimeUtil.strTostr2(checkOut).substring(5));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "ContentSearchActivity":
                tv_keyword.setText(messageEvent.message);
                belong = messageEvent.belong;

                attach_id = messageEvent.attach_id;
                search_type = messageEvent.search_type;
                city_id = messageEvent.city_id;
                // Requests the linked record for the chosen city with "0" for a "cn" region and
                // "1" otherwise; cityLinkCallBack stores it for the next ensureUI and for the
                // history writes on search.
                new apiPicket( mContext ).CityLink(messageEvent.belong.equals("cn") ? "0":"1", messageEvent.city_id, cityLinkCallBack);
              break;
            // Nearby chosen from the content-search screen; city_id is cleared as in the nearby
            // shortcut.
            case "ContentSearchActivity2":
                tv_keyword.setText("我的附近");
                belong = messageEvent.belong;
                attach_id = messageEvent.attach_id;
                search_type = messageEvent.search_type;
                city_id = 0;

                break;
        }
    }

    /**
     * Stores a non-null link record under the key ensureUI and the search button read; errors and
     * cancels keep the old record.
     */
    private RxResultCallback<LinkRecord> cityLinkCallBack = new RxResultCallback<LinkRecord>() {
        @Override
        public void onNext(Object tag, int id, String message, LinkRecord linkRecord) {
            if( linkRecord != null ){
                mApp.setLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD",linkRecord);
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
     * Enables JavaScript, zoom by gesture without on-screen controls, DOM storage and geolocation
     * for the page loaded in ensureUI.
     */
    private void webSetting() {
        WebSettings webSettings = webview.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setDomStorageEnabled(true);
        // 触摸焦点起作用
        webSettings.setNeedInitialFocus(true);
        webSettings.setGeolocationEnabled(true);
    }

    /**
     * Builds the third-party grid over list; each entry shows its image and name and opens its url
     * in NormalWebviewActivity with a bottom-in transition.
     */
    private void initXrv(){
        CommonAdapter<ThirdBean> adapter = new CommonAdapter<ThirdBean>(mContext , list , R.layout.item_third) {
            @Override
            public void convert(ViewHolder holder, final ThirdBean item, int position) {
                holder.setImageUrl(R.id.cimg_third , item.image);
                holder.setText( R.id.tx_third , item.name);
                holder.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext , NormalWebviewActivity.class );
                        intent.putExtra("url",item.url);
                        startActivity(intent);
                        overridePendingTransition(R.anim.act_bottom_in,R.anim.act_top_out);
                    }
                });
            }
        };
        hgv_third_list.setAdapter(adapter);
    }


    /**
     * Shared by the first load and every load-more. total, data and code are all read before the
     * branch, so a response missing any of them goes to the catch. INIT with code 200 replaces the
     * rows and rebuilds the adapter, codes 101 and 401 clear the rows, and LOADMORE appends
     * whatever arrived regardless of code.
     */
    private RxStringCallback recommendHotelCallBack =new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            dismissViewLoad();
            if( response != null ){
                try {
                    JSONObject jvb = new JSONObject( response );
                    total = jvb.getInt("hotel_count");
                    String listDataArr =  jvb.getString("data");
                    int code = jvb.getInt("code");
                    Gson gson =  new Gson();
                    ArrayList<RecommendHotel> tmp = gson.fromJson( listDataArr , new TypeToken<ArrayList<RecommendHotel>>() {}.getType() );
                    switch ( actionType ){
                        case INIT:
                            if ( code == 200 ){
                                hotel_list.clear();
                                hotel_list.addAll(tmp);
                                initRecommand();
                            }else if ( code  == 101 || code == 401  ){
                                hotel_list.clear();
                                switchAdapter.notifyDataSetChanged();
                            }

                            break;
                        case LOADMORE:

                            hotel_list.addAll( tmp );
                            switchAdapter.notifyDataSetChanged();

                            break;
                    }
                    actionType = finish;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed load-more steps page back, e.g. a failed page 3 returns to 2 so the
                    // next bottom hit asks for page 3 again.
                    if ( actionType == LOADMORE ){
                        page--;
                    }
                    actionType = finish;
                    showMessage("加载失败");
                }
            }
        }

        // Same rollback as a parse failure, but with no message shown.
        @Override
        public void onError(Object tag, Throwable e) {
            dismissViewLoad();
            if ( actionType == LOADMORE ){
                page--;
            }
            actionType = finish;
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Called after each successful first load, creating a new adapter each time over the same
     * hotel_list.
     */
    private void initRecommand() {
        LinearLayoutManager layoutManager = new LinearLayoutManager( mContext );
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_hotel.setLayoutManager( layoutManager );
        // Nested scrolling is off so the list scrolls with the outer scroll view whose bottom
        // triggers paging.
        rcv_hotel.setNestedScrollingEnabled(false);
        switchAdapter =new BaseRecyclerAdapter<RecommendHotel>(mContext,hotel_list,R.layout.item_recommand_hotel) {
            @Override
            public void convert(BaseRecyclerHolder holder, final RecommendHotel item, int itemPosition, boolean isScrolling) {
                // The group heading is shown only above the first row.
                if ( itemPosition == 0 ){
                    holder.setViewsVisable( R.id.tv_group_package,true);
                }else {
                    holder.setViewsVisable( R.id.tv_group_package,false  );
                }

                holder.setRoundImageByUrl( R.id.img_pic, item.picUrl, R.drawable.default_bg200x200 , 8);
                holder.setText( R.id.tv_name , item.storeName );
                holder.setText( R.id.tv_desc, item.productName );
                holder.setText( R.id.tv_sell, "已售"+item.soldCount );
                holder.setText1( R.id.tv_sale_price , "¥"+item.salePrice );
                holder.setText( R.id.tv_selling_price, item.sellingPrice);
                FlowViewGroup flowViewGroup = (FlowViewGroup) holder.getView(R.id.fvg_tag);
                // Holders are reused, so old tags are removed before adding this item's; without
                // this, tags from earlier rows would pile up.
                flowViewGroup.removeAllViews();
                // Tags are split on single spaces, e.g. "wifi parking" gives two tags; two spaces
                // in a row give an empty tag.
                if ( !item.desc.equals("") ){
                    List<String> tags = Arrays.asList(item.desc.split(" "));
                    if( tags.size() > 0 ){
                        for( int i = 0 ; i < tags.size() ; i++ ){
                            TextView tv = (TextView) LayoutInflater.from(mContext).inflate( R.layout.item_hotel_tag, flowViewGroup, false);
                            tv.setText( tags.get(i) );
                            flowViewGroup.addView( tv );
                        }
                    }
                }

                // Tapping a row opens the item's productUrl in NormalWebviewActivity.
                holder.setViewClickLisenter( R.id.ll_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i =  new Intent(mContext , NormalWebviewActivity.class);
                        i.putExtra("url",item.productUrl);
                        startActivity( i);
                    }
                });
            }
        };
        rcv_hotel.setAdapter(switchAdapter);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so a closed screen no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
