/*
 * Shows the followers of the user_id passed in the intent, using a FansList helper bound to a
 * pull-to-refresh list. ensureUi reads user_id and builds the first FansList. The receiver
 * registered afterwards replaces it with a fresh instance for the same user_id on each blacklist
 * broadcast, and onDestroy unregisters it.
 */
package com.obsavo.app.two.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.two.list.FansList;
import com.obsavo.app.widget.FLActivity;

/**
 * Fans list for the user_id passed in the intent; it rebuilds whenever a "obsavo.city.BLACK"
 * broadcast arrives.
 */
public class UserFansListActivity extends FLActivity {
	
	PullToRefreshListView listview;
	
	FansList fansList;
	
	//黑名单
	BroadcastReceiver goodBroadcastReceiver;
	
	String user_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_list);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		
		linkUiVar();
		bindListener();
		ensureUi();
		
		goodBroadcastReceiver = new BroadcastReceiver() {	
			@Override
			public void onReceive(Context mContext, Intent mIntent) {
				if (mIntent.getAction().equals("obsavo.city.BLACK")) {
					// Rebuilds the list with a new helper instead of refreshing the old one, bound
					// to the same list view and user.
					fansList = new FansList(listview, mActivity,user_id);	 
				}
			}
		};
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("obsavo.city.BLACK");
		registerReceiver(goodBroadcastReceiver, myIntentFilter);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver cannot fire after the activity
		// is destroyed.
		unregisterReceiver(goodBroadcastReceiver);
		System.gc();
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
		setNavbarTitleText("粉丝");
		user_id = getIntent().getStringExtra("user_id");
		fansList = new FansList(listview, mActivity,user_id);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
