/*
 * Shows a pull-to-refresh list of one target's comments, fetched page by page. asyncData asks
 * Api.comment_list for a page of mPerpage entries. The shared callback parses the JSON reply into
 * Comment objects, replaces or extends mDataList according to actionType, and records whether
 * another page may exist. matchListItem binds each comment's nick, score, time and text to the
 * list_item_comment2 layout. inGetView then adds the sex icon, the avatar loaded in the
 * background, and a tap handler that opens the user's own page, another user's page or sign-in.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.UserHomePageActivity;
import com.obsavo.app.two.tab.TabMyActivity;
import com.obsavo.app.type.Comment;
import com.obsavo.app.type.ListType;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CommentList extends MSPullListView {
	private final String TAG = "demo";
	private View.OnClickListener itemOnClickListener;
	private MainApplication mainApp;
	boolean refresh = true;
	ArrayList<ListType> items = null;
	private int type;
	String id;

	public CommentList(PullToRefreshListView plv, Activity activity) {
		super(plv, 2, activity);
		this.mainApp = ((FLActivity) mActivity).mApp;
		this.initStart();
	}

	/**
	 * id and type are kept here and passed unchanged to Api.comment_list on every page request.
	 */
	public CommentList(PullToRefreshListView plv, Activity activity,
					   String id, int type) {
		super(plv, 2, activity);
		this.mainApp = ((FLActivity) mActivity).mApp;
		this.type = type;
		this.id = id;
		this.initStart();
	}

	public void refresh() {
		this.refreshStart();
	}

	@Override
	public void ensureUi() {
		// The page size is set before super.ensureUi(); the callback compares each reply's size
		// with this same value to decide whether another page exists.
		this.mPerpage = 10;
		super.ensureUi();
		itemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

	@Override
	public void inGetView(View convertView, int position) {
		super.inGetView(convertView, position);
		final Comment comment = (Comment) mDataList.get(position);
		ImageView sexImage = (ImageView) convertView
				.findViewById(R.id.imageSex);
		final RoundAngleImageView imgHead = (RoundAngleImageView) convertView
				.findViewById(R.id.imageIcon);

		// "1" selects the boy icon, any other non-empty value the girl icon, and a null or empty
		// sex hides the icon.
		if (comment.sex !=null && comment.sex.length() > 0) {
			if (comment.sex.equals("1")) {
				sexImage.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(R.drawable.boy_n));
			} else {
				sexImage.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(R.drawable.girl_n));
			}
			sexImage.setVisibility(View.VISIBLE);//拿到值才显示
		} else {
			sexImage.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(comment.avatar)) {
			// The corner radius scales with screen density, e.g. density 2.0 gives 20 * 2.0 = 40
			// px; if the download yields no bitmap the view is left as it was.
			final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
			AsyncImageUtils.loadUrlDrawable(mContext,comment.avatar,new FutureCallback<Bitmap>() {
				@Override
				public void onCompleted(Exception e, Bitmap bitmap) {
					if(bitmap != null){
						imgHead. setxRadius(20 * mDensity);
						imgHead.setyRadius(20 * mDensity);
						imgHead.setImageBitmap(bitmap);
					}
				}
			});

		}
		imgHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests are sent to sign-in. A logged-in user tapping their own avatar (stored
				// USERID equals comment.user_id) opens TabMyActivity with type 1; any other avatar
				// opens UserHomePageActivity for that user_id.
				if (mainApp.isLogged()) {
					//如果是自己则进入个人主页，否则进入动态(添加好友)
					if(mainApp.getPreference("local.obsavo.USERID")
							.equals(comment.user_id)){
						Intent intent = new Intent(mContext, TabMyActivity.class);
						intent.putExtra("type", 1);
						mActivity.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, UserHomePageActivity.class);
						intent.putExtra("user_id", comment.user_id);
						mActivity.startActivity(intent);
					}

				} else {
					Intent intent = new Intent(mContext,UserSigninActivity2.class);
					mActivity.startActivity(intent);

				}

			}
		});
	}

	@Override
	public MSListViewItem matchListItem(Object o, int position) {
		MSListViewItem item = null;
		if (o instanceof Comment) {
			Comment comment = (Comment) o;
			item = new MSListViewItem(position, mActivity,
					R.layout.list_item_comment2, itemOnClickListener);
			item.add(new MSListViewParam(R.id.textName,"" + comment.nick, true));
			String money = null;
			// A positive personal score is shown, otherwise the average; e.g. score "0" with
			// score_avg "4.2" shows "4.2分".
			if(MsStringUtils.str2double(comment.score)>0){
				money = comment.score;
			}else{
				money = comment.score_avg;
			}
			item.add(new MSListViewParam(R.id.textScore, money+"分", true));
			item.add(new MSListViewParam(R.id.textTime,Validate.timeToString(comment.create_time), true));
			item.add(new MSListViewParam(R.id.textComment,comment.content, true));
		}
		return item;
	}

	@Override
	public void asyncData() {
		// The loading overlay is shown only while refresh is still true; clearing it here keeps
		// later page loads from showing it again.
		if(refresh){
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		Api api = new Api(callback, mainApp);
		api.comment_list(id,type,page, mPerpage);
	}

	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson g = new Gson();
			Type type = new TypeToken<ArrayList<Comment>>() {
			}.getType();
			try {
				// A reply that is not a valid comment array leaves items null, so nothing is added
				// and no further page is offered.
				items = g.fromJson(data, type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				items = null;
			}

			// 1、2 先清空列表再添加，3 只追加
			switch (actionType) {
				case 1:
				// Case 2 has no break, so a refresh clears both lists and then falls into case 3
				// to add the new items.
				case 2: {
					mLVIsList.clear();
					mDataList.clear();
				}
				case 3: {
					if (items != null)
						mDataList.addAll(items);
				}
				break;
			}
			// With mPerpage 10, a reply of 10 comments allows another page, while 7, an empty
			// reply or a parse failure ends paging.
			if (items != null && items.size() >= mPerpage)
				setMorePage(true);
			else
				setMorePage(false);

			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();

		}

		@Override
		public void onFailure(String msg) {
			showMessage(msg);
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
		}
	};

	/**
	 * Rounds to two decimals through a string, e.g. 3.14159 is formatted to "3.14" and parsed back
	 * to 3.14.
	 */
	public  double setmoney(double p){
		//设置模式
		DecimalFormat df = new DecimalFormat("######0.00");
		//格式化以后的字符串
		String result = df.format(p);
		return MsStringUtils.str2double(result);
	}

}
