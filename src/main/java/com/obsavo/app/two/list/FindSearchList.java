/*
 * Shows keyword search results as a pull-to-refresh grid with two cards per row. asyncData
 * requests one page of mPerpage results for keyword through Api.guideSearch. The callback parses
 * the JSON into FindType items, packs them in pairs and appends those pairs to mDataList.
 * matchListItem gives each pair the two-card layout, and inGetView fills both cards, sizes them
 * from the screen width in dm and opens FindViewActivity with the tapped item's id. An empty first
 * page or a failed request is reported through the owning FindSearchActivity.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.find.FindSearchActivity;
import com.obsavo.app.two.find.FindViewActivity;
import com.obsavo.app.two.type.FindListType;
import com.obsavo.app.two.type.FindListType.FindType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;
import java.util.List;

public class FindSearchList extends MSPullListView {
	@SuppressWarnings("unused")
	private final String TAG = "demo";
	/**
	 * Application object handed to each Api request.
	 */
	private MainApplication mainApp;
	DisplayMetrics dm;

	/**
	 * True until the first asyncData call, so only that first load shows the full-screen loading
	 * layout.
	 */
	boolean refresh = true;

	/**
	 * Search term sent with every page request; nothing here changes it after construction.
	 */
	String keyword;

	public FindSearchList(PullToRefreshListView listView, Activity activity) {
		super(listView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.initStart();
	}

	FindSearchActivity activity;

	/**
	 * Constructor for searches: it fills dm from the default display and keeps the activity so the
	 * empty-state calls can reach it.
	 */
	public FindSearchList(PullToRefreshListView listView, FindSearchActivity activity, String keyword) {
		super(listView, 2, activity);
		mainApp = activity.mApp;
		dm = new DisplayMetrics();
		this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.activity = activity;
		this.keyword = keyword;
		this.initStart();
	}

	public void refresh() {
		this.refreshStart();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void ensureUi() {
		// Set before super.ensureUi runs; the same value is sent as the page size and compared
		// with the result count in onSuccess.
		mPerpage = 10;
		super.ensureUi();

		this.itemOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}

	private OnClickListener itemOnClickListener;

	@Override
	public void inGetView(View v, final int position) {
		super.inGetView(v, position);

		// Rows are the sublists built in onSuccess, each holding one or two FindType items.
		if (mDataList.get(position) instanceof List<?>) {
			@SuppressWarnings("unchecked")
			final List<FindType> subs = (List<FindType>) mDataList.get(position);
			RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.rlayout1);
			RelativeLayout layout2 = (RelativeLayout) v.findViewById(R.id.rlayout2);
			ImageView imageView1 = (ImageView) v.findViewById(R.id.image1);
			ImageView imageView2 = (ImageView) v.findViewById(R.id.image2);
			TextView content1 = (TextView) v.findViewById(R.id.content1);
			TextView content2 = (TextView) v.findViewById(R.id.content2);

			// Each card is a square 145/320 of the screen width; on a 720 px wide screen that is
			// 720*145/320 = 326 px after integer division. Both layouts share these params with
			// weight 1.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels * 145 / 320,
					dm.widthPixels * 145 / 320);
			layoutParams.weight = 1;
			layout1.setLayoutParams(layoutParams);
			layout2.setLayoutParams(layoutParams);

			if (subs.size() == 2) {
				content1.setText(subs.get(0).title);
				content2.setText(subs.get(1).title);
				content1.setVisibility(View.VISIBLE);
				content2.setVisibility(View.VISIBLE);

				// Only the first URL of the comma-separated pics string is loaded, with a default
				// image shown in its place until then.
				if (subs.get(0).pics != null && subs.get(0).pics.length() > 0) {
					ImageLoaderUtil.setImage(imageView1, subs.get(0).pics.split(",")[0],
							R.drawable.default_bg200x200);
				}
				imageView1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, FindViewActivity.class);
						intent.putExtra("id", subs.get(0).id);
						mActivity.startActivity(intent);

					}
				});

				if (subs.get(1).pics != null && subs.get(1).pics.length() > 0) {
					ImageLoaderUtil.setImage(imageView2, subs.get(1).pics.split(",")[0],
							R.drawable.default_bg200x200);
				}

				imageView2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, FindViewActivity.class);
						intent.putExtra("id", subs.get(1).id);
						mActivity.startActivity(intent);

					}
				});
			} else {
				// A one-item row, which only the last row of an odd-sized page produces; the right
				// card is hidden.
				content1.setText(subs.get(0).title);
				content1.setVisibility(View.VISIBLE);
				if (subs.get(0).pics != null && subs.get(0).pics.length() > 0) {
					ImageLoaderUtil.setImage(imageView1, subs.get(0).pics.split(",")[0],
							R.drawable.default_bg200x200);
				}
				imageView1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, FindViewActivity.class);
						intent.putExtra("id", subs.get(0).id);
						mActivity.startActivity(intent);

					}
				});
				imageView2.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	public MSListViewItem matchListItem(Object data, int position) {
		MSListViewItem item = null;
		if (data instanceof List<?>) {
			item = new MSListViewItem(position, this.mActivity, R.layout.list_item_two_tab_find, this.itemOnClickListener);
		}
		return item;
	}

	// 从网络端加载数据
	@Override
	public void asyncData() {
		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		// page and mPerpage come from the base list; the reply is handled in callback.
		new Api(this.callback, mainApp).guideSearch(keyword, page, mPerpage);
	}

	// 回调对象
	@SuppressWarnings("unchecked")
	private CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			ArrayList<FindType> data = null;

			try {
				FindListType itemData = gson.fromJson(result, FindListType.class);
				if (itemData != null && itemData.items != null) {
					data = itemData.items;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Unparseable JSON is handled like a network failure: all rows are cleared and a
				// retry prompt is shown.
				onFailure(result);
				return;
			}
			switch (actionType) {
			case 1:
			case 2:
				// Action types 1 and 2 clear the current rows and fall through to case 3, which
				// appends; case 3 alone keeps the existing rows.
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if (data != null) {
					if (data.size() != 0) {
						DisSearchEmpty();
						List<List<FindType>> listData = new ArrayList<List<FindType>>();
						// 把两条认为左右两边
						int i = 0;
						// Walks the results two at a time: with 5 results the rows are [0,2),
						// [2,4) and [4,5). The subList views remain backed by data.
						while (true) {
							if (i < data.size()) {
								int next = i + 2;
								if (next > data.size()) {
									listData.add(data.subList(i, data.size()));
									break;
								} else {
									listData.add(data.subList(i, next));
								}
								i = next;
							} else {
								break;
							}
						}

						mDataList.addAll(listData);
					} else {
						// An empty later page keeps the rows already shown; only an empty first
						// page shows the empty view. When data is null, rows are neither added nor
						// marked empty.
						if (page == 1) {
							showSearchEmpty();
						}
					}
				}
				break;
			}
			// Counted in raw results, not rows: 10 results (5 rows) allow another page, 7 do not.
			// A missing items list leaves data null and ends paging.
			if (data != null && data.size() >= mPerpage) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String t) {

			// Failure drops all rows, so the retry tip replaces any pages loaded earlier.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试", new OnClickListener() {

				@Override
				public void onClick(View v) {
					((FLActivity) mActivity).dismissLoadingLayout();
					// Retry restarts loading from the beginning through the base list.
					refreshStart();
				}
			});
		}
	};

	/**
	 * 显示空数据
	 */
	public void showSearchEmpty() {
		activity.showEmpty();
	}

	public void DisSearchEmpty() {
		activity.disshowEmpty();
	}
}
