/*
 * Settings screen that opens other screens from its rows, places a hotline call through an in-page
 * confirm panel, clears caches after a confirm dialog, and switches whether the user's trips are
 * public through a server request. onCreate must run linkUiVar before bindListener and ensureUi,
 * because both use the view fields it fills. is_open holds the confirmed public state, read from
 * the launching intent. type holds the requested state until the server callback turns it into the
 * new is_open.
 */
package com.obsavo.app.two.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.user.AboutusActivity;
import com.obsavo.app.user.CareersActivity;
import com.obsavo.app.user.ContactusActivity;
import com.obsavo.app.user.DescActivity;
import com.obsavo.app.user.UserAccountsActivity;
import com.obsavo.app.util.DataCleanManager;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class UserSettingActivity extends FLActivity {

	 LinearLayout llayoutCornect;  //联系我们
	 LinearLayout llayoutAbout;  //关于我们
	 LinearLayout llayoutClear; //消除缓存
	 LinearLayout llayoutDesc;  //免责声明
	 LinearLayout llayoutFollow;  //我的关注
	 LinearLayout llayoutHelp; // 帮助信息
	 LinearLayout llayoutShare; //分享
	 LinearLayout llayoutAccount; //我的账户
	 LinearLayout llayoutCareers; //我要应聘 
	 LinearLayout llayoutBlack;  //黑名单
	 
	 LinearLayout llayoutServiceTel; //服务热线
	 LinearLayout llayoutDialog; //dialog
	 
	 Button btnCancel;  //拨打dialog-取消
	 Button btnSure; //拨打dialog-确定
	 
	
	 
	 Button btnOpen; //是否公开行程
	 
	 /**
	  * Changed only by the callback's onSuccess after ensureUi reads it, so it always reflects the
	  * last state the server accepted.
	  */
	 int is_open; //行程是否公开  1：公开 ， 0 不公开
	 
	 /**
	  * Value sent with the pending request; onSuccess reads it to decide what is_open becomes.
	  */
	 int type =0 ;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_user_setting);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg)); // 设置action_bar
		linkUiVar();
		bindListener();
		ensureUi();
	}
   
	

	 
	 @Override
	protected void onResume() {
		super.onResume();
	}




	@Override
	public void linkUiVar() {
		 llayoutAccount = (LinearLayout) this.findViewById(R.id.llayoutAccount);
		 llayoutFollow = (LinearLayout) this.findViewById(R.id.llayoutFollow);
		 llayoutBlack = (LinearLayout) this.findViewById(R.id.llayoutBlack); //黑名单
		 llayoutShare = (LinearLayout) this.findViewById(R.id.llayoutShare);
		 llayoutAbout = (LinearLayout) this.findViewById(R.id.llayoutAbout);
		 llayoutClear = (LinearLayout) this.findViewById(R.id.llayoutClear);
		 llayoutDesc = (LinearLayout) this.findViewById(R.id.llayoutDesc);
		 llayoutHelp = (LinearLayout) this.findViewById(R.id.llayoutHelp);
		 llayoutServiceTel = (LinearLayout) this.findViewById(R.id.llayoutServiceTel);
		 llayoutCareers = (LinearLayout) this.findViewById(R.id.llayoutCareers);
		 llayoutCornect = (LinearLayout) this.findViewById(R.id.llayoutCornect);
		 llayoutDialog = (LinearLayout) this.findViewById(R.id.llayoutDialog);
		
		 btnCancel=(Button) this.findViewById(R.id.btnCancel);
		 btnSure=(Button) this.findViewById(R.id.btnSure);
		 btnOpen=(Button) this.findViewById(R.id.btnOpen);
	}

	@Override
	public void bindListener() {
		
		
		llayoutCareers.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this.mContext, CareersActivity.class);
				UserSettingActivity.this.startActivity(intent);
			}
		});
		
		llayoutCornect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this.mContext, ContactusActivity.class);
				UserSettingActivity.this.startActivity(intent);
			}
		});
		
		
		llayoutAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this.mContext, UserAccountsActivity.class);
				UserSettingActivity.this.startActivity(intent);
			}
		});
		
		llayoutShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this.mContext, UserShareActivity.class);
				UserSettingActivity.this.startActivity(intent);
			}
		});
		
		llayoutBlack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this.mContext, UserBlackListActivity.class);
				UserSettingActivity.this.startActivity(intent);
			}
		});
		
		llayoutFollow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this.mContext, com.obsavo.app.user.FavListActivity.class);
				UserSettingActivity.this.startActivity(intent);
			}
		});
		
		llayoutHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this.mContext, UserHelpActivity.class);
				UserSettingActivity.this.startActivity(intent);
			}
		});
		
		llayoutServiceTel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The panel is part of this layout, not a system dialog; the cancel and confirm
				// buttons are the only code that hides it again.
				llayoutDialog.setVisibility(View.VISIBLE);
				
			}
		});
		
		
		llayoutAbout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this.mContext, AboutusActivity.class);
				UserSettingActivity.this.startActivity(intent);
			}
		});
		
		llayoutClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					// getTotalCacheSize can throw, in which case no dialog appears and the error
					// is only logged. The confirm button of this dialog is wired in ensureUi
					// through getSure().
					showDialog("清除缓存", "共有"+DataCleanManager.getTotalCacheSize(UserSettingActivity.this.mContext)+"缓存，是否清除？", 
							"稍后再说","立即清除");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		
		llayoutDesc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this.mContext, DescActivity.class);
				UserSettingActivity.this.startActivity(intent);
			}
		});
		
		
		btnOpen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The selected state is flipped before the server answers. For example, is_open 1
				// deselects the button and requests type 0, and onFailure restores the old look.
				if(is_open==1){  //已经开启
					btnOpen.setSelected(false);
					type=0;
				}else{          //未开启
					btnOpen.setSelected(true);
					type=1;
				}
				
				// Disabled until the callback runs, so only one request is in flight and type
				// cannot change under it.
				btnOpen.setEnabled(false);
				Api api = new Api(callback, mApp);
				api.isOpen(type);
			}
		});
		
		
		btnCancel.setOnClickListener(new OnClickListener() {  //取消拨打电话
			
			@Override
			public void onClick(View v) {
				 llayoutDialog.setVisibility(View.GONE);
			}
		});
		
		btnSure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The panel is hidden before the call starts, so it is gone even if starting the
				 // call fails.
				 llayoutDialog.setVisibility(View.GONE);
				 try {   //拨打服务热线
						// ACTION_CALL starts the call directly and needs call permission; if it
						// fails, the exception is caught and only logged.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13800000000"));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					} 
			}
		});
		
		// An empty click listener makes the panel consume taps, so taps on its backdrop do not
		// reach the rows behind it.
		llayoutDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
	}

	
	@Override
	public void ensureUi() {
		setNavbarTitleText("设置");
		// Defaults to 0, not public, when the launching intent carries no value.
		is_open = getIntent().getIntExtra("is_open", 0);
		// Confirm handler for the clear-cache dialog opened by llayoutClear. It clears the image
		// cache, then the app data cache, asks the VM to collect garbage, and hides the dialog.
		getSure().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageLoaderUtil.clreaCache();  //清除图片缓存
				DataCleanManager.clearAllCache(mContext);
				System.gc();
				getDialog().setVisibility(View.GONE);
			}
		});
		
		
		if(is_open==1){  //已经开启
			btnOpen.setSelected(true);
		}else{          //未开启
			btnOpen.setSelected(false);
		}
		
	}

	/**
	 * Shared by every toggle request; each request builds a new Api with this same callback.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String json) {
			btnOpen.setEnabled(true);
			if(type==1){
				showMessage("行程公开");
				is_open =1;
			}else{
				showMessage("行程不公开");
				is_open =0;
			}
			
			// Broadcast after each accepted change, so screens listening for this action can
			// update.
			sendBroadcast("obsavo.city.OPEN");
		}

		@Override
		public void onFailure(String err) {
			super.onFailure(err);
			btnOpen.setEnabled(true);
			// Undoes the early flip by matching the button to the unchanged is_open; type keeps
			// the rejected value until the next tap.
			btnOpen.setSelected(is_open==1);
			showMessage(err);
		}
	};
	

}
