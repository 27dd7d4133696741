/*
 * Takes a new login password after phone binding and posts it to the API. On success it clears the
 * stored session and opens the sign-in screen. The "跳过" nav button opens the main screen instead.
 * onCreate runs linkUiVar, bindListener and ensureUi in that order, so the views exist before
 * listeners attach.
 */
package com.obsavo.app.user.thirdlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.MainActivity2;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class UserSetPwdActivity extends FLActivity {
	EditText editPwd,editRPwd;
	Button btnSub;
	String token, user_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_set_pwd);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}
	
	@Override
	public void linkUiVar() {
		editPwd = (EditText)findViewById(R.id.editPwd);
		editRPwd = (EditText)findViewById(R.id.editRPwd);
		btnSub = (Button)findViewById(R.id.btnSub);
	}
	
	@Override
	public void bindListener() {
		btnSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pwd = editPwd.getText().toString();
				String repwd = editRPwd.getText().toString();
				// Checks run in this order and stop at the first failure: empty password, fewer
				// than 6 characters, empty confirmation, then mismatch. For example, "abc12" stops
				// at the length check.
				if (pwd.length() == 0) {
					showMessage("请输入登录密码");
					return;
				}
				if(pwd.length()<6) {
					showMessage("登录密码至少6位");
					return;
				}
				if (repwd.length() == 0) {
					showMessage("请输入确认密码");
					return;
				}
				if (!pwd.equals(repwd)) {
					showMessage("两次输入的密码不一致，请重新输入！");
					return;
				}
				hideSoftInput(editPwd);
				showLoadingLayout("努力加载中...");
				// Both fields are sent; callbackSetPwd handles the reply and dismisses the loading
				// layout.
				new Api(callbackSetPwd,mApp).settingPwd(pwd, repwd);				
			}
		});
	}
	
	CallBack callbackSetPwd = new CallBack() {
		@Override
		public void onSuccess(String response) {
			Gson gs = new Gson();
			try {
				MsgType msgType = gs.fromJson(response, MsgType.class);
				// If the server sends a message it is shown; otherwise a default success text is
				// shown.
				if (msgType != null && msgType.message != null) {
					showMessage(msgType.message);
				} else {
					showMessage("设置登录密码成功");
				}
				// Token and user id are overwritten with empty strings before the sign-in screen
				// opens, so the next screen starts without the stored session.
				mApp.setPreference("local.obsavo.token", "");
				mApp.setPreference("local.obsavo.USERID", "");
				Intent intent = new Intent();  
				intent.setClass(mActivity, UserSigninActivity2.class);
				mActivity.startActivity(intent);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Runs even when parsing failed, so this screen closes either way.
			finish();
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			showMessage(errorMsg);
			dismissLoadingLayout();
		}
	};
	
	@Override
	public void ensureUi() {
		setNavbarTitleText("设置密码");
		hideRight(false);
		getRight().setText("跳过");
		// Skipping opens the main screen without finishing this activity or changing any stored
		// preference.
		getRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
				intent.setClass(mActivity, MainActivity2.class);
				mActivity.startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
