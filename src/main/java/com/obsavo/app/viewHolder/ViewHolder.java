/*
 * Caches the views of one AdapterView list row. get either inflates a new row and stores the
 * holder as the row's tag, or pulls the holder back out of a recycled convertView and updates its
 * position. Setters find children through getView, which looks each id up once, and return the
 * holder so calls chain.
 */
package com.obsavo.app.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavo.app.util.RoundTransform;
import com.squareup.picasso.Picasso;

/**
 * CommonAdapter 的通用 ViewHolder: 一个 item 布局一个实例, 挂在 convertView 的 tag 上复用,
 * 按 id 缓存控件。
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mContext = context;
        mPosition = position;
        // With attachToRoot false, the row is not added to parent here; parent only supplies
        // layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row is recycled.
        mConvertView.setTag(this);
    }

    /** 取得(或新建) convertView 对应的 ViewHolder */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // Only a null convertView inflates. layoutId is ignored on reuse, so a recycled view keeps
        // the layout it was built with.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes the view was made by this class; any other tag makes this cast fail.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Position is rewritten on every reuse, so getPosition reports the row currently bound,
        // not the one the holder was created for.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id caches null, which reads back as absent, so it is searched again next
            // time.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** color 形如 "#E65817" */
    public ViewHolder setTvColor(int viewId, String color) {
        TextView tv = getView(viewId);
        tv.setTextColor(Color.parseColor(color));
        return this;
    }

    /** size 单位 sp */
    public ViewHolder setTextColorAndSize(int viewId, int color, float size) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /** true 显示, false GONE */
    public ViewHolder setViewVisable(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setViewEnable(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }

    /** Checkable 控件设选中, 其它控件设 selected 状态 */
    public ViewHolder setViewCheck(int viewId, boolean check) {
        View view = getView(viewId);
        // Checkable widgets such as CheckBox get setChecked; any other view gets its selected
        // state set, for example for selector backgrounds.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(check);
        } else {
            view.setSelected(check);
        }
        return this;
    }

    public ViewHolder setCheckBoxCheck(int viewId, boolean check) {
        CheckBox cb = getView(viewId);
        cb.setChecked(check);
        return this;
    }

    public ViewHolder setViewOnclick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setViewBG(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setViewBGColor(int viewId, String color) {
        getView(viewId).setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        if (url != null && url.length() > 0) {
            Picasso.with(mContext).load(url).fit().centerCrop().into(iv);
        } else {
            // Cancelling stops an earlier request for this recycled ImageView from overwriting the
            // cleared image.
            Picasso.with(mContext).cancelRequest(iv);
            iv.setImageDrawable(null);
        }
        return this;
    }

    /** radius 圆角(dp) */
    public ViewHolder setRoundImageByUrl(int viewId, String url, int radius) {
        ImageView iv = getView(viewId);
        if (url != null && url.length() > 0) {
            // The round transformation runs inside the Picasso request, and fit with centerCrop
            // sizes the result to the ImageView.
            Picasso.with(mContext).load(url).transform(new RoundTransform(mContext, radius)).fit().centerCrop().into(iv);
        } else {
            Picasso.with(mContext).cancelRequest(iv);
            iv.setImageDrawable(null);
        }
        return this;
    }
}
