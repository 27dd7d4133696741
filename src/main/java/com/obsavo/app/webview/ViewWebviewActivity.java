package com.obsavo.app.webview;

/**
 * 景点的第三方最低价预订页（extra "url"，标题取 "keyword"）。
 */
public class ViewWebviewActivity extends NormalWebviewActivity {
}
