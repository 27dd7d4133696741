/*
 * Shows the follow list for the user whose id arrives in the "user_id" intent extra, and rebuilds
 * that list whenever an obsavo.city.BLACK broadcast is received. onCreate binds the list view,
 * then ensureUi reads the id and builds a FollowList, then the receiver is registered and later
 * unregistered in onDestroy. The receiver reuses the stored user_id, so it depends on ensureUi
 * having run first.
 */
package com.obsavo.app.two.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.two.list.FollowList;
import com.obsavo.app.widget.FLActivity;

/**
 * @描述 : 用户关注列表
 */
public class UserFollowListActivity extends FLActivity {
	
	PullToRefreshListView listview;
	FollowList followList;
	String user_id;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_two_list);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        linkUiVar();
        bindListener();
        ensureUi();
        // 收到广播后重新加载列表
        goodBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("obsavo.city.BLACK")) {
					// A new FollowList is built on the same list view instead of refreshing the
					// old one; the previous instance is simply replaced in the field.
					followList = new FollowList(listview, mActivity ,user_id);
				}
			}
		};
		IntentFilter homeIntentFilter = new IntentFilter();
		homeIntentFilter.addAction("obsavo.city.BLACK");
		registerReceiver(goodBroadcastReceiver, homeIntentFilter);
    }

	BroadcastReceiver goodBroadcastReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration at the end of onCreate; Android throws if a receiver that
		// was never registered is unregistered.
		unregisterReceiver(goodBroadcastReceiver);
	}
	
	@Override
	public void linkUiVar() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("关注");
		// A missing extra leaves user_id null, and it is passed to FollowList unchanged.
		user_id=getIntent().getStringExtra("user_id");
		followList = new FollowList(listview, mActivity ,user_id);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	};

}
