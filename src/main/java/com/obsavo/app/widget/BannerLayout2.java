/*
 * Home banner carousel that keeps all of BannerLayout's behaviour and only changes how each page
 * is built, using BannerPagerItem2 for every banner.
 */
package com.obsavo.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obsavo.app.type.HomeBanner;

/**
 * 首页轮播图: 与 BannerLayout 相同, 页面用 BannerPagerItem2(640x480 占位图)。
 */
public class BannerLayout2 extends BannerLayout {

    public BannerLayout2(Context context) {
        super(context);
    }

    public BannerLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View newPage(Activity activity, HomeBanner banner) {
        // A new item is created for each banner, and reload fills it before its view is handed
        // back to the base layout as the page.
        BannerPagerItem2 item = new BannerPagerItem2(activity, getContext());
        item.reload(banner);
        return item.getView();
    }
}
