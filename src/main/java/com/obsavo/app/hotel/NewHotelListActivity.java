/*
 * Shows a paged list of hotels for the search handed in by the previous screen, with live prices
 * and header filters. ensureUI reads the search from the intent and either shows the rows passed
 * over or fetches page 1. reGetHotelList sends the request, and hotelistCallBack replaces or
 * appends rows in the shared hotel_list according to actionType; getListPrice then asks for
 * prices, which listPriceCallBack parses into price_list and MyThread copies onto the rows.
 * Logins, date changes, new searches and filter choices arrive through EventBus or the header
 * popups; each resets page to 1 and posts a reload to uiHandler.
 */
package com.obsavo.app.hotel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.NewWebViewActivity;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.adapter.SwitchRecylerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.api.apiPicket;
import com.obsavo.app.api.apiPy;
import com.obsavo.app.baseActivity;
import com.obsavo.app.calendar.NewCalendarActivity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.FilterMessage;
import com.obsavo.app.type.HotelFilterBean;
import com.obsavo.app.type.HotelListBean;
import com.obsavo.app.type.HotelSupplier;
import com.obsavo.app.type.LinkRecord;
import com.obsavo.app.type.MapPrice;
import com.obsavo.app.type.NewComment;
import com.obsavo.app.type.respon;
import com.obsavo.app.user.CollectionActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.HotelImageLoader;
import com.obsavo.app.util.MapUtil;
import com.obsavo.app.util.SaveUtil;
import com.obsavo.app.util.Utils;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.AutoScaleCheckTextView;
import com.obsavo.app.widget.CommonPopupWindow;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.obsavo.app.widget.FlowViewGroup;
import com.obsavo.app.widget.HeadGridView;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

// 酒店列表页面
public class NewHotelListActivity extends baseActivity {
    /**
     * Its footer, load-more view and listener are attached once in initXrv; later rebuilds only
     * swap the adapter.
     */
    private SwipeMenuRecyclerView rv_swipe;//酒店列表控件
    /**
     * Its checked state mirrors the stored layout preference. ensureUI unchecks it only when the
     * preference is "0", and a click flips the adapter layout and stores the new state.
     */
    private Switch switchs;//显示样式开关入口
    private LinearLayout ll_foot, ll_filter, ll_map, ll_landmark, ll_station, ll_star, ll_score, ll_switch;//底部栏,筛选,地图,地标,机场,星级,评级按钮,样式切换
    private ImageView img_filter, img_landmark, img_station, img_star, img_score, img_spread, img_list_empty;//筛选按钮图片,地标,机场,星级评级筛选按钮的箭头,筛选下拉按钮图片,空列表显示
    private RelativeLayout rl_keyword, rl_spread;//搜索关键字布局,头部下拉按钮布局
    private TextView tv_keyword, tv_date, tv_landmark, tv_station, tv_star,
            tv_score, tv_filter_result;//关键字,日期,地标,机场车站,星极,评级,筛选结果
    private View view_landmark, view_station, view_star, view_score;//地标,机场,星级,评级点击底线
    private ImageButton img_back;//返回按钮
    private String keyword;//搜索关键字
    private String belong;//搜索城市当地归属
    private String token;//用户token
    /**
     * Page size sent as count with every list request. getListPrice and MyThread use a literal 10
     * to find the first row of a page, which matches this value.
     */
    private int count = 10;//每页显示个数
    /**
     * 1-based page of the next list request. Every fresh search, date change, login or confirmed
     * filter resets it to 1.
     */
    private int page = 1;//页数
    /**
     * INIT makes hotelistCallBack replace the list and LOADMORE makes it append. It is set before
     * each request and set to finish after each reply.
     */
    public int actionType;
    public final int finish = 0;//请求处理完成
    public final int INIT = 1;//第一次加载列表页数据
    public final int LOADMORE = 2;//查询加载更多页面数据
    /**
     * Set only by hoteMessageCallBack after a single-hotel search. The same object is re-added on
     * every fresh load, so it keeps the price fields MyThread wrote onto it.
     */
    private HotelListBean.SimpleHotelBean hotelInfo;//按酒店搜索时拿到的酒店信息，列表需要在第一个展示
    /**
     * Set by hoteMessageCallBack and cleared by new searches. It controls pinning in
     * hotelistCallBack, the row highlight in convert and the hotel_id sent by reGetHotelList.
     */
    private boolean isNeedAdd = false;//判断是否需要在列表第一个展示搜索的酒店
    /**
     * has_more and totoal come only from the launch intent and are read once by initXrv on the
     * hand-over path.
     */
    private boolean has_more;//SwipeMenuRecyclerView使用参数
    private int totoal;//SwipeMenuRecyclerView使用参数
    /**
     * The one list shared by the adapter, the price matcher and all callbacks. After initXrv it is
     * only changed in place, so the adapter always sees the current rows.
     */
    private ArrayList<HotelListBean.SimpleHotelBean> hotel_list = new ArrayList<>();//展示数据List
    private int attach_id;//搜索的类型地点id
    private int search_type;//搜索的类型
    private String checkIn, checkOut;//搜索的入住时间和离店时间
    private String lat, lng;//搜索的关键字位置
    private HotelFilterBean filterBean;//筛选数据对象
    private CommentIntentBean detailBean;//上一页面传入的搜索数据对象
    /**
     * Sent with every list request: the pinned hotel's id, otherwise "0".
     */
    private String hotel_id = "0";//搜索的酒店ID
    private String order_type = "0";//排序方式
    private String sore_type = "";//评级条件
    private String price_type = "";//价格条件
    private String star_type = "";//酒店星级
    private String theme_type = "";//酒店主题
    private String device_type = "";//酒店设备
    /**
     * Holds either a landmark id or a station id, never both, because each of those popups clears
     * the other's choice on confirm.
     */
    private String position_type = "";//地理位置类型（地标，地铁，机场）
    private String brand_type = "";//品牌
    private int city_id;//搜索的城市ID
    /**
     * Read from the isResidence extra and sent unchanged with every list request.
     */
    private int is_residence = 0;//是否是公寓的标志
    /**
     * MapPrice entries from every price reply since the last keyword search. MyThread matches all
     * of them again on each run.
     */
    private ArrayList<MapPrice> price_list = new ArrayList<>();//返回价格数据列表
    /**
     * True until initXrv first attaches the load-more footer and listener.
     */
    private boolean first = true;
    private boolean isLoadDate = false;//异步获取数据，如果在后台没有拿到数据，回来列表需要重新刷新
    private int total = 0;//总数
    /**
     * Each position is an index stored as a decimal string, with an empty string meaning nothing
     * is chosen; the value is the chosen item's id. The star popup allows several choices and only
     * uses starPopSelect.
     */
    private String landMarkPopSelect = "", landMarkPopSelectPosition = "", stationPopSelect = "", stationPopSelectPosition = "",
            starPopSelect = "", starPopSelectPosition = "", scorePopSelect = "", scorePopSelectPosition = "";//地标,机场,星级,评级弹窗的选中值和选中位置
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyReceiver recevier;
    /**
     * Null until the first initXrv. Each successful fresh load replaces it with a new instance,
     * and several paths test it for null to tell a first load from a reload.
     */
    private SwitchRecylerAdapter switchAdapter;
    /**
     * Last position recorded by the adapter's setAnimation override.
     */
    private int tempPisition;
    /**
     * Taken from the empty extra. True means the launch carried no rows, so the first page is
     * fetched here.
     */
    private boolean is_empty;

    /**
     * Each one is non-null only from the tab tap that opens it until a dismiss that clears the
     * field.
     */
    private PopupWindow landMarkpopWindow, stationPopWindow, starPopWindow, scorePopWindow;
    private CommonPopupWindow popupWindow;
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking. It is paired with onPageEnd in onPause under the same page name, so
        // renaming one needs the other renamed too.
        MobclickAgent.onPageStart("酒店列表页");
        // isLoadDate is set when uiHandler starts a reload and cleared by the list callbacks.
        // Coming back to this screen before the reply arrives therefore brings the loading view
        // back.
        if (isLoadDate) {
            showViewLoad();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shown popups are dismissed before the screen goes to the background, so their dismiss
        // listeners run now and reset the header tabs, the spread button and the window dim.
        // Nulling the fields makes the next tab tap build a fresh popup instead of toggling an old
        // one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (landMarkpopWindow != null && landMarkpopWindow.isShowing()) {
            landMarkpopWindow.dismiss();
            landMarkpopWindow = null;
        }

        if (stationPopWindow != null && stationPopWindow.isShowing()) {
            stationPopWindow.dismiss();
            stationPopWindow = null;
        }

        if (starPopWindow != null && starPopWindow.isShowing()) {
            starPopWindow.dismiss();
            starPopWindow = null;
        }

        if (scorePopWindow != null && scorePopWindow.isShowing()) {
            scorePopWindow.dismiss();
            scorePopWindow = null;
        }
        MobclickAgent.onPageEnd("酒店列表页");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hotel_list);
        // Must be registered before any result screen posts back; onDestroy unregisters it. Both
        // subscriber methods below take DafultMessageEvent, so every such event reaches both and
        // each one filters on TAG.
        EventBus.getDefault().register(this);
        // Listens for favourite changes made on other screens. The action string must match the
        // one those senders broadcast.
        recevier = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lh_tavel.obsavo.collect_change");
        registerReceiver(recevier, filter);
        // Order matters: findView fills the view fields that bindListner and ensureUI use, and
        // ensureUI may start requests whose callbacks touch those views.
        findView();
        bindListner();
        ensureUI();
    }

    /**
     * The broadcast carries collectId and isCollected; a missing isCollected flag counts as
     * collected.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String collectId = intent.getStringExtra("collectId");
            boolean isCollected = intent.getBooleanExtra("isCollected", true);
            changeCollectState(collectId, isCollected);
        }
    }

    /**
     * Marks the first row whose id equals the given id as collected (1) or not (0), then redraws
     * the list. An id that matches no row changes nothing, but the list is still redrawn.
     * switchAdapter must already exist, since only initXrv builds it.
     */
    public void changeCollectState(String id, boolean isCollected) {
        for (HotelListBean.SimpleHotelBean message : hotel_list) {
            if (message.id.equals(id)) {
                if (isCollected) {
                    message.is_collect = 1;
                } else {
                    message.is_collect = 0;
                }
                break;
            }
        }
        switchAdapter.notifyDataSetChanged();
    }

    @Override
    public void findView() {
        rv_swipe = findViewById(R.id.rv_swipe);
        switchs = findViewById(R.id.switchs);
        ll_foot = findViewById(R.id.ll_foot);
        ll_filter = findViewById(R.id.ll_filter);
        img_filter = findViewById(R.id.img_filter);
        ll_map = findViewById(R.id.ll_map);
        tv_keyword = findViewById(R.id.tv_keyword);
        rl_keyword = findViewById(R.id.rl_keyword);
        tv_date = findViewById(R.id.tv_date);
        ll_landmark = findViewById(R.id.ll_landmark);
        ll_station = findViewById(R.id.ll_station);
        ll_star = findViewById(R.id.ll_star);
        ll_score = findViewById(R.id.ll_score);
        view_landmark = findViewById(R.id.view_landmark);
        view_station = findViewById(R.id.view_station);
        view_star = findViewById(R.id.view_star);
        view_score = findViewById(R.id.view_score);
        tv_landmark = findViewById(R.id.tv_landmark);
        tv_station = findViewById(R.id.tv_station);
        tv_star = findViewById(R.id.tv_star);
        tv_score = findViewById(R.id.tv_score);
        img_landmark = findViewById(R.id.img_landmark);
        img_station = findViewById(R.id.img_station);
        img_star = findViewById(R.id.img_star);
        img_score = findViewById(R.id.img_score);
        img_spread = findViewById(R.id.img_spread);
        rl_spread = findViewById(R.id.rl_spread);
        tv_filter_result = findViewById(R.id.tv_filter_result);
        img_list_empty = findViewById(R.id.img_list_empty);
        img_back = findViewById(R.id.img_back);
        ll_switch = findViewById(R.id.ll_switch);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with a fade in both directions, the same transition onBackPressed uses.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        img_spread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the top-right menu. While it opens, the spread button is hidden and
                // given its close icon; the menu's dismiss listener puts the icon back and fades
                // the button in again.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    img_spread.setVisibility(View.GONE);
                    img_spread.setImageDrawable(mContext.getDrawable(R.drawable.icon_spread_x));
                    showMenuPopupWindow(v);
                }
            }
        });

        switchs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shows holds the state after the flip. If the adapter showed one layout (show
                // true), the stored value becomes "0", otherwise "1". ensureUI reads this back on
                // the next launch.
                String shows = switchAdapter.show ? "0" : "1";
                switchAdapter.switchLayout(!switchAdapter.show);
                mApp.setPreference("local.obsavo.SWITCH", shows);
            }
        });
        //地图模式入口
        ll_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is centred on the first row's coordinates, so it needs a non-empty list.
                // When a hotel is pinned, that first row is the searched hotel.
                if (hotel_list.size() > 0) {
                    Intent intent = new Intent(mContext, NewHotelMapActivity.class);
                    CommentIntentBean detail = new CommentIntentBean();
                    detail.belong = belong;
                    detail.keyWord = keyword;
                    detail.checkIn = checkIn;
                    detail.checkOut = checkOut;
                    detail.lat = hotel_list.get(0).lat;
                    detail.lng = hotel_list.get(0).lng;
                    detail.search_type = search_type;
                    detail.attach_id = attach_id;
                    intent.putExtra("detail", detail);
                    startActivity(intent);
                } else {
                    showMessage(mContext.getString(R.string.listempty));
                }
            }
        });

        img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterBean comes from conditionCallBack and is null until a conditions request
                // succeeds, so the full filter screen cannot open before then.
                if (filterBean != null) {
                    Intent intent = new Intent(mContext, HotelFilterActivity.class);
                    intent.putExtra("detail", filterBean);
                    startActivity(intent);
                } else {
                    showMessage("请搜索有意义的关键字");
                }
            }
        });

        ll_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rl_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen reports back through EventBus with TAG ContentSearchActivity
                // or ContentSearchActivity2, which backMessageEvent handles.
                startActivity(new Intent(mContext, ContentSearchActivity.class));
            }
        });

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the calendar in range mode with the current dates. The chosen dates come
                // back as a DafultMessageEvent tagged NewCalendarActivity.
                Intent intent = new Intent(mContext, NewCalendarActivity.class);
                intent.putExtra("mutil", true);
                intent.putExtra("checkIn", checkIn);
                intent.putExtra("checkOut", checkOut);
                mContext.startActivity(intent);
            }
        });

        ll_landmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fed by filterBean.position_scenery. The orange tab colour and expanded arrow set
                // here are undone by the popup's dismiss listener.
                if (landMarkpopWindow != null && landMarkpopWindow.isShowing()) {
                    landMarkpopWindow.dismiss();
                    tv_landmark.setTextColor(Color.parseColor("#000000"));
                    img_landmark.setImageResource(R.drawable.icon_expand);
                    landMarkpopWindow = null;
                } else {
                    if (filterBean != null && filterBean.position_scenery != null && filterBean.position_scenery.size() > 0) {
                        view_landmark.setVisibility(View.VISIBLE);
                        tv_landmark.setTextColor(Color.parseColor("#E65817"));
                        img_landmark.setImageResource(R.drawable.icon_expanding);
                        initLandMarkPopWindow(v, filterBean.position_scenery);
                    } else {
                        showMessage("暂无景点地标筛选条件");
                    }
                }
            }
        });

        ll_station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the landmark tab, fed by filterBean.position_station.
                if (stationPopWindow != null && stationPopWindow.isShowing()) {
                    stationPopWindow.dismiss();
                    tv_station.setTextColor(Color.parseColor("#000000"));
                    img_station.setImageResource(R.drawable.icon_expand);
                    stationPopWindow = null;
                } else {
                    if (filterBean != null && filterBean.position_station != null && filterBean.position_station.size() > 0) {
                        view_station.setVisibility(View.VISIBLE);
                        tv_station.setTextColor(Color.parseColor("#E65817"));
                        img_station.setImageResource(R.drawable.icon_expanding);
                        initStationPopWindow(v, filterBean.position_station);
                    } else {
                        showMessage("暂无机场车站筛选条件");
                    }
                }
            }
        });

        ll_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle, fed by filterBean.star; this popup allows several choices at once.
                if (starPopWindow != null && starPopWindow.isShowing()) {
                    starPopWindow.dismiss();
                    tv_star.setTextColor(Color.parseColor("#000000"));
                    img_star.setImageResource(R.drawable.icon_expand);
                    starPopWindow = null;
                } else {
                    if (filterBean != null && filterBean.star != null && filterBean.star.size() > 0) {
                        view_star.setVisibility(View.VISIBLE);
                        tv_star.setTextColor(Color.parseColor("#E65817"));
                        img_star.setImageResource(R.drawable.icon_expanding);
                        initStarPopWindow(v, filterBean.star);
                    } else {
                        showMessage("暂无星级筛选条件");
                    }
                }
            }
        });

        ll_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scorePopWindow != null && scorePopWindow.isShowing()) {
                    scorePopWindow.dismiss();
                    tv_score.setTextColor(Color.parseColor("#000000"));
                    img_score.setImageResource(R.drawable.icon_expand);
                    scorePopWindow = null;
                } else {
                    // Fed by filterBean.fake_comment. The popup allows one choice, which becomes
                    // sore_type.
                    if (filterBean != null && filterBean.fake_comment != null && filterBean.fake_comment.size() > 0) {
                        view_score.setVisibility(View.VISIBLE);
                        tv_score.setTextColor(Color.parseColor("#E65817"));
                        img_score.setImageResource(R.drawable.icon_expanding);
                        initScorePopWindow(v, filterBean.fake_comment);
                    } else {
                        showMessage("暂无评级筛选条件");
                    }
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        //默认刷新方式
        actionType = INIT;

        // A missing token is sent as an empty string, so the list and favourite requests always
        // get a non-null value.
        if (mApp.getToken() == null) {
            token = "";
        } else {
            token = mApp.getToken();
        }
        try {
            // Only the stored value "0" unchecks the layout switch; a missing or any other value
            // leaves it checked.
            if (mApp.getPreference("local.obsavo.SWITCH") != null && mApp.getPreference("local.obsavo.SWITCH").equals("0")) {
                switchs.setChecked(false);
            } else {
                switchs.setChecked(true);
            }
            //判断搜索需要用到经度纬度
            if (mApp.getPreference("local.obsavo.COUNTRY") == null
                    || !mApp.getPreference("local.obsavo.COUNTRY").equals("cn")) {
                // Outside China, or when no country is stored, the stored coordinates are sent
                // unchanged.
                lat = mApp.getPreference("local.obsavo.lat");
                lng = mApp.getPreference("local.obsavo.lng");
                belong = "foreign";
            } else {
                //国内需要将GCJ-02坐标转化为百度坐标系
                Double lat_gcj = Double.valueOf(mApp.getPreference("local.obsavo.lat"));
                // A missing coordinate preference throws here and skips the rest of the try block.
                // The converted pair is read as index 0 for latitude and index 1 for longitude.
                Double lng_gcj = Double.valueOf(mApp.getPreference("local.obsavo.lng"));
                lat = MapUtil.gcj02_To_Bd09(lat_gcj, lng_gcj)[0] + "";
                lng = MapUtil.gcj02_To_Bd09(lat_gcj, lng_gcj)[1] + "";
                belong = "cn";
            }

            // The detail extra is required: its dates, search type, place id, keyword and belong
            // drive every later request. The belong read here replaces the one set from the stored
            // country above.
            detailBean = (CommentIntentBean) getIntent().getSerializableExtra("detail");
            // Tells whether the previous screen found no rows; in that case this screen fetches
            // page 1 itself instead of taking the list extra.
            is_empty = getIntent().getBooleanExtra("empty", false);
            is_residence = getIntent().getIntExtra("isResidence", 0);
            checkIn = detailBean.checkIn;//搜索的入住时间
            checkOut = detailBean.checkOut;//搜索离店时间
            search_type = detailBean.search_type;//搜索类型
            attach_id = detailBean.attach_id;//搜索类型ID
            keyword = detailBean.keyWord;//搜索关键字
            belong = detailBean.belong;//搜索归属

            // An empty keyword means a nearby search, which is shown as 我的附近.
            tv_keyword.setText(keyword.equals("") ? "我的附近" : keyword);
            // substring(5) drops the year and its dash, then the dashes become dots, so a
            // YYYY-MM-DD pair is shown as MM.DD-MM.DD.
            tv_date.setText(checkIn.substring(5).replace("-", ".") + "-" + checkOut.substring(5).replace("-", "."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取酒店列表
        if (is_empty) {
            // Fetch path: the loader covers the list until hotelistCallBack runs. actionType is
            // already INIT, so the reply replaces the list.
            showViewLoad();
            reGetHotelList();
        } else {
            // Hand-over path: the previous screen's rows, has-more flag and total are reused,
            // prices are requested for them, and the adapter is built over this list.
            hotel_list = (ArrayList<HotelListBean.SimpleHotelBean>) getIntent().getSerializableExtra("list");
            has_more = getIntent().getBooleanExtra("hasmore", false);
            totoal = getIntent().getIntExtra("totoal", 0);
            if (hotel_list != null && hotel_list.size() > 0) {
                getListPrice(hotel_list);
            }
            initXrv();
        }
        //重新获取列表筛选条件
        reGetConditionsList();
    }

    /**
     * 获取价格接口
     */
    private void getListPrice(ArrayList<HotelListBean.SimpleHotelBean> hotel_list) {
        // Builds the hotel id list for one price request and sends it; the reply goes to
        // listPriceCallBack. A null or empty list sends nothing.
        if (hotel_list == null || hotel_list.size() == 0) {
            return;
        }
        apiPy api = new apiPy(mContext);
        String hotel_ids = "";
        // The market flag comes from the first row only: "0" when it belongs to cn, "1" otherwise.
        String belong1 = hotel_list.get(0).belong.equals("cn") ? "0" : "1";
        // Only the current page is priced, starting at index (page - 1) * 10. For example, on page
        // 3 with 30 rows, indices 20 to 29 are sent. Ids already in the string are skipped by
        // searching for _id_ after adding a leading underscore: with "12_34_", a second 34 is
        // found as "_34_" and dropped.
        for (int i = (page - 1) * 10; i < hotel_list.size(); i++) {//循环获取酒店ID
            if (("_" + hotel_ids).indexOf("_" + hotel_list.get(i).id + "_") < 0)
                hotel_ids += hotel_list.get(i).id + "_";
        }
        // Nothing is sent when the start index is past the end of the list.
        if (hotel_ids.length() == 0) {
            return;
        }
        // Drops the trailing separator: "12_34_" becomes "12_34".
        hotel_ids = hotel_ids.substring(0, hotel_ids.length() - 1);//去掉最后的下划线
        // page is echoed back in the reply, which lets MyThread start matching at that page's
        // first row.
        api.getListPrice(checkIn, checkOut, belong1, hotel_ids, page, listPriceCallBack);
    }

    //隐藏底部筛选结果栏
    private void footGone() {
        // Slides the bottom result bar down by its own height over 500 ms and hides it. Nothing
        // happens while no adapter exists.
        if (switchAdapter != null) {
            TranslateAnimation mShowAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            mShowAnimation.setDuration(500);
            ll_foot.startAnimation(mShowAnimation);
            ll_foot.setVisibility(View.GONE);
        }
    }

    //显示底部筛选结果栏
    private void footVisable(boolean show, String content) {
        // Slides the bar up from one full height below, after a 300 ms delay and over 600 ms. show
        // decides whether the layout switch is offered, and content is the result-count text.
        TranslateAnimation mShowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnimation.setStartOffset(300);
        mShowAnimation.setDuration(600);
        ll_foot.startAnimation(mShowAnimation);
        ll_foot.setVisibility(View.VISIBLE);
        ll_switch.setVisibility(show ? View.VISIBLE : View.GONE);
        tv_filter_result.setText(content);
    }

    /**
     * 系统自带返回按钮，自带效果
     */
    @Override
    public void onBackPressed() {
        // Closes with the same fade transition as the header back button.
        super.onBackPressed();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 初始化SwitchRecylerView适配器
     */
    private void initXrv() {
        // Builds a new SwitchRecylerAdapter over hotel_list that binds each hotel row. Only on the
        // first call does it also attach the load-more footer and listener. hotelistCallBack calls
        // it again after every successful fresh load, so row binding must not rely on state from
        // an earlier adapter.
        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_swipe.setLayoutManager(lm);

        switchAdapter = new SwitchRecylerAdapter<HotelListBean.SimpleHotelBean>(mContext,
                rv_swipe, hotel_list, R.layout.item_hotellist_3, R.layout.item_hotel_list_4, true, false) {
            @Override
            public void convert(BaseRecyclerHolder holder, HotelListBean.SimpleHotelBean item, int position, int type) {
                // type picks the row layout: 1 shows the single cover picture, 2 a swipeable
                // banner of item.pics with no auto play and no indicator.
                switch (type) {
                    case 1:
                        holder.setImageByUrl2(R.id.img_pic, item.picture, R.drawable.default_bg200x200);
                        break;
                    case 2:
                        Banner banner = (Banner) holder.getView(R.id.banner);
                        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
                        banner.setImageLoader(new HotelImageLoader());
                        banner.setImages(item.pics);
                        banner.setBannerAnimation(Transformer.Accordion);
                        banner.isAutoPlay(false);
                        banner.setIndicatorGravity(BannerConfig.RIGHT);
                        banner.start();
                        break;
                }

                // The pinned searched hotel gets its own background so it stands out at the top of
                // the list.
                if (isNeedAdd && NewHotelListActivity.this.hotelInfo.id.equals(item.id)) {
                    holder.setViewBG(R.id.main, R.drawable.hotel_list_item_bg);
                } else {
                    holder.setViewBG(R.id.main, R.drawable.shape_bg_corners);
                }

                LinearLayout ll_star_container = (LinearLayout) holder.getView(R.id.ll_star_container);//星级样式外层
                // The star count comes from the grade text: 豪华 gives 5, 高档 4, 舒适 3 and 经济 2. Any
                // other grade leaves the container untouched.
                switch (item.star) {
                    case "豪华":
                        setStar(5, ll_star_container);
                        break;
                    case "高档":
                        setStar(4, ll_star_container);
                        break;
                    case "舒适":
                        setStar(3, ll_star_container);
                        break;
                    case "经济":
                        setStar(2, ll_star_container);
                        break;
                }

                // theme is space-separated. Each word becomes a tag view after the previous
                // binding's tags are cleared, so "A B" yields two tags.
                if (!item.theme.equals("")) {
                    FlowViewGroup fvg_tag = (FlowViewGroup) holder.getView(R.id.fvg_tag);
                    List<String> tag_list = Arrays.asList(item.theme.split(" "));
                    fvg_tag.removeAllViews();
                    if (tag_list.size() > 0) {
                        for (int j = 0; j < tag_list.size(); j++) {
                            TextView txt = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_hotel_tag, fvg_tag, false);
                            txt.setText(tag_list.get(j));
                            fvg_tag.addView(txt);
                        }
                    }
                }

                // Distance is rounded to two decimals, so 1.234 is shown as 1.23km.
                holder.setText(R.id.tv_distent, String.format("%.2f", item.distance) + "km");
                // A foreign hotel whose English name is set and differs from its title shows both,
                // as title(ename). Domestic hotels show the title only.
                if (item.ename != null && !item.belong.equals("cn") && !item.title.equals(item.ename) && !item.ename.equals("")) {
                    holder.setText(R.id.tv_name, item.title + "(" + item.ename + ")");
                } else {
                    holder.setText(R.id.tv_name, item.title);
                }

                // position_distance is a string, parsed to double and rounded like the distance:
                // "0.5" gives 0.50km. Without a landmark name or distance, a placeholder is shown.
                if (item.position_name != null && !item.position_name.equals("") && item.position_distance != null) {
                    holder.setText(R.id.tv_position, "距离" + item.position_name + String.format("%.2f", Double.parseDouble(item.position_distance)) + "km");
                } else {
                    holder.setText(R.id.tv_position, "暂无地标信息");
                }

                holder.setViewsVisable(R.id.tv_order, false);
                // The score and its grade text are joined directly, followed by the review count
                // after a space.
                holder.setText(R.id.tv_comment, item.fake_comment_score + item.fake_comment);
                holder.setText(R.id.tv_comment_num, " " + item.fake_comment_num + "条点评");

                // A filled heart is shown for is_collect 1 and an outline for 0.
                if (item.is_collect == 0 && switchs.isChecked()) {
                    holder.setImageResource(R.id.collect_pic, R.drawable.list_collect);
                } else if (item.is_collect == 0 && !switchs.isChecked()) {
                    holder.setImageResource(R.id.collect_pic, R.drawable.list_collect);
                } else if (item.is_collect == 1 && switchs.isChecked()) {
                    holder.setImageResource(R.id.collect_pic, R.drawable.list_collected);
                } else if (item.is_collect == 1 && !switchs.isChecked()) {
                    holder.setImageResource(R.id.collect_pic, R.drawable.list_collected);
                }

                // is_getPrice stays 0 until MyThread or listPriceCallBack's onError marks the row;
                // until then the price views are hidden and the loading indicator shows. A priced
                // row reading 满房 shows the no-vacancy text in grey at size 11 with every supplier
                // view hidden. Any other priced row shows the lowest price in orange at size 17,
                // with its supplier's name and logo.
                if (item.is_getPrice == 1) {
                    //显示最终价钱
                    if (item.min_price.equals("满房")) {
                        holder.setTextandColorandSize(R.id.tv_discount_price, "暂无空房", "#CCCCCC", 11);
                        holder.setViewsVisable(R.id.tv_discount_price, true);
                        holder.setViewsVisable(R.id.tv_mark, false);
                        holder.setViewsVisable(R.id.tv_price_hint, false);
                        holder.setViewsVisable(R.id.tv_reserve_now, false);
                        holder.setViewsVisable(R.id.tv_ori_price, false);
                        holder.setViewsVisable(R.id.tv_third_name, false);
                        holder.setViewsVisable(R.id.img_third, false);
                        holder.setViewsVisable(R.id.ll_third_supplier, false);
                        holder.setViewsVisable(R.id.gi_load_price, false);
                        holder.setViewsVisable(R.id.view_diver, false);
                        holder.setViewsVisable(R.id.rl_other_price, false);
                    } else {
                        holder.setTextandColorandSize(R.id.tv_discount_price, item.min_price, "#E65817", 17);
                        holder.setText(R.id.tv_ori_price, item.max_price);
                        holder.setText(R.id.tv_third_name, item.small_third_name);
                        holder.setImageByUrl(R.id.img_third, item.small_hotel_pic_round);
                        holder.setTextFlag(R.id.tv_ori_price, 1);
                        holder.setViewsVisable(R.id.tv_mark, true);
                        holder.setViewsVisable(R.id.tv_price_hint, true);
                        holder.setViewsVisable(R.id.tv_reserve_now, true);
                        holder.setViewsVisable(R.id.tv_discount_price, true);
                        holder.setViewsVisable(R.id.tv_ori_price, false);
                        holder.setViewsVisable(R.id.img_third, true);
                        holder.setViewsVisable(R.id.ll_third_supplier, true);
                        holder.setViewsVisable(R.id.tv_third_name, true);
                        holder.setViewsVisable(R.id.gi_load_price, false);
                        // 显示其余供应商
                        if (item.Othersupplier != null && item.Othersupplier.size() > 0) {
                            holder.setViewsVisable(R.id.view_diver, true);
                            holder.setViewsVisable(R.id.rl_other_price, true);
                        } else {
                            holder.setViewsVisable(R.id.view_diver, false);
                            holder.setViewsVisable(R.id.rl_other_price, false);
                        }
                    }
                } else {
                    holder.setViewsVisable(R.id.tv_discount_price, false);
                    holder.setViewsVisable(R.id.tv_mark, false);
                    holder.setViewsVisable(R.id.tv_reserve_now, false);
                    holder.setViewsVisable(R.id.tv_price_hint, false);
                    holder.setViewsVisable(R.id.tv_ori_price, false);
                    holder.setViewsVisable(R.id.gi_load_price, true);
                    holder.setViewsVisable(R.id.tv_third_name, false);
                    holder.setViewsVisable(R.id.img_third, false);
                    holder.setViewsVisable(R.id.view_diver, false);
                    holder.setViewsVisable(R.id.rl_other_price, false);
                }

                if (item.is_getPrice == 1) {
                    //显示酒店优惠
                    double rate = item.rate == null || item.rate.equals("") ? 0 : new BigDecimal(item.rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (rate >= 0.4) {
                        holder.setText(R.id.tv_discount, "(优惠" + (int) (rate * 100) + "%仅限今天)");
                        holder.setViewsVisable(R.id.tv_discount, false);
                    } else if (rate > 0.1 && rate < 0.4) {
                        holder.setText(R.id.tv_discount, "(优惠" + (int) (rate * 100) + "%)");
                        holder.setViewsVisable(R.id.tv_discount, false);
                    } else {
                        holder.setViewsVisable(R.id.tv_discount, false);
                    }
                } else {
                    holder.setViewsVisable(R.id.tv_discount, false);
                }

                // Captured for the shared-element transition that both detail launches below use.
                TextView name = (TextView) holder.getView(R.id.tv_name);
                holder.setViewClickLisenter(R.id.collect_pic, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests are sent to login. Otherwise the click adds or removes the
                        // favourite depending on the row's current is_collect.
                        if (!mApp.isLogged()) {//未登录
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                        } else if (item.is_collect == 0) {
                            // The add request carries type "1", the dates and the current
                            // min_price. On a 200 reply the row is marked collected and other
                            // screens are told through the collect_hotel_refresh broadcast. The
                            // heart then shrinks for 300 ms, and its icon is swapped in the
                            // animation's end callback rather than by a full list redraw.
                            new NewApi(mContext).addCollect("1", token, item.belong, item.id, checkIn, checkOut, item.min_price, new RxStringCallback() {
                                @Override
                                public void onError(Object tag, Throwable e) {

                                }

                                @Override
                                public void onCancel(Object tag, Throwable e) {

                                }

                                @Override
                                public void onNext(Object tag, String response) {
                                    Gson g = new Gson();
                                    respon obj = g.fromJson(response, new TypeToken<respon>() {
                                    }.getType());
                                    if (obj.code.equals("200")) {
                                        Intent intent = new Intent();
                                        intent.setAction("com.lh_tavel.obsavo.collect_hotel_refresh");
                                        sendBroadcast(intent);
                                        // position is the adapter position captured when this row
                                        // was bound.
                                        hotel_list.get(position).is_collect = 1;
                                        ScaleAnimation mScaleAnimation = new ScaleAnimation(
                                                1.0f, 0.5f, 1.0f, 0.5f);
                                        mScaleAnimation.setDuration(300);
                                        mScaleAnimation
                                                .setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(
                                                            Animation animation) {
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(
                                                            Animation animation) {
                                                    }

                                                    @Override
                                                    public void onAnimationEnd(
                                                            Animation animation) {
                                                        holder.setImageResource(
                                                                R.id.collect_pic,
                                                                R.drawable.list_collected);
                                                    }
                                                });
                                        holder.getView(R.id.collect_pic).startAnimation(
                                                mScaleAnimation);
                                    }
                                }
                            });
                        } else {
                            // Removal needs only the token and hotel id. On 200 the row is
                            // unmarked and the whole list is redrawn before the broadcast goes
                            // out.
                            new NewApi(mContext).collectDel(token, item.id, new RxStringCallback() {
                                @Override
                                public void onError(Object tag, Throwable e) {

                                }

                                @Override
                                public void onCancel(Object tag, Throwable e) {

                                }

                                @Override
                                public void onNext(Object tag, String response) {
                                    Gson g = new Gson();
                                    respon obj = g.fromJson(response, new TypeToken<respon>() {
                                    }.getType());
                                    if (obj.code.equals("200")) {
                                        hotel_list.get(position).is_collect = 0;
                                        switchAdapter.notifyDataSetChanged();
                                        Intent intent = new Intent();
                                        intent.setAction("com.lh_tavel.obsavo.collect_hotel_refresh");
                                        sendBroadcast(intent);
                                    }
                                }
                            });
                        }
                    }
                });

                // Nested list of alternative suppliers, rebuilt on each binding from
                // item.Othersupplier. It starts hidden and is revealed by the rl_other_price tap
                // below.
                RecyclerView rcy_other_price = holder.getView(R.id.rcy_other_price);
                LinearLayout ll_other_preferential = holder.getView(R.id.ll_other_preferential);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rcy_other_price.setLayoutManager(layoutManager);
                rcy_other_price.setAdapter(new BaseRecyclerAdapter<HotelSupplier>(mContext, item.Othersupplier, R.layout.item_hotel_supplier) {
                    @Override
                    public void convert(com.obsavo.app.viewHolder.BaseRecyclerHolder holder, final HotelSupplier hotelSupplier, int position, boolean isScrolling) {
                        holder.setText(R.id.tv_third_name, hotelSupplier.third_name);
                        holder.setText(R.id.tv_discount_price, hotelSupplier.average);
                        holder.setImageByUrl(R.id.img_third, hotelSupplier.third_image);
                        holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the tapped supplier's own link in the web view. The dates
                                // are shortened to MM-DD with substring(5), and the full
                                // Allsupplier list is sent as NewComment entries, each with a name
                                // and link, for price comparison.
                                CommentIntentBean detail = new CommentIntentBean();
                                detail.keyWord = item.title;
                                detail.checkIn = checkIn.substring(5);
                                detail.checkOut = checkOut.substring(5);
                                detail.url = hotelSupplier.third_link;
                                detail.belong = hotelSupplier.third_name;
                                //比价列表
                                ArrayList<NewComment> supplierList = new ArrayList<>();
                                for (HotelSupplier supplier : item.Allsupplier) {
                                    NewComment temp = new NewComment();
                                    temp.title = supplier.third_name;
                                    temp.third_url = supplier.third_link;
                                    supplierList.add(temp);
                                }
                                Intent intent = new Intent(mContext, NewWebViewActivity.class);
                                intent.putExtra("detailBean", detail);
                                intent.putExtra("supplierList", supplierList);
                                startActivity(intent);
                                overridePendingTransition(R.anim.act_bottom_in, R.anim.act_top_out);
                            }
                        });
                    }
                });
                holder.setViewClickLisenter(R.id.rl_other_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swaps the summary strip for the supplier list; nothing here swaps it
                        // back for this row.
                        ll_other_preferential.setVisibility(View.GONE);
                        rcy_other_price.setVisibility(View.VISIBLE);
                    }
                });

                holder.setViewClickLisenter(R.id.ll_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到webview展示链接
                        if (!item.min_price.equals("满房")) {
                            ArrayList<NewComment> supplierList = new ArrayList<>();
                            for (HotelSupplier supplier : item.Allsupplier) {
                                NewComment temp = new NewComment();
                                temp.title = supplier.third_name;
                                temp.third_url = supplier.third_link;
                                supplierList.add(temp);
                            }
                            CommentIntentBean detail = new CommentIntentBean();
                            detail.keyWord = item.title;
                            detail.checkIn = checkIn.substring(5);
                            detail.checkOut = checkOut.substring(5);
                            detail.url = item.min_price_url;
                            detail.belong = item.small_third_name;
                            Intent intent = new Intent(mContext, NewWebViewActivity.class);
                            intent.putExtra("detailBean", detail);
                            intent.putExtra("supplierList", supplierList);
                            startActivity(intent);
                            overridePendingTransition(R.anim.act_bottom_in, R.anim.act_top_out);
                        } else {
                            showMessage("酒店已经满房");
                        }
                    }
                });

                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens hotel details with this row's dates and review data. tv_name is
                        // shared with the detail screen under the name TRANSITIONTITLE.
                        Intent intent = new Intent(mContext, HotelDetailActivity.class);
                        CommentIntentBean bean = new CommentIntentBean();
                        bean.belong = item.belong;
                        bean.id = item.id;
                        bean.min_price = item.min_price;
                        bean.checkIn = checkIn;
                        bean.checkOut = checkOut;
                        bean.keyWord = item.title;
                        bean.fake_comment = item.fake_comment;
                        bean.fake_comment_num = item.fake_comment_num;
                        bean.fake_comment_score = item.fake_comment_score;
                        intent.putExtra("detail", bean);
                        intent.putExtra("star", item.star);
                        mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext,
                                new Pair<View, String>(name, "TRANSITIONTITLE")).toBundle());
                    }
                });

                holder.setBannerClickLisenter(R.id.banner, new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Tapping the banner opens the same detail screen with the same data as
                        // tapping the row.
                        Intent intent = new Intent(mContext, HotelDetailActivity.class);
                        CommentIntentBean bean = new CommentIntentBean();
                        bean.belong = item.belong;
                        bean.id = item.id;
                        bean.min_price = item.min_price;
                        bean.checkIn = checkIn;
                        bean.checkOut = checkOut;
                        bean.keyWord = item.title;
                        bean.fake_comment = item.fake_comment;
                        bean.fake_comment_num = item.fake_comment_num;
                        bean.fake_comment_score = item.fake_comment_score;
                        intent.putExtra("detail", bean);
                        intent.putExtra("star", item.star);
                        mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext,
                                new Pair<View, String>(name, "TRANSITIONTITLE")).toBundle());
                    }
                });
            }

            @Override
            public void setAnimation(View viewToAnimate, int position) {
                // Records the bound position in tempPisition, but only while the last fully
                // visible row lies past the first visible one.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_swipe.getLayoutManager();
                int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastItem <= firstItem) {

                } else {
                    if (position < tempPisition) {

                    }
                    tempPisition = position;
                }
            }
        };

        // Reaching the end asks for the next page. page is raised first, and hotelistCallBack's
        // error and cancel handlers lower it again, so the next try asks for the same page.
        mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                //上划加载更多数据
                page++;
                actionType = LOADMORE;
                reGetHotelList();
            }
        };

        // The footer and listener are attached once per activity; later rebuilds only replace the
        // adapter. The two loadMoreFinish flags are data-empty and has-more. An empty start
        // reports no data and no further pages, while a passed-in list keeps loading as long as
        // the intent's hasmore flag is true.
        if (first) {
            DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
            rv_swipe.addFooterView(loadMoreView); // 添加为Footer。
            rv_swipe.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新。
            rv_swipe.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。
            if (is_empty) {
                footVisable(false, "筛选结果 " + "共 0 家酒店");
                rv_swipe.loadMoreFinish(true, false);
            } else {
                footVisable(true, "筛选结果 " + "共 " + totoal + " 家酒店");
                rv_swipe.loadMoreFinish(false, has_more);
            }
            first = false;
        }
        // Auto load-more stays on, so reaching the footer triggers mLoadMoreListener.
        rv_swipe.setAutoLoadMore(true);
        rv_swipe.setAdapter(switchAdapter);
    }

    /**
     * 设置星级
     *
     * @param lv_star
     */
    private void setStar(int count, LinearLayout lv_star) {
        // Clears the container and adds count star icons; with count 0 it is left empty.
        lv_star.removeAllViews();
        for (int i = 0; i < count; i++) {
            View star = View.inflate(mContext, R.layout.item_stars, null);
            ImageView img_star = star.findViewById(R.id.img_star);
            img_star.setImageResource(R.drawable.star);
            lv_star.addView(star);
        }
    }

    /**
     * UI跟新MainThread
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        // Login and date-change events both reload from page 1 through uiHandler message 1. Events
        // with any other tag are ignored here.
        Message msg = uiHandler.obtainMessage();
        switch (event.TAG) {
            case "LoginActivity"://登录成功刷新列表
                // The new token makes the reload return this user's favourite flags.
                token = mApp.getToken();
                //默认刷新方式
                page = 1;
                actionType = INIT;
                msg.what = 1;
                uiHandler.sendMessage(msg);
                break;
            case "NewCalendarActivity"://修改搜索日期
                //重置搜索酒店的价格状态
                if (hotelInfo != null) {
                    // The pinned hotel is re-added on the reload with its old prices. Clearing
                    // is_getPrice makes it show the loading state until new prices are matched.
                    hotelInfo.is_getPrice = 0;
                }
                // The new dates replace the search dates used by every later list, price and
                // favourite request.
                checkIn = event.checkin;
                checkOut = event.checkout;

                tv_date.setText(checkIn.substring(5).replace("-", ".") + "-" + checkOut.substring(5).replace("-", "."));
                //默认刷新方式
                page = 1;
                actionType = INIT;
                Message msg2 = uiHandler.obtainMessage();
                msg2.what = 1;
                uiHandler.sendMessage(msg2);
                break;
        }
    }


    /**
     * UI跟新MainThread
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backMessageEvent(DafultMessageEvent event) {
        // This runs on the main thread. UI changes are sent to uiHandler as message 2 for a
        // keyword search and message 3 for a nearby search.
        Message msg = uiHandler.obtainMessage();
        switch (event.TAG) {
            case "ContentSearchActivity"://按关键字重新搜索
                // A new search drops the prices gathered for the previous results. isNeedAdd
                // survives only for search type 5, where hoteMessageCallBack sets it again after
                // fetching the hotel.
                price_list.clear();
                if (event.search_type != 5) isNeedAdd = false;
                belong = event.belong;
                keyword = event.message;
                search_type = event.search_type;
                attach_id = event.attach_id;
                city_id = event.city_id;
                // Filter strings are cleared so the old filters do not narrow the new search. The
                // popup check states are not reset here.
                resetFilter();
                msg.obj = keyword;
                msg.what = 2;
                //保存用户搜索历史
                SaveUtil.HotelSave(mApp, keyword, belong, attach_id, search_type, city_id);
                //请求城市关联数据
                apiPicket apiPicket = new apiPicket(mContext);
                // Asks for the city linked to the new search, which cityLinkCallBack stores. The
                // "0"/"1" flag follows the same cn rule as getListPrice.
                apiPicket.CityLink(event.belong.equals("cn") ? "0" : "1", event.city_id, cityLinkCallBack);
                uiHandler.sendMessage(msg);
                break;
            case "ContentSearchActivity2"://按我的附近重新搜索
                // Nearby search: an empty keyword and no pinned hotel. city_id keeps its earlier
                // value.
                isNeedAdd = false;
                price_list.clear();
                belong = event.belong;
                keyword = "";
                search_type = event.search_type;
                attach_id = event.attach_id;
                msg.what = 3;
                resetFilter();
                uiHandler.sendMessage(msg);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void filterMessageEvent(FilterMessage message) {
        switch (message.TAG) {
            case "NewHotelListActivity":
                sore_type = message.scorePostion;
                price_type = message.pricePostion;
                star_type = message.starPostion;
                theme_type = message.themePostion;
                position_type = message.position;
                brand_type = message.brand;
                filterBean = message.bean;

                page = 1;
                actionType = INIT;
                Message msg = uiHandler.obtainMessage();
                msg.what = 1;
                uiHandler.sendMessage(msg);
                break;
        }

    }

    /**
     * Created on the main thread, so every message and posted Runnable runs there after the
     * current handler returns. Message 1 reloads the list, 2 starts a keyword search with the
     * keyword in obj, 3 starts a nearby search, and 4 redraws after prices are matched. Messages 2
     * and 3 also reload the filter conditions, because those depend on the place searched.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Lets onResume show the loader again if the screen is left before the reply
                    // arrives.
                    isLoadDate = true;
                    reGetHotelList();
                    break;
                case 2:
                    String key = (String) msg.obj;
                    tv_keyword.setText(key);
                    page = 1;
                    actionType = INIT;
                    isLoadDate = true;
                    reGetHotelList();
                    reGetConditionsList();
                    break;
                case 3:
                    tv_keyword.setText("我的附近");
                    page = 1;
                    actionType = INIT;
                    isLoadDate = true;
                    reGetHotelList();
                    reGetConditionsList();
                    break;
                //价格匹配完成后刷新列表适配器
                case 4:
                    // Redraws after price matching; skipped while no adapter exists.
                    if (switchAdapter != null) {
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    };

    /**
     * 重置筛选条件
     */
    private void resetFilter() {
        // Clears every filter string sent with the list request. order_type and the popup check
        // states are left as they are.
        sore_type = "";
        price_type = "";
        star_type = "";
        theme_type = "";
        device_type = "";
        position_type = "";
        brand_type = "";
    }

    /**
     * 重新刷新酒店列表数据（列表筛选变化时）
     */
    private void reGetHotelList() {
        // hotel_id is the pinned hotel's id or "0", and it goes with every list request.
        if (isNeedAdd && hotelInfo != null) hotel_id = hotelInfo.id;
        else hotel_id = "0";
        // The three id arguments after search_type are slots for three kinds of place. attach_id
        // goes into slot 1, 2 or 3 for search_type 1, 2 or 3, with 0 in the others: search_type 2
        // with attach_id 7 sends 0, 7, 0.
        if (search_type == 1) {
            new NewApi(mContext).getHotelList(checkIn, checkOut, belong, count, page, keyword, order_type, lat, lng, sore_type,
                    price_type, star_type, theme_type, device_type, position_type, "0", search_type, attach_id, 0, 0,
                    brand_type, token, hotel_id, is_residence, hotelistCallBack);
        } else if (search_type == 2) {
            new NewApi(mContext).getHotelList(checkIn, checkOut, belong, count, page, keyword, order_type, lat, lng, sore_type,
                    price_type, star_type, theme_type, device_type, position_type, "0", search_type, 0, attach_id, 0,
                    brand_type, token, hotel_id, is_residence, hotelistCallBack);
        } else if (search_type == 3) {
            new NewApi(mContext).getHotelList(checkIn, checkOut, belong, count, page, keyword, order_type, lat, lng, sore_type,
                    price_type, star_type, theme_type, device_type, position_type, "0", search_type, 0, 0, attach_id,
                    brand_type, token, hotel_id, is_residence, hotelistCallBack);
        } else if (search_type == 4) {
            //判断是否需要展示搜索的酒店
            if (isNeedAdd && hotelInfo != null) {
                // With a pinned hotel, the overload that also takes that hotel's coordinates is
                // used, and attach_id fills slot 1.
                new NewApi(mContext).getHotelList(checkIn, checkOut, belong, count, page, keyword, order_type, lat, lng, hotelInfo.lat, hotelInfo.lng,
                        sore_type, price_type, star_type, theme_type, device_type, position_type, "0", search_type, attach_id, 0, 0,
                        brand_type, token, hotel_id, is_residence, hotelistCallBack);
            } else {
                new NewApi(mContext).getHotelList(checkIn, checkOut, belong, count, page, keyword, order_type, lat, lng, sore_type,
                        price_type, star_type, theme_type, device_type, position_type, "0", search_type, 0, 0, 0,
                        brand_type, token, hotel_id, is_residence, hotelistCallBack);
            }
        } else if (search_type == 5) {
            // Type 5 first fetches the single hotel. hoteMessageCallBack then turns the search
            // into type 4 and requests the list itself.
            new NewApi(mContext).getHotelMessage(token, belong, attach_id, lat, lng, hoteMessageCallBack);
        } else {
            // Any other type is sent as type 0 with all three place slots set to 0.
            new NewApi(mContext).getHotelList(checkIn, checkOut, belong, count, page, keyword, order_type, lat, lng, sore_type,
                    price_type, star_type, theme_type, device_type, position_type, "0", 0, 0, 0, 0,
                    brand_type, token, hotel_id, is_residence, hotelistCallBack);
        }
    }

    /**
     * 重载列表筛选条件数据
     */
    private void reGetConditionsList() {
        // Puts attach_id in the same slots as reGetHotelList does. Type 4 asks by the stored city
        // name with type 0 instead of the keyword, and types 5 and above send the keyword and type
        // unchanged.
        if (search_type == 1) {
            new NewApi(mContext).getConditions(belong, keyword, attach_id, 0, 0, search_type, conditionCallBack);
        } else if (search_type == 2) {
            new NewApi(mContext).getConditions(belong, keyword, 0, attach_id, 0, search_type, conditionCallBack);
        } else if (search_type == 3) {
            new NewApi(mContext).getConditions(belong, keyword, 0, 0, attach_id, search_type, conditionCallBack);
        } else if (search_type == 4) {
            new NewApi(mContext).getConditions(belong, mApp.getPreference("local.obsavo.CITY"), 0, 0, 0, 0, conditionCallBack);
        } else {
            new NewApi(mContext).getConditions(belong, keyword, 0, 0, 0, search_type, conditionCallBack);
        }
    }

    /**
     * Handles each list reply according to actionType, then sets actionType to finish and requests
     * prices for the page just shown.
     */
    private RxResultCallback<HotelListBean> hotelistCallBack = new RxResultCallback<HotelListBean>() {
        @Override
        public void onNext(Object tag, int code, String message, HotelListBean bean) {
            // 关闭加载动画
            dismissViewLoad();
            isLoadDate = false;
            // The empty image is hidden on every reply and shown again only for codes 101 and 401
            // below.
            img_list_empty.setVisibility(View.GONE);

            switch (actionType) {
                case INIT:
                    switch (code) {
                        case 200:
                            // A fresh load drops the old adapter and empties the shared list in
                            // place, then initXrv binds a new adapter to the same list object. On
                            // the first fetch no adapter exists yet and the list is still the
                            // empty initial one.
                            if (switchAdapter != null) {
                                switchAdapter = null;
                                hotel_list.clear();
                            }
                            // The pinned hotel goes first, before the page rows.
                            if (hotelInfo != null && isNeedAdd)
                                hotel_list.add(hotelInfo);
                            total = bean.total_count;
                            hotel_list.addAll(bean.hotel_list);
                            is_empty = false;
                            initXrv();
                            // More pages exist while the rows shown are fewer than total_count: a
                            // total of 25 with 10 rows keeps loading on.
                            if (hotel_list.size() < bean.total_count) {//酒店加载总数还没到达酒店总数
                                rv_swipe.loadMoreFinish(false, true);
                            } else {
                                rv_swipe.loadMoreFinish(false, false);
                            }
                            footVisable(true, "筛选结果 " + "共" + bean.total_count + "家酒店");
                            break;
                        case 101:
                        // No results: an empty list, the empty image and a hidden bottom bar. When
                        // no adapter exists yet, one is built first so the footer can show the
                        // empty state.
                        case 401:
                            if (switchAdapter == null) {
                                initXrv();
                                rv_swipe.loadMoreFinish(true, true);
                            } else {
                                hotel_list.clear();
                                switchAdapter.notifyDataSetChanged();
                                rv_swipe.loadMoreFinish(true, false);
                            }
                            img_list_empty.setVisibility(View.VISIBLE);
                            footGone();
                            break;
                    }
                    break;
                case LOADMORE:
                    // Appends to the shared list that the adapter already holds, so a redraw is
                    // enough.
                    hotel_list.addAll(bean.hotel_list);
                    switchAdapter.notifyDataSetChanged();
                    // Loading stops once the row count reaches total_count or a page is empty.
                    if (hotel_list.size() >= bean.total_count || bean.hotel_list.isEmpty()) {
                        // With a total of 25, page 3 brings the list from 20 to 25 rows, so no
                        // further page is requested.
                        rv_swipe.loadMoreFinish(false, false);
                    } else {
                        rv_swipe.loadMoreFinish(false, true);
                    }
                    break;
            }
            actionType = finish;
            // Prices are requested from row (page - 1) * 10 on: from row 0 for a fresh load, and
            // only for the new page after a load-more.
            getListPrice(hotel_list);
        }

        @Override
        public void onError(Object tag, Throwable e) {
            dismissViewLoad();
            // Undoes the page++ of a load-more so the same page is requested again; has-more stays
            // true, so scrolling retries.
            page--;
            isLoadDate = false;
            // A failed fresh load empties the list rather than keep the previous search's rows.
            if (actionType == INIT) hotel_list.clear();
            if (switchAdapter != null) {
                rv_swipe.loadMoreFinish(false, true);
                switchAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel(Object tag, Throwable e) {
            dismissViewLoad();
            page--;
            isLoadDate = false;
        }
    };

    private RxResultCallback<HotelFilterBean> conditionCallBack = new RxResultCallback<HotelFilterBean>() {
        @Override
        public void onNext(Object tag, int code, String message, HotelFilterBean bean) {
            // Any non-200 reply clears filterBean, which stops the filter screen and all four
            // header tabs from opening. The id stamp is the tag that filterMessageEvent listens
            // for. Errors and cancels keep the previous filterBean.
            if (code == 200) {
                filterBean = bean;
                filterBean.id = "NewHotelListActivity";
            } else {
                filterBean = null;
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    private RxResultCallback<HotelListBean.SimpleHotelBean> hoteMessageCallBack = new RxResultCallback<HotelListBean.SimpleHotelBean>() {
        @Override
        public void onNext(Object tag, int code, String message, HotelListBean.SimpleHotelBean bean) {
            // Success turns a single-hotel search into a city search around that hotel. The hotel
            // becomes hotelInfo and is pinned, search_type becomes 4 and attach_id becomes the
            // hotel's city. The list is requested around the hotel's coordinates, and the
            // conditions as a type 1 search for that city. Later reloads go through
            // reGetHotelList's type 4 branch with the pin.
            if (code == 200) {
                hotelInfo = bean;
                search_type = 4;
                attach_id = hotelInfo.city_id;
                hotel_id = hotelInfo.id;
                isNeedAdd = true;
                new NewApi(mContext).getHotelList(checkIn, checkOut, belong, count, page, keyword, order_type, lat, lng, bean.lat, bean.lng,
                        sore_type, price_type, star_type, theme_type, device_type, position_type, "0", search_type, attach_id, 0, 0,
                        brand_type, token, hotel_id, is_residence, hotelistCallBack);

                new NewApi(mContext).getConditions(belong, keyword, attach_id, 0, 0, 1, conditionCallBack);
            } else {
                // A non-200 reply is treated like a failure and leads to the empty state.
                onError(tag, null);
            }
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }

        @Override
        public void onError(Object tag, Throwable e) {
            // Shows the empty state; unlike hotelistCallBack, this handler leaves page as it is.
            dismissViewLoad();
            isLoadDate = false;
            if (switchAdapter == null) {
                initXrv();
                rv_swipe.loadMoreFinish(true, true);
            } else {
                hotel_list.clear();
                switchAdapter.notifyDataSetChanged();
                rv_swipe.loadMoreFinish(true, true);
            }
            img_list_empty.setVisibility(View.VISIBLE);
            footGone();
        }
    };

    /**
     * 获取返回的价格并加入到列表中
     */
    private RxStringCallback listPriceCallBack = new RxStringCallback() {
        // Parses a reply of the form {page, data[]} into one MapPrice per hotel, appends them to
        // price_list and posts MyThread to copy them onto the rows. org.json getString throws when
        // a key is missing; the catch below then drops the rest of the reply without a redraw.
        // Entries added before the failure stay in price_list and are matched on the next run.
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                JSONObject responseJson;
                try {
                    responseJson = new JSONObject(response);
                    int page = responseJson.getInt("page");
                    JSONArray array = responseJson.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MapPrice mapPrice = new MapPrice();
                        mapPrice.Othersupplier = new ArrayList<>();
                        mapPrice.Allsupplier = new ArrayList<>();
                        Gson g = new Gson();
                        ArrayList<HotelSupplier> supplierList = new ArrayList<>();
                        // Allsupplier holds a JSON array as a string, which Gson parses into
                        // HotelSupplier objects.
                        supplierList = g.fromJson(object.getString("Allsupplier"), new TypeToken<ArrayList<HotelSupplier>>() {
                        }.getType());
                        //酒店其他供应商
                        for (int j = 0; j < supplierList.size(); j++) {
                            // Alternatives leave out suppliers with no third_id, the supplier
                            // already giving the lowest price (small_third_id) and sold-out
                            // offers. Every supplier still goes into Allsupplier for the
                            // comparison list.
                            if (supplierList.get(j).third_id != null && !supplierList.get(j).third_id.equals("")
                                    && !supplierList.get(j).third_id.equals(object.getString("small_third_id")) && !supplierList.get(j).average.equals("满房")) {
                                mapPrice.Othersupplier.add(supplierList.get(j));
                            }
                            mapPrice.Allsupplier.add(supplierList.get(j));
                        }
                        mapPrice.hotelID = object.getString("hotelID");
                        // Link, supplier name and logos are set only for an available hotel.
                        // MyThread copies them onto the row only when they are non-null, so
                        // otherwise the row keeps its old values.
                        if (!object.getString("smallprice").equals("满房") && object.getString("small_hotel_link") != null) {
                            mapPrice.small_hotel_link = object.getString("small_hotel_link");
                            mapPrice.small_third_name = object.getString("small_third_name");
                            mapPrice.small_hotel_pic = object.getString("small_hotel_pic");
                            mapPrice.small_hotel_pic_round = object.getString("small_hotel_pic_round");
                        }
                        // Empty price and discount fields default to "0", "0.0" and "0"
                        // respectively.
                        mapPrice.smallprice = object.getString("smallprice") == null || object.getString("smallprice").equals("") ? "0" : object.getString("smallprice");
                        mapPrice.discount = object.getString("discount") == null || object.getString("discount").equals("") ? "0.0" : object.getString("discount");
                        mapPrice.maxprice = object.getString("maxprice") == null || object.getString("maxprice").equals("") ? "0" : object.getString("maxprice");
                        // Tagging each entry with the reply's page lets MyThread skip the rows of
                        // earlier pages.
                        mapPrice.page = page;
                        price_list.add(mapPrice);
                    }
                    // Matching prices to hotels is posted to the main thread, so it never overlaps
                    // list changes. It only edits the data objects. The adapter is refreshed through
                    // uiHandler message 4 once matching is done.
                    uiHandler.post(new MyThread());
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            // When the price request fails, every row is marked as priced anyway so its loading
            // indicator stops; the rows show whatever price fields they already hold.
            for (int i = 0; i < hotel_list.size(); i++) {
                hotel_list.get(i).is_getPrice = 1;
            }
            switchAdapter.notifyDataSetChanged();
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Copies each MapPrice onto the row with the same hotel id, then asks uiHandler for a redraw.
     * Every entry in price_list is matched again on each run, because the list grows across pages
     * and is cleared only by a new keyword search. For an entry from page 2 the search starts at
     * row 10, and only the first matching row is updated.
     */
    public class MyThread implements Runnable {
        int i;
        int j;

        @Override
        public void run() { // 在主线程中将价格数据匹配到酒店列表
            for (i = 0; i < price_list.size(); i++) {
                for (j = (price_list.get(i).page - 1) * 10; j < hotel_list.size(); j++) {
                    if (price_list.get(i).hotelID.equals(hotel_list.get(j).id)) {
                        hotel_list.get(j).is_getPrice = 1;
                        if (price_list.get(i).small_hotel_link != null
                                && price_list.get(i).small_third_name != null) {
                            // Link and supplier name are copied together, and only when both are
                            // present.
                            hotel_list.get(j).min_price_url = price_list.get(i).small_hotel_link;
                            hotel_list.get(j).small_third_name = price_list.get(i).small_third_name;
                        }
                        if (price_list.get(i).small_hotel_pic != null) {
                            hotel_list.get(j).third_image = price_list.get(i).small_hotel_pic;
                        }
                        if (price_list.get(i).small_hotel_pic_round != null) {
                            hotel_list.get(j).small_hotel_pic_round = price_list.get(i).small_hotel_pic_round;
                        }
                        if (price_list.get(i).smallprice != null) {
                            hotel_list.get(j).min_price = price_list.get(i).smallprice;
                        }
                        if (price_list.get(i).maxprice != null) {
                            hotel_list.get(j).max_price = price_list.get(i).maxprice;
                        }

                        // rate and both supplier lists are always replaced. Fresh lists mean the
                        // rows never share lists with the MapPrice entries.
                        hotel_list.get(j).rate = price_list.get(i).discount;
                        hotel_list.get(j).Othersupplier = new ArrayList<>();
                        hotel_list.get(j).Othersupplier.addAll(price_list.get(i).Othersupplier);
                        hotel_list.get(j).Allsupplier = new ArrayList<>();
                        hotel_list.get(j).Allsupplier.addAll(price_list.get(i).Allsupplier);
                        break;
                    }
                }
            }
            // 匹配完成后通知主线程更新适配器
            if (i == price_list.size()) {
                Message msg = new Message();
                msg.what = 4;
                uiHandler.sendMessage(msg);
            }
        }
    }

    private RxResultCallback<LinkRecord> cityLinkCallBack = new RxResultCallback<LinkRecord>() {
        @Override
        public void onNext(Object tag, int code, String message, LinkRecord bean) {
            // Stores the linked city record and seeds the play, ticket and traffic histories with
            // its name, code and ids. A null bean changes nothing, and failures are ignored.
            if (bean != null) {
                mApp.setLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD", bean);
                SaveUtil.PlaySave(mApp, bean.name);
                SaveUtil.TicketSave(mApp, bean.name, bean.code);
                SaveUtil.TrafficSave(mApp, bean.name, bean.code, bean.lyCityID, bean.flag);
            }
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }

        @Override
        public void onError(Object tag, Throwable e) {

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering both listeners stops events and broadcasts from reaching a destroyed
        // screen; removing handler messages drops pending reloads and redraws.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(recevier);
        uiHandler.removeCallbacksAndMessages(null);
        recevier = null;
        popupWindow = null;
        landMarkpopWindow = null;
        starPopWindow = null;
        stationPopWindow = null;
        scorePopWindow = null;
    }

    //弹出筛选地标Popwindow
    private void initLandMarkPopWindow(View v, ArrayList<NewComment> list) {
        // Builds and shows a single-choice landmark list below the tab. Check marks live on the
        // NewComment items inside filterBean, and the chosen index and id are kept in
        // landMarkPopSelectPosition and landMarkPopSelect, so both survive closing and reopening
        // the popup. Nothing is applied until confirm.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_popup_list, null, false);
        landMarkpopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        // Half the screen height at full width.
        landMarkpopWindow.setHeight(size.y / 2);//设置屏幕二分之一
        ListView listView = view.findViewById(R.id.lv_item);
        TextView tv_clear = view.findViewById(R.id.tv_clear);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        CommonAdapter landMarkAdapter = new CommonAdapter<NewComment>(mContext, list, R.layout.item_position_filter) {
            @Override
            public void convert(ViewHolder helper, NewComment item, int pos) {
                TextView tv_title = (TextView) helper.getView(R.id.tv_title);
                helper.setText(R.id.tv_title, item.title);
                helper.setImageUrl(R.id.img_pic, item.picture);
                if (item.check) {
                    helper.setViewVisable(R.id.img_tick, true);
                    tv_title.setTextColor(Color.parseColor("#FF8100"));
                } else {
                    helper.setViewVisable(R.id.img_tick, false);
                    tv_title.setTextColor(Color.parseColor("#999999"));
                }
                helper.setViewOnclick(R.id.ll_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection works like this: with nothing chosen, tapping 2 selects it,
                        // and tapping 2 again clears it. With 2 chosen, tapping 4 checks 4,
                        // unchecks 2 and stores "4". The size check avoids touching an index
                        // beyond a shorter list.
                        if (landMarkPopSelectPosition.equals("")) {//没选过
                            landMarkPopSelectPosition = pos + "";
                            item.check = true;
                        } else {
                            if (!landMarkPopSelectPosition.equals("") && Integer.parseInt(landMarkPopSelectPosition) == pos) {
                                landMarkPopSelectPosition = "";
                                item.check = false;
                            } else if (!landMarkPopSelectPosition.equals("") && Integer.parseInt(landMarkPopSelectPosition) != pos) {
                                item.check = true;
                                if (Integer.parseInt(landMarkPopSelectPosition) < list.size())
                                    list.get(Integer.parseInt(landMarkPopSelectPosition)).check = false;
                                landMarkPopSelectPosition = pos + "";
                            }
                        }
                        // landMarkPopSelect holds the chosen item's id, or an empty string when
                        // none is checked.
                        if (item.check) {
                            landMarkPopSelect = item.id;
                        } else {
                            landMarkPopSelect = "";
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        listView.setAdapter(landMarkAdapter);
        //设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window while the popup is open; the dismiss listener sets alpha back
        // to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        landMarkpopWindow.setAnimationStyle(R.style.landmark_pop_animation);
        landMarkpopWindow.setTouchable(true);
        // Returning false leaves touch handling to the popup's default behaviour.
        landMarkpopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置PopupWindow背景为透明背
        landMarkpopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        landMarkpopWindow.showAsDropDown(v);
        landMarkpopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_landmark.setVisibility(View.INVISIBLE);
                tv_landmark.setTextColor(Color.parseColor("#000000"));
                img_landmark.setImageResource(R.drawable.icon_expand);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // Clears the choice inside the popup only; the list is not reloaded until confirm. A bad
        // stored index is swallowed by the catch.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!landMarkPopSelectPosition.equals("")) {
                        landMarkPopSelect = "";
                        list.get(Integer.parseInt(landMarkPopSelectPosition)).check = false;
                        landMarkPopSelectPosition = "";
                        landMarkAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Landmark and station share position_type, so confirming a landmark first
                    // clears any station choice: its check mark, id and index. The landmark id is
                    // then applied, where an empty id clears the place filter, and the list
                    // reloads from page 1 through message 1.
                    if (!stationPopSelectPosition.equals("")) {
                        stationPopSelect = "";
                        filterBean.position_station.get(Integer.parseInt(stationPopSelectPosition)).check = false;
                        stationPopSelectPosition = "";
                    }
                } catch (Exception e) {
                }
                position_type = landMarkPopSelect;
                page = 1;
                actionType = INIT;
                Message msg2 = uiHandler.obtainMessage();
                msg2.what = 1;
                uiHandler.sendMessage(msg2);
                landMarkpopWindow.dismiss();
            }
        });
    }

    //弹出筛选机场车站Popwindow
    private void initStationPopWindow(View v, ArrayList<NewComment> list) {
        // Same single-choice popup as the landmark one, for airports and stations, using the
        // station selection fields.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_popup_list, null, false);
        stationPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        stationPopWindow.setHeight(size.y / 2);//设置屏幕二分之一
        ListView listView = view.findViewById(R.id.lv_item);
        TextView tv_clear = view.findViewById(R.id.tv_clear);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        CommonAdapter stationAdapter = new CommonAdapter<NewComment>(mContext, list, R.layout.item_position_filter) {
            @Override
            public void convert(ViewHolder helper, NewComment item, int pos) {
                TextView tv_title = (TextView) helper.getView(R.id.tv_title);
                helper.setText(R.id.tv_title, item.title);
                helper.setImageUrl(R.id.img_pic, item.picture);
                if (item.check) {
                    helper.setViewVisable(R.id.img_tick, true);
                    tv_title.setTextColor(Color.parseColor("#FF8100"));
                } else {
                    helper.setViewVisable(R.id.img_tick, false);
                    tv_title.setTextColor(Color.parseColor("#999999"));
                }
                helper.setViewOnclick(R.id.ll_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stationPopSelectPosition.equals("")) {//没选过
                            stationPopSelectPosition = pos + "";
                            item.check = true;
                        } else {
                            if (!stationPopSelectPosition.equals("") && Integer.parseInt(stationPopSelectPosition) == pos) {
                                stationPopSelectPosition = "";
                                item.check = false;
                            } else if (!stationPopSelectPosition.equals("") && Integer.parseInt(stationPopSelectPosition) != pos) {
                                item.check = true;
                                if (Integer.parseInt(stationPopSelectPosition) < list.size())
                                    list.get(Integer.parseInt(stationPopSelectPosition)).check = false;
                                stationPopSelectPosition = pos + "";
                            }
                        }
                        if (item.check) {
                            stationPopSelect = item.id;
                        } else {
                            stationPopSelect = "";
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        listView.setAdapter(stationAdapter);
        //设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        stationPopWindow.setAnimationStyle(R.style.station_pop_animation);
        stationPopWindow.setTouchable(true);
        stationPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置PopupWindow背景为透明背
        stationPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stationPopWindow.showAsDropDown(v);
        stationPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_station.setVisibility(View.INVISIBLE);
                tv_station.setTextColor(Color.parseColor("#000000"));
                img_station.setImageResource(R.drawable.icon_expand);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!stationPopSelectPosition.equals("")) {
                        stationPopSelect = "";
                        list.get(Integer.parseInt(stationPopSelectPosition)).check = false;
                        stationPopSelectPosition = "";
                        stationAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Mirror of the landmark confirm: any landmark choice is cleared, because only
                    // one place filter fits in position_type.
                    if (!landMarkPopSelectPosition.equals("")) {
                        landMarkPopSelect = "";
                        filterBean.position_scenery.get(Integer.parseInt(landMarkPopSelectPosition)).check = false;
                        landMarkPopSelectPosition = "";
                    }
                } catch (Exception e) {
                }
                position_type = stationPopSelect;
                page = 1;
                actionType = INIT;
                Message msg2 = uiHandler.obtainMessage();
                msg2.what = 1;
                uiHandler.sendMessage(msg2);
                stationPopWindow.dismiss();
            }
        });
    }

    //弹出筛选星级Popwindow
    private void initStarPopWindow(View v, ArrayList<NewComment> list) {
        // Multi-choice star grid a fifth of the screen high. Each tap toggles one item and
        // rebuilds starPopSelect from all checked items in list order.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_popup_grid, null, false);
        starPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        starPopWindow.setHeight(size.y / 5);//设置屏幕五分之一
        HeadGridView gridView = view.findViewById(R.id.gv_star);
        TextView tv_clear = view.findViewById(R.id.tv_clear);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        CommonAdapter starAdapter = new CommonAdapter<NewComment>(mContext, list, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder helper, NewComment item, int pos) {
                helper.setText(R.id.atv_item, item.title);
                AutoScaleCheckTextView atv_item = (AutoScaleCheckTextView) helper.getView(R.id.atv_item);
                if (item.check) {
                    atv_item.setTextColor(Color.parseColor("#E65817"));
                    atv_item.setBackgroundResource(R.drawable.shape_item_filter_pop);
                } else {
                    atv_item.setTextColor(Color.parseColor("#999999"));
                    atv_item.setBackgroundResource(R.drawable.shape_item_filter);
                }
                helper.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.check = !item.check;
                        starPopSelect = "";
                        for (NewComment bean : list) {
                            if (bean.check) {
                                // Ids are joined with a trailing comma, so checking ids 3 and 5
                                // gives "3,5,".
                                starPopSelect += bean.id + ",";
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        gridView.setAdapter(starAdapter);
        //设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        starPopWindow.setAnimationStyle(R.style.star_pop_animation);
        starPopWindow.setTouchable(true);
        starPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置PopupWindow背景为透明背
        starPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        starPopWindow.showAsDropDown(v);
        starPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_star.setVisibility(View.INVISIBLE);
                tv_star.setTextColor(Color.parseColor("#000000"));
                img_star.setImageResource(R.drawable.icon_expand);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // Clear unchecks every grade but applies nothing until confirm.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    starPopSelect = "";
                    for (NewComment bean : list) {
                        bean.check = false;
                    }
                    starAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the trailing comma: "3,5," becomes "3,5". With nothing checked, star_type
                // becomes empty.
                star_type = starPopSelect.length() > 0 ? starPopSelect.substring(0, starPopSelect.length() - 1) : starPopSelect;
                page = 1;
                actionType = INIT;
                Message msg2 = uiHandler.obtainMessage();
                msg2.what = 1;
                uiHandler.sendMessage(msg2);
                starPopWindow.dismiss();
            }
        });
    }

    //弹出筛选评级Popwindow
    private void initScorePopWindow(View v, ArrayList<NewComment> list) {
        // Single-choice grid for review grades, with the same selection rules as the landmark
        // list; confirm puts the chosen id into sore_type.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_popup_grid, null, false);
        scorePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        scorePopWindow.setHeight(size.y / 5);//设置屏幕五分之一
        HeadGridView gridView = view.findViewById(R.id.gv_star);
        TextView tv_clear = view.findViewById(R.id.tv_clear);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        CommonAdapter scoreAdapter = new CommonAdapter<NewComment>(mContext, list, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder helper, NewComment item, int pos) {
                helper.setText(R.id.atv_item, item.title);
                AutoScaleCheckTextView atv_item = (AutoScaleCheckTextView) helper.getView(R.id.atv_item);
                if (item.check) {
                    atv_item.setTextColor(Color.parseColor("#E65817"));
                    atv_item.setBackgroundResource(R.drawable.shape_item_filter_pop);
                } else {
                    atv_item.setTextColor(Color.parseColor("#999999"));
                    atv_item.setBackgroundResource(R.drawable.shape_item_filter);
                }
                helper.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (scorePopSelectPosition.equals("")) {//没选过
                            scorePopSelectPosition = pos + "";
                            item.check = true;
                        } else {
                            if (!scorePopSelectPosition.equals("") && Integer.parseInt(scorePopSelectPosition) == pos) {
                                scorePopSelectPosition = "";
                                item.check = false;
                            } else if (!scorePopSelectPosition.equals("") && Integer.parseInt(scorePopSelectPosition) != pos) {
                                item.check = true;
                                list.get(Integer.parseInt(scorePopSelectPosition)).check = false;
                                scorePopSelectPosition = pos + "";
                            }
                        }
                        if (item.check) {
                            scorePopSelect = item.id;
                        } else {
                            scorePopSelect = "";
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        gridView.setAdapter(scoreAdapter);
        //设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        scorePopWindow.setAnimationStyle(R.style.score_pop_animation);
        scorePopWindow.setTouchable(true);
        scorePopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置PopupWindow背景为透明背
        scorePopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        scorePopWindow.showAsDropDown(v);
        scorePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_score.setVisibility(View.INVISIBLE);
                tv_score.setTextColor(Color.parseColor("#000000"));
                img_score.setImageResource(R.drawable.icon_expand);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!scorePopSelectPosition.equals("")) {
                        scorePopSelect = "";
                        list.get(Integer.parseInt(scorePopSelectPosition)).check = false;
                        scorePopSelectPosition = "";
                        scoreAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty choice clears the grade filter, and the list reloads from page 1.
                sore_type = scorePopSelect;
                page = 1;
                actionType = INIT;
                Message msg2 = uiHandler.obtainMessage();
                msg2.what = 1;
                uiHandler.sendMessage(msg2);
                scorePopWindow.dismiss();
            }
        });
    }

    /**
     * 列表右上角弹出功能选项
     */
    private void showMenuPopupWindow(View v) {
        // Shows the top-right menu with filter, favourites and map shortcuts, and restores the
        // spread button when the menu closes.
        View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_popup_menu, null);

        // 创建并显示popWindow
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(contentView)
                .setWidthAndHeight(
                        Utils.dip2px(mContext, 216f),
                        Utils.dip2px(mContext, 48f))
                .setAnimationStyle(R.style.menu_pop_animation)
                .setBackGroundLevel(0.5f)
                .create();
        // The 216 by 48 dp menu is drawn over the button. The y offset of minus the button height
        // lifts it from below the anchor up to the anchor's top. The x offset of minus 168 dp
        // moves it left, so its right edge lands 48 dp right of the button's left edge.
        popupWindow.showAsDropDown(v,-Utils.dip2px(mContext, 168f), -v.getHeight());
        ImageView img_filter = contentView.findViewById(R.id.img_filter),
                img_collect = contentView.findViewById(R.id.img_collect), img_map = contentView.findViewById(R.id.img_map);
        ImageView img_close = contentView.findViewById(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field lets the spread button's next tap open a new menu.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });

        img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as the bottom filter button.
                if (filterBean != null) {
                    Intent intent = new Intent(mContext, HotelFilterActivity.class);
                    intent.putExtra("detail", filterBean);
                    startActivity(intent);
                } else {
                    showMessage("请搜索有意义的关键字");
                }
            }
        });

        img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites need a login, so guests are sent to the login screen first.
                if (!mApp.isLogged()) {
                    //未登录需要登录
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                } else {
                    //跳转到收藏页面
                    Intent intent = new Intent(mContext, CollectionActivity.class);
                    startActivity(intent);
                }
            }
        });

        img_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same map launch as the bottom map button.
                if (hotel_list.size() > 0) {
                    Intent intent = new Intent(mContext, NewHotelMapActivity.class);
                    CommentIntentBean detail = new CommentIntentBean();
                    detail.belong = belong;
                    detail.keyWord = keyword;
                    detail.checkIn = checkIn;
                    detail.checkOut = checkOut;
                    detail.lat = hotel_list.get(0).lat;
                    detail.lng = hotel_list.get(0).lng;
                    detail.search_type = search_type;
                    detail.attach_id = attach_id;
                    intent.putExtra("detail", detail);
                    startActivity(intent);
                } else {
                    showMessage(mContext.getString(R.string.listempty));
                }
            }
        });

        //关闭时恢复按钮和背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Puts back the spread icon and fades the button in over 100 ms after a 300 ms
                // delay; the end callback sets its alpha to 1 explicitly.
                img_spread.setImageDrawable(mContext.getDrawable(R.drawable.icon_spread));
                img_spread.setVisibility(View.VISIBLE);
                //按钮渐显动画
                AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                anim.setStartOffset(300);
                anim.setDuration(100);
                anim.setFillAfter(true);
                img_spread.setAnimation(anim);
                anim.start();
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        img_spread.setAlpha(1f);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Restores full window brightness after the menu's dimming.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

}
