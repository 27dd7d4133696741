package com.obsavo.app.webview;

/**
 * 玩乐产品的第三方详情页（extra "url"、"title"）。
 */
public class PlayWebViewActivity extends NormalWebviewActivity {
}
