/*
 * Shows search results for a keyword as a pull-to-refresh grid with up to three images per row.
 * asyncData asks the Api for one page of results by key, page and page size. The shared callback
 * parses the JSON reply, splits the items into rows of up to three and adds them to mDataList,
 * which matchListItem and inGetView turn into row views. The base class's actionType decides
 * whether old rows are cleared first, and the page size decides whether more can be loaded.
 * Tapping an image opens that item's detail screen when the user is logged in, and otherwise calls
 * setShow on the search activity.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.DynamicSearchActivity;
import com.obsavo.app.two.dynamic.DynamicViewActivity;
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

/**
 * 动态搜索列表
 */
public class DynamicSearchlist extends MSPullListView {

	private final String TAG = "demo";

	/**
	 * Screen metrics filled by the keyword constructor; inGetView sizes each image square from
	 * their width.
	 */
	DisplayMetrics dm;

	/**
	 * Builds the list without a search key or search activity, so key, activity and dm stay null
	 * on this path.
	 */
	public DynamicSearchlist(PullToRefreshListView ll, Activity act) {
		super(ll, 2, act);
		mainApp = ((FLActivity) act).mApp;
		initStart();
	}

	private MainApplication mainApp;
	private OnClickListener itemOnClickListener;

	DynamicListType dynamicListType;
	boolean refresh = true;
	/**
	 * Items of the latest reply; onSuccess resets it to null before parsing, so a reply without
	 * items is never mixed up with the previous page.
	 */
	ArrayList<Dynamic> items = null;
	/**
	 * Receives every search reply from asyncData and the retry path, and updates rows, paging
	 * state and the loading layout.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String responseInfo) {
			Gson gson = new Gson();
			items = null;
			try {
				dynamicListType = gson.fromJson(responseInfo,
						DynamicListType.class);
				if (dynamicListType != null && dynamicListType.items != null) {
					items = dynamicListType.items;
				} else {
					// A reply with no item list shows the empty view at once, before actionType is
					// checked.
					activity.showEmpty();
				}
			} catch (JsonSyntaxException e) {
				// A malformed reply is handled like a network failure: rows are cleared, the retry
				// tip is shown, and the rest of onSuccess is skipped.
				e.printStackTrace();
				onFailure(responseInfo);
				return;
			}
			switch (actionType) {
			// Cases 1 and 2 fall through: both clear the current rows and then run case 3's code
			// to add the new ones. Case 3 on its own only appends to what is already shown.
			case 1:

			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if (items != null && items.size() != 0) {
					activity.disshowEmpty();
					// group the items into rows of three
					ArrayList<List<Dynamic>> dataList = new ArrayList<List<Dynamic>>();
					// With 7 items this builds rows [0,3), [3,6) and [6,7); each row is a subList
					// view of items, not a copy.
					for (int i = 0; i < items.size();) {
						int end = i + 3;
						if (end > items.size()) {
							dataList.add(items.subList(i, items.size()));
							break;
						}
						dataList.add(items.subList(i, end));
						i = end;
					}
					mDataList.addAll(dataList);
				} else if (items != null) {
					// The empty view is shown only when the first page comes back empty; an empty
					// later page leaves the loaded rows in place.
					if (page == 1) {
						activity.showEmpty();
					}
				}
				break;
			}
			// A full page (15 or more items) means another page may exist; a short or missing page
			// turns loading more off.
			if (items != null && items.size() >= mPerpage) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
		@Override
		public void onFailure(String arg0) {
			LogUtils.e("CallBack onFailure");
			// On failure every row is dropped, so the retry tip appears over an empty list.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用",
					"重试", new OnClickListener() {
						@Override
						public void onClick(View v) {
							((FLActivity) mActivity).dismissLoadingLayout();
							// Retry reloads from the start through the base class, using the same
							// callback.
							refreshStart();
						}
					});
		}
	};
	String key;
	DynamicSearchActivity activity;

	/**
	 * Constructor used for a search: stores the key sent with every request and measures the
	 * screen before initStart runs.
	 */
	public DynamicSearchlist(PullToRefreshListView ll,
			DynamicSearchActivity activity, String key) {
		super(ll, 2, activity);
		mainApp = activity.mApp;
		this.activity = activity;
		this.key = key;
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		initStart();
	}

	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {
		// Page size 15 is sent with each request by asyncData and compared against by onSuccess.
		mPerpage = 15;
		super.ensureUi();
		// Passed to every row in matchListItem; its handler does nothing, so only the image
		// listeners set in inGetView react to taps.
		itemOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}

	@Override
	public void inGetView(View item, int position) {
		super.inGetView(item, position);
		if (mDataList.get(position) instanceof List) {
			@SuppressWarnings("unchecked")
			final List<Dynamic> all = (List<Dynamic>) mDataList.get(position);
			ImageView image1 = (ImageView) item.findViewById(R.id.image1);
			ImageView image2 = (ImageView) item.findViewById(R.id.image2);
			ImageView image3 = (ImageView) item.findViewById(R.id.image3);

			// Each image is a square scaled to the screen width, e.g. 1080 px wide gives
			// 1080*100/320 = 337 px.
			LayoutParams layoutParams = new LayoutParams(dm.widthPixels * 100
					/ 320, dm.widthPixels * 100 / 320);
			layoutParams.weight = 1;
			image1.setLayoutParams(layoutParams);
			image2.setLayoutParams(layoutParams);
			image3.setLayoutParams(layoutParams);

			// The row size picks how many images get loaded and wired; unused slots are hidden.
			switch (all.size()) {
			case 0:
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);
				break;
			case 1:
				ImageLoaderUtil.setImage(image1, all.get(0).image,R.drawable.default_bg200x200);
				image1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped item's id goes to DynamicViewActivity as the "id" extra;
						// users who are not logged in get setShow instead.
						if (mainApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity.class);
							intent.putExtra("id", all.get(0).id);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}
					}
				});
				// INVISIBLE keeps the empty slots' space, so a short last row keeps the same image
				// size and position.
				image2.setVisibility(View.INVISIBLE);
				image3.setVisibility(View.INVISIBLE);
				break;
			case 2:
				ImageLoaderUtil.setImage(image1, all.get(0).image,R.drawable.default_bg200x200);
				ImageLoaderUtil.setImage(image2, all.get(1).image,R.drawable.default_bg200x200);
				image3.setVisibility(View.INVISIBLE);
				image1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mainApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity.class);
							intent.putExtra("id", all.get(0).id);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}
					}
				});
				image2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mainApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity.class);
							intent.putExtra("id", all.get(1).id);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}
					}
				});
				break;
			case 3:
				ImageLoaderUtil.setImage(image1, all.get(0).image,R.drawable.default_bg200x200);
				ImageLoaderUtil.setImage(image2, all.get(1).image,R.drawable.default_bg200x200);
				ImageLoaderUtil.setImage(image3, all.get(2).image,R.drawable.default_bg200x200);
				image1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mainApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity.class);
							intent.putExtra("id", all.get(0).id);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}
					}
				});
				image2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mainApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity.class);
							intent.putExtra("id", all.get(1).id);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}
					}
				});
				image3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mainApp.isLogged()) {
							Intent intent = new Intent(mContext,
									DynamicViewActivity.class);
							intent.putExtra("id", all.get(2).id);
							mActivity.startActivity(intent);
						} else {
							activity.setShow();
						}
					}
				});
				break;
			}
		}
	}

	@Override
	public MSListViewItem matchListItem(Object obj, int position) {
		// The string "title" gets the title layout, a row list gets the three-image layout, and
		// anything else gets no item view.
		if (obj.equals("title"))
			return new MSListViewItem(position, mActivity,
					R.layout.list_item_two_dynamic_title, itemOnClickListener);
		if (obj instanceof List) {
			return new MSListViewItem(position, mActivity,
					R.layout.list_item_two_my_dynamic, itemOnClickListener);
		}
		return null;
	}

	@Override
	public void asyncData() {
		LogUtils.e("asyncData");
		// The full-screen loading layout appears only on the first request; later pages and
		// refreshes load without it.
		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		// The reply for this key, page and page size arrives in callback.
		Api api = new Api(callback, mainApp);
		api.searchSaidList(key, page, mPerpage);
	}

}
