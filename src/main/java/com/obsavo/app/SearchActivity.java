/*
 * Runs a keyword search screen for nearby places. On creation and on each new intent it reads the
 * stored location and city preferences and requests hot keywords, which callback2 turns into rows
 * of category buttons before it shows the search history. A search can start from the search
 * button, a history entry or a category button; each one sends the keyword and those stored values
 * through Api.search. The callback then fills the result area section by section through setInfo,
 * which hands the rows to setItem or setItem2. The search button's label doubles as state: once
 * results arrive it reads "取消", and the next click resets the screen instead of searching.
 */
package com.obsavo.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.type.CategoryType;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.SearchType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends FLActivity{
	int type=0;

	LinearLayout llayoutEmpty,llayoutList;
	
	Button btn_search;
	
	LinearLayout llayoutCategory;

	/**
	 * Location and city values that ensureUi reads from preferences and that every search call
	 * sends; they are null until ensureUi has run.
	 */
	String keyword,lat,lng,city_id,city,flag;

	/**
	 * The ids in subitems are joined into a comma list each time the search button is pressed with
	 * the search label.
	 */
	ArrayList<CategoryType> subitems= new ArrayList<CategoryType>();
	ArrayList<CategoryType> items= new ArrayList<CategoryType>();

	private LayoutInflater mInflater;
	/**
	 * The last parsed search response, replaced by each successful callback.
	 */
	SearchType searchType;

	LinearLayout llayoutTip;
	ScrollView mScrollView;
	AutoCompleteTextView editSearch;
	LinearLayout llayoutHistory;
	int widthPixels;
	/**
	 * Filled once in onCreate and read by setCategory to size the category buttons.
	 */
	DisplayMetrics dm ;
	float density ;
	int btnwidth;
	ScrollView mScrollView2;
	
	TextView textClear;
	/**
	 * The current view of each result section; setInfo removes the stored view before it adds a
	 * fresh one, so repeated searches don't stack copies of a section.
	 */
	View item,foodsitem,activityitem,travelitem,hotelitem,shopsitem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_search);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		// Metrics and the inflater are set up before ensureUi starts the keyword request, because
		// its callback builds buttons from dm and history rows from mInflater.
		dm = new DisplayMetrics(); 
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// linkUiVar must run before bindListener, which attaches listeners to the views it looks
		// up.
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
		llayoutEmpty = (LinearLayout) findViewById(R.id.llayoutEmpty);
		btn_search= (Button) findViewById(R.id.btn_search);
		llayoutCategory= (LinearLayout) findViewById(R.id.llayoutCategory);
		editSearch= (AutoCompleteTextView) findViewById(R.id.editSearch);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		llayoutTip= (LinearLayout) findViewById(R.id.llayoutTip);
		llayoutHistory= (LinearLayout) findViewById(R.id.llayoutHistory);
		mScrollView2= (ScrollView) findViewById(R.id.mScrollView2);
		textClear= (TextView) findViewById(R.id.textClear);
	}

	@Override
	public void bindListener() {

		// The button text decides what a click does: with "搜索" it searches, and with any other
		// text (callback sets "取消") it clears the results and returns to the history view.
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The keyword is trimmed, so a keyword of only spaces is rejected below.
				keyword=editSearch.getText().toString().trim();
				if(btn_search.getText().toString().equals("搜索")){
					if (keyword.length() == 0) {
						showMessage("请输入搜索关键字");
						return;
					}
					String category="";
					// Joins the subitem ids with commas and no trailing comma; for example, ids 3
					// and 7 give "3,7", and an empty list gives an empty string.
					for(int i=0;i<subitems.size();i++){
						if(i==subitems.size()-1){
							category+=subitems.get(i).id;
						}else{
							category+=subitems.get(i).id+",";
						}
					}
					
					// Records an analytics event that carries the keyword before the request is
					// sent.
					HashMap<String, String> map=new HashMap<String, String>();
			 		map.put("搜索内容", keyword);
			 		MobclickAgent.onEvent(mContext, "searchactivity", map);
					
					// The joined category string is only logged; the request below sends the fixed
					// list 1,2,3,4,5,6.
					Log.e("category",category);
					
					// The keyboard is hidden and the loading layout shown before the request;
					// callback dismisses the loading layout on both success and failure.
					hideSoftInput(editSearch);
					showLoadingLayout("努力加载中...");
					new Api(callback, mApp).search(lat, lng,keyword,city_id,"1,2,3,4,5,6",city,flag);
					// History is saved when the request starts, not when results return, so a
					// failed search still enters the history.
					saveHistory(keyword, editSearch);
				}else{
					mScrollView.setVisibility(View.GONE);
					llayoutTip.setVisibility(View.VISIBLE);
					llayoutEmpty.setVisibility(View.GONE);
					// Clearing the text also fires afterTextChanged, which repeats these same
					// resets.
					editSearch.setText("");
					btn_search.setText("搜索");
					setHistory();
				}


			}
		});
		
		// Any text change, including the setText calls made by history and category clicks, hides
		// the results, shows the tip and history, and restores the search label; a search response
		// that arrives later reverses this.
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				mScrollView.setVisibility(View.GONE);
				llayoutTip.setVisibility(View.VISIBLE);
				llayoutEmpty.setVisibility(View.GONE);
				btn_search.setText("搜索");
				setHistory();
			}
		});
		
		textClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty string makes setHistory hide the history list.
				mApp.setPreference("local.obsavo.history.home", "");
				setHistory();
			}
		});

	}


	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the intent and then rerunning ensureUi refreshes the location values and the
		// hot keyword list when the activity is reused.
		setIntent(intent);
		Log.e(TAG, "onNewIntent ");
		ensureUi();
	}

	
	/**
	 * Feeds the stored history to the field's dropdown. With no history nothing is attached. A
	 * threshold of 1 shows suggestions after one typed character, and gaining focus opens the
	 * dropdown at once.
	 */
	private void initAutoComplete(AutoCompleteTextView txt) {
		// 加载自动匹配提示
		String value = mApp.getPreference("local.obsavo.history.home");
		if (value != null && value.length() > 0) {
			String[] arr = value.split(",");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					SearchActivity.this, android.R.layout.simple_dropdown_item_1line, arr); 
			int len = arr.length;
			// When there are more than 50 entries, the adapter built above is replaced by one over
			// the first 50, which are the newest because saveHistory prepends; for example, 73
			// entries give a 50-element copy.
			if (len > 50) {
				len = 50;
				String[] newarr = new String[len];
				System.arraycopy(arr, 0, newarr, 0, len);
				adapter = new ArrayAdapter<String>(SearchActivity.this,
						android.R.layout.simple_dropdown_item_1line, newarr);
			}

			
			txt.setAdapter(adapter);
			txt.setThreshold(1);  //设置输入多少个字符后提示，默认值为2  
			txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
		        @Override  
		        public void onFocusChange(View v, boolean hasFocus) {  
		        	AutoCompleteTextView view = (AutoCompleteTextView) v;  
		            if (hasFocus) {  
		                view.showDropDown();  
		            }  
		        }  
		    });  
		}
	}

	
	/**
	 * The entry stored is the field's current text, which is not trimmed, and it goes at the front
	 * of the list.
	 */
	private void saveHistory(String query, AutoCompleteTextView autoCompleteTextView) {
		String text = autoCompleteTextView.getText().toString();
		String oldText =mApp.getPreference("local.obsavo.history.home");
		if (oldText == null) {
			oldText = "";
		}
		// Prefixing a comma lets the first entry match too. With stored "b,a," and text "a", the
		// string ",b,a," contains ",a,", so nothing changes; text "c" gives "c,b,a,". Every stored
		// entry, including the last, is followed by a comma.
		if (!("," + oldText).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(oldText);
			sb.insert(0, text + ",");
			mApp.setPreference("local.obsavo.history.home", sb.toString());
		}
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("搜索");
		
		// These are read on each call, so searches use the latest stored location.
		lat=mApp.getPreference("local.obsavo.lat");
		lng=mApp.getPreference("local.obsavo.lng");
		city_id=mApp.getPreference("local.obsavo.city");
		city=mApp.getPreference("local.obsavo.cityname");
		flag=mApp.getPreference("local.obsavo.FLAG");
		
		// callback2 builds the category buttons and then the history view from this response.
		new Api(callback2, mApp).hotKeywordList();
	}
	


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the image loader cache that the result rows filled.
		ImageLoaderUtil.clreaCache();
	}

	
	/**
	 * Rebuilds the history rows from the stored string, at most 10 of them, newest first. A row
	 * click puts its text in the field and searches with it, without saving history again.
	 */
	private void setHistory(){
		String value=mApp.getPreference("local.obsavo.history.home");
		if (value != null && value.length() > 0) {
			// Java's split drops trailing empty strings, so "c,b,a," gives three entries and no
			// blank row.
			String[] arr = value.split(",");
			final ArrayList<String> newArrays = new ArrayList<String>();
			for(int i=0;i<arr.length;i++){
				if(i<10)
				newArrays.add(arr[i]);
			}
			// Removing the old rows first keeps repeated calls from appending duplicates.
			llayoutHistory.removeAllViews();
			for(int i=0;i<newArrays.size();i++){
				View view=mInflater.inflate(R.layout.list_item_city, null);
				TextView textName = (TextView) view.findViewById(R.id.textName);
				textName.setText(newArrays.get(i));

				final int index=i;
				textName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						editSearch.setText(newArrays.get(index));
						hideSoftInput(editSearch);
						showLoadingLayout("努力加载中...");
						new Api(callback, mApp).search(lat, lng,newArrays.get(index),city_id,"1,2,3,4,5,6",city,flag);
					}
				});

				llayoutHistory.addView(view);
			}

			mScrollView2.setVisibility(View.VISIBLE);
		}else{
			mScrollView2.setVisibility(View.GONE);
		}
		// The tip area is shown whether or not any history exists.
		llayoutTip.setVisibility(View.VISIBLE);
	}
	
	private void setCategory(ArrayList<CategoryType> items){
		llayoutCategory.removeAllViews();

		density=dm.density;
		widthPixels=dm.widthPixels;
		// Each button gets a third of the width left after 40dp. For example, 1080px at density 3
		// gives (1080-120)/3 = 320px; the three 10dp left margins use 30dp of that reserve,
		// leaving 10dp per row.
		btnwidth=(widthPixels-(int)(density*40))/3;

		// The first row is created before the loop so that buttons 0 to 2 have a parent.
		LinearLayout layout=new LinearLayout(mContext);
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		llayoutCategory.addView(layout);

		for(int i=0;i<items.size();i++){
			final Button btnSort=new Button(mContext);
			LayoutParams params = new LayoutParams(btnwidth, (int)(dm.density*38));
			params.leftMargin=(int)(dm.density*10);
			btnSort.setLayoutParams(params);
			btnSort.setTextAppearance(mContext, R.style.btn_spec_Style);
			btnSort.setBackgroundResource(R.drawable.btn_category_selector);
			btnSort.setGravity(Gravity.CENTER);
			btnSort.setText(items.get(i).name);
			// The tag carries the CategoryType that selectBtn reads back.
			btnSort.setTag(items.get(i));
			btnSort.setSelected(false);
			btnSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View btn) {
					selectBtn(btnSort);
				}
			});
			// three buttons per row
			if(i>2&&i%3==0){
				// New rows start at i = 3, 6, 9 and so on, each 8dp below the last; the i > 2 test
				// stops i = 0 from opening a second row.
				layout=new LinearLayout(mContext);
				LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params2.topMargin=(int)(dm.density*8);
				layout.setLayoutParams(params2);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				llayoutCategory.addView(layout);
			}
			layout.addView(btnSort);
		}
	}
	
	/**
	 * Renders each non-null section of a response. A non-null section replaces its earlier view
	 * with a newly appended one, while a null section leaves any earlier view in place. An empty
	 * section shows a no-data message instead of rows. The hotel, travel and activity sections use
	 * setItem with types 3, 2 and 6; the country, shop and shopping sections use setItem2 with
	 * types 1, 4 and 5.
	 */
	protected void setInfo(SearchType listitem) {
		if(listitem.hotel!=null){
			if(hotelitem!=null)
				llayoutList.removeView(hotelitem);
			// The view is inflated without a parent and then added, so llayoutList owns each
			// section view.
			hotelitem=mInflater.inflate(R.layout.list_item_search, null);
			llayoutList.addView(hotelitem);
			
			TextView textType=(TextView)hotelitem.findViewById(R.id.textType);
			TextView textDesc2=(TextView)hotelitem.findViewById(R.id.textDesc2);
			LinearLayout llayoutAll = (LinearLayout) hotelitem.findViewById(R.id.llayoutAll);
			
			textType.setText("酒店");
			if(listitem.hotel.size()>0){
				textDesc2.setVisibility(View.GONE);
				llayoutAll.removeAllViews();
				llayoutAll.setVisibility(View.VISIBLE);
				setItem(listitem.hotel, llayoutAll,3);
			}else{
				textDesc2.setText("目前还没有酒店信息");
				textDesc2.setVisibility(View.VISIBLE);
				llayoutAll.setVisibility(View.GONE);
			}
		}
		if(listitem.travel!=null){
			if(travelitem!=null)
				llayoutList.removeView(travelitem);
			 travelitem=mInflater.inflate(R.layout.list_item_search, null);
			llayoutList.addView(travelitem);
			TextView textType=(TextView)travelitem.findViewById(R.id.textType);
			TextView textDesc2=(TextView)travelitem.findViewById(R.id.textDesc2);
			LinearLayout llayoutAll = (LinearLayout) travelitem.findViewById(R.id.llayoutAll);
			
			textType.setText("景点");
			if(listitem.travel.size()>0){
				textDesc2.setVisibility(View.GONE);
				llayoutAll.removeAllViews();
				llayoutAll.setVisibility(View.VISIBLE);
				setItem(listitem.travel, llayoutAll,2);
			}else{
				textDesc2.setText("目前还没有景点信息");
				textDesc2.setVisibility(View.VISIBLE);
				llayoutAll.setVisibility(View.GONE);
			}
		}
		if(listitem.activity!=null){
			if(activityitem!=null)
				llayoutList.removeView(activityitem);
			 activityitem=mInflater.inflate(R.layout.list_item_search, null);
			llayoutList.addView(activityitem);
			TextView textType=(TextView)activityitem.findViewById(R.id.textType);
			TextView textDesc2=(TextView)activityitem.findViewById(R.id.textDesc2);
			LinearLayout llayoutAll = (LinearLayout) activityitem.findViewById(R.id.llayoutAll);
			
			textType.setText("活动");
			if(listitem.activity.size()>0){
				textDesc2.setVisibility(View.GONE);
				llayoutAll.removeAllViews();
				llayoutAll.setVisibility(View.VISIBLE);
				setItem(listitem.activity, llayoutAll,6);
			}else{
				textDesc2.setText("目前还没有活动信息");
				textDesc2.setVisibility(View.VISIBLE);
				llayoutAll.setVisibility(View.GONE);
			}
		}
		if(listitem.country!=null){
			if(item!=null)
				llayoutList.removeView(item);
			item=mInflater.inflate(R.layout.list_item_search, null);
			llayoutList.addView(item);
			TextView textType=(TextView)item.findViewById(R.id.textType);
			TextView textDesc2=(TextView)item.findViewById(R.id.textDesc2);
			LinearLayout llayoutAll = (LinearLayout) item.findViewById(R.id.llayoutAll);
			
			// The country section's title and empty message depend on the stored flag: "0" or a
			// missing flag gives one wording, and any other value gives the other.
			if(mApp.getPreference("local.obsavo.FLAG")!=null){
				if(mApp.getPreference("local.obsavo.FLAG").equals("0")){
					textType.setText("乡村游");
				}else{
					textType.setText("夜生活");
				}
			}else{
				textType.setText("乡村游");
			}
			if(listitem.country.size()>0){
				textDesc2.setVisibility(View.GONE);
				llayoutAll.removeAllViews();
				llayoutAll.setVisibility(View.VISIBLE);
				setItem2(listitem.country, llayoutAll,1);
			}else{
				if(mApp.getPreference("local.obsavo.FLAG")!=null){
					if(mApp.getPreference("local.obsavo.FLAG").equals("0")){
						textDesc2.setText("目前还没有乡村游信息");
					}else{
						textDesc2.setText("目前还没有夜生活信息");
					}
				}else{
					textDesc2.setText("目前还没有乡村游信息");
				}
				textDesc2.setVisibility(View.VISIBLE);
				llayoutAll.setVisibility(View.GONE);
			}
		}
		if(listitem.shop!=null){
			if(foodsitem!=null)
				llayoutList.removeView(foodsitem);
			 foodsitem=mInflater.inflate(R.layout.list_item_search, null);
			llayoutList.addView(foodsitem);
			TextView textType=(TextView)foodsitem.findViewById(R.id.textType);
			TextView textDesc2=(TextView)foodsitem.findViewById(R.id.textDesc2);
			LinearLayout llayoutAll = (LinearLayout) foodsitem.findViewById(R.id.llayoutAll);
			
			textType.setText("餐厅");
			if(listitem.shop.size()>0){
				textDesc2.setVisibility(View.GONE);
				llayoutAll.removeAllViews();
				llayoutAll.setVisibility(View.VISIBLE);
				setItem2(listitem.shop, llayoutAll,4);
			}else{
				textDesc2.setText("目前还没有餐厅信息");
				textDesc2.setVisibility(View.VISIBLE);
				llayoutAll.setVisibility(View.GONE);
			}
		}
		if(listitem.shopping!=null){
			if(shopsitem!=null)
				llayoutList.removeView(shopsitem);
			 shopsitem=mInflater.inflate(R.layout.list_item_search, null);
			llayoutList.addView(shopsitem);
			TextView textType=(TextView)shopsitem.findViewById(R.id.textType);
			TextView textDesc2=(TextView)shopsitem.findViewById(R.id.textDesc2);
			LinearLayout llayoutAll = (LinearLayout) shopsitem.findViewById(R.id.llayoutAll);
			
			textType.setText("购物");
			if(listitem.shopping.size()>0){
				textDesc2.setVisibility(View.GONE);
				llayoutAll.removeAllViews();
				llayoutAll.setVisibility(View.VISIBLE);
				setItem2(listitem.shopping, llayoutAll,5);
			}else{
				textDesc2.setText("目前还没有购物信息");
				textDesc2.setVisibility(View.VISIBLE);
				llayoutAll.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Appends one row per entry with icon, title, category tags, review count, distance and a
	 * score badge. A row click opens the detail screen chosen by type, with the same mapping
	 * setItem uses. Only types 1 to 6 start an activity; any other value leaves the click doing
	 * nothing.
	 */
	private void setItem2(final ArrayList<ListType> lists,LinearLayout llayoutAll,final int type) {
		for (int i = 0; i < lists.size(); i++) {
			View view = mInflater
					.inflate(R.layout.list_item_secondlist, null);
			llayoutAll.addView(view);


			final LinearLayout llayout_food = (LinearLayout) view
					.findViewById(R.id.llayout_food);
			ImageView imageIcon = (ImageView) view
					.findViewById(R.id.imageIcon);
			TextView textDistance = (TextView) view
					.findViewById(R.id.textDistance);
			TextView textName = (TextView) view.findViewById(R.id.textName);
			TextView textDesc = (TextView) view.findViewById(R.id.textDesc);

			TextView textReply = (TextView) view.findViewById(R.id.textReply);//乡村游点评
			TextView textMoney = (TextView) view.findViewById(R.id.textMoney);//乡村游价钱
			
			ImageView img_comment=(ImageView) view.findViewById(R.id.img_comment);//乡村游美食点评
			TextView tv_comment_count=(TextView) view.findViewById(R.id.tv_comment_count);//乡村游美食点评数量


			ImageView imageDing = (ImageView) view
					.findViewById(R.id.imageDing);

			
			// The booking badge shows only for a non-empty book_url that does not contain "无".
			if(lists.get(i).book_url!=null&&lists.get(i).book_url.length()>0){
				if(lists.get(i).book_url.contains("无")){
					imageDing.setVisibility(View.GONE);
				}else{
					imageDing.setVisibility(View.VISIBLE);
				}
			}else{
				imageDing.setVisibility(View.GONE);
			}

			// Copied into a final variable so the click listener can read this entry's index.
			final int index=i;
			llayout_food.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View btn) {
					if(type==1){ //农家乐
							Intent intent = new Intent();
							intent.setClass(mContext,CountryViewActivity.class);
							intent.putExtra("id",lists.get(index).id);
							intent.putExtra("distance",lists.get(index).distance);
							mActivity.startActivity(intent);
					}
					if(type==2){  //周边
						Intent intent = new Intent();
						intent.setClass(mContext,ViewActivity.class);
						intent.putExtra("id",lists.get(index).id);
						intent.putExtra("distance",lists.get(index).distance);
						mActivity.startActivity(intent);
					}
					if(type==3){  //酒店
						// The hotel detail screen also receives toDate, built from the current
						// time, and levelDate, which Validate derives from it.
						String toDate = Validate.timeToString4(System.currentTimeMillis());
						String levelDate = Validate .getSpecifiedDayAfter(toDate);
						Intent intent = new Intent();
						intent.setClass(mContext, HotelViewActivity2.class);
						intent.putExtra("toDate",toDate);
						intent.putExtra("levelDate",levelDate);
						intent.putExtra("id",lists.get(index).id);
						intent.putExtra("distance",lists.get(index).distance);
						mActivity.startActivity(intent);
					}
					if(type==4){  //餐厅
						Intent intent = new Intent();
						intent.setClass(mContext, FoodsViewActivity.class);
						intent.putExtra("id",lists.get(index).id);
						intent.putExtra("distance",lists.get(index).distance);
						mActivity.startActivity(intent);
					}
					if(type==5){  //购物
						Intent intent = new Intent();
						intent.setClass(mContext, ShopViewActivity.class);
						intent.putExtra("id",lists.get(index).id);
						intent.putExtra("distance",lists.get(index).distance);
						mActivity.startActivity(intent);
					}
					if(type==6){  //活动
						Intent intent = new Intent();
						intent.setClass(mContext, EventViewActivity.class);
						intent.putExtra("id",lists.get(index).id);
						intent.putExtra("distance",lists.get(index).distance);
						mActivity.startActivity(intent);
					}
				}
			});
			
			textName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			
			ImageLoaderUtil.setImage(imageIcon, lists.get(i).image,R.drawable.default_bg180x180);
			textName.setText(lists.get(i).title);

			// Category titles are joined with a trailing space, for example "A B "; with no
			// categories a single space is shown.
			String intro = " ";
			if (lists.get(i).category_list != null
					&& lists.get(i).category_list.size() > 0) {
				intro = "";
				for (int k = 0; k < lists.get(i).category_list.size(); k++) {
					intro += lists.get(i).category_list.get(k).title + " ";
				}
			}
			// A review count of exactly "0" is grey; any other value, including null, is green.
			if("0".equals(lists.get(i).comment_num)){
				textReply.setTextColor(Color.parseColor("#666666"));
			}else{
				textReply.setTextColor(Color.parseColor("#10a417"));
			}
			textDesc.setText(intro);
			textReply.setText(lists.get(i).comment_num + "条点评");
			// INVISIBLE hides the price but keeps its space in the row.
			textMoney.setVisibility(View.INVISIBLE);

			// Distances are in km. A value of 1.0 or less is shown in metres, so 0.35 is formatted
			// from 350.0 with "m", while 2.5 is shown with "km". A missing distance hides the
			// field.
			if (lists.get(i).distance != null
					&& !"".equals(lists.get(i).distance)){
				double distance = MsStringUtils.str2double(lists.get(i).distance);
				if (distance <= 1.0) {
					textDistance.setText(Validate.formatStr(MsStringUtils
							.formatDouble(distance * 1000)) + "m");
				} else {
					textDistance.setText(Validate.formatStr(MsStringUtils
							.formatDouble(distance)) + "km");
				}
			}else{
				textDistance.setVisibility(View.GONE);
			}
			
			
			// Score buckets: 4.5 and above, 4.0 to below 4.5, 3.5 to below 4.0, above 0 to below
			// 3.5, and exactly 0. A negative score matches none, leaving the layout defaults.
			// A null or non-numeric score counts as 0.
			double sc=MsStringUtils.str2double(lists.get(i).score);
			if(sc>=4.5){
				img_comment.setImageResource(R.drawable.wonderful);
				tv_comment_count.setText("极好 " +sc);
			}else if(sc>=4.0&&sc<4.5){
				img_comment.setImageResource(R.drawable.good);
				tv_comment_count.setText("好 " +sc);
			}else if(sc>=3.5&&sc<4.0){
				img_comment.setImageResource(R.drawable.general);
				tv_comment_count.setText("一般 " +sc);
			}else if(sc>0&&sc<3.5){
				img_comment.setImageResource(R.drawable.bad);
				tv_comment_count.setText("差 " +sc);
			}else if(sc==0){
				img_comment.setVisibility(View.GONE);
				tv_comment_count.setText("暂无评论");
				tv_comment_count.setTextColor(Color.parseColor("#666666"));
			}
		}
	}

	/**
	 * Builds rows that include a lowest-offer block. When shop_count parses above 0, the cheapest
	 * shop and its price show, and btnLook opens WebviewActivity3 with that offer; otherwise the
	 * no-offer text shows instead.
	 */
	private void setItem(final ArrayList<ListType> lists, LinearLayout llayoutAll,final int type) {
		for (int i = 0; i < lists.size(); i++) {
			final ListType viewType=lists.get(i);
			View view = mInflater
					.inflate(R.layout.list_item_hotel4, null);
			final LinearLayout llayout_food = (LinearLayout) view
					.findViewById(R.id.llayout_food);

			View viewLine = view.findViewById(R.id.viewLine);
			viewLine.setVisibility(View.VISIBLE);

			ImageView imageIcon = (ImageView) view
					.findViewById(R.id.imageIcon);
			TextView textDistance = (TextView) view
					.findViewById(R.id.textDistance);
			TextView textName = (TextView) view.findViewById(R.id.textName);
			TextView textDesc = (TextView) view.findViewById(R.id.textDesc);
			TextView textCommentNum=(TextView) view.findViewById(R.id.textCommentNum);
			TextView textNum=(TextView) view.findViewById(R.id.textNum);
			Button btnLook=(Button) view.findViewById(R.id.btnLook);

			TextView textReply = (TextView) view.findViewById(R.id.textReply);
			ImageView imageComment= (ImageView) view.findViewById(R.id.imageComment);

			LinearLayout llayoutMoney = (LinearLayout) view.findViewById(R.id.llayoutMoney);
			TextView textType = (TextView) view.findViewById(R.id.textType);
			TextView textMoney = (TextView) view.findViewById(R.id.textMoney);
			TextView textNone = (TextView) view.findViewById(R.id.textNone);
			TextView textCurrency = (TextView) view.findViewById(R.id.textCurrency);

			textName.setText(viewType.title);
			textNum.setText(viewType.shop_count+"家供应商");
			// The score is appended only when a comment exists and is not "暂无评价"; otherwise the
			// comment is shown as it is, so a null comment shows nothing.
			if(viewType.comment!=null&&!viewType.comment.equals("暂无评价")){
				textCommentNum.setText(viewType.comment+" "+viewType.score);
			}else{
				textCommentNum.setText(viewType.comment);
			}
			if(viewType.comment_icon!=null&&viewType.comment_icon.length()>0){
				ImageLoaderUtil.setImage(imageComment,viewType.comment_icon,R.drawable.default_bg100x100);
				imageComment.setVisibility(View.VISIBLE);
			}else{
				imageComment.setVisibility(View.GONE);
			}


			textReply.setTextColor(Color.parseColor("#666666"));
			textCommentNum.setTextColor(Color.parseColor("#666666"));
			// Grey is set first so rows without comment_color still get a colour. A malformed
			// value keeps the grey.
			if(viewType.comment_color!=null&&viewType.comment_color.length()>0){
				try {
					textReply.setTextColor(Color.parseColor(viewType.comment_color));
					textCommentNum.setTextColor(Color.parseColor(viewType.comment_color));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			// Without low_currency, the currency text keeps its layout value.
			if(viewType.low_currency!=null&&viewType.low_currency.length()>0){
				textCurrency.setText(viewType.low_currency);
			}

			textReply.setText(viewType.comment_num+"条点评");

			if(viewType.shop_count!=null&&MsStringUtils.str2int(viewType.shop_count)>0){
				textType.setText(viewType.low_shop);
				textMoney.setText(viewType.low_price);
				btnLook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ViewType.ThirdType thirdType=new ViewType.ThirdType();
						thirdType.third_url=viewType.low_url;
						thirdType.title=viewType.low_shop;
						Intent intent = new Intent(mActivity,WebviewActivity3.class);
						intent.putExtra("thirdType", thirdType);
						// WebviewActivity3 receives its own type code: list type 2 sends 3, type 3
						// sends 1 and type 6 sends 2; any other type sends none.
						if (type == 2) {
							intent.putExtra("type",3);
						} else if(type == 3){
							intent.putExtra("type",1);
						}
						if (type == 6) {
							intent.putExtra("type",2);
						}
						mActivity.startActivity(intent);
					}
				});
				llayoutMoney.setVisibility(View.VISIBLE);
				textNone.setVisibility(View.GONE);
			}else {
				llayoutMoney.setVisibility(View.GONE);
				textNone.setVisibility(View.VISIBLE);
			}
			// Activity rows take the first image from picture_lists, and with no pictures the icon
			// keeps its layout default; other types use image.
			if(type == 6){
				if(viewType.picture_lists!=null&&viewType.picture_lists.size()>0){
					ImageLoaderUtil.setImage(imageIcon,viewType.picture_lists.get(0).image,R.drawable.default_bg100x100);
				}
			}else{
				ImageLoaderUtil.setImage(imageIcon,viewType.image,R.drawable.default_bg100x100);
			}

			if (viewType.distance != null
					&& !"".equals(viewType.distance)) {
				double distance = MsStringUtils.str2double(viewType.distance);
				if (distance <= 1.0) {
					textDistance.setText(Validate.formatStr(MsStringUtils
							.formatDouble(distance * 1000)) + "m");
				} else {
					textDistance.setText(Validate.formatStr(MsStringUtils
							.formatDouble(distance)) + "km");
				}
			} else {
				// Unlike setItem2, a missing distance shows "0km" here instead of hiding the
				// field.
				textDistance.setText("0km");
			}

			String intro=" ";
			if(viewType.category_list!=null&&viewType.category_list.size()>0){
				intro="";
				for(int k=0;k<viewType.category_list.size();k++){
					intro+=viewType.category_list.get(k).title+" ";
				}
			}



			textDesc.setText(intro);

			// Uses the same type-to-detail mapping as setItem2, reading from the captured entry.
			llayout_food.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View btn) {

					if (type == 1) { // 农家乐
						Intent intent = new Intent();
						intent.setClass(mContext, CountryViewActivity.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					}
					if (type == 2) { // 周边
						Intent intent = new Intent();
						intent.setClass(mContext, ViewActivity.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					}
					if (type == 3) { // 酒店
						String toDate = Validate
								.timeToString4(System.currentTimeMillis());
						String levelDate = Validate.getSpecifiedDayAfter(toDate);
						Intent intent = new Intent();
						intent.setClass(mContext, HotelViewActivity2.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("toDate", toDate);
						intent.putExtra("levelDate", levelDate);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					}
					if (type == 4) { // 餐厅
						Intent intent = new Intent();
						intent.setClass(mContext, FoodsViewActivity.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					}
					if (type == 5) { // 购物
						Intent intent = new Intent();
						intent.setClass(mContext, ShopViewActivity.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					}
					if (type == 6) { // 活动
						Intent intent = new Intent();
						intent.setClass(mContext, EventViewActivity.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					}
				}
			});
			llayoutAll.addView(view);
		}
	}





	/**
	 * Parses the body as a JSON array of CategoryType, then builds the buttons and shows the
	 * history. A syntax error is only printed, so neither the categories nor the history appear.
	 */
	CallBack callback2 = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<CategoryType>>() {
			}.getType();
			try {
				ArrayList<CategoryType> items = (ArrayList<CategoryType>) gson
				.fromJson(result, listType);
				setCategory(items);
				setHistory();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(String result) {
			// A failure is handed to the base CallBack only, so the screen keeps its previous
			// state.
			super.onFailure(result);
		}

	};
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				// A null result, such as an empty body, shows the empty view. Both outcomes switch
				// the button to "取消", so the next click resets the screen instead of searching.
				searchType = gson.fromJson(result, SearchType.class);
				if(searchType!=null){
					mScrollView.setVisibility(View.VISIBLE);
					llayoutTip.setVisibility(View.GONE);
					llayoutEmpty.setVisibility(View.GONE);
					
					setInfo(searchType);
				}else{
					mScrollView.setVisibility(View.GONE);
					llayoutTip.setVisibility(View.GONE);
					llayoutEmpty.setVisibility(View.VISIBLE);
				}
				btn_search.setText("取消");
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			// The loading layout is dismissed here too, so a failed request does not leave it
			// showing.
			dismissLoadingLayout();
		}

	};

	
	
	/**
	 * Searches for the tagged category's name. setText fires afterTextChanged before the request
	 * is sent, and unlike the search button this neither saves history nor records the analytics
	 * event.
	 */
	public void selectBtn(Button button){
		CategoryType item=(CategoryType) button.getTag();
		editSearch.setText(item.name);
		showLoadingLayout("努力加载中...");
		new Api(callback, mApp).search(lat, lng,item.name,city_id,"1,2,3,4,5,6",city,flag);
	}

	/**
	 * Does nothing when either argument is null; entries are compared with category.id.equals.
	 */
	public void removeCategory(ArrayList<CategoryType> list,CategoryType category){
		if(list!=null&&category!=null){
			for(int i=0;i<list.size();i++){
				if(category.id.equals(list.get(i).id)){
					list.remove(category);
				}
			}
		}
	}

}
