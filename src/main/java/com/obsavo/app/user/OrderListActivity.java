/*
 * Shows the user's orders in a pull-to-refresh list under the title "我的订单". The OrderList created
 * in ensureUi drives the list view.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.OrderList;
import com.obsavo.app.widget.FLActivity;

public class OrderListActivity extends FLActivity {

	@BindView(R.id.listview) PullToRefreshListView listview;
	@BindView(R.id.textError) TextView textError;
	@BindView(R.id.llayoutList) LinearLayout llayoutList;
	@BindView(R.id.llayoutEmpty) LinearLayout llayoutEmpty;
	OrderList orderList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_list2);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		// Binding comes after the layout is set, so the @BindView fields are filled before
		// linkUiVar and ensureUi run.
		ButterKnife.bind(this);
		linkUiVar();
		bindListener();
		ensureUi();
	}
	
	@Override
	public void linkUiVar() {

	}

	@Override
	public void bindListener() {

	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("我的订单");
		// OrderList receives only the bound list view and this activity; the error and empty views
		// are not passed to it.
		orderList = new OrderList(listview,mActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
