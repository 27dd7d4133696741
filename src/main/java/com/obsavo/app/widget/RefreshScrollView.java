/*
 * ScrollView that turns vertical drags at its edges into refresh and load-more requests.
 * onTouchEvent records where a drag starts, reports hint text while moving, and on release fires
 * startRefresh or loadMore once, setting a busy flag that blocks repeats until the caller calls
 * stopRefresh or stopLoadmore. Every event is still passed on to ScrollView, so normal scrolling
 * continues.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obsavo.app.interfaces.RefreshListener;

/**
 * 下拉刷新 / 上拉加载更多的 ScrollView。在顶部下拉、在底部上拉超过 60dp 后松手, 分别调用
 * RefreshListener.startRefresh() / loadMore(), 期间显示头部 / 底部视图并用 hintChange 提示,
 * 直到 stopRefresh() / stopLoadmore()。
 */
public class RefreshScrollView extends ScrollView {

    private RefreshListener listener;
    private RelativeLayout headView, footView;
    private boolean refreshing, loading;
    /**
     * -1 marks no drag in progress; a MOVE with no preceding DOWN takes its own y as the start
     * point.
     */
    private float downY = -1;
    private final float threshold;

    public RefreshScrollView(Context context) {
        this(context, null);
    }

    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp converted to pixels; at density 2.0 a drag must exceed 120px.
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    public void setListsner(RefreshListener listener) {
        this.listener = listener;
    }

    public void setHeadView(RelativeLayout headView) {
        this.headView = headView;
        headView.setVisibility(View.GONE);
    }

    public void setFootView(RelativeLayout footView) {
        this.footView = footView;
        footView.setVisibility(View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        if (headView != null) {
            headView.setVisibility(View.GONE);
        }
    }

    public void stopLoadmore() {
        loading = false;
        if (footView != null) {
            footView.setVisibility(View.GONE);
        }
    }

    private boolean atBottom() {
        View child = getChildAt(0);
        // The bottom is reached when the scroll offset plus the visible height covers the child's
        // measured height; with no child the view counts as at the bottom.
        return child == null || getScrollY() + getHeight() >= child.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                float dy = ev.getY() - downY;
                if (listener != null && !refreshing && getScrollY() == 0 && dy > 0) {
                    // The hint flips once the drag passes the threshold; for example, 130px down
                    // at density 2.0 shows the release text.
                    listener.hintChange(dy > threshold ? "松开刷新" : "下拉刷新");
                } else if (listener != null && !loading && atBottom() && dy < 0) {
                    listener.hintChange(-dy > threshold ? "松开加载更多" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float d = ev.getY() - downY;
                downY = -1;
                // CANCEL resets the start point but does not trigger a request; only a real
                // release can.
                if (listener == null || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    break;
                }
                if (!refreshing && getScrollY() == 0 && d > threshold) {
                    // The flag is set before startRefresh, so a listener that finishes at once and
                    // calls stopRefresh leaves it cleared.
                    refreshing = true;
                    if (headView != null) {
                        headView.setVisibility(View.VISIBLE);
                    }
                    listener.hintChange("正在刷新...");
                    listener.startRefresh();
                } else if (!loading && atBottom() && -d > threshold) {
                    loading = true;
                    if (footView != null) {
                        footView.setVisibility(View.VISIBLE);
                    }
                    listener.hintChange("正在加载...");
                    listener.loadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
