/*
 * Passes fragments and titles on to MyFragmentAdapter, which takes them in the opposite argument
 * order.
 */
package com.obsavo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment 页面适配器(页面, 标题|null)。notifyDataSetChanged 时各页重建视图(如登录后刷新"我的"), 列表里换上的新 Fragment 也会显示。
 */
public class FragmentPageradpter extends MyFragmentAdapter {

    public FragmentPageradpter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, titles, fragments);
    }

    /** 换了新的 Fragment 实例的页面用新的 id, 不会沿用旧实例 */
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter looks up saved fragments by this id, so a fresh instance gets a
        // fresh lookup and is added instead of an old fragment being reused.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
