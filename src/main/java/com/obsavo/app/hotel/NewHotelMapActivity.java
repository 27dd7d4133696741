/*
 * Shows hotels on an AMap map around a point passed in through the "detail" intent extra, with a
 * swipeable card pager kept in step with the map markers. ensureUI reads the search context,
 * centres the map and asks NewApi for hotels; hotelInfoCallback then rebuilds the markers
 * (addMaker) and the pager (initInfoWindows), in that order, because both index into the same
 * hotel_lists order. Selecting a card or a marker highlights the matching marker and loads that
 * hotel's price lazily through apiPy. Moving or zooming the camera offers a "search this area"
 * reload. Filters chosen on HotelFilterActivity come back as a FilterMessage on EventBus and
 * trigger a reload.
 */
package com.obsavo.app.hotel;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.adapter.ConverPageAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.api.apiPy;
import com.obsavo.app.baseActivity;
import com.obsavo.app.interfaces.PageIndex;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.FilterMessage;
import com.obsavo.app.type.HotelFilterBean;
import com.obsavo.app.type.HotelListBean;
import com.obsavo.app.type.MapPrice;
import com.obsavo.app.util.MapUtil;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class NewHotelMapActivity extends baseActivity {
    private String lat;
    private String lng;
    /**
     * Search radius in kilometres, sent to getHotelMap as text; setScope recomputes it from the
     * map scale after every camera stop.
     */
    private String scope = "1.5";
    /**
     * Each filter value is sent to getHotelMap as is; filterMessageEvent overwrites all of them
     * except device_type, which stays "".
     */
    private String sore_type = "";//评分
    private String price_type = "";//价格
    private String star_type = "";//星级
    private String theme_type = "";//主题
    private String device_type = "";//设备
    private String position_type = "";//地点
    private String brand_type = "";//品牌
    private MapView mapview;
    private AMap map;
    /**
     * Reference point for the 2 km check in onCameraChangeFinish; initMap sets it from the intent
     * coordinates and addMaker resets it to the camera target each time results arrive.
     */
    private LatLng latLng;
    private Toolbar toolbar;
    /**
     * Marker currently drawn with the big icon; onPageSelected sets it back to the small icon
     * before enlarging the new one.
     */
    private Marker tempMarker;
    /**
     * Markers in the same order as hotel_lists, so a list index, a marker's object tag and a pager
     * position all refer to the same hotel.
     */
    private ArrayList<Marker> globalMakerList;
    private ViewPager vp_info;
    private ConverPageAdapter<HotelListBean.SimpleHotelBean> converPageAdapter;
    private BaseRecyclerAdapter<HotelListBean.SimpleHotelBean> infoAdapter;
    private ArrayList<HotelListBean.SimpleHotelBean> hotel_lists;
    /**
     * Pager position handed to ConverPageAdapter through PageIndex.getIndex.
     */
    private int currentIndex;
    private CommentIntentBean detailBean;
    private ImageButton img_back;
    private TextView tv_search;
    private String belong;
    private String check_in;
    private String check_out;
    private String keyword;
    private int search_type;
    private int attach_id;
    /**
     * Zoom at the previous camera stop; it starts at 0, so the first stop usually takes the
     * zoom-changed branch unless an earlier branch matches.
     */
    private float lastZoom;
    /**
     * Number of hotels in the last successful response; 0 makes every camera stop offer a
     * re-search.
     */
    private int total_count;
    private RelativeLayout rl_filter;
    private TextView tv_filter_result;
    /**
     * Filter conditions from conditionCallBack or from the latest FilterMessage; passed to
     * HotelFilterActivity and null after a non-200 answer.
     */
    private HotelFilterBean filterBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hotel_map);
        // Registered here and unregistered in onDestroy so filterMessageEvent receives filter
        // results while the activity exists.
        EventBus.getDefault().register(this);
        MapsInitializer.loadWorldGridMap(true);
        mapview = (MapView) findViewById(R.id.mapview);
        // MapView needs each lifecycle call forwarded by hand; this one must come before getMap in
        // initMap.
        mapview.onCreate(savedInstanceState);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
        // Page tracking for analytics is paired with onPageEnd in onPause under the same label.
        MobclickAgent.onPageStart("酒店地图");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
        MobclickAgent.onPageEnd("酒店地图");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        vp_info = (ViewPager) findViewById(R.id.vp_info);
        img_back = (ImageButton) findViewById(R.id.img_back);
        tv_search = (TextView) findViewById(R.id.tv_search);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        tv_filter_result = (TextView) findViewById(R.id.tv_filter_result);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HotelFilterActivity.class);
                // The filter screen gets the current conditions; its result comes back through
                // filterMessageEvent, not through an activity result.
                intent.putExtra("detail", filterBean);
                startActivity(intent);
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar
                .reset()
                .transparentStatusBar()
                .fullScreen(false)
                .statusBarDarkFont(true)
                .init();
        // Exceptions while reading the extras are printed and the fields keep their defaults, so
        // the screen still builds.
        try {
            detailBean = (CommentIntentBean) getIntent().getSerializableExtra("detail");
            lat = detailBean.lat;
            lng = detailBean.lng;
            belong = detailBean.belong;
            check_in = detailBean.checkIn;
            check_out = detailBean.checkOut;
            keyword = detailBean.keyWord;
            search_type = detailBean.search_type;
            attach_id = detailBean.attach_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        // initMap must run before the request because it parses lat and lng and creates the map
        // the callback draws on.
        initMap();
        new NewApi(mContext).getHotelMap(belong, lat, lng, scope, sore_type, price_type, star_type, theme_type, device_type, position_type, brand_type, hotelInfoCallback);
        // Fetches the filter conditions in parallel with the hotel list; they only fill
        // filterBean.
        reGetConditionsList();
    }

    /**
     * Shared by the first load, every "search this area" click and every filter change. The list
     * is cleared in place, then markers and pages are rebuilt from it. Codes 401 and 101 report
     * zero hotels; any other non-200 code leaves the list empty, which also clears the map and
     * pager.
     */
    private RxResultCallback<HotelListBean> hotelInfoCallback = new RxResultCallback<HotelListBean>() {
        @Override
        public void onNext(Object tag, int code, String msg, HotelListBean bean) {
            dismissViewLoad();
            if (hotel_lists == null) {
                hotel_lists = new ArrayList<>();
            } else {
                hotel_lists.clear();
            }
            if (code == 200) {
                if (bean.hotel_list.size() > 0) {
                    hotel_lists.addAll(bean.hotel_list);
                    total_count = hotel_lists.size();
                    tv_filter_result.setText("筛选结果 共" + total_count + "家酒店");
                } else {
                    // An empty result only relabels the search button; the filter result text
                    // keeps its previous count.
                    tv_search.setText("搜索该区域");
                    total_count = 0;
                }
            } else if (code == 401 || code == 101) {
                total_count = 0;
                tv_filter_result.setText("筛选结果共 0 家酒店");
            }
            // Markers must be built before the pager, because setVPFirstSt, called at the end of
            // initInfoWindows, reads globalMakerList.
            addMaker(hotel_lists);
            initInfoWindows(hotel_lists);
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable throwable) {
            dismissViewLoad();
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            dismissViewLoad();
        }
    };
    /**
     * Builds a callback bound to one hotel so the price answer lands on the right list entry even
     * if the user has paged on.
     */
    private RxResultCallback<MapPrice> mapOneCallBack(final HotelListBean.SimpleHotelBean hotel) {
        return new RxResultCallback<MapPrice>() {
            @Override
            public void onNext(Object tag, int code, String msg, final MapPrice bean) {
                // The timestamp drives the 30-minute cache check in onPageSelected, and
                // is_getPrice switches the card from the loading GIF to prices.
                hotel.time = System.currentTimeMillis();
                hotel.is_getPrice = 1;
                if (bean.smallprice != null && !bean.smallprice.equals("")) {
                    hotel.min_price = bean.smallprice;
                } else {
                    hotel.min_price = "0";
                }
                if (bean.maxprice != null && !bean.maxprice.equals("")) {
                    hotel.max_price = bean.maxprice;
                } else {
                    hotel.max_price = "0";
                }
                // "0.0" rather than empty, because convert passes rate to new BigDecimal, which
                // cannot parse an empty string.
                if (bean.discount != null && !bean.discount.equals("")) {
                    hotel.rate = bean.discount;
                } else {
                    hotel.rate = "0.0";
                }
                // Redraws the pages so the bound hotel's card shows the fetched prices.
                converPageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable throwable) {

            }
        };
    }

    private void initMap() {
        showViewLoad();
        map = mapview.getMap();
        map.setMapLanguage("zh_cn");
        map.getUiSettings().setZoomControlsEnabled(false);
        // Zoom and centre are set without animation before any data arrives; the same coordinates
        // seed latLng for the distance check.
        map.moveCamera(CameraUpdateFactory.zoomTo(14f));
        latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // Only onCameraChangeFinish does work: it recomputes scope and decides whether the search
        // button shows a re-search prompt or the hotel count.
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(final CameraPosition cameraPosition) {
                LatLng target = cameraPosition.target;
                // scope is updated before any click handler is built, so a re-search uses the
                // radius for the current zoom.
                setScope();
                //设置搜索按钮图标感知比例尺
                if (total_count == 0){
                    // Each re-search uses the camera centre captured in this callback, not the
                    // original lat/lng, and reuses hotelInfoCallback.
                    tv_search.setText("搜索该区域");
                    tv_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showViewLoad();
                            new NewApi(mContext).getHotelMap(belong, "" + cameraPosition.target.latitude, "" + cameraPosition.target.longitude, scope, sore_type, price_type, star_type, theme_type, device_type, position_type, brand_type, hotelInfoCallback);
                        }
                    });
                }else if (AMapUtils.calculateLineDistance(target, latLng) > 2000) {
                    //中心点移动超过2km
                    tv_search.setText("搜索该区域");
                    tv_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showViewLoad();
                            new NewApi(mContext).getHotelMap(belong, "" + cameraPosition.target.latitude, "" + cameraPosition.target.longitude, scope, sore_type, price_type, star_type, theme_type, device_type, position_type, brand_type, hotelInfoCallback);
                        }
                    });
                } else if (((int) (cameraPosition.zoom * 1000000)) != ((int) (lastZoom * 1000000))) {
                    tv_search.setText("搜索该区域");
                    tv_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showViewLoad();
                            new NewApi(mContext).getHotelMap(belong, "" + cameraPosition.target.latitude, "" + cameraPosition.target.longitude, scope, sore_type, price_type, star_type, theme_type, device_type, position_type, brand_type, hotelInfoCallback);
                        }
                    });
                } else {
                    // Camera settled near the last search centre at the same zoom: the button
                    // shows the count and its click does nothing.
                    tv_search.setText(total_count + "家酒店");
                    tv_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                lastZoom = cameraPosition.zoom;
            }
        });


    }

    /**
     * 设置搜索范围
     */
    private void setScope() {
        //计算地图1像素等于多少米
        float scalePerPixel = map.getScalePerPixel();
        // Radius is 35% of the screen width in metres. For a 1080 px screen at 2 m per pixel, 1080
        // × 0.35 × 2 = 756 m, stored as "0.76".
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getMetrics(outMetrics);
        int width_screen = outMetrics.widthPixels;
        double scope_m = width_screen * 0.35 * scalePerPixel;
        // Locale.US keeps a dot as the decimal separator regardless of the device locale.
        scope = String.format(Locale.US, "%.2f", scope_m / 1000);
    }

    /**
     * 添加酒店marker
     *
     * @param simpleHotelBeans
     */
    private void addMaker(List<HotelListBean.SimpleHotelBean> simpleHotelBeans) {
        // The list object is reused and cleared, while map.clear removes the old markers from the
        // map itself.
        if (globalMakerList == null) {
            globalMakerList = new ArrayList<>();
        } else {
            globalMakerList.clear();
        }
        // Records the centre at load time, so the later 2 km check measures from where this result
        // set was shown.
        latLng = map.getCameraPosition().target;
        map.clear();
        for (int i = 0; i < simpleHotelBeans.size(); i++) {
            HotelListBean.SimpleHotelBean simpleHotelBean = simpleHotelBeans.get(i);
            MarkerOptions markerOption;
            // Hotels whose belong is "cn" have their coordinates passed through
            // MapUtil.bd09_To_Gcj02 before placement; others are placed with the raw values.
            if (simpleHotelBean.belong.equals("cn")) {
                double[] gcj02 = MapUtil.bd09_To_Gcj02(Double.parseDouble(simpleHotelBean.lat), Double.parseDouble(simpleHotelBean.lng));
                markerOption = new MarkerOptions()
                        .position(new LatLng(gcj02[0], gcj02[1]))
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.maker_small)));
                Marker showMarker = map.addMarker(markerOption);
                // The list index is stored on the marker so a marker click can find its pager
                // position.
                showMarker.setObject(i);
                globalMakerList.add(showMarker);
            } else {
                markerOption = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(simpleHotelBean.lat), Double.parseDouble(simpleHotelBean.lng)))
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.maker_small)));
                Marker showMarker = map.addMarker(markerOption);
                showMarker.setObject(i);
                globalMakerList.add(showMarker);
            }
        }
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping a marker only moves the pager; the icon swap and price fetch happen in
                // onPageSelected. Returning true consumes the event.
                int index = (int) marker.getObject();
                vp_info.setCurrentItem(index);
                return true;
            }
        });
    }

    /**
     * 填充infowindow的适配器
     *
     * @param simpleHotelBeans
     */
    private void initInfoWindows(final ArrayList<HotelListBean.SimpleHotelBean> simpleHotelBeans) {
        // A new adapter is built for every result set; PageIndex lets it read the selected
        // position from currentIndex.
        converPageAdapter = new ConverPageAdapter<HotelListBean.SimpleHotelBean>(mContext, R.layout.item_map, simpleHotelBeans, new PageIndex() {
            @Override
            public int getIndex() {
                return currentIndex;
            }
        }) {
            @Override
            public void convert(View convertView, final HotelListBean.SimpleHotelBean item, int position) {
                TextView tv_distent = (TextView) convertView.findViewById(R.id.tv_distent);
                final TextView name = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                TextView tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                TextView tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
                TextView tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
                TextView tv_ori_price = (TextView) convertView.findViewById(R.id.tv_ori_price);
                TextView tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
                ImageView img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
                LinearLayout ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
                LinearLayout ll_star_container = (LinearLayout) convertView.findViewById(R.id.ll_star_container);
                GifImageView gi_load_price = (GifImageView) convertView.findViewById(R.id.gi_load_price);
                // rate is rounded half up to two places, for example "0.256" becomes 0.26, which
                // later shows a 26% discount label.
                BigDecimal b = new BigDecimal(item.rate);
                double rate = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tv_distent.setText(item.distance + "km");
                name.setText(item.title);
                tv_position.setText("距离" + item.position_name + item.position_distance + "km");
                //判断评分
                if (Float.parseFloat(item.fake_comment_score) == 0.0) {
                    // A zero fake_comment_score shows a no-rating label instead of the score.
                    tv_comment.setText("暂无评分");
                    tv_comment.setTextColor(Color.parseColor("#FF6C00"));
                } else {
                    // The two top labels are coloured green; every other label and the no-rating
                    // text use orange.
                    if (item.fake_comment.equals("极好") || item.fake_comment.equals("好")) {
                        tv_comment.setText(item.fake_comment + item.fake_comment_score);
                        tv_comment.setTextColor(Color.parseColor("#93C700"));
                    } else {
                        tv_comment.setText(item.fake_comment + item.fake_comment_score);
                        tv_comment.setTextColor(Color.parseColor("#FF6C00"));
                    }
                }
                tv_comment_num.setText("/" + item.fake_comment_num + "评论");
                //设置几星
                switch (item.star) {
                    // Star labels map to 5, 4, 3 and 2 stars; any other label leaves the star
                    // container as it was.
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
                    default:
                        break;
                }
                //设置价格和折扣
                if (item.is_getPrice == 1) {
                    // The price fields show only after mapOneCallBack has run. A min_price of "满房"
                    // shows the full-room text and hides the original price; until a price arrives
                    // the loading GIF is shown instead.
                    if (item.min_price != null && item.min_price.equals("满房")) {
                        tv_discount_price.setText("已满房");
                        tv_discount_price.setVisibility(View.VISIBLE);
                        tv_ori_price.setVisibility(View.GONE);
                        gi_load_price.setVisibility(View.GONE);
                    } else {
                        tv_discount_price.setText("¥" + item.min_price);
                        tv_ori_price.setText("¥" + item.max_price);
                        tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_discount_price.setVisibility(View.VISIBLE);
                        tv_ori_price.setVisibility(View.VISIBLE);
                        gi_load_price.setVisibility(View.GONE);
                    }
                } else {
                    tv_discount_price.setVisibility(View.GONE);
                    tv_ori_price.setVisibility(View.GONE);
                    gi_load_price.setVisibility(View.VISIBLE);
                }
                // The discount badge appears only above 0.1, so 0.1 itself and "0.0" from
                // mapOneCallBack hide it.
                if (rate > 0.1) {
                    tv_discount.setText("优惠" + (int) (rate * 100) + "%");
                    tv_discount.setVisibility(View.VISIBLE);
                } else {
                    tv_discount.setVisibility(View.GONE);
                }
                if (item.picture != null && item.picture.length() > 0) {
                    // Appends a resize query to the picture URL; with no picture the image view is
                    // left untouched.
                    Picasso.with(mContext).load(item.picture + "?x-oss-process=image/resize,p_30").placeholder(R.drawable.default_bg200x200).fit().centerCrop().into(img_pic);
                }
                // Builds a fresh CommentIntentBean carrying this hotel and the current check-in
                // and check-out dates for the detail screen.
                ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HotelDetailActivity.class);
                        CommentIntentBean commentIntentBean = new CommentIntentBean();
                        commentIntentBean.belong = item.belong;
                        commentIntentBean.keyWord = item.title;
                        commentIntentBean.id = item.id;
                        commentIntentBean.checkIn = check_in;
                        commentIntentBean.checkOut = check_out;
                        commentIntentBean.min_price = item.min_price;
                        commentIntentBean.fake_comment = item.fake_comment;
                        commentIntentBean.fake_comment_num = item.fake_comment_num;
                        commentIntentBean.fake_comment_score = item.fake_comment_score;
                        intent.putExtra("detail", commentIntentBean);
                        intent.putExtra("star", item.star);
                        // The name view is the shared element for the transition, matched by the
                        // name "TRANSITIONTITLE".
                        mContext.startActivity(intent, ActivityOptions
                                .makeSceneTransitionAnimation(((Activity) mContext), new Pair<View, String>(name, "TRANSITIONTITLE"))
                                .toBundle());
                    }
                });

            }
        };
        vp_info.setPageMargin(20);
        vp_info.setAdapter(converPageAdapter);
        // A listener is added on each rebuild without removing earlier ones.
        vp_info.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex, marker highlight and price loading in step with the visible
                // card.
                currentIndex = position;
                Marker currentMaker = globalMakerList.get(position);
                currentMaker.setToTop();
                // The previous highlight must be shrunk before tempMarker moves on, or two markers
                // would stay enlarged.
                tempMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.maker_small)));
                tempMarker = currentMaker;
                currentMaker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.maker_big)));
                // The price API takes "0" for belong "cn" and "1" for anything else.
                String belong = hotel_lists.get(position).belong.equals("cn") ? "0" : "1";
                // A price is fetched on the first visit and again when the stored one is older
                // than 1800000 ms (30 minutes); otherwise the cached values stay.
                if (hotel_lists.get(position).time == null) {
                    new apiPy(mContext).getMapPrice(check_in, check_out, belong, hotel_lists.get(position).id, mapOneCallBack(hotel_lists.get(position)));
                } else {
                    long current = System.currentTimeMillis();
                    if (current - hotel_lists.get(position).time > 1800000) {
                        new apiPy(mContext).getMapPrice(check_in, check_out, belong, hotel_lists.get(position).id, mapOneCallBack(hotel_lists.get(position)));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selects the first hotel explicitly, since the pager shows position 0 without firing
        // onPageSelected.
        setVPFirstSt();
    }


    /**
     * 填充星星
     *
     * @param index
     * @param ll_star_container
     */
    private void setStar(int index, LinearLayout ll_star_container) {
        // Clears first because pager views can be reused and would otherwise keep the previous
        // stars.
        ll_star_container.removeAllViews();
        for (int i = 0; i < index; i++) {
            View v = View.inflate(mContext, R.layout.item_stars, null);
            ll_star_container.addView(v);
        }
    }

    /**
     * Centres the map on the first hotel, enlarges its marker, seeds tempMarker and fetches its
     * price without the cache check.
     */
    private void setVPFirstSt() {
        // 没有酒店时没有可选中的marker
        if (globalMakerList.isEmpty()) {
            return;
        }
        Marker currentMaker = globalMakerList.get(0);
        currentIndex = 0;
        // moveCamera causes a later camera stop, which re-runs the search-button logic around this
        // hotel.
        map.moveCamera(CameraUpdateFactory.changeLatLng(currentMaker.getPosition()));
        currentMaker.setToTop();
        tempMarker = currentMaker;
        currentMaker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.maker_big)));
        String belong = hotel_lists.get(0).belong.equals("cn") ? "0" : "1";
        new apiPy(mContext).getMapPrice(check_in, check_out, belong, hotel_lists.get(0).id, mapOneCallBack(hotel_lists.get(0)));
    }

    /**
     * A successful answer is tagged with id "HotelMapActivity", the same value filterMessageEvent
     * matches on FilterMessage.TAG.
     */
    private RxResultCallback<HotelFilterBean> conditionCallBack = new RxResultCallback<HotelFilterBean>() {
        @Override
        public void onNext(Object tag, int code, String msg, HotelFilterBean bean) {
            if (code == 200) {
                filterBean = bean;
                filterBean.id = "HotelMapActivity";
            } else {
                filterBean = null;
            }
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable throwable) {

        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }
    };


    /**
     * attach_id goes into the third, fourth or fifth argument for search_type 1, 2 or 3 and is
     * zero otherwise; type 4 sends the stored city preference in place of the keyword.
     */
    private void reGetConditionsList() {
        if (search_type == 1) {
            new NewApi(mContext).getConditions(belong, keyword, attach_id, 0, 0, search_type, conditionCallBack);
        } else if (search_type == 2) {
            new NewApi(mContext).getConditions(belong, keyword, 0, attach_id, 0, search_type, conditionCallBack);
        } else if (search_type == 3) {
            new NewApi(mContext).getConditions(belong, keyword, 0, 0, attach_id, search_type, conditionCallBack);
        } else if (search_type == 4) {
            new NewApi(mContext).getConditions(belong, mApp.getPreference("local.obsavo.CITY"), 0, 0, 0, search_type, conditionCallBack);
        } else {
            new NewApi(mContext).getConditions(belong, keyword, 0, 0, 0, search_type, conditionCallBack);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void filterMessageEvent(FilterMessage filterMessage) {
        // Only messages tagged "HotelMapActivity" are handled, so filter results meant for other
        // screens are ignored.
        switch (filterMessage.TAG) {
            case "HotelMapActivity":
                sore_type = filterMessage.scorePostion;
                price_type = filterMessage.pricePostion;
                star_type = filterMessage.starPostion;
                theme_type = filterMessage.themePostion;
                position_type = filterMessage.position;
                brand_type = filterMessage.brand;
                filterBean = filterMessage.bean;
                // Reloads around the original intent coordinates rather than the current camera
                // centre, using the last computed scope.
                new NewApi(mContext).getHotelMap(belong, lat, lng, scope, sore_type, price_type, star_type, theme_type, device_type, position_type, brand_type, hotelInfoCallback);
                break;
            default:
                break;
        }
    }
}
