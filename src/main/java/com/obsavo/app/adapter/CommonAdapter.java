/*
 * Backs a ListView or GridView: getView gets a ViewHolder for the row from ViewHolder.get, lets
 * the subclass fill it through convert, and returns the holder's view.
 */
package com.obsavo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obsavo.app.viewHolder.ViewHolder;

import java.util.List;

/**
 * 通用 ListView/GridView 适配器: 子类只需在 convert 里把 item 填进 ViewHolder。
 * 列表为 null 时条数为 0。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    public void setmDatas(List<T> mDatas) {
        // Only replaces the data; call notifyDataSetChanged afterwards so the list redraws.
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // The list never calls this for a null data list, because getCount is then zero.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
