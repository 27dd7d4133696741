/*
 * Tracks pages by fragment instance, so the fragment list can be changed after construction.
 */
package com.obsavo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment 页面适配器(标题, 页面); 页面列表可在之后填充再 notifyDataSetChanged。
 */
public class NewMyFragmentAdapter extends MyFragmentAdapter {

    public NewMyFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, titles, fragments);
    }

    /** 页面按 Fragment 实例区分: 换成新实例并 notifyDataSetChanged 后, 旧页移除, 新页加入 */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int i = fragments.indexOf(object);
        // A fragment still in the list keeps or moves to its new index; a removed one is reported
        // gone and destroyed.
        return i < 0 ? POSITION_NONE : i;
    }
}
