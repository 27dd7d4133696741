// Stand-in for com.mslibs.widget.MSPullListView (the author's own helper library, not published):
// a paging controller over a pull-to-refresh ListView. Subclasses load pages in asyncData()
// (page, mPerpage), fill mDataList, and turn each entry into a row in matchListItem().
// actionType: 1 first load, 2 pull-down refresh (page 1), 3 load more (page + 1).
package com.mslibs.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public abstract class MSPullListView {

	private static final int ACTION_INIT = 1;
	private static final int ACTION_REFRESH = 2;
	private static final int ACTION_MORE = 3;

	protected PullToRefreshListView mPullListView;
	protected Activity mActivity;
	protected Context mContext;

	protected ArrayList<Object> mDataList = new ArrayList<Object>();
	/** The rows built from mDataList by matchListItem (null where it gave none). */
	protected ArrayList<MSListViewItem> mLVIsList = new ArrayList<MSListViewItem>();
	protected BaseAdapter mAdapter;

	protected int mPerpage = 10;
	protected int page = 1;
	protected int actionType = ACTION_INIT;
	private boolean hasMorePage = false;

	/** type: the list style; the app always passes 2 (pull down to refresh, pull up for more). */
	public MSPullListView(PullToRefreshListView lv, int type, Activity activity) {
		mPullListView = lv;
		mActivity = activity;
		mContext = activity;
		mAdapter = new ItemAdapter();
		lv.setAdapter(mAdapter);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshStart();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMorePage) {
					moreStart();
				} else {
					refreshView.onRefreshComplete();
				}
			}
		});
	}

	/** First load: page 1. */
	public void initStart() {
		actionType = ACTION_INIT;
		page = 1;
		ensureUi();
		asyncData();
	}

	/** Reload from page 1 (pull-down, retry). */
	public void refreshStart() {
		actionType = ACTION_REFRESH;
		page = 1;
		asyncData();
	}

	/** Next page (pull-up). */
	private void moreStart() {
		actionType = ACTION_MORE;
		page++;
		asyncData();
	}

	/** Whether a pull-up loads another page. */
	public void setMorePage(boolean more) {
		hasMorePage = more;
	}

	/** Called when a request has ended: shows mDataList and ends the refresh. */
	public void setFinish() {
		mAdapter.notifyDataSetChanged();
		mPullListView.setMode(hasMorePage ? PullToRefreshBase.Mode.BOTH
				: PullToRefreshBase.Mode.PULL_FROM_START);
		mPullListView.onRefreshComplete();
	}

	public void showMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	public void ensureUi() {
	}

	public abstract void asyncData();

	/** The row for one entry of mDataList, or null for none. */
	public abstract MSListViewItem matchListItem(Object data, int position);

	/** Called with each row view after its params are bound. */
	public void inGetView(View view, int position) {
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public void notifyDataSetChanged() {
			mLVIsList.clear();
			for (int i = 0; i < mDataList.size(); i++) {
				mLVIsList.add(matchListItem(mDataList.get(i), i));
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mLVIsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position < mDataList.size() ? mDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MSListViewItem item = mLVIsList.get(position);
			if (item == null) {
				View empty = new View(mContext);
				empty.setLayoutParams(new android.widget.AbsListView.LayoutParams(0, 0));
				return empty;
			}
			View row = item.getView(parent);
			inGetView(row, position);
			return row;
		}
	}
}
