/*
 * Shows a paged grid of guide entries, two to a row. onSuccess groups each page of FindType items
 * into sublists of one or two, and each sublist becomes one row. inGetView sizes both tiles from
 * the screen width measured in the constructor and fills each item's title and first picture. It
 * also makes each image open FindViewActivity with that item's id. Paging is decided on the raw
 * item count, and each request carries a flag read from the app preferences. A failed request
 * clears the list and shows a retry tip that brings the loading overlay back.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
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
import com.obsavo.app.two.type.FindListType.FindType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;
import java.util.List;

public class TabFindList extends MSPullListView {
	private final String TAG = "demo";
	private View.OnClickListener itemOnClickListener;
	private MainApplication mainApp;
	/**
	 * True for the first load and again after a retry tap, so the loading overlay is shown on
	 * those loads only.
	 */
	boolean refresh =true;
    /**
     * Screen metrics, filled once in the constructor and used for the tile sizes.
     */
    DisplayMetrics dm;
	public TabFindList(PullToRefreshListView pullToRefreshListView,Activity activity) {
		super(pullToRefreshListView, 2, activity);
		mainApp=((FLActivity)activity).mApp;
		// Read before initStart, so dm already holds the screen width when the list is started.
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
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
		// Each row element is a List of one or two FindType items built in onSuccess.
		if(mDataList.get(position) instanceof List){
			final List findTypes=(List)mDataList.get(position);
			RelativeLayout rlayout1=(RelativeLayout)view.findViewById(R.id.rlayout1);
			RelativeLayout rlayout2=(RelativeLayout)view.findViewById(R.id.rlayout2);
			
			ImageView image1=(ImageView)view.findViewById(R.id.image1);
			ImageView image2=(ImageView)view.findViewById(R.id.image2);
			TextView content1=(TextView)view.findViewById(R.id.content1);
			TextView content2=(TextView)view.findViewById(R.id.content2);
			
			//第一个
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dm.widthPixels*145/320, dm.widthPixels*145/320);
			
			// Both tiles share one square size of widthPixels*145/320 with weight 1; for example,
			// a width of 1080 pixels gives 489.
			param.weight=1;
			rlayout1.setLayoutParams(param);
			rlayout2.setLayoutParams(param);
			// A two-item row fills both halves; otherwise only the first item exists and the
			// second half is hidden.
			if(findTypes.size()==2){
			content1.setText(((FindType)findTypes.get(0)).title);
			content2.setText(((FindType)findTypes.get(1)).title);
			content1.setVisibility(View.VISIBLE);
			content2.setVisibility(View.VISIBLE);
			// Made visible here because the single-item branch sets image2 and content2 invisible.
			image2.setVisibility(View.VISIBLE);
			// pics holds comma-separated values and only the first is loaded; a null or empty
			// string skips loading.
			if(((FindType)findTypes.get(0)).pics!=null&&((FindType)findTypes.get(0)).pics.length()>0){
				ImageLoaderUtil.setImage(image1, ((FindType)findTypes.get(0)).pics.split(",")[0],R.drawable.default_bg200x200);
			}
			// The listener reads findTypes when tapped, so it opens the item of the row it was
			// bound with.
			image1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,FindViewActivity.class);
					intent.putExtra("id",((FindType)findTypes.get(0)).id);
					mActivity.startActivity(intent);
				}
			});
			//第二个
			
			if(((FindType)findTypes.get(1)).pics!=null&&((FindType)findTypes.get(1)).pics.length()>0){
				ImageLoaderUtil.setImage(image2, ((FindType)findTypes.get(1)).pics.split(",")[0],R.drawable.default_bg200x200);
			}
			image2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,FindViewActivity.class);
					intent.putExtra("id",((FindType)findTypes.get(1)).id);
					mActivity.startActivity(intent);
				}
			});
			}else{
			content1.setText(((FindType)findTypes.get(0)).title);
			content1.setVisibility(View.VISIBLE);
			if(((FindType)findTypes.get(0)).pics!=null&&((FindType)findTypes.get(0)).pics.length()>0){
				ImageLoaderUtil.setImage(image1, ((FindType)findTypes.get(0)).pics.split(",")[0],R.drawable.default_bg200x200);
			}
			image1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,FindViewActivity.class);
					intent.putExtra("id",((FindType)findTypes.get(0)).id);
					mActivity.startActivity(intent);
				}
			});
				// INVISIBLE rather than GONE keeps the empty half's space in the row.
				image2.setVisibility(View.INVISIBLE);
				content2.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public MSListViewItem matchListItem(Object obj, int pos) {
		if(obj instanceof List){
			return new MSListViewItem(pos, mActivity, R.layout.list_item_two_tab_find, itemOnClickListener);
		}
		return null;
	}

	CallBack callback=new CallBack() {
		
		@Override
		public void onSuccess(String result) {
			Gson gson=new Gson();
			ArrayList<FindType> list=null;
			try {
				FindListType findListType=gson.fromJson(result, FindListType.class);
				if(findListType!=null&&findListType.items!=null){
					list=findListType.items;
				}
			} catch (JsonSyntaxException e) {
				// A parse error leaves list null, so the response is handled as an empty page
				// rather than as a failure.
				e.printStackTrace();
			}
			// Cases 1 and 2 clear both lists and fall through to case 3, which appends the new
			// rows after any already loaded.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if(list!=null){
					// group the items in pairs, one row per pair
					ArrayList<List> temp=new ArrayList<List>();
					// Steps two items at a time, and an odd count ends with a one-item sublist.
					// For example, 5 items give [0,2) and [2,4), then [4,5) because 6 > 5, for
					// three rows.
					for(int i=0;i<list.size();i=i+2){
						if(i+2>list.size()){
							// subList returns views backed by the parsed list, not copies.
							temp.add(list.subList(i, list.size()));
							break;
						}
						temp.add(list.subList(i, i+2));
					}
					mDataList.addAll(temp);
				}
				break;
			}
			
			// Counts items, not rows: with mPerpage 10, a page of 10 items makes five rows and
			// still enables the next page.
			if (list!=null&&list.size() >= mPerpage) {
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
					// Set again so that the retried load shows the loading overlay.
					refresh=true;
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
		// The stored preference value is passed unchanged along with the page request.
		String findFlag=mainApp.getPreference("local.obsavo.FLAGFind");
		new Api(callback,mainApp).guideList(page,mPerpage,findFlag);
	}

}
