/*
 * Shows a read-only notice screen: the layout opens with the text area hidden behind a loading
 * indicator, and one Api request fetches the notice. The shared callback parses the JSON reply
 * into a ReportNotice and puts its content into the text view. onCreate must link the views before
 * ensureUi runs, because ensureUi hides mScrollView right away.
 */
package com.obsavo.app.two.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.type.ReportNotice;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class ReportNoticeActivity extends FLActivity {
	
	TextView textNotice;
	ScrollView mScrollView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_report_notice);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}
	@Override
	public void linkUiVar() {
		textNotice=(TextView) findViewById(R.id.textNotice);
		mScrollView=(ScrollView) findViewById(R.id.mScrollView);
	}
	@Override
	public void ensureUi() {
		setNavbarTitleText("举报须知");
		// The scroll view stays hidden until a reply arrives, so an empty text view is never shown
		// while loading.
		mScrollView.setVisibility(View.GONE);
		showLoadingLayout("努力加载中...");
		Api api=new Api(callback, mApp);
		api.getReportNotice();
	}
	@Override
	public void bindListener() {
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this callback
	 * is already non-null when ensureUi passes it to Api.
	 */
	CallBack callback=new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson=new Gson();
			try {
				ReportNotice obj=gson.fromJson(result, ReportNotice.class);
				if(obj!=null){
					// The text is set only when parsing gives a non-null object; otherwise the
					// view keeps its layout text.
					textNotice.setText(obj.content);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// This runs even after a JsonSyntaxException, so the notice area appears either way,
			// possibly with no parsed content.
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}
		
		@Override
		public void onFailure(String message) {
			// The failure path never makes mScrollView visible, so the page shows only the message
			// and stays blank.
			showMessage(message);
			dismissLoadingLayout();
		}
	};
}
