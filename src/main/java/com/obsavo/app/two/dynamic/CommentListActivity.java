/*
 * Shows the comments for the item whose id arrives in the "id" extra, through a CommentList bound
 * to the pull-to-refresh list, and deletes one comment after confirmation. ShowDialog must run
 * first: it stores the comment id and raises the prompt. The confirm button then sends
 * delMyComment with both ids, and callback5 reloads the list on success.
 */
package com.obsavo.app.two.dynamic;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.list.CommentList;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class CommentListActivity extends FLActivity {

	PullToRefreshListView listview;
	CommentList commentList;
	String id;
	String comment_id;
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
	public void linkUiVar(){
		listview = (PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	public void bindListener(){
	}
	
	@Override
	public void ensureUi(){
		id = getIntent().getStringExtra("id");
		setNavbarTitleText("评论");
		commentList = new CommentList(listview, this, id);
		
		getSure().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// comment_id is whatever ShowDialog last stored, and it is null if ShowDialog has
				// not run.
				new Api(callback5, CommentListActivity.this.mApp).delMyComment(id, comment_id);
				// The dialog closes at once, without waiting for the server reply.
				getDialog().setVisibility(View.GONE);
			}
		});
	}
	
	CallBack callback5 = new CallBack() {

		@Override
		public void onSuccess(String result) {
			showMessage("删除成功");
			commentList.refresh();
		}

		@Override
		public void onFailure(String error) {
			showMessage(error);
			dismissLoadingLayout();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void ShowDialog(String cid) {
		comment_id = cid;
		showDialog("友情提示", "您确定要删除评论吗？", "", "");
	}

}
