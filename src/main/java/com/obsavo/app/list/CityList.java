/*
 * Drives a pull-to-refresh city picker: asyncData asks Api.get_city for cities near lat/lng or
 * matching keyword, and the callback parses the reply into openCityType. A fresh load rebuilds
 * mDataList as a "title" marker followed by the OpenCitys groups and fills map with each section's
 * position for getSectionPosition. inGetView draws the marker row as the current city plus a
 * hot-city grid, and each group row as a header with one entry per city. Each city click stores
 * its id and name, broadcasts, and finishes the hosting FLActivity.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

import java.util.ArrayList;
import java.util.HashMap;

public class CityList extends MSPullListView{
	/**
	 * Search text passed to get_city; when non-empty, the current-city and hot-city block in the
	 * marker row is hidden.
	 */
	String keyword	= null;
	/**
	 * True until the first asyncData call, so the loading overlay appears only on the initial
	 * load.
	 */
	boolean refresh=true;
	/**
	 * Section name to position, where each value is the item's index in mDataList plus one: "热门"
	 * maps to 1 for the marker at index 0.
	 */
	private HashMap<String,Integer> map = new HashMap<String,Integer>();
	private final String TAG = "CityList";
	OpenCityType openCityType;
	private LayoutInflater mInflater;
	private MainApplication mainApp;
	float density;
	/**
	 * Computed in inGetView: btnwidth = (widthPixels - 40dp) / 3, so three hot-city buttons with
	 * their 10dp left margins fit one row; e.g. 1080px at density 3 gives (1080 - 120) / 3 =
	 * 320px.
	 */
	int widthPixels,btnwidth;
	LinearLayout llayoutHot,llayoutall,llayoutCitys;
	private View.OnClickListener itemOnClickListener;
	DisplayMetrics dm;
	/**
	 * When 1, a city choice also starts MainActivity before finishing.
	 */
	int first;
	/**
	 * Stay 0 when the second constructor is used; reGoc reads 0,0 as no location yet.
	 */
	private double lat,lng;
	int line=0;
	
	public CityList(PullToRefreshListView listView, Activity activity,double lat,double lng,DisplayMetrics dm, int first) {
		super(listView, 2, activity);
		// mActivity must be an FLActivity; this cast, repeated in every click and callback path,
		// fails otherwise.
		this.mainApp = ((FLActivity)activity).mApp;
		this.lat=lat;this.lng=lng;
		this.dm=dm;this.first=first;
		initStart();
	}
	
	public CityList(PullToRefreshListView listView, Activity activity,DisplayMetrics dm, int first) {
		super(listView, 2, activity);
		this.mainApp = ((FLActivity)activity).mApp;
		this.dm=dm;this.first=first;
		initStart();
	}
	
	public void refresh(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
        this.refreshStart();
	}
	public void refresh() {
        this.refreshStart();
	}
	
	public void Bykeyword(String keyword) {
		this.keyword = keyword;
        this.refreshStart();
	}
		
	@Override
	public void ensureUi() {
		// Page size is set before the base setup, though onSuccess always calls
		// setMorePage(false), so only one response is ever shown.
		mPerpage= 10;
		super.ensureUi();

		itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

	@Override
    public MSListViewItem matchListItem(Object obj, int idx) {
		// "title" is the only String the callback puts in mDataList; anything that is neither it
		// nor an OpenCitys gets no item view.
		if (obj.equals("title")) {
			return new MSListViewItem(idx, mActivity, R.layout.list_item_city_title,itemOnClickListener);
		} else if (obj instanceof OpenCitys) {
			return new MSListViewItem(idx, mActivity, R.layout.list_item_opencity,itemOnClickListener);
		} 
		return null;	
	}
	
	@Override
    public void inGetView(View convertView, int position) {
		super.inGetView(convertView, position);
		density = dm.density;
		widthPixels=dm.widthPixels;
        btnwidth=(widthPixels-(int)(density*40))/3;
		if (mDataList.get(position) instanceof String) {
			final TextView textCity = (TextView) convertView.findViewById(R.id.textCity);
			llayoutHot = (LinearLayout) convertView.findViewById(R.id.llayoutHot);
			llayoutall = (LinearLayout) convertView.findViewById(R.id.llayoutall);
			TextView textHot = (TextView) convertView.findViewById(R.id.textHot);
			if(keyword!=null && keyword.length()>0){
				llayoutall.setVisibility(View.GONE);
			}
			else if(openCityType!=null){
				final OpenCityType.CurrentCity currentCity = openCityType.current_city;
				// While the current city holds one of these two status names, reGoc is asked to
				// locate again instead of showing a city.
				if (currentCity.name.equals("正在定位") || currentCity.name.equals("定位失败")) {
					reGoc();//定位城市
				}else if(currentCity.id==0){
					textCity.setText(currentCity.name+"（暂未开通）");	
				}else{
					textCity.setText(currentCity.name);
					textCity.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Each city choice stores the id and name, broadcasts
							// "obsavo.city.select" and closes. It opens MainActivity first only
							// when first is 1.
							mainApp.setPreference("local.obsavo.city",currentCity.id+"");
							mainApp.setPreference("local.obsavo.cityname", currentCity.name+"");
							((FLActivity) mActivity).sendBroadcast("obsavo.city.select");
							if(first==1){
								Intent intent = new Intent(mContext, MainActivity.class);
								((FLActivity) mActivity).startActivity(intent);
							}							
							((FLActivity) mActivity).finish();
						}
					});
				}
				// AdrList fills llayoutHot, assigned from this row just above, using btnwidth and
				// density computed at the top of this call.
				AdrList(openCityType.hot_city);
				llayoutall.setVisibility(View.VISIBLE);
			}
			
		}else if (mDataList.get(position) instanceof OpenCitys) {
			OpenCitys item = (OpenCitys) mDataList.get(position);
            TextView textP =  (TextView) convertView.findViewById(R.id.textP);
            // setCity reads this field, so it must be assigned from the current row first.
            llayoutCitys = (LinearLayout) convertView.findViewById(R.id.llayoutCitys);
            textP.setText(""+item.name);
            setCity(item.items);
		}
	}

	private void setCity(final ArrayList<OpenCitys.Items> items) {
        mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows are rebound repeatedly, so old city entries are cleared before one entry per item
		// is inflated; an empty items list leaves the container empty.
		llayoutCitys.removeAllViews();
		View convertView;
		for (int i = 0; i < items.size(); i++) {
			convertView = mInflater.inflate(R.layout.list_item_city,null);
			TextView textName= (TextView)convertView.findViewById(R.id.textName);
	        textName.setText(items.get(i).name);
	        final int j = i;
            LinearLayout llayoutAll = (LinearLayout) convertView.findViewById(R.id.llayoutAll);
            llayoutAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mainApp.setPreference("local.obsavo.city",items.get(j).city_id+"");
                    mainApp.setPreference("local.obsavo.cityname", items.get(j).name+"");
                    ((FLActivity) mActivity).sendBroadcast("obsavo.city.select");
                    if(first==1){
                        Intent intent = new Intent(mContext, MainActivity.class);
                        ((FLActivity) mActivity).startActivity(intent);
                    }
                    ((FLActivity) mActivity).finish();
                }
            });
	        llayoutCitys.addView(convertView);
		}
    }
	private void AdrList(final ArrayList<CityType> cityTypes) {
		TextView textView;
		LinearLayout llayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(params);
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		llayoutHot.removeAllViews();
		llayoutHot.addView(llayout);
		for (int i = 0; i < cityTypes.size(); i++) {
			textView = new TextView(mContext);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(btnwidth, (int)(density*38));
			lParams.leftMargin=(int) (density*10);
			textView.setLayoutParams(lParams);
			textView.setBackgroundResource(R.drawable.btn_white3_selector);
			textView.setTextColor(mContext.getResources().getColorStateList(R.color.normal));
			textView.setGravity(Gravity.CENTER);
			textView.setText(cityTypes.get(i).name);
			final int j = i;
			textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mainApp.setPreference("local.obsavo.city",cityTypes.get(j).city_id+"");
                    mainApp.setPreference("local.obsavo.cityname", cityTypes.get(j).name+"");
                    ((FLActivity) mActivity).sendBroadcast("obsavo.city.select");
                    if(first==1){
                        Intent intent = new Intent(mContext, MainActivity.class);
                        ((FLActivity) mActivity).startActivity(intent);
                    }
                    ((FLActivity)mActivity).finish();
                }
            });
			// 每行三个城市，满三个另起一行
			if (i>2&&i%3==0) {
				// Example: seven cities fill rows 0-2, 3-5 and 6; the new row at i = 3 and i = 6
				// is added before that button, with an 8dp top gap.
				llayout = new LinearLayout(mContext);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin=(int) (density*8);
				llayout.setLayoutParams(params);
				llayout.setOrientation(LinearLayout.HORIZONTAL);
				llayoutHot.addView(llayout);
			}
			llayout.addView(textView);
		}
	}

	@Override
    public void asyncData() {
		if(refresh){
  	    	((FLActivity)mActivity).showLoadingLayout("努力加载中...");
  	    	refresh=false;	
  	    }
		Api api = new Api(callback, mainApp);
		api.get_city(lat,lng,keyword);
	}
	
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String jsonString) {
			
			Gson gson = new Gson();
			// On a parse error openCityType keeps its previous value (null before the first
			// success) and the list is rebuilt from that.
			try {
				openCityType = gson.fromJson(jsonString,
						OpenCityType.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Action types 1 and 2 clear the list, map and counter and fall through into 3, which
			// appends the marker and groups; other types add nothing.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
				line=0;
				map.clear();
				
			case 3:
		        // Example: groups A and B give mDataList ["title", A, B] and map 热门→1, A→2, B→3.
		        mDataList.add("title");
		        line++;
		        map.put("热门", line);
				if (openCityType != null) {
					if (openCityType.list!=null) {
						mDataList.addAll(openCityType.list);
						// The not-found message is shown for an empty or null list, but not when
						// parsing produced no openCityType.
						if (openCityType.list.size() > 0) {
							for(int i=0;i<openCityType.list.size();i++){
								line++;
								map.put(openCityType.list.get(i).name, line);
							}
						} else {
							showMessage("未搜索到您指定的城市！");
						}
					}
					else{
						showMessage("未搜索到您指定的城市！");
					}
				}
				
				break;
			default:
				break;
			}
			// No further pages are requested; setFinish and dismissing the overlay run on every
			// success, whatever actionType was.
			setMorePage(false);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
		@Override
		public void onFailure(String message) {

			((FLActivity) mActivity).showTipsLayout("连接失败",
					"连接超时，请重试或稍后再试","重试",
					new View.OnClickListener() {
						public void onClick(View view) {
							((FLActivity) mActivity).dismissLoadingLayout();
							((FLActivity) mActivity).showLoadingLayout("努力加载中...");
							// Retry reissues the same request directly with callback, bypassing
							// asyncData and its refresh flag.
							Api api = new Api(callback, mainApp);
							api.get_city(lat,lng,keyword);
						}
					});				
		}
	};
	CallBack callback3 = new CallBack() {
		@Override
		public void onSuccess(final String jsonString) {
			Gson gson = new Gson();
		}	
	};
	
	public void reGoc(){
		// Only asks for a location fix when no coordinates were supplied; mActivity must then be a
		// SelectCityActivity.
		if(lat==0 && lng==0){
			((SelectCityActivity)mActivity).autoLocation();
		}
	}
	
	public int getSectionPosition(String name){
		if(map.containsKey(name)){
			return map.get(name);
		} 
		return -1;
	}
}
