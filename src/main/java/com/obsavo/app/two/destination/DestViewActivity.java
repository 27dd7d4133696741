/*
 * Shows the detail page of one destination: it reads the destination id and distance from the
 * launching intent, requests the destination record, its comment counts per rating level and the
 * share settings from the server, and fills the header, both star rows, the rating bars and the
 * latest comments from the replies. onCreate links the views, binds the listeners, starts loading
 * in ensureUi and registers a broadcast receiver, in that order. The destination reply starts the
 * comment-count request, and the page is revealed only once both results are held in viewType and
 * commentNum. A handler message then measures the description to decide whether it is collapsed.
 * Sharing, booking, photo upload, error reporting, commenting and collecting need a signed-in user
 * and otherwise open a dialog whose confirm button leads to sign-in.
 */
package com.obsavo.app.two.destination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryListActivity;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.foods.CommentActivity;
import com.obsavo.app.foods.CommentListActivity;
import com.obsavo.app.foods.ErrorActivity;
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.foods.PhotoActivity;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.map.MapNavActivity;
import com.obsavo.app.shop.ShopListActivity;
import com.obsavo.app.two.dynamic.UserHomePageActivity;
import com.obsavo.app.two.tab.TabMyActivity;
import com.obsavo.app.type.Comment;
import com.obsavo.app.type.CommentNum;
import com.obsavo.app.type.HomeBanner;
import com.obsavo.app.type.ShareType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.widget.BannerLayout;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;

/**
 * Relies on FLActivity for mApp, mContext, mActivity and the dialog, loading, progress and message
 * helpers used throughout, since none of them is declared here.
 */
public class DestViewActivity extends FLActivity {

	/**
	 * The order matters: linkUiVar must fill the view fields before bindListener attaches
	 * listeners to them and before ensureUi writes into textTip3 and textDistance. The receiver is
	 * registered last, after the first request for the current id has started.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_dest_view);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		// Used only by setList to build each comment row, so it is set here before ensureUi starts
		// the request whose reply carries the comments.
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linkUiVar();
		bindListener();
		ensureUi();
		intbro();
	}

	/**
	 * Kept as a field so onDestroy can unregister the same instance that intbro registered.
	 */
	BroadcastReceiver foodBroadcastReceiver;

	/**
	 * Listens for three app broadcasts: a destination update reloads the page, and a sign-in or
	 * sign-up refreshes tel.
	 */
	private void intbro() {

		foodBroadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// A "obsavo.view.info.update" broadcast reloads the destination through the same
				// callback, which redraws every field, the stars and the comment list.
				if (intent.getAction().equals("obsavo.view.info.update")) {
					new Api(callback, mApp).getInfoDest(id);
				} else if (intent.getAction().equals("obsavo.city.USERSIGNIN")
						|| intent.getAction().equals("obsavo.user.signup")) {
					// tel is otherwise read only once in ensureUi, so without this a user who
					// signs in from this page would build share links with the value read before
					// signing in.
					tel = mApp.getPreference("local.obsavo.phone");
				}
			}
		}; // 创建内部类
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.USERSIGNIN");
		filter.addAction("obsavo.user.signup");
		filter.addAction("obsavo.view.info.update");
		registerReceiver(foodBroadcastReceiver, filter);

	}
	/**
	 * Null until the first destination reply parses. Together with commentNum it works as a
	 * readiness flag, because the page is revealed only once both are non-null. The click
	 * listeners read it directly, so they always see the latest reply.
	 */
	ViewType viewType = null;
	/**
	 * Filled by callback2 and kept across reloads, so after the first load a new destination reply
	 * alone passes the readiness check.
	 */
	CommentNum commentNum = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registerReceiver in intbro, which runs only from onCreate.
		// onNewIntent does not register again, so one unregister is enough.
		unregisterReceiver(foodBroadcastReceiver);
	}

	/**
	 * Shown instead of imageIcon when the destination has pictures.
	 */
	BannerLayout banner;
	/**
	 * Set by callback3 from the share(7) reply. It supplies the base URL and the three parameter
	 * names used to build the share link.
	 */
	ShareType shareType;

	private LayoutInflater mInflater;
	@Override
	public void linkUiVar() {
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
		textTuan = (TextView) findViewById(R.id.textTuan);
		textPiao = (TextView) findViewById(R.id.textPiao);
		textView = (TextView) findViewById(R.id.textView);
		btnSub = (Button) findViewById(R.id.btnSub);
		textTip3 = (TextView) findViewById(R.id.textTip3);
		imageCountry = (ImageView) findViewById(R.id.imageCountry);
	}

	@Override
	public void bindListener() {
		btnMore.setOnClickListener(new OnClickListener() {
			// The expanded state lives in this listener's own flag, which starts true, so the
			// first click expands the description and each later click alternates.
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
					// Collapsing goes back to eight lines only when the measured count is above
					// eight. lines stays 0 until the handler in ensureUi has measured, so before
					// then a collapse click only clears the selected state.
					if (lines > 8) {
						textDesc.setLines(8);
						textDesc.setEllipsize(TextUtils.TruncateAt.END);
					}
					btnMore.setSelected(false);
				}
			}
		});
		
		llayoutShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mApp.isLogged()){
					// Stays null until callback3 parses the share settings, so a click before
					// then, or after that request failed, returns without sharing.
					if(shareType==null) return;
					// The link gets three query parameters, named by shareType.param in order,
					// with the values 7, tel and the destination id. For the names a, b and c, tel
					// 138 and id 45 it reads url?a=7&b=138&c=45. The list must hold at least three
					// names.
					String shareUrl = shareType.url + "?" + shareType.param.get(0)+"=7&"+
					shareType.param.get(1)+"="+tel+"&"+
					shareType.param.get(2)+"="+viewType.id;
					// The first picture is the share image when pictures exist; otherwise the
					// single image field is used.
					if(viewType.pics!=null&&viewType.pics.size()>0){
						showShare(mContext, null, false, viewType.title, shareUrl, viewType.title, viewType.pics.get(0), 1);
					}else{
						showShare(mContext, null, false, viewType.title, shareUrl, viewType.title, viewType.image, 1);
					}
				} else {
					// The confirm label passed here is the one the getSure listener in ensureUi
					// checks for, so choosing it opens the sign-in screen. Every login prompt on
					// this page passes the same label.
					showDialog("友情提示", "登录后才能分享", "稍后再说", "立即登录");
				}
			}
		});

		btnSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isLogged()) {
					// The button is made visible by callback only when book_url is non-empty, and
					// the page opens in WebviewActivity with type 6, the same type the website row
					// uses.
					if (viewType.book_url != null) {
						String url;
						if (viewType.book_url != null&&!viewType.book_url.contains("http"))
						{
							url = "http://" + viewType.book_url;
						} else {
							url = viewType.book_url;
						}
						Intent mIntent = new Intent(mContext,
								WebviewActivity.class);
						mIntent.putExtra("url", url);
						mIntent.putExtra("type", 6);
						mActivity.startActivity(mIntent);
					}
				} else {
					showDialog("友情提示", "登录后才能预订", "稍后再说", "立即登录");
				}
			}
		});

		llayoutAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map screen receives this destination's coordinates and its title as the
				// marker tip.
				Intent mIntent = new Intent(mContext, MapNavActivity.class);
				mIntent.putExtra("intent.obsavo.map.lat", viewType.lat);
				mIntent.putExtra("intent.obsavo.map.lng", viewType.lng);
				mIntent.putExtra("intent.obsavo.map.tip", viewType.title);
				startActivity(mIntent);
			}
		});

		llayoutPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApp.isLogged()) {
					// imageDialogCallback is handed to the dialog. Its onSuccess uploads whatever
					// data string it receives under this destination's id.
					BuildImageDialog(mContext, imageDialogCallback, 2);
				} else {
					showDialog("友情提示", "登录后才能发图", "稍后再说", "立即登录");
				}
			}
		});
		llayoutError.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApp.isLogged()) {
					Intent mIntent = new Intent(mContext, ErrorActivity.class);
					// This screen sends its id together with type 2 here, and also to
					// CommentActivity and CommentListActivity below. The same 2 goes to collect,
					// del_collect, comment_num and submit_photo.
					mIntent.putExtra("id", id);
					mIntent.putExtra("type", 2);
					startActivity(mIntent);
				} else {
					showDialog("友情提示", "登录后才能纠错", "稍后再说", "立即登录");
				}
			}
		});

		llayoutComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApp.isLogged()) {
					Intent mIntent = new Intent(mContext, CommentActivity.class);
					mIntent.putExtra("id", id);
					mIntent.putExtra("type", 2);
					startActivity(mIntent);
				} else {
					showDialog("友情提示", "登录后才能点评", "稍后再说", "立即登录");
				}
			}
		});

		llayoutReply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reading the full comment list needs no sign-in, unlike writing a comment.
				Intent mIntent = new Intent(mContext, CommentListActivity.class);
				mIntent.putExtra("id", id);
				mIntent.putExtra("type", 2);
				startActivity(mIntent);
			}
		});

		llayoutPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty phone, or the placeholder "无", counts as no number, so only a
				// message is shown.
				if (viewType.phone == null || viewType.phone.length() <= 0
						|| viewType.phone.equals("无")) {
					showMessage("联系电话为空！");
				} else {
					// This dialog's confirm label differs from the sign-in label, so the getSure
					// listener takes its dialling branch and calls viewType.phone.
					showDialog("拨打电话", "是否立即拨打电话" + viewType.phone + "？",
							"稍后再说", "立即拨打");
				}
			}
		});

		llayoutWeb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewType.url == null || viewType.url.length() == 0
						|| viewType.url.equals("无")) {
					showMessage("当前目的地还没有网站");
					return;
				}
				String url;
				if (viewType.url != null&&!viewType.url.contains("http"))
				{
					url = "http://" + viewType.url;
				} else {
					url = viewType.url;
				}

				Intent mIntent = new Intent(mContext, WebviewActivity.class);
				mIntent.putExtra("url", url);
				mIntent.putExtra("type", 6);
				mActivity.startActivity(mIntent);
			}
		});

		// The star flips before the request so the tap shows at once. A selected star means
		// collected, so tapping it sends del_collect; an unselected star sends collect with the
		// destination's coordinates.
		btnFav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApp.isLogged()) {
					if (btnFav.isSelected()) {
						btnFav.setSelected(false);
						new Api(callbackFav2, mApp).del_collect(id, 2);
					} else {
						btnFav.setSelected(true);
						new Api(callbackFav, mApp).collect(id, 2,
								viewType.lat, viewType.lng);
					}
					// The button stays disabled until callbackFav or callbackFav2 enables it
					// again, so a second tap cannot send another request while one is pending.
					btnFav.setEnabled(false);
				} else {
					showDialog("友情提示", "登录后才能收藏", "稍后再说", "立即登录");
				}
			}
		});

		llayoutFoods.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each nearby-list row (foods, sights, country, events, shops) passes an empty
				// category, type 2 and this destination's coordinates.
				Intent mIntent = new Intent(mContext, FoodsListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("type", 2);
				mIntent.putExtra("lat", viewType.lat);

				mIntent.putExtra("lng", viewType.lng);
				startActivity(mIntent);
			}
		});

		textTuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a fixed page in WebviewActivity with type 1. textPiao below does the same
				// with type 2, and neither depends on the loaded destination.
				Intent mIntent = new Intent(mContext, WebviewActivity.class);
				mIntent.putExtra("url", "http://lite.m.dianping.com/ASAXlqzged");
				mIntent.putExtra("type", 1);
				mActivity.startActivity(mIntent);
			}
		});

		llayoutView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, ViewListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("type", 2);
				mIntent.putExtra("lat", viewType.lat);

				mIntent.putExtra("lng", viewType.lng);
				startActivity(mIntent);
			}
		});
		textPiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, WebviewActivity.class);
				mIntent.putExtra("url", "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=ALLIANCE_ID&sid=SID&OUID=&jumpUrl=http://piao.ctrip.com/");
				mIntent.putExtra("type", 2);
				mActivity.startActivity(mIntent);
			}
		});

		llayoutCountry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext,
						CountryListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("type", 2);
				mIntent.putExtra("lat", viewType.lat);
				mIntent.putExtra("lng", viewType.lng);
				startActivity(mIntent);
			}
		});

		llayoutEvent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, EventListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("type", 2);
				mIntent.putExtra("lat", viewType.lat);
				mIntent.putExtra("lng", viewType.lng);
				startActivity(mIntent);
			}
		});

		llayoutShop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, ShopListActivity.class);
				mIntent.putExtra("category", "");
				mIntent.putExtra("type", 2);
				mIntent.putExtra("lat", viewType.lat);
				mIntent.putExtra("lng", viewType.lng);
				startActivity(mIntent);
			}
		});

		llayoutHotel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other list screens, the hotel list gets no category extra.
				Intent mIntent = new Intent(mContext, HotelListActivity.class);
				mIntent.putExtra("lat", viewType.lat);
				mIntent.putExtra("lng", viewType.lng);
				mIntent.putExtra("type", 2);
				startActivity(mIntent);
			}
		});
		imagePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The photo screen is keyed by type 2 and this destination's id, the same pair the
				// upload in imageDialogCallback uses.
				Intent mIntent = new Intent(mContext, PhotoActivity.class);
				mIntent.putExtra("type", 2);
				mIntent.putExtra("id", id);
				startActivity(mIntent);
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes getIntent inside ensureUi return the new extras, so the loading state,
		// distance and requests are redone for the new id. The receiver from onCreate stays
		// registered.
		setIntent(intent);
		ensureUi();
	}

	/**
	 * Destination id from the intent. It is used in every request and passed to the child screens.
	 */
	String id;
	/**
	 * Created in ensureUi. It receives message 1 once both replies are in and then measures the
	 * description.
	 */
	Handler handler;
	/**
	 * distance is the raw intent extra, which the formatting in ensureUi treats as kilometres. tel
	 * is the stored phone preference and is used in the share link.
	 */
	String distance, tel;

	@Override
	public void ensureUi() {
		setNavbarTitleText("目的地详情");
		// The tab label is set from the stored "local.obsavo.FLAG" preference before any data
		// arrives. "0" or an absent value shows the country-tour tab, and any other value shows
		// nightlife. Once the destination loads, viewType.flag overrides this choice.
		if(mApp.getPreference("local.obsavo.FLAG")!=null){
			if(mApp.getPreference("local.obsavo.FLAG").equals("0")){
				textTip3.setText("乡村游");
				imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.country_tour));
			}else{
				textTip3.setText("夜生活");
				imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.nightlife));
			}
		}else{
			textTip3.setText("乡村游");
			imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.country_tour));
		}
		// The dialog on this page has one confirm button, and its label decides what it does: the
		// sign-in label opens UserSigninActivity2, and any other label (the phone dialog's) dials
		// viewType.phone.
		getSure().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSure().getText().toString().equals("立即登录")) {
					Intent mIntent = new Intent(mContext,
							UserSigninActivity2.class);
					startActivity(mIntent);
				} else {
					String inputPhone = viewType.phone;
					try {
						// ACTION_CALL dials without further confirmation. If the platform refuses
						// to start it, for example when the call permission is not granted, the
						// exception is printed and the dialog still closes.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + inputPhone));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				getDialog().setVisibility(View.GONE);
			}
		});
		// The content stays hidden behind the loading layout until both replies are in. If the
		// destination request fails, onFailure only dismisses the loader, so the content stays
		// hidden.
		mScrollView.setVisibility(View.GONE);
		showLoadingLayout("努力加载中...");
		id = getIntent().getStringExtra("id");
		distance = getIntent().getStringExtra("distance");
		// A distance of 1 or less is shown in metres: "0.35" becomes 0.35 × 1000 = 350 before
		// formatting, with an "m" suffix. A value such as "2.5" stays in kilometres with a "km"
		// suffix. A missing or empty extra shows "0m".
		if (distance != null && !"".equals(distance)) {
			double dest = MsStringUtils.str2double(distance);
			if(dest<=1){
				textDistance
				.setText(Validate.formatStr(MsStringUtils.formatDouble(dest*1000)) + "m");
			}else{
				textDistance
				.setText(MsStringUtils.formatDouble(dest) + "km");
			}
		} else {
			textDistance.setText("0m");
		}
		// Only the destination record and the share settings are requested here. The comment
		// counts are requested later from callback, because callback2 divides by
		// viewType.comment_num.
		new Api(callback, mApp).getInfoDest(id);
		tel = mApp.getPreference("local.obsavo.phone");
		new Api(callback3, mApp).share(7);
		// Handler() binds to this thread's looper, which is the main thread here, so handleMessage
		// may touch views. It runs when message 1 is handled, after callback has put the text into
		// textDesc.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The measured count is kept in lines for the btnMore collapse check. Eight lines
				// or fewer means the text fits, so the expand button is hidden.
				lines = textDesc.getLineCount();
				if (lines > 8) {
					textDesc.setLines(8);
					textDesc.setEllipsize(TextUtils.TruncateAt.END);
				} else {
					textDesc.setEllipsize(null);
					textDesc.setMaxLines(Integer.MAX_VALUE);
					btnMore.setVisibility(View.GONE);
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	ImageView imageIcon, imagePhoto;
	ImageButton btnFav, btnMore;
	Button btnMore2;
	LinearLayout llayoutShare;
	ScrollView mScrollView;
	TextView textReply, textDistance, textName, textMoney, textAddress, textPhone, textDesc,
			textVery, textGood, textJust, textBad, textTuan, textPiao, textView,
			textVeryNum, textGoodNum, textJustNum, textBadNum, textFoods;
	ImageView imageView1, imageView2, imageView3, imageView4, imageView5,
			imageStar1, imageStar2, imageStar3, imageStar4, imageStar5;
	LinearLayout llayoutAddress, llayoutPhone, llayoutWeb, llayoutComment,
			llayoutCommentList, llayoutPic, llayoutReply, llayoutError,
			llayoutFoods, llayoutHotel, llayoutView, llayoutShop, llayoutEvent,
			llayoutCountry;
	/**
	 * Line count of the description from the last measurement; 0 until the first one.
	 */
	int lines;
	/**
	 * Copy of viewType.is_collect, updated only while a user is signed in.
	 */
	int is_collect;
	ImageView imageCountry;
	TextView textNum,textTip3;
	Button btnSub;

	/**
	 * Handles the destination reply: it parses viewType, starts the comment-count request, then
	 * fills the favourite state, booking button, tab label, texts, images, comment list and both
	 * star rows. All of this runs in one try, so an exception skips the remaining rendering but
	 * still reaches the readiness check at the end.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				viewType = gson.fromJson(data, ViewType.class);
				// Sent only after viewType is assigned, because callback2 divides each count by
				// viewType.comment_num.
				new Api(callback2, mApp).comment_num(id, 2);
				
				if(mApp.isLogged()){
					// The favourite state from the server is applied only for a logged-in user.
					// is_collect is set to 1 for a collected place and reset to 0 for any other.
					if(viewType.is_collect==1){
						btnFav.setSelected(true);
						is_collect = 1;
					}else{
						btnFav.setSelected(false);
						is_collect = 0;
					}
				}
				// The booking button appears only for a non-empty book_url, so its click handler
				// never sees a blank one.
				if(viewType.book_url!=null&&viewType.book_url.length()>0){
					btnSub.setVisibility(View.VISIBLE);
				}else{
					btnSub.setVisibility(View.GONE);
				}
				if (viewType != null) {
					if(viewType.flag==0){
						textTip3.setText("乡村游");
						imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.country_tour));
					}else{
						textTip3.setText("夜生活");
						imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.nightlife));
					}
					textName.setText(viewType.title);
					// The comment count appears in two places, textReply in the header and textNum
					// above the rating bars.
					textReply.setText(viewType.comment_num + "点评");
					textMoney.setText(viewType.price);
					textAddress.setText(viewType.address);
					textPhone.setText(viewType.phone);
					textDesc.setText(viewType.desc);
					textNum.setText(viewType.comment_num + "点评");
					// Each picture URL is wrapped in a HomeBanner for the banner. With no
					// pictures, the single image field is loaded into imageIcon over a placeholder
					// and the banner is hidden.
					if (viewType.pics != null && viewType.pics.size() > 0) {

						ArrayList<HomeBanner> imgs = new ArrayList<HomeBanner>();
						for (int i = 0; i < viewType.pics.size(); i++) {
							imgs.add(new HomeBanner(viewType.pics.get(i)));
						}
						banner.update(mActivity);
						banner.refresh(imgs);
						banner.setVisibility(View.VISIBLE);
						imageIcon.setVisibility(View.GONE);
					} else {
						AsyncImageUtils.setImagePicasso(mContext, imageIcon,
								viewType.image, R.drawable.default_bg640x320);
						banner.setVisibility(View.GONE);
						imageIcon.setVisibility(View.VISIBLE);
					}
					// setList clears the rows from any earlier load before adding the new ones.
					if (viewType.comment_lists != null) {
						setList(viewType.comment_lists);
					}

					// Both star rows, imageView1-5 and imageStar1-5, get the same drawables from
					// one score. A whole number 1 to 5 fills that many stars (_o). A score
					// strictly between two whole numbers fills the lower count and adds one half
					// star (_05), and the rest stay empty (_n). For "3.4" the >3 and <4 branch
					// gives three full stars, one half and one empty. A score of 0, below 0 or
					// above 5 matches no range and falls to the all-empty branch.
					if (viewType.score != null) {
						if (MsStringUtils.str2double(viewType.score) < 1
								&&MsStringUtils.str2double(viewType.score) > 0) {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_05));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_05));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
						} else if (MsStringUtils.str2double(viewType.score) == 1) {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
						} else if (MsStringUtils.str2double(viewType.score) > 1
								&&MsStringUtils.str2double(viewType.score) < 2) {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_05));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_05));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
						} else if (MsStringUtils.str2double(viewType.score) == 2) {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
						} else if (MsStringUtils.str2double(viewType.score) > 2
								&&MsStringUtils.str2double(viewType.score) < 3) {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_05));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_05));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
						} else if (MsStringUtils.str2double(viewType.score) == 3) {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
						} else if (MsStringUtils.str2double(viewType.score) > 3
								&&MsStringUtils.str2double(viewType.score) < 4) {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_05));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_05));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
						} else if (MsStringUtils.str2double(viewType.score) == 4) {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
						} else if (MsStringUtils.str2double(viewType.score) > 4
								&&MsStringUtils.str2double(viewType.score) < 5) {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_05));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_05));
						} else if (MsStringUtils.str2double(viewType.score) == 5) {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_o));
						} else {
							imageView1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageView5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar1
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar2
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar3
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar4
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
							imageStar5
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.widget_valume_star_n));
						}
					} else {
						// A null score empties both rows, so stars from an earlier load do not
						// remain.
						imageView1
								.setImageDrawable(getResources().getDrawable(
										R.drawable.widget_valume_star_n));
						imageView2
								.setImageDrawable(getResources().getDrawable(
										R.drawable.widget_valume_star_n));
						imageView3
								.setImageDrawable(getResources().getDrawable(
										R.drawable.widget_valume_star_n));
						imageView4
								.setImageDrawable(getResources().getDrawable(
										R.drawable.widget_valume_star_n));
						imageView5
								.setImageDrawable(getResources().getDrawable(
										R.drawable.widget_valume_star_n));
						imageStar1
								.setImageDrawable(getResources().getDrawable(
										R.drawable.widget_valume_star_n));
						imageStar2
								.setImageDrawable(getResources().getDrawable(
										R.drawable.widget_valume_star_n));
						imageStar3
								.setImageDrawable(getResources().getDrawable(
										R.drawable.widget_valume_star_n));
						imageStar4
								.setImageDrawable(getResources().getDrawable(
										R.drawable.widget_valume_star_n));
						imageStar5
								.setImageDrawable(getResources().getDrawable(
										R.drawable.widget_valume_star_n));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Whichever of callback and callback2 finishes with both fields set reveals the page
			// and posts message 1 for measuring. On the first load the counts are requested only
			// at the top of this method, so callback2 normally passes this check. On a reload
			// commentNum still holds the earlier counts, so this check passes at once and the bars
			// update when callback2 answers.
			if (commentNum != null && viewType != null) {
				mScrollView.setVisibility(View.VISIBLE);
				dismissLoadingLayout();
				// Sending a message instead of measuring here puts the line count off to a later
				// pass of the main looper.
				Message msg = handler.obtainMessage(1);
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(String msg) {
			// After a failed destination request the loader is removed and the server's message
			// shown. No comment-count request is made.
			super.onFailure(msg);
			showMessage(msg);
			dismissLoadingLayout();
		}
	};

	/**
	 * Parses the share settings requested with share(7) in ensureUi. A failure is silent and
	 * leaves shareType as it was.
	 */
	CallBack callback3 = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				// shareType stays null if this request fails or its JSON does not parse, and the
				// share button then does nothing.
				shareType = gson.fromJson(data, ShareType.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
		}
	};

	/**
	 * Turns the counts per rating level into four proportional bars with their number labels, then
	 * runs the same readiness check as callback.
	 */
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				commentNum = gson.fromJson(data, CommentNum.class);
				if (commentNum != null) {
					// Each bar is count ÷ viewType.comment_num of half of width, because of the ×
					// 160 / 320. With width 720, very_good_num "6" and comment_num "12": 6 / 12 =
					// 0.5, then 0.5 × 720 × 160 / 320 = 180 pixels. A null or zero count skips the
					// division and gives a bar of width 0.
					int width = getWidth();
					double very, good, just, bad;
					if (commentNum.very_good_num != null
							&& Double.valueOf(commentNum.very_good_num) > 0) {
						very = (Double.valueOf(commentNum.very_good_num) / Double
								.valueOf(viewType.comment_num));
					} else {
						very = 0;
					}
					if (commentNum.good_num != null
							&& Double.valueOf(commentNum.good_num) > 0) {
						good = (Double.valueOf(commentNum.good_num) / Double
								.valueOf(viewType.comment_num));
					} else {
						good = 0;
					}
					if (commentNum.general_num != null
							&& Double.valueOf(commentNum.general_num) > 0) {
						just = (Double.valueOf(commentNum.general_num) / Double
								.valueOf(viewType.comment_num));
					} else {
						just = 0;
					}

					if (commentNum.bad_num != null
							&& Double.valueOf(commentNum.bad_num) > 0) {
						bad = (Double.valueOf(commentNum.bad_num) / Double
								.valueOf(viewType.comment_num));
					} else {
						bad = 0;
					}
					// 4个条的宽度按各类点评所占比例计算
					LinearLayout.LayoutParams paramsVery = new LinearLayout.LayoutParams(
							(int) (very * width * 160 / 320),
							LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout.LayoutParams paramsHalfVery = new LinearLayout.LayoutParams(
							(int) (good * width * 160 / 320),
							LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout.LayoutParams paramsJust = new LinearLayout.LayoutParams(
							(int) (just * width * 160 / 320),
							LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout.LayoutParams paramsBad = new LinearLayout.LayoutParams(
							(int) (bad * width * 160 / 320),
							LinearLayout.LayoutParams.MATCH_PARENT);
					// New LayoutParams replace each bar's XML layout params completely, keeping
					// the full parent height and setting only the computed width.
					textVery.setLayoutParams(paramsVery);
					textGood.setLayoutParams(paramsHalfVery);
					textJust.setLayoutParams(paramsJust);
					textBad.setLayoutParams(paramsBad);
					// The number labels show the count strings exactly as the server sent them.
					textVeryNum.setText("" + commentNum.very_good_num);
					textGoodNum.setText("" + commentNum.good_num);
					textJustNum.setText("" + commentNum.general_num);
					textBadNum.setText("" + commentNum.bad_num);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (commentNum != null && viewType != null) {
				mScrollView.setVisibility(View.VISIBLE);
				dismissLoadingLayout();
				Message msg = handler.obtainMessage(1);
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			showMessage(msg);
			dismissLoadingLayout();
		}
	};

	CallBack callbackFav = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				// The star was already selected by the click, so on success the only steps left
				// are the confirmation and enabling the button again.
				showMessage("收藏成功");
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			btnFav.setEnabled(true);
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			// On failure the star is put back to the state it had before the click.
			showMessage(msg);
			btnFav.setSelected(false);
			btnFav.setEnabled(true);
		}
	};

	CallBack callbackFav2 = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				showMessage("取消收藏");
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			btnFav.setEnabled(true);
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			showMessage(msg);
			// The un-collect failed, so the star is selected again to match the server, mirroring
			// callbackFav's failure path.
			btnFav.setSelected(true);
			btnFav.setEnabled(true);
		}
	};

	/**
	 * Rebuilds the comment section: old rows are removed, then one list_item_comment row is
	 * inflated per comment and filled with the nick, the score with a "分" suffix, the formatted
	 * time and the text.
	 */
	private void setList(ArrayList<Comment> appsList) {
		llayoutCommentList.removeAllViews();
		for (int i = 0; i < appsList.size(); i++) {
			// Inflating without a parent and then adding the row means the row gets layout params
			// from llayoutCommentList, not its root's XML layout attributes.
			View view = mInflater.inflate(R.layout.list_item_comment, null);
			llayoutCommentList.addView(view);
			final RoundAngleImageView imageIcon = (RoundAngleImageView) view
					.findViewById(R.id.imageIcon);
			TextView textName = (TextView) view.findViewById(R.id.textName);
			TextView textScore = (TextView) view.findViewById(R.id.textScore);
			TextView textTime = (TextView) view.findViewById(R.id.textTime);
			TextView textComment = (TextView) view
					.findViewById(R.id.textComment);

			textName.setText("" + appsList.get(i).nick);
			textScore.setText(appsList.get(i).score + "分");
			textTime.setText(Validate
					.timeToString(appsList.get(i).create_time));
			textComment.setText(appsList.get(i).content);

			ImageView imageSex = (ImageView) view.findViewById(R.id.imageSex);
			// Sex "1" shows the boy icon, any other non-empty value shows the girl icon, and a
			// null or empty value hides the icon.
			if (appsList.get(i).sex != null && appsList.get(i).sex.length() > 0) {
				if (appsList.get(i).sex.equals("1")) {
					imageSex.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.boy_n));
				} else {
					imageSex.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.girl_n));
				}
				imageSex.setVisibility(View.VISIBLE);
			} else {
				imageSex.setVisibility(View.GONE);
			}

			// The avatar loads asynchronously into this row's own imageIcon, which the callback
			// captures as final. The corner radius is 30 scaled by the screen density, so density
			// 2.0 gives 60 pixels. With no avatar URL, or when no bitmap arrives, the image view
			// is left untouched.
			if (!TextUtils.isEmpty(appsList.get(i).avatar)) {
				final float mDensity = getMetricsDensity();
				AsyncImageUtils.loadUrlDrawable(mContext,
						appsList.get(i).avatar, new FutureCallback<Bitmap>() {
							@Override
							public void onCompleted(Exception e, Bitmap result) {
								if (result != null) {
									imageIcon.setxRadius(30 * mDensity);
									imageIcon.setyRadius(30 * mDensity);
									imageIcon.setImageBitmap(result);
								}
							}
						});
			}
			// Captured per row so each click handler refers to its own comment's user_id.
			final Comment comment = appsList.get(i);
			imageIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mApp.isLogged()) {
						// A comment written by the signed-in user opens that user's own tab screen
						// with type 1. Anyone else's opens their home page by user_id.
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

	/**
	 * Receives the picked image's data from the dialog opened by llayoutPic and uploads it with
	 * type 2 and this destination's id. The reply goes to avatarcallback.
	 */
	CallBack imageDialogCallback = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Bitmap bitmap = (Bitmap) getExtra();
			new Api(avatarcallback, mApp).submit_photo(2, id, data);
		}
	};
	/**
	 * Both outcomes call dismissProgress before showing a message, so the progress indicator
	 * closes whether the upload succeeds or fails.
	 */
	CallBack avatarcallback = new CallBack() {
		@Override
		public void onSuccess(String data) {
			dismissProgress();
			showMessage("发图成功！");
			Intent intent = new Intent();
			// After a successful upload, "obsavo.user.info.update" is broadcast for other screens.
			// This receiver does not listen for that action, so this screen does not reload
			// itself.
			intent.setAction("obsavo.user.info.update");
			sendBroadcast(intent);
		}

		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			dismissProgress();
			showMessage(msg);
		}
	};
}
