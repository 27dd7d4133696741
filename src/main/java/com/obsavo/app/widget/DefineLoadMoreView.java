/*
 * Footer view for SwipeMenuRecyclerView's load-more feature, built in code as a centred row with a
 * small progress spinner and a message. The recycler view drives it through the LoadMoreView
 * callbacks. onLoading shows the spinner, onLoadFinish shows an end message or hides the footer,
 * and onWaitToLoadMore and onLoadError show text only. A tap calls the listener saved by
 * onWaitToLoadMore to fetch the next page.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * SwipeMenuRecyclerView 的加载更多 Footer: 加载中显示进度圈, 加载完/出错显示提示文字;
 * 不自动加载时点击 Footer 加载下一页。
 */
public class DefineLoadMoreView extends LinearLayout implements SwipeMenuRecyclerView.LoadMoreView, View.OnClickListener {

    private ProgressBar mProgressBar;
    private TextView mTvMessage;
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;

    public DefineLoadMoreView(Context context) {
        this(context, null);
    }

    public DefineLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 12dp to pixels for the current screen, for example 36 px at a density of 3.
        // Half of this value separates the spinner from the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // The footer stays hidden until the recycler view reports a loading state.
        setVisibility(GONE);

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mProgressBar = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = padding / 2;
        addView(mProgressBar, lp);

        mTvMessage = new TextView(context);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvMessage.setTextColor(0xff999999);
        addView(mTvMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mTvMessage.setText("正在努力加载，请稍后");
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (!hasMore) {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            // dataEmpty tells an empty list apart from a list that has reached its last page.
            mTvMessage.setText(dataEmpty ? "暂时没有数据" : "没有更多数据啦");
        } else {
            // INVISIBLE, unlike GONE, keeps the footer's space in the layout while more pages
            // remain.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeMenuRecyclerView.LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTvMessage.setText("点我加载更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTvMessage.setText(errorMessage);
    }

    @Override
    public void onClick(View v) {
        // The listener is null until onWaitToLoadMore has run, so taps before that do nothing.
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }
}
