/*
 * Hosts the system message screen. It puts its layout inside the navigation frame, colours the bar
 * and sets the title. It then hands the pull-to-refresh list view and this activity to
 * SystemMsgList. showEmpty and disshowEmpty hide and show the list container.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.SystemMsgList;
import com.obsavo.app.widget.FLActivity;

public class SysMsgActivity extends FLActivity {
	LinearLayout llayoutEmpty;
	LinearLayout linearLayout;
	SystemMsgList systemMsgList;
	PullToRefreshListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before linkUiVar, so that the ids it looks up are in the content view.
		navSetContentView(R.layout.activity_msg_list);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
		linearLayout = (LinearLayout) findViewById(R.id.llayoutList);
		listview = (PullToRefreshListView) findViewById(R.id.listview);

	}

	@Override
	public void bindListener() {

	}

	@Override
	public void ensureUi() {
		this.setNavbarTitleText("系统消息");
		// The activity is passed along with the list view; showEmpty and disshowEmpty are public
		// for callers that hold it.
		systemMsgList = new SystemMsgList(listview, this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Only the list container's visibility changes here; llayoutEmpty keeps whatever visibility
	 * the layout gives it.
	 */
	public void showEmpty() {
		linearLayout.setVisibility(View.GONE);
	}

	public void disshowEmpty() {
		linearLayout.setVisibility(View.VISIBLE);
	}
}
