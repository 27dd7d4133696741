/*
 * Home screen that sizes a grid of feature tiles to the screen width, opens one screen per tile,
 * and shows a banner list for the current city. The city id and name come from stored preferences.
 * When no id is stored, autoLocation requests a location, callback2 turns the coordinates into a
 * city (or a fixed fallback) and stores it, and callback then parses the banner list and fills or
 * hides bannerHome. A broadcast with action "obsavo.city.select" rereads the stored city and
 * reloads the banners. The back key must be pressed twice to finish; flag tracks this, and
 * onResume and every touch-down reset it.
 */
package com.obsavo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryListActivity;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.near.NearActivity;
import com.obsavo.app.shop.ShopListActivity;
import com.obsavo.app.top.TopListActivity;
import com.obsavo.app.traffic.TrafficSearchActivity;
import com.obsavo.app.type.HomeBanner;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.user.MyActivity;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.user.UserSignupActivity;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.widget.BannerLayout2;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mslibs.api.CallBack;

import java.util.ArrayList;

public class MainActivity extends FLActivity{
	Button btnNearby;
	Button btnFoods;
	Button btnTraffic;
	Button btnView;
	Button btnCountry;
	Button btnHotel;
	Button btnEvent;
	Button btnTop;
	Button btnShop;
	Button btnMy;
	ImageButton btnSearch;
	
	Button btnCancel2;
	Button btnSure2;
	LinearLayout llayoutSigin;
	
	Button btnCancel3;
	Button btnSure3;
	LinearLayout llayoutSigin3;
	
	ImageView imageCover;
	
	TextView textCity;
	LinearLayout llayoutCity;
	BannerLayout2 bannerHome;
	/**
	 * Current city id and name, read from preferences in ensureUi and again on each city-select
	 * broadcast; the broadcast carries no city itself.
	 */
	String id;
	String name;
	BroadcastReceiver mainBroadcastReceiver;
	LinearLayout llayoutBanner;
	RelativeLayout rlayoutNearby;
	RelativeLayout rlayoutFoods;
	RelativeLayout rlayoutTraffic;
	RelativeLayout rlayoutView;
	
	RelativeLayout rlayoutCountry;
	RelativeLayout rlayoutHotel;
	RelativeLayout rlayoutEvent;
	RelativeLayout rlayoutTop;
	RelativeLayout rlayoutShop;
	RelativeLayout rlayoutMy;
	
	/**
	 * Last parsed banner list; replaced on each successful banner response and left unchanged when
	 * parsing throws.
	 */
	ArrayList<HomeBanner> banners;
	
	/**
	 * Back-key state: 1 means the next back press only shows a message, 2 means the next back
	 * press finishes the activity.
	 */
	int flag = 1;
	/**
	 * Stored "first" preference; a non-empty value means the cover image has been shown before.
	 */
	String first = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// linkUiVar must run before bindListener and ensureUi, since both use the views it looks
		// up, and ensureUi may start requests whose callbacks write to textCity and bannerHome.
		linkUiVar();
		bindListener();
		ensureUi();
		
		// The receiver is registered only after ensureUi, so a city-select broadcast sent before
		// this point is not received by this screen.
		initBro();
	}
	
	private void initBro(){
		mainBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter registers only this action, so the check matches every delivered
				// intent; the sender must store the new city in preferences before broadcasting,
				// because only preferences are read here.
				if (intent.getAction().equals("obsavo.city.select")) {
					id=mApp.getPreference("local.obsavo.city");
 					name=mApp.getPreference("local.obsavo.cityname");
					
 					textCity.setText(name);
 					
					new Api(callback,mApp).getAdList(id);
 				}
			}

		};
		IntentFilter intFilter = new IntentFilter();
		intFilter.addAction("obsavo.city.select");
		// Registered once per onCreate and paired with the single unregister in onDestroy.
		registerReceiver(mainBroadcastReceiver, intFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this call the receiver would stay registered past the activity's lifetime.
		unregisterReceiver(mainBroadcastReceiver);
	}
	
	
	@Override
	public void linkUiVar() {
		btnCancel3=(Button)findViewById(R.id.btnCancel3);
		btnSure3=(Button)findViewById(R.id.btnSure3);
		llayoutSigin3=(LinearLayout)findViewById(R.id.llayoutSigin3);
		
		imageCover=(ImageView)findViewById(R.id.imageCover);
		btnCancel2=(Button)findViewById(R.id.btnCancel2);
		btnSure2=(Button)findViewById(R.id.btnSure2);
		llayoutSigin=(LinearLayout)findViewById(R.id.llayoutSigin);
		
		btnSearch=(ImageButton)findViewById(R.id.btnSearch);
		textCity=(TextView)findViewById(R.id.textCity);
		llayoutCity=(LinearLayout)findViewById(R.id.llayoutCity);
		bannerHome=(BannerLayout2)findViewById(R.id.bannerHome);
		
		rlayoutNearby=(RelativeLayout)findViewById(R.id.rlayoutNearby);
		rlayoutFoods=(RelativeLayout)findViewById(R.id.rlayoutFoods);
		rlayoutTraffic=(RelativeLayout)findViewById(R.id.rlayoutTraffic);
		rlayoutView=(RelativeLayout)findViewById(R.id.rlayoutView);
		rlayoutCountry=(RelativeLayout)findViewById(R.id.rlayoutCountry);
		rlayoutHotel=(RelativeLayout)findViewById(R.id.rlayoutHotel);
		rlayoutEvent=(RelativeLayout)findViewById(R.id.rlayoutEvent);
		rlayoutTop=(RelativeLayout)findViewById(R.id.rlayoutTop);
		rlayoutShop=(RelativeLayout)findViewById(R.id.rlayoutShop);
		rlayoutMy=(RelativeLayout)findViewById(R.id.rlayoutMy);
		
		btnNearby=(Button)findViewById(R.id.btnNearby);
		btnFoods=(Button)findViewById(R.id.btnFoods);
		btnTraffic=(Button)findViewById(R.id.btnTraffic);
		btnView=(Button)findViewById(R.id.btnView);
		btnCountry=(Button)findViewById(R.id.btnCountry);
		btnHotel=(Button)findViewById(R.id.btnHotel);
		btnEvent=(Button)findViewById(R.id.btnEvent);
		btnTop=(Button)findViewById(R.id.btnTop);
		btnShop=(Button)findViewById(R.id.btnShop);
		btnMy=(Button)findViewById(R.id.btnMy);
		
		llayoutBanner=(LinearLayout)findViewById(R.id.llayoutBanner);
		int width=getWidth();
		
		// tile heights scale with screen width, based on a 320-wide design
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,width*128/320);
		lp.weight=1;
		// Integer division truncates: at width 480, lp gives 480*128/320 = 192 and lp2 gives
		// 29760/320 = 93.
		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,width*62/320);
		lp2.weight=1;
		
		LinearLayout.LayoutParams lp5=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,width*160/320);
		LinearLayout.LayoutParams lp6=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,width*120/320);
		
		// At width 800 the banner becomes 400 high and at 480 it becomes 180; widths from 481 to
		// 799 match neither branch and keep the height from the layout file.
		if(width>=800){
			llayoutBanner.setLayoutParams(lp5);
		}
		if(width<=480){
			llayoutBanner.setLayoutParams(lp6);
		}
		
		// lp is shared by two tiles and lp2 by eight, so changing one of these shared LayoutParams
		// instances later changes every tile that holds it.
		rlayoutNearby.setLayoutParams(lp);
		rlayoutFoods.setLayoutParams(lp2);
		rlayoutTraffic.setLayoutParams(lp2);
		rlayoutView.setLayoutParams(lp2);
		rlayoutCountry.setLayoutParams(lp2);
		rlayoutHotel.setLayoutParams(lp);
		rlayoutEvent.setLayoutParams(lp2);
		rlayoutTop.setLayoutParams(lp2);
		rlayoutShop.setLayoutParams(lp2);
		rlayoutMy.setLayoutParams(lp2);
	}

	@Override
	public void bindListener() {
		// hides the pressed button while touched to reveal the layout beneath it
		View.OnTouchListener listener=new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if(e.getAction()==MotionEvent.ACTION_DOWN){
					if(v==btnNearby){
						btnNearby.setVisibility(View.GONE);
					}else if(v==btnFoods){
						btnFoods.setVisibility(View.GONE);
					}else if(v==btnTraffic){
						btnTraffic.setVisibility(View.GONE);
					}else if(v==btnView){
						btnView.setVisibility(View.GONE);
					}else if(v==btnCountry){
						btnCountry.setVisibility(View.GONE);
					}else if(v==btnHotel){
						btnHotel.setVisibility(View.GONE);
					}else if(v==btnEvent){
						btnEvent.setVisibility(View.GONE);
					}else if(v==btnTop){
						btnTop.setVisibility(View.GONE);
					}else if(v==btnShop){
						btnShop.setVisibility(View.GONE);
					}else if(v==btnMy){
						btnMy.setVisibility(View.GONE);
					}
				}else if(e.getAction()==MotionEvent.ACTION_UP||e.getAction()==MotionEvent.ACTION_CANCEL){
					if(v==btnNearby){
						btnNearby.setVisibility(View.VISIBLE);
					}else if(v==btnFoods){
						btnFoods.setVisibility(View.VISIBLE);
					}else if(v==btnTraffic){
						btnTraffic.setVisibility(View.VISIBLE);
					}else if(v==btnView){
						btnView.setVisibility(View.VISIBLE);
					}else if(v==btnCountry){
						btnCountry.setVisibility(View.VISIBLE);
					}else if(v==btnHotel){
						btnHotel.setVisibility(View.VISIBLE);
					}else if(v==btnEvent){
						btnEvent.setVisibility(View.VISIBLE);
					}else if(v==btnTop){
						btnTop.setVisibility(View.VISIBLE);
					}else if(v==btnShop){
						btnShop.setVisibility(View.VISIBLE);
					}else if(v==btnMy){
						btnMy.setVisibility(View.VISIBLE);
					}
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling,
				// including its click listener, still runs.
				return false;
			}};
		btnNearby.setOnTouchListener(listener);
		btnFoods.setOnTouchListener(listener);
		btnTraffic.setOnTouchListener(listener);
		btnView.setOnTouchListener(listener);
		btnCountry.setOnTouchListener(listener);
		btnHotel.setOnTouchListener(listener);
		btnEvent.setOnTouchListener(listener);
		btnTop.setOnTouchListener(listener);
		btnShop.setOnTouchListener(listener);
		btnMy.setOnTouchListener(listener);
		
		btnMy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// When not logged in, the sign-in overlay is shown instead; its buttons either
				// close it or open the sign-in screen.
				if(mApp.isLogged()){
					Intent intent=new Intent(mContext, MyActivity.class);
					MainActivity.this.startActivity(intent);
				}else{
					llayoutSigin.setVisibility(View.VISIBLE);
				}
			}
		});
		
		btnFoods.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,FoodsListActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		btnNearby.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,NearActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		btnTraffic.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,TrafficSearchActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		btnView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,ViewListActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		btnCountry.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,CountryListActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		btnHotel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,HotelListActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		btnEvent.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,EventListActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		btnShop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,ShopListActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		llayoutCity.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(mActivity,SelectCityActivity.class);
				// Passes the integer 2 under the key "first" to the city selection screen.
				intent.putExtra("first", 2);
				mActivity.startActivity(intent);
				
			}
		});
		
		btnTop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,TopListActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		// swallows clicks so they don't reach the views behind the overlay
		llayoutSigin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}
		});
		
		btnCancel2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				llayoutSigin.setVisibility(View.GONE);
			}
		});
		btnSure2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The overlay is hidden before the sign-in screen opens, so it is gone when the
				// user returns.
				llayoutSigin.setVisibility(View.GONE);
				Intent intent=new Intent(mContext,UserSigninActivity2.class);
				MainActivity.this.startActivity(intent);
			}
		});
		

		// Empty handler keeps taps on this second overlay's background from reaching the views
		// behind it, in the same way as the first overlay.
		llayoutSigin3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}
		});
		
		btnCancel3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				llayoutSigin3.setVisibility(View.GONE);
			}
		});
		btnSure3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Hidden before the sign-up screen opens, so the overlay is gone on return.
				llayoutSigin3.setVisibility(View.GONE);
				Intent intent=new Intent(mContext,UserSignupActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,SearchActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		imageCover.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Tapping dismisses the cover; ensureUi has already stored the "first" preference,
				// so the cover stays hidden on later launches.
				imageCover.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void ensureUi() {
		// The sign-in screen is started on top, but setup of this screen still continues
		// underneath it.
		if(!mApp.isLogged()){
			startActivity(new Intent(mContext,UserSigninActivity2.class));
		}
		
		// the cover image is shown only on the first launch
		first=mApp.getPreference("first");
		// Both null and an empty string count as a first launch; the preference is written at
		// once, not when the cover is dismissed.
		if(first!=null&&first.length()>0){
			imageCover.setVisibility(View.GONE);
		}else{
			imageCover.setVisibility(View.VISIBLE);
			mApp.setPreference("first", "first");
		}
		
		id=mApp.getPreference("local.obsavo.city");
 		name=mApp.getPreference("local.obsavo.cityname");
		
		// Only a null id triggers location; a stored id is used directly for the banner request.
		if(id!=null){
			textCity.setText(name);
			new Api(callback,mApp).getAdList(id);
		}else{
			// The paths in callback2 that store the primary city key let later launches take the
			// branch above instead.
			autoLocation();
		}
		
	}
	
	public void autoLocation(){
		this.mApp.requestLocation(new onReceiveLocationListener(){
			@Override
			public void onReceiveLocation(BDLocation location) {
				dismissLoadingLayout();
				LogUtils.e("got location:" + location.getLatitude() + " " + location.getLongitude());
				// Coordinates are stored as decimal strings through concatenation, for example
				// 31.2 becomes "31.2".
				mApp.setPreference("local.obsavo.lat", location.getLatitude() + "");
				mApp.setPreference("local.obsavo.lng", location.getLongitude() + "");
				// The lookup result goes to callback2, which chooses the city and then requests
				// banners.
				new Api(callback2,mApp).get_gsp_city(location.getLatitude() , location.getLongitude());
			}
			@Override
			public void onReceiveError(int error) {
				dismissLoadingLayout();
				// On a location error both the primary and the "2" keys receive fallback id 2 and
				// its name, and banners for id 2 are requested without any coordinate lookup.
				mApp.setPreference("local.obsavo.city", "2");
	 			mApp.setPreference("local.obsavo.cityname", "上海");
	 			
	 			mApp.setPreference("local.obsavo.cityname2", "上海");
	 			mApp.setPreference("local.obsavo.city2", "2");
	 			
	 			textCity.setText("上海");
	 			new Api(callback,mApp).getAdList("2");
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen resets the state, so two back presses are needed again.
		flag = 1;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			// The first press shows a message and sets flag to 2, and the second press finishes;
			// returning true stops the default back handling from also running on the first press.
			if(flag==1){
				showMessage("再按一次离开乐活旅行");
				flag=2;
			}else if(flag==2){
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Any touch-down resets the state, so the two back presses must come without a touch
			// in between; the event is still passed on to super.
			flag = 1;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Handles the city resolved from the coordinates. The "city2"/"cityname2" keys always receive
	 * the located or fallback city. The primary "city"/"cityname" keys are overwritten only when
	 * the lookup returns a positive id, when parsing yields null or throws, or when the request fails.
	 */
	CallBack callback2=new CallBack(){
		@Override
		public void onSuccess(String result) {
			Gson gson=new Gson();
			
			try{
				// Parses the response as a single CurrentCity object; a malformed body throws and
				// ends in the catch block below.
				OpenCityType.CurrentCity city=gson.fromJson(result, OpenCityType.CurrentCity.class);
				if(city!=null){
					
					mApp.setPreference("local.obsavo.cityname2", city.name);
 					mApp.setPreference("local.obsavo.city2", city.city_id+"");
					
					// For example, city_id 5 stores "5" in both key pairs and loads banners for 5;
					// city_id 0 or below leaves the primary keys untouched, overwrites the "2"
					// keys with fallback id 2, and shows the fallback name.
					if(city.city_id>0){
						mApp.setPreference("local.obsavo.city", city.city_id+"");
	 					mApp.setPreference("local.obsavo.cityname", city.name+"");
	 					
	 					textCity.setText(city.name);
	 					new Api(callback,mApp).getAdList(city.city_id+"");
	 					
	 					
					}else{
						mApp.setPreference("local.obsavo.cityname2", "上海");
	 					mApp.setPreference("local.obsavo.city2", "2");
	 					
	 					textCity.setText("上海");
	 					new Api(callback,mApp).getAdList("2");
					}
				}else{
					mApp.setPreference("local.obsavo.city", "2");
		 			mApp.setPreference("local.obsavo.cityname", "上海");
		 			
		 			
		 			mApp.setPreference("local.obsavo.cityname2", "上海");
		 			mApp.setPreference("local.obsavo.city2", "2");
		 			textCity.setText("上海");
		 			new Api(callback,mApp).getAdList("2");
				}
			}catch(Exception e){
				e.printStackTrace();
				// Calls onFailure directly, so the same fallback runs, and the exception message
				// becomes its argument.
				onFailure(e.getMessage());
			}
		}

		@Override
		public void onFailure(String result) {
			// After the base handling, the fixed fallback city is stored in both key pairs and
			// banners are requested for id 2.
			super.onFailure(result);
			
			mApp.setPreference("local.obsavo.city", "2");
 			mApp.setPreference("local.obsavo.cityname", "上海");
 			
 			mApp.setPreference("local.obsavo.cityname2", "上海");
 			mApp.setPreference("local.obsavo.city2", "2");
 			textCity.setText("上海");
 			
 			new Api(callback,mApp).getAdList("2");
		}
	};
	
	CallBack callback=new CallBack(){
		@Override
		public void onSuccess(String result) {
			Gson gSon = new Gson();
			// The TypeToken keeps the generic element type, so Gson builds HomeBanner objects
			// rather than untyped maps.
			java.lang.reflect.Type type1 = new TypeToken<ArrayList<HomeBanner>>() {}.getType();
			try {
				banners = gSon.fromJson(result, type1);
				
				// The list goes to the banner view only when it is non-empty; a null result or an
				// empty array hides the banner.
				if(banners!=null&&banners.size()>0){
					bannerHome.update(mActivity);
					bannerHome.refresh(banners);
					bannerHome.setVisibility(View.VISIBLE);
				}else{
					bannerHome.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// A parse failure is only logged, so the banner view and the banners field keep
				// their previous state.
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(String result) {
			// A failed banner request leaves the banner view as it was and is not retried.
			super.onFailure(result);
		}
	};
}
