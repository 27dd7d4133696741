/*
 * Shows the signed-in user's own tab: a pull-to-refresh list driven by TabMyList, a message entry
 * with an unread badge, and a settings icon. onCreate runs linkUiVar, bindListener and then
 * ensureUi, and registers a broadcast receiver that onDestroy removes. The receiver shows and
 * refreshes or rebuilds the list when other screens announce data or sign-in changes. Each
 * onResume checks login: without it the list is hidden and a sign-in dialog shown; with it a
 * system-info request fills the badge through callback2.
 */
package com.obsavo.app.two.tab;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.list.TabMyList;
import com.obsavo.app.two.user.UserSettingActivity;
import com.obsavo.app.type.SysType;
import com.obsavo.app.user.SysMsgActivity;
import com.obsavo.app.user.UserSigninActivity3;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

public class TabMyActivity extends FLActivity{
	PullToRefreshListView listview;
	LinearLayout llayoutList;
	TabMyList tabMyList;
	TextView textNum;
	RelativeLayout rlayoutMsg;
	ImageButton btnMsg;

	/**
	 * Back-press state: 1 means the next press only warns (or closes when type is 1), 2 means the
	 * next press closes.
	 */
	private int flag = 1;
	/**
	 * Read from the launching intent's "type" extra in ensureUi, default 0; 1 switches is_open to
	 * the personal-homepage layout and makes back close at once.
	 */
	int type = 0;
	/**
	 * Holds the value last passed to is_open(int) and is forwarded as the "is_open" extra when the
	 * settings icon opens UserSettingActivity.
	 */
	int is_open;
	
	BroadcastReceiver myBroadcastReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		navSetContentView(R.layout.activity_two_tab_my);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

		linkUiVar();
		bindListener();
		ensureUi();
		   
		   myBroadcastReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					//这里可以根据传递过来的Intent判断是否执行业务逻辑
					if(arg1.getAction().equals("obsavo.city.OPEN")||arg1.getAction().equals("obsavo.user.info.update")||arg1.getAction().equals("obsavo.city.SIAD_ADD")||arg1.getAction().equals("obsavo.city.NUM_UPDATE")||arg1.getAction().equals("obsavo.city.STROKE_ERFRESH")||arg1.getAction().equals("obsavo.city.SAID_DEL")){
						// Data-change actions both reveal the list and reload it; a list built
						// earlier is refreshed in place instead of being recreated.
						llayoutList.setVisibility(View.VISIBLE);
						if (tabMyList != null) {
							tabMyList.refresh();
					    } else{
					    	// Reached when no list was built yet, e.g. ensureUi ran while signed
					    	// out, so the list is created on the first data broadcast.
					    	tabMyList = new TabMyList(listview, TabMyActivity.this);
			            }
					}else if(arg1.getAction().equals("obsavo.city.USERSIGNIN")||arg1.getAction().equals("obsavo.user.signup")){
						// After sign-in or sign-up, ensureUi is run again so the settings icon and
						// list are set up for the now-logged-in user.
						ensureUi();
						llayoutList.setVisibility(View.VISIBLE);	
					}else if(arg1.getAction().equals("obsavo.city.REFRESH")){
					}
				}
			}; 
			//注册Intent接收
		    IntentFilter filter = new IntentFilter();         
		    filter.addAction("obsavo.city.OPEN");
		    filter.addAction("obsavo.user.info.update");
		    filter.addAction("obsavo.city.USERSIGNIN");
		    filter.addAction("obsavo.user.signup");
		    filter.addAction("obsavo.city.STROKE_ERFRESH");
		    filter.addAction("obsavo.city.NUM_UPDATE");
		    filter.addAction("obsavo.city.SAID_DEL");
		    filter.addAction("obsavo.city.SIAD_ADD");
		    filter.addAction("obsavo.city.REFRESH");
		    // Only these nine actions reach onReceive; the REFRESH action is registered but its
		    // branch does nothing.
		    registerReceiver(myBroadcastReceiver,filter);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		//解除注册
		unregisterReceiver(myBroadcastReceiver); 	
	}
	
	@Override
	public void linkUiVar() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		llayoutList = (LinearLayout)findViewById(R.id.llayoutList);
		textNum = (TextView)findViewById(R.id.textNum);
		rlayoutMsg = (RelativeLayout)findViewById(R.id.rlayoutMsg);
		btnMsg = (ImageButton)findViewById(R.id.btnMsg);
	}
	
	@Override
	public void bindListener() {
		
		btnMsg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, SysMsgActivity.class));		
			}
		});
		
		rlayoutMsg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, SysMsgActivity.class));		
			}
		});
		
		getDialog().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}

	@Override
	protected void onResume(){
		super.onResume();
		
		// Runs on every return to the screen, so signing out elsewhere hides the list and
		// re-prompts here.
		if(mApp.isLogged()==false){
			llayoutList.setVisibility(View.GONE);
			hideRightPic(true);
			showDialog("友情提示","请先登录账户，再进行操作","取消","登录");
			
		}else{
			getDialog().setVisibility(View.GONE);
			// Requests page 1 with 10 items; only total_num from the reply is used, by callback2.
			Api systemApi2 = new Api(callback2,mApp);
		    systemApi2.systemInfo(1, 10);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void ensureUi() {
		hideLeft(true);
		setNavbarTitleText("我的");
		
		if(mApp.isLogged()){
			getRightPic().setBackground(getResources().getDrawable(R.drawable.s));
			getRightPic().setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserSettingActivity.class);
					intent.putExtra("is_open", is_open);
					startActivity(intent);
					
				}
			 });	
			
			// Each call, including repeats from the sign-in broadcast, replaces tabMyList with a
			// new list bound to the same view.
			tabMyList = new TabMyList(listview, TabMyActivity.this);	
		}else{
			showDialog("友情提示","请先登录账户，再进行操作","取消","登录");
		}
		
		// The dialog's confirm button opens sign-in and hides the dialog; a successful sign-in
		// comes back through the USERSIGNIN broadcast.
		getSure().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, UserSigninActivity3.class);
				startActivity(intent);
				getDialog().setVisibility(View.GONE);
			}
		});
		
		type = getIntent().getIntExtra("type", 0);
		
	}

	/**
	 * Switches the nav bar between the personal-homepage look (type 1: no right icon or message
	 * entry, back arrow shown) and the default tab look.
	 */
	public void is_open(int flag){
		is_open  = flag;
		hideRightPic(false);
		
		if(type==1){
			hideRightPic(true);
			rlayoutMsg.setVisibility(View.GONE);
			hideLeft(false);
			setNavbarTitleText("个人主页");
		}else{
			hideRightPic(false);
			hideLeft(true);
			rlayoutMsg.setVisibility(View.VISIBLE);
			setNavbarTitleText("我的");
		}
	}
	
	CallBack callback2 = new CallBack() {
		
		@Override
		public void onSuccess(String t) {
			Gson gson = new Gson();
			try {
				SysType info = gson.fromJson(t, SysType.class);
				if(info!=null && info.total_num!=null){
					// E.g. total_num "3" shows badge "3"; "0" hides it, as does a null reply or
					// missing total_num.
					if(MsStringUtils.str2int(info.total_num)>0){
						textNum.setText(info.total_num);
						textNum.setVisibility(View.VISIBLE);
					}else{
						textNum.setVisibility(View.GONE);
					}
				}else{
					textNum.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				
				// Parse errors are only logged, so the badge keeps whatever state it had.
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(String t){
			super.onFailure(t);
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(flag==1){

				// Opened as a homepage (type 1) the screen closes on the first back press without
				// the warning.
				if(type==1){
					this.finish();
				}else{
                    showMessage("再按一次离开乐活旅行");
					flag = 2;
				}
				
				
			}else if(flag==2){
				this.finish();
			}
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}

}
