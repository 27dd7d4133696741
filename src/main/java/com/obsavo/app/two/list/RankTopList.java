/*
 * Shows a single, unpaged ranking of places for a given id and location, sorted by count from
 * highest to lowest. asyncData requests the ranking using the stored "local.obsavo.FLAG"
 * preference. The callback parses the reply into Topview items, sorts them with sortListDesc and
 * places them behind a "title" marker. Each row shows an image, a name and its count. Tapping the
 * image either opens a detail screen chosen by category_id, or, for category "7", saves that place
 * as the current city and asks the hosting RankTopViewActivity to show a dialog.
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
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.two.find.RankTopViewActivity;
import com.obsavo.app.two.type.Topview;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

public class RankTopList extends MSPullListView {

	private final String TAG = "demo";
	private MainApplication mainApp;
	boolean refresh = true;// 访问接口前显示加载中 控制变量 第一次加载时启用
	/**
	 * Set only by the second constructor; the first one leaves them null.
	 */
	String id, lat, lng,title,category_id;
	int type;
	RankTopViewActivity activity;
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<Topview>>() {
			}.getType();
			// A parse failure leaves items null; sortListDesc turns that into an empty list, so
			// the addAll below still works.
			ArrayList<Topview> items = null;
			try {
				items = (ArrayList<Topview>) gson.fromJson(result, type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// As in the other lists, cases 1 and 2 clear and then fall into 3, which adds the
			// marker once and appends the sorted items.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if (!mDataList.contains("title")) {
					mDataList.add("title");
				}
				mDataList.addAll(sortListDesc(items));
				break;
			}
			// The whole ranking arrives in one reply, so paging is always turned off.
			setMorePage(false);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();// 是否退出显示时 退出加载中
		}

		@Override
		public void onFailure(String error) {
			LogUtils.e("CallBack onFailure");
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用",
					"重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((FLActivity) mActivity).dismissLoadingLayout();
							refreshStart();
						}
					});
		}
	};

	public RankTopList(PullToRefreshListView listView, Activity activity) {
		super(listView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		initStart();
	}

	public RankTopList(PullToRefreshListView listView, RankTopViewActivity activity,String title,
			String id,String lat,String lng,String category_id) {
		// The fields are assigned before initStart, so they are already set if that call starts a
		// load.
		super(listView, 2, activity);
		mainApp = activity.mApp;
		this.id=id;
		this.title=title;
		this.lat=lat;
		this.lng=lng;
		this.category_id=category_id;
		this.activity=activity;
		initStart();
	}

	public void refresh() {
		refreshStart();
	}

	@Override
	public void ensureUi() {

		// Unlike the request in RankList, asyncData here does not send mPerpage.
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
		// The title row needs no data; only Topview rows are filled.
		if (!mDataList.get(position).equals("title") && (mDataList.get(position) instanceof Topview)) {
			final Topview topview = (Topview) mDataList.get(position);
			ImageView coverView = (ImageView) convertView
					.findViewById(R.id.imageCover);
			TextView number = (TextView) convertView.findViewById(R.id.textNum);
			TextView description = (TextView) convertView
					.findViewById(R.id.textCity);
			AsyncImageUtils.setCirImagePicasso(mContext, coverView,
					topview.image, R.drawable.default_bg640x320, 20);
			// Falls back to title when a place has no name.
			if (topview.name!=null) {
				description.setText(topview.name);
			}else {
				description.setText(topview.title);
			}
			number.setText("NO. " + topview.count);
			coverView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The category string picks the target screen: 1 CountryViewActivity, 2
					// ViewActivity, 3 HotelViewActivity2 (without distance), 4 FoodsViewActivity,
					// 5 ShopViewActivity, 7 a city change; any other value does nothing.
					if (category_id.equals("1")) {
						Intent intent = new Intent(mContext,
								CountryViewActivity.class);
						intent.putExtra("id", topview.id);
						intent.putExtra("distance", topview.distance);
						mActivity.startActivity(intent);
						
					
					} else if(category_id.equals("2")) {
						Intent intent = new Intent(mContext,
								ViewActivity.class);
						intent.putExtra("id", topview.id);
						intent.putExtra("distance", topview.distance);
						mActivity.startActivity(intent);
					}else if(category_id.equals("3")) {
						Intent intent = new Intent(mContext,
								HotelViewActivity2.class);
						intent.putExtra("id", topview.id);
						mActivity.startActivity(intent);
					}else if(category_id.equals("4")) {
						Intent intent = new Intent(mContext,
								FoodsViewActivity.class);
						intent.putExtra("id", topview.id);
						intent.putExtra("distance", topview.distance);
						mActivity.startActivity(intent);
					}else if(category_id.equals("5")) {
						Intent intent = new Intent(mContext,
								ShopViewActivity.class);
						intent.putExtra("id", topview.id);
						intent.putExtra("distance", topview.distance);
						mActivity.startActivity(intent);
					}else if(category_id.equals("7")){
						//7 设置城市
						mainApp.setPreference("local.obsavo.city", topview.city_id+"");	
						// The +"" concatenation stores every value as a string, so a null name is
						// saved as "null".
						mainApp.setPreference("local.obsavo.cityname", topview.name+"");		
						mainApp.setPreference("local.obsavo.cityename", topview.ename+"");		
						mainApp.setPreference("local.obsavo.FLAG", topview.flag+"");
						// The preferences are written before the dialog opens. The next asyncData
						// here reads "local.obsavo.FLAG" again and picks up the new value.
						showDialog(topview.name);
					
					}
				}
			});
		}
	}// inGetView

	@Override
	public MSListViewItem matchListItem(Object item, int index) {

		MSListViewItem moduleObj = null;
		// Returns null for any entry that is neither the marker nor a Topview.
		if (item.equals("title")) {
			moduleObj = new MSListViewItem(index, mActivity,
					R.layout.list_item_two_rank_top, itemOnClickListener);
		} else if ((item instanceof Topview)) {
			moduleObj = new MSListViewItem(index, mActivity,
					R.layout.list_item_two_rank, itemOnClickListener);
		}
		return moduleObj;
	}// matchListItem

	@Override
	public void asyncData() {
		LogUtils.e("asyncData");
		// id, lat and lng come from the constructor, and only flag comes from preferences.
		String flag=mainApp.getPreference("local.obsavo.FLAG");
		if (this.refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			this.refresh = false;
		}

		// 单个模块 接口调用
		Api api = new Api(callback, mainApp);
		api.shopListByTop(id, lat, lng,flag);
	}// asyncData

	/**
	 * Sorts by count, highest first. TreeMap groups the entries by their count ascending, places
	 * sharing a count stay together, and reversing its values flips that order. Null input gives
	 * an empty list.
	 */
	public static ArrayList<Topview> sortListDesc(ArrayList<Topview> oldlist) {
		ArrayList<Topview> newlist = new ArrayList<Topview>();
		if (oldlist == null) {
			return newlist;
		}
		// Keys are counts, and each value list holds every place with that count.
		TreeMap<Integer, ArrayList<Topview>> treeMap = new TreeMap<Integer, ArrayList<Topview>>();
		for (int i = 0; i < oldlist.size(); i++) {
			ArrayList<Topview> same = treeMap.get(oldlist.get(i).count);
			if (same == null) {
				same = new ArrayList<Topview>();
				treeMap.put(oldlist.get(i).count, same);
			}
			// Prepending here, together with the final reverse, keeps equal counts in their input
			// order: A(2), B(5), C(2) maps to {2:[C,A], 5:[B]}, joins to C,A,B and reverses to
			// B,A,C.
			same.add(0, oldlist.get(i));
		}
		for (ArrayList<Topview> same : treeMap.values()) {
			newlist.addAll(same);
		}
		Collections.reverse(newlist); 
		return newlist;
	}
	
	public void showDialog(String cityName){
		// Relies on the RankTopViewActivity passed to the second constructor.
		activity.showDialog(cityName);
	}

}
