package com.obsavo.app.near;

import com.obsavo.app.webview.NormalWebviewActivity;

/**
 * 附近玩乐图块打开的第三方网页（extra "url"、"title"）。
 */
public class NearThirdActivity extends NormalWebviewActivity {
}
