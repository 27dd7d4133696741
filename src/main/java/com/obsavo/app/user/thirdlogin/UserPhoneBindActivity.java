/*
 * Lets a user who signed in through QQ or WeChat attach a phone number to the account. onCreate
 * wires the views and listeners, then ensureUi reads the intent extras; when flag_phone is 1 it
 * first fetches the user's profile, which later supplies the uuid and avatar for binding. The
 * get-code link asks for an SMS code and, on success, msgSent runs a 60-second resend countdown.
 * The bind button posts the identity, phone and code to the login API; on success the returned
 * token is stored and the password screen opens. Skipping instead stores the token and user id
 * from the intent and opens the main screen.
 */
package com.obsavo.app.user.thirdlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.MainActivity2;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;

public class UserPhoneBindActivity extends FLActivity{
	LinearLayout llayoutDialog, llayoutDialog2, llayoutUnbind;
	Button btnBind,btnsure,btnSure2;
	RoundAngleImageView imageIcon;
	EditText editPhone,editCode;
	private TextView textNick,textDialog,textGetCode, textUnbind;
	ScrollView mScrollView;
	/**
	 * Set by callbackInfo and again by callbackBind; the bind button reads it only when flag_phone
	 * is 1.
	 */
	UserResponse userResponse;
	String token, user_id,nick,phone,avatar,uuid;
	int type = 0;
	int bind_type = 0; //1：qq  2：微信
	/**
	 * A value of 1 from the intent selects the profile path: the unbind option is hidden, the
	 * profile is loaded, and the back button only closes this screen.
	 */
	int flag_phone;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_user_signin_bind);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		mScrollView = (ScrollView)findViewById(R.id.mScrollView);
		textNick = (TextView)findViewById(R.id.textNick);
		textDialog = (TextView)findViewById(R.id.textDialog);
	    textGetCode = (TextView)findViewById(R.id.textGetcode);
	    textUnbind = (TextView)findViewById(R.id.textUnbind);
	    llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);
	    llayoutDialog2 = (LinearLayout) findViewById(R.id.llayoutDialog2);
	    llayoutUnbind = (LinearLayout) findViewById(R.id.llayoutUnbind);
	    btnBind = (Button)findViewById(R.id.btnBind);
	    btnsure = (Button)findViewById(R.id.btnsure);
	    btnSure2 = (Button)findViewById(R.id.btnSure2);
	    editPhone = (EditText)findViewById(R.id.editPhone);
	    editCode = (EditText)findViewById(R.id.editCode);
	    imageIcon = (RoundAngleImageView)findViewById(R.id.imageIcon);
	}
	
	@Override
	public void bindListener() {
		//获取验证码
		textGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = editPhone.getText().toString();
				// Only length is checked, so any 11-character input passes and is sent.
				if (phone.length() == 0) {
					showMessage("请输入手机号！");
					return;
				}
				if (phone.length() != 11) {
					showMessage("请输入正确的手机号");
					return;
				}
				hideSoftInput(editPhone);
				new Api(callbackForcode, mApp).get_code(phone, 2);
				// Stays disabled until callbackForcode re-enables it after a failure or parse
				// error, or until the countdown in msgSent finishes.
				textGetCode.setEnabled(false);
			}
		});
		
		btnsure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llayoutDialog.setVisibility(View.GONE);
			}
		});

		//确定  -手机号已注册
		btnSure2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llayoutDialog2.setVisibility(View.GONE);
			}
		});

		// swallow clicks so they don't reach the views behind the dialog
		llayoutDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});

		llayoutDialog2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		
		//绑定手机号
		btnBind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = editPhone.getText().toString();
				String code = editCode.getText().toString();
				nick = textNick.getText().toString();
				if (phone.length() == 0) {
					showMessage("请输入手机号！");
					return;
				}
				if (phone.length() != 11) {
					showMessage("请输入正确的手机号");
					return;
				}
				if (code.length() == 0) {
					showMessage("请输入验证码");
					return;
				}
				
				// With a loaded profile, QQ wins over WeChat: a non-empty qq_uuid sets type 1,
				// otherwise a non-empty wx_uuid sets type 2; if both are empty, the intent's uuid,
				// avatar and bind_type stay in use.
				if(flag_phone == 1 && userResponse != null){
					if(!userResponse.qq_uuid.equals("")){
						uuid = userResponse.qq_uuid;
						avatar = userResponse.qq_avatar;
						bind_type = 1;
					}else if(!userResponse.wx_uuid.equals("")){
						uuid = userResponse.wx_uuid;
						avatar = userResponse.wx_avatar;
						bind_type = 2;
					}
				}
				hideSoftInput(editPhone);
				((FLActivity)mActivity).showLoadingLayout("努力加载中...");
				// The loading layout shown above is dismissed in both branches of callbackBind.
				new Api(callbackBind, mApp).login(bind_type, uuid,nick,avatar, phone, code);
			}
		});
		
		textUnbind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Treats the third-party session from the intent as the signed-in account: it
				// saves the token and user id, broadcasts the sign-in, then opens the main screen.
				mApp.setPreference("local.obsavo.token", token);
				mApp.setPreference("local.obsavo.USERID",user_id);
			    sendBroadcast("obsavo.city.USERSIGNIN");  //发送广播
				Intent intent = new Intent(mContext,MainActivity2.class);
				startActivity(intent);
				mActivity.finish();
			}
		});
		
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("账号乐活旅行");
		nick = getIntent().getStringExtra("nick");
		avatar = getIntent().getStringExtra("avatar");
		user_id = getIntent().getStringExtra("user_id");
		uuid = getIntent().getStringExtra("uuid");
		token = getIntent().getStringExtra("token");
		bind_type = getIntent().getIntExtra("bind_type", 0);
		flag_phone = getIntent().getIntExtra("flag_phone", 0);
		
		// Extras are read before this check, so flag_phone decides the layout before any click can
		// happen.
		if(flag_phone == 1){
			llayoutUnbind.setVisibility(View.GONE);
			showLoadingLayout("努力加载中...");
			mScrollView.setVisibility(View.GONE);
			new Api(callbackInfo, mApp).get_userInfo();
		}
		
		
		getLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the profile path, back commits the same token and user id as the unbind
				// link, but sends no sign-in broadcast.
				if(flag_phone == 1){
					mActivity.finish();
				}else{
					mApp.setPreference("local.obsavo.token", token);
					mApp.setPreference("local.obsavo.USERID",user_id);
					Intent intent = new Intent(mContext,MainActivity2.class);
					mActivity.startActivity(intent);
					mActivity.finish();	
				}
			}
		});
		
	}

	CallBack callbackInfo = new CallBack() {
		@Override
		public void onSuccess(String response) {
			Gson gs = new Gson();
			try {
				// If parsing fails, the nickname keeps its layout text, but the scroll view is
				// still shown and loading is dismissed below.
				userResponse = gs.fromJson(response, UserResponse.class);
				if (TextUtils.isEmpty(userResponse.avatar) && TextUtils.isEmpty(userResponse.qq_avatar)) {
					TextUtils.isEmpty(userResponse.wx_avatar);
				}
				// Fallback order is profile nick, then QQ, then WeChat; if all three are empty the
				// field is left unchanged. The bind button later sends this text as the nick.
				if (!userResponse.nick.equals("")) {
					textNick.setText(userResponse.nick);
				} else if (!userResponse.qq_nick.equals("")) {
					textNick.setText(userResponse.qq_nick);
				} else if (!userResponse.wx_nick.equals("")) {
					textNick.setText(userResponse.wx_nick);
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}
	};
	
	CallBack callbackBind = new CallBack() {
		@Override
		public void onSuccess(String response) {
			Gson gs = new Gson();
			try {
				// The reply's token replaces the stored one. The activity is finished below even
				// when parsing throws, so a bad reply closes the screen without opening the
				// password screen.
				userResponse = gs.fromJson(response, UserResponse.class);
				showMessage("手机号绑定成功！");
				mApp.setPreference("local.obsavo.token", userResponse.token);
				Intent intent = new Intent();
				intent.setClass(mActivity, UserSetPwdActivity.class);
				mActivity.startActivity(intent);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			mActivity.finish();
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			showMessage(errorMsg);
			dismissLoadingLayout();
		}
	};
	
	CallBack callbackForcode = new CallBack() {
		@Override
		public void onSuccess(String response) {
			Gson gs = new Gson();
			try {
				MsgType msgType = gs.fromJson(response, MsgType.class);
				if (msgType != null && msgType.message != null) {
					showMessage(msgType.message);
				}
				msgSent();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				textGetCode.setEnabled(true);
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			textGetCode.setEnabled(true);
			// An exact match on this server message shows the already-registered dialog instead of
			// a toast.
			if(errorMsg.equals("手机号码已被注册")){
				llayoutDialog2.setVisibility(View.VISIBLE);
				return;
			}
			showMessage(errorMsg);
		}
	};
	
	public void msgSent() {
		// This runs 60,000 ms with 1,000 ms ticks, and integer division gives whole seconds; for
		// example, 42,500 ms left shows "再次发送 (42)".
		new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				textGetCode.setText("再次发送 ("
						+ millisUntilFinished / 1000 + ")");
			}
			@Override
			public void onFinish() {
				textGetCode.setText("再次发送");
				textGetCode.setEnabled(true);
			}
		}.start();
	}
	
}
