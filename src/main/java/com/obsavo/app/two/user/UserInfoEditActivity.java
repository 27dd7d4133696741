/*
 * Lets the user edit nickname, sign, intro, sex and avatar. ensureUi hides the form and requests
 * the profile; callback fills the fields, picks an avatar and shows the form. Both btnSub and the
 * navbar Save button check the nickname and send update_info with the current sex; callback2 then
 * broadcasts obsavo.user.info.update and closes the screen. Tapping the avatar opens an image
 * dialog whose result is shown at once and uploaded apart from the form through avatarcallback.
 */
package com.obsavo.app.two.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;

/**
 * @描述 : 账号信息修改
 */
public class UserInfoEditActivity extends FLActivity {

	Button btnSub,btnboy,btngirl;
	RoundAngleImageView ImageView_user;
	ScrollView mScrollView;
	EditText edit_name,editContent,editDesc;
	/**
	 * Sex code sent with update_info: "1" for btnboy, "2" for btngirl. It stays "1" until the
	 * profile loads or a button is tapped.
	 */
	String sex="1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_user_info_edit);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}
	
	@Override
	public void linkUiVar() {
		btnSub = (Button)findViewById(R.id.btnSub);
		ImageView_user=(RoundAngleImageView) findViewById(R.id.ImageView_user);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		edit_name = (EditText) findViewById(R.id.edit_name);
		editContent = (EditText) findViewById(R.id.editContent);
		editDesc = (EditText) findViewById(R.id.editDesc);
		btnboy = (Button) findViewById(R.id.btnboy);
		btngirl = (Button) findViewById(R.id.btngirl);
	}

	/**
	 * Set only by callback, from the parsed profile.
	 */
	UserResponse userResponse;
	@Override
	public void bindListener() {
		ImageView_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuildImageDialog(mContext, imageDialogCallback, 1);
			}
		});
		// Same check and request as the navbar Save button set in ensureUi, so both paths submit
		// identical data.
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname=edit_name.getText().toString();
				String sign=editContent.getText().toString();
				String intro=editDesc.getText().toString();
				// Only the nickname is required. Sign and intro may be sent empty.
				if(nickname.length()==0){
					showMessage("请填写账户昵称！");
					return;
				}
				//保存数据
				hideSoftInput(editContent);
				showLoadingLayout("正在提交，请稍后...");
				new Api(callback2, mApp).update_info(nickname, sign, intro, sex);
			}
		});
		btnboy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the button that is already selected does nothing, so exactly one button
				// stays selected and sex matches it.
				if(!btnboy.isSelected()){
					btnboy.setSelected(true);
					btngirl.setSelected(false);
					sex="1";
				}
			}
		});
		btngirl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btngirl.isSelected()){
					btngirl.setSelected(true);
					btnboy.setSelected(false);
					sex="2";
				}
			}
		});
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("账号信息修改");
		showLoadingLayout("努力加载中...");
		// The form stays hidden until callback succeeds; onFailure of that request only dismisses
		// the loading layout.
		mScrollView.setVisibility(View.GONE);
		new Api(callback, mApp).get_userInfo();
		hideRight(false);
		getRight().setText("保存");
		// Repeats btnSub's click handler, so either control saves the form.
		getRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname=edit_name.getText().toString();
				String sign=editContent.getText().toString();
				String intro=editDesc.getText().toString();
				if(nickname.length()==0){
					showMessage("请填写账户昵称！");
					return;
				}
				//保存数据
				hideSoftInput(editContent);
				showLoadingLayout("正在提交，请稍后...");
				new Api(callback2, mApp).update_info(nickname, sign, intro, sex);
			}
		});
	}
	
	//-------------------数据接口----------------
	//信息提交返回
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson =new Gson();
			try {
				MsgType reply = gson.fromJson(data, MsgType.class);
				// Shows the server's message when there is one, otherwise the default success
				// text; in both cases the broadcast is sent and the screen closes.
				if(reply!=null&&reply.message!=null) showMessage(reply.message);
				else showMessage("修改信息成功");
				//更新信息
				Intent intent = new Intent();
				// Sends obsavo.user.info.update before finishing. The avatar upload sends the same
				// action.
				intent.setAction("obsavo.user.info.update");
				sendBroadcast(intent);
				dismissLoadingLayout();
				// If the reply isn't valid JSON, the exception skips the broadcast, the dismissal
				// and finish, so the loading layout stays up.
				finish();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			showMessage(errorMsg);
			dismissLoadingLayout();
		}
	};

	//获取信息返回
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson =new Gson();
			try {
				userResponse = gson.fromJson(data, UserResponse.class);
				if(userResponse!=null){
					//赋值
			        if(!userResponse.nick.equals("")){
						edit_name.setText(userResponse.nick);
					}else if(!userResponse.qq_nick.equals("")){
						edit_name.setText(userResponse.qq_nick);
					}else if(!userResponse.wx_nick.equals("")){
						edit_name.setText(userResponse.wx_nick);
					}
					editContent.setText(userResponse.sign);
					editDesc.setText(userResponse.intro);
					// Any value other than "1", such as "0" or "", selects btngirl and sets sex to
					// "2".
					if(userResponse.sex.equals("1")){
						btnboy.setSelected(true);
						btngirl.setSelected(false);
						sex="1";
					}else{
						btnboy.setSelected(false);
						btngirl.setSelected(true);
						sex="2";
					}
					// Avatar fallback: own avatar first, then QQ, then WeChat; only the first
					// non-empty URL is loaded.
					if(!TextUtils.isEmpty(userResponse.avatar)){
						final float mDensity = getMetricsDensity();
						AsyncImageUtils.loadUrlDrawable(mContext,userResponse.avatar, new FutureCallback<Bitmap>() {
							@Override
							public void onCompleted(Exception e, Bitmap bitmap) {
								if (bitmap != null) {
									// The radius scales with getMetricsDensity(): at 2.0 the own
									// avatar gets 30 × 2.0 = 60, while the QQ and WeChat branches
									// use 35 × 2.0 = 70. A null bitmap leaves the image unchanged.
									ImageView_user.setxRadius(30 * mDensity);
									ImageView_user.setyRadius(30 * mDensity);
									ImageView_user.setImageBitmap(bitmap);
								}
							}
						});
					}else if(!TextUtils.isEmpty(userResponse.qq_avatar)){
						final float mDensity = ((FLActivity)mActivity).getMetricsDensity();
						AsyncImageUtils.loadUrlDrawable(mContext,userResponse.qq_avatar, new FutureCallback<Bitmap>() {
							@Override
							public void onCompleted(Exception e, Bitmap bitmap) {
								if (bitmap != null) {
									ImageView_user.setxRadius(35 * mDensity);
									ImageView_user.setyRadius(35 * mDensity);
									ImageView_user.setImageBitmap(bitmap);
								}
							}
						});
					}else if(!TextUtils.isEmpty(userResponse.wx_avatar)){
						final float mDensity = ((FLActivity)mActivity).getMetricsDensity();
						AsyncImageUtils.loadUrlDrawable(mContext,userResponse.wx_avatar, new FutureCallback<Bitmap>() {
							@Override
							public void onCompleted(Exception e, Bitmap bitmap) {
								if (bitmap != null) {
									ImageView_user.setxRadius(35 * mDensity);
									ImageView_user.setyRadius(35 * mDensity);
									ImageView_user.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Runs after a good parse or a JsonSyntaxException, so the form appears even if the
			// fields stayed empty.
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}
		
		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			dismissLoadingLayout();
		}
	};
	
	//图片选择返回得到的图片
	CallBack imageDialogCallback=new CallBack() {
		@Override
		public void onSuccess(String imgUrl) {
			// The picked bitmap comes through the callback's extra, and imgUrl is the value passed
			// to updateAvatar.
			Bitmap bitmap = (Bitmap) this.getExtra();
			final float mDensity = getMetricsDensity();
			ImageView_user.setxRadius(30 * mDensity);
			ImageView_user.setyRadius(30 * mDensity);
			ImageView_user.setImageBitmap(bitmap);
			// 上传头像
			new Api(avatarcallback,mApp).updateAvatar(imgUrl);
		}
	};
	
	CallBack avatarcallback=new CallBack() {
		@Override
		public void onSuccess(String data) {
			dismissProgress();
			showMessage("头像保存成功！");
			//更新信息
			Intent intent = new Intent();
			intent.setAction("obsavo.user.info.update");
			// Same broadcast as callback2, but the activity stays open so editing can go on.
			sendBroadcast(intent);
		}
		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			dismissProgress();
			showMessage(errorMsg);
		}
	};
}
