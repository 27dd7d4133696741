package com.obsavo.app.webview;

/**
 * 商品、优惠券、品牌的第三方购买页（extra "url"）。
 */
public class ShopWebviewActivity extends NormalWebviewActivity {
}
