package com.obsavo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 交通页的 Fragment 适配器(页面, 标题|null)。
 */
public class TrafficFragmentPagerAdpter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TrafficFragmentPagerAdpter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
        return fragments == null ? 0 : fragments.size();
    }

    /** 标题列表为 null 时没有标题 */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }
}
