/*
 * Shows one location from the "detail" intent extra on an AMap map and offers two actions on it.
 * onCreate loads the layout and hands the Bundle to the MapView, then findView, bindListner and
 * ensureUI run in that order. ensureUI copies lat, lng, belong and keyWord from the extra and
 * calls initMap, which centres the camera and calls addMaker to place a single marker. Coordinates
 * go through MapUtil.bd09_To_Gcj02 only when belong is "cn". One button opens
 * NormalWebviewActivity with a URL picked by belong, and the other opens AMap's route page
 * starting from the stored current position.
 */
package com.obsavo.app.hotel;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obsavo.app.R;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.util.MapUtil;
import com.obsavo.app.webview.NormalWebviewActivity;

import java.util.ArrayList;

public class HotelPositionActivity extends baseActivity {

    private ImageButton img_back;
    private Toolbar toolbar;
    private Button btn_zuche;
    private Button btn_daohang;

    private MapView          mapview;
    private AMap             map;
    /**
     * Set in ensureUI from the "detail" extra; the navigation click reads detailBean.belong, lat
     * and lng directly rather than the copied fields below.
     */
    private CommentIntentBean detailBean;
    /**
     * Coordinates stay as strings and are parsed with Double.parseDouble at each use, in initMap
     * and again in addMaker.
     */
    private String           lat;
    private String           lng;
    private String           keyword;
    /**
     * Set in initMap to the point the camera is moved to, then overwritten in addMaker with the
     * camera's target.
     */
    private LatLng          latLng;
    /**
     * Only the exact string "cn" takes the conversion branch and the first URL; every other value,
     * including a different letter case, takes the else branches.
     */
    private String          belong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_position);
        MapsInitializer.loadWorldGridMap(true);
        mapview = (MapView) findViewById(R.id.mapview);
        // The MapView is driven by the activity lifecycle: onCreate here, and onResume, onPause,
        // onSaveInstanceState and onDestroy below each pass the same step on to it.
        mapview.onCreate(savedInstanceState);// 此方法必须重写
        // Views must be found before listeners are attached, and ensureUI comes last because
        // initMap uses the MapView created just above.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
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
    }

    /**
     * Created on the first addMaker call and cleared on later ones, so it holds only the markers
     * from the latest call.
     */
    private ArrayList<Marker> globalMakerList;

    @Override
    public void findView() {
        // 绑定界面元素
        img_back = (ImageButton) findViewById(R.id.img_back);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_zuche = (Button) findViewById(R.id.btn_zuche);
        btn_daohang = (Button) findViewById(R.id.btn_daohang);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_zuche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelPositionActivity.this, NormalWebviewActivity.class);
                // Reads the field copied in ensureUI, so a click works only after ensureUI has
                // filled belong; "cn" selects the first URL and any other value the second.
                if(belong.equals("cn")){
                    intent.putExtra("url", "https://m.ctrip.com/webapp/car/index?s=ctrip&secondwakeup=true&dpclickjump=true&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&from=https%3A%2F%2Fm.ctrip.com%2Fhtml5%2F%3FAllianceID%3DYOUR_ALLIANCE_ID%26autoawaken%3Dclose");
                }else {
                    intent.putExtra("url", "https://www.rentalcars.com/?affiliateCode=YOUR_AFFILIATE_CODE");
                }
                startActivity(intent);
            }
        });
        btn_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route starts at the position stored under "local.obsavo.lat" and
                // "local.obsavo.lng". parseDouble throws if either value is absent or not numeric.
                double startLat = Double.parseDouble(mApp.getPreference("local.obsavo.lat"));
                double startLng = Double.parseDouble(mApp.getPreference("local.obsavo.lng"));
                LatLng mStartLatlng = new LatLng(startLat, startLng);
                // For "cn" the destination is the hotel itself; the converted array is read as
                // latitude at index 0 and longitude at index 1, the same way initMap reads it.
                if(detailBean.belong.equals("cn")){
                    double[] latlng =MapUtil.bd09_To_Gcj02(Double.valueOf(detailBean.lat),Double.valueOf(detailBean.lng));
                    LatLng hotelPoint = new LatLng(latlng[0],latlng[1]);
                    // The route has the stored position as start, no waypoints (the null argument)
                    // and the hotel point as end, in driving mode.
                    AmapNaviParams amapNaviParams=new AmapNaviParams(new Poi("当前位置",mStartLatlng,""),null,new Poi("终点",hotelPoint,""),AmapNaviType.DRIVER);
                    amapNaviParams.setUseInnerVoice(true);
                    // Events from the route page go to iNaviInfoCallback, whose handlers do
                    // nothing here.
                    AmapNaviPage.getInstance().showRouteActivity(mContext,amapNaviParams,iNaviInfoCallback);
                }else {
                    // 周边搜索按飞机场
                    PoiSearch.Query query = new PoiSearch.Query("飞机场", "",
                            mApp.getPreference("local.obsavo.CITY"));//第三个参数：城市编码，可选
                    query.setPageSize(10);// 设置每页最多返回多少条poiitem
                    query.setPageNum(0);// 设置查第一页
                    // For any other belong, the destination is not the hotel. It is the first of
                    // up to 10 keyword results in the city stored under "local.obsavo.CITY".
                    PoiSearch poiSearch = new PoiSearch(mContext, query);
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int i) {
                            // A null result starts nothing and shows no message; a result with no
                            // POIs shows the not-found toast instead of starting a route.
                            if(poiResult!=null){
                                ArrayList<PoiItem> pois = poiResult.getPois();
                                if (pois != null && pois.size() > 0) {
                                    // Only the first POI is used, in the order the search returned
                                    // it, as the route's end point.
                                    PoiItem item = pois.get(0);
                                    LatLng airportPoint = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                                    AmapNaviParams amapNaviParams=new AmapNaviParams(new Poi("当前位置",mStartLatlng,""),null,new Poi("终点",airportPoint,""),AmapNaviType.DRIVER);
                                    amapNaviParams.setUseInnerVoice(true);
                                    AmapNaviPage.getInstance().showRouteActivity(mContext,amapNaviParams,iNaviInfoCallback);
                                    Toast.makeText(mContext,"已为您搜索到附近机场",Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext,"您所在的城市未搜索到机场",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int i) {

                        }
                    });
                    poiSearch.searchPOIAsyn();// 异步搜索
                }
            }
        });
    }

    /**
     * Every event handler is empty, and both custom-view getters return null, so the route page is
     * given no custom views and the activity does not react to navigation progress.
     */
    private INaviInfoCallback iNaviInfoCallback = new INaviInfoCallback() {
        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onArriveDestination(boolean b) {

        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void onCalculateRouteFailure(int i) {

        }

        @Override
        public void onStopSpeaking() {

        }

        @Override
        public void onReCalculateRoute(int i) {

        }

        @Override
        public void onExitPage(int i) {

        }

        @Override
        public void onStrategyChanged(int i) {

        }

        @Override
        public View getCustomNaviBottomView() {
            return null;
        }

        @Override
        public View getCustomNaviView() {
            return null;
        }

        @Override
        public void onArrivedWayPoint(int i) {

        }
    };

    @Override
    public void ensureUI() {
        // Status-bar styling is applied before the toolbar is installed as the action bar.
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // 初始化地图
        try {
            // If the extra is missing or of another type the exception is printed and the four
            // fields keep their previous values; initMap still runs afterwards.
            detailBean = (CommentIntentBean) getIntent().getSerializableExtra("detail");
            lat = detailBean.lat;
            lng = detailBean.lng;
            belong = detailBean.belong;
            keyword = detailBean.keyWord;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        initMap();

    }

    private void initMap() {
        map = mapview.getMap();
        // The map language is fixed to Chinese whatever belong is, and the built-in zoom buttons
        // are turned off.
        map.setMapLanguage("zh_cn");
        UiSettings uiSettings = map.getUiSettings();
        // 设置地图缩放按钮
        uiSettings.setZoomControlsEnabled(false);
        // Zoom and position are set by two separate camera moves; changeLatLng keeps the zoom of
        // 15 set here.
        map.moveCamera(CameraUpdateFactory.zoomTo(15.0F));
        // For any belong other than "cn" the strings are used unchanged: lat "22.5" and lng
        // "114.1" give LatLng(22.5, 114.1).
        if(belong.equals("cn")){
            double[] latlng =MapUtil.bd09_To_Gcj02(Double.parseDouble(lat),Double.parseDouble(lng));
            latLng = new LatLng(latlng[0],latlng[1]);
        }else {
            latLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
        }
        map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        addMaker();
    }

    private void addMaker() {
        // 添加标记
        if (globalMakerList == null) {
            globalMakerList = new ArrayList<Marker>();
        } else {
            globalMakerList.clear();
        }
        // initMap has just moved the camera here, so the target equals the point it computed.
        latLng = map.getCameraPosition().target;
        // Clearing the map first means repeated calls leave a single marker rather than stacking
        // them.
        map.clear();
        // The marker position is recomputed from the strings exactly as in initMap, so the marker
        // sits at the camera centre.
        if(detailBean.belong.equals("cn")){
            double[] latlng =MapUtil.bd09_To_Gcj02(Double.parseDouble(lat),Double.parseDouble(lng));
            LatLng position = new LatLng(latlng[0],latlng[1]);
            // The marker cannot be dragged, shows keyword as its title, and its icon bitmap is
            // decoded from the drawable on every call.
            MarkerOptions options = new MarkerOptions().position(position).draggable(false).title(keyword).icon(BitmapDescriptorFactory.fromBitmap
                    (BitmapFactory.decodeResource(getResources(), R.drawable.maker_small)));
            Marker locationMarker = map.addMarker(options);
            globalMakerList.add(locationMarker);
        }else {
            LatLng position = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
            MarkerOptions options = new MarkerOptions().position(position).draggable(false).title(keyword).icon(BitmapDescriptorFactory.fromBitmap
                    (BitmapFactory.decodeResource(getResources(), R.drawable.maker_small)));
            Marker locationMarker = map.addMarker(options);
            globalMakerList.add(locationMarker);
        }
    }

}
