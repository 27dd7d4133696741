/*
 * Resets a forgotten password using an SMS code. The code request checks the phone number and asks
 * the server through callbackForcode. Once a reply parses, a 60-second countdown runs and then
 * re-enables the request label. The reset button validates every field and sends phone, code and
 * new password through callback_reset, which shows the reply and closes the screen. btnsure hides
 * the llayoutDialog overlay.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class UserResetPwdActivity extends FLActivity{
	TextView textGetcode;
	EditText editPhone,editPwd,editPwdAgain,editCode;
	LinearLayout llayoutDialog;
	Button btnsure,btnResetpwd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_user_psw_reset);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}
	@Override
	public void linkUiVar() {
		textGetcode = (TextView) findViewById(R.id.textGetcode);
		editPhone = (EditText) findViewById(R.id.editPhone);
		editPwd = (EditText) findViewById(R.id.editPwd);
		editPwdAgain = (EditText) findViewById(R.id.editPwdAgain);
		editCode = (EditText) findViewById(R.id.editCode);
		llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);
		btnsure = (Button) findViewById(R.id.btnsure);
		btnResetpwd = (Button) findViewById(R.id.btnResetpwd);
	}
	@Override
	public void bindListener() {
		btnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutDialog.setVisibility(View.GONE);
			}
		});
		// This empty listener makes the overlay clickable, so it takes the touches instead of the
		// views beneath it.
		llayoutDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		textGetcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone=editPhone.getText().toString();
				if(phone.length()==0){
					showMessage("请输入手机号！");
					return;
				}
				// This counts characters, not digits, so any 11-character input passes.
				if(phone.length()!=11){
					showMessage("请输入正确的手机号");
					return;
				}
				hideSoftInput(editPhone);
				new Api(callbackForcode, mApp).get_code(phone, 1);
				// Disabled until onFailure, an unparsable reply or the countdown in msgSent re-enables
				// it, which prevents duplicate code requests.
				textGetcode.setEnabled(false);
			}
		});
		btnResetpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone =editPhone.getText().toString();
				String newPwd =editPwd.getText().toString();
				String newPwd2 =editPwdAgain.getText().toString();
				String code =editCode.getText().toString();
				// Checks stop at the first failure, in this order: phone, password present,
				// password length, match, code. Here the phone is only checked for being empty,
				// not for being 11 characters long.
				if(phone.length()==0){
					showMessage("请输入注册的手机号!");
					return;
				}	
				if(newPwd.length()==0){
					showMessage("请输入新密码");
					return;
				}
				if(newPwd.length()<6){
					showMessage("登录密码位数至少6位");
					return;
				}
				if(!newPwd.equals(newPwd2)){
					showMessage("两次输入的密码不一致，请重新输入！");
					return;
				}
				if(code.length()==0){
					showMessage("请输入验证码");
					return;
				}
				hideSoftInput(editPhone);
				((FLActivity)mActivity).showLoadingLayout("努力加载中...");
				new Api(callback_reset,mApp).forget_pwd(phone,code,newPwd);
			}
		});
	}
	@Override
	public void ensureUi() {
		setNavbarTitleText("忘记密码");
	}
	
	/**
	 * Any parsable reply starts the countdown, even one without a message. That keeps the label
	 * disabled for 60 seconds, while an unparsable reply or a failure re-enables it at once.
	 */
	CallBack callbackForcode = new CallBack() {
		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				MsgType msgType = gson.fromJson(json, MsgType.class);
				if(msgType!=null&&msgType.message!=null){
					showMessage(msgType.message);
				}
				msgSent();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				textGetcode.setEnabled(true);
			}
		}
		@Override
		public void onFailure(String errorCode) {
			super.onFailure(errorCode);
			showAlert(errorCode);
			textGetcode.setEnabled(true);
		};
	};
	CallBack callback_reset=new CallBack() {
		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			 try {
				 MsgType userResponse = gson.fromJson(json, MsgType.class);
				 if(userResponse!=null&&userResponse.message!=null){
					 showMessage(userResponse.message);
				 }else{
					 showMessage("重置密码成功");
				 }

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// The screen closes after any reply that reaches onSuccess, parsed or not. On failure
			// it stays open and shows the error.
			mActivity.finish();
			((FLActivity)mActivity).dismissLoadingLayout();
		}
		@Override
		public void onFailure(String errorCode) {
			super.onFailure(errorCode);
			showMessage(errorCode);
			((FLActivity)mActivity).dismissLoadingLayout();
		}
	};
	//重新发送验证码倒计时
	public void msgSent() {
		// Counts down 60000 ms in 1000 ms steps. Integer division truncates, so 42700 ms left
		// shows 42. Each call makes a new timer, but the label stays disabled while one runs.
		CountDownTimer intervalTime = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				textGetcode.setText("再次发送 (" + millisUntilFinished / 1000 + ")");
			}
			@Override
			public void onFinish() {
				textGetcode.setText("再次发送");
				textGetcode.setEnabled(true);
			}
		};
		intervalTime.start();
	}
	
}
