/*
 * Paged list of blocked users, fetched through Api.blackList and drawn with
 * list_item_two_user_black rows. asyncData requests the current page, and callback parses the JSON
 * into BlackListType. Depending on actionType, callback either replaces or extends mDataList, then
 * updates the more-pages state. When type is non-zero, each row shows a cancel icon that calls
 * removeBlack; callback2 then broadcasts the change and reloads the list.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.type.BlackListType;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;

public class BlackList extends MSPullListView {
	
	private final String TAG = "demo";
	private MainApplication mainApp;
	/**
	 * Guards the loading overlay: asyncData sets it false on first use and nothing here sets it
	 * back, so only the first load in an instance shows the overlay.
	 */
	boolean refresh = true;
	int type = 0;
	
	public BlackList(PullToRefreshListView lvId, Activity activity) {
		super(lvId, 2, activity);
		mainApp = ((FLActivity)activity).mApp;
		this.initStart();
	}
	
	public void refresh() {
		refreshStart();
	}
	
	/**
	 * Stores the display mode before reloading, so rows rebuilt afterwards read the new value in
	 * inGetView.
	 */
	public void refreshByType(int mType) {
		type = mType;
		refreshStart();
	}
	
	@Override
	public void ensureUi() {
		// The page size of 10 is assigned before super.ensureUi and serves as both the request
		// size and the full-page threshold in onSuccess.
		mPerpage = 10;
		super.ensureUi();
		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		};
	}

	@Override
	public void inGetView(View view, int position) {
		super.inGetView(view, position);
		if (mDataList.get(position) instanceof BlackListType.BlackType) {
			final BlackListType.BlackType item = (BlackListType.BlackType) mDataList.get(position);
			
			ImageView imageCancal = (ImageView) view.findViewById(R.id.imageCancal);
			final RoundAngleImageView imageIcon = (RoundAngleImageView) view.findViewById(R.id.imageIcon);
			final TextView textNick = (TextView) view.findViewById(R.id.textNick);
			TextView textDesc = (TextView) view.findViewById(R.id.textDesc);
			
			//头像
			if(!TextUtils.isEmpty(item.avatar)){
				final float mDensity = ((FLActivity)mActivity).getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, item.avatar, new FutureCallback<Bitmap>() {
					@Override
					public void onCompleted(Exception e, Bitmap result) {
						if(result!=null){
							// Corner radius scales with screen density, e.g. 20 * 2.0 gives 40
							// pixels; it is applied only once a bitmap arrives, so a failed load
							// leaves the view unchanged.
							imageIcon.setxRadius(20 * mDensity);
					        imageIcon.setyRadius(20 * mDensity);
							imageIcon.setImageBitmap(result);
						}
					}
				});
			}
			
			textNick.setText(item.nick);
			textDesc.setText("拉黑时间  "+item.created_at);
			
			// Mode 0 is view-only; any other value shows the cancel icon, whose click asks the
			// server to unblock this row's t_user_id.
			if(type == 0){
				imageCancal.setVisibility(View.GONE);
			}else{
				imageCancal.setVisibility(View.VISIBLE);
				imageCancal.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Api(callback2,mainApp).removeBlack(item.t_user_id);
					}
				});
			}
			
		}
	}

	@Override
	public MSListViewItem matchListItem(Object object, int position) {
		MSListViewItem item = null;
		if (object instanceof BlackListType.BlackType) {
			BlackListType.BlackType itemType = (BlackListType.BlackType) object;
			item = new MSListViewItem(position,
					mActivity, R.layout.list_item_two_user_black,
					itemOnClickListener);
		}
		return item;
	}

	private View.OnClickListener itemOnClickListener;
	@Override
	public void asyncData() {
		LogUtils.e("asyncData");
		// The overlay shown here is dismissed by both the success and the failure branch of
		// callback.
		if(refresh){
			((FLActivity)mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		new Api(callback,mainApp).blackList(page,mPerpage);
	}

	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String value) {
			Gson gson = new Gson();
			ArrayList<BlackListType.BlackType> items = null;
			try {
				// Malformed JSON is only printed, leaving items null, so the switch below still
				// runs: on a replacing load the list ends up empty rather than showing the failure
				// tips.
				BlackListType type = gson.fromJson(value, BlackListType.class);
				if(type!=null){
					if(type.items != null){
						items = type.items;
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			
			// Cases 1 and 2 fall through into 3: they clear both lists and then append, while 3
			// only appends to the rows already loaded.
			switch (actionType) {
	        case 1:
	        case 2:
	            mLVIsList.clear();
	            mDataList.clear();
	        case 3:
	        	if(items!=null)
	        		mDataList.addAll(items);
	            break;
	        }
			
			  // A full page means more may follow: with mPerpage 10, 10 items enable loading more
			  // and 7 items disable it.
			  if (items != null && items.size() >= mPerpage) {
	              setMorePage(true);
	          } else {
	              setMorePage(false);
	          }
			
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String message) {
			LogUtils.e("CallBack onFailure");
			// On failure all rows are dropped, then the tips layout offers a retry button that
			// calls refreshStart.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity)mActivity).dismissLoadingLayout();
			((FLActivity)mActivity).showTipsLayout("连接失败","请检查您的网络是否可用","重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((FLActivity)mActivity).dismissLoadingLayout();
					refreshStart();
				}
			});
		}
	};
	
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String value) {
			((FLActivity)mActivity).sendBroadcast("obsavo.city.BLACK");
			// Reloads so the unblocked user disappears from the list; the broadcast tells other
			// receivers that the block list changed.
			refresh();
		}

		@Override
		public void onFailure(String message) {
			showMessage(message);
		}
	};

}
