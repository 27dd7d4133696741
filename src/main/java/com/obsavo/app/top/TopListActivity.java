/*
 * The list is built by TopList from the list view, this activity and the city id read from
 * preferences, and it is built again on each ensureUi and on each matching broadcast. showEmpty
 * and disshowEmpty are public and switch between the empty layout and the list; nothing in this
 * class calls them.
 */
package com.obsavo.app.top;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.TopList;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the TOP10 list for the city saved in preferences. It rebuilds the list when a
 * "obsavo.view.info.update" broadcast arrives.
 */
public class TopListActivity extends FLActivity {

    TopList topList;
    PullToRefreshListView listview;
    private LinearLayout llayoutEmpty,llayoutList;
    String lat,lng,city_id;
    BroadcastReceiver foodlistBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_top_list);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        linkUiVar();
        bindListener();
        ensureUi();

        // Registered after ensureUi, so city_id is already read when a broadcast arrives.
        intbro();

    }

    private void intbro() {

        foodlistBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("obsavo.view.info.update")) {
                    // Rebuilds with the city_id read by the last ensureUi; preferences are not
                    // read again here.
                    topList = new TopList(listview,TopListActivity.this,city_id);
                }

            }

        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("obsavo.view.info.update");
        registerReceiver(foodlistBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image loader cache when the screen is destroyed.
        ImageLoaderUtil.clreaCache();
        System.gc();
        // Pairs with registerReceiver in intbro; the receiver exists only between onCreate and
        // onDestroy.
        unregisterReceiver(foodlistBroadcastReceiver);

    }


    @Override
    public void linkUiVar() {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        llayoutEmpty = (LinearLayout)findViewById(R.id.llayoutEmpty);
        llayoutList = (LinearLayout)findViewById(R.id.llayoutList);
    }

    @Override
    public void bindListener() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // ensureUi rereads the preferences, not the intent extras, so the new intent only triggers
        // a rebuild of the list.
        setIntent(intent);
        LogUtils.e("onNewIntent ");
        ensureUi();
    }

    @Override
    public void ensureUi() {
        // Logged on each ensureUi, so each onNewIntent records the event again.
        MobclickAgent.onEvent(mContext, "toplistActivity");
        setNavbarTitleText("乐活精选 TOP10");
        lat = mApp.getPreference("local.obsavo.lat");
        lng = mApp.getPreference("local.obsavo.lng");
        city_id = mApp.getPreference("local.obsavo.city");
        topList = new TopList(listview,TopListActivity.this,city_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    public void showEmpty(){
    	llayoutEmpty.setVisibility(View.VISIBLE);
    	llayoutList.setVisibility(View.GONE);
    }
    
    public void disshowEmpty(){
    	llayoutEmpty.setVisibility(View.GONE);
    	llayoutList.setVisibility(View.VISIBLE);
    }


}
