/*
 * Renders the signed-in user's profile page as a pull-to-refresh list: one header row built from
 * the user-info response, then rows of up to three post thumbnails. Each load first fetches user
 * info in callback2 and stores it in userResponse; only then does it request one page of posts,
 * whose callback splits them into three-item rows in mDataList. matchListItem picks a layout for
 * each data entry and inGetView binds it, and the string "title" and List<Dynamic> rows are the
 * two entry kinds both methods handle. Taps on header counters and thumbnails open other
 * activities, while the post counter reloads this list.
 */
package com.obsavo.app.two.list;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.DynamicViewActivity3;
import com.obsavo.app.two.tab.TabMyActivity;
import com.obsavo.app.two.type.Dynamic;
import com.obsavo.app.two.type.DynamicListType;
import com.obsavo.app.two.user.UserFansListActivity;
import com.obsavo.app.two.user.UserFollowListActivity;
import com.obsavo.app.two.user.UserInfoEditActivity;
import com.obsavo.app.two.user.UserStrokeListActivity;
import com.obsavo.app.type.UserResponse;
import com.obsavo.app.user.FavListActivity;
import com.obsavo.app.user.OrderListActivity;
import com.obsavo.app.user.UserAccountsActivity;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state (page, mPerpage, actionType) and the mDataList/mLVIsList collections come from
 * MSPullListView; the fields here hold the last user-info and post responses, which the callbacks
 * fill and inGetView reads.
 */
public class TabMyList extends MSPullListView {
	private final String TAG = "demo";
	private MainApplication mainApp;

	/**
	 * Kept with its concrete type so callback2 can pass the is_open flag back to the hosting
	 * activity.
	 */
	TabMyActivity activity;
	/**
	 * Filled once in the constructor; inGetView uses its widthPixels to size every thumbnail.
	 */
	DisplayMetrics dm;

	/** item的点击事件 */
	private OnClickListener itemOnClickListener;

	/**
	 * The screen metrics are read before initStart() is called, so dm already holds the display
	 * width when rows are bound.
	 */
	public TabMyList(PullToRefreshListView listView, TabMyActivity activity) {
		super(listView, 2, activity);
		this.mainApp = activity.mApp;
		this.activity = activity;
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.initStart();
	}

	/**
	 * Restarts loading from the first page; the header's post counter calls this to reload the
	 * list.
	 */
	public void refresh() {
		this.refreshStart();
	}

	@Override
	public void ensureUi() {
		// Sets the first-page size before the base class builds its UI; asyncData sets it again
		// for each page it loads.
		this.mPerpage = 14;
		super.ensureUi();

		// Every MSListViewItem receives this listener, but it does nothing; all tap handling is
		// attached to individual views in inGetView.
		itemOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}

		};

	}

	/**
	 * Both hold the most recent post-list response; callback resets items to null before each
	 * parse.
	 */
	DynamicListType dynamicListType;
	ArrayList<Dynamic> items = null;

	@Override
	public void inGetView(View convertView, int position) {
		super.inGetView(convertView, position);

		// The header row reads userResponse directly, so it relies on callback2 having parsed user
		// info before the post request that adds this entry.
		if (mDataList.get(position).equals("title")) {
		

			final RoundAngleImageView imageIcon = (RoundAngleImageView) convertView
					.findViewById(R.id.ImageIcon);
			final LinearLayout llayoutDialog = (LinearLayout) convertView
					.findViewById(R.id.llayoutDialog);
			final ImageView cancelImage=(ImageView)convertView.findViewById(R.id.imageCancel);
			final TextView nickText = (TextView) convertView
					.findViewById(R.id.textNick);
			final ImageView sexImage=(ImageView)convertView.findViewById(R.id.imageSex);
			final TextView signText=(TextView)convertView.findViewById(R.id.textSign);
			final LinearLayout userLayout=(LinearLayout)convertView.findViewById(R.id.llayoutUser);
			final TextView lookText=(TextView)convertView.findViewById(R.id.textLook);
			final TextView dynamicText=(TextView)convertView.findViewById(R.id.textDynamic);
			final TextView funText=(TextView)convertView.findViewById(R.id.textFun);
			final TextView followText=(TextView)convertView.findViewById(R.id.textFollow);
			final TextView strokeText=(TextView)convertView.findViewById(R.id.textStroke);
			final TextView favText=(TextView)convertView.findViewById(R.id.textFav);
			
			favText.setText("收藏\n" + userResponse.collect_num);
			favText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							FavListActivity.class);
					mActivity.startActivity(intent);

				}
			});
			
			// The prompt is shown only while tel is empty; visibility is recomputed on every bind,
			// so a prompt hidden with the cancel icon returns when the row is rebound and tel is
			// still empty.
			if(!TextUtils.isEmpty(userResponse.tel)){
				llayoutDialog.setVisibility(View.GONE);
			}else{
				llayoutDialog.setVisibility(View.VISIBLE);
			}
			llayoutDialog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserAccountsActivity.class);
					mActivity.startActivity(intent);
				}

			});

			imageIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							UserInfoEditActivity.class);
					mActivity.startActivity(intent);

				}
			});
			
			// Hides the prompt only on this view instance; nothing is stored, so the next bind
			// decides again.
			cancelImage.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					llayoutDialog.setVisibility(View.GONE);
				}
				
			});
			
			// The avatar comes from the first non-empty source in the order avatar, qq_avatar,
			// wx_avatar; if all three are empty the image view is left as it was.
			if (!TextUtils.isEmpty(userResponse.avatar)) {
				final float mDensity = ((FLActivity) mActivity)
						.getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, userResponse.avatar,
						new FutureCallback<Bitmap>() {
							@Override
							public void onCompleted(Exception e, Bitmap bimage) {
								if (bimage != null) {
									// Corners are rounded only once a bitmap arrives, scaled by
									// density; for example a density of 2.0 gives a 70 px radius.
									// A failed load leaves the view unchanged.
									imageIcon.setxRadius(35.0f * mDensity);
									imageIcon.setyRadius(35.0f * mDensity);
									imageIcon.setImageBitmap(bimage);
								}
							}
						});
			} else if (!TextUtils.isEmpty(userResponse.qq_avatar)) {
				final float mDensity = ((FLActivity) mActivity)
						.getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext,
						userResponse.qq_avatar, new FutureCallback<Bitmap>() {
							@Override
							public void onCompleted(Exception e, Bitmap bimage) {
								if (bimage != null) {
									imageIcon.setxRadius(35.0f * mDensity);
									imageIcon.setyRadius(35.0f * mDensity);
									imageIcon.setImageBitmap(bimage);
								}
							}
						});
			} else if (!TextUtils.isEmpty(userResponse.wx_avatar)) {
				final float mDensity = ((FLActivity) mActivity)
						.getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext,
						userResponse.wx_avatar, new FutureCallback<Bitmap>() {
							@Override
							public void onCompleted(Exception e, Bitmap bimage) {
								if (bimage != null) {
									imageIcon.setxRadius(35.0f * mDensity);
									imageIcon.setyRadius(35.0f * mDensity);
									imageIcon.setImageBitmap(bimage);
								}
							}
						});
			}

			// The nickname falls back the same way, nick then qq_nick then wx_nick, and is cleared
			// when all three are empty.
			if (!userResponse.nick.equals("")) {
				nickText.setText(userResponse.nick);
			} else if (!userResponse.qq_nick.equals("")) {
				nickText.setText(userResponse.qq_nick);
			} else if (!userResponse.wx_nick.equals("")) {
				nickText.setText(userResponse.wx_nick);
			} else {
				nickText.setText("");
			}
			
			signText.setText(userResponse.sign);
			// Each counter shows its label on the first line and the number on the second.
			dynamicText.setText("帖子\n"+userResponse.said_num);
			funText.setText("粉丝\n"+userResponse.fans_num);
			followText.setText("关注\n"+userResponse.attention_num);
			strokeText.setText("行程\n"+userResponse.journey_num);
			
			// Sex code "1" and code "2" each pick a different icon; any other value hides the
			// icon.
			if(userResponse.sex.equals("1")){
				sexImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.nan));
			}else if(userResponse.sex.equals("2")){
				sexImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.nv));
			}else{
				sexImage.setVisibility(View.GONE);
			}
			
			// Posts are what this list shows, so tapping the post counter reloads it instead of
			// opening another screen.
			dynamicText.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					refresh();
				}
				
			});
			
			funText.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							UserFansListActivity.class);
					mActivity.startActivity(intent);
				}
				
			});
			
			followText.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							UserFollowListActivity.class);
					mActivity.startActivity(intent);
				}
				
			});
			
			strokeText.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							UserStrokeListActivity.class);
					mActivity.startActivity(intent);
				}
				
			});
			
			userLayout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
				}
				
			});
			
			lookText.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							OrderListActivity.class);		
					mActivity.startActivity(intent);
					
				}
				
			});
			
		} else if(mDataList.get(position)instanceof List){
		
			// Unchecked cast; callback only adds List<Dynamic> rows produced by its split, so the
			// cast holds for entries it created.
			List<Dynamic> dList = (List<Dynamic>)  mDataList.get(position);
			
			final List<Dynamic> all=dList;
			
			ImageView image1 = (ImageView) convertView
					.findViewById(R.id.image1);
			ImageView image2 = (ImageView) convertView
					.findViewById(R.id.image2);
			ImageView image3 = (ImageView) convertView
					.findViewById(R.id.image3);
			
			LinearLayout.LayoutParams params;
			
			// Each cell is a square sized from the screen width over 320; for example a 720 px
			// wide screen gives 720*100/320 = 225 px. The same params object with weight 1 is
			// shared by all three views.
			params=new LinearLayout.LayoutParams(dm.widthPixels*100/320,dm.widthPixels*100/320);
			params.weight=1;
			image1.setLayoutParams(params);
			image2.setLayoutParams(params);
			image3.setLayoutParams(params);
			
			// Rows hold one to three posts because the split in callback cuts items into chunks of
			// at most three.
			switch(dList.size()){
			case 0:{	
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);			
				break;
			}
			case 1:{
				// Position 1 is the first row after the header; on page 1 its first entry is the
				// placeholder inserted by callback, so it is drawn with FIT_XY from its picture,
				// with add2 as the default.
				if (position == 1) {
					image1.setScaleType(ScaleType.FIT_XY);
					ImageLoaderUtil.setImage(image1,
							all.get(0).picture, R.drawable.add2);
				} else {
					// A post's image is preferred when it is non-null and non-empty; otherwise its
					// picture is used.
					if (all.get(0).image != null
							&& all.get(0).image.length() > 0) {
						ImageLoaderUtil.setImage(image1,
								all.get(0).image, R.drawable.default_bg200x200);
					} else {
						ImageLoaderUtil.setImage(image1,
								all.get(0).picture, R.drawable.default_bg200x200);
					}
				}
				
				image1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// The placeholder entry has id "0" and opens nothing; any other id opens
						// the post view with its id and author.
						if (!all.get(0).id.equals("0")) {
							Intent intent = new Intent(
									mContext,
									DynamicViewActivity3.class);
							intent.putExtra("id", all.get(0).id);
							intent.putExtra("u_uuid",
									(all.get(0)).user_id);
							intent.putExtra("type", 1);
							mActivity.startActivity(intent);
						}

					}
				});
				
				// INVISIBLE rather than GONE keeps the empty slots in the layout, so a short row
				// keeps the same cell sizes as a full one.
				image2.setVisibility(View.INVISIBLE);
				image3.setVisibility(View.INVISIBLE);	
					
				break;
			}
			case 2:{
				if (position == 1) {
					image1.setScaleType(ScaleType.FIT_XY);
					ImageLoaderUtil.setImage(image1,
							all.get(0).picture, R.drawable.add2);
				} else {
					if (all.get(0).image != null
							&& all.get(0).image.length() > 0) {
						ImageLoaderUtil.setImage(image1,
								all.get(0).image, R.drawable.default_bg200x200);
					} else {
						ImageLoaderUtil.setImage(image1,
								all.get(0).picture, R.drawable.default_bg200x200);
					}
				}
				
				if (all.get(1).image != null
						&& all.get(1).image.length() > 0) {
					ImageLoaderUtil.setImage(image2,
							all.get(1).image, R.drawable.default_bg200x200);
				} else {
					ImageLoaderUtil.setImage(image2,
							all.get(1).picture, R.drawable.default_bg200x200);
				}
				image3.setVisibility(View.INVISIBLE);	
				
				image1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if (!all.get(0).id.equals("0")) {
							Intent intent = new Intent(
									mContext,
									DynamicViewActivity3.class);
							intent.putExtra("id", all.get(0).id);
							intent.putExtra("u_uuid",
									(all.get(0)).user_id);
							intent.putExtra("type", 1);
							mActivity.startActivity(intent);
						}

					}
				});
				
				// No "0" check here, since callback inserts the placeholder only at index 0, which
				// always lands in image1.
				image2.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								mContext,
								DynamicViewActivity3.class);
						intent.putExtra("id", all.get(1).id);
						intent.putExtra("u_uuid",
								(all.get(1)).user_id);
						intent.putExtra("type", 1);
						mActivity.startActivity(intent);
					}
					
				});
				
				break;
			}
			case 3:{
				if (position == 1) {
					image1.setScaleType(ScaleType.FIT_XY);
					ImageLoaderUtil.setImage(image1,
							all.get(0).picture, R.drawable.add2);
				} else {
					if (all.get(0).image != null
							&& all.get(0).image.length() > 0) {
						ImageLoaderUtil.setImage(image1,
								all.get(0).image, R.drawable.default_bg200x200);
					} else {
						ImageLoaderUtil.setImage(image1,
								all.get(0).picture, R.drawable.default_bg200x200);
					}
				}
				
				if (all.get(1).image != null
						&& all.get(1).image.length() > 0) {
					ImageLoaderUtil.setImage(image2,
							all.get(1).image, R.drawable.default_bg200x200);
				} else {
					ImageLoaderUtil.setImage(image2,
							all.get(1).picture, R.drawable.default_bg200x200);
				}
				
				if (all.get(2).image != null
						&& all.get(2).image.length() > 0) {
					ImageLoaderUtil.setImage(image3,
							all.get(2).image, R.drawable.default_bg200x200);
				} else {
					ImageLoaderUtil.setImage(image3,
							all.get(2).picture, R.drawable.default_bg200x200);
				}
				
				image1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if (!all.get(0).id.equals("0")) {
							Intent intent = new Intent(
									mContext,
									DynamicViewActivity3.class);
							intent.putExtra("id", all.get(0).id);
							intent.putExtra("u_uuid",
									(all.get(0)).user_id);
							intent.putExtra("type", 1);
							mActivity.startActivity(intent);
						}

					}
				});
				
				image2.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								mContext,
								DynamicViewActivity3.class);
						intent.putExtra("id", all.get(1).id);
						intent.putExtra("u_uuid",
								(all.get(1)).user_id);
						intent.putExtra("type", 1);
						mActivity.startActivity(intent);
					}
					
				});
				
				image3.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								mContext,
								DynamicViewActivity3.class);
						intent.putExtra("id", all.get(2).id);
						intent.putExtra("u_uuid",
								(all.get(2)).user_id);
						intent.putExtra("type", 1);
						mActivity.startActivity(intent);
					}
					
				});
				
				break;
			}
			
			
			}
		}

	}

	/**
	 * Written by callback2 and read by every header bind in inGetView.
	 */
	UserResponse userResponse;

	@Override
	public MSListViewItem matchListItem(Object obj, int position) {
		
		// Chooses the layout from the entry kind; a List row never equals "title", so the order of
		// the checks is harmless.
		if (obj.equals("title")) {
			return new MSListViewItem(position, mActivity,
					R.layout.list_item_two_my_title, itemOnClickListener);
		} else if(obj instanceof List){
			return new MSListViewItem(position, mActivity,
					R.layout.list_item_two_my_dynamic, itemOnClickListener);
		}
		// Entries of any other kind get no item view.
		return null;
		
	}

	/**
	 * True on the first load and again after a retry, so the loading overlay appears only then and
	 * not on every page fetch.
	 */
	boolean refresh = true;

	@Override
	public void asyncData() {

		if (refresh) {
			((FLActivity) mActivity).showLoadingLayout("努力加载中...");
			refresh = false;
		}
		
		// Page 1 asks for 14 posts because callback adds the placeholder, giving 15 cells, which
		// is five full rows of three; later pages ask for 15, also five full rows.
		if (page == 1) {
			this.mPerpage = 14;
		} else {
			this.mPerpage = 15;
		}

		// User info is fetched again before every page, including later pages, so the header
		// counters are refreshed each time.
		Api api = new Api(callback2, mainApp);
		api.get_userInfo();
	}

	/**
	 * The user info is fetched first. The post list is requested only after it parses, using the
	 * current page and mPerpage. On a JsonSyntaxException the list request is not sent and the
	 * retry tips are shown instead.
	 */
	CallBack callback2 = new CallBack() {

		@Override
		public void onSuccess(String response) {
			Gson gson = new Gson();
			try {
				userResponse = gson.fromJson(response,
						UserResponse.class);
				// The activity receives the is_open value from the freshly parsed user info.
				activity.is_open(userResponse.is_open);
			
				// The post request is sent only after userResponse is assigned, so the header row
				// it adds never binds before user info exists.
				Api api = new Api(callback, mainApp);
				api.mySaidList(page, mPerpage);
				
			} catch (JsonSyntaxException e) {

				e.printStackTrace();
				callback.onFailure(e.getMessage());

			}

		}

		@Override
		public void onFailure(String strMsg) {
			super.onFailure(strMsg);
			// A failed user-info request takes the same path as a failed post request, so the list
			// is cleared and the retry tips appear.
			callback.onFailure(strMsg);
		}

	};

	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String response) {
			Gson gson = new Gson();
			// Reset first so that a parse failure leaves items null, which adds no rows and turns
			// off further paging below.
			items = null;
			try {
				dynamicListType = gson.fromJson(response,
						DynamicListType.class);

				if (dynamicListType != null) {
					if (dynamicListType.items != null) {
						items = dynamicListType.items;
					}
				}

			} catch (JsonSyntaxException e) {

				e.printStackTrace();

			}

			// Cases 1 and 2 clear both lists and then fall through into case 3 because there is no
			// break; case 3 alone keeps the existing rows and only appends.
			switch (actionType) {
			case 1:	
			case 2:	
				mLVIsList.clear();
				mDataList.clear();

			case 3:
				
				// After clearing, this puts the header back as the first entry; on append it is
				// already present and is not added again.
				if (!mDataList.contains("title")) {
					mDataList.add("title");
				}
				
				if(items!=null){
					if(page==1){
						// Only page 1 gets the placeholder, placed at index 0 so it becomes the
						// first cell of the first post row.
						Dynamic dy=new Dynamic();
						dy.id = "0";
						items.add(0, dy);
					}
					
					// split the items into rows of three
					ArrayList<List<Dynamic>> listt=new ArrayList<List<Dynamic>>();
					int numcount=3;
					// For example, 15 items give five rows of three; 16 give five rows of three
					// plus one row of one, because the last chunk is cut at items.size() and the
					// loop stops.
					for(int count=0;count<items.size();){
						if(count+numcount>items.size()){
							// The rows are subList views of items, not copies, and they share its
							// Dynamic objects.
							listt.add(items.subList(count, items.size()));
							break;
						}				
						listt.add(items.subList(count, count+numcount));
						count+=numcount;
					}
					
					// Each page is split on its own, so a short last row from the previous page
					// stays short and the new page starts a new row.
					mDataList.addAll(listt);
				}
					
				break;
			}

			// On page 1, items already holds the placeholder, so 14 returned posts count as 15.
			// That reaches mPerpage plus the placeholder, and another page is offered.
			if (items != null && items.size() >= (page == 1 ? mPerpage + 1 : mPerpage)) {
				setMorePage(true);
			} else {
				setMorePage(false);
			}

			// The pull-to-refresh state is finished only after mDataList has been updated for this
			// response.
			setFinish();

			((FLActivity) mActivity).dismissLoadingLayout();
		}

		@Override
		public void onFailure(String strMsg) {
			// On failure all rows are removed, including the header, so the tips layout is shown
			// over an empty list.
			mLVIsList.clear();
			mDataList.clear();
			setFinish();
			((FLActivity) mActivity).dismissLoadingLayout();
			((FLActivity) mActivity).showTipsLayout("连接失败",
					"请检查您的网络是否可用", "重试", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Setting refresh back to true makes the next asyncData show the
							// loading overlay again before restarting from page 1.
							refresh = true;
							((FLActivity) mActivity).dismissLoadingLayout();
							refreshStart();
						}
					});
		}

	};

}
