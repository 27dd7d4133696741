/*
 * Builds the about page: once the layout is set and views are found, ensureUi styles the bar,
 * shows the build's version name and requests the intro text. The callback field fills textContent
 * when the reply arrives, so the request must not be sent before linkUiVar has assigned that view.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsavo.app.BuildConfig;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

/**
 * 关于我们：版本号和 get_about_intro 返回的介绍文字。
 */
public class AboutusActivity extends FLActivity {

	TextView textVersion;
	TextView textContent;

	CallBack callback = new CallBack() {
		public void onSuccess(String data) {
			try {
				// A reply Gson can't parse is only printed; a null result, as for an empty body,
				// leaves the text unchanged.
				UserResponse userResponse = new Gson().fromJson(data, UserResponse.class);
				if (userResponse != null)
					textContent.setText(userResponse.content);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void onFailure(String msg) {
			showMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_user_aboutus);
		getbar().setBackgroundColor(getResources().getColor(R.color.white));
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		textVersion = (TextView) findViewById(R.id.textVersion);
		textContent = (TextView) findViewById(R.id.textContent);
	}

	@Override
	public void ensureUi() {
		setLeft(R.drawable.icon_goods_back);
		setNavbarTitleText("关于我们", "#000000");
		immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
		textVersion.setText("版本 " + BuildConfig.VERSION_NAME);
		new Api(callback, mApp).get_about_intro();
	}
}
