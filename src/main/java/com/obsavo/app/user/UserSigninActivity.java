/*
 * Runs the sign-in screen, which offers two routes: an account and password checked by Api.signin,
 * or QQ or WeChat authorization through ShareSDK followed by Api.login. On a password sign-in, the
 * returned token, phone and id go into app preferences and a USERSIGNIN broadcast is sent. The
 * third-party route runs authorize, then the platform listener stores the profile in fields and
 * posts a message, then handleMessage picks the platform by name and calls Api.login. When the
 * returned phone is empty, the user is sent to the phone-binding screen instead of being signed
 * in. An intent extra type of 2 makes every exit open MainActivity2 first.
 */
package com.obsavo.app.user;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.MainActivity2;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.user.thirdlogin.UserPhoneBindActivity;
import com.obsavo.app.widget.FLActivity;
import com.mob.tools.utils.UIHandler;
import com.mslibs.api.CallBack;

import java.util.HashMap;

public class UserSigninActivity extends FLActivity implements Handler.Callback,
		PlatformActionListener {
	Button btnSignin, btnfotget, btnsignup, btnWechatLogin, btnQQLogin;
	EditText edit_name, edit_psw;
	/**
	 * Read in ensureUi from the intent extra "type", defaulting to 0; only the value 2 changes
	 * behaviour, routing back, close and password sign-in through MainActivity2.
	 */
	int type;
	/**
	 * onComplete fills these from the platform's stored profile, and handleMessage and both login
	 * callbacks read them, so they always hold the latest authorization's data.
	 */
	String nick, avatar, uuid, name;
	/**
	 * Shared by every posted message, so the outcome travels in arg1 (1 complete, 2 error, 3
	 * cancel) and the action code in arg2.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		navSetContentView(R.layout.activity_user_signin);
		this.getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		// Registers the QQ and WeChat developer info before any click handler can call
		// ShareSDK.getPlatform.
		initsdk();
		// Must run before bindListener and ensureUi, which use the views it looks up.
		linkUiVar();
		bindListener();
		ensureUi();
	}

	private void initsdk() {
		// 设置QQ（开发平台申请的id和key进行设置）
		HashMap<String, Object> qq = new HashMap<String, Object>();
		qq.put("Id", "1");
		qq.put("SortId", "1");
		qq.put("AppId", "YOUR_QQ_APP_ID");
		qq.put("AppKey", "YOUR_QQ_APP_KEY");
		qq.put("ShareByAppClient", "true");
		qq.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(QQ.NAME, qq);

		// 设置微信（开发平台申请的id和key进行设置）
		HashMap<String, Object> wechat = new HashMap<String, Object>();
		wechat.put("Id", "2");
		wechat.put("SortId", "2");
		wechat.put("AppId", "YOUR_WECHAT_APP_ID");
		wechat.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
		wechat.put("ShareByAppClient", "true");
		wechat.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(Wechat.NAME, wechat);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void linkUiVar() {
		edit_name = (EditText) this.findViewById(R.id.edit_name);
		edit_psw = (EditText) this.findViewById(R.id.edit_psw);
		btnsignup = (Button) this.findViewById(R.id.btnsignup);
		btnfotget = (Button) this.findViewById(R.id.btnfotget);
		btnSignin = (Button) this.findViewById(R.id.btnSignin);
		btnQQLogin = (Button) this.findViewById(R.id.btnQQLogin);
		btnWechatLogin = (Button) this.findViewById(R.id.btnWechatLogin);
	}

	@Override
	public void bindListener() {
		btnsignup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, UserSignupActivity.class);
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
				String name = edit_name.getText().toString();
				String psw = edit_psw.getText().toString();
				// Only empty fields are rejected; input made only of spaces passes through to the
				// server.
				if (name.length() == 0) {
					showMessage("账号不能为空！");
					return;
				}
				if (psw.length() == 0) {
					showMessage("密码不能为空！");
					return;
				}
				hideSoftInput(edit_name);
				// The loading layout shown here is dismissed by callback in both onSuccess and
				// onFailure.
				showLoadingLayout("登录中，请稍后...");
				Api api = new Api(callback, mApp);
				api.signin(name, psw);

			}
		});

		btnQQLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform plat = ShareSDK.getPlatform(QQ.NAME);
				authorize(plat);
			}
		});

		btnWechatLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform plat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(plat);
			}
		});

	}

	@Override
	public void ensureUi() {
		this.setNavbarTitleText("账号登录");
		type = this.getIntent().getIntExtra("type", 0);
		// Prefills the account field with the phone saved by an earlier successful password
		// sign-in.
		if (mApp.getPreference("local.obsavo.phone") != null) {
			edit_name.setText(mApp.getPreference("local.obsavo.phone"));
		}

		getLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With type 2, MainActivity2 is started before this screen closes; any other type
				// simply finishes.
				if (type == 2) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled the same way as the navbar's left button, and returning true stops the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type == 2) {
				Intent intent = new Intent();
				intent.setClass(mActivity, MainActivity2.class);
				mActivity.startActivity(intent);
				mActivity.finish();
			}

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	BroadcastReceiver signinBroadcastReceiver;
	/**
	 * Handles the Api.signin response for the account and password route.
	 */
	CallBack callback = new CallBack() {
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				UserResponse res = gson.fromJson(json, UserResponse.class);
				// Saves token, phone and id before broadcasting, so receivers of USERSIGNIN can
				// read them from preferences.
				mApp.setPreference("local.obsavo.token", res.token);
				mApp.setPreference("local.obsavo.phone", res.tel);
				mApp.setPreference("local.obsavo.USERID", res.id);
				sendBroadcast("obsavo.city.USERSIGNIN");

				if (type == 2) {
					Intent intent = new Intent();
					intent.setClass(mActivity, MainActivity2.class);
					mActivity.startActivity(intent);
					mActivity.finish();
				}
				finish();

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				showMessage("登录失败，请稍后重试！");
			}
			((FLActivity) mActivity).dismissLoadingLayout();
		};

		public void onFailure(String strMsg) {
			super.onFailure(strMsg);
			showMessage(strMsg);
			((FLActivity) mActivity).dismissLoadingLayout();
		};
	};

	/**
	 * Handles the Api.login response for QQ, the path that handleMessage starts with login type 1.
	 */
	CallBack callbackLogin = new CallBack() {
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {

				UserResponse res = gson.fromJson(json, UserResponse.class);
				showMessage("授权成功");
				// An empty tel means the account has no phone yet, so nothing is saved here; the
				// bind screen receives the profile, bind_type 1 and the server's user_id and
				// token. Any other tel saves only the token and user_id, not the phone, and opens
				// MainActivity2.
				if (res.tel.equals("")) {
					// 跳转手机绑定页面
					Intent intent = new Intent(mContext,
							UserPhoneBindActivity.class);
					intent.putExtra("nick", nick); // QQ昵称
					intent.putExtra("avatar", avatar); // QQ头像
					intent.putExtra("uuid", uuid); // QQ唯一标识
					intent.putExtra("bind_type", 1); // 绑定类型
					intent.putExtra("user_id", res.user_id); // 用户id
					intent.putExtra("token", res.token); // 用户token
					startActivity(intent);

				} else {
					// 保存token跳转登入成功页面
					mApp.setPreference("local.obsavo.token", res.token);
					mApp.setPreference("local.obsavo.USERID", res.user_id);
					sendBroadcast("obsavo.city.USERSIGNIN");
					// 第三方登入成功
					Intent intent = new Intent(mContext, MainActivity2.class);
					startActivity(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		public void onFailure(String strMsg) {
			super.onFailure(strMsg);
			showMessage(strMsg);
		};
	};

	/**
	 * Matches callbackLogin except that the bind screen receives bind_type 2 for WeChat.
	 */
	CallBack callbackLogin2 = new CallBack() {
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {

				UserResponse res = gson.fromJson(json, UserResponse.class);
				showMessage("授权成功");
				if (res.tel.equals("")) {
					// 跳转手机绑定页面
					Intent intent = new Intent(mContext,
							UserPhoneBindActivity.class);
					intent.putExtra("nick", nick); // 微信昵称
					intent.putExtra("avatar", avatar); // 微信头像
					intent.putExtra("uuid", uuid); // 微信唯一标识
					intent.putExtra("bind_type", 2); // 绑定类型
					intent.putExtra("user_id", res.user_id); // 用户id
					intent.putExtra("token", res.token); // 用户token
					startActivity(intent);

				} else {
					// 保存token跳转登入成功页面
					mApp.setPreference("local.obsavo.token", res.token);
					mApp.setPreference("local.obsavo.USERID", res.user_id);
					sendBroadcast("obsavo.city.USERSIGNIN");
					// 第三方登入成功
					Intent intent = new Intent(mContext, MainActivity2.class);
					startActivity(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		public void onFailure(String strMsg) {
			super.onFailure(strMsg);
			showMessage(strMsg);
		};
	};

	private void authorize(Platform plat) {
		// Dropping an existing authorization forces a fresh one, so onComplete always runs and
		// refreshes nick, avatar and uuid.
		if (plat.isAuthValid()) {
			// 已授权则先移除账号，重新授权
			plat.removeAccount(true);
		}
		// Makes this activity's onComplete, onCancel and onError receive the results of the
		// showUser call.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// 获取第三方用户信息
		nick = plat.getDb().getUserName();
		avatar = plat.getDb().getUserIcon();
		// The platform's user id becomes uuid, which Api.login and the bind screen use to identify
		// the third-party account.
		uuid = plat.getDb().getUserId();
		name = plat.getName();
		// 交给主线程处理
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		// Passing this as the callback routes the message to handleMessage below.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// 交给主线程处理
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		// 交给主线程处理
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Here obj is the Throwable rather than the platform; handleMessage does not read obj.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, plat);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dispatches on arg1 alone, without checking what. For example, a QQ onComplete posts arg1
		// = 1, and with name "QQ" this calls api.login(1, uuid, nick, avatar), whose response goes
		// to callbackLogin.
		switch (msg.arg1) {
		// 授权成功
		case 1: {
			// name is set only in onComplete, the only sender of arg1 1; a platform name other
			// than "QQ" or "Wechat" does nothing.
			if (name.equals("QQ")) {
				// 进行qq登入
				Api api = new Api(callbackLogin, mApp);
				api.login(1, uuid, nick, avatar);

			} else if (name.equals("Wechat")) {
				// 进行微信登入
				Api api = new Api(callbackLogin2, mApp);
				api.login(2, uuid, nick, avatar);
			}

			break;
		}
		// 授权失败
		case 2: {
			showMessage("授权失败");
			break;
		}
		// 取消授权
		case 3: {
			showMessage("取消授权");
			break;
		}
		}
		// Returning false tells the Handler.Callback contract that the message was not consumed.
		return false;
	}
}
