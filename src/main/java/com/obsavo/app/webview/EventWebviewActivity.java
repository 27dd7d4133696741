package com.obsavo.app.webview;

/**
 * 活动的第三方预订页（extra "url"，标题取 "title" 或 "keyword"）。
 */
public class EventWebviewActivity extends NormalWebviewActivity {
}
