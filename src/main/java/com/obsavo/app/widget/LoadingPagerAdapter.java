/*
 * Pager adapter for launch images: reload copies a banner list, and each page is built on demand
 * as a BannerPagerItem whose view fills the pager. The page count follows the list size, so an
 * empty or null list gives zero pages.
 */
package com.obsavo.app.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obsavo.app.MainApplication;
import com.obsavo.app.type.HomeBanner;

import java.util.ArrayList;

/**
 * 启动图翻页适配器: 一张启动图一页(BannerPagerItem, 点击按图的 type 打开对应页面)。
 * 页数等于启动图张数, LoadingActivity 自动翻过最后一页时进入首页。
 */
public class LoadingPagerAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final Context mContext;
    private final ArrayList<HomeBanner> banners = new ArrayList<>();

    /**
     * @param app 只用作加载页面的 Context 的后备(pContext 为 null 时)
     */
    public LoadingPagerAdapter(Activity pActivity, Context pContext, MainApplication app) {
        mActivity = pActivity;
        // Falls back to the application context only when pContext is null; the activity itself is
        // still handed to every page item.
        mContext = pContext != null ? pContext : app;
    }

    /** 换成新的启动图列表 */
    public void reload(ArrayList<HomeBanner> list) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not alter the pages until the next reload.
        banners.clear();
        if (list != null) {
            banners.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerPagerItem item = new BannerPagerItem(mActivity, mContext);
        item.reload(banners.get(position));
        View view = item.getView();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
