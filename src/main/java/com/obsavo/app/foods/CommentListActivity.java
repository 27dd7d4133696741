/*
 * Shows a pull-to-refresh list of reviews for one item, named by the intent's "id" and "type"
 * extras. After the list view is found, ensureUi hands it, with the id and type, to a CommentList
 * object, which fills it.
 */
package com.obsavo.app.foods;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.CommentList;
import com.obsavo.app.widget.FLActivity;

/**
 * 点评列表
 *
 */
public class CommentListActivity extends FLActivity {
	PullToRefreshListView listview;
	String id;
	
	int type = 0;
	CommentList commentList;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		navSetContentView( R.layout.activity_comment_list );
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();		
		bindListener();
		ensureUi();
	}
	
	@Override
	public void linkUiVar(){
		listview = (PullToRefreshListView)findViewById(R.id.listview);
	}
	
	@Override
	public void bindListener(){
		
	}
	
	@Override
	public void ensureUi(){
		setNavbarTitleText("点评列表");
		id = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 0);
		// Must come after linkUiVar has set listview. The object is kept in a field so it lives as
		// long as the activity.
		commentList = new CommentList(listview, mActivity, id, type);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
