/*
 * Receives a url and a usable flag at construction and acts on them in initData. Either the
 * WebView loads the address, or the WebView is hidden and a tip is shown.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obsavo.app.R;

/**
 * 页内网页：第一次可见时加载 url（缺协议时补 http://）。url 为空或页面不可用时显示提示文字。
 */
@SuppressLint({"ValidFragment", "SetJavaScriptEnabled"})
public class WebFragment extends BaseFragment {

	private String url;
	// Set to false only through the protected constructor, which subclasses call.
	private boolean usable;
	private WebView webview;

	public WebFragment(String url) {
		this(url, true);
	}

	/**
	 * usable 为 false 时不加载，只显示"暂不支持"。
	 */
	protected WebFragment(String url, boolean usable) {
		this.url = url;
		this.usable = usable;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_web_page;
	}

	@Override
	protected void initView() {
		webview = findView(R.id.web_page);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			// Returning true cancels the load, so only links starting with http, which includes
			// https, navigate inside the page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// 非网页协议不在页内打开
				return !link.startsWith("http");
			}
		});
	}

	@Override
	protected void initData() {
		if (!usable || TextUtils.isEmpty(url)) {
			webview.setVisibility(View.GONE);
			TextView tip = findView(R.id.tv_web_unusable);
			tip.setText(usable ? "暂无内容" : "该城市暂不支持此项查询");
			tip.setVisibility(View.VISIBLE);
			return;
		}
		webview.loadUrl(url.contains("://") ? url : "http://" + url);
	}
}
