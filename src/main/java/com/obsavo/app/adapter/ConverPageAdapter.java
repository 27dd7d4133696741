/*
 * Builds each ViewPager page by inflating a fresh layout, tagging it with its position and filling
 * it through convert. When the data changes, only the page whose tag matches the PageIndex's
 * current index is reported as gone, so the ViewPager destroys and re-inflates that one page and
 * keeps the rest.
 */
package com.obsavo.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsavo.app.interfaces.PageIndex;

import java.util.List;

/**
 * 一个条目一页的 PagerAdapter, 子类在 convert 里填充页面。
 * notifyDataSetChanged 时只重建 PageIndex 所指的当前页(如刚取到价格的那家酒店)。
 */
public abstract class ConverPageAdapter<T> extends PagerAdapter {

    protected Context mContext;
    private final int layoutId;
    private final List<T> list;
    private final PageIndex pageIndex;

    public ConverPageAdapter(Context context, int layoutId, List<T> list, PageIndex pageIndex) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.list = list;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a page matches only
        // its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, container, false);
        // The tag must be set here because getItemPosition later reads it to find the current
        // page.
        view.setTag(position);
        convert(view, list.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        Object tag = ((View) object).getTag();
        return tag instanceof Integer && (Integer) tag == pageIndex.getIndex() ? POSITION_NONE : POSITION_UNCHANGED;
    }

    public abstract void convert(View convertView, T item, int position);
}
