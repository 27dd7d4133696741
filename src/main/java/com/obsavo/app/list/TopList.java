/*
 * Shows a paged, pull-to-refresh list of top entries: asyncData requests a page through
 * Api.get_top_lists, and the shared callback parses the JSON reply into TopType items, resets or
 * extends mDataList and decides whether another page may load. matchListItem binds each entry's
 * title and description into list_item_top and opens TopViewActivity with its id and title when
 * the row is tapped, while inGetView loads its image. The owning TopListActivity's empty state is
 * toggled only when that activity was passed to the constructor.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.top.TopListActivity;
import com.obsavo.app.top.TopViewActivity;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.TopType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TopList extends MSPullListView {
	TopListActivity activity;
	private final String TAG = "demo";

	boolean refresh = true;

	private MainApplication mainApp;
	private String city_id;

	/**
	 * This constructor leaves activity and city_id null, so the empty-state methods do nothing.
	 */
	public TopList(PullToRefreshListView mLV, Activity activity) {
		super(mLV, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}

	public TopList(PullToRefreshListView mLV, TopListActivity activity,
			String city_id) {
		super(mLV, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.activity = activity;
		this.city_id = city_id;
		initStart();
	}

	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {
		mPerpage = 10;
		super.ensureUi();
		this.itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}

	private View.OnClickListener itemOnClickListener;

	@Override
	public void inGetView(View view, int pos) {
		TopType item = (TopType) mDataList.get(pos);
		ImageView imageIcon = (ImageView) view.findViewById(R.id.imageIcon);
		ImageLoaderUtil.setImage(imageIcon, item.image,
				R.drawable.default_bg640x300);
	}

	@Override
	public MSListViewItem matchListItem(Object v, int pos) {
		MSListViewItem item = null;

		if (v instanceof TopType) {
			final TopType v1 = (TopType) v;
			item = new MSListViewItem(pos, mActivity,
					R.layout.list_item_top, itemOnClickListener);
			item.add(new MSListViewParam(R.id.textName, v1.title, true));
			item.add(new MSListViewParam(R.id.textDesc, v1.desc, true));
			MSListViewParam param = new MSListViewParam(R.id.llayoutAll, "",
					true);
			param.setOnclickLinstener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent detail = new Intent(mContext, TopViewActivity.class);
					detail.putExtra("id", v1.id);
					detail.putExtra("title", v1.title);
					mActivity.startActivity(detail);
				}
			});
			item.add(param);
		}
		return item;
	}

	ArrayList<ListType> items = null;

	@Override
	public void asyncData() {
		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}

		// This local value, read from a stored preference, shadows the field: the field goes first
		// and the preference last, with page and page size between.
		String city_id = mainApp.getPreference("local.obsavo.FLAG");
		Api api = new Api(callback, mainApp);
		api.get_top_lists(this.city_id, page, mPerpage, city_id);
	}

	CallBack callback = new CallBack() {
		public void onSuccess(String msg) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<TopType>>() {
			}.getType();
			try {
				// A malformed reply is logged and treated as no result, so no rows change but the
				// list still finishes and the loading layout is dismissed.
				items = gson.fromJson(msg, type);
			} catch (JsonSyntaxException jse) {
				jse.printStackTrace();
				items = null;
			}
			// Cases 1 and 2 fall through into 3, so they clear both lists before all three append
			// the parsed items; an empty reply shows the empty state only on page 1, leaving
			// earlier rows in place on later pages.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if (items != null) {
					if (items.size() == 0) {
						if (page == 1) {
							showSearchEmpty();
						}
					} else {
						DisSearchEmpty();
						mDataList.addAll(items);
					}
				}
				break;
			}
			// A full page means more may exist: with mPerpage 10, a reply of 10 items enables
			// loading more, while 7 items or a failed parse disables it.
			if (items != null && items.size() >= mPerpage) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}

			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		// The failure path still finishes the list and hides the loading layout, so neither stays
		// in a loading state.
		public void onFailure(String msg) {
			LogUtils.e("CallBack onFailure");
			showMessage(msg);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
	};

	public void showSearchEmpty() {
		if (activity != null) {
			activity.showEmpty();
		}
	}

	public void DisSearchEmpty() {
		if (activity != null) {
			activity.disshowEmpty();
		}
	}

}
