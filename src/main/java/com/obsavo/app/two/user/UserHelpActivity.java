/*
 * Shows the help center's list of common questions. onCreate inflates the layout, tints the
 * navigation bar, binds the pull-to-refresh list and hands it to a HelpList, which does the
 * loading and row handling; bindListener adds nothing.
 */
package com.obsavo.app.two.user;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.two.list.HelpList;
import com.obsavo.app.widget.FLActivity;

/**
 * @描述 : 帮助中心
 */
public class UserHelpActivity extends FLActivity {
	
	PullToRefreshListView listViewHelp;
	HelpList helpList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.TAG;
		navSetContentView(R.layout.activity_user_help2);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		listViewHelp = (PullToRefreshListView) findViewById(R.id.listViewHelp);
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("常见问题");
		helpList=new HelpList(listViewHelp, mActivity);
	}

}
