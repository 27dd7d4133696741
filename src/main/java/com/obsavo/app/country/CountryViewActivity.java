/*
 * Shows the detail page for one country-tour or nightlife entry whose id arrives as an intent
 * extra, and links from it to comments, photos, maps, favourites, sharing and nearby places.
 * onCreate binds the views and listeners, then ensureUi reads the extras and fires the info and
 * share requests. The info callback parses the record, fills the page, builds the nearby pager
 * sections and requests the comment counts. Those counts draw the rating bars. The page is
 * revealed only when both the record (viewType) and the counts (commentNum) are non-null, and a
 * queued Handler message then trims the description. A broadcast receiver reloads the page, or
 * switches it to another id, and refreshes the stored phone number after sign-in.
 */
package com.obsavo.app.country;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.api.Api;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.CommentActivity;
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
import com.obsavo.app.type.HomeBanner;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.ShareType;
import com.obsavo.app.type.ViewType;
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
 * Most listeners read viewType, so they are meaningful only after the info callback has parsed a
 * record; until then the scroll view and bottom bar stay hidden behind the loading layout.
 */
public class CountryViewActivity extends FLActivity {
	/**
	 * Entry id from the intent; it is replaced when an update2 broadcast or a new intent arrives,
	 * and every later request and outgoing intent uses the current value.
	 */
	String id;
	/**
	 * Stored phone number, read from preferences on load and after sign-in or sign-up broadcasts;
	 * it is inserted into the share URL.
	 */
	String tel;
	/**
	 * Parsed detail record; stays null until the first successful info response.
	 */
	ViewType viewType = null;
	/**
	 * Rating counts; it is kept across reloads, so after a reload the info callback alone can
	 * reveal the page.
	 */
	CommentNum commentNum = null;
	BroadcastReceiver foodBroadcastReceiver;
	String distance;
	/**
	 * Copied from the intent (default 0) and forwarded unchanged to every list and detail screen
	 * opened from here.
	 */
	int near_type;
	private LayoutInflater mInflater;
	private String simdec;

	LinearLayout llayoutBottom, includeTip, llayoutNear;
	BannerLayout banner;
	ImageButton btnMore, btnFav;
	Button btnMore2;
	LinearLayout llayoutShare;
	ScrollView mScrollView;
	ImageView imageIcon, imagePhoto;
	TextView textName, textDistance, textReply, textMoney, textAddress,
			textPhone, textDesc, textNum;
	TextView textCurrency;
	ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
	LinearLayout llayoutAddress, llayoutPhone, llayoutWeb;
	ImageView imageStar1, imageStar2, imageStar3, imageStar4, imageStar5;
	TextView textVery, textVeryNum, textGood, textGoodNum, textJust,
			textJustNum, textBad, textBadNum;
	LinearLayout llayoutCommentList;
	LinearLayout llayoutReply, llayoutPic, llayoutError, llayoutComment,
			llayoutFoods, llayoutHotel, llayoutView, llayoutCountry,
			llayoutShop, llayoutEvent;
	TextView textFoods, textView;
	TextView textTip1, textTip2, textTip3;
	ImageView imageCountry;
	/**
	 * Description line count captured by the Handler; the collapse branch of the more button only
	 * truncates again when this is above 8.
	 */
	int lines;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before linkUiVar looks up views, and listeners are bound before
		// ensureUi starts the requests whose callbacks rely on those views.
		navSetContentView(R.layout.activity_country_view);
		getbar().setBackgroundColor(
				getResources().getColor(R.color.nav_two_bg));
		mInflater = (LayoutInflater) mActivity.getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.linkUiVar();
		this.bindListener();
		this.ensureUi();
		// Registered last and removed in onDestroy, so broadcasts are handled only for the life of
		// this activity.
		intbro();

	}

	private void intbro() {
		foodBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Reloads the same id, for example after a comment or photo changes the counts;
				// the loading layout is not shown, so the old content stays visible while the
				// request runs.
				if (intent.getAction().equals("obsavo.view.info.update")) {
					new Api(callback, mApp).get_country_info(id);
				}
				else if (intent.getAction().equals("obsavo.city.USERSIGNIN")
						||intent.getAction().equals("obsavo.user.signup")) {
					// Only the cached phone is refreshed here; the page itself is not reloaded
					// after signing in.
					tel = mApp.getPreference("local.obsavo.phone");
				}
				else if (intent.getAction().equals("obsavo.view.info.update2")) {
					// Switches the page to a different entry without a new activity: the id is
					// taken from the broadcast and the info request is repeated, and the callbacks
					// then replace every section.
					showLoadingLayout("努力加载中...");
					id = intent.getStringExtra("id");
					new Api(callback,mApp).get_country_info(id);
				}
			}
		};
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("obsavo.city.USERSIGNIN");
		mFilter.addAction("obsavo.user.signup");
		mFilter.addAction("obsavo.view.info.update");
		mFilter.addAction("obsavo.view.info.update2");
		// Registered through the Context, so any sender of these action strings reaches this
		// receiver.
		registerReceiver(foodBroadcastReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in intbro; leaving it out would leak the receiver past the
		// activity.
		unregisterReceiver(foodBroadcastReceiver);
	}

	@Override
	public void linkUiVar() {
		llayoutBottom = (LinearLayout) findViewById(R.id.llayoutBottom);
		includeTip = (LinearLayout) findViewById(R.id.includeTip);
		llayoutNear = (LinearLayout) findViewById(R.id.llayoutNear);
		banner = (BannerLayout) findViewById(R.id.banner);
		btnMore = (ImageButton) findViewById(R.id.btnMore);
		btnMore2 = (Button) findViewById(R.id.btnMore2);
		llayoutShare = (LinearLayout) findViewById(R.id.llayoutShare);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		imageIcon = (ImageView) findViewById(R.id.imageIcon);
		imagePhoto = (ImageView) findViewById(R.id.imagePhoto);
		btnFav = (ImageButton) findViewById(R.id.btnFav);
		textName = (TextView) findViewById(R.id.textName);
		textDistance = (TextView) findViewById(R.id.textDistance);
		textReply = (TextView) findViewById(R.id.textReply);
		textMoney = (TextView) findViewById(R.id.textMoney);
		textAddress = (TextView) findViewById(R.id.textAddress);
		textPhone = (TextView) findViewById(R.id.textPhone);
		textDesc = (TextView) findViewById(R.id.textDesc);
		textNum = (TextView) findViewById(R.id.textNum);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		llayoutAddress = (LinearLayout) findViewById(R.id.llayoutAddress);
		llayoutPhone = (LinearLayout) findViewById(R.id.llayoutPhone);
		llayoutWeb = (LinearLayout) findViewById(R.id.llayoutWeb);
		imageStar1 = (ImageView) findViewById(R.id.imageStar1);
		imageStar2 = (ImageView) findViewById(R.id.imageStar2);
		imageStar3 = (ImageView) findViewById(R.id.imageStar3);
		imageStar4 = (ImageView) findViewById(R.id.imageStar4);
		imageStar5 = (ImageView) findViewById(R.id.imageStar5);
		textVery = (TextView) findViewById(R.id.textVery);
		textVeryNum = (TextView) findViewById(R.id.textVeryNum);
		textGood = (TextView) findViewById(R.id.textGood);
		textGoodNum = (TextView) findViewById(R.id.textGoodNum);
		textJust = (TextView) findViewById(R.id.textJust);
		textJustNum = (TextView) findViewById(R.id.textJustNum);
		textBad = (TextView) findViewById(R.id.textBad);
		textBadNum = (TextView) findViewById(R.id.textBadNum);
		llayoutCommentList = (LinearLayout) findViewById(R.id.llayoutCommentList);
		llayoutReply = (LinearLayout) findViewById(R.id.llayoutReply);
		llayoutPic = (LinearLayout) findViewById(R.id.llayoutPic);
		llayoutError = (LinearLayout) findViewById(R.id.llayoutError);
		llayoutComment = (LinearLayout) findViewById(R.id.llayoutComment);
		llayoutFoods = (LinearLayout) findViewById(R.id.llayoutFoods);
		llayoutHotel = (LinearLayout) findViewById(R.id.llayoutHotel);
		llayoutView = (LinearLayout) findViewById(R.id.llayoutView);
		llayoutCountry = (LinearLayout) findViewById(R.id.llayoutCountry);
		llayoutShop = (LinearLayout) findViewById(R.id.llayoutShop);
		llayoutEvent = (LinearLayout) findViewById(R.id.llayoutEvent);
		textFoods = (TextView) findViewById(R.id.textFoods);
		textView = (TextView) findViewById(R.id.textView);
		textTip1 = (TextView)findViewById(R.id.textTip1);
		textTip2= (TextView)findViewById(R.id.textTip2);
		textTip3 = (TextView)findViewById(R.id.textTip3);
		imageCountry = (ImageView)findViewById(R.id.imageCountry);
		tv_conmment = (TextView) findViewById(R.id.tv_conmment);
		tv_commment_count = (TextView) findViewById(R.id.tv_commment_count);
		tv_simdec = (TextView) findViewById(R.id.tv_simdec);
		// Both the single header image and the banner get the full screen width and a 16:9 height
		// using integer maths; for example a width of 1080 gives 1080 * 9 / 16 = 607 pixels high.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				getWidth(), getWidth() * 9 / 16);
		imageIcon.setLayoutParams(imageParams);
		banner.setLayoutParams(imageParams);
	}

	@Override
	public void bindListener() {
		// Tapping the tip strip dismisses it for this visit only; nothing is stored.
		includeTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				includeTip.setVisibility(View.GONE);
			}
		});
		btnMore.setOnClickListener(new View.OnClickListener() {
			// true means the description is currently collapsed; each tap flips it, so the first
			// tap expands.
			Boolean flag = true;
			@Override
			public void onClick(View v) {
				if (flag) {
					flag = false;
					textDesc.setEllipsize(null);
					textDesc.setMaxLines(Integer.MAX_VALUE);
					btnMore.setSelected(true);
				} else {
					flag = true;
					// Collapsing restores the 8-line ellipsized form only when the Handler
					// measured more than 8 lines; a shorter text was never truncated, and the
					// button is hidden in that case anyway.
					if(lines>8)
					{
						textDesc.setLines(8);
						textDesc.setEllipsize(TextUtils.TruncateAt.END);
					}
					
					btnMore.setSelected(false);
				}
			}
		});
		llayoutShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(mApp.isLogged())
				{
				// Does nothing until the share config from callback3 has arrived; a failed share
				// request leaves sharing disabled for this visit.
				if(shareType==null) return;
				// The share URL uses the three query names from the share config, in order: the
				// first is set to 1, the second to the stored phone and the third to this entry's
				// id.
				String url = shareType.url+"?"+shareType.param.get(0)+"=1&"+shareType.param.get(1)+"="+tel+"&"+shareType.param.get(2)+"="+viewType.id;
				// Image choice falls through three sources: the first gallery picture, else the
				// single image field, else the default image from share2. When none exist the tap
				// does nothing.
				if(viewType.pics!=null&&viewType.pics.size()>0)
				{
					showShare(mContext, null,
							false, viewType.title, url, viewType.title,
							viewType.pics.get(0),1);
				}
				else if(viewType.image!=null&&viewType.image.length()!=0)
				{
					showShare(mContext, null,
							false, viewType.title, url, viewType.title,
							viewType.image,1);
				}
				else if(shareType2!=null){
					showShare(mContext, null,
							false, viewType.title, url, viewType.title,
							shareType2.image,1);
			}
				}
				else{
				// The dialog's confirm button is handled in ensureUi; the label "立即登录" is what
				// routes it to the sign-in screen.
				showDialog("友情提示", "登录后才能分享", "稍后再说", "立即登录");
				}
			}
		});
		llayoutAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hands the record's coordinates and title to the map screen for navigation.
				Intent mIntent = new Intent(mContext, MapNavActivity.class);
				mIntent.putExtra("intent.obsavo.map.lat", viewType.lat);
				mIntent.putExtra("intent.obsavo.map.lng", viewType.lng);
				mIntent.putExtra("intent.obsavo.map.tip", viewType.title);
				startActivity(mIntent);
			}
		});
		llayoutPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApp.isLogged()) {
					// The image picker returns a file path through imageDialogCallback, which
					// uploads it for this id.
					BuildImageDialog(mContext, imageDialogCallback, 2);
				} else {
					showDialog("友情提示", "登录后才能发图", "稍后再说", "立即登录");
				}
			}
		});
		llayoutError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApp.isLogged()) {
					Intent mIntent = new Intent(mContext, ErrorActivity.class);
					mIntent.putExtra("id", id);
					// type 1 is the value this screen passes to the error, comment, comment-list
					// and photo screens, and also to the comment-count and collect requests.
					mIntent.putExtra("type", 1);
					startActivity(mIntent);
				} else {
					showDialog("友情提示", "登录后才能纠错", "稍后再说", "立即登录");
				}
			}
		});
		llayoutComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApp.isLogged()) {
					Intent mIntent = new Intent(mContext, CommentActivity.class);
					mIntent.putExtra("id", id);
					mIntent.putExtra("type", 1);
					startActivity(mIntent);
				} else {
					showDialog("友情提示", "登录后才能点评", "稍后再说", "立即登录");
				}
			}
		});
		llayoutReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, CommentListActivity.class);
				mIntent.putExtra("id", id);
				mIntent.putExtra("type", 1);
				startActivity(mIntent);
			}
		});
		llayoutPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A phone value of "无" is treated the same as an empty one. Otherwise a confirm
				// dialog is shown whose "立即拨打" label makes the shared confirm handler place the
				// call.
				if (viewType.phone != null && viewType.phone.length() > 0
						&& !viewType.phone.equals("无")) {
					showDialog("拨打电话", "是否立即拨打电话" + viewType.phone + "？",
							"稍后再说", "立即拨打");
				} else {
					showMessage("联系电话为空！");
				}
			}
		});
		btnFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The star is toggled at once and disabled until the request answers. Each
				// callback re-enables it, and on failure it restores the previous selection.
				if (mApp.isLogged()) {
					if (btnFav.isSelected()) {
						btnFav.setSelected(false);
						// Un-collect and collect use different callbacks so that each failure path
						// can restore its own prior state.
						new Api(callbackFav2, mApp).del_collect(id, 1);
					} else {
						btnFav.setSelected(true);
						new Api(callbackFav, mApp).collect(id, 1,
								viewType.lat, viewType.lng);
					}
					btnFav.setEnabled(false);
				} else {
					showDialog("友情提示", "登录后才能收藏", "稍后再说", "立即登录");
				}
			}
		});
		llayoutWeb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewType.url != null && viewType.url.length() != 0
						&& !viewType.url.equals("无")) {
					String url = "";
					if (!viewType.url.contains("http")) {
						url = "http://" + viewType.url;
					} else {
						url = viewType.url;
					}
					Intent mIntent1 = new Intent(mContext, WebviewActivity.class);
					mIntent1.putExtra("url", url);
					mActivity.startActivity(mIntent1);
				} else {
					
					showMessage("当前乡村游还没有网站");
				}
			}
		});
		// The six nearby-category buttons all open a list screen around this entry's coordinates
		// with category "" and type 2, passing the flag as a string and near_type.
		llayoutFoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, FoodsListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("type", 2);
				mIntent.putExtra("lat", viewType.lat);
				mIntent.putExtra("lng", viewType.lng);
				mIntent.putExtra("flag", ""+viewType.flag);
				mIntent.putExtra("near_type", near_type);
				startActivity(mIntent);
			}
		});
		llayoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, ViewListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("type", 2);
				mIntent.putExtra("lat", viewType.lat);
				mIntent.putExtra("lng", viewType.lng);
				mIntent.putExtra("flag", ""+viewType.flag);
				mIntent.putExtra("near_type", near_type);
				startActivity(mIntent);
			}
		});

		llayoutCountry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext,
						CountryListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("type", 2);
				// The country list also receives c_type 2, which no other list launch here sets.
				mIntent.putExtra("c_type", 2);
				mIntent.putExtra("lat", viewType.lat);
				mIntent.putExtra("lng", viewType.lng);
				mIntent.putExtra("flag", ""+viewType.flag);
				mIntent.putExtra("near_type", near_type);
				startActivity(mIntent);
			}
		});
		llayoutEvent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, EventListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("type", 2);
				mIntent.putExtra("lat", viewType.lat);
				mIntent.putExtra("lng", viewType.lng);
				mIntent.putExtra("flag", ""+viewType.flag);
				mIntent.putExtra("near_type", near_type);
				startActivity(mIntent);
			}
		});
		llayoutShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, ShopListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("type", 2);
				mIntent.putExtra("lat", viewType.lat);
				mIntent.putExtra("lng", viewType.lng);
				mIntent.putExtra("flag", ""+viewType.flag);
				mIntent.putExtra("near_type", near_type);
				startActivity(mIntent);
			}
		});
		llayoutHotel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, HotelListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("lat", viewType.lat);
				mIntent.putExtra("lng", viewType.lng);
				mIntent.putExtra("flag", ""+viewType.flag);
				mIntent.putExtra("near_type", near_type);
				mIntent.putExtra("type", 2);
				startActivity(mIntent);
			}
		});
		// Opens the photo gallery for this entry, using type 1 as in the other per-entry screens.
		imagePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, PhotoActivity.class);
				mIntent.putExtra("type", 1);
				mIntent.putExtra("id", id);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * Replacing the stored intent first is required because ensureUi reads id, distance and
	 * near_type through getIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		this.ensureUi();
	}

	@Override
	public void ensureUi() {
		// Runs on first creation and on each new intent, so the analytics event, the requests and
		// the Handler are all repeated for each load.
		MobclickAgent.onEvent(mContext, "countryviewactivity");
		setNavbarTitleText("");
		near_type = getIntent().getIntExtra("near_type", 0);
		// One confirm handler serves every dialog on this screen: the "立即登录" label opens sign-in
		// and any other label dials viewType.phone. The dialog is hidden in both cases.
		getSure().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (getSure().getText().toString().equals("立即登录")) {

					Intent mIntent = new Intent(mContext,
							UserSigninActivity2.class);
					startActivity(mIntent);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + viewType.phone));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				getDialog().setVisibility(View.GONE);
			}
		});
		// The content is hidden until both callbacks have data; whichever of them completes the
		// pair reveals it.
		mScrollView.setVisibility(View.GONE);
		llayoutBottom.setVisibility(View.GONE);
		showLoadingLayout("努力加载中...");
		id = getIntent().getStringExtra("id");
		distance = getIntent().getStringExtra("distance");
		// The distance extra is in kilometres. Values up to 1 are multiplied by 1000 and shown in
		// metres, so 0.35 gives 350 after formatting and the "m" suffix, while 2.5 is formatted
		// and shown with "km". A missing or empty value shows "0m".
		if (distance != null && !"".equals(distance)) {
			double num = MsStringUtils.str2double(distance);

			if (num <= 1) {
				textDistance.setText(Validate.formatStr(MsStringUtils
						.formatDouble(num * 1000)) + "m");
			} else {
				textDistance.setText(MsStringUtils.formatDouble(num) + "km");
			}

		} else {
			textDistance.setText("0m");
		}
		new Api(callback, mApp).get_country_info(id);
		tel = mApp.getPreference("local.obsavo.phone");
		// The share config is fetched in parallel with the info request and only stored; it is not
		// needed to reveal the page.
		new Api(callback3,mApp).share(1);
		// Created here before ensureUi returns; both info callbacks post message 1 to it once the
		// page is revealed.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Runs from the queue after the text and visibility changes, and reads the line
				// count then. More than 8 lines collapses to 8 with an end ellipsis; otherwise the
				// full text is shown and the more button is removed.
				lines = textDesc.getLineCount();
				if(lines>8)
				{
					textDesc.setLines(8);
					textDesc.setEllipsize(TextUtils.TruncateAt.END);
				}	
				else 
				{
					textDesc.setEllipsize(null);
					textDesc.setMaxLines(Integer.MAX_VALUE);
					btnMore.setVisibility(View.GONE);
				}
				super.handleMessage(msg);
			}
		};
	}
	Handler handler;
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Stores the share config; on a parse error or failure shareType stays as it was.
	 */
	CallBack callback3 = new CallBack() {

		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				shareType = gson.fromJson(json, ShareType.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(String strMsg) {
			super.onFailure(strMsg);
		}

	};
	ShareType shareType,shareType2;
	/**
	 * Default share image, requested only when the entry has neither gallery pictures nor an
	 * image.
	 */
	CallBack callback_share2 = new CallBack() {

		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				shareType2 = gson.fromJson(json, ShareType.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(String strMsg) {
			super.onFailure(strMsg);
		}

	};
	/**
	 * Fills the four rating bars from the comment counts, then tries to reveal the page.
	 */
	CallBack callback2 = new CallBack() {

		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				commentNum = gson.fromJson(json, CommentNum.class);
				// Each bar's share is its count divided by viewType.comment_num. This request is
				// only made after viewType is parsed, so the record is already present here. A
				// count that is null or not above zero leaves its share at 0.
				if (commentNum != null) {

					// 屏幕宽度
					int width = getWidth();

					double very = 0;
					double good = 0;
					double just = 0;
					double bad = 0;

					if (commentNum.very_good_num != null
							&& Double.valueOf(commentNum.very_good_num) > 0) {
						very = Double.valueOf(commentNum.very_good_num)
								/ Double.valueOf(viewType.comment_num);
					}
					if (commentNum.good_num != null
							&& Double.valueOf(commentNum.good_num) > 0) {
						good = Double.valueOf(commentNum.good_num)
								/ Double.valueOf(viewType.comment_num);
					}
					if (commentNum.general_num != null
							&& Double.valueOf(commentNum.general_num) > 0) {
						just = Double.valueOf(commentNum.general_num)
								/ Double.valueOf(viewType.comment_num);
					}
					if (commentNum.bad_num != null
							&& Double.valueOf(commentNum.bad_num) > 0) {
						bad = Double.valueOf(commentNum.bad_num)
								/ Double.valueOf(viewType.comment_num);
					}

					// A full share spans 180/320 of the screen width. For example, with a width of
					// 1080 and 3 very-good out of 10 comments, the bar is 1080 * 0.3 * 180 / 320 =
					// 182 pixels after the int cast.
					LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
							(int) (width * very * 180 / 320), LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
							(int) (width * good * 180 / 320), LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(
							(int) (width * just * 180 / 320), LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(
							(int) (width * bad * 180 / 320), LinearLayout.LayoutParams.MATCH_PARENT);

					textVery.setLayoutParams(p1);
					textGood.setLayoutParams(p2);
					textJust.setLayoutParams(p3);
					textBad.setLayoutParams(p4);

					textVeryNum.setText("" + commentNum.very_good_num);
					textGoodNum.setText("" + commentNum.good_num);
					textJustNum.setText("" + commentNum.general_num);
					textBadNum.setText("" + commentNum.bad_num);
				}
			} catch (Exception e) {
				// A count string that is not numeric throws here. The catch skips the rest of the
				// bar setup, but the reveal check below still runs.
				e.printStackTrace();
			}
			// This is the same reveal check as in the info callback, so the page appears after
			// whichever of the two responses completes the pair.
			if (commentNum != null && viewType != null) {
				mScrollView.setVisibility(View.VISIBLE);
				llayoutBottom.setVisibility(View.VISIBLE);
				dismissLoadingLayout();
				Message message = handler.obtainMessage(1);   
	            handler.sendMessage(message);  
			}
		}

		@Override
		public void onFailure(String strMsg) {
			// On failure the loading layout is dismissed, but the content stays hidden because
			// commentNum is still missing.
			super.onFailure(strMsg);
			showMessage(strMsg);
			dismissLoadingLayout();
		}

	};

	/**
	 * Parses the record and fills every part of the page. The comment-count request is started
	 * from here, which is why callback2 always sees viewType.
	 */
	CallBack callback = new CallBack() {

		@SuppressWarnings("static-access")
		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				viewType = gson.fromJson(json, ViewType.class);
				// 评论数量
				new Api(callback2,mApp).comment_num(id,1);
				// 没有图片时获取分享用的默认图片
				if((viewType.pics==null||viewType.pics.size()==0)&&(viewType.image==null||viewType.image.length()==0))
				{
					new Api(callback_share2,mApp).share2(1);
				}
				// The favourite star is only ever switched on here, and only for a signed-in user
				// whose record has is_collect 1.
				if (mApp.isLogged()) {
					if (viewType.is_collect == 1) {
						btnFav.setSelected(true);
						is_collect = 1;
					}
				}
				// The nearby container is cleared first so that a reload does not stack duplicate
				// sections.
				llayoutNear.removeAllViews();
				if (viewType.hotel_list != null && viewType.hotel_list.size() > 0) {
					// Sections are appended in a fixed order with these type codes: hotels 3,
					// sights 2, activities 6, country entries 1, restaurants 4, shopping 5. Empty
					// or missing lists add no section.
					setNear(viewType.hotel_list, 3);
				}
				if (viewType.travel_list != null
						&& viewType.travel_list.size() > 0) {
					setNear(viewType.travel_list, 2);
				}
				if (viewType.activity_list != null
						&& viewType.activity_list.size() > 0) {
					setNear(viewType.activity_list, 6);
				}
				if (viewType.country_list != null
						&& viewType.country_list.size() > 0) {
					setNear(viewType.country_list, 1);
				}
				if (viewType.restaurant_list != null
						&& viewType.restaurant_list.size() > 0) {
					setNear(viewType.restaurant_list, 4);
				}
				if (viewType.shopping_list != null
						&& viewType.shopping_list.size() > 0) {
					setNear(viewType.shopping_list, 5);
				}
				if (viewType != null) {
					
						// flag 0 selects the country-tour labels and icon; any other value selects
						// the nightlife ones. The same flag is forwarded as a string to every list
						// screen.
						if (viewType.flag == 0) {
							setNavbarTitleText("乡村游查看");
							textTip1.setText("乡村游信息");
							textTip2.setText("乡村游网站");
							textTip3.setText("乡村游");
							imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.country_tour));
						} else {
							setNavbarTitleText("夜生活查看");
							textTip1.setText("夜生活信息");
							textTip2.setText("夜生活网站");
							textTip3.setText("夜生活");
							imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.nightlife));
						}
					

					textName.setText(viewType.title);

					tv_commment_count.setText("(" + viewType.comment_num
							+ "条点评)");

					textMoney.setText("人均: ¥" + viewType.price);
					// The per-person price is filled in but kept hidden.
					textMoney.setVisibility(View.GONE);
					textAddress.setText(viewType.address);
					textPhone.setText(viewType.phone);
					textDesc.setText(viewType.desc);
					textNum.setText(viewType.comment_num + "点评");

					String string = "";
					// Category titles are joined with two spaces each, trailing spaces included. A
					// null category_list throws and is caught below, which skips the remaining
					// fields.
					for (int i = 0; i < viewType.category_list.size(); i++) {
						string += viewType.category_list.get(i).title + "  ";
					}
					tv_simdec.setText(string);

					// A null or non-numeric score throws here, so the text rating, gallery,
					// comments and stars below are skipped. The reveal check after the catch still
					// runs.
					double score = Double.parseDouble(viewType.score);

					// 评论
					if (score >= 4.5) {

						tv_conmment.setText("极好 " + score);

					} else if (score >= 4.0 && score < 4.5) {
						tv_conmment.setText("好 " + score);

					} else if (score >= 3.5 && score < 4.0) {
						tv_conmment.setText("一般 " + score);
					} else if (score > 0.0 && score < 3.5) {

						tv_conmment.setText("差 " + score);
					} else if (score == 0) {

						tv_conmment.setText("暂无评论");
					}

					// With gallery pictures the swiping banner is used and the single image is
					// hidden; otherwise the single image is loaded with a 640x320 placeholder and
					// the banner is hidden.
					if(viewType.pics!=null&&viewType.pics.size()>0)
					{
						ArrayList<HomeBanner> mB = new ArrayList<HomeBanner>();
						for(int i=0;i<viewType.pics.size();i++)
						{
							mB.add(new HomeBanner(viewType.pics.get(i)));
						}
						banner.update(mActivity);
						banner.refresh(mB);
						banner.setVisibility(View.VISIBLE);
						imageIcon.setVisibility(View.GONE);
					}
					else
					{
						AsyncImageUtils.setImagePicasso(mContext,imageIcon, viewType.image,R.drawable.default_bg640x320);
						banner.setVisibility(View.GONE);
						imageIcon.setVisibility(View.VISIBLE);
					}

					// Recent comments are rendered only when the list is present; a null list
					// leaves whatever rows a previous load added.
					if (viewType.comment_lists != null)
						setList(viewType.comment_lists);
					if (viewType.score != null) {
						// Whole numbers from 1 to 5 fill that many stars. A fraction fills the
						// stars below it and puts a half star in the next position, so 3.7 gives
						// three full stars, a half fourth star and an empty fifth. A score of 0, a
						// negative score or one above 5 shows all empty stars.
						if (score < 1 && score > 0) {
							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_05));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
						} else if (score == 1) {

							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
						} else if (score > 1 && score < 2) {
							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_05));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
						} else if (score == 2) {
							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
						} else if (score > 2 && score < 3) {
							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_05));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
						} else if (score == 3) {

							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
						} else if (score > 3 && score < 4) {

							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_05));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
						} else if (score == 4) {

							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
						} else if (score > 4 && score < 5) {

							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_05));
						} else if (score == 5) {

							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_o));
						} else {
							imageStar1.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar2.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar3.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar4.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
							imageStar5.setImageDrawable(getResources()
									.getDrawable(R.drawable.widget_valume_star_n));
						}
					} else {
						imageStar1.setImageDrawable(getResources().getDrawable(
								R.drawable.widget_valume_star_n));
						imageStar2.setImageDrawable(getResources().getDrawable(
								R.drawable.widget_valume_star_n));
						imageStar3.setImageDrawable(getResources().getDrawable(
								R.drawable.widget_valume_star_n));
						imageStar4.setImageDrawable(getResources().getDrawable(
								R.drawable.widget_valume_star_n));
						imageStar5.setImageDrawable(getResources().getDrawable(
								R.drawable.widget_valume_star_n));
					}
				}

				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reveals the page when the counts are already known, which happens on reloads because
			// commentNum survives from the earlier load.
			if (commentNum != null && viewType != null) {
				mScrollView.setVisibility(View.VISIBLE);
				llayoutBottom.setVisibility(View.VISIBLE);
				dismissLoadingLayout();
				Message message = handler.obtainMessage(1);  
	            handler.sendMessage(message);  
			}
		}

		@Override
		public void onFailure(String strMsg) {
			super.onFailure(strMsg);
			showMessage(strMsg);
			dismissLoadingLayout();
		}

	};
	/**
	 * Set to 1 when the loaded record is already collected; nothing in this class reads it.
	 */
	int is_collect;
	/**
	 * Answer to a collect request: success re-enables the star, and failure unselects it again and
	 * shows the server message.
	 */
	CallBack callbackFav = new CallBack() {

		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				showMessage("收藏成功");
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			btnFav.setEnabled(true);
		}

		@Override
		public void onFailure(String strMsg) {
			super.onFailure(strMsg);
			showMessage(strMsg);
			btnFav.setSelected(false);
			btnFav.setEnabled(true);
		}

	};

	/**
	 * Answer to an un-collect request: on failure the star is selected again so it matches the
	 * server.
	 */
	CallBack callbackFav2 = new CallBack() {

		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				showMessage("取消收藏");
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			btnFav.setEnabled(true);
		}

		@Override
		public void onFailure(String strMsg) {
			super.onFailure(strMsg);
			showMessage(strMsg);
			btnFav.setSelected(true);
			btnFav.setEnabled(true);
		}

	};

	/**
	 * Receives the picked image path from the image dialog and uploads it for this entry with type
	 * 1.
	 */
	CallBack imageDialogCallback = new CallBack() {

		@Override
		public void onSuccess(String pathname) {
			Bitmap mBitmap = (Bitmap) getExtra();
			new Api(avatarcallback, mApp).submit_photo(1, id,
					pathname);
		}
	};

	/**
	 * Upload result: the progress indicator is dismissed on both success and failure before the
	 * message is shown.
	 */
	CallBack avatarcallback = new CallBack() {

		@Override
		public void onSuccess(String json) {
			dismissProgress();
			showMessage("发图成功！");
		}

		@Override
		public void onFailure(String strMsg) {
			super.onFailure(strMsg);
			dismissProgress();
			showMessage(strMsg);
		}

	};
	private TextView tv_commment_count;
	private TextView tv_conmment;
	private TextView tv_simdec;

	@SuppressWarnings("deprecation")
	private void setList(ArrayList<Comment> comList) {
		llayoutCommentList.removeAllViews();
		for (int i = 0; i < comList.size(); i++) {
			View view1 = mInflater.inflate(R.layout.list_item_comment, null);
			llayoutCommentList.addView(view1);
			RoundAngleImageView imageIcon = (RoundAngleImageView) view1
					.findViewById(R.id.imageIcon);
			TextView textName = (TextView) view1.findViewById(R.id.textName);
			TextView textScore = (TextView) view1.findViewById(R.id.textScore);
			TextView textTime = (TextView) view1.findViewById(R.id.textTime);
			TextView textComment = (TextView) view1
					.findViewById(R.id.textComment);
			textName.setText(""+comList.get(i).nick);
			textScore.setText(comList.get(i).score + "分");
			textTime.setText(Validate.timeToString(comList.get(i).create_time));
			textComment.setText(comList.get(i).content);
			ImageView iconSex = (ImageView) view1.findViewById(R.id.imageSex);
			// A sex of "1" shows the boy icon and any other non-empty value shows the girl icon;
			// an empty or missing value hides the icon.
			if (comList.get(i).sex != null && comList.get(i).sex.length() > 0) {
				if (comList.get(i).sex.equals("1")) {
					iconSex.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.boy_n));
				} else {
					iconSex.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.girl_n));
				}
				iconSex.setVisibility(View.VISIBLE);
			} else {
				iconSex.setVisibility(View.GONE);
			}
			// The avatar is loaded only for a non-empty URL; otherwise the layout's own image
			// stays.
			if (!TextUtils.isEmpty(comList.get(i).avatar))
				ImageLoaderUtil.setImage(imageIcon, comList.get(i).avatar, R.drawable.default_bg100x100);

			// Copied into a final local so the click listener keeps this row's comment.
			final Comment comment = comList.get(i);
			imageIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mApp.isLogged()) {
						// When the commenter's id matches the stored user id, the user's own tab
						// opens; any other commenter opens their home page. Signed-out users are
						// asked to log in.
						if (mApp.getPreference("local.obsavo.USERID").equals(
								comment.user_id)) {
							Intent mIntent = new Intent(mContext,
									TabMyActivity.class);
							mIntent.putExtra("type", 1);
							mActivity.startActivity(mIntent);
						} else {
							Intent mIntent = new Intent(mContext,
									UserHomePageActivity.class);
							mIntent.putExtra("user_id", comment.user_id);
							mActivity.startActivity(mIntent);
						}
					} else {
						showDialog("友情提示", "登录后才能查看", "稍后再说", "立即登录");
					}
				}
			});

		}
	}

	@SuppressWarnings("deprecation")
	private void setNear(final ArrayList<ListType> data, final int type) {
		View view = mInflater.inflate(R.layout.list_item_view_recommend, null);
		llayoutNear.addView(view);
		TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		View view1 = view.findViewById(R.id.view);
		final ImageView imageLeft = (ImageView) view
				.findViewById(R.id.imageLeft);
		final ImageView imageRight = (ImageView) view
				.findViewById(R.id.imageRight);
		imageLeft.setVisibility(View.GONE);
		// Before any swipe the user is on the first page, so only the right arrow is shown, and
		// only when there is a second page.
		imageRight.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The first page shows only the right arrow, the last shows only the left, and any
				// page in between shows both. With one item, page 0 matches the first branch.
				if (arg0 == 0) {
					imageLeft.setVisibility(View.GONE);
					imageRight.setVisibility(View.VISIBLE);
				} else if (arg0 == data.size() - 1) {

					imageLeft.setVisibility(View.VISIBLE);
					imageRight.setVisibility(View.GONE);
				} else {

					imageLeft.setVisibility(View.VISIBLE);
					imageRight.setVisibility(View.VISIBLE);
				}
			}
		});
		switch (type) {
		case 1:
			// The nearby-entries title follows the same flag as the page header: country tour for
			// 0 and nightlife otherwise.
			if (viewType.flag == 0) {
				textTitle.setText("附近乡村游");
			} else {
				textTitle.setText("附近夜生活");
			}
			view1.setBackgroundColor(Color.parseColor("#4D9900"));
			break;
		case 2:
			textTitle.setText("附近景点");
			view1.setBackgroundColor(Color.parseColor("#0099FF"));
			break;
		case 3:
			textTitle.setText("附近酒店");
			view1.setBackgroundColor(Color.parseColor("#ff0000"));
			break;
		case 4:
			textTitle.setText("附近餐厅");
			view1.setBackgroundColor(Color.parseColor("#e0b745"));
			break;
		case 5:
			textTitle.setText("附近购物");
			view1.setBackgroundColor(Color.parseColor("#00b9c2"));
			break;
		case 6:
			textTitle.setText("附近活动");
			view1.setBackgroundColor(Color.parseColor("#ff2d94"));
			break;
		// Types outside 1 to 6 keep the layout's title and colour.
		default:
			break;
		}
		setViews(data, type, viewPager);
	}

	@SuppressWarnings("deprecation")
	private void setViews(final ArrayList<ListType> data, final int type,
			ViewPager viewPager) {
		List<View> pageViewList = new ArrayList<View>();
		for (int i = 0; i < data.size(); i++) {

			final ListType mData = data.get(i);
			View view;
			if (type == 2 || type == 3 || type == 6) {
				if (i != data.size() - 1) {
					view = mInflater.inflate(R.layout.list_item_view_recommend1,
							null);
				} else {
					view = mInflater.inflate(R.layout.list_item_view_recommend2,
							null);
				}
				LinearLayout llayoutFood = (LinearLayout) view
						.findViewById(R.id.llayout_food);
				// Each page is made exactly screen-wide so the pager shows one item at a time.
				llayoutFood
						.setLayoutParams(new LinearLayout.LayoutParams(
								getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView textName = (TextView) view.findViewById(R.id.textName);
				TextView textCommentNum = (TextView) view
						.findViewById(R.id.textCommentNum);
				TextView textNum = (TextView) view.findViewById(R.id.textNum);
				ImageView imageIcon = (ImageView) view
						.findViewById(R.id.imageIcon);
				TextView textDesc = (TextView) view.findViewById(R.id.textDesc);
				TextView textDistance = (TextView) view
						.findViewById(R.id.textDistance);
				TextView textReply = (TextView) view
						.findViewById(R.id.textReply);
				final ImageView imageComment = (ImageView) view
						.findViewById(R.id.imageComment);
				LinearLayout llayoutMoney = (LinearLayout) view
						.findViewById(R.id.llayoutMoney);
				TextView textType = (TextView) view
						.findViewById(R.id.textType);
				TextView textMoney = (TextView) view
						.findViewById(R.id.textMoney);
				Button btnLook = (Button) view.findViewById(R.id.btnLook);
				TextView textNone = (TextView) view.findViewById(R.id.textNone);
				TextView textCurrency = (TextView) view
						.findViewById(R.id.textCurrency);
				// Distance formatting matches ensureUi: 1 km or less is shown in metres, and
				// anything larger in kilometres. Without a distance, the layout's text is kept.
				if (mData.distance != null && !"".equals(mData.distance)) {
					double num = MsStringUtils.str2double(mData.distance);
					if (num <= 1) {
						textDistance.setText(Validate.formatStr(MsStringUtils
								.formatDouble(num * 1000)) + "m");
					} else {
						textDistance.setText(MsStringUtils.formatDouble(num)
								+ "km");
					}
				}
				String string = "";
				if (mData.category_list != null && mData.category_list.size() > 0) {
					for (int j = 0; j < mData.category_list.size(); j++) {
						string += mData.category_list.get(j).title + " ";
					}
				} else {
					string = " ";
				}
				textDesc.setText(string);
				textName.setText(mData.title);
				textReply.setText(mData.comment_num+"条点评");
				textReply.setTextColor(Color.parseColor("#666666"));
				textCommentNum.setTextColor(Color.parseColor("#666666"));
				// Review text starts grey and is replaced by the item's own comment_color when one
				// is given.
				if (mData.comment_color != null && mData.comment_color.length() > 0) {
					textReply.setTextColor(Color.parseColor(mData.comment_color));
					textCommentNum.setTextColor(Color.parseColor(mData.comment_color));
				}
				if (mData.low_currency != null && mData.low_currency.length() > 0) {
					textCurrency.setText(mData.low_currency);
				}
				
				// The item image is set first and then replaced by the first gallery picture when
				// there is one.
				ImageLoaderUtil.setImage(imageIcon, mData.image, R.drawable.default_bg120x120);

				if (mData.picture_lists != null && mData.picture_lists.size() > 0) {
					ImageLoaderUtil.setImage(imageIcon, mData.picture_lists.get(0).image, R.drawable.default_bg120x120);
				}

				textNum.setText(mData.shop_count+"家供应商");
				if (mData.comment_icon != null && mData.comment_icon.length() > 0) {

					ImageLoaderUtil.setImage(imageComment, mData.comment_icon, R.drawable.default_bg100x100);
					imageComment.setVisibility(View.VISIBLE);
				} else {
					imageComment.setVisibility(View.GONE);
				}
				// A positive supplier count shows the lowest price, seller and a look button. A
				// missing or non-positive count shows the no-offer text instead.
				if (mData.shop_count!=null && MsStringUtils.str2int(mData.shop_count) >0) {
					textType.setText(mData.low_shop);
					textMoney.setText(mData.low_price);
					btnLook.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ViewType.ThirdType mType = new ViewType.ThirdType();
							mType.third_url = mData.low_url;
							mType.title = mData.low_shop;
							Intent mIntent = new Intent(mActivity,
									WebviewActivity3.class);
							mIntent.putExtra("thirdType", mType);
							// The web screen gets the id with type 13 for sights and type 11 for
							// hotels, while activities get type 2 and no id.
							if (type == 2) {
								mIntent.putExtra("id", mData.id);
								mIntent.putExtra("type", 13);
							} else if (type == 3) {
								mIntent.putExtra("id", mData.id);
								mIntent.putExtra("type", 11);
							}
							if (type == 6) {
								mIntent.putExtra("type", 2);
							}

							mActivity.startActivity(mIntent);
						}
					});
					llayoutMoney.setVisibility(View.VISIBLE);
					textNone.setVisibility(View.GONE);
				} else {
					llayoutMoney.setVisibility(View.GONE);
					textNone.setVisibility(View.VISIBLE);
				}
				// With a comment word, the rating line is that word followed by the average;
				// otherwise it is the average alone.
				if (mData.comment != null && mData.comment.length() > 0) {
					textCommentNum.setText("" + mData.comment + " "
							+ mData.comment_avg);
				} else {
					textCommentNum.setText("" + mData.comment_avg);
				}

				llayoutFood.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Hotel pages pass today's date as toDate and the result of
						// getSpecifiedDayAfter for it as levelDate.
						if (type == 3) {// 酒店
							String date = Validate
									.timeToString4(System.currentTimeMillis());
							String toDate = Validate.getSpecifiedDayAfter(date);
							Intent mIntent = new Intent(mContext,
									HotelViewActivity2.class);
							mIntent.putExtra("near_type", near_type);
							mIntent.putExtra("id", mData.id);
							mIntent.putExtra("toDate", date);
							mIntent.putExtra("levelDate", toDate);
							startActivity(mIntent);
						} else if (type == 2) {
							Intent mIntent = new Intent(mContext,
									ViewActivity.class);
							mIntent.putExtra("id", mData.id);
							mIntent.putExtra("distance", mData.distance);
							mIntent.putExtra("near_type", near_type);
							mActivity.startActivity(mIntent);
						} else if (type == 6) {
							Intent mIntent = new Intent(mContext,
									EventViewActivity.class);
							mIntent.putExtra("id", mData.id);
							mIntent.putExtra("distance", mData.distance);
							mIntent.putExtra("near_type", near_type);
							if (mData.picture_lists != null
									&& mData.picture_lists.size() > 0) {
								mIntent.putExtra("pic",
										mData.picture_lists.get(0).image);
							}

							startActivity(mIntent);
						}
					}
				});
				// Only the last page's layout has the more link, so the lookup is limited to that
				// page.
				if (i == data.size() - 1) {
					TextView textMore = (TextView) view
							.findViewById(R.id.textMore);

					textMore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The hotel branch also forwards near_type, which the sight and
							// activity branches do not.
							if (type == 2) {
								Intent mIntent = new Intent(mContext,
										ViewListActivity.class);
								mIntent.putExtra("category", "");
								mIntent.putExtra("type", 2);
								mIntent.putExtra("lat", viewType.lat);
								mIntent.putExtra("lng", viewType.lng);
								mIntent.putExtra("flag", ""+viewType.flag);
								startActivity(mIntent);
							} else if (type == 3) {
								Intent mIntent = new Intent(mContext,
										HotelListActivity.class);
								mIntent.putExtra("lat", viewType.lat);
								mIntent.putExtra("lng", viewType.lng);
								mIntent.putExtra("type", 2);
								mIntent.putExtra("flag", ""+viewType.flag);
								mIntent.putExtra("near_type", near_type);
								startActivity(mIntent);
							} else if (type == 6) {
								Intent mIntent = new Intent(mContext,
										EventListActivity.class);
								mIntent.putExtra("category", "");
								mIntent.putExtra("lat", viewType.lat);
								mIntent.putExtra("type", 2);
								mIntent.putExtra("lng", viewType.lng);
								mIntent.putExtra("flag", ""+viewType.flag);
								startActivity(mIntent);
							}

						}
					});
				}

			} else {
				if (i != data.size() - 1) {
					view = mInflater.inflate(R.layout.list_item_secondlist,
							null);
				} else {
					view = mInflater.inflate(R.layout.list_litem_recommend_last,
							null);
				}
				LinearLayout llayoutFood = (LinearLayout) view
						.findViewById(R.id.llayout_food);
				llayoutFood
						.setLayoutParams(new LinearLayout.LayoutParams(
								getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView textName = (TextView) view.findViewById(R.id.textName);
				TextView textMoney = (TextView) view
						.findViewById(R.id.textMoney);
				ImageView imageIcon = (ImageView) view
						.findViewById(R.id.imageIcon);
				TextView textDesc = (TextView) view.findViewById(R.id.textDesc);
				TextView textDistance = (TextView) view
						.findViewById(R.id.textDistance);
				TextView textReply = (TextView) view
						.findViewById(R.id.textReply);
				ImageLoaderUtil.setImage(imageIcon, mData.image,
						R.drawable.default_bg180x180);
				ImageView imageDing = (ImageView) view
						.findViewById(R.id.imageDing);

				// The booking icon shows only when book_url is non-empty and not "无".
				if(mData.book_url!=null&&mData.book_url.length()>0&&!mData.book_url.equals("无"))
				{
					imageDing.setVisibility(View.VISIBLE);
				}
				else{
					imageDing.setVisibility(View.GONE);
				}
				// A price of zero or less hides the price text but keeps its space. A null or
				// non-numeric price throws; nothing catches it in setViews, so the exception
				// travels up to the info callback's catch.
				if ((Double.parseDouble(mData.price)) <= 0) {
					textMoney.setVisibility(View.INVISIBLE);
				} else {
					textMoney.setText("¥ " + mData.price);
				}

				if (mData.distance != null && !"".equals(mData.distance)) {
					double num = MsStringUtils.str2double(mData.distance);
					if (num <= 1) {
						textDistance.setText(Validate.formatStr(MsStringUtils
								.formatDouble(num * 1000)) + "m");
					} else {
						textDistance.setText(MsStringUtils.formatDouble(num)
								+ "km");
					}
				}
				String string = "";
				if (mData.category_list != null && mData.category_list.size() > 0) {
					for (int j = 0; j < mData.category_list.size(); j++) {
						string += mData.category_list.get(j).title + " ";
					}
				} else {
					string = " ";
				}

				
				// A comment count of exactly "0" is shown grey and any other count green.
				if (mData.comment_num.equals("0")) {
					textReply.setTextColor(Color.parseColor("#666666"));
				} else {
					textReply.setTextColor(Color.parseColor("#10a417"));
				}
				textDesc.setText(string);

				textName.setText(mData.title);
				textReply.setText(mData.comment_num + "条点评");
				llayoutFood.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Country items reopen this same activity for the tapped id; restaurants
						// and shops open their own detail screens.
						if (type == 1) {
							Intent mIntent = new Intent(mContext,
									CountryViewActivity.class);
							mIntent.putExtra("near_type", near_type);
							mIntent.putExtra("id", mData.id);
							mIntent.putExtra("distance", mData.distance);
							startActivity(mIntent);
						} else if (type == 4) {
							Intent mIntent1 = new Intent(mContext,
									FoodsViewActivity.class);
							mIntent1.putExtra("id", mData.id);
							mIntent1.putExtra("near_type", near_type);
							mIntent1.putExtra("distance", mData.distance);
							startActivity(mIntent1);
						} else if (type == 5) {
							Intent mIntent1 = new Intent(mContext,
									ShopViewActivity.class);
							mIntent1.putExtra("id", mData.id);
							mIntent1.putExtra("distance", mData.distance);
							mIntent1.putExtra("near_type", near_type);
							startActivity(mIntent1);
						}

					}
				});

				if (i == data.size() - 1) {
					TextView textMore = (TextView) view
							.findViewById(R.id.textMore);
					textMore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The country list again gets c_type 2, as in the top category button.
							if (type == 1) {
								Intent mIntent = new Intent(mContext,
										CountryListActivity.class);
								mIntent.putExtra("category", "");
								mIntent.putExtra("type", 2);
								mIntent.putExtra("lat", viewType.lat);
								mIntent.putExtra("lng", viewType.lng);
								mIntent.putExtra("c_type", 2);
								mIntent.putExtra("flag", ""+viewType.flag);
								startActivity(mIntent);
							} else if (type == 4) {
								Intent mIntent = new Intent(mContext,
										FoodsListActivity.class);
								mIntent.putExtra("category", "");
								mIntent.putExtra("type", 2);
								mIntent.putExtra("lat", viewType.lat);
								mIntent.putExtra("lng", viewType.lng);
								mIntent.putExtra("flag", ""+viewType.flag);
								startActivity(mIntent);
							} else if (type == 5) {
								Intent mIntent = new Intent(mContext,
										ShopListActivity.class);
								mIntent.putExtra("category", "");
								mIntent.putExtra("type", 2);
								mIntent.putExtra("lat", viewType.lat);
								mIntent.putExtra("lng", viewType.lng);
								mIntent.putExtra("flag", ""+viewType.flag);
								startActivity(mIntent);
							}

						}
					});
				}

				// The rating icon and text use the same bands as the main score. A score of 0
				// hides the icon and shows grey no-review text.
				double score = Double.parseDouble(mData.score);
				ImageView iconComment = (ImageView) view
						.findViewById(R.id.img_comment);
				TextView textNum = (TextView) view
						.findViewById(R.id.tv_comment_count);

				if (score >= 4.5) {

					iconComment.setImageResource(R.drawable.wonderful);
					textNum.setText("极好 " + score);

				} else if (score >= 4.0 && score < 4.5) {

					iconComment.setImageResource(R.drawable.good);
					textNum.setText("好 " + score);

				} else if (score >= 3.5 && score < 4.0) {

					iconComment.setImageResource(R.drawable.general);
					textNum.setText("一般 " + score);
				} else if (score > 0.0 && score < 3.5) {

					iconComment.setImageResource(R.drawable.bad);
					textNum.setText("差 " +score);
				} else if (score == 0) {

					iconComment.setVisibility(View.GONE);
					textNum.setText("暂无评论");
					textNum.setTextColor(Color.parseColor("#666666"));
				}
			}
			// Each item becomes one page, and the list is handed to the adapter once every page is
			// built.
			pageViewList.add(view);

		}
		viewPager.setAdapter(new ViewPagerAdapter(pageViewList));
	}


}
