/*
 * Takes fragments before titles and passes them on to MyFragmentAdapter, which expects titles
 * first; nothing else changes.
 */
package com.obsavo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 交通页的 Fragment 适配器(页面, 标题|null)。
 */
public class TrafficFragmentPagerAdpter extends MyFragmentAdapter {

    public TrafficFragmentPagerAdpter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, titles, fragments);
    }
}
