/*
 * Pull-to-refresh list of guides. asyncData turns the type given at construction into a flag and
 * requests one page from Api.guideList. The callback parses the reply as a FindListType object,
 * and its items list fills mDataList. matchListItem only chooses the list_item_home_guide layout
 * for FindType rows. inGetView fills in the picture and title, sizes the card to a 16:9 area as
 * wide as the screen, and opens FindViewActivity when the image is tapped. A failed request
 * empties the list and offers a retry that reloads from the start.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import com.obsavo.app.two.find.FindViewActivity;
import com.obsavo.app.two.type.FindListType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;

/*
 * 攻略列表
 */
public class GuideList extends MSPullListView {
	private final String TAG = "GuideList";

	private MainApplication mainApp;

	private View.OnClickListener itemOnClickListener;

	/**
	 * Cleared by the first asyncData, so the loading layout appears only on the first load.
	 */
	boolean refresh = true;
	/**
	 * Value sent to the server, derived from type in asyncData.
	 */
	int flag = 0;
	int type = 0;

	public GuideList(PullToRefreshListView listView, Activity activity) {
		super(listView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}

	public GuideList(PullToRefreshListView listView, Activity activity,
			int type) {
		super(listView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.type = type;
		initStart();
	}

	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {
		// Page size for each request and the threshold for the more-page check.
		mPerpage = 10;
		super.ensureUi();

		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

	@SuppressWarnings("deprecation")
	@Override
	public void inGetView(View view, int pos) {
		super.inGetView(view, pos);
		if (mDataList.get(pos) instanceof FindListType.FindType) {
			final FindListType.FindType item = (FindListType.FindType) mDataList
					.get(pos);

			ImageView imageIcon = (ImageView) view
					.findViewById(R.id.imageIcon);
			// 显示名称
			TextView textName = (TextView) view.findViewById(R.id.textName);
			// 背景

			RelativeLayout llayoutAll = (RelativeLayout) view
					.findViewById(R.id.llayoutAll);

			// only the first of several comma-separated pictures is shown
			String pics = item.pics;
			// pics must be non-null because contains is called on it; a value without a comma is
			// used whole.
			if (pics.contains(",")) {
				pics = pics.split(",")[0];
			}
			ImageLoaderUtil.setImage(imageIcon, pics,
					R.drawable.default_bg640x320);

			textName.setText(item.title);

			// The card is as wide as the screen and 9/16 as tall, using integer division: a width
			// of 1080 gives a height of 607.
			llayoutAll.setLayoutParams(new LinearLayout.LayoutParams(
					((FLActivity) mActivity).getWidth(), ((FLActivity) mActivity).getWidth() * 9 / 16));

			// Builds params for a 40dp-high strip whose top margin puts it at the bottom edge of
			// that 16:9 area.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					((FLActivity) mActivity).getWidth(), Validate.dip2px(mContext, 40));
			layoutParams.setMargins(0, ((FLActivity) mActivity).getWidth() * 9 / 16 - Validate.dip2px(mContext, 40), 0, 0);

			imageIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, FindViewActivity.class);
					intent.putExtra("id", item.id);
					mActivity.startActivity(intent);
				}
			});
		}
	}

	@Override
	public MSListViewItem matchListItem(Object obj, int itemIndex) {
		MSListViewItem item = null;

		// Objects that are not FindType get a null item.
		if (obj instanceof FindListType.FindType) {
			item = new MSListViewItem(itemIndex, mActivity,
					R.layout.list_item_home_guide, itemOnClickListener);
		}
		return item;
	}

	@Override
	public void asyncData() {

		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}

		// type 1 sends flag 0 and type 2 sends flag 1; any other type leaves flag unchanged,
		// starting from 0.
		if (type == 1) {
			flag = 0;
		} else if (type == 2) {
			flag = 1;
		}

		Api api = new Api(callback, mainApp);
		api.guideList(page, mPerpage, "" + flag);
	}

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {

			ArrayList<FindListType.FindType> items = null;
			Gson gson = new Gson();

			try {
				FindListType dataResult = gson.fromJson(result,
						FindListType.class);
				// A null result or a null items list leaves items null, which adds nothing and
				// ends paging.
				if (dataResult != null && dataResult.items != null) {
					items = dataResult.items;
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// Actions 1 and 2 clear both lists and fall through to case 3, so they replace the
			// rows; 3 only appends.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();

			case 3:
				if (items != null) {
					for (FindListType.FindType listType : items) {
						mDataList.add(listType);
					}
				}
			}

			// A short page ends paging: 4 guides with 10 per page turn it off, and exactly 10 keep
			// it on.
			if (items == null || items.size() < mPerpage) {
				setMorePage(false);
			} else {
				setMorePage(true);
			}

			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();

		}

		@Override
		public void onFailure(String result) {

			// On failure the rows are dropped before the tips layout with a retry button is shown.
			mLVIsList.clear();
			mDataList.clear();

			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败", result, "重试",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((FLActivity) mActivity).dismissLoadingLayout();
							// Retry reloads from the first page; refresh is already false, so the
							// loading layout is not shown again.
							refreshStart();

						}
					});
		}
	};
}
