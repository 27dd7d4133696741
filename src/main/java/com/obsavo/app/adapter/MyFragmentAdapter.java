/*
 * Serves a list of fragments to a ViewPager through FragmentPagerAdapter, with optional titles for
 * the tabs; subclasses change how pages are identified when the list changes.
 */
package com.obsavo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 页面适配器(标题, 页面), 标题显示在 TabLayout 上。
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Protected so subclasses can compute item ids and positions from the same list.
     */
    protected List<Fragment> fragments;
    protected List<String> titles;

    public MyFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives no pages.
        return fragments == null ? 0 : fragments.size();
    }

    /** 标题列表为 null 时没有标题 */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }
}
