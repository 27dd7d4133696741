/*
 * Screen for setting a password, typed into a new-password field and a confirm field, with a skip
 * action in the navigation bar. The submit listener, the skip listener and setPwdCallBack all
 * receive this activity and read its public edit fields. The same layout-then-views-then-listeners
 * order as the sibling screens applies, because bindListener needs the button that linkUiVar
 * finds.
 */
package com.obsavo.app.thirdlogin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.obsavo.app.R;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import unnamed.SetPwdCallBack;
import unnamed.SetPwdSubmitClickListener;
import unnamed.SkipClickListener;

public class UserSetPwdActivity extends FLActivity {

	public EditText confirmPwdEdit;
	public EditText newPwdEdit;
	Button submitButton;
	public CallBack setPwdCallBack = new SetPwdCallBack(this);

	@Override
	public void onCreate(Bundle lSavedInstanceState) {
		super.onCreate(lSavedInstanceState);
		navSetContentView(R.layout.user_set_pwd_layout);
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
		newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit_text);
		confirmPwdEdit = (EditText) findViewById(R.id.confirm_pwd_edit_text);
		submitButton = (Button) findViewById(R.id.profile_edit_submit_btn);
	}

	@Override
	public void bindListener() {
		submitButton.setOnClickListener(new SetPwdSubmitClickListener(this));
	}


	@Override
	public void ensureUi() {
		setNavbarTitleText("设置密码");
		// The right navigation button is hidden by default in this screen family. Here it is made
		// visible, relabelled and given SkipClickListener.
		hideRight(false);
		getRight().setText("跳过");
		getRight().setOnClickListener(new SkipClickListener(this));
	}
}
