package com.obsavo.app.user;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class CareersActivity extends FLActivity {

	LinearLayout llayoutWeb;
	WebView webview;
	
	UserResponse userResponse;
	
	/**
	 * Renders the returned content as HTML. Parse errors are only logged, leaving the page blank.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				userResponse = gson.fromJson(result, UserResponse.class);
				
				if(userResponse != null){
					// Transparent, so the layout background shows through the page.
					webview.setBackgroundColor(Color.TRANSPARENT);
					// The content is wrapped by Validate.getHtmlData. UTF-8 is declared in both
					// the MIME type and the encoding argument so Chinese text decodes correctly.
					// '%' and '#' are escaped, since loadData reads the data as a URL.
					webview.loadData(Validate.getHtmlData(userResponse.content).replace("%", "%25").replace("#", "%23"),
							"text/html; charset=utf-8", "utf-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		navSetContentView(R.layout.activity_user_careers);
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
		webview = (WebView) findViewById(R.id.webview);
		llayoutWeb = (LinearLayout) findViewById(R.id.llayoutWeb);
		
	}

	/**
	 * 绑定事件
	 */
	@Override
	public void bindListener() {
		
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("招贤纳士");
		
		Api api = new Api(callback,mApp);
		// The result arrives in callback, not here.
		api.careers();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

}
