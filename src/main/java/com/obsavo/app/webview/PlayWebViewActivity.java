/*
 * Skips super.ensureUi, so no title text is set. It loads the url and, when the "title" extra is
 * non-empty, reveals img_web_logo and loads that address into it with Picasso.
 */
package com.obsavo.app.webview;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obsavo.app.R;
import com.squareup.picasso.Picasso;

/**
 * 玩乐产品的第三方详情页（extra "url"）。列表页在 "title" 里放的是供应商 logo 的地址，标题栏显示这张图。
 */
public class PlayWebViewActivity extends NormalWebviewActivity {

	@Override
	public void ensureUi() {
		loadUrl(getIntent().getStringExtra("url"));
		String logo = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(logo)) {
			ImageView img_logo = (ImageView) findViewById(R.id.img_web_logo);
			img_logo.setVisibility(View.VISIBLE);
			Picasso.with(this).load(logo).into(img_logo);
		}
	}
}
