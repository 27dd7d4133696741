/*
 * Shows the signed-in user's phone, QQ and WeChat bindings and lets them bind, unbind, edit the
 * profile, change the password or sign out. onCreate finds the views, attaches listeners, then
 * ensureUi fetches the profile through Api. The callback CallBack fills each row and sets each
 * button's label, and the click listeners later read that label to choose between binding,
 * unbinding or editing. QQ and WeChat binding go through ShareSDK: authorize starts the platform
 * flow, platformListener turns its results into messages for handleCallback, and a successful
 * login there posts a bind request whose callback reloads the profile.
 */
package com.obsavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.obsavo.app.two.type.BindType;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.type.UserInfo;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.user.thirdlogin.UserPhoneBindActivity;
import com.obsavo.app.user.thirdlogin.UserVerifyCurrentPhoneActivity;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mob.tools.utils.UIHandler;
import com.mslibs.api.CallBack;

import java.util.HashMap;

/**
 * 个人账户界面
 * */
public class UserAccountsActivity extends FLActivity {
	
	LinearLayout llayoutUpdate;
	LinearLayout llayoutUpdatepwd;
	LinearLayout llayoutPhone;
	Button btnPhoneBind;
	Button btnQQBind;
	Button btnWechatBind;
	Button btnCancel;
	Button btnSure;
	TextView textPhoneBind;
	TextView textQQBind;
	TextView textWechatBind;
	EditText editContent;
	EditText editDesc;
	Button btnSub;
	String qqBindLabel;
	String wechatBindLabel;
	EditText edit_name;
	Button btnboy;
	Button btngirl;
	RoundAngleImageView ImageView_user;
	LinearLayout llayoutDialog;
	/**
	 * Set by the QQ or WeChat unbind click before the confirm overlay opens; btnSure treats 1 as
	 * QQ and any other value, including this initial 0, as WeChat.
	 */
	int unbind_type = 0;
	/**
	 * Set to 1 when the phone button opens another screen, so that onResume refetches the profile
	 * once on return and then resets it to 0.
	 */
	int phone_bind = 0;
	ScrollView mScrollView;
	
	/**
	 * Latest profile parsed by callback; btnSure reads its qq_uuid or wx_uuid. The overlay only
	 * opens on a "解绑" label, which is set only after a response with that id has loaded.
	 */
	UserResponse userResponse;
	//第三方授权的消息类型
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	String sex = "1";
	UserInfo userInfo = new UserInfo();
	BindType bindType;
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	navSetContentView(R.layout.activity_user_accounts);
    	// Views must be looked up before listeners are bound, and both must happen before
    	// ensureUi, because the fetch callback writes into these views.
    	getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

    	linkUiVar();
    	bindListener();
    	ensureUi();
    	
	}

	public void linkUiVar(){
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		btnSub = (Button) findViewById(R.id.btnSub);
		btnPhoneBind = (Button) findViewById(R.id.btnPhoneBind);
		btnQQBind = (Button) findViewById(R.id.btnQQBind);
		btnWechatBind = (Button) findViewById(R.id.btnWechatBind);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSure = (Button) findViewById(R.id.btnSure);
		textPhoneBind = (TextView) findViewById(R.id.textPhoneBind);
		textQQBind = (TextView) findViewById(R.id.textQQBind);
		textWechatBind = (TextView) findViewById(R.id.textWechatBind);
		llayoutPhone = (LinearLayout) findViewById(R.id.llayoutPhone);
		llayoutUpdate = (LinearLayout) findViewById(R.id.llayoutUpdate);
		llayoutUpdatepwd = (LinearLayout) findViewById(R.id.llayoutUpdatepwd);
		llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);
	}
	
	public void bindListener(){
		// Tapping the dimmed overlay itself closes the unbind confirmation, the same as the cancel
		// button.
		llayoutDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutDialog.setVisibility(View.GONE);
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutDialog.setVisibility(View.GONE);
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 解绑QQ与微信
				if(unbind_type == 1){
					// Platform code 1 sends the QQ id to unbind; callbackUnbind then reloads the
					// profile so the row flips back to "绑定".
					new Api(callbackUnbind, mApp).unbind(1, userResponse.qq_uuid);
					llayoutDialog.setVisibility(View.GONE);
				}else{
					new Api(callbackUnbind, mApp).unbind(2, userResponse.wx_uuid);
					llayoutDialog.setVisibility(View.GONE);
				}
			}
		});
		
		//资料修改的界面
		llayoutUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserInfoEditActivity.class);
				startActivity(intent);
			}
		});
		
		//修改密码的界面
		llayoutUpdatepwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserChangePwdActivity.class);
				startActivity(intent);
			}
		});
		
		//修改手机号界面
		llayoutPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserChangePhoneActivity.class);
				startActivity(intent);
							}
		});
		
		// 退出用户界面
		btnSub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog("友情提示", "您确定要退出当前账号吗？", "取消", "退出");
			}
		});
		
		// 绑定手机号  是否绑定都跳入
		btnPhoneBind.setOnClickListener(new View.OnClickListener() {
			// The phone button leads away whether or not a phone is bound, so the flag is set
			// before branching to trigger a refresh in onResume.
			public void onClick(View v) {
				phone_bind = 1;
				String phoneBindLabel = btnPhoneBind.getText().toString();
				String phone = textPhoneBind.getText().toString();
				
				// The label comes from callback: "绑定" when tel is empty, "修改" when a number is
				// bound. The bound case passes the row text, which has the form "已绑定 " plus the
				// number.
				if(phoneBindLabel.equals("绑定")){
					Intent intent = new Intent(mContext, UserPhoneBindActivity.class);  //手机绑定页面
					intent.putExtra("flag_phone", 1);
					startActivity(intent);
				}else if(phoneBindLabel.equals("修改")){
					Intent intent = new Intent(mContext, UserVerifyCurrentPhoneActivity.class);  //验证当前手机
					intent.putExtra("phone", phone);
					startActivity(intent);
				}
				
			}
		});
		// 绑定和解绑QQ
		btnQQBind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				qqBindLabel = btnQQBind.getText().toString();
				// The button label is the only binding state read here: "解绑" opens the confirm
				// overlay with type 1, and "绑定" starts authorization.
				if(qqBindLabel.equals("解绑")){
					unbind_type = 1;
					llayoutDialog.setVisibility(View.VISIBLE);
				}
				if(qqBindLabel.equals("绑定")){
					// Authorization is only started when the QQ app is installed; otherwise the
					// user is asked to install it.
					if (Validate.isAvilible(mContext, "com.tencent.mobileqq")){
						showLoadingLayout("加载中...");
						//设置超时
						new Handler().postDelayed(new Runnable () {
							@Override
							public void run() {
								dismissLoadingLayout();
							}
						}, 2*1000);
						authorize(new QQ());
					}else{
						showMessage("请先安装QQ");
					}
				}
				
			}
		});
		
		//绑定和解绑微信
		btnWechatBind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wechatBindLabel = btnWechatBind.getText().toString();
				// Mirrors the QQ button with unbind type 2 and the WeChat app check.
				if(wechatBindLabel.equals("解绑")){
					unbind_type = 2;
					llayoutDialog.setVisibility(View.VISIBLE);
				}
				if(wechatBindLabel.equals("绑定")){
					if (Validate.isAvilible(mContext, "com.tencent.mm")) {
						showLoadingLayout("加载中...");
						new Handler().postDelayed(new Runnable () {
							@Override
							public void run() {
								dismissLoadingLayout();
							}
						}, 2*1000);	
						authorize(new Wechat());
					}else{
						showMessage("请先安装微信");
					}
				}	
			}
		});
	}
	public void ensureUi(){
		setNavbarTitleText("账户绑定与设置");
		// The content stays hidden until the first profile response or failure, and each of those
		// paths makes it visible again.
		mScrollView.setVisibility(View.GONE);
		showLoadingLayout("加载中，请稍后...");
		new Api(callback, mApp).get_userInfo();
		//退出当前账户
		getSure().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener on getSure() signs out by blanking the stored token, returning to
				// MainActivity2, broadcasting a refresh and closing this screen.
				mApp.setPreference("local.obsavo.token", "");
				Intent intent = new Intent();
				intent.setClass(mActivity, MainActivity2.class);
				mActivity.startActivity(intent);
				sendBroadcast("obsavo.city.REFRESH");
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(phone_bind == 1){
			new Api(callback, mApp).get_userInfo();
			phone_bind = 0;
		}
	}
	
	/**
	 * On a successful response it shows the server message or a default text, broadcasts
	 * "obsavo.user.info.update" and finishes the activity; a JSON parse error skips all of that,
	 * leaving the loading overlay up.
	 */
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String response) {
			Gson gs = new Gson();
			try {
				MsgType msgType = gs.fromJson(response, MsgType.class);
				if (msgType != null && msgType.message != null) {
					showMessage(msgType.message);
				} else {
					showMessage("修改信息成功");
				}
				Intent intent = new Intent();
				intent.setAction("obsavo.user.info.update");
				sendBroadcast(intent);
				
				dismissLoadingLayout();
				finish();

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			showMessage(msg);
			dismissLoadingLayout();
		}
	};
	
	
	/** 授权平台 **/
	PlatformActionListener platformListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int index, Throwable t) {
			// Only errors on the user-info action are reported to the UI; other action errors are
			// just printed, and the 2-second timer clears the overlay.
			if (index == Platform.ACTION_USER_INFOR) {
				UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, handleCallback);
			}
			t.printStackTrace();
		}
		@Override
		public void onComplete(Platform account, int index, HashMap<String, Object> res) {
			// Completion first clears the overlay, then login hands the platform to handleCallback
			// as MSG_LOGIN so the bind runs on the UI thread.
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, handleCallback);
			login(account, res);
		}
		@Override
		public void onCancel(Platform platform, int index) {
			if (index == Platform.ACTION_USER_INFOR) {
				UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, handleCallback);
			}
		}
	};
	
	
	Handler.Callback handleCallback = new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Every case dismisses the loading overlay. Only MSG_LOGIN does further work.
			switch (msg.what) {
			case MSG_USERID_FOUND: {
				dismissLoadingLayout();
				Toast.makeText(mContext, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_LOGIN: {
				dismissLoadingLayout();
				Platform plat = (Platform) msg.obj;
                userInfo.setUserIcon(plat.getDb().getUserIcon());
                userInfo.setUserName(plat.getDb().getUserName());
                userInfo.setOpenId(plat.getDb().getUserId());
                // userInfo records the platform's icon, name, id and a type of "QQ" or "Wechat",
                // taken from the platform name.
                if(plat.getName().equals("QQ")){
                	userInfo.setType("QQ");
                }else if(plat.getName().equals("Wechat")){
                	userInfo.setType("Wechat");
                }
				//QQ与微信的授权绑定
				if(plat.getName().equals("QQ")){
					// Binding needs a non-empty platform user id. The bind call sends code 1 for
					// QQ or 2 for WeChat, with the id, nickname and icon.
					if(!TextUtils.isEmpty(plat.getDb().getUserId())){
						new Api(callbackBind, mApp).bind(1, plat.getDb().getUserId(), plat.getDb().getUserName(), plat.getDb().getUserIcon());
					}else{
						showMessage("获取信息失败，请重新登录");	
					}
				}else if(plat.getName().equals("Wechat")){
					if(!TextUtils.isEmpty(plat.getDb().getUserId())){
						new Api(callbackBind, mApp).bind(2, plat.getDb().getUserId(), plat.getDb().getUserName(), plat.getDb().getUserIcon());
					}else{
						showMessage("获取信息失败，请重新登录");	
					}
				}
				
			}
				break;
			case MSG_AUTH_CANCEL: {
				dismissLoadingLayout();
				//取消授权
				Toast.makeText(mContext, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_AUTH_ERROR: {
				//授权失败
				dismissLoadingLayout();
				Toast.makeText(mContext, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_AUTH_COMPLETE: {
				//授权成功
				dismissLoadingLayout();
			}
				break;
			}
			return false;
		}
	};
	/**
	 * Shows the server message, or "绑定成功！" when none is given, then always reloads the profile,
	 * even when the response fails to parse, so the buttons show the new state.
	 */
	CallBack callbackBind = new CallBack() {
		@Override
		public void onSuccess(String response) {
			Gson gs = new Gson();
			try {
				MsgType msgType = gs.fromJson(response, MsgType.class);
				if (msgType != null && msgType.message != null) {
					showMessage(msgType.message);
				} else {
					showMessage("绑定成功！");
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			new Api(callback, mApp).get_userInfo();
		}
		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			showMessage(msg);
		}
	};
	/**
	 * Same flow as callbackBind for unbinding; on failure it only defers to the base CallBack and
	 * adds no message of its own.
	 */
	CallBack callbackUnbind = new CallBack() {
		@Override
		public void onSuccess(String response) {
			Gson gs = new Gson();
			try {
				MsgType msgType = gs.fromJson(response, MsgType.class);
				if (msgType != null && msgType.message != null) {
					showMessage(msgType.message);
				} else {
					showMessage("解绑成功！");
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			new Api(callback, mApp).get_userInfo();
		}
		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
		}
	};
	
	//授权第三方平台
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		// A still-valid earlier session is cleared first so the user authorizes again. Only if a
		// user id remains after removal is MSG_USERID_FOUND sent and authorization skipped.
		if (plat.isAuthValid()) {
			plat.getDb().removeAccount();
			plat.removeAccount(true);
			if (!TextUtils.isEmpty(plat.getDb().getUserId())) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, handleCallback);
				return;
			}
		}
		// The listener must be attached before authorize() so that completion, error and cancel
		// reach platformListener.
		plat.setPlatformActionListener(platformListener);
		plat.SSOSetting(false);
		plat.authorize();
	}
	
	//登录
	private void login(Platform plat, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, handleCallback);
	}
	
	//获取用户信息
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String response) {
			Gson gs = new Gson();
			try {
				userResponse = gs.fromJson(response, UserResponse.class);
				if (userResponse != null) {
					//qq绑定
					if(userResponse.qq_uuid.length() == 0 && userResponse.qq_uuid.equals("")){ 
						textQQBind.setText("");
						btnQQBind.setText("绑定"); 
						btnQQBind.setBackgroundResource(R.drawable.btn_blue_selector4);
										
					}else{
						textQQBind.setText("已绑定 "+userResponse.qq_nick);
						btnQQBind.setText("解绑");
						
						btnQQBind.setBackgroundResource(R.drawable.btn_gray_selector3);
					}
					//微信绑定
					if(userResponse.wx_uuid.length() == 0 && userResponse.wx_uuid.equals("")){
						textWechatBind.setText("");
						btnWechatBind.setText("绑定");
						btnWechatBind.setBackgroundResource(R.drawable.btn_blue_selector4);
					}else{
						textWechatBind.setText("已绑定 "+userResponse.wx_nick);
						btnWechatBind.setText("解绑");
						
						btnWechatBind.setBackgroundResource(R.drawable.btn_gray_selector3);
					}
					//手机号绑定
					if(userResponse.tel.length() == 0 && userResponse.tel.equals("")){
						textPhoneBind.setText("");
						btnPhoneBind.setText("绑定");
						btnPhoneBind.setBackgroundResource(R.drawable.btn_blue_selector4);
					}else{
						textPhoneBind.setText("已绑定 "+userResponse.tel);
						btnPhoneBind.setText("修改");
						
						btnPhoneBind.setBackgroundResource(R.drawable.btn_gray_selector3);
					}
				}
				// If qq_uuid, wx_uuid and tel are all empty, the account has no bound login method
				// left. The token is cleared and the user is sent to MainActivity2, exactly as in
				// a manual sign-out.
				if(userResponse != null && userResponse.qq_uuid.equals("") && userResponse.wx_uuid.equals("") && userResponse.tel.equals("")){
					mApp.setPreference("local.obsavo.token", "");
					Intent intent = new Intent();
					intent.setClass(mActivity, MainActivity2.class);
					mActivity.startActivity(intent);
					sendBroadcast("obsavo.city.REFRESH");
					finish();
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Reached after a successful parse or a parse error, so the content is always revealed
			// and the overlay cleared once a response arrives.
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}
		
		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}
	};
}
