/*
 * Lets the user bind a new 11-character phone number in two steps: a code request from
 * textGetcode, then a submit of password, number and code from btnSub. The code request reports to
 * callbackForcode, which starts a 60-second resend countdown on success, or, on the
 * already-registered message, shows llayoutDialog, whose buttons either dismiss it or repeat the
 * request with 1 instead of 2 as the second argument. The submit reports to callback_c, which
 * stores the number under the local phone preference and closes the screen. The shared phone field
 * carries the number between these steps.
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

public class UserChangePhoneActivity extends FLActivity {
	EditText editpwd, editPhone, editCode;
	TextView textGetcode;
	Button btnSub, btnCancel, btnSure;
	LinearLayout llayoutDialog;
	/**
	 * Last number read from editPhone. It is set on a code request and on submit, reused by
	 * btnSure, and saved on success.
	 */
	String phone;

	/**
	 * Handles the update_tel result. A server message is shown in place of the default text. A
	 * parse error only skips the message, so the number is still saved and the screen still
	 * closed. The saved value is the one btnSub read just before the call.
	 */
	CallBack callback_c = new CallBack() {

		@Override
		public void onSuccess(String json) {

			Gson gson = new Gson();
			try {
				MsgType mdata = gson.fromJson(json, MsgType.class);
				if (mdata != null && mdata.message != null) {
					showMessage(mdata.message);
				} else {
					showMessage("成功更换手机号！");
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			mApp.setPreference("local.obsavo.phone", phone);
			mActivity.finish();
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			showMessage(msg);
			finish();
			dismissLoadingLayout();
		}

	};
	/*
	 * callback for getting code
	 */
	CallBack callbackForcode = new CallBack() {

		// msgSent runs only when the JSON parses. On a parse error the countdown never starts, so
		// the catch re-enables textGetcode instead.
		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			MsgType msgType;
			try {
				msgType = gson.fromJson(json, MsgType.class);
				if (msgType != null && msgType.message != null) {
					showMessage(msgType.message);
				}
				msgSent();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				textGetcode.setEnabled(true);
			}
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			// Only this exact message opens the dialog. Every other failure goes to showMessage
			// and frees the link for another try.
			if (msg.equals("手机号码已被注册")) {
				// textGetcode stays disabled while the dialog shows. btnCancel hides the dialog
				// and re-enables it, and btnSure asks for a code again.
				llayoutDialog.setVisibility(View.VISIBLE);
			} else {
				showMessage(msg);
				textGetcode.setEnabled(true);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_user_change_phone);

		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		textGetcode = (TextView) findViewById(R.id.textGetcode);
		editpwd = (EditText) findViewById(R.id.editPwd);
		editPhone = (EditText) findViewById(R.id.editPhone);
		editCode = (EditText) findViewById(R.id.editCode);
		btnSub = (Button) findViewById(R.id.btnSub);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSure = (Button) findViewById(R.id.btnSure);
		llayoutDialog = (LinearLayout) findViewById(R.id.llayoutDialog);
	}

	@Override
	public void bindListener() {
		textGetcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is not trimmed, so "13800000000" passes while "138 0000 0000" (13
				// chars) fails the length check.
				phone = editPhone.getText().toString();
				if (phone.length() == 0) {
					showMessage("请输入新绑定的手机号码！");
					return;
				} else if (phone.length() != 11) {
					showMessage("请输入正确的手机号");
					return;
				}
				hideSoftInput(editPhone);
				new Api(callbackForcode, mApp).get_code(phone, 2);
				// Disabled to block repeat requests. It is re-enabled when the countdown ends, on a
				// failure other than the registered-number message, or when that dialog is cancelled.
				textGetcode.setEnabled(false);
			}
		});
		btnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = editpwd.getText().toString();
				phone = editPhone.getText().toString();
				String code = editCode.getText().toString();
				// Checks run in order password, number, code; the first empty or wrong field shows
				// its message and stops the submit.
				if (pwd.length() == 0) {
					showMessage("请填写登录密码！");
					return;
				} else if (phone.length() == 0) {
					showMessage("请填写新绑定的手机号！");
					return;
				} else if (phone.length() != 11) {
					showMessage("新绑定的手机号不正确！");
					return;
				} else if (code.length() == 0) {
					showMessage("请填写验证码！");
					return;
				}
				hideSoftInput(editpwd);

				// The loading layout stays up until callback_c dismisses it in either branch.
				showLoadingLayout("正在提交，请稍后...");
				new Api(callback_c, mApp).update_tel(phone, code, pwd);
			}
		});
		// The empty listener makes the overlay clickable, so taps on it are consumed rather than
		// passed to the views under it.
		llayoutDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				llayoutDialog.setVisibility(View.GONE);
				textGetcode.setEnabled(true);
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				llayoutDialog.setVisibility(View.GONE);

				// Reuses the last value stored in phone rather than reading editPhone again.
				new Api(callbackForcode, mApp).get_code(phone, 1);
				textGetcode.setEnabled(false);
			}
		});
	}

	@Override
	public void ensureUi() {
		this.setNavbarTitleText("更换手机");

	}

	/**
	 * Counts down 60 s in 1 s ticks. Integer division makes 59000 ms show as "(59)". onFinish
	 * restores the plain label and re-enables the link.
	 */
	public void msgSent() {
		new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				textGetcode.setText("再次发送 (" + millisUntilFinished / 1000 + ")");
			}

			public void onFinish() {
				textGetcode.setText("再次发送");
				textGetcode.setEnabled(true);
			}

		}.start();

	}

}
