// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView (jianghejie/XRecyclerView, not served
// by a registry): a RecyclerView with header views, pull-down refresh (a downward drag at the
// top) and load-more (scrolling to the last row), reported to its LoadingListener. The adapter
// set is wrapped with the header views and a "loading more" footer.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

	private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
	private static final int TYPE_FOOTER = Integer.MIN_VALUE + 10000;

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	private final List<View> headerViews = new ArrayList<View>();
	private final TextView footerView;
	private WrapAdapter wrapAdapter;
	private LoadingListener loadingListener;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;
	private boolean refreshing = false;
	private boolean loadingData = false;
	private String loadingHint = "";
	private float downY = -1;

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = new TextView(context);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footerView.setPadding(0, pad, 0, pad);
		footerView.setGravity(Gravity.CENTER);
		footerView.setLayoutParams(new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footerView.setVisibility(GONE);
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
		if (!enabled) {
			footerView.setVisibility(GONE);
		}
	}

	/** The footer is a plain text line; the progress style is not drawn. */
	public void setLoadingMoreProgressStyle(int style) {
	}

	/**
	 * The noMore text is ignored in this stub, which only ever shows the loading text; in the
	 * library it is what the footer shows once loading is marked as finished.
	 */
	public void setFootViewText(String loading, String noMore) {
		loadingHint = loading;
		footerView.setText(loading);
	}

	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	public void addHeaderView(View view) {
		headerViews.add(view);
		if (wrapAdapter != null) {
			wrapAdapter.notifyDataSetChanged();
		}
	}

	public void refreshComplete() {
		refreshing = false;
	}

	public void loadMoreComplete() {
		loadingData = false;
		footerView.setVisibility(GONE);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
		super.setAdapter(wrapAdapter);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
				|| loadingData || refreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
		if (lm.getItemCount() > headerViews.size() + 1
				&& lm.findLastVisibleItemPosition() >= lm.getItemCount() - 2) {
			loadingData = true;
			footerView.setText(loadingHint);
			footerView.setVisibility(VISIBLE);
			loadingListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Unlike the library, this stub draws no refresh header that follows the finger;
			// onRefresh fires only on release, with the list at its top and the finger more than
			// 60 dp below where it went down.
			float pulled = e.getRawY() - downY;
			if (downY >= 0 && pullRefreshEnabled && !refreshing && loadingListener != null
					&& !canScrollVertically(-1)
					&& pulled > 60 * getResources().getDisplayMetrics().density) {
				refreshing = true;
				loadingListener.onRefresh();
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.onTouchEvent(e);
	}

	private static class SimpleHolder extends ViewHolder {
		SimpleHolder(View itemView) {
			super(itemView);
		}
	}

	/** The app's adapter between the header views and the load-more footer. */
	private class WrapAdapter extends Adapter<ViewHolder> {

		private final Adapter adapter;

		WrapAdapter(Adapter inner) {
			adapter = inner;
			adapter.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int start, int count) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeInserted(int start, int count) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeRemoved(int start, int count) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeMoved(int from, int to, int count) {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			return headerViews.size() + adapter.getItemCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerViews.size()) {
				return TYPE_HEADER_BASE + position;
			}
			int inner = position - headerViews.size();
			if (inner >= adapter.getItemCount()) {
				return TYPE_FOOTER;
			}
			return adapter.getItemViewType(inner);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_FOOTER) {
				return new SimpleHolder(footerView);
			}
			if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
				return new SimpleHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
			}
			return adapter.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			int inner = position - headerViews.size();
			if (inner >= 0 && inner < adapter.getItemCount()) {
				adapter.onBindViewHolder(holder, inner);
			}
		}
	}
}
