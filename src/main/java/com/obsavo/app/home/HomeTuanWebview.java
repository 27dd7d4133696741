package com.obsavo.app.home;

import com.obsavo.app.webview.NormalWebviewActivity;

/**
 * 团购入口的第三方网页（extra "url"、"title"）。
 */
public class HomeTuanWebview extends NormalWebviewActivity {
}
