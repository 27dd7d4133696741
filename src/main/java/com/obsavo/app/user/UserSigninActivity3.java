/*
 * Runs a sign-in screen that logs a user in either with a phone number and a texted code, or
 * through QQ or Wechat authorization. onCreate finds the views, binds the listeners, and then
 * fills in the saved phone number. The send button calls the code API. On success, callback2
 * starts a thread that feeds a 60-second countdown into mHandler. The sign-in button posts the
 * phone and code, and callback3 stores the returned token, phone and id before closing.
 * Third-party buttons run authorize; the platform listener relays results through UIHandler to
 * handleCallback, which calls the login API answered by callbackLogin.
 */
package com.obsavo.app.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.UserInfo;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.mob.tools.utils.UIHandler;
import com.mslibs.api.CallBack;

import java.util.HashMap;

public class UserSigninActivity3 extends FLActivity {
	
	private ImageButton btn_back;
	private TextView tv_send;
	private EditText et_count, et_pwd;
	private TextView tv_sign_in;
	
	private TextView tv_agreement;
	
	private ImageButton btn_qq, btn_wechat;
	
    /**
     * Filled in the MSG_LOGIN branch from the platform's stored profile and type; the login API
     * call itself passes the same values directly.
     */
    UserInfo userInfo = new UserInfo();
    
	/**
	 * Holds the running countdown so onDestroy can interrupt it; each successful send replaces the
	 * reference with a new thread.
	 */
	private Thread countThread;
    
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Message codes read by mHandler for the countdown: codeCount carries the remaining seconds,
	 * and finishCount ends the countdown. The MSG_ codes above go to handleCallback instead.
	 */
	private static final int codeCount = 100;
	private static final int finishCount = 200;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				 
		setContentView(R.layout.activity_user_signin2);
		linkUiVar();
		bindListener();
		ensureUi();
	}
	
	@Override
	public void ensureUi() {
		// With no saved phone the field stays empty; the phone is saved only by a successful code
		// sign-in in callback3.
		if (mApp.getPreference("local.obsavo.phone") != null ) {
			et_count.setText(mApp.getPreference("local.obsavo.phone"));
		}
	}	
	
	@Override
	protected void onDestroy() {
		// Interrupting wakes the countdown from its sleep so its loop returns. Clearing the
		// handler's queue drops ticks already posted, so none reach the views after destroy.
		if (countThread != null) {
			countThread.interrupt();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void linkUiVar() {
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		tv_send = (TextView)findViewById(R.id.tv_send);
		et_count = (EditText)findViewById(R.id.et_count);
		et_pwd = (EditText)findViewById(R.id.et_pwd);
		tv_sign_in = (TextView)findViewById(R.id.tv_sign_in);
		btn_qq = (ImageButton)findViewById(R.id.btn_qq);
		btn_wechat = (ImageButton)findViewById(R.id.btn_wechat);
		tv_agreement = (TextView)findViewById(R.id.tv_agreement);
		
        TextView tv = (TextView)findViewById(R.id.tv_test);
        
	}
	
	@Override
	public void bindListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		tv_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				hideSoftInput(et_count);
				// Disabled before the request so repeated taps do not resend. It is re-enabled
				// here on empty input, or by callback2 on failure. On success it stays off until
				// the countdown's finishCount message.
				tv_send.setClickable(false);
            	if (TextUtils.isEmpty(et_count.getText().toString().trim())) {
					tv_send.setClickable(true);
					showMessage("电话号码不可以为空");
				} else {						
					new Api(callback2, mApp).send_code_new(et_count.getText().toString().trim());	
				}
			}
		});
		
		tv_sign_in.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				hideSoftInput(et_count);
				hideSoftInput(et_pwd);
            	// Both fields are trimmed, so input made only of spaces counts as empty and no
            	// request is made.
            	if (!TextUtils.isEmpty(et_count.getText().toString().trim()) && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
            		new Api(callback3, mApp).user_signin_new(et_count.getText().toString().trim(), et_pwd.getText().toString().trim()); 
				} else {
					showMessage("电话号码和验证码不可以为空");
				}
			}
		});
		
		
		btn_qq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (Validate.isAvilible(mContext, "com.tencent.mobileqq")) {
					// The timer hides the loading layout after two seconds whatever authorization
					// does; handleCallback may hide it earlier.
					showLoadingLayout("加载中...");
					new Handler().postDelayed(new Runnable(){                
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
		
		btn_wechat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				if (Validate.isAvilible(mContext, "com.tencent.mm")) {
					showLoadingLayout("加载中...");
					new Handler().postDelayed(new Runnable(){                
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
		
		tv_agreement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});		
	}

    /**
     * Receives the server's answer to the QQ or Wechat login and stores the token and user_id. If
     * parsing throws, it shows an error and returns, so the screen stays open; only a successful
     * parse finishes it.
     */
    CallBack callbackLogin = new CallBack() {
    	public void onSuccess(String useString) {
    		Gson mGson = new Gson();
    		try {   			
    			UserResponse mCtResponse = mGson.fromJson(useString, UserResponse.class);
    			showMessage("授权成功");
    			
    			mApp.setPreference("local.obsavo.token", mCtResponse.token);
    			mApp.setPreference("local.obsavo.USERID", mCtResponse.user_id);
    			    			
    		} catch (Exception e) {
				e.printStackTrace();
				showMessage("获取信息失败，请重新登录");
				return;
			}
    		mActivity.finish();
    	}

    	public void onFailure(String message) {
    		super.onFailure(message);
    		showMessage(message);
    	}		
	};
	
    CallBack callback2 = new CallBack() {
    	public void onSuccess(String useString) {
    		Gson mGson = new Gson();
    		try {
    			// count down 60 seconds before the code can be sent again
    			countThread = new Thread(new Runnable(){  
    	  			@Override  
    	  			public void run() {  
    	  				// Each pass sleeps before posting, so one second after start the button
    	  				// shows 60 and after sixty seconds it shows 1. The finish message follows
    	  				// at once, and 0 is never shown.
    	  				int countTime = 60;  
    	  				while (countTime > 0) {  
    	  					try {  
    	  						Thread.currentThread().sleep(1000);  
    	  						Message msg = mHandler.obtainMessage();  
    	  						msg.what = codeCount;  
    	  						msg.obj = countTime;  
    	  						mHandler.sendMessage(msg);  
    	  						countTime--;  
    	  						if (countTime == 0) {  
    	  							Message msg_finish = mHandler.obtainMessage();  
    	  							msg_finish.what = finishCount;  
    	  							mHandler.sendMessage(msg_finish);  
    	  						}  
    	  					} catch (InterruptedException e) {  
    	  						// An interrupt from onDestroy lands here during the sleep and ends
    	  						// the thread without posting finishCount.
    	  						return;  
    	  					}  
    	  				}  
    	  			}  
    	  		});
    			countThread.start();
    		} catch (Exception e) {
    			e.printStackTrace();
			}
    	}

    	public void onFailure(String message) {
    		super.onFailure(message);
    		tv_send.setClickable(true);
    		showMessage(message);
    	}		
	};
	
    /**
     * Handles the phone-and-code sign-in. The id field goes under the same USERID key that
     * callbackLogin fills from user_id. A parse failure shows a message and keeps the screen open.
     */
    CallBack callback3 = new CallBack() {
    	public void onSuccess(String useString) {
    		Gson mGson = new Gson();
    		try {
    			UserResponse mCtResponse = mGson.fromJson(useString, UserResponse.class);
    			mApp.setPreference("local.obsavo.token", mCtResponse.token);
    			mApp.setPreference("local.obsavo.phone",  mCtResponse.tel);
    			mApp.setPreference("local.obsavo.USERID", mCtResponse.id);
    			// The broadcast goes out before finish, so it is sent even though the activity
    			// then closes.
    			sendBroadcast("obsavo.city.USERSIGNIN");
    			finish();
    		} catch (Exception e) {
    			e.printStackTrace();
    			showMessage("登录失败，请重试");
			}
    	}

    	public void onFailure(String message) {
    		super.onFailure(message);
    		showMessage(message);
    	}		
	};
	

    /**
     * Created while the activity is built, so it runs on the main thread, where the countdown
     * thread's messages can safely change tv_send.
     */
    Handler mHandler = new Handler() {  
		
        @Override  
 
        public void handleMessage(Message msg) {  
 
            switch (msg.what) {  
			case codeCount:  
				int count = (Integer) msg.obj;  
				tv_send.setText("重发(" + count + ")");  
				// Grey while counting, white again when finishCount restores the send label and
				// clickability.
				tv_send.setTextColor(Color.parseColor("#666666"));
				tv_send.setClickable(false);
				break;  
			case finishCount:  
				tv_send.setText("发送验证码");  
				tv_send.setTextColor(Color.parseColor("#ffffff"));
				tv_send.setClickable(true);
				break;  
 
			default:  
				break;  
            }  
        }  
		
    };
    
    
	/**
	 * onComplete queues MSG_AUTH_COMPLETE and then MSG_LOGIN to the UI thread, so the loading
	 * layout is hidden before the login request starts.
	 */
	PlatformActionListener platformListener = new PlatformActionListener() {
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, handleCallback);
			
			login(plat, res);
		}

		// Only errors for ACTION_USER_INFOR show a message; errors for other actions are just
		// printed.
		public void onError(Platform palt, int action, Throwable t) {
			if (action == Platform.ACTION_USER_INFOR) {
				UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, handleCallback);
			}
			t.printStackTrace();
		}

		public void onCancel(Platform palt, int action) {
			if (action == Platform.ACTION_USER_INFOR) {
				UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, handleCallback);
			}
		}
	};	


	/**
	 * Runs on the UI thread for messages sent through UIHandler and always returns false.
	 */
	Handler.Callback handleCallback = new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_USERID_FOUND: {
					dismissLoadingLayout();
					Toast.makeText(mContext, R.string.userid_found, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_LOGIN: {
					dismissLoadingLayout();
					
					Platform platform = (Platform)msg.obj;
					userInfo.setUserIcon(platform.getDb().getUserIcon());
					userInfo.setUserName(platform.getDb().getUserName());
					userInfo.setOpenId(platform.getDb().getUserId());
			
					// A platform named anything other than QQ or Wechat leaves the type unchanged
					// and makes no login call below.
					if (platform.getName().equals("QQ")) {
						userInfo.setType("QQ");
					} else if (platform.getName().equals("Wechat")) {
						userInfo.setType("Wechat");
					}
					
					// The login API gets type 1 for QQ and 2 for Wechat, plus the platform user
					// id, name and icon. An empty user id shows an error instead of calling the
					// API.
					if (platform.getName().equals("QQ")) {
			
						if (!TextUtils.isEmpty(platform.getDb().getUserId())) {
							new Api(callbackLogin, mApp).login(1, platform.getDb().getUserId(), platform.getDb().getUserName(), platform.getDb().getUserIcon());	
						}else {
							showMessage("获取信息失败，请重新登录");
						}
					} else if (platform.getName().equals("Wechat")) {
						if (!TextUtils.isEmpty(platform.getDb().getUserId())) {
							new Api(callbackLogin, mApp).login(2, platform.getDb().getUserId(), platform.getDb().getUserName(), platform.getDb().getUserIcon());	
						}else {
							showMessage("获取信息失败，请重新登录");
						}						
					}
				}
				break;
				case MSG_AUTH_CANCEL: {
					dismissLoadingLayout();
					Toast.makeText(mContext, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_AUTH_ERROR: {
					dismissLoadingLayout();
					Toast.makeText(mContext, R.string.auth_error, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_AUTH_COMPLETE: {
					dismissLoadingLayout();
				}
				break;
			}
			return false;
		}
	};

	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		// An existing authorization is cleared first so the user authorizes again. If a user id
		// still remains after removal, only MSG_USERID_FOUND is shown and no new authorization
		// starts.
		if (plat.isAuthValid()) {

			plat.getDb().removeAccount();
			plat.removeAccount(true);

			if (!TextUtils.isEmpty(plat.getDb().getUserId())) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, handleCallback);
				return;
			}
		}
		
		// The listener is set before authorize so that the complete, error and cancel results
		// reach platformListener.
		plat.setPlatformActionListener(platformListener);
		plat.SSOSetting(false);
		plat.authorize();
	}
	
	// hand the authorized platform to the UI thread to log in with its user info
	private void login(Platform plat, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, handleCallback);
	}	
	
	/**
	 * Back finishes the activity and consumes the key; any other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mActivity.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
