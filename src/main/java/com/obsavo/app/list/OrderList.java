/*
 * Shows a pull-to-refresh list of OrderType items fetched with the Api orderList call. asyncData
 * shows the loading overlay and sends the request. The callback parses the JSON array with Gson
 * and, for action types 1 and 2, replaces the row data. matchListItem picks the row layout for
 * each item, and inGetView binds the title and picture. Tapping a row opens WebviewActivity3 when
 * the item's URL looks like a web link.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.OrderType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderList extends MSPullListView {

	private final String TAG = "OrderList";
	private MainApplication mainApp;
	
	String keyWord = null;
	double latitude = 0 ;
	double longitude =0;
	public OrderList(PullToRefreshListView pullListView, Activity activity) {

		super(pullListView, 2, activity);
		// The activity must be an FLActivity, or this cast throws; mainApp is taken from it and
		// later handed to Api in asyncData.
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}
	
	
	public OrderList(PullToRefreshListView pullToRefreshListView, Activity activity, String keyWord) {
		super(pullToRefreshListView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.keyWord = keyWord;
		initStart();
	}
	
	public void refresh(){
		refreshStart();
	}
	

	// override List ensureUi
	public void ensureUi() {
		
		// Set before super.ensureUi so the base setup sees a page size of 10.
		mPerpage = 10;

		super.ensureUi();
		
		itemOnClickListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				
				int position = (Integer) v.getTag();
			}
		};
	}

	// insert Base List's getView
	public void inGetView(View v, int position){
		// for Base List
		super.inGetView(v, position);
		// Only OrderType rows are bound; matchListItem gives any other object no item.
		if(mDataList.get(position) instanceof OrderType){
			final OrderType orderType=(OrderType)mDataList.get(position);
			LinearLayout llayoutAll = (LinearLayout) v.findViewById(R.id.llayoutAll);
			ImageView userIcon = (ImageView) v.findViewById(R.id.imageContent);
			TextView textName = (TextView) v.findViewById(R.id.textName);
			textName.setText(orderType.title);
			// The placeholder drawable is used until, or instead of, the remote picture.
			ImageLoaderUtil.setImage(userIcon, orderType.picture, R.drawable.default_bg100x100);
			
			llayoutAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (orderType.url != null && orderType.url.length() > 0 && orderType.url.contains("http")) {
						Intent intent = new Intent(mActivity, WebviewActivity3.class);
						intent.putExtra("url", orderType.url);
						intent.putExtra("name", orderType.title);
						intent.putExtra("type", 4);
						mActivity.startActivity(intent);
					}else {
						showMessage("链接错误");
					}
				}
			});
		}

	}

	// match list item
	public MSListViewItem matchListItem(Object object, int position) {
		
		// for Base List
		MSListViewItem listViewItem = null;
		// Any object that is not an OrderType gets a null item.
		if (object instanceof OrderType) {
			listViewItem = new MSListViewItem(position, mActivity,
					R.layout.list_item_order, itemOnClickListener);
		} 
		return listViewItem;
	}

	// start async data
	public void asyncData() {
		((FLActivity)mActivity).showLoadingLayout("努力加载...");
		new Api(callback,mainApp).orderList();
	}
	
	CallBack callback = new CallBack() {
		
		public void onSuccess(String msg) {
			// Stays null if Gson throws or the body is empty, so a bad response clears the rows
			// and adds nothing.
			ArrayList<OrderType> list=null;
			
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<OrderType>>() {}.getType(); 
			try {
				list = gson.fromJson(msg, listType);
				if (list != null) {
					System.out.println(list.size());
				}
				
			} catch (JsonSyntaxException e) {
				
				e.printStackTrace();
			}
			
			// Action types 1 and 2 replace all rows with the new list; any other action type
			// leaves the rows unchanged but still finishes.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
				
				if (list != null) {
					mDataList.addAll(list);
				}
				break;

			default:
				break;
			}
			// Runs on success and on failure so the pull indicator and loading overlay are always
			// closed.
			setFinish();
			
			((FLActivity)mActivity).dismissLoadingLayout();
		}
		
		public void onFailure(String msg) {
			
			showMessage(msg);
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
		}
	};

	private View.OnClickListener itemOnClickListener;

}
