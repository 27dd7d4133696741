/*
 * Shows one help entry. The id from the launching intent goes to get_help_info, and callback fills
 * the title and content views. The scroll view stays hidden behind a loading layout until the
 * reply arrives.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.HelpType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

/**
 * 常见问题
 */
public class UserHelpDeticalActivity extends FLActivity {
	
	ScrollView mScrollView;
	TextView textDesc,textTitle;

	/**
	 * On success the scroll view is shown and loading dismissed even if parsing fails. In that
	 * case the text views keep whatever the layout gave them.
	 */
	CallBack callback=new CallBack() {
		
		@Override
		public void onSuccess(String json) {
			Gson gson=new Gson();
			HelpType data;
			try {
				data = gson.fromJson(json, HelpType.class);
				if(data!=null){
					
					textDesc.setText(data.content);
					textTitle.setText(data.title);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}
		
		@Override
		public void onFailure(String msg) {
			// On failure the scroll view stays hidden, so only the message is shown.
			super.onFailure(msg);
			showMessage(msg);
			dismissLoadingLayout();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_user_help_detical);
		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		textDesc = (TextView) findViewById(R.id.textDesc);
		textTitle = (TextView) findViewById(R.id.textTitle);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
	}

	@Override
	public void ensureUi() {
		this.setNavbarTitleText("常见问题");
		showLoadingLayout("努力加载...");
		mScrollView.setVisibility(View.GONE);
		// A missing extra gives null, which is passed to get_help_info unchanged.
		String id=getIntent().getStringExtra("id");
		new Api(callback,mApp).get_help_info(id);
	}

	@Override
	public void bindListener() {

	}

}
