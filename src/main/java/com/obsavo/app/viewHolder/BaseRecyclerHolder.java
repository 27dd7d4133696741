/*
 * Wraps a RecyclerView row so adapters can fill it with chained setter calls keyed by view id.
 * getView looks each child up once and caches it, and every setter goes through it. The image
 * setters all funnel into load. load either clears the ImageView when the url is empty, or builds
 * one Picasso request with an optional placeholder, a rounding or height transformation, and
 * optional fit with centerCrop.
 */
package com.obsavo.app.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavo.app.util.HeightTransform;
import com.obsavo.app.util.RoundTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

/**
 * RecyclerView 通用 ViewHolder: 缓存 item 里按 id 找到的控件, 并提供常用的设置方法。
 * 图片都经 Picasso 加载; url 为空时只显示占位图(若有)。
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * Per-row cache from view id to child view. A missing id is stored as null, which get cannot
     * tell from absent, so it is searched again on each call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;

    public BaseRecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public BaseRecyclerHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** 加粗显示的文字(如售价) */
    public BaseRecyclerHolder setText1(int viewId, String text) {
        setText(viewId, text);
        return setTextBold(viewId, true);
    }

    /** color 形如 "#E65817" */
    public BaseRecyclerHolder setTextandColor(int viewId, String text, String color) {
        TextView tv = getView(viewId);
        tv.setText(text);
        // parseColor throws IllegalArgumentException for a malformed string, after the text has
        // already been set.
        tv.setTextColor(Color.parseColor(color));
        return this;
    }

    /** size 单位 sp */
    public BaseRecyclerHolder setTextandColorandSize(int viewId, String text, String color, int size) {
        setTextandColor(viewId, text, color);
        TextView tv = getView(viewId);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public BaseRecyclerHolder setTextBackground(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public BaseRecyclerHolder setTextBold(int viewId, boolean bold) {
        TextView tv = getView(viewId);
        tv.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    /** flag 1: 删除线; 其它值: 去掉删除线 */
    public BaseRecyclerHolder setTextFlag(int viewId, int flag) {
        TextView tv = getView(viewId);
        if (flag == 1) {
            // Strike-through is added together with anti-aliasing, while the else branch clears
            // only strike-through. Both branches start from getPaintFlags, so other flags are
            // kept.
            tv.getPaint().setFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            tv.getPaint().setFlags(tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        tv.invalidate();
        return this;
    }

    /** true 显示, false GONE */
    public BaseRecyclerHolder setViewsVisable(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** true 显示, false INVISIBLE(仍占位) */
    public BaseRecyclerHolder setViewsVisable1(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseRecyclerHolder setViewClickLisenter(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseRecyclerHolder setBannerClickLisenter(int viewId, OnBannerListener listener) {
        Banner banner = getView(viewId);
        banner.setOnBannerListener(listener);
        return this;
    }

    public BaseRecyclerHolder setViewBG(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public BaseRecyclerHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public BaseRecyclerHolder setImageByUrl(int viewId, String url) {
        return load(viewId, url, 0, null, true);
    }

    public BaseRecyclerHolder setImageByUrl(int viewId, String url, int placeholder) {
        return load(viewId, url, placeholder, null, true);
    }

    /** 原图大小加载(第三方小图标等) */
    public BaseRecyclerHolder setImageByUrl1(int viewId, String url) {
        return load(viewId, url, 0, null, false);
    }

    /**
     * value 为资源 id 时作占位图, 否则作圆角(dp)。
     * (调用方两种都用: R.drawable.default_bg200x200 与 8)
     */
    public BaseRecyclerHolder setImageByUrl2(int viewId, String url, int value) {
        // Resource ids carry the package in their top byte, so a non-zero top byte means a
        // placeholder. For example, 0x7f020001 >>> 24 is 0x7f, while a radius of 8 gives 0.
        if ((value >>> 24) != 0) {
            return load(viewId, url, value, null, true);
        }
        return load(viewId, url, 0, new RoundTransform(context, value), true);
    }

    /** 圆角(dp), 不裁剪 */
    public BaseRecyclerHolder setImageByUrl3(int viewId, String url, int radius) {
        return load(viewId, url, 0, new RoundTransform(context, radius), false);
    }

    /** 宽度铺满屏幕, 高度按比例(详情长图) */
    public BaseRecyclerHolder setImageUrl1(int viewId, String url) {
        ImageView iv = getView(viewId);
        return load(viewId, url, 0, new HeightTransform(context, iv), false);
    }

    public BaseRecyclerHolder setRoundImageByUrl(int viewId, String url, int placeholder, int radius) {
        return load(viewId, url, placeholder, new RoundTransform(context, radius), true);
    }

    private BaseRecyclerHolder load(int viewId, String url, int placeholder, Transformation transformation, boolean fit) {
        ImageView iv = getView(viewId);
        // An empty url cancels any pending request for this ImageView, so a recycled row cannot
        // later receive a previous row's image. The placeholder, or nothing, is shown instead.
        if (url == null || url.length() == 0) {
            Picasso.with(context).cancelRequest(iv);
            if (placeholder != 0) {
                iv.setImageResource(placeholder);
            } else {
                iv.setImageDrawable(null);
            }
            return this;
        }
        RequestCreator creator = Picasso.with(context).load(url);
        if (placeholder != 0) {
            // The placeholder doubles as the error image.
            creator.placeholder(placeholder).error(placeholder);
        }
        if (transformation != null) {
            creator.transform(transformation);
        }
        if (fit) {
            // fit() waits until the ImageView has a size and resizes to it, and centerCrop then
            // fills the view and crops the overflow. Without fit the image loads at its own size.
            creator.fit().centerCrop();
        }
        creator.into(iv);
        return this;
    }
}
