/*
 * Screen for publishing a new post made of one image, up to 100 characters of text and an optional
 * address. The image comes through either the camera dialog or the album picker, and both paths
 * end in the TuSdk editor. The editor broadcasts the edited file's path, which the receiver
 * registered in onCreate uploads; the upload reply, parsed into msgType, supplies the photo values
 * that the publish button requires. The same receiver also accepts an address broadcast and shows
 * it in the address field. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.obsavo.app.two.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.tusdk.CameraAndEditorSample;
import com.obsavo.app.tusdk.EditMultipleComponentSample;
import com.obsavo.app.two.map.PoiSearchActivity;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.CustomDialog;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.io.File;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.utils.image.BitmapHelper;

/**
 * 发布新的动态
 *
 */
public class DynamicAddActivity extends FLActivity {
	Bitmap bmp;
	/**
	 * Parsed upload reply; it stays null until an upload succeeds, and publishing is refused while
	 * it or its photo is null.
	 */
	MsgType msgType;
	ImageView imageAdd;
	EditText editContent;
	TextView textNum;
	TextView textAddress;
	/**
	 * Starts empty, so a post published without choosing a location sends an empty address.
	 */
	String address="";
	BroadcastReceiver addBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_dynamic_publish);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
		// One receiver serves both actions; the image action starts an upload whose reply arrives
		// in avatarcallback.
		addBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("obsavo.city.ADDRESS_SELECT")){
					address=intent.getStringExtra("address");
					textAddress.setText(address);
				}else if (intent.getAction().equals("obsavo.user.city.IMAGEURL")){
					String url=intent.getStringExtra("url");
					// Uploads the edited file found at the broadcast path; avatarcallback then
					// fills msgType from the reply.
					new Api(avatarcallback,mApp).upload(url);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.ADDRESS_SELECT");
		filter.addAction("obsavo.user.city.IMAGEURL");
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering these
		// actions. Older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(addBroadcastReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(addBroadcastReceiver, filter);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver does not stay registered after
		// this activity is destroyed.
		unregisterReceiver(addBroadcastReceiver);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void linkUiVar() {
		imageAdd=(ImageView)findViewById(R.id.imageAdd);
		editContent=(EditText)findViewById(R.id.editContent);
		textNum=(TextView)findViewById(R.id.textNum);
		textAddress=(TextView)findViewById(R.id.textAddress);
	}

	@Override
	public void bindListener() {
		imageAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offers two image sources: the positive button goes through the camera dialog and
				// imageDialogCallback, the negative button through the album picker.
				CustomDialog.Builder builder=new CustomDialog.Builder(mActivity);
				builder.setTitle("上传图片");
				builder.setMessage("什么方式上传图片呢?");
				builder.setPositiveButton("拍照上传", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						BuildImageDialog(imageDialogCallback);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("相册选择", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						showGallery();
						dialog.dismiss();
					}
				});
				builder.create().show();

			}
		});

		// After every change the counter shows the current length against 100; the warning is only
		// a prompt, because the text is not cut here and the limit is checked again on publishing.
		editContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length()>100){
					showMessage("字数最多100字");
				}
				textNum.setText(s.toString().length()+"/100");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				if (s.toString().length()>100){
					showMessage("字数最多100字");
				}
				textNum.setText(s.toString().length()+"/100");
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length()>100){
					showMessage("字数最多100字");
				}
				textNum.setText(s.toString().length()+"/100");
			}
		});
		textAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, PoiSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void ensureUi() {
		this.setNavbarTitleText("发布动态");
		this.hideRight(false);
		this.getRight().setText("发布");
		this.getRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before the check, so surrounding spaces do not count: 100 characters
				// plus one trailing space still pass.
				String content=editContent.getText().toString().trim();
				// A photo must be uploaded first; without one, only a prompt is shown.
				if (msgType!=null&&msgType.photo!=null) {
					if (content.length() > 100) {
						showMessage("字数最多100字");
					} else {
						hideSoftInput(editContent);
						showLoadingLayout("正在发布，请稍后...");
						// This placeholder choice means no location, so it is sent as an empty
						// address.
						if (address.equals("不显示位置")){
							address="";
						}
						// Sends the text, both photo values from the upload reply and the address;
						// the reply goes to callback.
						new Api(callback,mApp).submitSaid(content,msgType.photo,msgType.s_photo,address);
					}
				}else {
					showMessage("请上传图片");
				}
			}
		});
		// The loading layout stays up until mFilterManagerDelegate reports that the filter manager
		// is ready.
		showLoadingLayout();
		// 判断是否加载滤镜模块成功
		TuSdk.checkFilterManager(mFilterManagerDelegate);

	}

	private FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate() {
		@Override
		public void onFilterManagerInited(FilterManager manager) {
			dismissLoadingLayout();
		}
	};

	CallBack callback=new CallBack() {
		@Override
		public void onSuccess(String arg0) {
			dismissLoadingLayout();
			showMessage("发布成功");
			// Announces the new post with the action "obsavo.city.SIAD_ADD" before closing the
			// screen.
			sendBroadcast("obsavo.city.SIAD_ADD");
			finish();
		}

		@Override
		public void onFailure(String error) {
			super.onFailure(error);
			dismissLoadingLayout();
			showMessage(error);
		}
	};

	/**
	 * Wraps the bitmap taken from getExtra in a new TuSdkResult and opens the editor with no
	 * fragment, so the editor anchors to this activity.
	 */
	CallBack imageDialogCallback = new CallBack() {

		@Override
		public void onSuccess(String response) {
			BitmapHelper.getBitmap(new File(response));
			TuSdkResult result = new TuSdkResult();
			result.image = (Bitmap) getExtra();
			new EditMultipleComponentSample().openEditMultiple(result, null,null,DynamicAddActivity.this);
		}
	};

	CallBack avatarcallback = new CallBack() {
		@Override
		public void onSuccess(String response) {
			Gson gson=new Gson();
			try {
				// The reply is JSON mapped onto MsgType; if parsing throws, the exception is only
				// printed and msgType keeps its earlier value.
				msgType=gson.fromJson(response,MsgType.class);
				if (msgType!=null){
					// Shows the uploaded image from its url on the add button.
					ImageLoaderUtil.setImage(imageAdd,msgType.url,R.drawable.default_bg120x120);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(String error) {
			super.onFailure(error);
			dismissProgress();
			showMessage(error);
		}
	};

	/**
	 * 拍照组件
	 */
	private void showCameraComponent() {
		CameraAndEditorSample mCameraAndEditorSample = new CameraAndEditorSample();
		// Starts the camera-and-editor sample, with this activity as its host.
		mCameraAndEditorSample.showSample(this);
	}

	/**
	 * 显示相册选择组件,　并支持即时编辑
	 */
	public void showGallery() {
		// A new sample is made on each call; its album result leads into the editor, whose
		// broadcast returns here through the receiver.
		EditMultipleComponentSample sample = new EditMultipleComponentSample();
		sample.showSample(this);
	}
}
