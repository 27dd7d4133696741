/*
 * Lists journeys as a paged pull-to-refresh list of titles, for one user when user_id is non-empty
 * and in general otherwise. asyncData requests page number page with mPerpage items. The callback
 * parses the JSON into StrokeType items and either replaces or extends mDataList. inGetView binds
 * each title and its tap, which opens StrokeViewActivity with the item id and user_id. A full page
 * enables loading more, and a failed request clears the list and shows a retry tip.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.type.StrokeListType;
import com.obsavo.app.two.type.StrokeListType.StrokeType;
import com.obsavo.app.two.user.StrokeViewActivity;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;

public class StrokeList extends MSPullListView {
	private final String TAG = "demo";
	private View.OnClickListener itemOnClickListener;
	private MainApplication mainApp;
	/**
	 * Shows the loading overlay on the first asyncData call only; the retry path does not reset
	 * it.
	 */
	boolean refresh =true;
	String user_id;
	public StrokeList(PullToRefreshListView pullToRefreshListView,Activity activity,String user_id) {
		super(pullToRefreshListView, 2, activity);
		mainApp=((FLActivity)activity).mApp;
		this.user_id=user_id;
		initStart();
	}
	/**
	 * 刷新
	 */
	public void refresh(){
		refreshStart();
	}
	
	@Override
	public void ensureUi() {
		// Page size that is sent to the API and compared in onSuccess to decide whether more pages
		// exist.
		mPerpage=10;
		super.ensureUi();
		itemOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		         
			}
		};
		
	}
	
	@Override
	public void inGetView(View view, int position) {
		super.inGetView(view, position);
		if(mDataList.get(position) instanceof StrokeType){
			final StrokeType strokeType=(StrokeType)mDataList.get(position);
			TextView textName=(TextView)view.findViewById(R.id.textName);
			View vline=view.findViewById(R.id.vline);
			// Only the first row shows the vline divider; every other row hides it.
			if(position==0){
				vline.setVisibility(View.VISIBLE);
			}
			else{
				vline.setVisibility(View.GONE);	
			}
			textName.setText(strokeType.title);
			// The listener captures this row's strokeType, so each title opens its own journey.
			textName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, StrokeViewActivity.class);
					intent.putExtra("id", strokeType.id);
					intent.putExtra("user_id",user_id);
					mActivity.startActivity(intent);
				}
			});
		}
	}
	@Override
	public MSListViewItem matchListItem(Object obj, int pos) {
		// Only StrokeType elements have a layout; anything else gets null.
		if(obj instanceof StrokeType){
			StrokeType item = (StrokeType)obj;
			return new MSListViewItem(pos, mActivity, R.layout.list_item_two_user_stroke, itemOnClickListener);
		}
		return null;
	}

	CallBack callback=new CallBack() {
		
		@Override
		public void onSuccess(String result) {
			Gson gson=new Gson();
			ArrayList<StrokeType> list=null;
			try {
				StrokeListType strokeListType=gson.fromJson(result, StrokeListType.class);
				if(strokeListType!=null&&strokeListType.items!=null){
					list=strokeListType.items;
				}
			} catch (JsonSyntaxException e) {
				// A parse error does not reach onFailure: list stays null and the response is
				// handled as an empty page.
				e.printStackTrace();
			}
			// Cases 1 and 2 clear both lists and fall through to case 3, which appends to the rows
			// already loaded.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if(list!=null)
				     mDataList.addAll(list);
				break;
			}
			// A full page may mean more data. With mPerpage 10, a page of 10 items enables paging,
			// while 7 items or a null list disable it.
			if (list!=null&&list.size() >=mPerpage) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
		}
		
		@Override
		public void onFailure(String str) {
			LogUtils.e("CallBack onFailure");
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
			((FLActivity)mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((FLActivity)mActivity).dismissLoadingLayout();
					refreshStart();
				}
			});
		}
	};
	
	@Override
	public void asyncData() {
		LogUtils.e("asyncData");
		if (refresh) {
			((FLActivity)mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		// A non-empty user_id selects the per-user request; a null or empty one uses the general
		// request.
		if(user_id!=null&&user_id.length()>0)
		new Api(callback,mainApp).journeyList(page,mPerpage,user_id);
		else
		new Api(callback,mainApp).journeyList(page,mPerpage);
	}

}
