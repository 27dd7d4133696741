/*
 * A list of provinces or groups, each with its cities, used to pick a departure or arrival city
 * for a flight. asyncData requests the city lists for the current type, and the callback parses
 * them into OpenCitys rows and records each group name's 1-based position for getSectionPosition.
 * Each group row is filled in inGetView, which builds one TextView per city. Tapping a city
 * broadcasts a "from" or "to" selection action, chosen by flag, and finishes the activity.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.OpenCitys;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FlyCityList extends MSPullListView {
	private View.OnClickListener itemOnClickListener;
	private final String TAG = "CityList";
	private MainApplication mainApp;
	float density;
	int widthPixels, btnwidth;
	private double lat;
	private double lng;
	boolean refresh=true;
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	int line=0;
	LinearLayout llayoutCitys,llayoutHot,llayoutall;
	DisplayMetrics dm;
	String keyword;
	ArrayList<OpenCitys> openCitys;
	int first;
	String flag;
	int type = 0;
	/**
	 * This form leaves type at 0 and flag null, so a city click broadcasts the "to" action.
	 */
	public FlyCityList(PullToRefreshListView mPullRefreshListView,
			Activity activity,  double lat, double lng, DisplayMetrics dm, int first) {
		super(mPullRefreshListView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.lat = lat;
		this.lng=lng;
		this.dm=dm;
		this.first=first;
		initStart();
	}
	public FlyCityList(PullToRefreshListView mPullRefreshListView,
			Activity activity,  DisplayMetrics dm, int type, String flag) {
		super(mPullRefreshListView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.dm=dm;
		this.type = type;
		this.flag = flag;
		initStart();
	}
	public void refresh(double lat,double lng){
		this.lat=lat;
		this.lng=lng;
		refreshStart();
	}
	public void refresh(){
		refreshStart();
	}
	public void Bykeyword(String keyword){
		this.keyword=keyword;
		refreshStart();
	}
	@Override
	public void ensureUi() {
		mPerpage = 10;
		super.ensureUi();
		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

	
	@Override
	public MSListViewItem matchListItem(Object itemObject, int position) {
		MSListViewItem item = null;
		// Plain "title" string entries get a header layout; OpenCitys entries get a group layout;
		// anything else yields null.
		if (itemObject.equals("title")) {
			item = new MSListViewItem(position, mActivity,
					R.layout.list_item_city_title, itemOnClickListener);

		}else if (itemObject instanceof OpenCitys) {

			item = new MSListViewItem(position, mActivity,
					R.layout.list_item_opencity, itemOnClickListener);

		}
		return item;
	}
	
	@Override
	public void inGetView(View view, final int i) {
		super.inGetView(view, i);
		density = dm.density;
		widthPixels = dm.widthPixels;
		// Three columns across the width minus 40 dp, e.g. 1080 px at density 3 gives (1080-120)/3
		// = 320.
		btnwidth = (widthPixels-(int)(density*40))/3;
		if (mDataList.get(i) instanceof OpenCitys) {
			final OpenCitys data = (OpenCitys)mDataList.get(i);
			TextView textP = (TextView)view.findViewById(R.id.textP);
			// setCity writes into this field and uses density, so both must be set here before
			// setCity is called.
			llayoutCitys = (LinearLayout)view.findViewById(R.id.llayoutCitys);
			textP.setText(data.name+"");
			setCity(data.items);
		}
	}
	
	private void setCity(final ArrayList<OpenCitys.Items> items) {
		// Rows are recycled, so old city views are removed before the new group's cities are
		// added.
		llayoutCitys.removeAllViews();
		for(int i=0;i<items.size();i++){
			final int index=i;
			TextView view = new TextView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(44*density));
			params.leftMargin = (int)(10*density);
			view.setLayoutParams(params);
			view.setBackgroundResource(R.color.white);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setText(items.get(i).name);
			view.setTextColor(Color.parseColor("#333333"));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Any flag other than "from", including null, selects the "to" action.
					if("from".equals(flag))
					intent.setAction("obsavo.city.select.from");
					else	
					intent.setAction("obsavo.city.select.to");
					intent.putExtra("city_id", items.get(index).city_id);
					intent.putExtra("name", items.get(index).name);
					mActivity.sendBroadcast(intent);
					// The picker closes right after broadcasting, so the receiver must already be
					// registered.
					mActivity.finish();
				}
			});
			
			View line = new View(mContext);
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.5f*density)));
			line.setBackgroundColor(mContext.getResources().getColor(R.color.split));
			
			llayoutCitys.addView(view);
			llayoutCitys.addView(line);
		}
	
	}
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<OpenCitys>>() {
			}.getType();
			try {
				openCitys = gson.fromJson(result, listType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				openCitys = null;
			}

			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
				// A refresh resets the section counter and map along with the rows, so positions
				// start again at 1.
				line=0;
				map.clear();
			case 3:
				if (openCitys != null) {
					mDataList.addAll(openCitys);
					if(openCitys.size()>0){
						for(int i=0;i<openCitys.size();i++){
							line++;
							// Groups are numbered in response order, e.g. three groups map to 1, 2
							// and 3; a repeated name keeps its last number.
							map.put(openCitys.get(i).name, line);
						}
						
					}else{
						// An empty but valid response shows a not-available message; a parse
						// failure gives null and shows nothing.
						showMessage("您搜索的城市暂未开通");
					}
					
				}
				break;
			}
			// The whole list arrives in one response, so load-more is always disabled.
			setMorePage(false);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String errorMsg) {
			LogUtils.e("CallBack onFailure");
			((FLActivity) mActivity).showTipsLayout(
					"连接失败","连接超时，请重试或稍后再试", "重试",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((FLActivity) mActivity).dismissLoadingLayout();
							((FLActivity) mActivity).showLoadingLayout("努力加载中...");
							// Retry reuses this callback with the same type, so a retried success
							// follows the normal path above.
							new Api(callback, mainApp).get_flight_city_lists(type);
						}
					});
		}
	};
	CallBack callback3 = new CallBack() {

		@Override
		public void onSuccess(String result) {
			LogUtils.e("CallBack onSuccess");
			Gson gson = new Gson();
		}
	};


	@Override
	public void asyncData() {
		LogUtils.e("asyncData");
		if(refresh){
			((FLActivity) mActivity)
			.showLoadingLayout("努力加载中...");
			refresh=false;
		}

		// Each load asks for the current type's lists; only type is sent with the request.
		new Api(callback, mainApp).get_flight_city_lists(type);

	}
	public int getSectionPosition(String key) {
		if (map.containsKey(key)) {
			return map.get(key);
		}
		// -1 means the name did not appear in the last loaded response.
		return -1;
	}

}
