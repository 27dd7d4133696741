/*
 * Drives a pull-to-refresh list for one user's homepage. asyncData asks the Api for a page of
 * homepage data for user_id, and callback parses the JSON into homepageType and splits its
 * saidList items into rows of up to three. inGetView then binds each row: the first row is the
 * string marker "title", which draws the profile header from homepageType, and every later row is
 * a List of dynamics shown as up to three thumbnails. homepageType is state set by callback and
 * read by the header binding and the thumbnail click listeners. The follow button sets type before
 * its request, and callback2 reads type to pick its message and then reloads.
 */
package com.obsavo.app.two.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.obsavo.app.two.dynamic.DynamicViewActivity3;
import com.obsavo.app.two.dynamic.PhotoViewActivity;
import com.obsavo.app.two.dynamic.UserHomePageActivity;
import com.obsavo.app.two.type.HomepageType;
import com.obsavo.app.two.user.UserFansListActivity;
import com.obsavo.app.two.user.UserFollowListActivity;
import com.obsavo.app.two.user.UserStrokeListActivity;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 * 
 */
public class UserHomepageList extends MSPullListView{
	private final String TAG = "demo";

    private View.OnClickListener itemOnClickListener;
    
    private MainApplication mainApp;
    
    boolean refresh = true;
    
    /** 用户主页：个人信息话题 */
    HomepageType homepageType;
    
    /** 关注操作：1关注，2取消关注 */
    int type = 0;
    
    DisplayMetrics dm;
    
    UserHomePageActivity activity;
    
    String user_id;

    /**
     * Works with any FLActivity host, since mApp is read through a cast; user_id and the typed
     * activity field stay null on this path.
     */
    public UserHomepageList(PullToRefreshListView listView, Activity activity) {

        super(listView, 2, activity);
        mainApp = ((FLActivity)activity).mApp;
        dm = new DisplayMetrics();
        // Screen metrics are read once here; inGetView sizes every thumbnail from dm.widthPixels.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Called after mainApp, dm and user_id are set, so anything it starts can already use
        // them.
        initStart();
    }
    
    /**
     * Keeps the typed host so the header binding can report isSelf to it, and keeps user_id for
     * the homepage request and the fans, follow and journey screens.
     */
    public UserHomepageList(PullToRefreshListView listView, UserHomePageActivity activity,String user_id){
    	super(listView, 2, activity);
    	mainApp = activity.mApp;
    	this.activity = activity;
    	dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.user_id = user_id;
        initStart();
    }

    public void refresh(){
        refreshStart();
    }

    @Override
    public void ensureUi() {
        // Set before super.ensureUi so the base sees 15 per page; callback also compares the
        // returned item count with it to decide whether more pages exist.
        mPerpage = 15;
        super.ensureUi();

        // Passed to every MSListViewItem but has an empty body; the real click handling is
        // attached to each view inside inGetView.
        itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            }
        };

    }
    
    /**
     * 关注回调
     */
    CallBack callback2 = new CallBack(){
    	
    	// type was set by the follow button just before the request: 1 shows the followed message
    	// and any other value shows the unfollowed one; the reload then rebuilds the header from
    	// fresh data.
    	@Override
    	public void onSuccess(String data) {
    		
    		if(type == 1){
    			showMessage("关注成功");
            }else {
				showMessage("取消关注");
			}
    		refreshStart();
    	}
    	
    	@Override
    	public void onFailure(String error) {
    		// A failed follow request only shows the error; the list and type are left unchanged.
    		super.onFailure(error);
    		showMessage(error);
    	}
    	
    };
    
    

    @Override
    @SuppressLint("NewApi")
	public void inGetView(final View convertView, int position) {
    	super.inGetView(convertView, position);

    	// Each row is either the "title" marker string or a List of dynamics, as built by callback
    	// and matched in matchListItem.
    	if (mDataList.get(position).equals("title")) {
    		//个人信息；
    		final RoundAngleImageView imageIcon = (RoundAngleImageView)convertView.findViewById(R.id.imageIcon);//头像
    		TextView textNick = (TextView)convertView.findViewById(R.id.textNick);//昵称
    		TextView textSign = (TextView)convertView.findViewById(R.id.textSign);//签名
    		Button button = (Button)convertView.findViewById(R.id.btnSub);//关注
    		TextView textDynamic = (TextView)convertView.findViewById(R.id.textDynamic);//帖子
    		TextView textFun = (TextView)convertView.findViewById(R.id.textFun);//粉丝
    		TextView textFollow = (TextView)convertView.findViewById(R.id.textFollow);//关注；
    		TextView textStroke = (TextView)convertView.findViewById(R.id.textStroke);//行程
    		ImageView imageSex = (ImageView)convertView.findViewById(R.id.imageSex);//性别
    		// The avatar source is the first non-empty one of avatar, qq_avatar and wx_avatar; if
    		// all are empty no load starts and imageIcon keeps its current image.
    		if (!TextUtils.isEmpty(homepageType.avatar)) {
    			// Corner radii are 35 density units turned into pixels, e.g. density 2.0 gives 70
    			// px; they are applied only once a bitmap arrives.
    			final float mDensity = ((FLActivity)mActivity).getMetricsDensity();
    			AsyncImageUtils.loadUrlDrawable(mContext ,homepageType.avatar, new FutureCallback<Bitmap>() {
    				@Override
    				public void onCompleted(Exception e, final Bitmap result) {
    					// A failed load gives a null result, and the image is then left as it was.
    					if (result != null) {
    						imageIcon.setxRadius(35 * mDensity);
    				    	imageIcon.setyRadius(35 * mDensity);
    				    	imageIcon.setImageBitmap(result);
    					}
    				}
    			});
    		}else if (!TextUtils.isEmpty(homepageType.qq_avatar)) {
    			final float mDensity = ((FLActivity)mActivity).getMetricsDensity();
    			AsyncImageUtils.loadUrlDrawable(mContext ,homepageType.qq_avatar, new FutureCallback<Bitmap>() {
    				@Override
    				public void onCompleted(Exception e, final Bitmap result) {
    					if (result != null) {
    						imageIcon.setxRadius(35 * mDensity);
    				    	imageIcon.setyRadius(35 * mDensity);
    				    	imageIcon.setImageBitmap(result);
    					}
    				}
    			});
    		}else if(!TextUtils.isEmpty(homepageType.wx_avatar)){
    			final float mDensity = ((FLActivity)mActivity).getMetricsDensity();
    			AsyncImageUtils.loadUrlDrawable(mContext ,homepageType.wx_avatar, new FutureCallback<Bitmap>() {
    				@Override
    				public void onCompleted(Exception e, final Bitmap result) {
    					if (result != null) {
    						imageIcon.setxRadius(35 * mDensity);
    				    	imageIcon.setyRadius(35 * mDensity);
    				    	imageIcon.setImageBitmap(result);
    					}
    				}
    			});
    		}
    		
    		
    		imageIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// PhotoViewActivity receives a one-item list. Which avatar goes into it
					// follows the same order as the header: avatar, qq_avatar, then wx_avatar.
					ArrayList<String> images = new ArrayList<String>();
					if (!TextUtils.isEmpty(homepageType.avatar)) {
						images.add(homepageType.avatar);
					}else if (!TextUtils.isEmpty(homepageType.qq_avatar)) {
						images.add(homepageType.qq_avatar);
					}else {
						// Concatenating with "" turns a null wx_avatar into the text "null" rather
						// than a null entry.
						images.add(""+homepageType.wx_avatar);
					}
					
		            Intent intent = new Intent(mContext,PhotoViewActivity.class);
		            intent.putExtra("images", images);
		            mActivity.startActivity(intent);
				}
			});
    		
    		
    		// sex 1 and 2 choose the two icons; any other value hides the icon with GONE.
    		if (homepageType.sex==1) {
    			imageSex.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.nan));
			}else if (homepageType.sex == 2) {
				imageSex.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.nv));
			}else {
				imageSex.setVisibility(View.GONE);
			}
    		
    		// Same source order as the avatar; in the last branch a null wx_nick is shown as the
    		// text "null".
    		if (!TextUtils.isEmpty(homepageType.nick)) {
    			textNick.setText(homepageType.nick);
    		}else if (!TextUtils.isEmpty(homepageType.qq_nick)) {
    			textNick.setText(homepageType.qq_nick);
    		}else {
    			textNick.setText(""+homepageType.wx_nick);
    		}
    		
    		// An empty or null sign falls back to the fixed placeholder text.
    		if (!TextUtils.isEmpty(homepageType.sign)) {
    			textSign.setText(""+homepageType.sign);
    		}else {
    			textSign.setText("这家伙很懒，没签名");
    		}
    		
    		// isAttention 0 means not yet followed, so the button offers to follow; any other
    		// value offers to unfollow with the other background.
    		if (homepageType.isAttention==0) {
    			button.setText("关注");
    			button.setBackground(mActivity.getResources().getDrawable(R.drawable.cell_bg_comment_sub));
    		}else {
    			button.setText("取消关注");
    			button.setBackground(mActivity.getResources().getDrawable(R.drawable.cell_bg_fail));
    		}
    		
    		// Each counter is a label, a newline and the number, e.g. said_num 12 gives "帖子\n12".
    		textDynamic.setText("帖子\n"+homepageType.said_num);
    		textFun.setText("粉丝\n"+homepageType.fans_num);
    		textFollow.setText("关注\n"+homepageType.attention_num);
    		textStroke.setText("行程\n"+homepageType.journey_num);
    		
    		// is_self 1 hides the follow button and reports 1 to the host; any other value reports
    		// 0.
    		if (homepageType.is_self==1) {
				button.setVisibility(View.GONE);
				//当前登录用户即该用户时隐藏关注按钮；
				activity.isSelf(1);
			}else {
				activity.isSelf(0);
			}
    		
    		
    		
    		// The broadcast goes out before the request and whatever its result. type is taken
    		// from the current isAttention (0 gives 1 to follow, anything else gives 2 to
    		// unfollow) and is kept in a field so callback2 can read it. The target is
    		// homepageType.id.
    		button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((FLActivity)mActivity).sendBroadcast("obsavo.user.ATTENTION");
					if (homepageType.isAttention==0) {
						type = 1;
					}else {
						type = 2;
					}
					Api api = new Api(callback2,mainApp);
					api.attentionAction(type,homepageType.id);
				}
			});

    		
    		//粉丝列表
    		textFun.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The fans and follow screens get this list's user_id, not homepageType.id.
					Intent intent = new Intent(mContext, UserFansListActivity.class);
				    intent.putExtra("user_id", user_id);
				    mActivity.startActivity(intent);
					
				}
			});
    		//关注
    		textFollow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserFollowListActivity.class);
				    intent.putExtra("user_id", user_id);
				    mActivity.startActivity(intent);
					
				}
			});
    		//行程
    		textStroke.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The journey list opens only when is_open is 1; any other value shows a
					// notice instead.
					if (homepageType.is_open==1) {
						Intent intent = new Intent(mContext, UserStrokeListActivity.class);
				    	intent.putExtra("user_id", user_id);
				    	mActivity.startActivity(intent);
						
					}else {
						showMessage("行程没有公开，不能查看");
					}
					
				}
			});
    		
    		//帖子
    		textDynamic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the post counter reloads the whole list through refreshStart.
					refresh();
				}
			});

    	}else if (mDataList.get(position) instanceof List) {
    		
    		//动态，每行三张
    		final List<HomepageType.Dynamic> all = (List<HomepageType.Dynamic>) mDataList.get(position);
    		// The row is a sublist of one to three dynamics made by callback's grouping loop.
    		ImageView image1 = (ImageView)convertView.findViewById(R.id.image1);
    		ImageView image2 = (ImageView)convertView.findViewById(R.id.image2);
    		ImageView image3 = (ImageView)convertView.findViewById(R.id.image3);
    		// Each thumbnail is a square 100/320 of the screen width in integer math, e.g. 1080 px
    		// gives 1080*100/320 = 337 px; one LayoutParams object is shared by all three views,
    		// and weight 1 splits the row evenly.
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels*100/320, dm.widthPixels*100/320);
    		layoutParams.weight = 1;
    		
    		image1.setLayoutParams(layoutParams);
    		image2.setLayoutParams(layoutParams);
    		image3.setLayoutParams(layoutParams);
    		
    		// The sublist size picks how many slots are filled. Size 0 removes all three with
    		// GONE, while sizes 1 and 2 make the unused slots INVISIBLE so the filled thumbnails
    		// keep their width and place.
    		switch (all.size()) {
			case 0:
				
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);
				
				break;
			case 1:
				// Each filled slot loads its image over the placeholder and opens
				// DynamicViewActivity3 with that dynamic's id and the owner's homepageType.id as
				// u_uuid.
				ImageLoaderUtil.setImage(image1, all.get(0).image, R.drawable.default_bg200x200);
				image1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//动态加详情
						Intent viewIntent = new Intent(mContext, DynamicViewActivity3.class);
						viewIntent.putExtra("id", all.get(0).id);
		          		viewIntent.putExtra("u_uuid", homepageType.id);
		          		mActivity.startActivity(viewIntent);
					}
				});
				
				image2.setVisibility(View.INVISIBLE);
				image3.setVisibility(View.INVISIBLE);
				
				break;
			case 2:
				
				ImageLoaderUtil.setImage(image1, all.get(0).image, R.drawable.default_bg200x200);
				ImageLoaderUtil.setImage(image2, all.get(1).image, R.drawable.default_bg200x200);
				
				image3.setVisibility(View.INVISIBLE);
				
				image1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						//动态加详情
						Intent viewIntent = new Intent(mContext, DynamicViewActivity3.class);
						viewIntent.putExtra("id", all.get(0).id);
		          		viewIntent.putExtra("u_uuid", homepageType.id);
		          		mActivity.startActivity(viewIntent);
					}
				});
				image2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						

						//动态加详情
						Intent viewIntent = new Intent(mContext, DynamicViewActivity3.class);
						viewIntent.putExtra("id", all.get(1).id);
		          		viewIntent.putExtra("u_uuid", homepageType.id);
		          		mActivity.startActivity(viewIntent);
					}
				});
				
				break;
			case 3:
				
				ImageLoaderUtil.setImage(image1, all.get(0).image, R.drawable.default_bg200x200);
				ImageLoaderUtil.setImage(image2, all.get(1).image, R.drawable.default_bg200x200);
				ImageLoaderUtil.setImage(image3, all.get(2).image, R.drawable.default_bg200x200);
				
				image1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//动态加详情
						Intent viewIntent = new Intent(mContext, DynamicViewActivity3.class);
						viewIntent.putExtra("id", all.get(0).id);
		          		viewIntent.putExtra("u_uuid", homepageType.id);
		          		mActivity.startActivity(viewIntent);
					}
				});
				image2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						//动态加详情
						Intent viewIntent = new Intent(mContext, DynamicViewActivity3.class);
						viewIntent.putExtra("id", all.get(1).id);
		          		viewIntent.putExtra("u_uuid", homepageType.id);
		          		mActivity.startActivity(viewIntent);
					}
				});
				image3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						//动态加详情
						Intent viewIntent = new Intent(mContext, DynamicViewActivity3.class);
						viewIntent.putExtra("id", all.get(2).id);
		          		viewIntent.putExtra("u_uuid", homepageType.id);
		          		mActivity.startActivity(viewIntent);

					}
				});
				
			default:
				break;
			}

    	}

    }

    @Override
    public MSListViewItem matchListItem(Object object, int position) {
    	// Only "title" and List rows get a layout: the header layout or the three-image row; any
    	// other object yields null.
    	if (object.equals("title")) {
            return new MSListViewItem(position, mActivity, R.layout.list_item_two_dynamic_user_title, itemOnClickListener);
        }else if (object instanceof List) {
            return new MSListViewItem(position, mActivity, R.layout.list_item_two_my_dynamic, itemOnClickListener);
        }
        return null;
    }

    @Override
    public void asyncData() {
    	LogUtils.e("asyncData");
        // The loading overlay shows only on the first load; once refresh is false, later pages and
        // pulls load without it.
        if (refresh){
            ((FLActivity)mActivity).showLoadingLayout("努力加载中...");
            refresh = false;
        }
        // Requests page number page with mPerpage items for user_id; the answer comes back in
        // callback.
        Api api = new Api(callback,mainApp);
        api.homePage(page, mPerpage,user_id);

    }
    
    /**
     * 回调
     */
    CallBack callback = new CallBack(){

        @Override
        public void onSuccess(String data) {

        	// If parsing throws, homepageType keeps its previous value and all_list stays null, so
        	// no dynamic rows are added.
        	Gson gson = new Gson();
            ArrayList<HomepageType.Dynamic> all_list = null;
            try {
                homepageType = gson.fromJson(data,HomepageType.class);
                all_list = homepageType.saidList.items;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            ArrayList<List<HomepageType.Dynamic>> match_list = new ArrayList<List<HomepageType.Dynamic>>();
            // Action types 1 and 2 clear both lists and fall through into 3, so both reloads and
            // next pages append from here.
            switch (actionType) {
	            case 1:
	            case 2:
	            	mLVIsList.clear();
	                mDataList.clear();
	            case 3:
	            	// The contains check keeps a single header row: after a reload it is added
	            	// again, and on a next page it is already there.
	            	if (homepageType != null && !mDataList.contains("title")) {
	            		mDataList.add("title");//个人信息项
					}
	            	if (all_list != null) {
	                    
	                    //每三条动态合成一行
	                    for (int i = 0; i < all_list.size(); i += 3) {
	                        int end = i+3;
	                        if (end > all_list.size()) {
	                            match_list.add(all_list.subList(i,all_list.size()));
	                            break;
	                        }
	                        match_list.add(all_list.subList(i,end));
	                    }
	                    mDataList.addAll(match_list);
	                    
	                }
	                break;
	            default:
	                break;
            }
        	
            // More pages are offered only when a full page came back, e.g. 15 items gives true and
            // 14 or null gives false.
            if (all_list != null && all_list.size() >= mPerpage) {
                setMorePage(true);
            } else {
                setMorePage(false);
            }
            setFinish();
            ((FLActivity)mActivity).dismissLoadingLayout();
        }

        @Override
        public void onFailure(String error) {
        	LogUtils.e("CallBack onFailure");
            showMessage(error);
            // On a failed reload the whole list is emptied, including the header row. A failed
            // next page keeps the rows already shown and is asked for again on the next pull.
            if (actionType == 1 || actionType == 2) {
                mLVIsList.clear();
                mDataList.clear();
            } else {
                page--;
            }
            setFinish();
            ((FLActivity)mActivity).dismissLoadingLayout();
        }
    };

}
