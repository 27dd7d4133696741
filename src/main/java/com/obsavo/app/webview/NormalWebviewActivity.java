/*
 * Base web page activity. The layout hooks bind the WebView and title views, and bindListener sets
 * up back navigation, JavaScript and the WebViewClient. ensureUi then fills the title from the
 * extras and loads the url. Subclasses override ensureUi to change what is loaded and onPageLoaded
 * to react when a page finishes, and all of them share loadUrl.
 */
package com.obsavo.app.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.fragment.dialogfragment.webviewLoadFragment;
import com.obsavo.app.widget.BaseAppcompatActivity;

/**
 * 第三方网页：加载 extra "url"（缺协议时补 http://），标题取 extra "title"，没有时取 "keyword"。
 * 返回先在网页历史里后退。webview 包里的其它网页都以它为基础。
 */
@SuppressLint("SetJavaScriptEnabled")
public class NormalWebviewActivity extends BaseAppcompatActivity {

	protected WebView webview;
	protected TextView tv_title;
	protected TextView tv_right;
	private ImageButton btn_back;

	/** 加载层动画的回调，网页不依赖它 */
	protected webviewLoadFragment.webLoadFinish loadFinish = new webviewLoadFragment.webLoadFinish() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}
	};

	@Override
	public int SetResID() {
		return R.layout.activity_webview_normal;
	}

	@Override
	public void linkUiVar() {
		webview = (WebView) findViewById(R.id.webview_content);
		tv_title = (TextView) findViewById(R.id.tv_web_title);
		tv_right = (TextView) findViewById(R.id.tv_web_right);
		btn_back = (ImageButton) findViewById(R.id.btn_web_back);
	}

	@Override
	public void bindListener() {
		// bindListener uses btn_back and webview, so linkUiVar must have run first.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// 非网页协议（支付、拉起客户端等）交给系统处理
				if (link.startsWith("http")) {
					// Returning false lets the WebView load http and https links itself.
					return false;
				}
				try {
					// Other schemes go to whatever app handles them. If none does, the exception
					// is logged and the current page stays.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String link, Bitmap favicon) {
				super.onPageStarted(view, link, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				super.onPageFinished(view, link);
				// Every finished load, including later ones after in-page navigation, reaches the
				// hook.
				onPageLoaded();
			}
		});
	}

	@Override
	public void ensureUi() {
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = getIntent().getStringExtra("keyword");
		}
		tv_title.setText(title);
		loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * 缺协议的地址补 http:// 再加载；地址为空时提示并关闭页面。
	 */
	protected void loadUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			showMessage("链接错误");
			finish();
			return;
		}
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		webview.loadUrl(url);
	}

	/** 网页加载完成；子类在这里关闭各自的加载层 */
	protected void onPageLoaded() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key walks the web history first and leaves the activity only when no
		// history is left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		webview.destroy();
		super.onDestroy();
	}
}
