/*
 * Shows one list in either of two row layouts, chosen for all rows at once by the show flag, which
 * becomes every row's view type. switchLayout flips the flag, rebinds all rows and scrolls back to
 * the first row that was visible. After each bind, setAnimation may slide the row in from the
 * left, tracking the highest position already animated so each position animates at most once.
 */
package com.obsavo.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.obsavo.app.viewHolder.BaseRecyclerHolder;

import java.util.List;

/**
 * 可切换两种行布局的列表适配器: show 为 false 时用 layoutId1(viewType 1), 为 true 时用
 * layoutId2(viewType 2); switchLayout 切换并停在原来的位置。每行绑定后调用 setAnimation,
 * animation 为 true 时默认给新出现的行一个滑入动画。
 */
public abstract class SwitchRecylerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    protected Context mContext;
    private final RecyclerView mRecyclerView;
    private List<T> list;
    private final int layoutId1, layoutId2;
    public boolean show;
    private final boolean animation;
    /**
     * Highest position animated so far; -1 before any, and never reset, so switching layouts does
     * not replay the animation.
     */
    private int lastAnimated = -1;

    public SwitchRecylerAdapter(Context context, RecyclerView recyclerView, List<T> list, int layoutId1, int layoutId2,
                                boolean show, boolean animation) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.list = list;
        this.layoutId1 = layoutId1;
        this.layoutId2 = layoutId2;
        this.show = show;
        this.animation = animation;
    }

    /** 切换行布局 */
    public void switchLayout(boolean show) {
        this.show = show;
        // The first visible row is read before notifyDataSetChanged; with a layout manager that is
        // not linear it stays 0 and no scroll follows.
        int first = 0;
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        notifyDataSetChanged();
        // Skips both 0, which is already the top, and -1, which findFirstVisibleItemPosition
        // returns when nothing is visible.
        if (first > 0) {
            mRecyclerView.scrollToPosition(first);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return show ? 2 : 1;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 2 ? layoutId2 : layoutId1;
        return new BaseRecyclerHolder(mContext, LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        convert(holder, list.get(position), position, getItemViewType(position));
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public abstract void convert(BaseRecyclerHolder holder, T item, int position, int type);

    /** 新出现的行滑入(animation 为 true 时) */
    public void setAnimation(View viewToAnimate, int position) {
        // Example: rows 0 to 5 slide in when first shown; scrolling back up to 3 binds it without
        // animation, and row 6 animates when it appears.
        if (animation && position > lastAnimated) {
            viewToAnimate.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left));
            lastAnimated = position;
        }
    }
}
