/*
 * Shows one ranked list, chosen by the "id" intent extra, through TopViewList built with the saved
 * lat and lng, plus a share button for that list. ensureUi reads preferences and extras, sets the
 * title from the "title" extra or a fixed fallback, builds the list and wires the share button. A
 * receiver for "obsavo.view.info.update", registered in onCreate and unregistered in onDestroy,
 * rebuilds the list from the fields stored by the last ensureUi.
 */
package com.obsavo.app.top;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.TopViewList;
import com.obsavo.app.widget.FLActivity;

public class TopViewActivity extends FLActivity {

    TopViewList topViewList;
    PullToRefreshListView listview;
    private LinearLayout llayoutEmpty,llayoutList;
    /**
     * image is the default picture passed to showShare; the other fields are filled by ensureUi.
     */
    String lat,lng,city_id,id,title,image= "http://app.example/assets/img/logo3.png";
    BroadcastReceiver foodlistBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_top_view);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        linkUiVar();
        bindListener();
        ensureUi();
        intbro();
    }

    private void intbro() {

        foodlistBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("obsavo.view.info.update")) {
                    // Uses the lat, lng and id stored by the last ensureUi.
                    topViewList = new TopViewList(listview,TopViewActivity.this,lat,lng,id);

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
        // Pairs with registerReceiver in intbro.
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
        // The new intent's id and title replace the old ones, and ensureUi rebuilds the list and
        // rewires the share button.
        setIntent(intent);
        ensureUi();
    }

    /**
     * NewApi is suppressed because View.setBackground(Drawable) below needs API 16.
     */
    @SuppressLint("NewApi")
	@Override
    public void ensureUi() {
        lat = mApp.getPreference("local.obsavo.lat");
        lng = mApp.getPreference("local.obsavo.lng");
        city_id = mApp.getPreference("local.obsavo.city");
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // Falls back to the fixed title when the extra is missing or empty.
        if (title!=null&&title.length()>0)setNavbarTitleText(title);
        else setNavbarTitleText("乐活精选 TOP10");
        topViewList = new TopViewList(listview,TopViewActivity.this,lat,lng,id);

        hideRightPic(false);
        getRightPic().setBackground(getResources().getDrawable(R.drawable.two_share2));
        // A new listener replaces the previous one on each ensureUi call.
        getRightPic().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // id and title are read when the button is tapped, so after onNewIntent the share
                // uses the newest list.
                String url = "http://app.example/wap/share/rankShare?id="+id;
                showShare(mContext, null, false, title,url, title, image, 4);
            }
        });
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
