/*
 * Lists attractions through a ViewList and lets the user change the sort order. Every change
 * builds a new ViewList from the shared query fields: location, city, type, priceType, category,
 * flag, near_type and keyword. The four sort tabs set type, the price tab also flips between
 * descending and ascending, and a broadcast rebuilds the list with the current fields. ensureUi
 * reads those fields from the intent, falls back to stored preferences, and runs from onCreate and
 * again from onNewIntent. The right navbar button opens ViewSearchActivity with the current
 * fields.
 */
package com.obsavo.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.list.ViewList;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.umeng.analytics.MobclickAgent;

public class ViewListActivity extends FLActivity {
	Button btnDefault,btnDistance,btnGood,btnAvg;
	View viewLine1,viewLine2,viewLine3,viewLine4;
	
	/**
	 * Registered in intbro and unregistered in onDestroy; it rebuilds the list when the
	 * obsavo.view.info.update action arrives.
	 */
	BroadcastReceiver foodlistBroadcastReceiver;
	
	/**
	 * Sort code passed to ViewList: 1 to 4 for btnDefault, btnDistance, btnGood and btnAvg, and
	 * ensureUi sets it to 2 for entry type 2.
	 */
	int type = 1;
	/**
	 * Price order passed to ViewList; the price tab sets 2 with the down arrow label and 1 with
	 * the up arrow label.
	 */
	int priceType = 2;
	private int count = 1;
	/**
	 * num and count alternate between 1 and 2 to drive the price tab toggle.
	 */
	private int num = 1;
	PullToRefreshListView listview;
	ViewList viewList;
	String lat,lng,city_id,category,flag;
	private LinearLayout llayoutEmpty;
	private LinearLayout llayoutList;

	/**
	 * 页面入口类型
	 */
	int flagtype = 0;
	/**
	 * 是否搜索
	 */
	int isSearch = 0;
	String keyword="";
	int near_type;
	LinearLayout llayoutAll;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		navSetContentView(R.layout.activity_view_list);

		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		
		// Views are bound before the listeners and ensureUi, which both use them.
		linkUiVar();
		bindListener();
		ensureUi();

		intbro();
	}

	private void intbro() {

		foodlistBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("obsavo.view.info.update")) {
					viewList = new ViewList(listview, ViewListActivity.this,lat,lng,city_id,type,priceType,category,flag,near_type,keyword);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.view.info.update");
		registerReceiver(foodlistBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in intbro; both image caches are also cleared when the
		// screen goes away.
		unregisterReceiver(foodlistBroadcastReceiver);
		ImageLoaderUtil.clreaCache();
		AsyncImageUtils.clearCache(mContext);
		System.gc();
	}
	public void linkUiVar() {
		listview = (PullToRefreshListView)findViewById(R.id.listview);
		btnDefault = (Button)findViewById(R.id.btnDefault);
		btnDistance = (Button)findViewById(R.id.btnDistance);
		btnGood = (Button)findViewById(R.id.btnGood);
		btnAvg = (Button)findViewById(R.id.btnAvg);
		viewLine1 = findViewById(R.id.viewLine1);
		viewLine2= findViewById(R.id.viewLine2);
		viewLine3 = findViewById(R.id.viewLine3);
		viewLine4 = findViewById(R.id.viewLine4);
		llayoutEmpty = (LinearLayout)findViewById(R.id.llayoutEmpty);
		llayoutList = (LinearLayout)findViewById(R.id.llayoutList);
		llayoutAll = (LinearLayout)findViewById(R.id.llayoutAll);
		
	}
	public void bindListener() {
		btnDefault.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnDefault, viewLine1);
				type = 1;
				viewList = new ViewList(listview, ViewListActivity.this,lat,lng,city_id,type,priceType,category,flag,near_type,keyword);
			}
		});
		btnDistance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnDistance, viewLine2);
				type = 2;
				viewList = new ViewList(listview, ViewListActivity.this,lat,lng,city_id,type,priceType,category,flag,near_type,keyword);
			}
		});
		btnGood.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnGood, viewLine3);
				type = 3;
				viewList = new ViewList(listview, ViewListActivity.this,lat,lng,city_id,type,priceType,category,flag,near_type,keyword);
			}
		});
		btnAvg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtn(btnAvg, viewLine4);
				type = 4;
				// setBtn has just selected btnAvg, so this branch runs on every click. With num 1,
				// 1/2 = 0 gives the down label and priceType 2, and num becomes 2; the next click
				// gives 2/2 = 1, the up label and priceType 1, and num returns to 1.
				if(btnAvg.isSelected()){
					if (num/2==0){
						btnAvg.setText("价格↓");
						count=2;
						priceType = 2;
					} else {
						btnAvg.setText("价格↑");
						count=1;
						priceType = 1;
					}
					num=count;
				}
				viewList = new ViewList(listview, ViewListActivity.this,lat,lng,city_id,type,priceType,category,flag,near_type,keyword);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so ensureUi reads its extras instead of the launch intent's.
		setIntent(intent);
		ensureUi();
	}

	public void ensureUi() {
		MobclickAgent.onEvent(mContext, "viewlistactivity");
		setNavbarTitleText("景点列表");
		// Resets the selection to the default tab with type 1 and price code 2 before the intent
		// is read.
		setBtn(btnDefault, viewLine1);
		type = 1;
		priceType = 2;
		hideRight(false);
		getRight().setText("筛选");
		// The listener reads the fields at click time, so it sends whatever ensureUi or the tabs
		// last set.
		getRight().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ViewSearchActivity.class);
				intent.putExtra("type", flagtype);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("near_type", near_type);
				intent.putExtra("keyword",keyword);
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
		});
		
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		// Missing or empty coordinates fall back to stored preferences, and flag does the same
		// below.
		if (lat == null || lat.length()<=0) {
			lat = mApp.getPreference("local.obsavo.lat");
		}
		if (lng == null || lng.length()<=0) {
			lng = mApp.getPreference("local.obsavo.lng");
		}
		flag = getIntent().getStringExtra("flag");
		if(flag == null || flag.length()<=0) {
			flag =  mApp.getPreference("local.obsavo.FLAG");
		}
		category = getIntent().getStringExtra("category");
		city_id = mApp.getPreference("local.obsavo.city");
		flagtype = getIntent().getIntExtra("type", 0);
		near_type = getIntent().getIntExtra("near_type", 0);
		// Entry type 2 sets the city to "0", hides the sort bar, forces type 2 and priceType 1,
		// and uses the FLAG2 preference when near_type is 3; any other type shows the sort bar.
		if(flagtype==1) {
			llayoutAll.setVisibility(View.VISIBLE);
		}else if(flagtype==2) {
			city_id = "0";
			llayoutAll.setVisibility(View.GONE);
			type=flagtype;
			priceType = 1;
			if (near_type == 3) {
				flag =  mApp.getPreference("local.obsavo.FLAG2");
			}
		} else{
			llayoutAll.setVisibility(View.VISIBLE);
		}
		isSearch = getIntent().getIntExtra("isSearch",0);
		keyword = getIntent().getStringExtra("keyword");
		// Built last so it receives every field set above, including keyword, which is null when
		// the intent has no such extra.
		viewList = new ViewList(listview, ViewListActivity.this,lat,lng,city_id,type,priceType,category,flag,near_type,keyword);
	}
	
	/**
	 * Currently highlighted tab and its underline; both are null until the first setBtn.
	 */
	Button btnSelect;
	View viewSelect;
	/**
	 * Un-highlights the previous tab, then selects btn and shows its underline, so only one tab
	 * stays selected.
	 */
	public void setBtn(Button btn, View view) {
		if(btnSelect!=null) {
			btnSelect.setTextColor(getResources().getColor(R.color.gray666));
			viewSelect.setVisibility(View.GONE);
			btnSelect.setSelected(false);
		}
		btnSelect = btn;
		viewSelect = view;
		btnSelect.setSelected(true);
		btn.setTextColor(getResources().getColor(R.color.blue_highlight5));
		view.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Swaps the list container for the empty placeholder; disshowEmpty below reverses it.
	 */
	public void showEmpty() {
		llayoutEmpty.setVisibility(View.VISIBLE);
		llayoutList.setVisibility(View.GONE);
	}
	public void disshowEmpty() {
		llayoutEmpty.setVisibility(View.GONE);
		llayoutList.setVisibility(View.VISIBLE);
	}
	
}
