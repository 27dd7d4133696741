/*
 * Sends search parameters given to the constructor (city, coordinates, keyword, category) to the
 * Api search call, together with a flag read from stored preferences. The success callback parses
 * the response into a SearchType and clears the rows for action types 1 and 2. Each TopType row is
 * set up in two places: matchListItem binds its name and description and a tap that opens
 * TopViewActivity, while inGetView loads its image.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.SearchActivity;
import com.obsavo.app.api.Api;
import com.obsavo.app.top.TopViewActivity;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.SearchType;
import com.obsavo.app.type.TopType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;

public class SearchList extends MSPullListView {

	private final String TAG = "demo";
	private MainApplication mainApp;
	SearchActivity activity ; 
	String lat,lng,keyword,city_id,category,city;
	public SearchList(PullToRefreshListView pullListView, Activity activity) {

		super(pullListView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}
	/**
	 * Arguments are stored in fields and only read by asyncData, so they are fixed for the life of
	 * the list.
	 */
	public SearchList(PullToRefreshListView pullListView, SearchActivity activity,String city_id, String city,String lat,String lng, String keyword,String category) {

		super(pullListView, 2, activity);
		mainApp = ((FLActivity) mActivity).mApp;
		this.activity = activity;
		
		this.city_id = city_id;
		this.city= city;
		this.lat = lat;
		this.keyword = keyword;
		this.lng = lng;
		this.category = category;
		// Called after all search fields are assigned, so any load it starts sends the full
		// parameters.
		initStart();
	}
	
	public void refresh(){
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

	boolean refresh = true;
	// insert Base List's getView
	public void inGetView(View v, int position){
		
		// Casts without checking, so every row item must be a TopType.
		TopType topType = (TopType)mDataList.get(position);
		ImageView imageIcon = (ImageView) v.findViewById(R.id.imageIcon);
		int width = activity.getWidth();
		ImageLoaderUtil.setImage(imageIcon, topType.image, R.drawable.default_bg640x300);
		
	}

	// match list item
	public MSListViewItem matchListItem(Object object, int position) {
		
		// for Base List
		MSListViewItem listViewItem = null;
		TopType topType;
		// Only TopType objects get an item; anything else returns null.
		if (object instanceof TopType) {
			
			topType = (TopType)object;
			listViewItem = new MSListViewItem(position, mActivity,
					R.layout.list_item_two_rank_top, itemOnClickListener);
			listViewItem.add(new MSListViewParam(R.id.textName, topType.title, true));
			listViewItem.add(new MSListViewParam(R.id.textDesc, topType.desc, true));
			// The empty-text parameter on the row's root layout carries the click listener that
			// opens the item.
			final MSListViewParam msListViewParam = new MSListViewParam(R.id.llayoutAll, "", true);
			msListViewParam.setOnclickLinstener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TopViewActivity.class);
					// The tap sends the item's id and title.
					intent.putExtra("id", topType.id);
					intent.putExtra("title", topType.title);
					mActivity.startActivity(intent);
					
				}
			});
			listViewItem.add(msListViewParam);
			
		}
		return listViewItem;
	}


	SearchType searchType;
	// start async data
	public void asyncData() {
		
		// Shows the loading overlay only while refresh is true, and clears it on the first load.
		if (refresh) {
			refresh = false;
			((FLActivity)mActivity).showLoadingLayout("努力加载中...");
		}
		// The stored preference value is passed unchanged as the flag argument.
		String flag = mainApp.getPreference("local.obsavo.FLAG");
		new Api(callback,mainApp).search(lat,lng,keyword,city_id,category,city,flag);
	}
	
	CallBack callback = new CallBack() {
		
		public void onSuccess(String msg) {
			
			
			Gson gson = new Gson();
			try {
				// searchType is a field and is not reset in the catch, so after a parse error it
				// still holds the previous response.
				searchType = gson.fromJson(msg, SearchType.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			
			// Action types 1 and 2 clear the rows and then fall through to the case 3 branch.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
				
			case 3:
				if (searchType != null) {
					
					ArrayList<ListType> activity = searchType.activity;
				}
				break;

			default:
				break;
			}
			
			// Reached on every success so paging and the overlay finish.
			setFinish();
			
			((FLActivity)mActivity).dismissLoadingLayout();
		}
		
		// Shows the server or error text, then ends the load the same way as success does.
		public void onFailure(String msg) {
			showMessage(msg);
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
		}
	};

	private View.OnClickListener itemOnClickListener;

}
