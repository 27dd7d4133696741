/*
 * Lets the signed-in user edit a nickname, two free-text fields, a gender and an avatar. On
 * creation the form is hidden behind a loading layout while the current profile is requested, and
 * callback fills the fields and then reveals the form. Submitting sends the fields and the chosen
 * gender through callback2, which sends an update broadcast and closes the screen. Picking an
 * image shows it at once and uploads it through avatarcallback, which sends the same broadcast but
 * keeps the screen open.
 */
package com.obsavo.app.user;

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

public class UserInfoEditActivity extends FLActivity {
	Button btnSub,btnboy,btngirl;
	RoundAngleImageView ImageView_user;
	ScrollView mScrollView;
	EditText edit_name,editContent,editDesc;
	/**
	 * Gender code sent with the update, either "1" or "2". It starts as "1" and is replaced by the
	 * loaded profile and by the two gender buttons, which keep exactly one of them selected.
	 */
	String sex="1";
	UserResponse userResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_user_info_edit);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}
	@Override
	public void linkUiVar() {
		btnSub = (Button) findViewById(R.id.btnSub);
		ImageView_user = (RoundAngleImageView) findViewById(R.id.ImageView_user);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		edit_name = (EditText) findViewById(R.id.edit_name);
		editContent = (EditText) findViewById(R.id.editContent);
		editDesc = (EditText) findViewById(R.id.editDesc);
		btnboy = (Button) findViewById(R.id.btnboy);
		btngirl = (Button) findViewById(R.id.btngirl);
	}
	@Override
	public void bindListener() {
		ImageView_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuildImageDialog(mContext, imageDialogCallback,1);
			}
		});
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edit_name.getText().toString(); 
				String content = editContent.getText().toString();
				String desc = editDesc.getText().toString();
				// Only the nickname is required; the other two fields may be sent empty.
				if(name.length()==0){
					showMessage("请填写账户昵称！");
					return;
				}
				hideSoftInput(editContent);
				showLoadingLayout("正在提交，请稍后...");
				new Api(callback2,mApp).update_info(name,content,desc,sex);
			}
		});
		btnboy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the button that is already selected does nothing, so the choice cannot
				// be cleared.
				if(!btnboy.isSelected()){
					btnboy.setSelected(true);
					btngirl.setSelected(false);
					sex = "1";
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
		// The form stays hidden until callback's onSuccess reveals it; after a failure it stays
		// hidden.
		mScrollView.setVisibility(View.GONE);
		new Api(callback,mApp).get_userInfo();
	}
	
	/**
	 * Fills the form from the profile reply. A reply Gson cannot parse is only logged, yet the
	 * form is still shown with empty fields.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String json) {
			 Gson gson = new Gson();
			 try {
				userResponse=gson.fromJson(json, UserResponse.class);
				if(userResponse!=null){
					edit_name.setText(userResponse.nick);
					editContent.setText(userResponse.sign);
					editDesc.setText(userResponse.intro);
					// Any sex value other than "1", null included, selects the second button and
					// sets sex to "2".
					if("1".equals(userResponse.sex)){
						btnboy.setSelected(true);
						btngirl.setSelected(false);
						sex="1";
					}else{
						btnboy.setSelected(false);
						btngirl.setSelected(true);
						sex="2";
					}
					// Only one avatar source is used, checked in order: avatar, then qq_avatar,
					// then wx_avatar. Each loads asynchronously and a null bitmap leaves the view
					// unchanged. The corner radius scales with density: at 2.0 the own avatar gets
					// 30*2 = 60, the other two 35*2 = 70.
					if(!TextUtils.isEmpty(userResponse.avatar)){
						final float c = getMetricsDensity();
						AsyncImageUtils.loadUrlDrawable(mContext, userResponse.avatar, new FutureCallback<Bitmap>() {
							@Override
							public void onCompleted(Exception e, Bitmap result) {
								if(result!=null){
									ImageView_user.setxRadius(30*c);
									ImageView_user.setyRadius(30*c);
									ImageView_user.setImageBitmap(result);
								}
							}
						});
					}else if(!TextUtils.isEmpty(userResponse.qq_avatar)){
						final float c = ((FLActivity)mActivity).getMetricsDensity();
						AsyncImageUtils.loadUrlDrawable(mContext, userResponse.qq_avatar, new FutureCallback<Bitmap>() {
							@Override
							public void onCompleted(Exception e, Bitmap result) {
								if(result!=null){
									ImageView_user.setxRadius(35*c);
									ImageView_user.setyRadius(35*c);
									ImageView_user.setImageBitmap(result);
								}
							}
						});
					}
					else if(!TextUtils.isEmpty(userResponse.wx_avatar)){
						final float c = ((FLActivity)mActivity).getMetricsDensity();
						AsyncImageUtils.loadUrlDrawable(mContext, userResponse.wx_avatar, new FutureCallback<Bitmap>() {
							@Override
							public void onCompleted(Exception e, Bitmap result) {
								if(result!=null){
									ImageView_user.setxRadius(35*c);
									ImageView_user.setyRadius(35*c);
									ImageView_user.setImageBitmap(result);
								}
							}
						});
					}
				}
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			 }
			 mScrollView.setVisibility(View.VISIBLE);
			 dismissLoadingLayout();
		}
		@Override
		public void onFailure(String errorCode) {
			super.onFailure(errorCode);
			dismissLoadingLayout();
		}
	};

	/**
	 * Shows the server's message if one parses, otherwise a default success text, then broadcasts
	 * and closes. An unparsable reply closes the screen without broadcasting; on failure the
	 * screen stays open for another try.
	 */
	CallBack callback2 = new CallBack() {
		public void onSuccess(String json) {
			 Gson gson = new Gson();
			 try {
				MsgType msgType= gson.fromJson(json, MsgType.class);
				if(msgType!=null && msgType.message!=null){
					showMessage(msgType.message);
				}else{
					showMessage("修改信息成功");
				}
				Intent intent = new Intent();	
			    intent.setAction("obsavo.user.info.update");//action与接收器相同		          
			    sendBroadcast(intent);
				dismissLoadingLayout();
				finish();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				dismissLoadingLayout();
				finish();
			}
			
		};
		@Override
		public void onFailure(String errorCode) {
			super.onFailure(errorCode);
			showMessage(errorCode);
			dismissLoadingLayout();
		}
	};

	CallBack imageDialogCallback=new CallBack() {
		@Override
		public void onSuccess(String result) {
			// getExtra must hold the chosen Bitmap, or the cast throws a ClassCastException.
			final Bitmap bitmap = (Bitmap) getExtra();
			final float c = getMetricsDensity();
			ImageView_user.setxRadius(30*c);
			ImageView_user.setyRadius(30*c);
			ImageView_user.setImageBitmap(bitmap);
			// The preview is set before the upload ends, so it stays even if avatarcallback
			// reports a failure.
			new Api(avatarcallback, mApp).updateAvatar(result);
		}
	};
	
	CallBack avatarcallback = new CallBack() {
		@Override
		public void onSuccess(String result) {
			dismissProgress();
			showMessage("头像保存成功！");
			Intent intent = new Intent();	
		    intent.setAction("obsavo.user.info.update");//action与接收器相同		          
		    sendBroadcast(intent);
		}
		@Override
		public void onFailure(String errorInfo) {
			super.onFailure(errorInfo);
			dismissProgress();
			showMessage(errorInfo);
		}
	};
}
