/*
 * Shows a one-page pull-to-refresh list of ranked entries for a category. asyncData requests the
 * top list for category_id and id, and the callback parses the JSON into rankViewType and fills
 * mDataList. matchListItem and inGetView then turn each element into a row. Tapping a row's image
 * opens RankTopViewActivity with that entry's id and title plus the current category. A parse
 * error or failed request clears the list and shows a retry tip that restarts the load.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.content.Intent;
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
import com.obsavo.app.two.find.RankListActivity;
import com.obsavo.app.two.find.RankTopViewActivity;
import com.obsavo.app.two.type.RankViewType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

public class RankViewList extends MSPullListView {
	private final String TAG = "demo";
	private View.OnClickListener itemOnClickListener;
	private MainApplication mainApp;
	/**
	 * True until the first asyncData call, so the loading overlay appears only on the first load;
	 * the retry path in this class does not set it back.
	 */
	boolean refresh =true;
	/**
	 * Holds the latest parsed response; it is replaced on each successful load and read by
	 * inGetView for title rows.
	 */
	RankViewType rankViewType;
	RankListActivity activity;
	String id;
	int type;
	/**
	 * Stays "0" when the short constructor is used. refreshBycategoey replaces it before
	 * reloading, and the same value goes to the API and to the detail screen.
	 */
	String category_id ="0";
	/**
	 * Leaves activity and id unset, so requests from this instance pass a null id with category
	 * "0".
	 */
	public RankViewList(PullToRefreshListView pullToRefreshListView,Activity activity) {
		super(pullToRefreshListView, 2, activity);
		mainApp=((FLActivity)activity).mApp;
		initStart();
	}
	public RankViewList(PullToRefreshListView pullToRefreshListView,RankListActivity activity,String category_id,String id) {
		super(pullToRefreshListView, 2, activity);
		this.mainApp=activity.mApp;
		this.activity=activity;
		this.id=id;
		this.category_id=category_id;
		initStart();
	}
	/**
	 * 刷新
	 */
	public void refresh(){
		refreshStart();
	}
	/**
	 * Changes the category and then reloads; rows drawn afterwards also use the new value for
	 * their title text and their category_id extra.
	 */
	public void refreshBycategoey(String category){
		this.category_id=category;
		refreshStart();
	}
	@Override
	public void ensureUi() {
		// Ten rows per page; this class never reads it itself and sends only category_id and id
		// with the request.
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
		if(mDataList.get(position) instanceof RankViewType.RankTop){
			final RankViewType.RankTop rankTop=(RankViewType.RankTop)mDataList.get(position);

			ImageView imageIcon=(ImageView)view.findViewById(R.id.imageIcon);
			TextView textName=(TextView)view.findViewById(R.id.textName);
			ImageLoaderUtil.setImage(imageIcon,rankTop.image,R.drawable.default_bg640x320);
			textName.setText(rankTop.title);
			
			// Sets the image height to width*9/16 in integer math, giving a 16:9 box; for example,
			// a width of 1080 gives 607.
			imageIcon.setLayoutParams(new LinearLayout.LayoutParams(((FLActivity)mActivity).getWidth(), ((FLActivity)mActivity).getWidth()*9/16));
			
			

			// Each row binds its own listener that captures its rankTop, so a tap opens the entry
			// drawn at that position.
			imageIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, RankTopViewActivity.class);
					intent.putExtra("id", rankTop.id);
					intent.putExtra("title", rankTop.title);
					intent.putExtra("category_id", category_id);
					mActivity.startActivity(intent);
				}
			});
		}else if(mDataList.get(position).equals("title")){
			TextView textCategory=(TextView)view.findViewById(R.id.textCategory);
			if(category_id.equals("1")){
			     textCategory.setText("更多您可能感兴趣的乡村游");
			}else if(category_id.equals("2")){
			     textCategory.setText("更多您可能感兴趣的景点");
			}else if(category_id.equals("3")){
			     textCategory.setText("更多您可能感兴趣的酒店");
			}else if(category_id.equals("4")){
			     textCategory.setText("更多您可能感兴趣的餐厅");
			}else if(category_id.equals("5")){
			     textCategory.setText("更多您可能感兴趣的购物");
			}else if(category_id.equals("7")){
			     textCategory.setText("更多您可能感兴趣的目的地");			
			}
			
			if(rankViewType.list==null||rankViewType.list.size()==0){
				textCategory.setVisibility(View.GONE);
				
			}else{
				textCategory.setVisibility(View.VISIBLE);
			}
			textCategory.setVisibility(View.GONE);
		}
	}

	@Override
	public MSListViewItem matchListItem(Object obj, int pos) {
		// Picks the row layout by element: RankTop items and the literal string "title" each have
		// one, and any other element gets null.
		if(obj instanceof RankViewType.RankTop){
			return new MSListViewItem(pos, mActivity, R.layout.list_item_two_rank_view, itemOnClickListener);
		}

		if(obj.equals("title")){
			return new MSListViewItem(pos, mActivity, R.layout.list_item_two_rank_view_title, itemOnClickListener);
		}
		return null;
	}

	CallBack callback=new CallBack() {
		
		@Override
		public void onSuccess(String result) {
			Gson gson=new Gson();

			try {
				// If parsing throws, the load is handled as a failure.
				rankViewType=gson.fromJson(result, RankViewType.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Reuses the failure path, so a malformed body clears the list and offers a retry
				// just like a network error.
				onFailure(result);
				return;
			}

			// Cases 1 and 2 clear both lists and fall through to case 3, which only appends; any
			// other actionType leaves the data alone. A null response or a null topList adds
			// nothing.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if(rankViewType!=null&&rankViewType.topList!=null)
					mDataList.addAll(rankViewType.topList);
				break;
			}
			// Always false: the whole ranking arrives in one response, so no next page is offered.
			setMorePage(false);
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
		// The overlay depends on refresh, but the request itself is sent on every call.
		new Api(callback,mainApp).topList(category_id,id);
	}

}
