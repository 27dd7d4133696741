/*
 * Collects a feedback report: a category from four radio buttons, free text, contact text and an
 * optional uploaded image. A broadcast with the image-URL action starts an upload. Its result, in
 * avatarcallback, fills msgType and shows the image in imageAdd, and submitting then sends
 * msgType.photo if present. The receiver is registered in onCreate and unregistered in onDestroy,
 * so those two calls must stay paired. The submitted text is prefixed with the device model and
 * system version, and the screen closes on success.
 */
package com.obsavo.app.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.SystemUtil;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

/**
 * 用户反馈
 */
public class UserFeedBackActivity extends FLActivity {

	/**
	 * Kept as a field so onDestroy can unregister the same instance that initBro registered.
	 */
	BroadcastReceiver addBroadcastReceiver;
	private RadioButton rb_1, rb_2, rb_3, rb_4;
	private TextView tv_submit;
	private EditText et_content, et_contract;
	private ImageView imageAdd;
	/**
	 * Category sent with the report, 1 to 4, set by whichever radio is checked. It starts at 1 to
	 * match rb_1 being checked in linkUiVar.
	 */
	private int type = 1;

	CallBack imageDialogCallback = new CallBack() {

		@Override
		public void onSuccess(String json) {
		}
	};

	/**
	 * Result of the last image upload. It is null until one succeeds, and a later upload replaces
	 * it.
	 */
	MsgType msgType;
	CallBack avatarcallback = new CallBack() {

		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				// msgType is assigned before the image is set, so if setImage throws, the caught
				// exception still leaves the parsed result in place for submit.
				msgType = gson.fromJson(json, MsgType.class);
				if (msgType != null) {
					ImageLoaderUtil.setImage(imageAdd, msgType.url,
							R.drawable.default_bg120x120);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			dismissProgress();
			showMessage(msg);
		}
	};

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String json) {
			showMessage(json);

			finish();
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			dismissProgress();
			showMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_userfeedback);
		linkUiVar();
		bindListener();
		ensureUi();
		initBro();
	}

	@Override
	public void ensureUi() {
		this.setNavbarTitleText("用户反馈");
	}

	private void initBro() {
		addBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Address-select broadcasts are received but ignored. Only the image-URL action
				// starts an upload, using the path in the url extra.
				if (!intent.getAction().equals(
						"obsavo.city.ADDRESS_SELECT")) {
					if (intent.getAction().equals(
							"obsavo.user.city.IMAGEURL")) {
						String paths = intent.getStringExtra("url");
						new Api(avatarcallback, mApp).upload(paths);

					}

				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.ADDRESS_SELECT");
		filter.addAction("obsavo.user.city.IMAGEURL");
		// From API level 33 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it. Older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(addBroadcastReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(addBroadcastReceiver, filter);
		}
	}

	@Override
	public void linkUiVar() {
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);
		rb_3 = (RadioButton) findViewById(R.id.rb_3);
		rb_4 = (RadioButton) findViewById(R.id.rb_4);
		imageAdd = (ImageView) findViewById(R.id.imageAdd);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		et_content = (EditText) findViewById(R.id.et_content);
		et_contract = (EditText) findViewById(R.id.et_contract);
		// This runs before bindListener attaches the listeners, so no callback fires and type
		// keeps its initial 1.
		rb_1.setChecked(true);
	}

	@Override
	public void bindListener() {
		rb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					type = 1;
				}

			}
		});
		rb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					type = 2;
				}

			}
		});
		rb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					type = 3;
				}

			}
		});
		rb_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					type = 4;
				}
			}
		});
		// 点击添加图片
		imageAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGallery();
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only content count as empty, which takes the else
				// branch.
				String content = et_content.getText().toString().trim();
				String contract = et_contract.getText().toString().trim();
				if (content.length() > 0) {
					// With model "X" and version "13", the text becomes "(手机型号:X#系统版本号:13)"
					// followed by the content.
					content = "(手机型号:" + SystemUtil.getSystemModel()
							+ "#" + "系统版本号:" + SystemUtil.getSystemVersion()
							+ ")" + content;
					// no image uploaded yet: send without photo
					new Api(callback, mApp).feedback(content,
							msgType != null ? msgType.photo : null,
							type, contract);
				} else {
					showMessage("请写下您所遇到的问题以及建议");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the receiver would outlive the activity that registered it.
		unregisterReceiver(addBroadcastReceiver);
	}

	public void showGallery() {
	}
}
