/*
 * Builds the "nearby" tab: six category tiles whose pictures come from a server image list, and a
 * pull-to-refresh column of activity groups built from a second list. Loading is a chain run
 * through mHandler. A location fix stores the coordinates and posts message 2, which looks up the
 * city. callback3 saves that city's flag and id as preferences and then posts message 1, which
 * fetches the activity groups. A location error skips the city lookup and posts message 1
 * directly. The fields where_flag and city_id carry the last city between these steps, and the
 * refresh gesture reads them back from preferences.
 */
package com.obsavo.app.two.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryListActivity;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.near.NearThirdActivity;
import com.obsavo.app.shop.ShopListActivity;
import com.obsavo.app.two.type.NearImageType;
import com.obsavo.app.two.type.PlayListType;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TabNearActivity2 extends FLActivity {
	ImageView imageView, imageFoods, imageHotel, imageEvent, imageCountry, imageShop;
	/**
	 * Replaced by each image-list response; the tiles are painted from it in the same pass.
	 */
	private ArrayList<NearImageType> items = null;
	LinearLayout  llayoutFour, llayoutFive, llayoutSix,
			llayoutSeven, llayoutOne, llayoutTwo, llayoutThree,llayoutOneday,llayoutTwoday,llayoutFourday,llayoutThreeday,llayoutFiveday,llayoutSixday,llayoutSevenday,llayoutPlay;
	TextView textDesc2, textDesc3, textDesc4, textDesc5, textDesc6, textDesc7,textDesc;
	PullToRefreshScrollView mScrollView;
	/**
	 * Coordinates of the latest fix, read by message 2 when it asks for the city.
	 */
	double lat2, lng2;
	int flag = 1;
	/**
	 * Starts as "0" so the first image request in ensureUi can run before any city is known;
	 * callback3 and the refresh listener later overwrite it from preferences.
	 */
	String where_flag = "0";
	
	BroadcastReceiver nearBroadcastReceiver;
	private LayoutInflater mInflater;
	/**
	 * Kept as a field, but the click handlers read the list passed to setllayoutPlay.
	 */
	ArrayList<PlayListType> play_list;
	/**
	 * Null until callback3 or a refresh sets it; message 1 then falls back to city "2".
	 */
	String city_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_near2);
		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		// Used by setllayoutPlay to inflate each group and each picture row.
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		linkUiVar();
		bindListener();
		ensureUi();
		autoLocation();
	}

	@Override
	public void linkUiVar() {
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.mScrollView);
		imageHotel  = (ImageView) findViewById(R.id.imageHotel);
		 imageFoods  = (ImageView) findViewById(R.id.imageFoods);  
		 imageView   = (ImageView) findViewById(R.id.imageView); 
		 imageCountry= (ImageView) findViewById(R.id.imageCountry); 
		 imageShop= (ImageView) findViewById(R.id.imageShop); 
		 imageEvent   = (ImageView)findViewById(R.id.imageEvent); 
		 
		llayoutPlay = (LinearLayout)findViewById(R.id.llayoutPlay);      
		textDesc = (TextView)findViewById(R.id.textDesc);
	}

	 
	
	
	/**
	 * The listener does no network work itself; it hands the result to mHandler as message 2 on
	 * success or message 1 on error.
	 */
	public void autoLocation() {
				mApp.requestLocation(new onReceiveLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						LogUtils.e("got location:" + location.getLatitude() + " "
								+ location.getLongitude());
						// Stored as text so other screens can read the last fix from preferences.
						mApp.setPreference("local.obsavo.lat",
								location.getLatitude() + "");
						mApp.setPreference("local.obsavo.lng",
								location.getLongitude() + "");
						lat2 = location.getLatitude();
						lng2 = location.getLongitude();
						// what 2 starts the city lookup with lat2 and lng2, which are already set
						// on the line above.
						Message msg2 = new Message();
						msg2.what = 2;
						msg2.obj = 2;
						mHandler.sendMessage(msg2);
					}

					@Override
					public void onReceiveError(int errorCode) {
						LogUtils.e("onReceiveError=" + errorCode);
						// what 1 skips the city lookup and loads activities for whatever city_id
						// already holds.
						Message msg2 = new Message();
						msg2.what = 1;
						msg2.obj = 1;
						mHandler.sendMessage(msg2);
					}

				});  
	}
	

	@Override
	public void bindListener() {
		imageFoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All six tiles send the same extras: an empty category, type 2 and near_type 3.
				// Only the target list screen differs.
				Intent intent = new Intent(TabNearActivity2.this.mContext,
						FoodsListActivity.class);
				intent.putExtra("category", "");
				intent.putExtra("type", 2);
				intent.putExtra("near_type", 3);
				TabNearActivity2.this.mActivity.startActivity(intent);
			}
		});  
		
		imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TabNearActivity2.this.mContext,
								ViewListActivity.class);
						intent.putExtra("category", "");
						intent.putExtra("type", 2);
						intent.putExtra("near_type", 3);
						TabNearActivity2.this.mActivity.startActivity(intent);
					}
				});
		
		imageCountry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabNearActivity2.this.mContext,
						CountryListActivity.class);
				intent.putExtra("category", "");
				intent.putExtra("type", 2);
				intent.putExtra("near_type", 3);
				TabNearActivity2.this.mActivity.startActivity(intent);
			}
		});
		
		imageEvent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabNearActivity2.this.mContext,
						EventListActivity.class);
				intent.putExtra("category", "");
				intent.putExtra("type", 2);
				intent.putExtra("near_type", 3);
				TabNearActivity2.this.mActivity.startActivity(intent);
			}
		});
		
		imageShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabNearActivity2.this.mContext,
						ShopListActivity.class);
				intent.putExtra("category", "");
				intent.putExtra("type", 2);
				intent.putExtra("near_type", 3);
				TabNearActivity2.this.mActivity.startActivity(intent);
			}
		});
		
		imageHotel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabNearActivity2.this.mContext,
						HotelListActivity.class);
				intent.putExtra("category", "");
				intent.putExtra("type", 2);
				intent.putExtra("near_type", 3);
				TabNearActivity2.this.mActivity.startActivity(intent); 
			}
		});
		
		// A pull re-runs location, but it fetches both lists at once with the stored flag and
		// city, so it does not wait for the new fix.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				showLoadingLayout("努力加载中...");
				TabNearActivity2.this.autoLocation();
				where_flag = TabNearActivity2.this.mApp.getPreference("local.obsavo.FLAG2");
				city_id = TabNearActivity2.this.mApp.getPreference("local.obsavo.city3");  
				new Api(callback, mApp).getNearbyImage(where_flag);
			    new Api(callback2, mApp).getNearbyPlay(where_flag, city_id);  
			}
		});
		
	}
    
	/**
	 * Fills the six tiles from a JSON array of NearImageType.
	 */
	@SuppressWarnings("unchecked")
	CallBack callback = new CallBack() {
		public void onSuccess(String data) {
			Gson gson = new Gson();
			Type type;
			type = new TypeToken<ArrayList<NearImageType>>() {
			}.getType(); 
			try {
				 items = (ArrayList<NearImageType>) gson.fromJson(data, type);
				 for(int i=0;items!=null && i<items.size();i++){
					 // The type code picks the tile: "1" country, "2" view, "3" hotel, "4" foods,
					 // "5" shop, "6" event. Unknown codes are ignored, and a repeated code means
					 // the later entry's image wins.
					 if(items.get(i).type.equals("1")){
						 ImageLoaderUtil.setImage(imageCountry,items.get(i).image, R.drawable.default_bg200x200);  
					 }else if(items.get(i).type.equals("2")){ 
						 ImageLoaderUtil.setImage(imageView,items.get(i).image, R.drawable.default_bg200x200);  
						}else if(items.get(i).type.equals("3")){
							ImageLoaderUtil.setImage(imageHotel,items.get(i).image, R.drawable.default_bg200x200);  
						}else if(items.get(i).type.equals("4")){
							ImageLoaderUtil.setImage(imageFoods,items.get(i).image, R.drawable.default_bg200x200);  
						}else if(items.get(i).type.equals("5")){
							ImageLoaderUtil.setImage(imageShop,items.get(i).image, R.drawable.default_bg200x200);  
						}else if(items.get(i).type.equals("6")){
							ImageLoaderUtil.setImage(imageEvent,items.get(i).image, R.drawable.default_bg200x200);  
						}
				 }
				 
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Runs after parse errors too, so the spinner and the pull indicator always stop.
			mScrollView.onRefreshComplete();
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}
		@Override
		public void onFailure(String data) {
			super.onFailure(data);
			mScrollView.onRefreshComplete();
			dismissLoadingLayout();
		}
	};
	
	
	@Override
	public void ensureUi() {
		setNavbarTitleText("附近");
		autoLocation();
		mScrollView.setVisibility(View.GONE);
		showLoadingLayout("努力加载中...");
		new Api(callback, mApp).getNearbyImage(where_flag);
	}

 
	@SuppressWarnings("unchecked")
	CallBack callback2 = new CallBack() {
		public void onSuccess(String data) {
			Gson gson = new Gson();
			Type type;
			try {
				type = new TypeToken<ArrayList<PlayListType>>() {
						}.getType();
				play_list = (ArrayList<PlayListType>) gson.fromJson(data, type);
				setllayoutPlay(play_list); 
					 
					  
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} 
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}
	};
	/**
	 * Rebuilds the whole column each time, so repeated responses replace the old groups instead of
	 * stacking on them.
	 */
	protected void setllayoutPlay(ArrayList<PlayListType> play_list) { 
		llayoutPlay.removeAllViews();
		if(play_list!=null){
			for(int i=0;i<play_list.size();i++){
				View view = mInflater.inflate(R.layout.list_item_play, null);
				LinearLayout llayoutDesc = (LinearLayout) view.findViewById(R.id.llayoutDesc);
				TextView textDesc = (TextView) view.findViewById(R.id.textDesc);
				LinearLayout llayoutPlays = (LinearLayout) view.findViewById(R.id.llayoutPlays);
				
				  
				  // A group with no items keeps its header hidden, but it is still added as an
				  // empty row below.
				  if(play_list.get(i).list==null || play_list.get(i).list.size()==0){
					  llayoutDesc.setVisibility(View.GONE);
				  }else{
					  textDesc.setText(play_list.get(i).title); 
				  }
				  
				  if(play_list.get(i).list!=null){
					  // Clears the inflated row before it is filled with one picture per item in
					  // the group.
					  llayoutPlays.removeAllViews(); 
					  for(int j=0;j<play_list.get(i).list.size();j++){
						  View view2 = mInflater.inflate(R.layout.list_item_play_image, null);
						    ImageView image = (ImageView) view2.findViewById(R.id.image);
						    ImageLoaderUtil.setImage(image,play_list.get(i).list.get(j).image,R.drawable.default_bg640x300);
						    
						    //addEventListener  
						    final int j2 = j;
						    final int i2 = i; 
						    image.setOnClickListener(new View.OnClickListener() { 
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(TabNearActivity2.this.mContext,NearThirdActivity.class);
										intent.putExtra("url", play_list.get(i2).list.get(j2).url); 
										intent.putExtra("title", play_list.get(i2).title); 
										intent.putExtra("type", 10); 
										// Passes the whole item along with its url and the group
										// title; type 10 goes to NearThirdActivity.
										intent.putExtra("playList", play_list.get(i2).list.get(j2)); 
										 TabNearActivity2.this.startActivity(intent);
									    }
								});
						    
						    llayoutPlays.addView(view2);
					  }
				  }
				  llayoutPlay.addView(view);
			}
		}
		 
	}

	/**
	 * Created on the main thread, so messages posted from callbacks or worker threads are handled
	 * there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message ends the loading layout. The activity list may still arrive later and
			// shows without a spinner.
			dismissLoadingLayout();
			switch (msg.what) {
			// Loads the activity groups for the current flag and city, or for city "2" if no city
			// has been stored yet.
			case 1:
				if(!TextUtils.isEmpty(city_id)){
					new Api(callback2, mApp).getNearbyPlay(where_flag, city_id);  
				}else{
					// fall back to the default city id
					new Api(callback2, mApp).getNearbyPlay(where_flag, "2"); 
				}
				break;
			// Which city lookup runs depends on the app's in-China setting; both send the
			// coordinates from the last fix.
			case 2:
				if (mApp.isINCHINA()) {
					new Api(callback3, mApp).getGpsCity(lat2, lng2);
				} else {
					new Api(callback3, mApp).getInternationGpsCity(lat2, lng2);
				}
				break;
			}
		};
	};

	/**
	 * Resolves the coordinates to a city, saves it, then triggers the activity fetch.
	 */
	CallBack callback3 = new CallBack() {
		public void onSuccess(String data) {
			Gson gson = new Gson();
			OpenCityType openCityType;
			try {
				openCityType = gson.fromJson(data, OpenCityType.class);
				OpenCityType.CurrentCity city = null;
				if (openCityType != null) {
					city = openCityType.currentCity;
				}
				// If the body parses to null, city stays null, the exception is caught below, and
				// the previously stored values remain.
				mApp.setPreference("local.obsavo.FLAG2", city.flag + "");
				mApp.setPreference("local.obsavo.city3", city.city_id + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Reads the values back from preferences, so the fields hold the newly stored city, or
			// the older one if parsing failed.
			where_flag = TabNearActivity2.this.mApp
					.getPreference("local.obsavo.FLAG2");
			city_id = TabNearActivity2.this.mApp.getPreference("local.obsavo.city3");
			// Message 1 is posted whether or not the city was saved, so the activity list always
			// loads after a lookup.
			new Thread() {
				public void run() {
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.obj = 1;
					mHandler.sendMessage(msg1);
				}
			}.start();
		}
	};

}
