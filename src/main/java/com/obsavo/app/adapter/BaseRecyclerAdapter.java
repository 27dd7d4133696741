/*
 * Inflates one item layout per row into a BaseRecyclerHolder and hands each row's item to the
 * subclass's convert, along with whether the attached RecyclerView is scrolling. A listener added
 * when the adapter is attached keeps the scroll flag current, so the flag stays false until then.
 */
package com.obsavo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsavo.app.viewHolder.BaseRecyclerHolder;

import java.util.List;

/**
 * 通用 RecyclerView 适配器: 一个 item 布局, 子类在 convert 里填充。
 * isScrolling 为列表是否正在滚动(可据此暂缓加载图片)。列表为 null 时条数为 0。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    protected Context mContext;
    private List<T> list;
    private final int itemLayoutId;
    private boolean isScrolling;

    public BaseRecyclerAdapter(Context context, List<T> list, int itemLayoutId) {
        this.mContext = context;
        this.list = list;
        this.itemLayoutId = itemLayoutId;
    }

    public void setList(List<T> list) {
        // Only swaps the reference; the caller must call a notify method for the RecyclerView to
        // redraw.
        this.list = list;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Dragging and settling both count as scrolling; only the idle state clears the
                // flag.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false);
        return new BaseRecyclerHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // Not reached for a null list, because the item count is then zero.
        convert(holder, list.get(position), position, isScrolling);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public abstract void convert(BaseRecyclerHolder holder, T item, int position, boolean isScrolling);
}
