/*
 * Loads a paged feed of Dynamic entries through Api.saidList and shows it as a "title" header row
 * followed by rows of up to three square thumbnails. asyncData starts each request, and
 * callback.onSuccess parses the JSON response. It then either rebuilds the rows or appends to
 * them, and keeps a flat running list of every loaded entry. inGetView binds each row and wires
 * thumbnail taps to open DynamicViewActivity3 for logged-in users, or to call activity.setShow
 * otherwise. mDataList only ever holds the "title" string or a List<Dynamic> row, which is what
 * matchListItem and inGetView both test for.
 */
package com.obsavo.app.two.list;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.DynamicViewActivity3;
import com.obsavo.app.two.tab.TabDynamicActivity;
import com.obsavo.app.two.type.Dynamic;
import com.obsavo.app.two.type.DynamicListType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;
import java.util.List;

public class TabSaidList extends MSPullListView {

	public TabSaidList(PullToRefreshListView mPullRefreshListView,
			TabDynamicActivity activity) {
		super(mPullRefreshListView, 2, activity);
		// The screen metrics are filled in before initStart, so later row binding can size
		// thumbnails from the screen width.
		mApp = activity.mApp;
		this.activity = activity;
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		initStart();
	}

	private View.OnClickListener itemOnClickListener;

	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {
		// Set before super.ensureUi; onSuccess also compares each page's size against this value
		// to decide whether more pages exist. Because 15 is a multiple of 3, every row except the
		// last one of the newest page is full.
		mPerpage = 15;
		super.ensureUi();

		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		};
	}

	@Override
	public void inGetView(View view, final int position) {
		super.inGetView(view, position);
		// items holds only the most recently parsed page, so the description is hidden whenever
		// the last response brought no entries.
		if (mDataList.get(position).equals("title")) {
			TextView textDesc = (TextView) view.findViewById(R.id.textDesc);

			if (items == null || items.size() <= 0) {
				textDesc.setVisibility(View.GONE);
			}
		} else if (mDataList.get(position) instanceof List<?>) {
			final List<Dynamic> dynamics = (List<Dynamic>) mDataList
					.get(position);
			ImageView image1 = (ImageView) view.findViewById(R.id.image1);
			ImageView image2 = (ImageView) view.findViewById(R.id.image2);
			ImageView image3 = (ImageView) view.findViewById(R.id.image3);
			LinearLayout.LayoutParams params;
			// Each thumbnail is a square scaled from a 320-wide baseline, for example 720 px wide
			// gives 720*100/320 = 225 px per side; weight 1 shares the row between the three
			// slots.
			params = new LinearLayout.LayoutParams(dm.widthPixels * 100 / 320,
					dm.widthPixels * 100 / 320);
			params.weight = 1;
			image1.setLayoutParams(params);
			image2.setLayoutParams(params);
			image3.setLayoutParams(params);

			// A partial row hides unused slots with INVISIBLE rather than GONE, so the filled
			// thumbnails keep their width and left alignment.
			switch (dynamics.size()) {
			case 0:
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);
				break;
			case 1:
				ImageLoaderUtil.setImage(image1, dynamics.get(0).image,
						R.drawable.default_bg200x200);
				image1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ids = new String[1];
						if (mApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity3.class);
							intent.putExtra("id", dynamics.get(0).id);
							// This is the count of all items loaded so far.
							intent.putExtra("items", list.size());
							// Converts the row index into an index in the flat list: subtract 1
							// for the title row, multiply by 3, then add the slot. For example,
							// row 3 slot image3 gives (3-1)*3+2 = 8, the ninth entry of list.
							intent.putExtra("position", (position-1) * 3);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}
					}
				});
				image2.setVisibility(View.INVISIBLE);
				image3.setVisibility(View.INVISIBLE);
				break;
			case 2:
				ImageLoaderUtil.setImage(image1, dynamics.get(0).image,
						R.drawable.default_bg200x200);
				ImageLoaderUtil.setImage(image2, dynamics.get(1).image,
						R.drawable.default_bg200x200);
				image3.setVisibility(View.INVISIBLE);

				image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ids = new String[2];
						if (mApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity3.class);
							intent.putExtra("id", dynamics.get(0).id);
							intent.putExtra("items", list.size());
							intent.putExtra("position", (position-1) * 3);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}

					}
				});

				image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ids = new String[1];
						if (mApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity3.class);
							intent.putExtra("id", dynamics.get(1).id);
							intent.putExtra("items", list.size());
							intent.putExtra("position", (position-1) * 3 + 1);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}
					}
				});
				break;
			case 3:
				ImageLoaderUtil.setImage(image1, dynamics.get(0).image,
						R.drawable.default_bg200x200);
				ImageLoaderUtil.setImage(image2, dynamics.get(1).image,
						R.drawable.default_bg200x200);
				ImageLoaderUtil.setImage(image3, dynamics.get(2).image,
						R.drawable.default_bg200x200);

				image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ids = new String[3];
						if (mApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity3.class);
							intent.putExtra("id", dynamics.get(0).id);
							intent.putExtra("items", list.size());
							intent.putExtra("position", (position-1) * 3);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}

					}
				});

				image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ids = new String[3];
						if (mApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity3.class);
							intent.putExtra("id", dynamics.get(1).id);
							intent.putExtra("items", list.size());
							intent.putExtra("position", (position-1) * 3 + 1);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}
					}
				});
				image3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ids = new String[3];
						if (mApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity3.class);
							intent.putExtra("id", dynamics.get(2).id);
							intent.putExtra("items", list.size());
							intent.putExtra("position", (position-1) * 3 + 2);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}
					}
				});
				break;
			}

		}
	};

	@Override
	public MSListViewItem matchListItem(Object item, int position) {
		if (item.equals("title")) {
			return new MSListViewItem(position, mActivity,
					R.layout.list_item_two_dynamic_title, itemOnClickListener);
		} else if (item instanceof List<?>) {
			return new MSListViewItem(position, mActivity,
					R.layout.list_item_two_my_dynamic, itemOnClickListener);
		}
		return null;
	}

	private final String TAG = "demo";

	boolean refresh = true;

	@Override
	public void asyncData() {
		LogUtils.e("asyncData");
		// The loading overlay appears only on the first load or after a retry resets refresh, so
		// ordinary page loads stay silent.
		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		Api api = new Api(callback, mApp);
		api.saidList(page, mPerpage);
	}

	DynamicListType dynamicListType;
	/**
	 * items is the latest parsed page only, while list accumulates every page; the "position"
	 * extra indexes into list.
	 */
	ArrayList<Dynamic> items = null;
	ArrayList<Dynamic> list = new ArrayList<Dynamic>();

	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String response) {
			Gson gson2 = new Gson();
			// Resetting first means a parse failure leaves items null, which adds no rows and
			// stops further paging below.
			items = null;
			try {
				dynamicListType = gson2.fromJson(response,
						DynamicListType.class);
				// items stays null unless the response parses and contains items.
				if (dynamicListType != null && dynamicListType.items != null) {
					items = dynamicListType.items;
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// Action types 1 and 2 wipe rows and the flat list before appending the new page; type
			// 3 only appends.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
				if (list != null) {
					list.clear();
				}
				// falls through: after clearing, the new page is appended
			case 3:
				// The contains check keeps a single header row when later pages are appended.
				if (!mDataList.contains("title")) {
					mDataList.add("title");
				}
				if (null != items) {
					// The empty view is shown only when nothing but the header exists, so an empty
					// later page just adds no rows.
					if (items.size() == 0 && mDataList.size() <= 1) {
						showSearchEmpty(2);
					} else {
						// group the items into rows of three
						ArrayList<List<Dynamic>> localData = new ArrayList<List<Dynamic>>();
						int size = items.size();
						int number = 0;
						// Splits items into consecutive slices of three with a shorter final
						// slice; for example 7 items give [0,3), [3,6) and [6,7).
						for (int index = 0; index < size;) {
							if ((number = index + 3) > size) {
								localData.add(items.subList(index, size));
								break;
							}
							localData.add(items.subList(index, number));
							index=index+3;
						}
						DisSearchEmpty();
						mDataList.addAll(localData);
						
					}

				}
				// The flat list is extended in the same order the rows were built, which keeps the
				// row-to-index arithmetic in inGetView consistent.
				if (list != null) {
					if (items != null) {
						list.addAll(list.size(), items);
					}
				} else {
					list = items;
				}
				break;
			}
			// A short or missing page means the server has no more, so loading more is turned off;
			// a full page of mPerpage allows another request.
			if (null == items || items.size() < mPerpage) {
				setMorePage(false);
			} else {
				setMorePage(true);
			}
			// The list's refresh state is finished before the overlay is removed, on success as on
			// failure.
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String error) {
			LogUtils.e("CallBack onFailure");
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用",
					"重试", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							refresh = true;
							((FLActivity) mActivity).dismissLoadingLayout();
							refreshStart();
						}
					});
		}
	};

	DisplayMetrics dm;
	private MainApplication mApp;
	TabDynamicActivity activity;

	String[] ids = null;

	public void showSearchEmpty(int i) {
		// Passes the given mode straight to the hosting activity; onSuccess uses 2.
		activity.showEmpty(i);
	}

	public void DisSearchEmpty() {
		activity.disshowEmpty();
	}

}
