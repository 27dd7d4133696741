/*
 * Loads ranking entries page by page through the Api rankList call and shows them under a single
 * "title" header row. The first string element "title" is kept at the head of mDataList as a
 * header marker, followed by RankListType rows. asyncData maps the list's type (1 or 2) to the
 * flag sent to the server. Each entry row shows an image sized to the screen and one or two title
 * labels, depending on the entry's own type. Taps open RankTopViewActivity for the first top-list
 * entry or RankListActivity for an area. When a full page arrives, more pages are allowed; a
 * failure clears the rows and offers a retry.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.find.RankListActivity;
import com.obsavo.app.two.find.RankTopViewActivity;
import com.obsavo.app.two.type.RankListType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RankList extends MSPullListView {

	private final String TAG = "demo";
	private MainApplication mainApp;

	public RankList(PullToRefreshListView pullListView, Activity activity) {
		super(pullListView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}

	public RankList(PullToRefreshListView pullListView, Activity activity,int type) {
		super(pullListView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		// Chooses the flag that asyncData sends; the other constructor leaves it at 0.
		this.type = type;
		initStart();
	}
	
	public void refresh() {
		refreshStart();
	}
	

	// override List ensureUi
	public void ensureUi() {

		mPerpage = 10;

		super.ensureUi();
		
		itemOnClickListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				
			}
		};
	}

	/**
	 * Controls the loading overlay; asyncData clears it, so only calls made while it is still true
	 * show the overlay.
	 */
	boolean refresh = true;
	int flag;
	// insert Base List's getView
	public void inGetView(View v, int position){
		// for Base List
		super.inGetView(v, position);
		// The header marker is the plain string "title"; that row only hides its description text.
		if(mDataList.get(position).equals("title")){
			TextView textDesc = (TextView) v.findViewById(R.id.textDesc);
			textDesc.setVisibility(View.GONE);
		}else if(mDataList.get(position) instanceof RankListType){
			final RankListType rankListType = (RankListType) mDataList.get(position);
			ImageView imageIcon = (ImageView) v.findViewById(R.id.imageIcon);
			TextView textTitle1 = (TextView) v.findViewById(R.id.textTitle1);
			TextView textTitle2 = (TextView) v.findViewById(R.id.textTitle2);
			View viewLine = v.findViewById(R.id.viewLine);
			ImageLoaderUtil.setImage(imageIcon, rankListType.picture, R.drawable.default_bg640x320);
			// image fills the screen width minus 20dp, at a 16:9 ratio
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					((FLActivity)mActivity).getWidth() - Validate.dip2px(mContext, 20), 
					(((FLActivity)mActivity).getWidth() - Validate.dip2px(mContext, 20)) * 9 / 16);
			imageIcon.setLayoutParams(layoutParams);
			// Entry type 1 shows a single title, and its image opens the first top-list entry; any
			// other type shows two titles.
			if (rankListType.type == 1) {
				textTitle1.setText(rankListType.area1Name);
				textTitle2.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
				imageIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, RankTopViewActivity.class);
						// Expects area.topList to hold at least one entry, since get(0) is read on
						// every tap.
						intent.putExtra("id", rankListType.area.topList.get(0).id);
						intent.putExtra("title", rankListType.area.topList.get(0).title);
						intent.putExtra("category_id", rankListType.area.topList.get(0).category_id);
						mActivity.startActivity(intent);
					}
				});
			}else{
				textTitle1.setText(rankListType.area1Name);
				textTitle2.setText(rankListType.area2Nmae);
				// Restores the label and divider that the type 1 branch hides.
				textTitle2.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.VISIBLE);
			}
			textTitle1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only entry type 2 opens area1's list; every other type, including 1, opens
					// the first top-list entry.
					if (rankListType.type == 2) {
						Intent intent = new Intent(mContext, RankListActivity.class);
						intent.putExtra("id", rankListType.area1);
						intent.putExtra("category_id", rankListType.category_id);
						// Passes the list's own type field, not the entry's type.
						intent.putExtra("type", type );
						mActivity.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, RankTopViewActivity.class);
						intent.putExtra("id", rankListType.area.topList.get(0).id);
						intent.putExtra("title", rankListType.area.topList.get(0).title);
						intent.putExtra("category_id", rankListType.area.topList.get(0).category_id);
						mActivity.startActivity(intent);
					}
					
				}
			});
			textTitle2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, RankListActivity.class);
					intent.putExtra("id", rankListType.area2);
					intent.putExtra("category_id", rankListType.category_id);
					intent.putExtra("type", type );
					mActivity.startActivity(intent);
				}
			});
		}
		
	}

	// match list item
	public MSListViewItem matchListItem(Object object, int position) {
		
		// for Base List
		MSListViewItem listViewItem = null;
		RankListType rankListType ;
		// Calls equals on the item, so items must be non-null; the header string and entries get
		// different layouts.
		if (object.equals("title")) {
			listViewItem = new MSListViewItem(position, mActivity,
					R.layout.list_item_two_dynamic_title, itemOnClickListener);
		}else if (object instanceof RankListType) {
			
			rankListType = (RankListType) object;
			listViewItem = new MSListViewItem(position, mActivity,
					R.layout.list_item_two_find_rank, itemOnClickListener);
			
		}
		return listViewItem;
	}

	// start async data
	public void asyncData() {
		LogUtils.e("asyncData");
		
		if (refresh) {
			refresh = false;
			((FLActivity)mActivity).showLoadingLayout("努力加载中...");
		}
		
		// Type 1 sends flag 0 and type 2 sends flag 1; any other type keeps the previous flag,
		// which starts at 0.
		if (type == 1 ) {
			flag = 0;
		}else if(type == 2){
			flag = 1;
		}
		
		// Passes page and mPerpage from the base list, with the flag sent as a string.
		new Api(callback,mainApp).rankList(page,mPerpage,flag+"");
	}
	ArrayList<RankListType> items =null;
	CallBack callback = new CallBack() {
		
		public void onSuccess(String msg) {
			
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<RankListType>>() {}.getType(); 
			try {
				// Kept in a field so the paging check below can see the same parse result.
				items = gson.fromJson(msg, listType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				items = null;
			}
			
			// Action types 1 and 2 clear the rows and then fall through to case 3, so every
			// success path re-adds the header and appends the page.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				// After a clear the header is re-added at index 0; on later pages it is already
				// present and is not duplicated.
				if (!mDataList.contains("title")) {
					
					mDataList.add("title");
				}
					// Rows are appended for every page.
					if (items != null) {
						
						mDataList.addAll(items);
					}
					
				break;

			default:
				break;
			}
			
			// With mPerpage 10, a page of 10 items allows another load, while 7 items or a failed
			// parse stops paging.
			if (items != null && items.size() >= mPerpage) {
				setMorePage(true);
			}else{
				setMorePage(false);
			}
			
			setFinish();
			
			
			((FLActivity)mActivity).dismissLoadingLayout();
		}
		
		public void onFailure(String msg) {
			LogUtils.e("CallBack onFailure");
			// Clears all rows, header included, before the tips overlay is shown.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
			((FLActivity)mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((FLActivity)mActivity).dismissLoadingLayout();
							// Retrying restarts from a refresh, which takes the clear-and-reload
							// path in onSuccess.
							refreshStart();
						}
					});
		}
	};

	int type = 0;
	private View.OnClickListener itemOnClickListener;

}
