/*
 * Shows the user's system messages as a paged, pull-to-refresh list. asyncData requests one page
 * from Api.systemInfo. The callback parses a SysType wrapper and takes its SysListType items to
 * replace or extend mDataList. matchListItem binds each message's title and content. inGetView
 * adds the time, a top divider and a click handler that opens a detail screen chosen by the
 * message's type, passing its data as the id. Empty-state calls go to the SysMsgActivity only when
 * the list was built with the constructor that takes one.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.type.SysListType;
import com.obsavo.app.type.SysType;
import com.obsavo.app.user.SysMsgActivity;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;

public class SystemMsgList extends MSPullListView {
	private final String TAG = "SystemMsgList";
	private View.OnClickListener itemOnClickListener;
	/**
	 * Reset to false whenever a full page arrives.
	 */
	boolean is_bottom = false;
	private MainApplication mainApp;
	String keyWord = null;
	int type;
	SysMsgActivity activity;
	boolean refresh=true;
	public SystemMsgList(PullToRefreshListView lvList, Activity ctx) {
		super(lvList, 2, ctx);
		// This constructor leaves activity null; the callback checks for that before making any
		// empty-state call.
		mainApp = ((FLActivity) ctx).mApp;
		initStart();
	}
	public SystemMsgList(PullToRefreshListView lvList, SysMsgActivity ctx) {
		super(lvList, 2, ctx);
		activity=ctx;
		mainApp = ctx.mApp;
		initStart();
	}


	public void refresh() {
		
		refreshStart();
	}

	// 如果你的UI 不同需要修改这里
	public void ensureUi() {
		// Set before super.ensureUi; the same value is the threshold that decides whether another
		// page is requested.
		mPerpage = 10;
		super.ensureUi();
		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 int position = (Integer) v.getTag();

			}
		};

	}

	//如果有多种的item显示 使用这里来处理
	public void inGetView(View view ,int position) {
		super.inGetView(view,position);
		// Only SysListType rows get the click handler, divider and time; other rows keep the base
		// binding.
		if (mDataList.get(position) instanceof SysListType) {
			final SysListType sysType = (SysListType) mDataList.get(position);

			View vline = view.findViewById(R.id.vline);
			LinearLayout llayout_sysMsg = (LinearLayout)view.findViewById(R.id.llayoutMsg);
			// The listener is set on every bind, so a reused row view opens the message now shown
			// in it rather than an earlier one.
			llayout_sysMsg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int jump_type = sysType.type;
					String jump_data = sysType.data;
					// Null or empty data does nothing. Otherwise type 1 opens CountryViewActivity,
					// 2 ViewActivity, 3 HotelViewActivity2, 4 FoodsViewActivity, 5
					// ShopViewActivity and 6 EventViewActivity, and any other type does nothing;
					// for example, type 4 with data "12" opens FoodsViewActivity with id "12".
					if (jump_data != null && jump_data.length() > 0) {
						if (jump_type == 3) {
							Intent intent = new Intent(mainApp, HotelViewActivity2.class);
							intent.putExtra("id", jump_data);
							mActivity.startActivity(intent);
						} else if (jump_type == 2) {
							Intent intent = new Intent(mainApp, ViewActivity.class);
							intent.putExtra("id", jump_data);
							mActivity.startActivity(intent);
						} else if (jump_type == 6) {
							Intent intent = new Intent(mainApp, EventViewActivity.class);
							intent.putExtra("id", jump_data);
							mActivity.startActivity(intent);
						} else if (jump_type == 1) {
							Intent intent = new Intent(mainApp, CountryViewActivity.class);
							intent.putExtra("id", jump_data);
							mActivity.startActivity(intent);
						} else if (jump_type == 4) {
							Intent intent = new Intent(mainApp, FoodsViewActivity.class);
							intent.putExtra("id", jump_data);
							mActivity.startActivity(intent);
						} else if (jump_type == 5) {
							Intent intent = new Intent(mainApp, ShopViewActivity.class);
							intent.putExtra("id", jump_data);
							mActivity.startActivity(intent);
						}

					}
		        }
			});
			
			// The divider appears only above the first row, and both branches set visibility
			// because row views are reused.
			if(position == 0){
				vline.setVisibility(View.VISIBLE);
			}else{
				vline.setVisibility(View.GONE);
			}
			
			TextView textTime = (TextView) view
					.findViewById(R.id.textTime);
			textTime.setText(sysType.created_at);
		}
	}

	// 如果你请求的URL 要返回的数据不同 使用这里修改解析的方法
	public MSListViewItem matchListItem(Object obj, int position) {

		MSListViewItem li = null;

		if (obj instanceof SysListType) {

			final SysListType sysType = (SysListType) obj;

			li = new MSListViewItem(position, mActivity,
					R.layout.list_item_msg, itemOnClickListener);
			MSListViewParam para1 = new MSListViewParam(R.id.textname,sysType.title,
					true);
			li.add(para1);
			
			
			MSListViewParam para2 = new MSListViewParam(R.id.textDesc,
					sysType.content, true);
			li.add(para2);
			
			

		}

		return li;
	}

	// 异步获取数据
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String str) {
			Gson gson = new Gson();
			ArrayList<SysListType> items = null;

			try {
				// The reply is an object holding an items list; a null result or a missing list
				// leaves items null, so nothing is added and paging stops.
				SysType type=gson.fromJson(str, SysType.class);
				if(type!=null&&type.items!=null){
					items=type.items;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Cases 1 and 2 clear both lists and fall through into case 3, which appends, so they
			// replace the rows instead of extending them.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if (items != null) {
					if (items.size() == 0) {
						// The empty state is shown only for an empty first page and only when an
						// activity was supplied.
						if (page==1 && activity != null) {
							activity.showEmpty();
						}
					} else {
						if (activity != null) {
							activity.disshowEmpty();
						}
						mDataList.addAll(items);
					}
				}
				break;
			}

			// A page shorter than mPerpage, or no page at all, ends paging.
			if (items == null || items.size() < mPerpage) {
				setMorePage(false);
			} else {
				setMorePage(true);
				is_bottom = false;
			}

			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();

		}

		@Override
		public void onFailure(String err_msg) {
			showMessage(err_msg);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
	};

	// 异步请求列表数据
	public void asyncData() {
		// Only the first request shows the loading layout; the flag then stays false for later
		// pages and refreshes.
		if(refresh){
			((FLActivity) mActivity).showLoadingLayout();
			refresh=false;
		}

		Api api = new Api(callback, mainApp);
		api.systemInfo(page,mPerpage);
	}
}
