/*
 * Shows a paged list of message entries in a pull-to-refresh list and binds each row to its item.
 * asyncData asks Api.messageList for the current page, and callback parses the JSON into
 * MsgListType, fills mDataList, sets whether more pages exist and shows or hides the empty view on
 * the owning TabDynamicActivity. inGetView builds each row: styled text, which views show for the
 * item's type, an async avatar and a follow button. The follow button stores its action in the
 * shared type field before calling the API, and callback2 reads that field, then reloads the list.
 */
package com.obsavo.app.two.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.DynamicViewActivity;
import com.obsavo.app.two.dynamic.UserHomePageActivity;
import com.obsavo.app.two.tab.TabDynamicActivity;
import com.obsavo.app.two.type.MsgListType;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TabMsgList extends MSPullListView {
	private final String TAG = "demo";
	private MainApplication mainApp;
	private View.OnClickListener itemOnClickListener;
	/**
	 * Set only by the TabDynamicActivity constructor; showSearchEmpty and DisSearchEmpty call
	 * through it.
	 */
	TabDynamicActivity activity;
	/** 数据成功 */
	CallBack callback = new CallBack() {
		// A JSON parse error goes to onFailure and returns, so the paging and loading-layout steps
		// below run only once.
		public void onSuccess(String jsonStr) {
			Gson gson = new Gson();
			ArrayList<MsgListType.MsgType> data = null;
			try {
				MsgListType d = gson.fromJson(jsonStr, MsgListType.class);
				if (d != null) {
					data = d.items;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				onFailure(e.getMessage());
				return;
			}
			// Cases 1 and 2 have no break, so they clear both lists and fall into case 3, which
			// appends. Any other actionType leaves the list as it is but still updates paging.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				// A null result (no items) adds nothing, so types 1 and 2 leave an empty list.
				if (data != null) {
					if (data.size() == 0) {
						/** 控制返回0时页面提示 */
						if (page == 1) {
							showSearchEmpty(3);
						}
					}else{
						/** 控制返回0时页面提示 	隐藏**/
						DisSearchEmpty();
						mDataList.addAll(data);
					}
					
				}
				break;
			}
			// Paging continues only after a full page. With mPerpage 10, ten items enable more
			// pages and seven disable them. A null result also disables them.
			if(data!=null && data.size() >=mPerpage){
				setMorePage(true);
			}else{
				setMorePage(false);
			}
			// The list is finished before the loading overlay is removed, on success and on
			// failure alike.
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		// Both lists are cleared here, so a failed load also drops rows already shown before the
		// retry tips appear.
		public void onFailure(String msg) {
			LogUtils.e("CallBack onFailure");
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用",
					"重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Setting refresh again makes the next asyncData show the loading
							// overlay.
							refresh = true;
							((FLActivity) mActivity).dismissLoadingLayout();
							refreshStart();
						}
					});
		}
	};
	
	
	/**
	 * Starts true so the first asyncData shows the overlay; asyncData clears it and only the retry
	 * button sets it again.
	 */
	boolean refresh = true;
	public void refresh(){
		refreshStart();
	}

	public TabMsgList(PullToRefreshListView pullLV, Activity ac) {
		super(pullLV, 2, ac);
		// The activity must be an FLActivity, because the cast supplies the application object
		// that every Api call needs.
		mainApp = ((FLActivity)ac).mApp;
		// 调用父类数据
		initStart();
	}
	public TabMsgList(PullToRefreshListView pullLV, TabDynamicActivity ac) {
		super(pullLV, 2, ac);
		mainApp = ((FLActivity)ac).mApp;
		activity = ac;
		// 调用父类数据
		initStart();
	}

	@Override
	public void ensureUi() {
		// Set before super.ensureUi() so the page size is in place while the parent sets up.
		// asyncData sends it with each request and onSuccess compares result sizes against it.
		mPerpage = 10;

		super.ensureUi();

		// A no-op listener that matchListItem hands to every row; real clicks are attached in
		// inGetView.
		this.itemOnClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				
			}
		};
	}

	@Override
	public void inGetView(View view, int position) {
		super.inGetView(view, position);
		Object itemObj = mDataList.get(position);
		if (itemObj instanceof MsgListType.MsgType) {
			final MsgListType.MsgType msgItem = (MsgListType.MsgType) itemObj;
			final RoundAngleImageView imageIcon = (RoundAngleImageView)view
					.findViewById(R.id.ImageIcon);
			TextView textDesc = (TextView) view.findViewById(R.id.textDesc);
			ImageView imageContent = (ImageView) view.findViewById(R.id.imageContent);
			Button btnSub = (Button) view.findViewById(R.id.btnSub);
			LinearLayout linearALL = (LinearLayout) view.findViewById(R.id.llayoutALL);
			//设置名字 和描述
			if(!TextUtils.isEmpty(msgItem.nick)){
				// The name falls back from nick to qq_nick to wx_nick. created_at loses its first
				// five and last three characters, so a 19-character value keeps indices 5 to 15,
				// and a value shorter than eight characters throws.
				textDesc.setText(textFun(msgItem.nick,msgItem.message,msgItem.created_at.substring(5,msgItem.created_at.length()-3)));
			}else if(!TextUtils.isEmpty(msgItem.qq_nick)){
				textDesc.setText(textFun(msgItem.qq_nick,msgItem.message,msgItem.created_at.substring(5,msgItem.created_at.length()-3)));
			}else{
				textDesc.setText(textFun(msgItem.wx_nick,msgItem.message,msgItem.created_at.substring(5,msgItem.created_at.length()-3)));
			}			
			
			// Types 1 to 3 show the picture, 4 hides the picture and the button, and 5 shows only
			// the follow button. Other values leave both views unchanged.
			switch (msgItem.type) {
			case 1:
				btnSub.setVisibility(View.GONE);
				imageContent.setVisibility(View.VISIBLE);
				break;
			case 2:
				btnSub.setVisibility(View.GONE);
				imageContent.setVisibility(View.VISIBLE);
				break;
			case 3:
				btnSub.setVisibility(View.GONE);
				imageContent.setVisibility(View.VISIBLE);
				break;
			case 4:
				btnSub.setVisibility(View.GONE);
				imageContent.setVisibility(View.GONE);
				break;
			case 5:
				btnSub.setVisibility(View.VISIBLE);
				imageContent.setVisibility(View.GONE);
				break;

			}
			
			// Avatar sources are tried in the order avatar, qq_avatar, wx_avatar. If all are
			// empty, the icon is left blank.
			imageIcon.setImageDrawable(null);
			final String avatarUrl = !TextUtils.isEmpty(msgItem.avatar) ? msgItem.avatar
					: !TextUtils.isEmpty(msgItem.qq_avatar) ? msgItem.qq_avatar : msgItem.wx_avatar;
			// The tag records which URL this row now expects. Each callback checks it, so a bitmap
			// that arrives after the row has been bound to another item is dropped.
			imageIcon.setTag(R.id.ImageIcon, avatarUrl);
			if(!TextUtils.isEmpty(msgItem.avatar)){
				final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, msgItem.avatar, new FutureCallback<Bitmap>(){
					public void onCompleted(Exception e,
							Bitmap bitmap) {
						if (bitmap != null && avatarUrl.equals(imageIcon.getTag(R.id.ImageIcon))) {
							// The corner radius is 20 times screen density, so density 2 gives 40
							// px.
							imageIcon.setxRadius(mDensity * 20f);
							imageIcon.setyRadius(mDensity * 20f);
							imageIcon.setImageBitmap(bitmap);
						}
					}
				});
			}else if(!TextUtils.isEmpty(msgItem.qq_avatar)){
				final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, msgItem.qq_avatar, new FutureCallback<Bitmap>(){
					public void onCompleted(Exception e,
							Bitmap bitmap) {
						if (bitmap != null && avatarUrl.equals(imageIcon.getTag(R.id.ImageIcon))) {
							imageIcon.setxRadius(mDensity * 20f);
							imageIcon.setyRadius(mDensity * 20f);
							imageIcon.setImageBitmap(bitmap);
						}
					}
				});
			}else if(!TextUtils.isEmpty(msgItem.wx_avatar)){
				final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, msgItem.wx_avatar, new FutureCallback<Bitmap>(){
					public void onCompleted(Exception e,
							Bitmap bitmap) {
						if (bitmap != null && avatarUrl.equals(imageIcon.getTag(R.id.ImageIcon))) {
							imageIcon.setxRadius(mDensity * 20f);
							imageIcon.setyRadius(mDensity * 20f);
							imageIcon.setImageBitmap(bitmap);
						}
					}
				});
			}
			
			// The content picture uses a default image until it loads.
			ImageLoaderUtil.setImage(imageContent, msgItem.picture, R.drawable.default_bg100x100);	
			
			/**控制关注按钮的变化*/
			if(msgItem.isAttention == 0){
				btnSub.setText("关注");
				btnSub.setBackground(mActivity.getResources().getDrawable(R.drawable.cell_bg_comment_sub));
			}else{
				btnSub.setText("取消关注");
				btnSub.setBackground(mActivity.getResources().getDrawable(R.drawable.cell_bg_fail));
			}
			
			//关注按钮点击事件监听
			btnSub.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The action is read from isAttention at click time: 0 means follow (1),
					// anything else means unfollow (2). It is stored in the field because
					// callback2 reads it later.
					if(msgItem.isAttention == 0){
						type = 1;
					}else{
						type = 2;
					}
					
					new Api(callback2, mainApp).attentionAction(type,msgItem.f_user_id);
				}
			});
			//消息进入动态详情点击事件监听
			linearALL.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Only types 1 and 2 open the detail screen, keyed by said_id; other rows
					// ignore the tap.
					if(msgItem.type ==1||msgItem.type ==2){
						Intent intent = new Intent(mContext,DynamicViewActivity.class);
						intent.putExtra("id", msgItem.said_id);
						mActivity.startActivity(intent);
					}					
				}
			});
			//头像点击事件监听
			imageIcon.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
						// Every avatar tap opens the sender's home page, whatever the message
						// type.
						Intent intent = new Intent(mContext,UserHomePageActivity.class);
						intent.putExtra("user_id", msgItem.f_user_id);
						mActivity.startActivity(intent);
										
				}
			});
		}

	}
	@Override
	public MSListViewItem matchListItem(Object object, int position) {
		// Each MsgType item gets the same row layout and the no-op listener; any other object
		// yields null.
		if (object instanceof MsgListType.MsgType) {
			MsgListType.MsgType item = (MsgListType.MsgType) object;
			return new MSListViewItem(position, mActivity,
					R.layout.list_item_two_msg, this.itemOnClickListener);
		}
		return null;
	}
	
	@Override
	public void asyncData() {
		LogUtils.e("asyncData");
		if(refresh ){
			((FLActivity)mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		// page and mPerpage are read at call time, so the request uses whatever page the list is
		// on now.
		new Api(callback, mainApp).messageList(page,mPerpage);
	}
	/** 显示搜索结果为空 或者我的动态没数据*/
	public void showSearchEmpty(int type){
		activity.showEmpty(type);
	}
	/** 隐藏搜索结果为空 或者我的动态没数据*/
	public void DisSearchEmpty(){
		activity.disshowEmpty();
	}
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String obj){
			// Picks the toast from the type set by the last follow click, so a second click before
			// the reply changes which message shows.
			if(type==1){
				showMessage("关注成功");
			}else{
				showMessage("取消关注");
			}
			((FLActivity)mActivity).sendBroadcast("obsavo.city.NUM_UPDATE");
			
			// Reloading the list brings each row's isAttention, and so the button text, up to
			// date.
			refreshStart();
		}
		@Override
		public void onFailure(String msg) {
			// The parent handling runs first, then the server message is shown.
			super.onFailure(msg);
			showMessage(msg);
		}
		
	};
	int type=0;
	SpannableStringBuilder textFun(String name,String message,String time){
		// The text is the name, nine spaces, the message, a full-width comma and the time. With
		// name "Al" and message "hi", the name color covers 0 to 11, white covers 11 to 14, and
		// the time from 14 onward is white at 0.8 size.
		String mesStr = name+"         "+message+"，"+time;
		SpannableStringBuilder  style=  new SpannableStringBuilder (mesStr); 
		style.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.blue_highlight5)), 0, (name+"         ").length(),Spannable . SPAN_EXCLUSIVE_EXCLUSIVE); 
		style.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), (name+"         ").length(), (name+"         "+message+"，").length(),Spannable . SPAN_INCLUSIVE_INCLUSIVE); 
		style.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)), (name+"         "+message+"，").length(), mesStr.length(),Spannable . SPAN_INCLUSIVE_INCLUSIVE); 
		style.setSpan(new RelativeSizeSpan(0.8f),(name+"         "+message+"，").length(), mesStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
}
