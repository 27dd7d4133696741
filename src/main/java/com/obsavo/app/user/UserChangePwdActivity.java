/*
 * Changes the login password. btnSub validates the old, new and confirm fields, shows a loading
 * layout and calls update_pwd, and callback reports the result. On success the screen closes. On
 * failure it stays open with the fields intact, so the user can correct them and retry.
 */
package com.obsavo.app.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class UserChangePwdActivity extends FLActivity {
	EditText editOld, editPwd, editPwdAgain;
	Button btnSub;
	private SharedPreferences sp;
	/**
	 * finish follows the try block, so a JSON parse failure still closes the screen after a
	 * successful call.
	 */
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String json) {

			Gson gson = new Gson();
			try {
				MsgType mdata = gson.fromJson(json, MsgType.class);
				if (mdata != null && mdata.message != null) {
					showMessage(mdata.message);
				} else {
					showMessage("修改密码成功");
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			mActivity.finish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			showMessage(msg);
			((FLActivity) mActivity).dismissLoadingLayout();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_user_psw_change);
		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		btnSub = (Button) findViewById(R.id.btnSub);
		editPwd = (EditText) findViewById(R.id.editPwd);
		editPwdAgain = (EditText) findViewById(R.id.editPwdAgain);
		editOld = (EditText) findViewById(R.id.editOld);
	}

	@Override
	public void bindListener() {
		btnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String pwd = editPwd.getText().toString();
				final String pwdOk = editPwdAgain.getText().toString();
				final String oldPwd = editOld.getText().toString();
				// Checks stop at the first failure. For example, old "abc123" and new "abc12"
				// fails the 6-character minimum before the confirm field is looked at. A new
				// password equal to the old one is rejected last.
				if (oldPwd.length() == 0) {
					showMessage("旧密码不能为空");
					return;
				} else if (pwd.length() == 0) {
					showMessage("新密码不能为空");
					return;
				} else if (pwd.length() < 6) {
					showMessage("登录密码位数至少6位");
					return;
				} else if (pwdOk.length() == 0) {
					showMessage("确认密码不能为空");
					return;
				} else if (!pwdOk.equals(pwd)) {
					showMessage("两次密码输入不一样！请重新输入");
					return;
				} else if(pwd.equals(oldPwd)){
					showMessage("新密码与旧密码一致！请重新输入");	
					return;
				}
				hideSoftInput(editOld);
				((FLActivity) mActivity).showLoadingLayout("努力加载中...");

				// Both the new password and its confirmation are sent, even though they were
				// checked equal above.
				new Api(callback, mApp).update_pwd(oldPwd, pwd, pwdOk);
			}
		});
	}

	@Override
	public void ensureUi() {
		this.setNavbarTitleText("修改密码");
	}
}
