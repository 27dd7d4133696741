/*
 * Screen that binds a phone number to an account, filled in from Intent extras. ensureUi picks one
 * of two starting states. When flag_phone is 1, it hides the nickname row and the content, shows a
 * loading view and requests user info, which is answered through userInfoCallBack. Otherwise it
 * shows the nickname it was given and loads the avatar from its URL. The three CallBack fields,
 * the click listeners and the wait thread all receive this activity and work through its public
 * fields and the two static getters.
 */
package com.obsavo.app.thirdlogin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;

import unnamed.UserBindCallBack;
import unnamed.InfoClickListener;
import unnamed.AvatarLoadCallBack;
import unnamed.NavBackClickListener;
import unnamed.BindWaitThread;
import unnamed.LoadUserInfoCallBack;
import unnamed.UnbindCallBack;
import unnamed.PhoneTextClickListener;
import unnamed.BindButtonClickListener;
import unnamed.UnbindButtonClickListener;
import unnamed.AvatarClickListener;
import unnamed.TipClickListener;
import unnamed.NextClickListener;

public class UserPhoneBindActivity extends FLActivity {

	private TextView nickText;
	public EditText phoneEdit;
	public EditText codeEdit;
	LinearLayout nickLayout;
	public RoundAngleImageView avatarImage;
	public String nick;
	public String avatarUrl;
	public String userId;
	public String uuid;
	public String token;
	public String phone;
	/**
	 * Starts at 0 and is overwritten from the bind_type extra in ensureUi, which also gives 0 when
	 * that extra is absent.
	 */
	public int bindType = 0;
	private TextView hintText;
	public UserResponse userResponse;
	/**
	 * Only the value 1 selects the loading path in ensureUi. The default 0, and any other value,
	 * show the nickname and avatar that were passed in.
	 */
	public int flagPhone;
	Button nextButton;
	Button unbindButton;
	Button bindButton;
	public ScrollView contentScroll;
	private TextView tipText;
	private TextView infoText;

	public LinearLayout bindLayout;
	public LinearLayout avatarLayout;

	int loadCount = 0;

	CallBack bindCallBack = new UserBindCallBack(this);
	public CallBack userInfoCallBack = new LoadUserInfoCallBack(this);
	public CallBack unbindCallBack = new UnbindCallBack(this);

	@Override
	public void onCreate(Bundle lSavedInstanceState) {
		super.onCreate(lSavedInstanceState);
		navSetContentView(R.layout.user_bind_layout);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	/**
	 * Static accessor that gives helper classes, which only hold a reference to the activity,
	 * access to the private nickname view. It returns null until linkUiVar has run.
	 */
	public static TextView getNickText(UserPhoneBindActivity userPhoneBindActivity) {

		return userPhoneBindActivity.nickText;
	}

	/**
	 * Same access for the private tipText view, which here is the view with id get_vcode_text.
	 */
	public static TextView getTipText(UserPhoneBindActivity userPhoneBindActivity) {

		return userPhoneBindActivity.tipText;
	}

	@Override
	public void linkUiVar() {

		contentScroll = (ScrollView) findViewById(R.id.content_scroll_view);
		nickText = (TextView) findViewById(R.id.user_nick_text);
		hintText = (TextView) findViewById(R.id.user_bind_hint_text);
		tipText = (TextView) findViewById(R.id.get_vcode_text);
		infoText = (TextView) findViewById(R.id.bind_info_text);

		bindLayout = (LinearLayout) findViewById(R.id.repsd_container_root);
		avatarLayout = (LinearLayout) findViewById(R.id.user_bind_info_layout);
		nickLayout = (LinearLayout) findViewById(R.id.nick_wrapper);

		nextButton = (Button) findViewById(R.id.code_submit_btn);
		unbindButton = (Button) findViewById(R.id.unbind_btn);
		bindButton = (Button) findViewById(R.id.user_bind_btn);

		phoneEdit = (EditText) findViewById(R.id.phone_edit_text);
		codeEdit = (EditText) findViewById(R.id.vcode_edit_text);

		avatarImage = (RoundAngleImageView) findViewById(R.id.user_center_avatar_image);
	}

	@Override
	public void bindListener() {

		tipText.setOnClickListener(new PhoneTextClickListener(this));
		unbindButton.setOnClickListener(new BindButtonClickListener(this));
		bindButton.setOnClickListener(new UnbindButtonClickListener(this));

		bindLayout.setOnClickListener(new AvatarClickListener(this));
		avatarLayout.setOnClickListener(new TipClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));

		infoText.setOnClickListener(new InfoClickListener(this));
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("账号乐活旅行");
		// getStringExtra returns null for an absent key, so nick, avatarUrl, userId, uuid and
		// token may each be null. The two int extras fall back to 0.
		nick = getIntent().getStringExtra("nick");
		avatarUrl = getIntent().getStringExtra("avatar");
		userId = getIntent().getStringExtra("user_id");
		uuid = getIntent().getStringExtra("uuid");
		token = getIntent().getStringExtra("token");
		bindType = getIntent().getIntExtra("bind_type", 0);
		flagPhone = getIntent().getIntExtra("flag_phone", 0);

		if (flagPhone == 1) {
			nickLayout.setVisibility(View.GONE);
			// The content stays hidden behind the loading view. Nothing in this class makes the
			// scroll view visible again.
			showLoadingLayout("努力加载中...");
			contentScroll.setVisibility(View.GONE);
			// The user info request reports to userInfoCallBack.
			Api api = new Api(userInfoCallBack, mApp);
			api.get_userInfo();
		} else {
			nickLayout.setVisibility(View.VISIBLE);
			nickText.setText(nick);
			// The screen density is read now and passed to the avatar callback together with the
			// activity, for use when the image arrives.
			float density = getMetricsDensity();
			AsyncImageUtils.loadUrlDrawable(mContext, avatarUrl,
					new AvatarLoadCallBack(this, density));
		}

		// Set after both branches, so the left navigation button gets the same listener whether or
		// not user info is loading.
		getLeft().setOnClickListener(new NavBackClickListener(this));

	}

	public void msgSent() {
		String tag = TAG;
		// Each call starts a separate thread, and nothing here stops an earlier one, so repeated
		// calls run side by side.
		final BindWaitThread bindWaitThread = new BindWaitThread(this);
		bindWaitThread.start();
	}

}
