// Stand-in for com.chad.library.adapter.base.BaseQuickAdapter (CymChad
// BaseRecyclerViewAdapterHelper 1.x, not served by a registry): a RecyclerView adapter over a
// list of T, with header views above the rows and a row click listener. A subclass fills a row
// in convert(); for several row layouts it overrides getDefItemViewType and
// onCreateDefViewHolder (createBaseViewHolder inflates a layout).
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

	public static final int HEADER_VIEW = 0x00000111;

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

	protected List<T> mData;
	protected int mLayoutResId;
	private LinearLayout mHeaderLayout;
	private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		mLayoutResId = layoutResId;
		mData = data == null ? new ArrayList<T>() : data;
	}

	public BaseQuickAdapter(List<T> data) {
		this(0, data);
	}

	/** Fills the row of item. */
	protected abstract void convert(BaseViewHolder helper, T item);

	public List<T> getData() {
		return mData;
	}

	public void addHeaderView(View header) {
		if (mHeaderLayout == null) {
			mHeaderLayout = new LinearLayout(header.getContext());
			mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
			mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mHeaderLayout.addView(header);
		notifyDataSetChanged();
	}

	public int getHeaderLayoutCount() {
		return mHeaderLayout == null ? 0 : 1;
	}

	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
		onRecyclerViewItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return getHeaderLayoutCount() + mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (position < getHeaderLayoutCount()) {
			return HEADER_VIEW;
		}
		return getDefItemViewType(position - getHeaderLayoutCount());
	}

	/** The view type of the data row at position (in mData). */
	protected int getDefItemViewType(int position) {
		return 0;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == HEADER_VIEW) {
			return new BaseViewHolder(mHeaderLayout);
		}
		final BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getLayoutPosition() - getHeaderLayoutCount();
				if (onRecyclerViewItemClickListener != null && position >= 0) {
					onRecyclerViewItemClickListener.onItemClick(v, position);
				}
			}
		});
		return holder;
	}

	protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		return createBaseViewHolder(parent, mLayoutResId);
	}

	protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
		return new BaseViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(layoutResId, parent, false));
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		if (holder.getItemViewType() != HEADER_VIEW) {
			convert(holder, mData.get(position - getHeaderLayoutCount()));
		}
	}
}
