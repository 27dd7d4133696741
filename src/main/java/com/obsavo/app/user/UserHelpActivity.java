/*
 * Shows the common-questions screen by building a HelpList around the pull-to-refresh list view
 * and the activity. This class binds no listeners and has no callbacks of its own.
 */
package com.obsavo.app.user;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.HelpList;
import com.obsavo.app.widget.FLActivity;

/**
 * 常见问题
 */
public class UserHelpActivity extends FLActivity {

	PullToRefreshListView listViewHelp;
	HelpList helpList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_user_help);
		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		listViewHelp = (PullToRefreshListView) findViewById(R.id.listViewHelp);
	}

	@Override
	public void ensureUi() {
		this.setNavbarTitleText("常见问题");
		// Needs listViewHelp to be linked first, which onCreate ensures by calling linkUiVar
		// before ensureUi.
		helpList = new HelpList(listViewHelp, mActivity);
	}

	@Override
	public void bindListener() {

	}

}
