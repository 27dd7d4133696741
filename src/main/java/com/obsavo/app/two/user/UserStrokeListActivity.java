/*
 * Trip list screen: StrokeList binds the pull-to-refresh list for the user id passed in the
 * intent. A broadcast receiver refreshes that list when its action arrives. The add button opens
 * the add screen. A non-empty user id retitles the screen and hides the add button.
 */
package com.obsavo.app.two.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.two.list.StrokeList;
import com.obsavo.app.widget.FLActivity;

/**
 * 我的行程
 */
public class UserStrokeListActivity extends FLActivity {

	PullToRefreshListView listview;
	StrokeList strokeList;
	
	Button btnAdd;
	
	String user_id;
	
	BroadcastReceiver stBroadcastReceiver ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_user_stroke_list);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
		
		// Created after ensureUi so strokeList exists before any refresh broadcast can call it.
		// The receiver is registered here and unregistered in onDestroy, so it lives for the whole
		// activity.
		stBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent intent) {
				// The filter admits only this action, so each delivered intent refreshes the list.
				if (intent.getAction().equals("obsavo.city.STROKE_ERFRESH")) { // 刷新行程列表
					strokeList.refresh();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.STROKE_ERFRESH");
        registerReceiver(stBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(stBroadcastReceiver);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void linkUiVar() {
		listview = (PullToRefreshListView) this.findViewById(R.id.listview);
		btnAdd=(Button) this.findViewById(R.id.btnAdd);
	}

	@Override
	public void bindListener() {
		btnAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserStrokeAddActivity.class);
				mActivity.startActivity(intent);
			}
		});
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("我的行程");
		user_id = getIntent().getStringExtra("user_id");

		// user_id may be null here and is passed on unchanged.
		strokeList = new StrokeList(listview, mActivity, user_id);
		
      // A null or empty id keeps the default title and the add button; any other id switches both.
      if(user_id!=null&&user_id.length()>0){
    	  setNavbarTitleText("行程");
    	  btnAdd.setVisibility(View.GONE);
    	} 
	}
}
