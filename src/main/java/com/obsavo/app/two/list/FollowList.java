/*
 * Shows a pull-to-refresh list of users with a follow or unfollow button on each row. When an id
 * is given, asyncData loads Api.attentionList for that id; otherwise it loads myAttentionList. The
 * same id decides whether a row is identified by its id or its t_user_id field. The callback
 * parses GoodUserType items and appends them to mDataList, and inGetView fills the avatar, name
 * and signature. Tapping the button sends attentionAction, and callback2 reports the result,
 * broadcasts a count update and reloads the list.
 */
package com.obsavo.app.two.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.UserHomePageActivity;
import com.obsavo.app.two.type.GoodUserListType;
import com.obsavo.app.two.type.GoodUserListType.GoodUserType;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class FollowList extends MSPullListView {
	@SuppressWarnings("unused")
	private final String TAG = "demo";
	private MainApplication mainApp;

	/**
	 * True until the first asyncData call, so only that load shows the loading layout.
	 */
	boolean refresh = true;
	/**
	 * Optional user id: when non-empty it selects attentionList over myAttentionList, and data.id
	 * over data.t_user_id as the row's user id.
	 */
	String id;

	public FollowList(PullToRefreshListView listView, Activity activity) {
		super(listView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.initStart();
	}

	public FollowList(PullToRefreshListView listView, Activity activity, String id) {
		super(listView, 2, activity);
		mainApp = ((FLActivity) activity).mApp;
		this.id = id;
		this.initStart();
	}

	public void refresh() {
		this.refreshStart();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void ensureUi() {
		mPerpage = 10;
		super.ensureUi();

		this.itemOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}

	private OnClickListener itemOnClickListener;

	@Override
	public void inGetView(View v, final int position) {
		super.inGetView(v, position);

		if (mDataList.get(position) instanceof GoodUserType) {
			final GoodUserType data = (GoodUserType) mDataList.get(position);
			final RoundAngleImageView imageIcon = (RoundAngleImageView) v.findViewById(R.id.imageIcon);
			TextView textDesc = (TextView) v.findViewById(R.id.textDesc);
			Button btnSub = (Button) v.findViewById(R.id.btnSub);

			// The avatar source is chosen in the order avatar, qq_avatar, wx_avatar; when none is
			// set, the icon view is left untouched.
			if (!TextUtils.isEmpty(data.avatar)) {
				final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, data.avatar, new FutureCallback<Bitmap>() {
					@Override
					public void onCompleted(Exception e, Bitmap result) {
						if (result != null) {
							// The corner radius scales with screen density: at density 2.0 it is
							// 40 px. It is applied only once the bitmap has loaded.
							imageIcon.setxRadius(20 * mDensity);
							imageIcon.setyRadius(20 * mDensity);
							imageIcon.setImageBitmap(result);
						}
					}
				});
			} else if (!TextUtils.isEmpty(data.qq_avatar)) {
				final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, data.qq_avatar, new FutureCallback<Bitmap>() {
					@Override
					public void onCompleted(Exception e, Bitmap result) {
						if (result != null) {
							imageIcon.setxRadius(20 * mDensity);
							imageIcon.setyRadius(20 * mDensity);
							imageIcon.setImageBitmap(result);
						}
					}
				});
			} else if (!TextUtils.isEmpty(data.wx_avatar)) {
				final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, data.wx_avatar, new FutureCallback<Bitmap>() {
					@Override
					public void onCompleted(Exception e, Bitmap result) {
						if (result != null) {
							imageIcon.setxRadius(20 * mDensity);
							imageIcon.setyRadius(20 * mDensity);
							imageIcon.setImageBitmap(result);
						}
					}
				});
			}

			imageIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserHomePageActivity.class);
					// Same id rule as the follow button: data.id when this list was built with an
					// id, t_user_id otherwise.
					if (id != null && id.length() > 0) {
						intent.putExtra("user_id", data.id);
					} else {
						intent.putExtra("user_id", data.t_user_id);
					}
					mActivity.startActivity(intent);
				}
			});

			// The name falls back from nick to qq_nick to wx_nick, and wx_nick is used even if
			// empty; a missing sign is replaced by a fixed placeholder line.
			if (!TextUtils.isEmpty(data.sign)) {
				if (!TextUtils.isEmpty(data.nick)) {
					textDesc.setText(data.nick + "\n" + data.sign);
				} else if (!TextUtils.isEmpty(data.qq_nick)) {
					textDesc.setText(data.qq_nick + "\n" + data.sign);
				} else {
					textDesc.setText(data.wx_nick + "\n" + data.sign);
				}
			} else {
				if (!TextUtils.isEmpty(data.nick)) {
					textDesc.setText(data.nick + "\n" + "这家伙很懒，没签名");
				} else if (!TextUtils.isEmpty(data.qq_nick)) {
					textDesc.setText(data.qq_nick + "\n" + "这家伙很懒，没签名");
				} else {
					textDesc.setText(data.wx_nick + "\n" + "这家伙很懒，没签名");
				}
			}

			// isAttention 0 shows the follow label and style; any other value shows the unfollow
			// label.
			if (data.isAttention == 0) {
				btnSub.setText("关注");
				btnSub.setBackground(mActivity.getResources().getDrawable(R.drawable.cell_bg_comment_sub));
			} else {
				btnSub.setText("取消关注");
				btnSub.setBackground(mActivity.getResources().getDrawable(R.drawable.cell_bg_fail));
			}

			btnSub.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// type 1 requests follow and 2 requests unfollow; it is stored in the field so
					// callback2 can choose its message.
					if (data.isAttention == 0) {
						type = 1;
					} else {
						type = 2;
					}

					if (id != null && id.length() > 0) {
						new Api(callback2, mainApp).attentionAction(type, data.id);
					} else {
						new Api(callback2, mainApp).attentionAction(type, data.t_user_id);
					}

				}
			});
		}
	}

	/**
	 * Set by the latest button tap and read by callback2 when the reply arrives; taps on different
	 * rows share this one field.
	 */
	int type = 0;

	@Override
	public MSListViewItem matchListItem(Object data, int position) {
		MSListViewItem item = null;
		if (data instanceof GoodUserType) {
			GoodUserType subData = (GoodUserType) data;
			item = new MSListViewItem(position, this.mActivity, R.layout.list_item_two_dynamic_good,
					this.itemOnClickListener);
		}
		return item;
	}

	// 从网络端加载数据
	@Override
	public void asyncData() {
		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		if (id != null && id.length() > 0) {
			new Api(this.callback, mainApp).attentionList(page, mPerpage, id);
		} else {
			new Api(this.callback, mainApp).myAttentionList(page, mPerpage);
		}
	}

	// 回调对象
	@SuppressWarnings("unchecked")
	private CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			ArrayList<GoodUserType> data = null;

			try {
				GoodUserListType itemData = gson.fromJson(result, GoodUserListType.class);
				if (itemData != null && itemData.items != null) {
					data = itemData.items;
				}
			} catch (JsonSyntaxException e) {
				// A parse error is not treated as failure here: data stays null, so case 1 or 2
				// still clears the rows, nothing is appended and paging stops.
				e.printStackTrace();
			}
			// Action types 1 and 2 clear the current rows and fall through to case 3, which
			// appends; case 3 alone keeps the existing rows.
			switch (actionType) {
			case 1:
			case 2:
				mLVIsList.clear();
				mDataList.clear();
			case 3:
				if (data != null) {
					mDataList.addAll(data);
				}
				break;
			}
			// More pages are allowed only when a full page came back: 10 items with mPerpage 10
			// allow another page, 9 do not.
			if (data != null && data.size() >= mPerpage) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String t) {
			// Failure drops all rows and shows a retry tip that restarts loading.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试", new OnClickListener() {

				@Override
				public void onClick(View v) {
					((FLActivity) mActivity).dismissLoadingLayout();
					refreshStart();
				}
			});
		}
	};

	// 回调对象
	private CallBack callback2 = new CallBack() {

		@Override
		public void onSuccess(String result) {
			if (type == 1) {
				showMessage("关注成功");
			} else {
				showMessage("取消关注");
			}

			((FLActivity) mActivity).sendBroadcast("obsavo.city.NUM_UPDATE");
			// After the count-update broadcast is sent, the list reloads so every row, including
			// its button state, is rebuilt from a fresh response.
			refreshStart();
		}

		@Override
		public void onFailure(String t) {
			// Keeps the base failure handling and also shows the failure text as a message.
			super.onFailure(t);
			showMessage(t);
		}
	};

}
