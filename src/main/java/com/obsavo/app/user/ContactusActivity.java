/*
 * Loads contact details from the contactUs request and shows the phone, email, WeChat id and
 * website. The content is hidden behind a loading layout until the success callback fills the
 * fields and reveals it. Tapping the phone number saves it in tel and opens an in-layout confirm
 * panel, whose OK button hides the panel and calls call(tel).
 */
package com.obsavo.app.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

@SuppressLint("NewApi") 
public class ContactusActivity extends FLActivity {

	ScrollView mScrollView;
	
	private LinearLayout llayoutDialog;

	TextView textTip,textTel,textEmail,textWeixin,textHttp;
	UserResponse userResponse;
	private Button btnCancel,btnSure;
	
	/**
	 * Set when the phone text is tapped and read by the confirm button, so it always holds the
	 * number the user tapped.
	 */
	String tel;

	/**
	 * Each field is overwritten only when the response value is non-empty; otherwise the layout's
	 * own text stays.
	 */
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				userResponse = gson.fromJson(result, UserResponse.class);

				if (userResponse != null) {
					if (!TextUtils.isEmpty(userResponse.tel)) {
						textTel.setText(userResponse.tel);
					}
					if (!TextUtils.isEmpty(userResponse.mail)) {
						textEmail.setText(userResponse.mail);
					}
					if (!TextUtils.isEmpty(userResponse.wx)) {
						textWeixin.setText(userResponse.wx);
					}
					if (!TextUtils.isEmpty(userResponse.website)) {
						textHttp.setText(userResponse.website);
					}

				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			dismissLoadingLayout();
			mScrollView.setVisibility(View.VISIBLE);

		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		navSetContentView(R.layout.activity_user_contactus);
		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));

		linkUiVar();
		bindListener();

		ensureUi();
	}

	/**
	 * 获取用户组件
	 */
	@Override
	public void linkUiVar() {
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSure = (Button) findViewById(R.id.btnSure);
		
		llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);
		
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		textTel = (TextView) findViewById(R.id.textTel);
		textEmail = (TextView) findViewById(R.id.textEmail);
		textWeixin = (TextView) findViewById(R.id.textWeixin);
		textHttp = (TextView) findViewById(R.id.textHttp);
		textTip = (TextView) findViewById(R.id.textTip);
	}

	/**
	 * 绑定事件
	 */
	@Override
	public void bindListener() {
		// Tapping the panel background or cancel hides the panel without calling.
		llayoutDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutDialog.setVisibility(View.GONE);
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutDialog.setVisibility(View.GONE);
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutDialog.setVisibility(View.GONE);
				
				call(tel);
			}
		});
		
		textTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Read from the displayed text, so an empty text shows no panel.
				tel = textTel.getText().toString();
				if (tel.length() > 0) {
					textTip.setText("是否拨打电话" + tel);
					llayoutDialog.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("联系我们");
		
		// Hidden until the success callback makes it visible.
		mScrollView.setVisibility(View.GONE);
		
		showLoadingLayout("努力加载中...");
		Api api = new Api(callback2,mApp);
		api.contactUs();
		

	}

}
