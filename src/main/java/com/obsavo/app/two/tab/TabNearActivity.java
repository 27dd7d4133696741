/*
 * Presents the nearby tab as a set of entries, each opening a category list screen or a web page.
 * One slot's label and image switch between country tours and nightlife based on the stored
 * preference local.obsavo.FLAG. That choice is made once in ensureUi and again whenever the
 * obsavo.city.select broadcast arrives, the receiver living from onCreate to onDestroy. A
 * two-press back handler closes the screen, with its press counter shared with onResume and
 * dispatchTouchEvent.
 */
package com.obsavo.app.two.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.country.CountryListActivity;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.shop.ShopListActivity;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.widget.FLActivity;

//附近
public class TabNearActivity extends FLActivity{
	    /**
	     * Entry containers; only some have click listeners, the rest are looked up but act through
	     * their inner text views or not at all.
	     */
	    LinearLayout llayoutFoods,llayoutHotel,llayoutView,llayoutCountry,llayoutShop,llayoutEvent;
	    TextView textTip,textFoods,textTuan,textPiao,textView;
	    /**
	     * The switchable slot's image; its drawable and textTip's text are always set together
	     * from the same preference.
	     */
	    ImageView imageCountry;//乡村游和夜生活的按钮
	
		/**
		 * Set back to 1 on resume and on any touch, so using the screen in between brings the hint back.
		 */
		int flag= 1;//连续按两次返回按钮的标志
		// 定义广播接收者
		BroadcastReceiver nearBroadcastReceiver;

		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			navSetContentView(R.layout.activity_two_near);
			
			getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
			
			linkUiVar();
			bindListener();
			// ensureUi reads the preference before the receiver exists, so the slot is correct on
			// first display without any broadcast.
			ensureUi();
	   
			nearBroadcastReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					//这里可以根据传递过来的Intent判断是否执行业务逻辑
					if(arg1.getAction().equals("obsavo.city.select")){
						// Same decision as ensureUi: the value "0" or no value gives the
						// country-tour label, any other value the nightlife one; a change to one
						// place must be copied to the other.
						if(mApp.getPreference("local.obsavo.FLAG")!=null){
				    		if(mApp.getPreference("local.obsavo.FLAG").equals("0")){
				    			textTip.setText("乡村游");
								imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.two_country_06));
				    		}else{
				    			imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.nightlife1));
				    			textTip.setText("夜生活");
				    		}
			    			
			    		}else{
			    			imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.two_country_06));
			    			textTip.setText("乡村游");
			    		}
					}
				}
			}; 
			//注册Intent接收
		    IntentFilter filter = new IntentFilter();         
		    filter.addAction("obsavo.city.select");
		    // Only the city-select action is listened for, so the slot updates only when that
		    // broadcast is sent after the preference changes.
		    registerReceiver(nearBroadcastReceiver,filter);
		}
		
		@Override
		protected void onDestroy(){
			// Unregistering here pairs with the registration in onCreate; without it the receiver
			// would outlive the activity.
			super.onDestroy();
			//解除注册
			unregisterReceiver(nearBroadcastReceiver); 	
		}
		
		/*布局页面控件设置
		 **/
		@Override
		public void linkUiVar() {
			llayoutFoods = (LinearLayout)findViewById(R.id.llayoutFoods);
			llayoutHotel = (LinearLayout)findViewById(R.id.llayoutHotel);
			llayoutView = (LinearLayout)findViewById(R.id.llayoutView);
			llayoutCountry = (LinearLayout)findViewById(R.id.llayoutCountry);
			llayoutShop = (LinearLayout)findViewById(R.id.llayoutShop);
			llayoutEvent = (LinearLayout)findViewById(R.id.llayoutEvent);
			textFoods = (TextView)findViewById(R.id.textFoods);
			textTuan = (TextView)findViewById(R.id.textTuan);
			textPiao = (TextView)findViewById(R.id.textPiao);
			textView = (TextView)findViewById(R.id.textView);
			textTip = (TextView)findViewById(R.id.textTip);
			imageCountry = (ImageView)findViewById(R.id.imageCountry);
		}
		
		/*页面控件监听器
		 **/
		@Override
		public void bindListener() {
			
			textFoods.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, FoodsListActivity.class);
					// Every list entry passes an empty category and type 2, so the target screen
					// opens unfiltered in its "nearby" mode.
					intent.putExtra("category", "");
					intent.putExtra("type", 2);
					startActivity(intent);
					
				}
			});
				
			textTuan.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// The two web entries open WebviewActivity with a fixed page in the "url"
					// extra and differ only in their "type" extra, 1 here and 2 below.
					Intent intent = new Intent(mContext, WebviewActivity.class);
					intent.putExtra("url", "http://lite.m.dianping.com/ASAXlqzged");
					intent.putExtra("type", 1);
					mActivity.startActivity(intent);
					
				}
			});
			
			textView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, ViewListActivity.class);
					intent.putExtra("category", "");
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});
			
			textPiao.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, WebviewActivity.class);
					intent.putExtra("url", "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&OUID=&jumpUrl=http://piao.ctrip.com/");
					intent.putExtra("type", 2);
					mActivity.startActivity(intent);	
				}
			});
			
			// The country slot always opens CountryListActivity, even when its label currently
			// reads nightlife.
			llayoutCountry.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, CountryListActivity.class);
					intent.putExtra("category", "");
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});
			
			llayoutEvent.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, EventListActivity.class);
					intent.putExtra("category", "");
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});
			
			llayoutShop.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, ShopListActivity.class);
					intent.putExtra("category", "");
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});
			
			llayoutHotel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, HotelListActivity.class);
					intent.putExtra("category", "");
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});
		}
		
	
		@Override
		public void ensureUi() {
			
			setNavbarTitleText("附近");
			/*获取标志，等于0或未设置时显示乡村游，否则显示夜生活*/
			if(mApp.getPreference("local.obsavo.FLAG")!=null){
	    		if(mApp.getPreference("local.obsavo.FLAG").equals("0")){
	    			textTip.setText("乡村游");
					imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.two_country_06));
	    		}else{
	    			imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.nightlife1));
	    			textTip.setText("夜生活");
	    		}
			}else{
				imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.two_country_06));
    			textTip.setText("乡村游");
			}
			// The tab shows no back arrow in its navigation bar.
			hideLeft(true);
		}
		
		//按返回按钮两次会退出本程序
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK){
				// First press only warns and arms flag; a second press while flag is still 2
				// closes the activity.
				if(flag==1){
					showMessage("再按一次离开乐活旅行");
					flag = 2;
				}else if(flag==2){
					 finish();	
				}
				// Back is consumed in both states, so the superclass never handles it.
				return true;
			}		
			return super.onKeyDown(keyCode, event);
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Returning from another screen disarms the pending exit, so one press after coming
			// back only warns again.
			flag = 1;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Only the initial finger-down resets flag; the event is still passed on so taps
			// behave normally.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				flag = 1;
			}
			return super.dispatchTouchEvent(ev);
		}

	}
