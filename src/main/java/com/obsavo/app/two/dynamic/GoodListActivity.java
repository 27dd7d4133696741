/*
 * Lists the users who liked the item whose id arrives in the "id" extra, through a GoodUerList
 * bound to the pull-to-refresh list. While the activity lives, an "obsavo.city.BLACK" broadcast
 * replaces that list with a fresh GoodUerList for the same id. The receiver registered in onCreate
 * is unregistered in onDestroy.
 */
package com.obsavo.app.two.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.two.list.GoodUerList;
import com.obsavo.app.widget.FLActivity;

public class GoodListActivity extends FLActivity {

	PullToRefreshListView listview;
	GoodUerList goodUerList;
	String id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_list);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
		// The "obsavo.city.BLACK" broadcast rebuilds the list with the id read in ensureUi. The
		// receiver is registered after ensureUi, so id is already set.
		goodBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("obsavo.city.BLACK")) {
					goodUerList = new GoodUerList(listview, mActivity, id);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.BLACK");
		registerReceiver(goodBroadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This call must stay paired with the registration in onCreate, because unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		unregisterReceiver(goodBroadcastReceiver);
	}
	
	BroadcastReceiver goodBroadcastReceiver;

	@Override
	public void linkUiVar(){
		listview = (PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	public void bindListener(){
	}
	
	@Override
	public void ensureUi(){
		// The id is read here, and the broadcast receiver reuses it later.
		id = getIntent().getStringExtra("id");
		setNavbarTitleText("点赞用户");
		goodUerList = new GoodUerList(listview, mActivity, id);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
