/*
 * Shows the detail screen for one activity and the places near it. onCreate binds views and
 * listeners, then ensureUi reads the id, distance and pic extras and requests the detail and the
 * share settings. The detail callback then requests comment counts and, when there are no
 * pictures, a second share setting, and fills the header, stars, score bars, ticket rows, comment
 * rows and nearby carousels. The content stays hidden behind a loading layout until both viewType
 * and commentNum are set. The favourite state is shown on btnFav and on the navbar right picture;
 * a click flips it at once and the favourite callbacks re-enable the control and undo the flip on
 * failure.
 */
package com.obsavo.app.event;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryListActivity;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.foods.Comment2Activity;
import com.obsavo.app.foods.CommentListActivity;
import com.obsavo.app.foods.ErrorActivity;
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.foods.PhotoActivity;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.map.MapNavActivity;
import com.obsavo.app.shop.ShopListActivity;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.two.dynamic.UserHomePageActivity;
import com.obsavo.app.two.tab.TabMyActivity;
import com.obsavo.app.type.Comment;
import com.obsavo.app.type.CommentNum;
import com.obsavo.app.type.EventViewType;
import com.obsavo.app.type.HomeBanner;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.ShareType;
import com.obsavo.app.type.ViewType.ThirdType;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.widget.BannerLayout;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.obsavo.app.widget.ViewPagerAdapter;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen is rebuilt from the viewType object after each detail load, and most click handlers
 * read viewType when they are clicked, so they always act on the detail loaded last.
 */
public class EventViewActivity  extends FLActivity {
	ImageView imageIcon,imagePhoto ;
	ImageButton btnFav ;
	LinearLayout llayoutAddress,llayoutPhone,llayoutWeb ,llayoutPic,llayoutError , 
		llayoutComment,llayoutFoods,llayoutHotel,llayoutView,llayoutCountry,llayoutShop,llayoutNear;
	TextView textName,textReply,textMoney,textAddress,textPhone,textDesc,textNum ,textDistance,
	textFoods,textTuan,textPiao,textView;
	ImageView imageView1,imageView2,imageView3,imageView4,imageView5 ;
	Button btnSub , btnMore2;
	ScrollView mScrollView ;
	ImageButton btnMore ;
	/**
	 * id is the activity id taken from the launch intent or from an update2 broadcast, and every
	 * API call here uses it; tel is the stored phone preference that goes into the share link;
	 * distance and pic come from the launching list.
	 */
	String id,distance,tel,pic;
	/**
	 * Null until the first detail response parses; it and commentNum are both checked before the
	 * content is shown.
	 */
	EventViewType viewType = null;
	/**
	 * Comment counts from callback2; once set it is never cleared, so on a reload only the detail
	 * response is awaited.
	 */
	CommentNum commentNum = null ;
	/**
	 * shareType holds the share link pattern from the share(6) request; shareType2 only supplies a
	 * fallback share image and is requested only when the detail has no pictures.
	 */
	ShareType shareType = null;
	ShareType shareType2 = null;
	LinearLayout llayoutBottom,llayoutCommentList ,llayoutShare ,llayoutReply,llayoutMore , llayoutEvent;
	LinearLayout includeTip ;
	int near_type;
	TextView textType,textComment ,textTag ,textCommentNum;
	ImageView imageStar1,imageStar2,imageStar3,imageStar4,imageStar5;
	TextView textVery,textVeryNum,textGood,textGoodNum,textJust,textJustNum,textBad,textBadNum ,textCurrency;
	/**
	 * Line count of textDesc measured by the handler; btnMore collapses the text again only when
	 * this is above 8.
	 */
	int lines ;
	/**
	 * Handles message 1 posted once both responses are in, then measures and collapses the
	 * description.
	 */
	Handler handler  ;
	BannerLayout banner;
	/**
	 * Set to 1 only when the user is logged in and the detail says the activity is collected,
	 * otherwise 0.
	 */
	int is_collect ;
	private LayoutInflater mInflater;
	TextView textTip3 ;
	LinearLayout llayoutListThird;
	ImageButton btnMore3 ;
	/**
	 * Badge icon beside textTip3; it switches between the country-tour and nightlife images by the
	 * flag value.
	 */
	ImageView imageCountry;
	
	/**
	 * The order matters: the layout must be set before linkUiVar looks up views, and mInflater
	 * must exist before any response reaches setList, setNear or setThird. ensureUi starts the
	 * requests, and the receiver is registered last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_event_view);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linkUiVar();
		bindListener();
		ensureUi();
		intbro();
	}

	/**
	 * Listens for three kinds of broadcast: a plain update reloads the detail for the current id,
	 * update2 switches to the id in the intent and reloads behind the loading layout, and a
	 * sign-in or sign-up re-reads the stored phone.
	 */
	private void intbro() {
		foodBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				if (intent.getAction().equals("obsavo.view.info.update")) {
					// 刷新详情
					Api api = new Api(callback ,mApp);
					api.get_activity_info(id);
				}else if (intent.getAction().equals("obsavo.city.USERSIGNIN") 
						|| intent.getAction().equals("obsavo.user.signup")) {
					// Refreshes tel so that a share made after signing in carries the new phone in
					// its link.
					tel = mApp.getPreference("local.obsavo.phone") ;
				}else if (intent.getAction().equals("obsavo.view.info.update2")) {
					showLoadingLayout("努力加载中...");
					// The new id replaces the current one, so favourite, comment, error and photo
					// actions from now on target the activity named in the broadcast.
					id = intent.getStringExtra("id");
					Api api = new Api(callback ,mApp);
					api.get_activity_info( id);
				}
			}
		};
		// All four actions share one receiver, and onReceive tells them apart by action string.
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.USERSIGNIN");
		filter.addAction("obsavo.user.signup");
		filter.addAction("obsavo.view.info.update");
		filter.addAction("obsavo.view.info.update2");
		registerReceiver(foodBroadcastReceiver, filter);
	}
	BroadcastReceiver foodBroadcastReceiver ;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(foodBroadcastReceiver);
	}
	

	/**
	 * Stores the share link settings; if parsing fails, shareType keeps its earlier value, and
	 * while it is null the share click returns without doing anything.
	 */
	CallBack callback3 = new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				shareType = gson.fromJson(result,
						ShareType.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			}
		}
		
		public void onFailure(String result) {
			super.onFailure(result);
		};
	};
	/**
	 * Supplies only the share image used when the detail has no pictures; on failure shareType2
	 * stays null and the share falls back to viewType.image.
	 */
	CallBack callback_share2 = new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				shareType2 = gson.fromJson(result,
						ShareType.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			}
		};

		public void onFailure(String result) {
			super.onFailure(result);
		};
	};
	/**
	 * Receives the counts from comment_num(id, 6), which is requested from inside the main
	 * callback after each detail load.
	 */
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				commentNum = gson.fromJson(result,
						CommentNum.class);
				if (commentNum != null) {
					int width = getWidth();

					double double_very = 0;
					if (commentNum.very_good_num != null && Double.valueOf(commentNum.very_good_num) > 0) {
						double_very = Double.valueOf(commentNum.very_good_num)/Double.valueOf(viewType.comment_num);
					} 
					double double_good = 0;
					if (commentNum.good_num != null && Double.valueOf(commentNum.good_num) > 0) {
						double_good = Double.valueOf(commentNum.good_num)/Double.valueOf(viewType.comment_num);
					} 
					double double_just = 0;
					if (commentNum.general_num != null && Double.valueOf(commentNum.general_num) > 0 ) {
						double_just = Double.valueOf(commentNum.general_num)/Double.valueOf(viewType.comment_num);
					} 
					double double_bad = 0;
					if (commentNum.bad_num != null && Double.valueOf(commentNum.bad_num)>0) {
						double_bad = Double.valueOf(commentNum.bad_num)/Double.valueOf(viewType.comment_num);
					} 

					LayoutParams params_very = new LayoutParams((int)(double_very*width*180/320), LayoutParams.MATCH_PARENT);
					LayoutParams params_good = new LayoutParams((int)(double_good*width*180/320), LayoutParams.MATCH_PARENT);
					LayoutParams params_just = new LayoutParams((int)(double_just*width*180/320), LayoutParams.MATCH_PARENT);
					LayoutParams params_bad = new LayoutParams((int)(double_bad*width*180/320), LayoutParams.MATCH_PARENT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Both this callback and the main one run this check, so the content appears on
			// whichever of the two responses completes the pair, whatever order they arrive in.
			if (commentNum != null && viewType != null) {
				mScrollView.setVisibility(View.VISIBLE);
				llayoutBottom.setVisibility(View.VISIBLE);
				dismissLoadingLayout();
				// The description is measured by a queued message, not inline, so the line count
				// is read in a later turn of the main loop, after setText has run.
				Message msg = handler.obtainMessage(1);
				handler.sendMessage(msg);
			}
		}

		// On failure the loading layout is dismissed, but the scroll view and bottom bar stay
		// hidden, so the user sees only the error message.
		public void onFailure(String result) {
			super.onFailure(result);  
			showMessage(result);
			dismissLoadingLayout();
		};
	};

	/**
	 * Main detail callback. Any exception while filling the views is caught and printed, so a bad
	 * field skips the rest of the filling and still reaches the reveal check below.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				// If the response does not parse, viewType keeps the previous detail and nothing
				// below runs.
				viewType = gson.fromJson(result,
						EventViewType.class);
				// The comment count request is sent on every detail load, including reloads from
				// broadcasts.
				Api api2 = new Api(callback2,mApp);
				api2.comment_num(id ,6);

				// The second share request is made only when there is no gallery, because only
				// then does the share image need a fallback.
				if (viewType.pics == null || 0 == viewType.pics.size()) {
					Api api5 = new Api(callback_share2 ,mApp);
					api5.share2(1);
				}

				// The favourite state is honoured only when logged in; a logged-out user sees
				// btnFav unselected even if the server reports the item as collected.
				if (mApp.isLogged() && viewType.is_collect == 1) {
					btnFav.setSelected(true);
					is_collect  = 1 ;
				}else {
					btnFav.setSelected(false);
					is_collect  = 0 ;
				}
				// Unlike btnFav, the navbar picture follows is_collect whatever the login state.
				getRightPic().setSelected(viewType.is_collect == 1);
				hideRightPic(false);
				setComment(viewType);

				// Joins the category titles with a trailing space each; for titles A and B the tag
				// reads "A B ". With no categories the tag is empty.
				String title = "";
				if (viewType.category_list != null && viewType.category_list.size() > 0) {
					for (int i = 0; i < viewType.category_list.size(); i++) {
						title += viewType.category_list.get(i).title+" ";
					}
				}

				textTag.setText(title);

				// A positive average gives a summary such as label "4.2  (15条点评)" for average 4.2
				// and 15 reviews; otherwise the grey no-comments text is shown.
				if (MsStringUtils.str2double(viewType.comment_avg)>0) {
					textCommentNum.setText(""+viewType.comment +" "+viewType.comment_avg+"  ("+viewType.comment_num +"条点评)"); 
				}else {
					textCommentNum.setTextColor(Color.parseColor("#666666"));
					textCommentNum.setText("暂无评论");
				}


				textType.setText(viewType.comment);
				textComment.setText(viewType.comment_avg);

				// With more than three ticket entries the list starts collapsed to three rows
				// (isShow 1) and keeps its more toggle; with one to three entries every row shows
				// and the toggle is hidden.
				if (viewType.shop_list != null && viewType.shop_list.size()>0) {
					if (viewType.shop_list.size() > 3) {
						isShow  = 1;
						setThird(viewType.shop_list , isShow);
					}else {
						isShow  = 0;
						setThird(viewType.shop_list , isShow);
						llayoutMore.setVisibility(View.GONE);
					}
				}else {
					llayoutListThird.setVisibility(View.GONE);
					llayoutMore.setVisibility(View.GONE);
				}

				// Clearing first stops a reload from stacking a second copy of every nearby
				// carousel.
				llayoutNear.removeAllViews();
				// Sections are added in a fixed order: hotels (3), sights (2), activities (6),
				// country (1), restaurants (4), shopping (5). The number is the type code that
				// setNear and setViews switch on. Empty or null lists add no section.
				if (viewType.hotel_list != null && viewType.hotel_list.size() > 0) {
					setNear(viewType.hotel_list, 3);
				}
				if (viewType.travel_list != null && viewType.travel_list.size() > 0) {
					setNear(viewType.travel_list, 2);
				}
				if (viewType.activity_list != null && viewType.activity_list.size() > 0) {
					setNear(viewType.activity_list, 6);
				}
				if (viewType.country_list != null && viewType.country_list.size() > 0) {
					setNear(viewType.country_list, 1);
				}
				if (viewType.restaurant_list != null && viewType.restaurant_list.size() > 0) {
					setNear(viewType.restaurant_list, 4);
				}
				if (viewType.shopping_list != null && viewType.shopping_list.size() > 0) {
					setNear(viewType.shopping_list, 5);
				}

				if (viewType != null) {
					// An empty or missing currency falls back to the yuan sign.
					if (viewType.currency!= null && viewType.currency.length() > 0) {
						textCurrency.setText("价格："+viewType.currency);
					}else {
						textCurrency.setText("价格："+"¥");
					}

					// The detail's flag overrides the label set in ensureUi from the stored
					// preference: 0 gives the country-tour text and icon, and any other value
					// gives nightlife.
					if (viewType.flag==0) {
						textTip3.setText("乡村游");
						imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.country_tour));
					}else {
						textTip3.setText("夜生活");
						imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.nightlife));
					}
					textName.setText(viewType.title);
					textReply.setText(viewType.comment_num+"点评");
					textMoney.setText(viewType.price);
					textAddress.setText(viewType.address);
					textPhone.setText(viewType.phone);
					textDesc.setText(viewType.desc);
					textNum.setText(viewType.comment_num+"点评");

					// With pictures, the banner shows every picture and the single image is
					// hidden; without them, the single image loads viewType.image with a default
					// placeholder.
					if (viewType.pics != null && viewType.pics.size()>0) {
						ArrayList<HomeBanner> homeBanners = new ArrayList<HomeBanner>();
						for (int i = 0; i < viewType.pics.size(); i++) {
							HomeBanner homeBanner = new HomeBanner(viewType.pics.get(i).picture);
							homeBanners.add(homeBanner);
						}
						banner.update(mActivity);
						banner.refresh(homeBanners);
						banner.setVisibility(View.VISIBLE);
						imageIcon.setVisibility(View.GONE);
					}else {
						AsyncImageUtils.setImagePicasso(mContext, imageIcon, viewType.image, R.drawable.default_bg640x320);
						banner.setVisibility(View.GONE);
						imageIcon.setVisibility(View.VISIBLE);
					}

					// An empty list still runs setList, which clears the rows; a null list leaves
					// the rows from the last load in place.
					if (viewType.comment_lists != null) {
						setList(viewType.comment_lists);
					}

					// Booking is offered only when book_url is non-empty and does not contain the
					// "none" marker 无.
					if (viewType.book_url != null && viewType.book_url.length() > 0 && !viewType.book_url.contains("无")) {
						btnSub.setVisibility(View.VISIBLE);
					}else {
						btnSub.setVisibility(View.GONE);
					}

					// Maps the average to five stars in half steps: for 3.5, stars one to three
					// are full, the fourth is half and the fifth is empty; 3.0 gives three full
					// stars. A value of 0, a negative value, one above 5 or an unparsable one
					// falls to the last branch and shows all stars empty.
					if (viewType.comment_avg != null) {
						if (MsStringUtils.str2double(viewType.comment_avg)<1 && MsStringUtils.str2double(viewType.comment_avg)>0) {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						}else if (MsStringUtils.str2double(viewType.comment_avg)==1) {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						}else if (MsStringUtils.str2double(viewType.comment_avg)>1 && MsStringUtils.str2double(viewType.comment_avg)<2 ) {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						}else if (MsStringUtils.str2double(viewType.comment_avg)==2) {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						}else if (MsStringUtils.str2double(viewType.comment_avg)>2 && MsStringUtils.str2double(viewType.comment_avg)<3) {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						}else if (MsStringUtils.str2double(viewType.comment_avg)==3) {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						}else if (MsStringUtils.str2double(viewType.comment_avg)>3 && MsStringUtils.str2double(viewType.comment_avg)<4) {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						}else if (MsStringUtils.str2double(viewType.comment_avg)==4) {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						}else if (MsStringUtils.str2double(viewType.comment_avg)>4 && MsStringUtils.str2double(viewType.comment_avg)<5) {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
						}else if (MsStringUtils.str2double(viewType.comment_avg)==5) {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
						}else {
							imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						}
					}else {
						imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
						imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// On a reload, commentNum is already set, so this alone reveals the content without
			// waiting for the new counts.
			if (commentNum != null && viewType != null) {
				mScrollView.setVisibility(View.VISIBLE);
				llayoutBottom.setVisibility(View.VISIBLE);
				dismissLoadingLayout();

				Message msg = handler.obtainMessage(1);
				handler.sendMessage(msg);
			}
		}

		// Failure of the detail request leaves the content hidden and shows the server message.
		public void onFailure(String result) {
			super.onFailure(result);  
			showMessage(result);
			dismissLoadingLayout();
		};
	};

	@Override
	public void linkUiVar() {
		llayoutBottom = (LinearLayout)findViewById(R.id.llayoutBottom);
		includeTip = (LinearLayout)findViewById(R.id.includeTip) ;
		llayoutNear = (LinearLayout)findViewById(R.id.llayoutNear);
		
		llayoutMore = (LinearLayout)findViewById(R.id.llayoutMore) ;
		llayoutListThird = (LinearLayout)findViewById(R.id.llayoutListThird) ;

		textCommentNum = (TextView)findViewById(R.id.textCommentNum) ;
		textTag = (TextView)findViewById(R.id.textTag) ;
		btnMore3 = (ImageButton)findViewById(R.id.btnMore3) ;
		textType = (TextView)findViewById(R.id.textType) ;
		textComment = (TextView)findViewById(R.id.textComment) ;
		banner = (BannerLayout) findViewById(R.id.banner);

		btnMore = (ImageButton)findViewById(R.id.btnMore) ;
		btnMore2 = (Button)findViewById(R.id.btnMore2) ;
		llayoutShare = (LinearLayout)findViewById(R.id.llayoutShare) ;
		mScrollView = (ScrollView)findViewById(R.id.mScrollView) ;
		imageIcon = (ImageView)findViewById(R.id.imageIcon) ;
		imagePhoto = (ImageView)findViewById(R.id.imagePhoto) ;
		btnFav = (ImageButton)findViewById(R.id.btnFav) ;
		textName = (TextView)findViewById(R.id.textName) ;
		textDistance = (TextView)findViewById(R.id.textDistance) ;
		textReply = (TextView)findViewById(R.id.textReply) ;
		textMoney = (TextView)findViewById(R.id.textMoney) ;
		textAddress = (TextView)findViewById(R.id.textAddress) ;
		textPhone = (TextView)findViewById(R.id.textPhone) ;
		textDesc = (TextView)findViewById(R.id.textDesc) ;
		textNum = (TextView)findViewById(R.id.textNum) ;
		imageView1 = (ImageView)findViewById(R.id.imageView1) ;
		imageView2 = (ImageView)findViewById(R.id.imageView2) ;
		imageView3 = (ImageView)findViewById(R.id.imageView3) ;
		imageView4 = (ImageView)findViewById(R.id.imageView4) ;
		imageView5 = (ImageView)findViewById(R.id.imageView5) ;
		llayoutAddress = (LinearLayout)findViewById(R.id.llayoutAddress) ;
		llayoutPhone = (LinearLayout)findViewById(R.id.llayoutPhone) ;
		llayoutWeb = (LinearLayout)findViewById(R.id.llayoutWeb) ;
		imageStar1 = (ImageView)findViewById(R.id.imageStar1) ;
		imageStar2 = (ImageView)findViewById(R.id.imageStar2) ;
		imageStar3 = (ImageView)findViewById(R.id.imageStar3) ;
		imageStar4 = (ImageView)findViewById(R.id.imageStar4) ;
		imageStar5 = (ImageView)findViewById(R.id.imageStar5) ;
		textVery = (TextView)findViewById(R.id.textVery) ;
		textVeryNum = (TextView)findViewById(R.id.textVeryNum) ;
		textGood = (TextView)findViewById(R.id.textGood) ;
		textGoodNum = (TextView)findViewById(R.id.textGoodNum) ;
		textJust = (TextView)findViewById(R.id.textJust) ;
		textJustNum = (TextView)findViewById(R.id.textJustNum) ;
		textBad = (TextView)findViewById(R.id.textBad) ;
		textBadNum = (TextView)findViewById(R.id.textBadNum) ;
		llayoutCommentList = (LinearLayout)findViewById(R.id.llayoutCommentList) ;
		llayoutReply = (LinearLayout)findViewById(R.id.llayoutReply) ;
		llayoutPic = (LinearLayout)findViewById(R.id.llayoutPic) ;
		llayoutError = (LinearLayout)findViewById(R.id.llayoutError) ;
		llayoutComment = (LinearLayout)findViewById(R.id.llayoutComment) ;
		llayoutFoods = (LinearLayout)findViewById(R.id.llayoutFoods) ;
		llayoutHotel = (LinearLayout)findViewById(R.id.llayoutHotel) ;
		llayoutView = (LinearLayout)findViewById(R.id.llayoutView) ;
		llayoutCountry = (LinearLayout)findViewById(R.id.llayoutCountry) ;
		llayoutShop = (LinearLayout)findViewById(R.id.llayoutShop) ;
		llayoutEvent = (LinearLayout)findViewById(R.id.llayoutEvent) ;
		textFoods = (TextView)findViewById(R.id.textFoods) ;
		textTuan = (TextView)findViewById(R.id.textTuan) ;
		textPiao = (TextView)findViewById(R.id.textPiao) ;
		textView = (TextView)findViewById(R.id.textView) ;
		btnSub = (Button)findViewById(R.id.btnSub) ;
		textTip3 = (TextView)findViewById(R.id.textTip3) ;
		imageCountry = (ImageView)findViewById(R.id.imageCountry) ;
		textCurrency = (TextView)findViewById(R.id.textCurrency) ;


		// The banner and the single image both take the full screen width at a 16:9 ratio, using
		// integer division: a width of 1080 gives a height of 607. Both views share one params
		// object.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(), getWidth()*9/16);
		imageIcon.setLayoutParams(params);
		banner.setLayoutParams(params);
	}

	@Override
	public void bindListener() {
		// Opens the third-party comments address from the detail in the web view with type 5 and
		// an empty name.
		textCommentNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity , WebviewActivity3.class);
				intent.putExtra("url", viewType.third_comment);
				intent.putExtra("name", "");
				intent.putExtra("type", 5);
				startActivity(intent);
			}
		});

		// The tip hides on tap and is not shown again while this activity lives.
		includeTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				includeTip.setVisibility(View.GONE);
			}
		});

		// Toggles between three rows and all rows. With five entries and isShow at 1, the rows at
		// index 3 and 4 are hidden; a click sets isShow to 0, marks btnMore3 selected and rebuilds
		// all five rows.
		llayoutMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isShow != 1) {
					isShow = 1 ;
					btnMore3.setSelected(false);
				}else {
					isShow = 0 ;
					btnMore3.setSelected(true);
				}
				setThird(viewType.shop_list , isShow);
			}
		});

		btnSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mApp.isLogged()) {
					if (viewType.book_url != null) {
						String url ="";
						if (!viewType.book_url.contains("http")) {
							url = "http://"+viewType.book_url;
						}else {
							url = viewType.book_url;
						}
						Intent intent = new Intent(mContext, WebviewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("type", 6);
						mActivity.startActivity(intent);
					}
				}else {
					showDialog("友情提示", "登录后才能预订", "稍后再说", "立即登录");
				}
			}
		});

		// flag belongs to this listener and starts true, meaning collapsed. The first click
		// expands to unlimited lines, and the next collapses to eight lines, but only when the
		// handler measured more than eight.
		btnMore.setOnClickListener(new OnClickListener() {
			Boolean flag  = true ;
			@Override
			public void onClick(View arg0) {
				if (flag) {
					flag = false ;
					textDesc.setEllipsize(null); // 展开
					textDesc.setMaxLines(Integer.MAX_VALUE);
					btnMore.setSelected(true);
				}else {
					flag = true ;
					if (lines > 8) {
						textDesc.setLines(8);
						textDesc.setEllipsize(TruncateAt.END);    //收缩
					}
					btnMore.setSelected(false);
				}
			}
		});

		llayoutShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mApp.isLogged()) {
					// Returns without feedback until the share settings and the detail are both
					// loaded.
					if (shareType == null || shareType.param == null || viewType == null) {
						return;
					}
					// Needs at least three param names. With url U, params a, b and c, phone T and
					// id 42, the link is "U?a=6&b=T&c=42"; tel may be null, which then appears as
					// text in the link.
					String url = shareType.url+"?"+shareType.param.get(0)+"=6&"+shareType.param.get(1)+"="+tel+"&"+shareType.param.get(2)+"="+viewType.id;
					// The share image is the first gallery picture, otherwise the fallback image
					// from the second share response, otherwise viewType.image.
					if (viewType.pics != null && viewType.pics.size()>0) {
						showShare(mContext, null, false, viewType.title , url, viewType.title, viewType.pics.get(0).picture, 1);
					}else {
						showShare(mContext, null, false, viewType.title , url, viewType.title, shareType2 != null ? shareType2.image : viewType.image, 1);
					}
				}else {
					showDialog("友情提示", "登录后才能分享", "稍后再说", "立即登录");
				}
			}
		});

		// Passes the activity coordinates and title to the map screen under its own extra keys.
		llayoutAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext , MapNavActivity.class);
				intent.putExtra("intent.obsavo.map.lat", viewType.lat);
				intent.putExtra("intent.obsavo.map.lng", viewType.lng);
				intent.putExtra("intent.obsavo.map.tip", viewType.title);
				startActivity(intent);
			}
		});

		llayoutPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mApp.isLogged()) {
					// The picture dialog reports back through imageDialogCallback, which uploads
					// the chosen picture.
					BuildImageDialog(mContext, imageDialogCallback, 2);
				}else {
					showDialog("友情提示", "登录后才能发图", "稍后再说", "立即登录");
				}
			}
		});
		llayoutError.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mApp.isLogged()) {
					// Opens the error report form with this activity's id and the same type code 6
					// used by the comment, photo and share calls here.
					Intent intent = new Intent(mContext, ErrorActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("type", 6);
					startActivity(intent);
				}else {
					showDialog("友情提示", "登录后才能纠错", "稍后再说", "立即登录");
				}

			}
		});
		llayoutComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mApp.isLogged()) {
					Intent intent = new Intent(mContext, Comment2Activity.class);
					intent.putExtra("id", id);
					intent.putExtra("type", 6);
					startActivity(intent);
				}else {
					showDialog("友情提示", "登录后才能点评", "稍后再说", "立即登录");
				}
			}
		});
		
		llayoutReply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext ,CommentListActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("type", 6);
				startActivity(intent);
			}
		});
		
		llayoutPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Calling is offered only for a non-empty phone that is not the "none" marker 无;
				// the dialog's confirm label "立即拨打" sends the confirm click to the call branch in
				// ensureUi.
				if (viewType.phone != null && viewType.phone.length() > 0 && !viewType.phone.equals("无")) {
					showDialog("拨打电话", "是否立即拨打电话"+viewType.phone+"？","稍后再说","立即拨打");
				}else {
					showMessage("联系电话为空！");
				}
			}
		});
		// The selection flips at once and btnFav is disabled until the callback answers.
		// Un-collecting uses activity_collect with 2 and collecting uses it with 1, and both send
		// the activity's coordinates.
		btnFav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mApp.isLogged()) {
					if (btnFav.isSelected()) {
						btnFav.setSelected(false);
						Api api = new Api(callbackFav2,mApp);
						api.activity_collect(id ,2 , viewType.lat , viewType.lng);
					}else {
						btnFav.setSelected(true);
						Api api = new Api(callbackFav,mApp);
						api.activity_collect(id ,1 , viewType.lat , viewType.lng);
					}
					btnFav.setEnabled(false);
				}else {
					showDialog("友情提示", "登录后才能收藏", "稍后再说", "立即登录");
				}
			}
		});

		llayoutWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (viewType.url == null || viewType.url.length() ==0 || viewType.url.equals("无")) {
					showMessage("当前活动还没有网站");
				}else {
					String url ="";
					if (!viewType.url.contains("http")) {
						url = "http://"+viewType.url;
					}else {
						url = viewType.url;
					}
					Intent intent = new Intent(mContext, WebviewActivity.class);
					intent.putExtra("url", url);
					mActivity.startActivity(intent);
				}
			}
		});
		// The nearby list screens (foods, sights, country, events, shops, hotels) all receive this
		// activity's coordinates, flag as a string and near_type. Most also get type 2, and all
		// but hotels get an empty category.
		llayoutFoods.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, FoodsListActivity.class);
				intent.putExtra("category", "");
				intent.putExtra("type", 2);
				intent.putExtra("lat", viewType.lat);
				intent.putExtra("lng", viewType.lng);
				intent.putExtra("flag", ""+viewType.flag);
				intent.putExtra("near_type", near_type);
				startActivity(intent);
			}
		});
		// Opens a fixed external page in the web view with type 1.
		textTuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,WebviewActivity.class);
				intent.putExtra("url", "http://lite.m.dianping.com/ASAXlqzged");
				intent.putExtra("type", 1);
				mActivity.startActivity(intent);
			}
		});
		llayoutView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ViewListActivity.class);
				intent.putExtra("category", "");
				intent.putExtra("type", 2);
				intent.putExtra("lat", viewType.lat);
				intent.putExtra("lng", viewType.lng);
				intent.putExtra("flag", ""+viewType.flag);
				intent.putExtra("near_type", near_type);
				startActivity(intent);
			}
		});
		// Opens a fixed external page in the web view with type 2.
		textPiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,WebviewActivity.class);
				intent.putExtra("url", "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&OUID=&jumpUrl=http://piao.ctrip.com/");
				intent.putExtra("type", 2);
				mActivity.startActivity(intent);
			}
		});
		llayoutCountry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, CountryListActivity.class);
				intent.putExtra("category", "");
				intent.putExtra("type", 2);
				intent.putExtra("lat", viewType.lat);
				intent.putExtra("lng", viewType.lng);
				intent.putExtra("flag", ""+viewType.flag);
				intent.putExtra("near_type", near_type);
				// c_type 2 is passed to the country list only here and in the country carousel's
				// more link.
				intent.putExtra("c_type", 2);
				startActivity(intent);
			}
		});
		llayoutEvent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, EventListActivity.class);
				intent.putExtra("category", "");
				intent.putExtra("lat", viewType.lat);
				intent.putExtra("type", 2);
				intent.putExtra("lng", viewType.lng);
				intent.putExtra("flag", ""+viewType.flag);
				intent.putExtra("near_type", near_type);
				startActivity(intent);
			}
		});
		llayoutShop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ShopListActivity.class);
				intent.putExtra("category", "");
				intent.putExtra("type", 2);
				intent.putExtra("lat", viewType.lat);
				intent.putExtra("lng", viewType.lng);
				intent.putExtra("flag", ""+viewType.flag);
				intent.putExtra("near_type", near_type);
				startActivity(intent);
			}
		});
		llayoutHotel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, HotelListActivity.class);
				intent.putExtra("lat", viewType.lat);
				intent.putExtra("type", 2);
				intent.putExtra("lng", viewType.lng);
				intent.putExtra("flag", ""+viewType.flag);
				intent.putExtra("near_type", near_type);
				startActivity(intent);
			}
		});
		// Opens the photo gallery for this id with type 6.
		imagePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PhotoActivity.class);
				intent.putExtra("type", 6);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		ensureUi();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void ensureUi() {
		MobclickAgent.onEvent(mContext, "evenviewactivity");

		setNavbarTitleText("活动详情");
		near_type = getIntent().getIntExtra("near_type", 0);

		// Sets the label before the detail arrives: the stored FLAG "0" or no stored value gives
		// the country-tour label; any other value gives nightlife. The detail's own flag later
		// replaces this.
		if (mApp.getPreference("local.obsavo.FLAG") != null) {
			if (mApp.getPreference("local.obsavo.FLAG").equals("0")) {
				textTip3.setText("乡村游");
				imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.country_tour));
			}else {
				textTip3.setText("夜生活");
				imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.nightlife));
			}
		}else {
			textTip3.setText("乡村游");
			imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.country_tour));
		}

		// The shared dialog's confirm button is rebound here; which action it takes depends on its
		// current label.
		getSure().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSure().getText().toString().equals("立即登录")) {
					Intent intent = new Intent(mContext, UserSigninActivity2.class);
					startActivity(intent);
				}else {
					try {
						// ACTION_CALL dials directly and needs the phone-call permission; any
						// exception from starting the call is printed and the dialog still closes.
						Intent phoneIntent = new Intent(Intent.ACTION_CALL, 
								Uri.parse("tel:" +viewType.phone));
						startActivity(phoneIntent);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				getDialog().setVisibility(View.GONE);
			}
		});

		// Hidden until both the detail and the counts arrive; see the reveal checks in callback
		// and callback2.
		mScrollView.setVisibility(View.GONE);
		llayoutBottom.setVisibility(View.GONE);
		showLoadingLayout("努力加载中...");
		
		id = getIntent().getStringExtra("id");
		distance = getIntent().getStringExtra("distance");
		pic = getIntent().getStringExtra("pic");

		// Shows the list's picture as a preview while the detail loads; a null pic leaves the
		// placeholder.
		AsyncImageUtils.setImagePicasso(mContext, imageIcon, pic, R.drawable.default_bg640x320);

		// The distance is in kilometres. A missing value shows "0m". A value up to 1 is multiplied
		// by 1000 and shown in metres, so 0.35 becomes 350 before formatting; above 1 it is
		// formatted as km, such as 2.4.
		if (distance == null || "".equals(distance)) {
			textDistance.setText("0m");
		}else {
			double double_distance = MsStringUtils.str2double(distance);
			if (double_distance<=1) {
				textDistance.setText(Validate.formatStr(MsStringUtils.formatDouble(double_distance*1000))+"m");
			}else {
				textDistance.setText(MsStringUtils.formatDouble(double_distance)+"km");
			}
		}

		Api api = new Api(callback,mApp);
		api.get_activity_info(id);

		// Read before any share can happen, and re-read on sign-in broadcasts.
		tel = mApp.getPreference("local.obsavo.phone");

		Api api3 = new Api(callback3 , mApp);
		api3.share(6);

		// A new handler is made on each ensureUi call; the reveal checks post message 1 to
		// whichever handler is current.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Stores the count for btnMore. Eight lines or fewer leaves the text in full and
				// hides btnMore, since there is nothing to expand.
				lines = textDesc.getLineCount();
				if (lines > 8) {
					textDesc.setLines(8);
					textDesc.setEllipsize(TruncateAt.END);    //收缩
				}else {
					textDesc.setEllipsize(null); // 展开
					textDesc.setMaxLines(Integer.MAX_VALUE);
					btnMore.setVisibility(View.GONE);
				}
				super.handleMessage(msg);
			}
		};

		// The navbar favourite uses the separate collect and del_collect endpoints with type 6,
		// whereas btnFav uses activity_collect; both flip at once and disable only their own
		// control until the callback answers.
		getRightPic().setBackground(getResources().getDrawable(R.drawable.btn_collection_selector));
		getRightPic().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mApp.isLogged()) {
					if (getRightPic().isSelected()) {
						getRightPic().setSelected(false);
						Api api = new Api(callbackFav2,mApp);
						api.del_collect(id ,6);
					}else {
						getRightPic().setSelected(true);
						Api api = new Api(callbackFav,mApp);
						api.collect(id ,6 , viewType.lat , viewType.lng);
					}
					getRightPic().setEnabled(false);
				}else {
					showDialog("友情提示", "登录后才能收藏", "稍后再说", "立即登录");
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Both favourite callbacks re-enable both controls. On failure, only a control that is still
	 * disabled, meaning the one that sent the request, has its optimistic selection undone; here
	 * that means back to unselected.
	 */
	CallBack callbackFav = new CallBack() {
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				showMessage("收藏成功");
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			}
			getRightPic().setEnabled(true);
			btnFav.setEnabled(true);
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			showMessage(result);
			if (!getRightPic().isEnabled()) {
				getRightPic().setSelected(false);
			}
			if (!btnFav.isEnabled()) {
				btnFav.setSelected(false);
			}
			getRightPic().setEnabled(true);
			btnFav.setEnabled(true);
		}
	};
	/**
	 * The un-collect counterpart: a failed removal puts the still-disabled control back to
	 * selected.
	 */
	CallBack callbackFav2 = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				showMessage("取消收藏");
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			}
			getRightPic().setEnabled(true);
			btnFav.setEnabled(true);
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			showMessage(result);
			if (!getRightPic().isEnabled()) {
				getRightPic().setSelected(true);
			}
			if (!btnFav.isEnabled()) {
				btnFav.setSelected(true);
			}
			getRightPic().setEnabled(true);
			btnFav.setEnabled(true);
		}
	};
	/**
	 * Called by the picture dialog; tagg is passed as the picture argument of submit_photo with
	 * type 6 and the current id, and avatarcallback closes the progress.
	 */
	CallBack imageDialogCallback = new CallBack() {
		@Override
		public void onSuccess(String tagg) {

			Bitmap bmp = (Bitmap) getExtra();

			// 上传图片
			Api api = new Api(avatarcallback , mApp);
			api.submit_photo(6,id, tagg);
		}
	};

	/**
	 * Both outcomes close the progress indicator that the upload opened; the user sees a success
	 * message or the server's message.
	 */
	CallBack avatarcallback = new CallBack() {
		@Override
		public void onSuccess(String result) {
			dismissProgress();

			showMessage("发图成功！");
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			dismissProgress();

			showMessage(result);
		}
	};

	/**
	 * Rebuilds the comment rows: it clears the container and inflates one row per comment. Avatars
	 * and the avatar click behaviour are set per row.
	 */
	private void setList(ArrayList<Comment> list) {
		llayoutCommentList.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			View view = mInflater.inflate(R.layout.list_item_comment, null);
			llayoutCommentList.addView(view);

			// Final so the async avatar callback can set the bitmap; it hides the field of the
			// same name inside this loop.
			final RoundAngleImageView imageIcon = (RoundAngleImageView)view.findViewById(R.id.imageIcon) ;
			TextView textName = (TextView)view.findViewById(R.id.textName) ;
			TextView textScore = (TextView)view.findViewById(R.id.textScore) ;
			TextView textTime = (TextView)view.findViewById(R.id.textTime) ;
			TextView textComment = (TextView)view.findViewById(R.id.textComment) ;

			textName.setText(list.get(i).nick+"");

			String score = "";
			if (MsStringUtils.str2double(list.get(i).score)>0) {
				score = list.get(i).score;
			} else {
				score = list.get(i).score_avg;
			}

			textTime.setText(Validate.timeToString(list.get(i).create_time));
			textComment.setText(list.get(i).content);

			ImageView imageSex = (ImageView)view.findViewById(R.id.imageSex) ;
			// "1" shows the boy icon, any other non-empty value shows the girl icon, and an empty
			// or null value hides the icon.
			if (list.get(i).sex != null && list.get(i).sex.length() > 0) {
				if (list.get(i).sex.equals("1")) {
					imageSex.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.boy_n));
				}else {
					imageSex.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.girl_n));
				}
				imageSex.setVisibility(View.VISIBLE);
			}else {
				imageSex.setVisibility(View.GONE);
			}

			// The avatar loads asynchronously; the corner radius is 30 dp converted with the
			// screen density, so a density of 3.0 gives 90 px. A failed load keeps the layout
			// default.
			if (!TextUtils.isEmpty(list.get(i).avatar)) {
				final float mDensity = getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext, list.get(i).avatar, new FutureCallback<Bitmap>() {
					public void onCompleted(Exception e, Bitmap result) {
						if (result != null) {
							imageIcon.setxRadius(mDensity*30);
							imageIcon.setyRadius(mDensity*30);
							imageIcon.setImageBitmap(result);
						} 
					};
				});
			}
			// Captured per row so each avatar click opens that row's author.
			final Comment comment = list.get(i);

			imageIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mApp.isLogged() ) {
						// A click on the user's own comment opens their own tab with type 1; any
						// other author opens that user's public home page.
						if (mApp.getPreference("local.obsavo.USERID").equals(comment.user_id)) {
							Intent intent = new Intent(mContext, TabMyActivity.class);
							intent.putExtra("type", 1);
							mActivity.startActivity(intent);
						}else {
							Intent intent = new Intent(mContext, UserHomePageActivity.class);
							intent.putExtra("user_id", comment.user_id);
							mActivity.startActivity(intent);
						}
					}else {
						showDialog("友情提示", "登录后才能查看", "稍后再说", "立即登录");
					}
				}
			});
		}
	}
	
	/**
	 * Adds one titled carousel to llayoutNear for a single place type, with arrows that show when
	 * there are more pages to either side.
	 */
	private void setNear(ArrayList<ListType> listData , final int type) {
		View view = mInflater.inflate(R.layout.list_item_view_recommend, null);
		llayoutNear.addView(view);
		final ArrayList<ListType> list = listData ;
		final TextView textTitle = (TextView)view.findViewById(R.id.textTitle) ;
		ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewPager) ;
		View v_view = view.findViewById(R.id.view) ;
		final ImageView imageLeft = (ImageView)view.findViewById(R.id.imageLeft) ;
		final ImageView imageRight = (ImageView)view.findViewById(R.id.imageRight) ;
		
		imageLeft.setVisibility(View.GONE);
		// The right arrow starts visible only when there is a second page; the left arrow starts
		// hidden because the pager opens on page 0.
		imageRight.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override  
			public void onPageScrollStateChanged(int arg0) {  
			}  
			@Override  
			public void onPageScrolled(int arg0, float arg1, int arg2) {  
			}  
			@Override  
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					imageLeft.setVisibility(View.GONE);
					imageRight.setVisibility(View.VISIBLE);
				}else if (arg0 == list.size()-1) {
					imageLeft.setVisibility(View.VISIBLE);
					imageRight.setVisibility(View.GONE);
				}else {
					imageLeft.setVisibility(View.VISIBLE);
					imageRight.setVisibility(View.VISIBLE);
				}
			}
		}); 
		
		// The title and accent colour come from the type code; for type 1 the title follows the
		// detail's flag, the same way as the header label.
		switch (type) {
		case 1:
			if (viewType.flag == 0) {
				textTitle.setText("附近乡村游");
			}else {
				textTitle.setText("附近夜生活");
			}
			v_view.setBackgroundColor(Color.parseColor("#4D9900"));
			break;
		case 2:
			textTitle.setText("附近景点");
			v_view.setBackgroundColor(Color.parseColor("#0099FF"));
			break;
		case 3:
			textTitle.setText("附近酒店");
			v_view.setBackgroundColor(Color.parseColor("#ff0000"));
			break;
		case 4:
			textTitle.setText("附近餐厅");
			v_view.setBackgroundColor(Color.parseColor("#e0b745"));
			break;
		case 5:
			textTitle.setText("附近购物");
			v_view.setBackgroundColor(Color.parseColor("#00b9c2"));
			break;
		case 6:
			textTitle.setText("附近活动");
			v_view.setBackgroundColor(Color.parseColor("#ff2d94"));
			break;
		}
		setViews(listData, type , viewPager);
        
	}
	
	/**
	 * Builds one pager page per place, each exactly one screen wide. Hotels, sights and activities
	 * (3, 2, 6) use the layout with offer prices; the other types use the simpler layout. The last
	 * page uses a layout variant that has the more link.
	 */
	private void setViews(final ArrayList<ListType> listData , final int type , ViewPager viewPager){
    	final ArrayList<ListType> list = listData ;
        List<View> viewPagerItemList = new ArrayList<View>();
        for (int i = 0; i < listData.size(); i++) {
        		View child = null ;
        		final ListType listType = listData.get(i);
        		// Types 3, 2 and 6 get the offer block, the comment colour and icon, and a price
        		// button; the other types go to the else branch.
        		if (type ==3||type == 2||type == 6) {
        			if (i != list.size()-1) {
            			child = mInflater.inflate(R.layout.list_item_view_recommend1, null);
        			}else {
            			child = mInflater.inflate(R.layout.list_item_view_recommend2, null);
        			}
        			
        			LinearLayout llayout_food = (LinearLayout)child.findViewById(R.id.llayout_food) ;
        			llayout_food.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), LayoutParams.WRAP_CONTENT));
        			
        			TextView textName = (TextView)child.findViewById(R.id.textName) ;
        			TextView textCommentNum = (TextView)child.findViewById(R.id.textCommentNum) ;
        			TextView textNum = (TextView)child.findViewById(R.id.textNum) ;
        			ImageView imageIcon = (ImageView)child.findViewById(R.id.imageIcon) ;
        			TextView textDesc = (TextView)child.findViewById(R.id.textDesc) ;
        			TextView textDistance = (TextView)child.findViewById(R.id.textDistance) ;
        			TextView textReply = (TextView)child.findViewById(R.id.textReply) ;
        			final ImageView imageComment = (ImageView)child.findViewById(R.id.imageComment) ;
        			LinearLayout llayoutMoney = (LinearLayout)child.findViewById(R.id.llayoutMoney) ;
        			TextView textType = (TextView)child.findViewById(R.id.textType) ;
        			TextView textMoney = (TextView)child.findViewById(R.id.textMoney) ;
        			Button btnLook = (Button)child.findViewById(R.id.btnLook) ;
        			TextView textNone = (TextView)child.findViewById(R.id.textNone) ;
        			TextView textCurrency = (TextView)child.findViewById(R.id.textCurrency) ;
        			
        			String distance = listType.distance;
        			// Same km-to-metres rule as the header; a missing distance leaves the layout
        			// default text.
        			if (distance != null && !"".equals(distance)) {
        				double double_distance = MsStringUtils.str2double(distance);
        				if (double_distance<=1) {
        					textDistance.setText(Validate.formatStr(MsStringUtils.formatDouble(double_distance*1000))+"m");
        				}else {
        					textDistance.setText(MsStringUtils.formatDouble(double_distance)+"km");
        				}
        			}
        			
        			String desc = "";
        			// Category titles each get a trailing space; with none the text is a single
        			// space.
        			if (listType.category_list != null && listType.category_list.size() > 0) {
        				for (int j = 0; j < listType.category_list.size(); j++) {
        					desc += listType.category_list.get(j).title+" ";
        				}
        			}else {
        				desc = " ";
        			}
        			
        			textDesc.setText(desc);
        			
        			textName.setText(listType.title);
        			textReply.setText(listType.comment_num+"条点评");
        			textReply.setTextColor(Color.parseColor("#666666"));
        			textCommentNum.setTextColor(Color.parseColor("#666666"));
        			
        			// The server's comment_color overrides the grey and must be a string that
        			// Color.parseColor accepts, such as #RRGGBB, or the call throws.
        			if (listType.comment_color != null && listType.comment_color.length() >0) {
        				textReply.setTextColor(Color.parseColor(listType.comment_color));
        				textCommentNum.setTextColor(Color.parseColor(listType.comment_color));
        			}
        			if (listType.low_currency != null && listType.low_currency.length() > 0) {
        				textCurrency.setText(listType.low_currency);
					}
        			
        			// Loads the list image first, then replaces it with the first entry of
        			// picture_lists when there is one.
        			ImageLoaderUtil.setImage(imageIcon, listType.image, R.drawable.default_bg120x120);
        			if (listType.picture_lists != null && listType.picture_lists.size() > 0) {
        				ImageLoaderUtil.setImage(imageIcon, listType.picture_lists.get(0).image, R.drawable.default_bg120x120);
        			}
        			textNum.setText(listType.shop_count+"家供应商");
        			
        			if (listType.comment_icon != null && listType.comment_icon.length()>0) {
						ImageLoaderUtil.setImage(imageComment, listType.comment_icon, R.drawable.default_bg100x100);
						imageComment.setVisibility(View.VISIBLE);
					}else {
						imageComment.setVisibility(View.GONE);
					}
        			
        			// A positive shop count shows the lowest offer's shop and price. Its button
        			// opens the offer address with type 13 and the id for sights, type 11 and the
        			// id for hotels, and only type 2 for activities. A count of zero or less shows
        			// the no-offer text instead.
        			if (listType.shop_count != null && MsStringUtils.str2int(listType.shop_count)>0) {
        				textType.setText(listType.low_shop);
        				textMoney.setText(listType.low_price);
    					btnLook.setOnClickListener(new OnClickListener() {
    						@Override
    						public void onClick(View arg0) {
    							ThirdType third_Type = new ThirdType();
    							third_Type.third_url = listType.low_url;
    							third_Type.title = listType.low_shop;
    							Intent intent = new Intent(mActivity,WebviewActivity3.class);
    							intent.putExtra("thirdType", third_Type);
    							if (type == 2) {
									intent.putExtra("id", listType.id);
    								intent.putExtra("type", 13);
								}else if (type == 3) {
									intent.putExtra("id", listType.id);
									intent.putExtra("type", 11);
								}else if (type == 6) {
									intent.putExtra("type", 2);
								}
    							mActivity.startActivity(intent);
    						}
    					});
        				llayoutMoney.setVisibility(View.VISIBLE);
        				textNone.setVisibility(View.GONE);
    				}else {
    					llayoutMoney.setVisibility(View.GONE);
        				textNone.setVisibility(View.VISIBLE);
    				}		
        			
        			// Shows "label average" when there is a comment label; otherwise only the
        			// average.
        			if (listType.comment != null && listType.comment.length() > 0) {
        				textCommentNum.setText(listType.comment +" "+listType.comment_avg);
        			}else {
        				textCommentNum.setText(listType.comment_avg+"");
					}
        			
        			
        			llayout_food.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// A hotel opens with today as the check-in date and the following day
							// as check-out. A sight opens its detail screen. An activity opens
							// this same screen class with the id, distance and first picture as
							// the extras ensureUi reads.
							if (type == 3) {
								String toDate = Validate.timeToString4(System.currentTimeMillis());
								String levelDate = Validate.getSpecifiedDayAfter(toDate);
								Intent intent = new Intent(mContext,HotelViewActivity2.class);
								intent.putExtra("near_type", near_type);
								intent.putExtra("id", listType.id);
								intent.putExtra("toDate", toDate);
								intent.putExtra("levelDate", levelDate);
								startActivity(intent);
							}else if (type == 2) {
								Intent intent = new Intent(mContext,ViewActivity.class);
								intent.putExtra("id", listType.id);
								intent.putExtra("distance", listType.distance);
								intent.putExtra("near_type", near_type);
								mActivity.startActivity(intent);
							}else if (type == 6) {
								Intent intent = new Intent(mContext,EventViewActivity.class);
								intent.putExtra("id", listType.id);
								intent.putExtra("distance", listType.distance);
								intent.putExtra("near_type", near_type);
								if (listType.picture_lists != null && listType.picture_lists.size() > 0) {
									intent.putExtra("pic", listType.picture_lists.get(0).image);
								}
								startActivity(intent);
							}
						}
					});
        			
        			// Only the last page has the more link; it opens the matching list near this
        			// activity's coordinates.
        			if (i == list.size()-1) {
        				TextView textMore = (TextView)child.findViewById(R.id.textMore);
        				textMore.setOnClickListener(new OnClickListener() {  
        					@Override  
        					public void onClick(View arg0) {  
        						if (type == 2) {
        							Intent intent = new Intent(mContext, ViewListActivity.class);
        							intent.putExtra("category", "");
        							intent.putExtra("type", 2);
        							intent.putExtra("lat", viewType.lat);
        							intent.putExtra("lng", viewType.lng);
        							intent.putExtra("flag", ""+viewType.flag);
        							startActivity(intent);
								}else if (type == 3) {
									Intent intent = new Intent(mContext, HotelListActivity.class);
									intent.putExtra("lat", viewType.lat);
									intent.putExtra("lng", viewType.lng);
									intent.putExtra("type", 2);
									intent.putExtra("flag", ""+viewType.flag);
									intent.putExtra("near_type", near_type);
									startActivity(intent);
								}else if (type == 6) {
									Intent intent = new Intent(mContext, EventListActivity.class);
									intent.putExtra("category", "");
									intent.putExtra("lat", viewType.lat);
									intent.putExtra("type", 2);
									intent.putExtra("lng", viewType.lng);
									intent.putExtra("flag", ""+viewType.flag);
									startActivity(intent);
								}
        					}  
        				}); 
					}
        			
				}else {
		    		if (i != list.size()-1) {
	        			child = mInflater.inflate(R.layout.list_item_secondlist, null);
					}else {
	        			child = mInflater.inflate(R.layout.list_litem_recommend_last, null);
					}
		    		
		    		LinearLayout llayout_food = (LinearLayout)child.findViewById(R.id.llayout_food) ;
		    		llayout_food.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), LayoutParams.WRAP_CONTENT));
		    		
		    		TextView textName = (TextView)child.findViewById(R.id.textName) ;
		    		TextView textMoney = (TextView)child.findViewById(R.id.textMoney) ;
		    		ImageView imageIcon = (ImageView)child.findViewById(R.id.imageIcon) ;
		    		TextView textDesc = (TextView)child.findViewById(R.id.textDesc) ;
		    		TextView textDistance = (TextView)child.findViewById(R.id.textDistance) ;
		    		TextView textReply = (TextView)child.findViewById(R.id.textReply) ;
		    		
		    		// A price of zero or less, or one that does not parse, hides the price field.
		    		if (MsStringUtils.str2double(listType.price)<=0) {
						textMoney.setVisibility(View.GONE);
					}else {
		    			textMoney.setText("¥ "+listType.price);
					}
		    		
		    		ImageLoaderUtil.setImage(imageIcon, listType.image, R.drawable.default_bg180x180);
		    		
		    		ImageView imageDing  = (ImageView)child.findViewById(R.id.imageDing) ;
		    		// The booking badge follows the same rule as btnSub: non-empty and not 无.
		    		if (listType.book_url != null && listType.book_url.length() > 0&& !listType.book_url.equals("无")) {
						imageDing.setVisibility(View.VISIBLE);
					}else {
						imageDing.setVisibility(View.GONE);
					}
		    		
		    		String distance = listType.distance;
		    		
		    		if (distance != null && !"".equals(distance)) {
		    			double double_distance = MsStringUtils.str2double(distance);
		    			if (double_distance<=1) {
		    				textDistance.setText(Validate.formatStr(MsStringUtils.formatDouble(double_distance*1000))+"m");
		    			}else {
		    				textDistance.setText(MsStringUtils.formatDouble(double_distance)+"km");
		    			}
		    		}
		    		
		    		String category = "";
					if (listType.category_list != null && listType.category_list.size() > 0) {
						for (int j = 0; j < listType.category_list.size(); j++) {
							category += listType.category_list.get(j).title+" ";
						}
					}else {
						category = " ";
					}
					
					textDesc.setText(category);
					
		    		textName.setText(listType.title);
		    		textReply.setText(listType.comment_num+"点评");
		    		
		    		// Rates by score band: 4.5 and up is excellent, 4 to 4.5 good, 3.5 to 4
		    		// general, above 0 and below 3.5 bad, and exactly 0 hides the icon and shows
		    		// no comments. For example 4.2 shows good and 3.7 shows general. A negative
		    		// score matches no branch and keeps the layout defaults.
		    		double double_score = MsStringUtils.str2double(listType.score);
		    		ImageView img_comment = (ImageView) child.findViewById(R.id.img_comment);
		    		TextView tv_comment_count = (TextView) child.findViewById(R.id.tv_comment_count);
		    		if(double_score>=4.5){
		    			img_comment.setImageResource(R.drawable.wonderful);
		    			tv_comment_count.setText("极好 "+double_score);
		    		}else if(double_score>=4&&double_score<4.5){
		    			img_comment.setImageResource(R.drawable.good);
		    			tv_comment_count.setText("好 "+double_score);
		    		}else if(double_score>=3.5&&double_score<4){
		    			img_comment.setImageResource(R.drawable.general);
		    			tv_comment_count.setText("一般 "+double_score);
		    		}else if(double_score>0&&double_score<3.5){
		    			img_comment.setImageResource(R.drawable.bad);
		    			tv_comment_count.setText("差 "+double_score);
		    		}else if(double_score==0){
		    			img_comment.setVisibility(View.INVISIBLE);
		    			tv_comment_count.setText("暂无评论");
		    		}
        			
        			
        			llayout_food.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Country, restaurant and shop places open their own detail screens
							// with the id, distance and near_type.
							if (type == 1) {
								Intent intent = new Intent(mContext,CountryViewActivity.class);
								intent.putExtra("near_type", near_type);
								intent.putExtra("id", listType.id);
								intent.putExtra("distance", listType.distance);
								startActivity(intent);
							}else if (type == 4) {
								Intent intent = new Intent(mContext,FoodsViewActivity.class);
								intent.putExtra("id", listType.id);
								intent.putExtra("near_type", near_type);
								intent.putExtra("distance", listType.distance);
								startActivity(intent);
							}else if (type == 5) {
								Intent intent = new Intent(mContext,ShopViewActivity.class);
								intent.putExtra("id", listType.id);
								intent.putExtra("distance", listType.distance);
								intent.putExtra("near_type", near_type);
								startActivity(intent);
							}
						}
					});
        			
        			// The more link on the last page opens the country, food or shop list near
        			// this activity.
        			if (i == list.size()-1) {
        				TextView textMore = (TextView)child.findViewById(R.id.textMore);
        				textMore.setOnClickListener(new OnClickListener() {  
        					@Override  
        					public void onClick(View arg0) {  
        						if (type == 1) {
        							Intent intent = new Intent(mContext,CountryListActivity.class);
        							intent.putExtra("category", "");
        							intent.putExtra("type", 2);
        							intent.putExtra("lat", viewType.lat);
        							intent.putExtra("lng", viewType.lng);
        							intent.putExtra("c_type", 2);
        							intent.putExtra("flag", ""+viewType.flag);
        							startActivity(intent);
								}else if (type == 4) {
									Intent intent = new Intent(mContext, FoodsListActivity.class);
									intent.putExtra("category", "");
									intent.putExtra("type", 2);
									intent.putExtra("lat", viewType.lat);
									intent.putExtra("lng", viewType.lng);
									intent.putExtra("flag", ""+viewType.flag);
									startActivity(intent);
								}else if (type == 5) {
									Intent intent = new Intent(mContext, ShopListActivity.class);
									intent.putExtra("category", "");
									intent.putExtra("type", 2);
									intent.putExtra("lat", viewType.lat);
									intent.putExtra("lng", viewType.lng);
									intent.putExtra("flag", ""+viewType.flag);
									startActivity(intent);
								}
        					}  
        				}); 
					}
        			
        		}
	    		viewPagerItemList.add(child);
     	}
		// The adapter takes the finished page list; pages are not recycled.
		viewPager.setAdapter(new ViewPagerAdapter(viewPagerItemList));
    }

	/**
	 * Sizes four score bars in proportion to the averages out of 5, with the full bar at width
	 * times 180/320. For a width of 1080 and an average of 4: 0.8 × 1080 × 180 / 320 = 486 px. A
	 * null, zero or unparsable average gives a zero-width bar.
	 */
	private void setComment(EventViewType viewType) {
		int width = getWidth();

		double double_very = 0;
		if (viewType.score1_avg != null && MsStringUtils.str2double(viewType.score1_avg) > 0) {
			double_very = MsStringUtils.str2double(viewType.score1_avg)/5;
		} 
		double double_good = 0;
		if (viewType.score2_avg != null && MsStringUtils.str2double(viewType.score2_avg) > 0) {
			double_good = MsStringUtils.str2double(viewType.score2_avg)/5;
		} 
		double double_just = 0;
		if (viewType.score3_avg != null && MsStringUtils.str2double(viewType.score3_avg) > 0 ) {
			double_just = MsStringUtils.str2double(viewType.score3_avg)/5;
		} 
		double double_bad = 0;
		if (viewType.score4_avg != null && MsStringUtils.str2double(viewType.score4_avg)>0) {
			double_bad = MsStringUtils.str2double(viewType.score4_avg)/5;
		} 

		LayoutParams params_very = new LayoutParams((int)(double_very*width*180/320), LayoutParams.MATCH_PARENT);
		LayoutParams params_good = new LayoutParams((int)(double_good*width*180/320), LayoutParams.MATCH_PARENT);
		LayoutParams params_just = new LayoutParams((int)(double_just*width*180/320), LayoutParams.MATCH_PARENT);
		LayoutParams params_bad = new LayoutParams((int)(double_bad*width*180/320), LayoutParams.MATCH_PARENT);
		textVery.setLayoutParams(params_very);
		textGood.setLayoutParams(params_good);
		textJust.setLayoutParams(params_just);
		textBad.setLayoutParams(params_bad);
		// The number labels show the raw average strings next to their bars.
		textVeryNum.setText(viewType.score1_avg+"");
		textGoodNum.setText(viewType.score2_avg+"");
		textJustNum.setText(viewType.score3_avg+"");
		textBadNum.setText(viewType.score4_avg+"");
	}

	/**
	 * Ticket list display mode: 1 hides every row from index 3 on, and 0 shows them all.
	 * llayoutMore flips it.
	 */
	int isShow   = 0 ;
	/**
	 * The isShow parameter hides the field of the same name, so this method reads only the value
	 * passed in; callers pass the field.
	 */
	private void setThird(ArrayList<ThirdType> list , int isShow) {
		// Clears and re-inflates every row on each toggle, so each row's click listener is bound
		// again with its current entry.
		llayoutListThird.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			View view = mInflater.inflate(R.layout.list_item_hotel_third, null);
			llayoutListThird.addView(view);

			final ThirdType thirdType = list.get(i);

			ImageView imageIcon = (ImageView)view.findViewById(R.id.imageIcon) ;
			TextView textPrice = (TextView)view.findViewById(R.id.textPrice) ;
			Button btnSub = (Button)view.findViewById(R.id.btnSub) ;
			LinearLayout llayoutALL = (LinearLayout)view.findViewById(R.id.llayoutALL);
			TextView textTip = (TextView)view.findViewById(R.id.textTip) ;

			textTip.setText("每张");
			ImageLoaderUtil.setImage(imageIcon, thirdType.picture, R.drawable.default_bg100x100);
			// The price is prefixed by the entry's currency, or by the yuan sign when none is
			// given.
			if (thirdType.currency!= null && thirdType.currency.length() > 0) {
				textPrice.setText(thirdType.currency+" "+thirdType.third_price);
			}else {
				textPrice.setText("¥ "+thirdType.third_price);
			}

			if (isShow == 1) {
				// Hides the row's whole container, not only its content, so rows from the fourth
				// onward take no space.
				if (i >= 3) {
					llayoutALL.setVisibility(View.GONE);
				}
			}
			// Each row's button opens that ticket entry in the web view with type 2.
			btnSub.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mActivity,WebviewActivity3.class);
					intent.putExtra("thirdType", thirdType);
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});
		}
	}

}
