/*
 * Fills a pull-to-refresh list with rank entries fetched page by page for the city held in the
 * "local.obsavo.FLAGFind" preference. asyncData starts the request. The shared callback parses the
 * JSON reply into RankListType objects, rebuilds or extends mDataList behind a single "title"
 * marker, and decides whether another page exists. matchListItem picks a layout for each entry and
 * inGetView fills it, so each row is either the "title" string or a RankListType. Tapping either
 * area name opens RankListActivity for that area.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.find.RankListActivity;
import com.obsavo.app.two.type.RankListType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RankList extends MSPullListView {

	private final String TAG = "demo";
	private MainApplication mainApp;
	boolean refresh = true;// 访问接口前显示加载中 控制变量 第一次加载时启用
	/**
	 * Holds the last parsed page; inGetView reads it to hide the title caption when that page was
	 * empty or failed to parse.
	 */
	ArrayList<RankListType> items = null;
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<RankListType>>() {
			}.getType();
			// Malformed JSON leaves items null, which the code below treats like an empty page.
			try {
				items = gson.fromJson(result, type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				items = null;
			}
			// Cases 1 and 2 fall through into 3, so they clear both lists first; all three then
			// add the title marker once and append the page, which means case 3 only extends the
			// current list.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if (!mDataList.contains("title")) {
					mDataList.add("title");
				}
				if (items != null) {
					mDataList.addAll(items);
				}
				break;
			}
			// With mPerpage at 10, a page of 10 items allows loading more, while a page of 7, or a
			// failed parse, ends paging.
			if ((items != null) && (items.size() >= mPerpage)) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();// 是否退出显示时 退出加载中
		}

		@Override
		public void onFailure(String error) {
			// On failure the list is emptied and a retry tip is shown; its button starts over
			// through refreshStart.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((FLActivity) mActivity).dismissLoadingLayout();
							refreshStart();
						}
					});
		}
	};

	public RankList(PullToRefreshListView pullListView, Activity activity) {
		super(pullListView, 2, activity);
		// The activity must be an FLActivity, because its mApp supplies the preferences and the
		// Api context used in asyncData.
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}

	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {

		// Page size sent with each request and compared against the reply length to decide whether
		// more pages exist.
		mPerpage = 10;// 此处可修改每页显示数量

		super.ensureUi();

		// 单击事件定义
		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}// ensureUi

	private View.OnClickListener itemOnClickListener;

	@Override
	public void inGetView(View convertView, int position) {
		super.inGetView(convertView, position);
		// The title row keeps its caption only while the last loaded page had entries.
		if (mDataList.get(position).equals("title")) {
			TextView textDesc = (TextView) convertView
					.findViewById(R.id.textDesc);
			textDesc.setText("旅行者之选");
			if (items == null || items.size() <= 0) {
				textDesc.setVisibility(View.GONE);
			}
		} else if (mDataList.get(position) instanceof RankListType) {
			final RankListType rankListType = (RankListType) mDataList.get(position);
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.imageIcon);
			TextView name1 = (TextView) convertView
					.findViewById(R.id.textTitle1);
			TextView name2 = (TextView) convertView
					.findViewById(R.id.textTitle2);

			ImageLoaderUtil.setImage(icon, rankListType.picture,
					R.drawable.default_bg640x320);
			name1.setText(rankListType.area1Name);
			name2.setText(rankListType.area2Nmae);
			
			// Each listener captures this row's rankListType, so it opens RankListActivity with
			// that row's area id, passing type 1 for the first name and 2 for the second.
			name1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,RankListActivity.class);
					intent.putExtra("id", rankListType.area1);
					intent.putExtra("category_id", rankListType.category_id);
					intent.putExtra("type",1);
					mActivity.startActivity(intent);
					
				}
			});
			
			name2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,RankListActivity.class);
					intent.putExtra("id", rankListType.area2);
					intent.putExtra("category_id", rankListType.category_id);
					intent.putExtra("type",2);
					mActivity.startActivity(intent);
				}
			});
			
		}
	}// inGetView

	@Override
	public MSListViewItem matchListItem(Object item, int index) {

		MSListViewItem moduleObj = null;
		// Returns null for any entry that is neither the marker nor a RankListType.
		if (item.equals("title")) {
			moduleObj = new MSListViewItem(index, mActivity,
					R.layout.list_item_two_dynamic_title, itemOnClickListener);
		} else if (item instanceof RankListType) {
			RankListType data = (RankListType) item;
			moduleObj = new MSListViewItem(index, mActivity,
					R.layout.list_item_two_find_rank, itemOnClickListener);
		}
		return moduleObj;
	}// matchListItem

	@Override
	public void asyncData() {
		// The loading overlay is shown only on the first request, because refresh is cleared right
		// after.
		if (this.refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			this.refresh = false;
		}
		// The city is read from the "local.obsavo.FLAGFind" preference on every request, so a
		// changed value applies on the next load.
		String city_id=mainApp.getPreference("local.obsavo.FLAGFind");
		// 单个模块 接口调用
		Api api = new Api(callback, mainApp);
		 // page comes from the base class, and the reply goes to callback.
		 api.rankList(page,mPerpage,city_id);
	}// asyncData
}
