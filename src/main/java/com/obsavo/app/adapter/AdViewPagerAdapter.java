/*
 * Adds no behaviour of its own: the given views go unchanged to ViewPagerAdapter as the pages.
 */
package com.obsavo.app.adapter;

import android.view.View;

import com.obsavo.app.widget.ViewPagerAdapter;

import java.util.List;

/**
 * 以现成 View 列表为页面的 PagerAdapter, 同 widget.ViewPagerAdapter。
 */
public class AdViewPagerAdapter extends ViewPagerAdapter {

    public AdViewPagerAdapter(List<View> views) {
        super(views);
    }
}
