/*
 * Screen that confirms the phone number currently on the account with a code before moving on.
 * ensureUi stores the phone extra in the public phone field. That field, the two edit fields and
 * the code-request text are shared with the listeners and the two callbacks that receive this
 * activity. msgSent starts a wait thread for it.
 */
package com.obsavo.app.thirdlogin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import unnamed.VerifyCodeCallBack;
import unnamed.VerifySubmitCallBack;
import unnamed.VerifyGetCodeClickListener;
import unnamed.VerifyNextClickListener;
import unnamed.VerifyWaitThread;

public class UserVerifyCurrentPhoneActivity extends FLActivity {

	public EditText phoneEdit;
	public EditText codeEdit;
	public TextView getCodeText;
	Button nextButton;
	/**
	 * Both callbacks are built at field initialisation, before any view is looked up, and get the
	 * activity itself rather than individual views.
	 */
	public CallBack codeCallBack = new VerifyCodeCallBack(this);
	public CallBack verifyCallBack = new VerifySubmitCallBack(this);
	public String phone;

	@Override
	public void onCreate(Bundle lSavedInstanceState) {
		super.onCreate(lSavedInstanceState);
		navSetContentView(R.layout.verify_current_phone_layout);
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
		phoneEdit = (EditText) findViewById(R.id.phone_edit_text);
		codeEdit = (EditText) findViewById(R.id.vcode_edit_text);
		getCodeText = (TextView) findViewById(R.id.get_vcode_text);
		nextButton = (Button) findViewById(R.id.code_submit_btn);
	}

	@Override
	public void bindListener() {
		getCodeText.setOnClickListener(new VerifyGetCodeClickListener(this));
		nextButton.setOnClickListener(new VerifyNextClickListener(this));
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("验证当前手机");
		// phone is null when the Intent has no phone extra. This class only stores it and never
		// copies it into phoneEdit.
		phone = getIntent().getStringExtra("phone");
	}

	public void msgSent() {
		String tag = TAG;
		// Each call starts another thread, and nothing here ends an earlier one.
		final VerifyWaitThread verifyWaitThread = new VerifyWaitThread(this);
		verifyWaitThread.start();
	}

}
