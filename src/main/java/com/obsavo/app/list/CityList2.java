/*
 * A pull-to-refresh list for choosing a city. asyncData sends one of three Api requests, chosen by
 * keyword and type. callback or callback3 then rebuilds mDataList as a "title" marker row followed
 * by the OpenCitys groups, and records each group's row position in map for getSectionPosition.
 * inGetView draws two kinds of row. The title row holds the domestic/international tabs, the
 * current city and either the hot-city grid or the search results; group rows expand into their
 * cities. Every city tap writes the same four preferences, broadcasts "obsavo.city.select", starts
 * MainActivity when first is 1, and finishes the host activity.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainActivity;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.SelectCityActivity;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.CityType;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.OpenCitys;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CityList2 extends MSPullListView {

	private final String TAG = "CityList";
	/**
	 * Starts true so that only the first asyncData call shows the loading overlay; asyncData then
	 * clears it.
	 */
	boolean refresh=true;
	String keyword;
	OpenCityType openCityType;
	private LayoutInflater mInflater;
	private MainApplication mainApp;
	private double lat;
	private double lng;
	/**
	 * Maps a section name to its row position in mDataList. It is rebuilt by both callbacks, and
	 * getSectionPosition reads it.
	 */
	private HashMap<String, Integer> map=new HashMap<String, Integer>();
	/**
	 * Running row counter used while filling map; it is reset to 0 whenever the list is cleared.
	 */
	int line=0;
	private OnClickListener itemOnClickListener;

	String flag;
	/**
	 * When 1, choosing a city also starts MainActivity before the host activity finishes.
	 */
	int first;
	/**
	 * Set when a group row is expanded; collapsing a group does not reset these two fields.
	 */
	int openIndex=-1;
	View openView=null;
	LinearLayout llayoutHot;
	LinearLayout llayoutall;
	int widthPixels;
	float density;
	int btnwidth;
	DisplayMetrics dm ;
	/**
	 * asyncData reads this to pick the endpoint: 1 calls getCity, 2 calls getInternationCityList.
	 * The two tab listeners in inGetView set it.
	 */
	int type=1;//国内or国际
	OpenCityType.CurrentCity currentCity;
	/**
	 * Search results parsed by callback3. asyncData replaces it with an empty list each time a
	 * keyword search is sent.
	 */
	ArrayList<CityType> items=null;
	
	/**
	 * This constructor leaves lat and lng at 0.0, so reGoc will ask for a location fix whenever no
	 * current city has been set.
	 */
	public CityList2(PullToRefreshListView listView, Activity activity,DisplayMetrics dm,int first) {
		super(listView, 2, activity);
		mainApp=((FLActivity) activity).mApp;
		this.dm=dm;
		this.first=first;
		initStart();
	}

	public CityList2(PullToRefreshListView listView, Activity activity,
			double lat, double lng,DisplayMetrics dm,int first) {
		super(listView, 2, activity);
		mainApp=((FLActivity) activity).mApp;
		this.lat = lat;
		this.lng = lng;
		this.dm=dm;
		this.first=first;
		initStart();
	}
	
	/**
	 * Each refresh variant only updates the fields it is given, then restarts loading through
	 * refreshStart.
	 */
	public void refresh(double lat,double lng){
		this.lat = lat;
		this.lng = lng;
		refreshStart();
	}
	public void refresh(OpenCityType.CurrentCity currentCity){
		this.currentCity = currentCity;
		refreshStart();
	}
	public void refresh(){
		refreshStart();
	}
	/**
	 * A non-empty keyword switches asyncData to the search request; null or "" returns it to the
	 * full city list.
	 */
	public void Bykeyword(String keyword) {
		this.keyword = keyword;
		refreshStart();
	}
	
	@Override
	public void ensureUi() {
		this.mPerpage = 10;
		super.ensureUi();
		// Rows are made clickable by the listeners attached in inGetView; this listener, passed to
		// every MSListViewItem, has an empty body.
		itemOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		};

	}
	@Override
	public MSListViewItem matchListItem(Object it, int position) {
		// "title" is the String marker the callbacks place at the head of mDataList. Any item that
		// is neither the marker nor an OpenCitys gets no list item.
		if(it.equals("title")) {
			return new MSListViewItem(position, mActivity,
					R.layout.list_item_city_title, itemOnClickListener);			
		}else if (it instanceof OpenCitys) {
			return new MSListViewItem(position, mActivity,
					R.layout.list_item_opencity, itemOnClickListener);
		}
		return null;
	}
	@Override
	public void inGetView(final View view, final int index) {
		super.inGetView(view, index);
		
		density=dm.density;
		widthPixels=dm.widthPixels;
		// Width for three hot-city buttons per row after reserving 40dp. For example, 1080px at
		// density 3 gives (1080-120)/3 = 320px per button.
		btnwidth=(widthPixels-(int)(density*40))/3;
		
		// Only the "title" marker is a String, so this branch draws the header row.
		if (mDataList.get(index) instanceof String) {
			TextView textCity=(TextView) view.findViewById(R.id.textCity);
			
			llayoutHot=(LinearLayout) view.findViewById(R.id.llayoutHot);
			llayoutall=(LinearLayout) view.findViewById(R.id.llayoutall);
			
			final LinearLayout llayoutCitys=(LinearLayout) view.findViewById(R.id.llayoutCitys);
			
			TextView textNei=(TextView)view.findViewById(R.id.textNei);
			final View vLine1=view.findViewById(R.id.vLine1);
			TextView textInternation=(TextView)view.findViewById(R.id.textInternation);
			final View vLine2=view.findViewById(R.id.vLine2);
			
			// The underline is re-applied on every bind so that it matches the current type.
			if (type==1) {
				vLine1.setVisibility(View.VISIBLE);
				vLine2.setVisibility(View.GONE);
			} else if(type==2){
				vLine2.setVisibility(View.VISIBLE);
				vLine1.setVisibility(View.GONE);
			}
			
			// Tapping a tab flips the underline and stores the new type before refreshing, so the
			// next asyncData requests the matching city list.
			textNei.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vLine1.setVisibility(View.VISIBLE);
					vLine2.setVisibility(View.GONE);
					type=1;
					refresh();
				}
			});
			textInternation.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vLine2.setVisibility(View.VISIBLE);
					vLine1.setVisibility(View.GONE);
					type=2;
					refresh();
				}
			});

			// While searching, the hot/all block is hidden and the title row lists the search
			// results instead.
			if (keyword!=null&&keyword.length()>0) {
				llayoutall.setVisibility(View.GONE);
				setSearch(items, llayoutCitys);
				llayoutCitys.setVisibility(View.VISIBLE);
				
			} else {
				llayoutCitys.setVisibility(View.GONE);
				// With no current city, reGoc may start location lookup.
				if (currentCity==null) {
					reGoc();
				}else{
					// A city_id of 0 marks a city that is not yet open: only its name plus a
					// suffix is shown, and no click listener is attached.
					if (currentCity.city_id==0) {
						textCity.setText(currentCity.name+"（暂未开通）");
					} else {
						textCity.setText("当前城市："+currentCity.name);
						textCity.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// Values are stored as strings by concatenating them with "".
								mainApp.setPreference("local.obsavo.city", ""+currentCity.city_id);
								mainApp.setPreference("local.obsavo.cityname", ""+currentCity.name);
								mainApp.setPreference("local.obsavo.cityename", ""+currentCity.ename);
								mainApp.setPreference("local.obsavo.FLAG", ""+currentCity.flag);
								((FLActivity)mActivity).sendBroadcast("obsavo.city.select");
								if (first==1) {
									Intent intent=new Intent(mContext,MainActivity.class);
									((FLActivity)mActivity).startActivity(intent);
								}
								((FLActivity)mActivity).finish();
							}
						});
					}
				
				}
				// The hot-city grid is rebuilt from the last parsed response on every bind of the
				// title row.
				if (openCityType!=null) {
					AdrList(openCityType.hotCity);
				}
				llayoutall.setVisibility(View.VISIBLE);
			}
		} else if(mDataList.get(index) instanceof OpenCitys){
			final OpenCitys openCitys=(OpenCitys) mDataList.get(index);
			TextView textP=(TextView) view.findViewById(R.id.textP);
			final LinearLayout llayoutCitys2=(LinearLayout) view.findViewById(R.id.llayoutCitys);
			LinearLayout llayoutAll=(LinearLayout) view.findViewById(R.id.llayoutAll);
			
			// Group headers are hidden during a search, so only the title row's result list can be
			// interacted with.
			if (keyword!=null&&keyword.length()>0) {
				llayoutAll.setVisibility(View.GONE);
			} else {
				llayoutAll.setVisibility(View.VISIBLE);
			}
			final Button btnMore=(Button) view.findViewById(R.id.btnMore);
			llayoutAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (openCitys.is_open) {
						openCitys.is_open=false;
						llayoutCitys2.setVisibility(View.GONE);
					} else {
						openCitys.is_open=true;
						openView=v;
						openIndex=index;
						openView.setVisibility(View.VISIBLE);
						// The city views are rebuilt on every expand, because setCity clears the
						// container first.
						setCity(openCitys.cityList,openIndex,llayoutCitys2);
					}
				}
			});
			if (openCitys.is_open) {
				llayoutCitys2.setVisibility(View.VISIBLE);
			} else {
				llayoutCitys2.setVisibility(View.GONE);
			}
			
			textP.setText(""+openCitys.name);
		}
	}
	// fills the list from the current search results held in items
	private void setSearch(ArrayList<CityType> list, LinearLayout citysall){
		// Old children are removed first, so repeated binds do not duplicate result rows. If items
		// is null, the container is left empty.
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		citysall.removeAllViews();
		
		for (int i2 = 0; items!=null && i2 < items.size(); i2++) {
			final int index=i2;
			View viewCities = mInflater.inflate(R.layout.list_item_city, null);
			TextView Textviewname=(TextView) viewCities.findViewById(R.id.textName);
			Textviewname.setText(items.get(index).name);
			LinearLayout llayoutAll=(LinearLayout) viewCities.findViewById(R.id.llayoutAll);
			llayoutAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener reads the field items at click time, not at bind time, so it
					// uses whatever list is current when tapped.
					mainApp.setPreference("local.obsavo.city", ""+items.get(index).city_id);
					mainApp.setPreference("local.obsavo.cityname", ""+items.get(index).name);
					mainApp.setPreference("local.obsavo.cityename", ""+items.get(index).ename);
					mainApp.setPreference("local.obsavo.FLAG", ""+items.get(index).flag);
					((FLActivity)mActivity).sendBroadcast("obsavo.city.select");
					if (first==1) {
						Intent intent=new Intent(mContext,MainActivity.class);
						((FLActivity)mActivity).startActivity(intent);
					}
					((FLActivity)mActivity).finish();
				}
			});
			citysall.addView(viewCities);
		}
			
	}

		
	/**
	 * Inflates one list_item_city2 view per city into the group's container. A tap on any of them
	 * selects that city, the same way the other city views do.
	 */
	private void setCity(final ArrayList<OpenCitys.Items> items,final int index, LinearLayout citysall){
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		citysall.removeAllViews();
		
		for (int i2 = 0; i2 < items.size(); i2++) {
			final int index2=i2;
			View viewCities = mInflater.inflate(R.layout.list_item_city2, null);
			TextView Textviewname=(TextView) viewCities.findViewById(R.id.textName);
			Textviewname.setText(items.get(index2).name);
			LinearLayout llayoutAll=(LinearLayout) viewCities.findViewById(R.id.llayoutAll);
			llayoutAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mainApp.setPreference("local.obsavo.city", ""+items.get(index2).city_id);
					mainApp.setPreference("local.obsavo.cityname", ""+items.get(index2).name);
					mainApp.setPreference("local.obsavo.cityename", ""+items.get(index2).ename);
					mainApp.setPreference("local.obsavo.FLAG", ""+items.get(index2).flag);
					((FLActivity)mActivity).sendBroadcast("obsavo.city.select");
					if (first==1) {
						Intent intent=new Intent(mContext,MainActivity.class);
						((FLActivity)mActivity).startActivity(intent);
					}
					((FLActivity)mActivity).finish();
				}
			});
			citysall.addView(viewCities);
			// Visibility is set inside the loop, so for an empty list the container keeps the
			// visibility it had from binding.
			citysall.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Lays out the hot cities as a grid of fixed-width buttons, three per horizontal row.
	 */
	private void AdrList(final ArrayList<CityType> cityTypes) {
		llayoutHot.removeAllViews();

		LinearLayout llayout=new LinearLayout(mContext);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(layoutParams);
		llayout.setOrientation(LinearLayout.HORIZONTAL);

		llayoutHot.addView(llayout);

		for (int i = 0; i < cityTypes.size(); i++) {
			final int index = i;

			TextView view=new TextView(mContext);
			// Each button is btnwidth wide and 38dp tall, with a 10dp left margin.
			LayoutParams layoutParams2 = new LayoutParams(btnwidth,(int)(38 * density));
			layoutParams2.leftMargin=(int)(10*density);
			view.setLayoutParams(layoutParams2);
			view.setBackgroundResource(R.drawable.btn_white3_selector);
			view.setTextColor(mContext.getResources().getColorStateList(R.color.normal));
			view.setGravity(Gravity.CENTER);
			view.setText(cityTypes.get(i).name);

			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mainApp.setPreference("local.obsavo.city", ""+cityTypes.get(index).city_id);
					mainApp.setPreference("local.obsavo.cityname", ""+cityTypes.get(index).name);
					mainApp.setPreference("local.obsavo.cityename", ""+cityTypes.get(index).ename);
					mainApp.setPreference("local.obsavo.FLAG", ""+cityTypes.get(index).flag);
					((FLActivity)mActivity).sendBroadcast("obsavo.city.select");
					if (first==1) {
						Intent intent=new Intent(mContext,MainActivity.class);
						((FLActivity)mActivity).startActivity(intent);
					}
					((FLActivity)mActivity).finish();
				}
			});

			// A new row starts at i = 3, 6, 9 and so on. Because of i>2, the first row is not
			// duplicated at i = 0. For example, 7 cities fill rows [0,1,2], [3,4,5] and [6].
			if (i>2&&i%3==0) {
				llayout=new LinearLayout(mContext);
				LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				layoutParams3.topMargin=(int)(8*density);
				llayout.setLayoutParams(layoutParams3);
				llayout.setOrientation(LinearLayout.HORIZONTAL);
				
				llayoutHot.addView(llayout);
			}
			
			llayout.addView(view);
		}

	}

	/**
	 * Handles the response for the domestic or international city list.
	 */
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String arg0) {
			Gson gson = new Gson();
			try {
				// If parsing fails, openCityType keeps its previous value and the list is rebuilt
				// from that.
				openCityType = gson.fromJson(arg0, OpenCityType.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// Cases 1 and 2 clear everything and then fall through into case 3, which only
			// appends. Case 3 on its own therefore adds rows after the existing ones.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
				line=0;
				map.clear();
			
			case 3:
				
				// Row positions start with the title at 1, then one per group. For example, groups
				// A and B give {"热门":1, A:2, B:3}. A repeated group name keeps its last position.
				mDataList.add("title");
				line++;
				map.put("热门", line);
				
				if (openCityType==null) {
				} else {
					if (openCityType.cityList!=null) {
						mDataList.addAll(openCityType.cityList);
						if (openCityType.cityList.size()>0) {
							for (int i = 0; i < openCityType.cityList.size(); i++) {
								line++;
								map.put(openCityType.cityList.get(i).group, line);
							}
						}
					}
					
				}
				
			break;
			}

			// The whole list arrives in one response, so no further pages are requested.
			setMorePage(false);
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
		}
		@Override
		public void onFailure(String arg0) {
			((FLActivity)mActivity).showTipsLayout("连接失败","连接超时，请重试或稍后再试","重试",new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((FLActivity)mActivity).dismissLoadingLayout();
					((FLActivity)mActivity).showLoadingLayout("努力加载中...");
					// Retry calls asyncData directly rather than going through refreshStart.
					asyncData();
				}
			});
		}
	};
	/**
	 * Handles keyword-search responses. It rebuilds the rows from the previously loaded
	 * openCityType; the results themselves are drawn inside the title row by setSearch.
	 */
	CallBack callback3 = new CallBack() {
		
		@Override
		public void onSuccess(String arg0) {
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<CityType>>() {}.getType();
			try {
				items = gson.fromJson(arg0, listType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// The message also appears when parsing fails and items was left null or empty.
			if (items==null||items.size()<=0) {
				showMessage("未搜索到您指定的城市！");
			}
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
				line=0;
				map.clear();
				
			case 3:
				
				mDataList.add("title");
				line++;
				map.put("热门", line);
				
				if (openCityType==null) {
				} else {
					if (openCityType.cityList!=null) {
						mDataList.addAll(openCityType.cityList);
						if (openCityType.cityList.size()>0) {
							for (int i = 0; i < openCityType.cityList.size(); i++) {
								line++;
								map.put(openCityType.cityList.get(i).group, line);
							}
						}
					}
					
				}
				
			break;
			}
			
			setMorePage(false);
			setFinish();
		}
	};
	@Override
	public void asyncData() {
		if (refresh) {
			((FLActivity)mActivity).showLoadingLayout("努力加载中...");
			refresh=false;
		}
		// The stored FLAG preference is passed along with the keyword for the search.
		flag=mainApp.getPreference("local.obsavo.FLAG");
		if (keyword!=null&&keyword.length()>0) {
			Api api = new Api(callback3, mainApp);
			api.searchCity(keyword,flag);
			items=new ArrayList<CityType>();
		} else {
			// A type other than 1 or 2 sends no request.
			if (type==1) {
				Api api = new Api(callback, mainApp);
				api.getCity();
			} else if(type==2){
				Api api = new Api(callback, mainApp);
				api.getInternationCityList();
			}
		}
	
	}
	public void reGoc() {
		// Only the default 0.0/0.0 coordinates trigger location lookup. The cast requires the host
		// activity to be a SelectCityActivity.
		if (lat==0&&lng==0) {
			((SelectCityActivity)mActivity).autoLocation();
		}
		
	}
	/**
	 * Returns the row position recorded for a section name, or -1 when that name was not in the
	 * last response.
	 */
	public int getSectionPosition(String strName) {
		if (map.containsKey(strName)) {
			return map.get(strName);
		}
		return -1;
	}
	
}
