/*
 * Adds a loading layer for the room over the base web page; it is shown before the url loads and
 * closed in onPageLoaded.
 */
package com.obsavo.app.webview;

import com.obsavo.app.type.orderInfo;

/**
 * 酒店的第三方预订页（extra "url"）。加载时用 extra "orderInfo" 显示所订房型的加载层，页面加载完关闭。
 */
public class HotelWebviewActivity extends NormalWebviewActivity {

	@Override
	public void ensureUi() {
		orderInfo info = (orderInfo) getIntent().getSerializableExtra("orderInfo");
		if (info != null) {
			showWebLoad(info, loadFinish, this);
		}
		super.ensureUi();
		if (info != null) {
			// Runs after super.ensureUi, so it overrides the title taken from the extras.
			tv_title.setText(info.title);
		}
	}

	@Override
	protected void onPageLoaded() {
		dismissWebLoad();
	}
}
