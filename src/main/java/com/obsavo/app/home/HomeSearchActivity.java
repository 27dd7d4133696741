/*
 * Lets the user pick a city or a search keyword, then reports the choice by broadcasting action
 * "obsavo.city.selecthotel" with extra "keyword" and finishing. ensureUi starts two requests at
 * once. First, a device location lookup leads to getGpsCity, handled by callback, which stores
 * currentCity and posts the name to mHandler for the label. Second, getCity is handled by
 * callback2, which stores openCityType and builds the domestic and foreign city tabs. Each edit of
 * the search box sends a suggestion request chosen by the intent's "type" string, and callback3
 * fills lv_recomend. Focus on the box switches between the city pane and the suggestion list.
 */
package com.obsavo.app.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.adapter.MyFragmentAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.fragment.CityFragment;
import com.obsavo.app.fragment.foreignCityFragment;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.Search;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 首页搜索
 *
 */

public class HomeSearchActivity extends BaseAppcompatActivity {

    private EditText ed_search;
    private TabLayout tabLayout;
    private ViewPager vp_content;
    private ImageButton btnBack;
    private TextView textCity;
    private LinearLayout ll_city_main;

    /**
     * Set by callback from the GPS city lookup. The label click sends its name.
     */
    private OpenCityType.CurrentCity currentCity;
    private ListView lv_recomend;
    private LinearLayout ll_cancle,ll_text_main;//ll_cancle是取消选项
    private TextView tv_cancle;//取消
    private CommonAdapter adapter;
    private InputMethodManager mInputMethodManager;
    /**
     * Intent string. "1" selects approximate_match and a hint mentioning hotels, and "2" selects
     * approximate_match2 and a hint mentioning sights. Any other value gives neither a hint nor
     * suggestion requests. equals is called on it directly, so the intent must carry this extra.
     */
    private String type;
    /**
     * Filled only by callback2. It supplies hotCity and cityList to the domestic city tab.
     */
    OpenCityType openCityType;
    /**
     * The latest non-empty suggestion list. The list's item click indexes it by row position.
     */
    ArrayList<com.obsavo.app.type.Search> searches;
    @Override
    public int SetResID() {
        return R.layout.activity_home_search;
    }

    @Override
    public void linkUiVar() {
        ed_search = (EditText) findViewById(R.id.ed_search);
        textCity = (TextView) findViewById(R.id.textCity);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        ll_city_main = (LinearLayout) findViewById(R.id.ll_city_main);
        lv_recomend = (ListView) findViewById(R.id.lv_recomend);
        tv_cancle = (TextView)findViewById(R.id.tv_cancle);
        ll_cancle = (LinearLayout) findViewById(R.id.ll_cancle);
        ll_text_main =(LinearLayout) findViewById(R.id.ll_text_main);
    }

    @Override
    public void bindListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the manager obtained at the end of ensureUi. Making the box unfocusable
                // keeps it from taking focus again before the activity closes.
                mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0); //强制隐藏键盘
                ed_search.setFocusable(false);
                finish();
            }
        });

        textCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while the label reads exactly "正在定位". Otherwise the located
                // city's name is sent as the keyword and the activity finishes.
                if(!textCity.getText().toString().equals("正在定位")){
                    sendBro(currentCity.name);
                }
            }
        });

        ed_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is matched without checking the event action. Returning false lets the key
                // event continue to the EditText's own handling.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    //先隐藏键盘
                    if(ed_search.getText().toString() != null && ed_search.getText().toString().length() > 0){
                        mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0); //强制隐藏键盘
                        ed_search.setFocusable(false);
                        //搜索完成，发送关键字
                        sendBro(ed_search.getText().toString());
                    }
                }
                return false;
            }
        });

        ed_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other handlers make the box unfocusable, so a click must restore focusability,
                // including in touch mode, before requestFocus can succeed. Only then is the
                // keyboard forced open.
                ed_search.setFocusable(true);
                ed_search.setFocusableInTouchMode(true);
                ed_search.requestFocus();
                ed_search.findFocus();
                //开启键盘
                mInputMethodManager.showSoftInput(ed_search,    InputMethodManager.SHOW_FORCED);
            }
        });

        ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus swaps the city pane for the suggestion list and cancel bar. Losing
                // focus swaps them back.
                if(hasFocus){//当搜索框获得焦点的时候，默认去掉选择城市的文字图片选项，展现搜索推荐列表
                    ll_city_main.setVisibility(View.GONE);
                    lv_recomend.setVisibility(View.VISIBLE);
                    ll_cancle.setVisibility(View.VISIBLE);
                }else {
                    ll_city_main.setVisibility(View.VISIBLE);
                    lv_recomend.setVisibility(View.GONE);
                    ll_cancle.setVisibility(View.GONE);
                }
            }
        });

        ll_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the city pane directly rather than relying on the focus
                // listener, then hides the keyboard and makes the box unfocusable.
                ll_city_main.setVisibility(View.VISIBLE);
                lv_recomend.setVisibility(View.GONE);
                ll_cancle.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(),0); //强制隐藏键盘
                ed_search.setFocusable(false);
            }
        });

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text is trimmed, so whitespace alone sends no request. Each edit sends its own
                // request, and only a response for the text still in the box updates the list.
                final String name = ed_search.getText().toString().trim();
                if(name.length() > 0){
                    // Each request gets its own callback that captures the text it was sent for.
                    // For example, typing "ab" then "abc" sends two requests. If the "ab" reply
                    // arrives after the box reads "abc", it is dropped. Only onSuccess is
                    // overridden, so failures use CallBack's default handling.
                    CallBack latest = new CallBack() {
                        @Override
                        public void onSuccess(String result) {
                            if (name.equals(ed_search.getText().toString().trim())) {
                                callback3.onSuccess(result);
                            }
                        }
                    };
                    if(type.equals("1")){
                        Api api = new Api(latest,mApp);
                        api.approximate_match(name);
                    }else if(type.equals("2")){
                        Api api = new Api(latest,mApp);
                        api.approximate_match2(name);
                    }
                }
            }
        });
    }

    @Override
    public void ensureUi() {
        // The loading view is dismissed by callback, on success or failure, or by a location
        // error. callback2 does not dismiss it.
        showViewLoad();
        //获取GPS定位
        autoLocation();
        Api api = new Api(callback2,mApp);
        api.getCity();
        type = getIntent().getStringExtra("type");
        // The hint depends on type, which is only read here after getCity has already been sent.
        if(type.equals("1")){
            ed_search.setHint("目的地/酒店/关键字");
        }else if(type.equals("2")){
            ed_search.setHint("目的地/景点/关键字");
        }

        // Listeners registered in bindListener use this manager when they fire, so a key, click or
        // cancel before this line would find it null.
        mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Messages with what 100 carry the city name in obj and set the label to "当前城市: " followed by
     * that name. Other message codes are ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100){
                String name = (String) msg.obj;
                textCity.setText("当前城市: "+name);
            }
        }
    };
    /**
     * 搜索完成 发送广播
     */
    private void sendBro(String cityName){
        // Every selection path here ends in this method: the city label, Enter in the box, and a
        // suggestion row. So each of them both broadcasts the keyword and closes the activity.
        Intent intent = new Intent();
        intent.setAction("obsavo.city.selecthotel");
        intent.putExtra("keyword",cityName);
        sendBroadcast(intent);
        finish();

    }

    /**
     * 隐藏输入法键盘
     * @param view
     */
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED, as the box's
        // click handler does. The other call sites here pass 0 instead.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                dismissViewLoad();
                // This local shadows the openCityType field, which only callback2 sets. The GPS
                // lookup therefore never changes the city tabs.
                OpenCityType openCityType = gson.fromJson(result, OpenCityType.class);
                // Cleared before checking the result, so a null parse leaves currentCity null and
                // posts nothing to the label.
                currentCity = null;
                if(openCityType != null){
                    currentCity = openCityType.currentCity;
                    Message msg = mHandler.obtainMessage();
                    msg.what = 100;
                    // If the response has no currentCity, reading its name throws inside the try,
                    // and the error is only printed.
                    msg.obj = currentCity.name;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String title) {
            super.onFailure(title);
            dismissViewLoad();
            // The server's title is not shown. Any failure of the GPS city lookup is reported with
            // the same fixed text.
            showMessage("定位失败");
        }
    };

    /**
     * 加载数据
     */

    CallBack callback2 = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                // Any parse failure, or a null result that makes initFragment throw, is only
                // printed, so the tabs stay empty. No onFailure is overridden here.
                openCityType = gson.fromJson(result, OpenCityType.class);
                initFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * 搜索推荐
     */

    CallBack callback3 = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            Type usersType = new TypeToken<ArrayList<com.obsavo.app.type.Search>>() {}.getType();
            try {
                ArrayList<com.obsavo.app.type.Search> list = gson.fromJson(result, usersType);
                // A null or empty result leaves the previous suggestions on screen.
                if(list != null && list.size()>0){
                    searches = list;
                    // The adapter is created on the first non-empty result. Later results swap the
                    // data into the same adapter, so row positions keep matching searches.
                    if(adapter == null){
                        setList();
                    }else{
                        adapter.setmDatas(searches);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String title) {
            super.onFailure(title);

        }
    };

    /**
     * tab加载内容
     */
    private void initFragment() {
        // 初始化fragment集合、tab标题集合，适配器
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        ArrayList<String> fragmentsTitleList = new ArrayList<String>();
        // 添加fragment页和tab标题
        fragmentsTitleList.add("国内城市");
        fragmentsTitleList.add("国外城市");
        // Only the domestic tab gets server data. The foreign tab is built with no arguments.
        CityFragment domesticCityFragment = new CityFragment(openCityType.hotCity,openCityType.cityList);
        foreignCityFragment foreignCityFragment = new foreignCityFragment();
        fragmentsList.add(domesticCityFragment);
        fragmentsList.add(foreignCityFragment);
        // 传入fragment集合和tab标题集合，实例化适配器
        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(),fragmentsTitleList, fragmentsList);
        vp_content.setAdapter(myFragmentAdapter);
        // 预加载fragment数量
        vp_content.setOffscreenPageLimit(fragmentsList.size());
        // tab栏和viewpager对应
        tabLayout.setupWithViewPager(vp_content, true);
    }

    public void autoLocation(){
        // On a fix, the coordinates are saved as strings under "local.obsavo.lat" and
        // "local.obsavo.lng", then the server is asked which city they fall in.
        mApp.requestLocation(new onReceiveLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LogUtils.e("got location:"+location.getLatitude()+" "+ location.getLongitude());
                mApp.setPreference("local.obsavo.lat",""+location.getLatitude());
                mApp.setPreference("local.obsavo.lng",""+location.getLongitude());
                Api api = new Api(callback,mApp);
                api.getGpsCity(location.getLatitude(),location.getLongitude());
            }
            @Override
            public void onReceiveError(int errorCode) {
                // A location error removes the loading view and logs the code, but shows the user
                // nothing. The label is left unchanged.
                dismissViewLoad();
                LogUtils.e("onReceiveError="+errorCode);
            }
        });
    }

    /**
     * 获取数据成功，设置数据到列表上
     */
    private void setList(){
        // Each row shows the suggestion's title and loads its image from item.image.
        adapter = new CommonAdapter<com.obsavo.app.type.Search>(mContext,searches,R.layout.list_item_home_search) {
            @Override
            public void convert(ViewHolder viewHolder, com.obsavo.app.type.Search item, int position) {

                viewHolder.setText(R.id.textType,item.title);
                viewHolder.setImageUrl(R.id.imageIcon,item.image);
            }
        };
        lv_recomend.setAdapter(adapter);
        lv_recomend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter shows this same list, so a row's position indexes the item that was
                // tapped. Its title becomes the broadcast keyword.
                if(searches != null && searches.size()>0){
                    String name = searches.get(position).title;
                    sendBro(name);
                }

            }
        });

    }

}
