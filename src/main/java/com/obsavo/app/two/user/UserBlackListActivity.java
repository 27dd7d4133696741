/*
 * Shows the blacklist in a pull-to-refresh list backed by a BlackList helper, with the right
 * navbar button as a mode toggle. Tapping while the label is "解除" calls refreshByType(1) and
 * relabels it "完成". Tapping again calls refreshByType(0) and restores "解除".
 */
package com.obsavo.app.two.user;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.two.list.BlackList;
import com.obsavo.app.widget.FLActivity;

public class UserBlackListActivity extends FLActivity {
	
	PullToRefreshListView listview;
	
	BlackList blackList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_list);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

		linkUiVar();
		bindListener();
		ensureUi();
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
		setNavbarTitleText("黑名单");

		hideRight(false);
		getRight().setText("解除");
		getRight().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button's current label is the only record of the mode, so the label text and
				// the refreshByType argument must change together.
				if(getRight().getText().equals("完成")){
					blackList.refreshByType(0);
					getRight().setText("解除");
				}else{
					blackList.refreshByType(1);
					getRight().setText("完成");
				}
				
			}
		});
		
		// Created after the listener is attached but still inside onCreate, so blackList exists
		// before any tap can reach the listener.
		blackList = new BlackList(listview, mActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
