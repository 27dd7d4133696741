/*
 * Signs a user in either with an account and password sent through Api.signin, or through QQ or
 * WeChat authorization with ShareSDK followed by Api.login. The third-party path runs from
 * authorize to platformListener, which posts messages through UIHandler to handleCallback;
 * handleCallback fills userInfo and calls the server, whose reply reaches callbackLogin. Password
 * replies reach callback, which stores the token, phone and user id preferences and broadcasts a
 * sign-in event. The type field, read from the launching intent in ensureUi, decides whether
 * leaving this screen (back key, navbar left button, or a successful password sign-in) also opens
 * MainActivity2.
 */
package com.obsavo.app.user;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.MainActivity2;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.UserInfo;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.user.thirdlogin.UserPhoneBindActivity;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.mob.tools.utils.UIHandler;
import com.mslibs.api.CallBack;

import java.util.HashMap;

public class UserSigninActivity2 extends FLActivity{
	EditText edit_name,edit_psw;
	Button btnsignup,btnfotget,btnSignin,btnQQLogin,btnWechatLogin;
	
	/*取消授权*/
    private static final int MSG_AUTH_CANCEL = 3;
    /*授权失败*/
    private static final int MSG_AUTH_ERROR= 4;
    /*授权成功*/
    private static final int MSG_AUTH_COMPLETE = 5;
    
    /**
     * Codes 1 and 2 go through the same switch in handleCallback as authorization codes 3 to 5, so
     * all five values must stay distinct.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    
	/**
	 * Filled only in the MSG_LOGIN branch of handleCallback; callbackLogin reads it later to pass
	 * nick, avatar, uuid and bind type to the phone-binding screen.
	 */
	UserInfo userInfo = new UserInfo();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_user_signin);
		
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		
		// linkUiVar must run first because bindListener and ensureUi both dereference the view
		// fields it assigns.
		linkUiVar();
		bindListener();
		ensureUi();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void linkUiVar() {
		edit_name = (EditText)findViewById(R.id.edit_name);
		edit_psw = (EditText)findViewById(R.id.edit_psw);
		
		btnsignup = (Button)findViewById(R.id.btnsignup);
		btnfotget = (Button)findViewById(R.id.btnfotget);
		btnSignin = (Button)findViewById(R.id.btnSignin);
		btnQQLogin = (Button)findViewById(R.id.btnQQLogin);
		btnWechatLogin = (Button)findViewById(R.id.btnWechatLogin);
	}
	@Override
	public void bindListener() {
		// Sign-up and password reset are started without finishing, so this screen stays
		// underneath them.
		btnsignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity,UserSignupActivity.class);
				mActivity.startActivity(intent);
			}
		});
		
		btnfotget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, UserResetPwdActivity.class);
				mActivity.startActivity(intent);
			}
		});
		
		btnSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ln = edit_name.getText().toString();
				String lp = edit_psw.getText().toString();
				// No other check of the account or password happens here; the request outcome is
				// handled by callback.
				if (ln.length() == 0) {
					showMessage("账号不能为空！");
					return;
				}

				if (lp.length() == 0) {
					showMessage("密码不能为空！");
					return;
				}
				
				hideSoftInput(edit_name);
				// The overlay stays up until callback's onSuccess or onFailure dismisses it.
				showLoadingLayout("登录中，请稍后...");
				
				Api api = new Api(callback,mApp);
				api.signin(ln, lp);
			}
		});
		
		btnQQLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Validate.isAvilible(mContext, "com.tencent.mobileqq")) {
					showLoadingLayout("加载中...");
					// This timer dismisses the overlay after 2000 ms whatever state authorization
					// is in; handleCallback also dismisses it when a result message arrives.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissLoadingLayout();
						}
					}, 2000);
					authorize(new QQ());
				} else {
					showMessage("请先安装QQ");
				}
			}
		});
		
		btnWechatLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Validate.isAvilible(mContext, "com.tencent.mm")) {
					showLoadingLayout("加载中...");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissLoadingLayout();
						}
					}, 2000);
					authorize(new Wechat());
				} else {
					showMessage("请先安装微信");
				}
			}
		});
	}
	@Override
	public void ensureUi() {
		setNavbarTitleText("账号登录");
		// type is 0 when the extra is missing; only the value 2 changes navigation, adding a
		// MainActivity2 launch before closing.
		type = getIntent().getIntExtra("type", 0);
		// Prefills the account with the phone saved by the last successful password sign-in.
		if(mApp.getPreference("local.obsavo.phone") != null){
			edit_name.setText(mApp.getPreference("local.obsavo.phone"));
		}
		getLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type == 2){
					Intent intent = new Intent();
					intent.setClass(mActivity, MainActivity2.class);
					mActivity.startActivity(intent);
					mActivity.finish();
				}
				finish();
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		// With an existing valid authorization, the stored account is removed first; if a user id
		// still remains afterwards, MSG_USERID_FOUND is posted and no new authorization is
		// started.
		if (plat.isAuthValid()) {
			plat.getDb().removeAccount();
			plat.removeAccount(true);
			if (!TextUtils.isEmpty(plat.getDb().getUserId())) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, handleCallback);
				return;
			}
		}
		// The listener is attached before authorize so the completion, error or cancel result
		// comes back through platformListener.
		plat.setPlatformActionListener(platformListener);
		plat.SSOSetting(false);
		plat.authorize();
	}
	
	/**
	 * Each method only posts a message through UIHandler to handleCallback, where the views are
	 * touched.
	 */
	PlatformActionListener platformListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
			// Two messages are queued: MSG_AUTH_COMPLETE, then, through login, MSG_LOGIN carrying
			// the platform.
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, handleCallback);
			login(plat,data);
		}
		
		@Override
		public void onError(Platform plat, int action, Throwable error) {
			// Errors and cancels reach the user only for the user-info action; for other actions
			// nothing is posted, and the overlay is left to the 2000 ms timer.
			if (action == Platform.ACTION_USER_INFOR) {
				UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, handleCallback);
			}
			error.printStackTrace();
		}
		
		@Override
		public void onCancel(Platform plat, int action) {
			if (action == Platform.ACTION_USER_INFOR) {
				UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, handleCallback);
			}
		}
	};
	/**
	 * Msg Send 
	 */
	private void login(Platform plat , HashMap<String, Object> data){
		// Only the platform travels in the message; data is not passed on, and handleCallback
		// rereads the profile from plat.getDb().
		Message m = new Message();
		m.what = MSG_LOGIN;
		m.obj = plat;
		UIHandler.sendMessage(m, handleCallback);
	}
	Handler.Callback handleCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false below leaves the message unconsumed for the handler.
			switch(msg.what) {
	        	case MSG_USERID_FOUND: {dismissLoadingLayout();Toast.makeText(	mContext, R.string.userid_found, Toast.LENGTH_SHORT).show();}break;
		        case MSG_LOGIN: {
		        	dismissLoadingLayout();
		        	
		        	Platform plat = (Platform) msg.obj;
		        	// The profile is copied into userInfo before the server call because
		        	// callbackLogin needs it for the binding screen.
		        	userInfo.setUserIcon(plat.getDb().getUserIcon());
		        	userInfo.setUserName(plat.getDb().getUserName());
		        	userInfo.setOpenId(plat.getDb().getUserId());
		        	if(plat.getName().equals("QQ")){userInfo.setType("QQ");}
		        	else if(plat.getName().equals("Wechat")){userInfo.setType("Wechat");}
			        	
		        	// The first api.login argument selects the platform, 1 for QQ and 2 for
		        	// Wechat, matching bind_type in callbackLogin; for example a QQ user id "abc"
		        	// leads to api.login(1, "abc", name, icon). An empty user id sends no request.
		        	if(plat.getName().equals("QQ")){
						if (!TextUtils.isEmpty(plat.getDb().getUserId())) {
							Api api = new Api(callbackLogin,mApp);
							api.login(1,plat.getDb().getUserId(),plat.getDb().getUserName(),plat.getDb().getUserIcon());
						} else {
							showMessage("获取信息失败，请重新登录");
						}
		        	}else if(plat.getName().equals("Wechat")){
		        		if (!TextUtils.isEmpty(plat.getDb().getUserId())) {
		        			Api api = new Api(callbackLogin,mApp);
		        			api.login(2,plat.getDb().getUserId(),plat.getDb().getUserName(),plat.getDb().getUserIcon());
		        		} else {
		        			showMessage("获取信息失败，请重新登录");
		        		}
		        	}
	    		}break;
		        case MSG_AUTH_CANCEL: {dismissLoadingLayout();Toast.makeText(mContext, R.string.auth_cancel, Toast.LENGTH_SHORT).show();}break;
		        case MSG_AUTH_ERROR: {dismissLoadingLayout();Toast.makeText(mContext, R.string.auth_error, Toast.LENGTH_SHORT).show();}break;
		        case MSG_AUTH_COMPLETE: {dismissLoadingLayout();}break;
	        }
			return false;
		}
	};
	
	/**
	 * Http CallBack
	 */
	CallBack callback = new CallBack(){

		@Override
		public void onSuccess(String response) {
			Gson gson = new Gson();
			try{
				// If parsing fails, the catch only logs it: nothing is stored, the screen stays
				// open, and the overlay below is still dismissed.
				UserResponse r = gson.fromJson(response, UserResponse.class);
				mApp.setPreference("local.obsavo.token", r.token);
				mApp.setPreference("local.obsavo.phone", r.tel);
				mApp.setPreference("local.obsavo.USERID", r.id);
				sendBroadcast("obsavo.city.USERSIGNIN");
				// With type 2, MainActivity2 is opened before this screen closes.
				if(type == 2){
					Intent intent = new Intent();
					intent.setClass(mActivity, MainActivity2.class);
					mActivity.startActivity(intent);
					mActivity.finish();
				}
				finish();
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
			((FLActivity)mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String message) {
			super.onFailure(message);
			showMessage(message);
			((FLActivity)mActivity).dismissLoadingLayout();
		}
	};
	
	CallBack callbackLogin = new CallBack(){
		@Override
		public void onSuccess(String response) {
			Gson gson = new Gson();
			try{
				UserResponse r = gson.fromJson(response, UserResponse.class);
				// A non-empty tel leads to storing token and user_id and opening MainActivity2.
				// Otherwise the userInfo profile plus the server's user_id and token go to
				// UserPhoneBindActivity, with bind_type 1 for QQ and 2 for any other type.
				showMessage("授权成功");
				
				if(r.tel != null && r.tel.length() >0){//如果手机号码不为空，那么就绑定成功
					mApp.setPreference("local.obsavo.token", r.token);
					mApp.setPreference("local.obsavo.USERID", r.user_id);
					sendBroadcast("obsavo.city.USERSIGNIN");
					//登录
					Intent intent = new Intent(mContext, MainActivity2.class);
					mActivity.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext, UserPhoneBindActivity.class);
					//传递绑定手机号所需的值
					intent.putExtra("nick", userInfo.getUserName());
					intent.putExtra("avatar", userInfo.getUserIcon());
					intent.putExtra("uuid", userInfo.getOpenId());	
					intent.putExtra("user_id", r.user_id);
					intent.putExtra("token", r.token);
					
					if(userInfo.getType().equals("QQ")){
						intent.putExtra("bind_type", 1);
					}else{
						intent.putExtra("bind_type", 2);
					}
					
					mActivity.startActivity(intent);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			// Runs after either branch and also after an exception in the try block.
			mActivity.finish();
		}
		@Override
		public void onFailure(String message) {
			super.onFailure(message);
			// No overlay is dismissed here, unlike in callback; the third-party flow's overlay is
			// removed by the timer or handleCallback.
			showMessage(message);
		}
	};
	
	BroadcastReceiver signinBroadcastReceiver;	
	
	/**
	 * Set in ensureUi from the launching intent's "type" extra; 2 routes every exit through
	 * MainActivity2.
	 */
	int type;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		
		switch(keyCode){  
		// Back is consumed here: with type 2 MainActivity2 is opened first, and in every case the
		// screen finishes; other keys fall through to the default handling.
		case KeyEvent.KEYCODE_BACK:  
			if(type == 2){
				Intent intent = new Intent();
				intent.setClass(mActivity, MainActivity2.class);
				mActivity.startActivity(intent);
			}
			mActivity.finish();
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	}  
	
}
