/*
 * Loads one help question by the "id" intent extra and shows its HTML content in a WebView.
 * ensureUi shows the loading layout and calls problemDetail. The callback parses the reply into
 * HelpType, wraps type.content in a full page and loads it. The loading layout is dismissed after
 * success, a parse error or a failed request.
 */
package com.obsavo.app.two.user;

import android.os.Bundle;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.HelpType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

/**
 * @描述 : 常见问题详情
 */
public class UserHelpDeticalActivity extends FLActivity {
	
	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.TAG;
		navSetContentView(R.layout.activity_user_help_detical2);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}
	
	@Override
	public void linkUiVar() {
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("常见问题");
		showLoadingLayout("努力加载...");
		// The id is sent unchecked; a missing extra sends null.
		String id=getIntent().getStringExtra("id");
		new Api(callback, mApp).problemDetail(id);
	}
	
	//-------------------数据接口----------------
		//问题详情获取数据处理
		CallBack callback = new CallBack() {
			@Override
			public void onSuccess(String data) {
				Gson gson =new Gson();
				try {
					HelpType type = gson.fromJson(data, HelpType.class);
					if (type != null) {
						// Putting the charset in the MIME type makes the content decode as UTF-8.
						// '%' and '#' are escaped, since loadData reads the data as a URL.
						webview.loadData(getHtmlData(type.content).replace("%", "%25").replace("#", "%23"), "text/html; charset=utf-8", "utf-8");
					}
				} catch (Exception e) {
					// A parse error is only printed; the step below still dismisses the loading
					// layout, leaving the WebView empty.
					e.printStackTrace();
				}
				dismissLoadingLayout();
			}
			@Override
			public void onFailure(String errorMsg) {
				super.onFailure(errorMsg);
				// The server's error text is shown as is, and the page stays blank.
				showMessage(errorMsg);
				dismissLoadingLayout();
			}
		};
		
		private String getHtmlData(String bodyHTML) {  
		    // The viewport meta sizes the page to the device width without zoom, and the img rule
		    // caps images at 100% of that width, so wide pictures shrink instead of forcing
		    // sideways scrolling.
		    String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";  
		    String tail = "</body></html>";  
		    return head+bodyHTML+tail;  
		}

}
