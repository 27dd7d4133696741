/*
 * Shows a header row followed by item rows from one list, choosing the layout by position: row 0
 * always gets the header layout and every later row the item layout. Element 0 of the list is
 * still passed to convert for the header, so callers keep a placeholder there and the real items
 * start at index 1.
 */
package com.obsavo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obsavo.app.viewHolder.BaseRecyclerHolder;

import java.util.List;

/**
 * 带头部的商品列表适配器: 第 0 行(列表里的占位项)用 headLayoutId, viewType 为 2;
 * 其余行用 itemLayoutId, viewType 为 1。
 */
public abstract class CommodityRecylerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEAD = 2;

    protected Context mContext;
    private final RecyclerView mRecyclerView;
    private List<T> list;
    private final int itemLayoutId, headLayoutId;

    public CommodityRecylerAdapter(Context context, RecyclerView recyclerView, List<T> list, int itemLayoutId, int headLayoutId) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.list = list;
        this.itemLayoutId = itemLayoutId;
        this.headLayoutId = headLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list of 4 gives a header at 0 and item rows 1 to 3; an empty list shows no
        // header at all.
        return position == 0 ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEAD ? headLayoutId : itemLayoutId;
        return new BaseRecyclerHolder(mContext, LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // The view type is worked out again from the position so convert can tell header from
        // item.
        convert(holder, list.get(position), position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public abstract void convert(BaseRecyclerHolder helper, T item, int position, int viewType);
}
