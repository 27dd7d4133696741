/*
 * Shop list page that rebuilds its list as a new ShopList whenever a sort tab is tapped, an
 * "obsavo.view.info.update" broadcast arrives or a new intent is delivered. ensureUi resolves the
 * query. lat, lng and flag come from the intent, falling back to stored preferences when absent or
 * empty; city_id comes from preferences and near_type and type are intent ints. The nav bar's "筛选"
 * button passes the current location and flags on to ShopSearchActivity. showEmpty and
 * disshowEmpty switch between the empty layout and the list layout.
 */
package com.obsavo.app.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.ShopList;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 购物列表Activity
 * <p>
 */
public class ShopListActivity extends FLActivity {

    PullToRefreshListView listview;

    Button btnDefault;
    Button btnDistance;
    Button btnGood;
    Button btnAvg;

    View viewLine1;
    View viewLine2;
    View viewLine3;
    View viewLine4;

    Button btnSelect;
    View viewSelect;

    String lat;
    String lng;
    String city_id;

    int type = 1;// 1默认排序 2距离排序 3优质商家
    /**
     * Defaults to 2. ensureUi sets it to 1 when flagtype is 2.
     */
    int priceType = 2;
    String category;
    String flag;
    /**
     * The intent's "near_type" int, 0 when absent. It is passed to every ShopList and to
     * ShopSearchActivity.
     */
    int near_type;
    /**
     * Replaced by a new ShopList on each reload. Every rebuild passes the same listview.
     */
    ShopList shopList;

    LinearLayout llayoutAll;

    private LinearLayout llayoutEmpty, llayoutList;

    BroadcastReceiver foodlistBroadcastReceiver;

    private int count = 1, num = 1;
    /**
     * The intent's "type" extra, 0 when absent. It is forwarded to ShopSearchActivity under the
     * same key.
     */
    int flagtype = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_shop_list);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        linkUiVar();
        bindListener();
        ensureUi();
        intbro();
    }

    /**
     * Rebuilds the list whenever "obsavo.view.info.update" is broadcast. The receiver is registered
     * here and unregistered in onDestroy, so the two calls must stay paired.
     */
    private void intbro() {

        foodlistBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // A rebuild uses whatever sort, location and flags are current at the moment the
                // broadcast arrives.
                if (action.equals("obsavo.view.info.update")) {
                    shopList = new ShopList(listview, ShopListActivity.this, lat, lng, city_id, type, priceType, category, flag, near_type);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("obsavo.view.info.update");

        registerReceiver(foodlistBroadcastReceiver, intentFilter);
    }

    /**
     * Unregistering here matches the registration in intbro; each runs once per Activity instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoaderUtil.clreaCache();
        unregisterReceiver(foodlistBroadcastReceiver);
    }

    @Override
    public void linkUiVar() {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        btnDefault = (Button) findViewById(R.id.btnDefault);
        btnDistance = (Button) findViewById(R.id.btnDistance);
        btnGood = (Button) findViewById(R.id.btnGood);
        btnAvg = (Button) findViewById(R.id.btnAvg);

        viewLine1 = findViewById(R.id.viewLine1);
        viewLine2 = findViewById(R.id.viewLine2);
        viewLine3 = findViewById(R.id.viewLine3);
        viewLine4 = findViewById(R.id.viewLine4);

        llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
        llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
        llayoutAll = (LinearLayout) findViewById(R.id.llayoutAll);
    }


    @Override
    public void bindListener() {
        // Each sort tab highlights itself, sets type and rebuilds the list with the other
        // parameters unchanged.
        btnDefault.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setBtn(btnDefault, viewLine1);
                type = 1;
                shopList = new ShopList(listview, ShopListActivity.this, lat, lng, city_id, type, priceType, category, flag, near_type);
            }
        });

        btnDistance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setBtn(btnDistance, viewLine2);
                type = 2;
                shopList = new ShopList(listview, ShopListActivity.this, lat, lng, city_id, type, priceType, category, flag, near_type);
            }
        });

        btnGood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setBtn(btnGood, viewLine3);
                type = 3;
                shopList = new ShopList(listview, ShopListActivity.this, lat, lng, city_id, type, priceType, category, flag, near_type);

            }
        });



    }


    /**
     * setIntent must come first so ensureUi reads the new extras. The sort also resets to the
     * default tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        ensureUi();
    }

    @Override
    public void ensureUi() {

        MobclickAgent.onEvent(mContext, "shoplistactivity");

        setNavbarTitleText("购物列表");

        // The default tab, type 1 and priceType 2 are restored before the extras are read, so
        // flagtype 2 can still override them.
        setBtn(btnDefault, viewLine1);
        type = 1;
        priceType = 2;

        hideRight(false);
        getRight().setText("筛选");
        // The listener reads the Activity's fields when clicked, so it sends the values resolved
        // most recently.
        getRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopSearchActivity.class);
                intent.putExtra("type", flagtype);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("near_type", near_type);
                intent.putExtra("flag", flag);
                startActivity(intent);
            }
        });

        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");

        // A missing or empty extra falls back to the stored preference.
        if (lat == null || lat.length() <= 0) {
            lat = mApp.getPreference("local.obsavo.lat");
        }

        if (lng == null || lng.length() <= 0) {
            lng = mApp.getPreference("local.obsavo.lng");
        }

        flag = getIntent().getStringExtra("flag");

        if (flag == null || flag.length() <= 0) {
            flag = mApp.getPreference("local.obsavo.FLAG");
        }

        // category has no fallback and is passed on as given, null included.
        category = getIntent().getStringExtra("category");

        // Always loaded from preferences here, then forced to "0" for flagtype 2.
        city_id=mApp.getPreference("local.obsavo.city");
        flagtype = getIntent().getIntExtra("type", 0);
        near_type = getIntent().getIntExtra("near_type", 0);

        // flagtype 2 forces city_id "0", hides llayoutAll, uses sort type 2 and priceType 1. With
        // near_type 3 it takes flag from "local.obsavo.FLAG2" instead.
        if(flagtype==1){

            // flagtype 1 and any other value other than 2 behave the same: the llayoutAll block
            // stays visible and the defaults hold.
            llayoutAll.setVisibility(View.VISIBLE);

        }else if(flagtype==2){

            city_id="0";
            llayoutAll.setVisibility(View.GONE);
            type=flagtype;
            priceType=1;
            if(near_type==3){
                flag=mApp.getPreference("local.obsavo.FLAG2");
            }

        }else{
            llayoutAll.setVisibility(View.VISIBLE);
        }

        // Built only after every parameter above is resolved.
        shopList = new ShopList(listview, ShopListActivity.this, lat, lng, city_id, type, priceType, category, flag, near_type);

    }

    /**
     * Restores the previous tab to gray, unselected and without its underline, then marks the new
     * one. btnSelect is null only on the first call.
     */
    public void setBtn(Button btn, View view) {
        if (btnSelect != null) {
            btnSelect.setTextColor(getResources().getColor(R.color.gray666));
            viewSelect.setVisibility(View.GONE);
            btnSelect.setSelected(false);
        }

        btnSelect = btn;
        viewSelect = view;

        btnSelect.setSelected(true);
        btn.setTextColor(getResources().getColor(R.color.blue_highlight5));

        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the empty layout in place of the list.
     */
    public void showEmpty() {
        llayoutEmpty.setVisibility(View.VISIBLE);
        llayoutList.setVisibility(View.GONE);
    }

    public void disshowEmpty() {
        llayoutEmpty.setVisibility(View.GONE);
        llayoutList.setVisibility(View.VISIBLE);
    }
}
