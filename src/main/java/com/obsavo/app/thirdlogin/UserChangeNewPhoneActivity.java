/*
 * Screen for entering a new phone number and a verification code. onCreate sets the layout, looks
 * up the views, attaches the click handlers and sets the title, in that order. The handlers and
 * the two CallBack fields receive this activity and use its public fields: the phone and code
 * inputs, the code-request text, the container layout and newPhone. Those fields are the state
 * this class shares with them. msgSent starts a countdown thread bound to the activity.
 */
package com.obsavo.app.thirdlogin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import unnamed.NewPhoneCodeCallBack;
import unnamed.NewPhoneBindCallBack;
import unnamed.GetCodeClickListener;
import unnamed.SubmitClickListener;
import unnamed.ContainerClickListener;
import unnamed.BackClickListener;
import unnamed.ConfirmClickListener;
import unnamed.CountdownThread;

public class UserChangeNewPhoneActivity extends FLActivity {

	public EditText phoneEdit;
	public LinearLayout containerLayout;
	public EditText codeEdit;
	public TextView getCodeText;
	Button submitButton;
	Button backButton;
	Button confirmButton;
	public String newPhone;
	/**
	 * Both callbacks are created during field initialisation, before onCreate runs, so every view
	 * field is still null when they receive the activity.
	 */
	public CallBack codeCallBack = new NewPhoneCodeCallBack(this);
	public CallBack bindCallBack = new NewPhoneBindCallBack(this);

	@Override
	public void onCreate(Bundle lSavedInstanceState) {
		super.onCreate(lSavedInstanceState);
		navSetContentView(R.layout.change_new_phone_layout);
		// Layout first, because findViewById only finds views in the inflated layout. bindListener
		// must come after linkUiVar, or setOnClickListener would be called on null fields.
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
		submitButton = (Button) findViewById(R.id.code_submit_btn);
		backButton = (Button) findViewById(R.id.repsd_container_back);
		confirmButton = (Button) findViewById(R.id.repd_container_confirm);
		containerLayout = (LinearLayout) findViewById(R.id.repsd_container_root);
	}

	@Override
	public void bindListener() {
		getCodeText.setOnClickListener(new GetCodeClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
		containerLayout.setOnClickListener(new ContainerClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}
	

	@Override
	public void ensureUi() {
		setNavbarTitleText("修改手机绑定");
	}

	public void msgSent() {
		String tag = TAG;
		// Each call creates and starts a new thread, so two calls in a row run two countdowns side
		// by side.
		final CountdownThread countdownThread = new CountdownThread(this);
		countdownThread.start();
	}
	


}
