/*
 * Shows one hotel's detail page. It loads the hotel by id; fills the header, prices, ratings,
 * comments and nearby-place carousels; and sends taps on to booking, map, sharing, favourite,
 * comment and listing screens. onCreate looks up the views, wires the listeners and calls
 * ensureUi, which reads the id, stay dates and near_type from the intent and starts the requests
 * whose callbacks fill the page. callback parses the hotel into viewType, fills the page and
 * starts the comment-count request handled by callback2. Content becomes visible only once both
 * viewType and commentNum are set, and a queued Handler message then clamps the description to
 * eight lines. The network callbacks and the click handlers share the fields viewType, isShow,
 * bean, shareType and shareType2, and the handlers read them at tap time; a broadcast receiver and
 * onNewIntent both restart the load.
 */
package com.obsavo.app.hotel;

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
import com.obsavo.app.api.NetUtils;
import com.obsavo.app.country.CountryListActivity;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.Comment2Activity;
import com.obsavo.app.foods.CommentListActivity;
import com.obsavo.app.foods.ErrorActivity;
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.foods.PhotoActivity;
import com.obsavo.app.map.MapNavActivity;
import com.obsavo.app.shop.ShopListActivity;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.two.dynamic.UserHomePageActivity;
import com.obsavo.app.two.tab.TabMyActivity;
import com.obsavo.app.type.Comment;
import com.obsavo.app.type.CommentNum;
import com.obsavo.app.type.GetHotelUrl;
import com.obsavo.app.type.HomeBanner;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.ShareType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.type.ViewType.ThirdType;
import com.obsavo.app.type.qunaerPrice;
import com.obsavo.app.type.ylPrice;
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

import static com.mslibs.utils.MsStringUtils.formatDouble;
import static com.mslibs.utils.MsStringUtils.str2double;
import static com.mslibs.utils.MsStringUtils.str2int;

/**
 * All page state lives in fields because the network callbacks, the Handler and the many anonymous
 * click listeners below read and write the same hotel, share and layout data.
 */
public class HotelViewActivity extends FLActivity {

    /**
     * llayoutBottom and mScrollView are hidden while a load started by ensureUi runs, and are
     * shown together once both the hotel and the comment-count data are in. llayoutNear receives
     * one carousel section per nonempty nearby list and is cleared before each refill.
     */
    LinearLayout llayoutBottom, includeTip, llayoutNear;
    /**
     * llayoutListThird holds one row per viewType.shop_list entry and is rebuilt by setThird.
     * Tapping llayoutMore flips isShow and rebuilds it, and btnMore3 mirrors the expanded state
     * through its selected flag.
     */
    LinearLayout llayoutMore, llayoutListThird;
    TextView textCommentNum, textTag, textMore;
    ImageButton btnMore3;
    TextView textType, textComment;
    /**
     * banner shows viewType.pics when that list is nonempty; otherwise imageIcon shows
     * viewType.image. After a load exactly one of the two is visible, and linkUiVar gives both the
     * same 16:9 size.
     */
    BannerLayout banner;
    /**
     * btnMore toggles textDesc between the eight-line clamp and its full text. The handler hides
     * it when the description fits in eight lines.
     */
    ImageButton btnMore;
    Button btnMore2;
    LinearLayout llayoutShare;
    private LayoutInflater mInflater;
    ScrollView mScrollView;
    ImageView imageIcon, imagePhoto;
    ImageButton btnFav;
    TextView textName, textDistance, textReply, textMoney, textAddress;
    TextView textPhone, textDesc, textNum;
    ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    LinearLayout llayoutAddress, llayoutPhone, llayoutWeb;
    /**
     * Five star images that callback fills from comment_avg in half-star steps. All five are empty
     * when the average is missing or outside the handled ranges.
     */
    ImageView imageStar1, imageStar2, imageStar3, imageStar4, imageStar5;
    /**
     * textVery, textGood, textJust and textBad act as bars whose widths setComment derives from
     * the four score averages. The matching Num views show the raw averages as text.
     */
    TextView textVery, textVeryNum, textGood, textGoodNum;
    TextView textJust, textJustNum, textBad, textBadNum;
    LinearLayout llayoutCommentList, llayoutReply, llayoutPic, llayoutError;
    LinearLayout llayoutComment;
    LinearLayout llayoutFoods, llayoutHotel, llayoutView, llayoutCountry;
    LinearLayout llayoutShop, llayoutEvent, llayoutBtns;
    TextView textFoods, textTuan, textPiao, textView, textCurrency;
    Button btnSub;
    TextView textTip3;
    ImageView imageCountry;
    /**
     * Booking buttons tied in order to viewType.book_url_1, book_url_2 and book_url_3. btnTongchen
     * also switches between two labels, following the FLAG preference and then viewType.flag.
     */
    Button btnXiechen, btnBingke, btnTongchen;
    RelativeLayout rlayout;

    /**
     * id, toDate and levelDate come from the launching intent and feed every request and every
     * intent to a related hotel; the broadcast receiver may replace id. lat and lng are the stored
     * device position used to compute the distance label.
     */
    String lat, lng, id, toDate = "", levelDate = "";
    /**
     * Last successfully parsed hotel. Most click handlers dereference it at tap time, so they act
     * on whatever the latest get_hotel_info response set.
     */
    ViewType viewType = null;
    /**
     * Parsed comment-count response. The page content is revealed only once this and viewType are
     * both non-null.
     */
    CommentNum commentNum = null;
    /**
     * Distance passed by the caller as a kilometre value in text. ensureUi formats it, and
     * callback replaces it with one computed from coordinates when the hotel has them.
     */
    String distance;
    /**
     * Stored phone number read in ensureUi. The llayoutShare listener inserts it as the second
     * parameter of the share link it builds.
     */
    String tel;
    /**
     * shareType, from share(3), gives the share link base and the three parameter names the share
     * listener reads. shareType2, from share2(1), gives the fallback share image and is requested
     * only for hotels with no pictures and no image.
     */
    ShareType shareType, shareType2;
    /**
     * 1 hides third-party rows after the third and 0 shows every row. callback sets it from the
     * list size and llayoutMore flips it.
     */
    int isShow = 0;
    BroadcastReceiver foodBroadcastReceiver;
    /**
     * Created in ensureUi on the main thread. The message posted after a load lets it count
     * textDesc's lines and apply the clamp.
     */
    Handler handler;
    /**
     * Line count of textDesc captured by the handler. btnMore reapplies the eight-line clamp only
     * when this exceeds 8.
     */
    int lines;
    /**
     * Taken from the intent with default 0. It is forwarded unchanged to the related detail
     * screens and to the hotel list.
     */
    int near_type;
    /**
     * Set by callback4. setThird's buttons pass it to WebviewActivity3 at tap time, so it is null
     * until that response succeeds.
     */
    private GetHotelUrl bean;
    private String hotel_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_hotel_view);
        this.getbar().setBackgroundColor(getResources().getColor(
                R.color.nav_two_bg));
        // This inflater builds every third-party row, carousel page and comment item added later.
        mInflater = (LayoutInflater) mActivity.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // linkUiVar must come first because bindListener and ensureUi use the views it looks up.
        // ensureUi then starts the load, and intbro registers the reload receiver.
        linkUiVar();
        bindListener();
        ensureUi();
        intbro();
    }

    /**
     * Registers one receiver for four actions. "obsavo.view.info.update" reloads the current id.
     * "obsavo.view.info.update2" switches to the id carried in the broadcast, keeps the current
     * dates and shows the loading layout. Sign-in and sign-up only re-read the phone preference so
     * later share links carry it. The receiver is registered once from onCreate and removed in
     * onDestroy. onNewIntent does not register it again.
     */
    private void intbro() {
        foodBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions are compared with equals on getAction(). The filter below admits only
                // these four, so no other action reaches this method.
                if (intent.getAction().equals("obsavo.view.info.update")) {
                    // The content is not hidden here, so the page refreshes in place when callback
                    // finishes.
                    new Api(callback, mApp).get_hotel_info(id, toDate, levelDate);
                } else if (intent.getAction().equals("obsavo.city.USERSIGNIN")
                        || intent.getAction().equals("obsavo.user.signup")) {
                    tel = mApp.getPreference("local.obsavo.phone");
                } else if (intent.getAction().equals("obsavo.view.info.update2")) {
                    showLoadingLayout("努力加载中...");
                    id = intent.getStringExtra("id");
                    new Api(callback, mApp).get_hotel_info(id, toDate, levelDate);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("obsavo.city.USERSIGNIN");
        filter.addAction("obsavo.user.signup");
        filter.addAction("obsavo.view.info.update");
        filter.addAction("obsavo.view.info.update2");
        this.registerReceiver(foodBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the single registerReceiver call made from intbro. Unregistering a receiver
        // that is not registered throws IllegalArgumentException, and this is the only unregister
        // call.
        unregisterReceiver(foodBroadcastReceiver);
        // Stops the banner when the page goes away. The null check covers a layout without the
        // banner view.
        if (banner != null) {
            banner.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void linkUiVar() {
        // Every lookup below must succeed for the listeners and callbacks to work, since only
        // onDestroy null-checks one of these views (banner).
        llayoutBottom = (LinearLayout) findViewById(R.id.llayoutBottom);
        includeTip = (LinearLayout) findViewById(R.id.includeTip);
        llayoutNear = (LinearLayout) findViewById(R.id.llayoutNear);
        llayoutMore = (LinearLayout) findViewById(R.id.llayoutMore);
        llayoutListThird = (LinearLayout) findViewById(R.id.llayoutListThird);
        textCommentNum = (TextView) findViewById(R.id.textCommentNum);
        textTag = (TextView) findViewById(R.id.textTag);
        textMore = (TextView) findViewById(R.id.textMore);
        btnMore3 = (ImageButton) findViewById(R.id.btnMore3);
        textType = (TextView) findViewById(R.id.textType);
        textComment = (TextView) findViewById(R.id.textComment);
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
        btnXiechen = (Button) findViewById(R.id.btnXiechen);
        btnBingke = (Button) findViewById(R.id.btnBingke);
        btnTongchen = (Button) findViewById(R.id.btnTongchen);
        llayoutBtns = (LinearLayout) findViewById(R.id.llayoutBtns);
        textCurrency = (TextView) findViewById(R.id.textCurrency);
        rlayout = (RelativeLayout) findViewById(R.id.rlayout);
        // Shared 16:9 size for the banner and the single image. On a 1080-pixel-wide screen the
        // height is 1080 * 9 / 16 = 607 after integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(), getWidth() * 9 / 16);
        imageIcon.setLayoutParams(params);
        banner.setLayoutParams(params);
    }

    @Override
    public void bindListener() {

        textCommentNum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens viewType.third_comment in WebviewActivity3 with type 7 and an empty title.
                // It reads viewType, which is set once the first get_hotel_info response is
                // parsed.
                Intent intent = new Intent(mActivity, WebviewActivity3.class);
                intent.putExtra("url", viewType.third_comment);
                intent.putExtra("name", "");
                intent.putExtra("type", 7);
                startActivity(intent);
            }

        });
        includeTip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the tip for the life of this view. Nothing here records the dismissal,
                // so a new page shows it again.
                includeTip.setVisibility(View.GONE);
            }

        });
        textMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the whole parsed hotel object to HotelDeviceActivity instead of just its
                // id.
                Intent intent = new Intent(mActivity, HotelDeviceActivity.class);
                intent.putExtra("viewType", viewType);
                startActivity(intent);
            }

        });
        llayoutMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips between collapsed (isShow 1, btnMore3 unselected) and expanded (isShow 0,
                // selected), then rebuilds all rows. With six entries, collapsing hides the rows
                // at zero-based index 3, 4 and 5.
                if (isShow != 1) {
                    isShow = 1;
                    btnMore3.setSelected(false);
                } else {
                    isShow = 0;
                    btnMore3.setSelected(true);
                }
                setThird(viewType.shop_list, isShow);
            }

        });
        btnMore.setOnClickListener(new OnClickListener() {
            // Per-listener state: true means the description is currently clamped, so the first
            // tap expands it.
            Boolean flag = true;

            @Override
            public void onClick(View v) {
                if (flag) {
                    flag = false;
                    // Expanding clears the ellipsis and lifts the line cap so the full description
                    // shows.
                    textDesc.setEllipsize(null);
                    textDesc.setMaxLines(Integer.MAX_VALUE);
                    btnMore.setSelected(true);
                } else {
                    flag = true;
                    // Collapsing reapplies the eight-line clamp only when the handler measured
                    // more than eight lines. For shorter text the handler already hid btnMore, so
                    // this branch is not reached through it.
                    if (lines > 8) {
                        textDesc.setLines(8);
                        textDesc.setEllipsize(TruncateAt.END);
                    }
                    btnMore.setSelected(false);
                }
            }

        });
        llayoutShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    // Builds the share link from shareType. With url U, parameter names a, b and
                    // c, phone 138 and hotel id 42, it reads U?a=3&b=138&c=42. The literal 3 is
                    // the same item type this page sends in its other requests.
                    String url = shareType.url + "?" + shareType.param.get(0) + "=3&" + shareType.param.get(1)
                            + "=" + tel + "&" + shareType.param.get(2) + "=" + viewType.id;
                    // The share image falls back in order: first gallery picture, then the single
                    // image, then shareType2.image. callback requests shareType2 only when both of
                    // the first two are missing.
                    if (viewType.pics != null && viewType.pics.size() > 0) {
                        showShare(mContext, null, false, viewType.title, url,
                                viewType.title, viewType.pics.get(0), 1);
                    } else if (viewType.image.length() != 0) {
                        showShare(mContext, null, false, viewType.title, url,
                                viewType.title, viewType.image, 1);
                    } else {
                        showShare(mContext, null, false, viewType.title, url,
                                viewType.title, shareType2.image, 1);
                    }
                } else {
                    // Login prompt. Its confirm label is the text the getSure listener in ensureUi
                    // matches to open the sign-in screen; every login prompt in this class uses
                    // the same label.
                    showDialog("友情提示", "登录后才能分享", "稍后再说", "立即登录");
                }

            }

        });
        btnSub.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    // Does nothing for a null link or one containing the character 无. The other
                    // link fields in this class are filtered by the same character.
                    if (viewType.book_url != null && !viewType.book_url.contains("无")) {
                        String url = viewType.book_url;
                        if (!viewType.book_url.contains("http")) {
                            url = "http://" + viewType.book_url;
                        }
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", 6);
                        // type 6 is the value every booking button here passes to WebviewActivity.
                        mActivity.startActivity(intent);
                    }
                } else {
                    showDialog("友情提示", "登录后才能预订", "稍后再说", "立即登录");
                }
            }

        });
        // Same login gate, 无 filter and scheme fix as btnSub, applied to viewType.book_url_1.
        btnBingke.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    if (viewType.book_url_1 != null && !viewType.book_url_1.contains("无")) {
                        String url = viewType.book_url_1;
                        if (!viewType.book_url_1.contains("http")) {
                            url = "http://" + viewType.book_url_1;
                        }
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", 6);
                        mActivity.startActivity(intent);
                    }
                } else {
                    showDialog("友情提示", "登录后才能预订", "稍后再说", "立即登录");
                }

            }

        });
        // Same booking flow as btnSub, applied to viewType.book_url_2.
        btnXiechen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    if (viewType.book_url_2 != null && !viewType.book_url_2.contains("无")) {
                        String url = viewType.book_url_2;
                        if (!viewType.book_url_2.contains("http")) {
                            url = "http://" + viewType.book_url_2;
                        }
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", 6);
                        mActivity.startActivity(intent);
                    }
                } else {
                    showDialog("友情提示", "登录后才能预订", "稍后再说", "立即登录");
                }
            }

        });
        // Same booking flow as btnSub, applied to viewType.book_url_3.
        btnTongchen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    if (viewType.book_url_3 != null && !viewType.book_url_3.contains("无")) {
                        String url = viewType.book_url_3;
                        if (!viewType.book_url_3.contains("http")) {
                            url = "http://" + viewType.book_url_3;
                        }
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", 6);
                        mActivity.startActivity(intent);
                    }
                } else {
                    showDialog("友情提示", "登录后才能预订", "稍后再说", "立即登录");
                }

            }

        });
        llayoutAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map screen gets the hotel's own coordinates and title, not the device
                // position held in lat and lng.
                Intent intent = new Intent(mContext, MapNavActivity.class);
                intent.putExtra("intent.obsavo.map.lat", viewType.lat);
                intent.putExtra("intent.obsavo.map.lng", viewType.lng);
                intent.putExtra("intent.obsavo.map.tip", viewType.title);
                startActivity(intent);
            }

        });
        this.llayoutPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    // The image picker reports its result to imageDialogCallback, which uploads it
                    // with submit_photo for this hotel id.
                    BuildImageDialog(mContext, imageDialogCallback, 2);
                } else {
                    showDialog("友情提示", "登录后才能发图", "稍后再说", "立即登录");
                }
            }

        });

        this.llayoutError.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    // ErrorActivity and the comment screens below receive this hotel's id with
                    // type 3, the item-type code this page uses in all its item-scoped requests.
                    Intent intent = new Intent(mContext, ErrorActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    showDialog("友情提示", "登录后才能纠错", "稍后再说", "立即登录");
                }
            }

        });

        this.llayoutComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    // Writing a comment requires login; the comment list opened below does not.
                    Intent intent = new Intent(mContext, Comment2Activity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    showDialog("友情提示", "登录后才能点评", "稍后再说", "立即登录");
                }
            }

        });
        this.llayoutReply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentListActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", 3);
                startActivity(intent);
            }

        });
        this.llayoutPhone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A call is offered only when the phone is non-empty and not the character 无. The
                // confirm label of this dialog routes the getSure tap to ACTION_CALL.
                if (viewType.phone != null && viewType.phone.length() > 0
                        && !viewType.phone.equals("无")) {
                    showDialog("拨打电话", "是否立即拨打电话" + viewType.phone + "？",
                            "稍后再说", "立即拨打");
                } else {
                    showMessage("联系电话为空！");
                }
            }

        });
        this.llayoutWeb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null, empty or 无 website shows a message and stops. Otherwise the link gets
                // the same scheme fix as the booking buttons and opens without a type extra.
                if (viewType.url == null || viewType.url.length() == 0 || viewType.url.equals("无")) {
                    showMessage("当前酒店还没有网站");
                    return;
                }
                String url = viewType.url;
                if (!viewType.url.contains("http")) {
                    url = "http://" + viewType.url;
                }
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", url);
                mActivity.startActivity(intent);
            }

        });

        btnFav.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // Toggles the selection before sending del_collect or collect. The button stays
                // disabled until callbackFav or callbackFav2 returns, and those re-enable it and
                // the navigation icon after both success and failure.
                if (mApp.isLogged()) {
                    if (btnFav.isSelected()) {
                        btnFav.setSelected(false);
                        new Api(callbackFav2, mApp).del_collect(id, 3);
                    } else {
                        btnFav.setSelected(true);
                        // Collect sends the hotel's coordinates along with its id and type 3.
                        new Api(callbackFav, mApp).collect(id, 3, viewType.lat,
                                viewType.lng);
                    }
                    btnFav.setEnabled(false);
                } else {
                    showDialog("友情提示", "登录后才能收藏", "稍后再说", "立即登录");
                }
            }

        });
        this.llayoutFoods.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nearby list screens get the hotel's coordinates, type 2 and viewType.flag
                // converted to text. Each carousel's last-page link in setViews sends the same
                // extras.
                Intent intent = new Intent(mContext, FoodsListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("flag", viewType.flag + "");
                startActivity(intent);
            }

        });
        textTuan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a fixed external page. The type extra here is 1, while the fixed page
                // opened by textPiao uses 2.
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", "http://lite.m.dianping.com/ASAXlqzged");
                intent.putExtra("type", 1);
                mActivity.startActivity(intent);
            }

        });
        this.llayoutView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sight list with the same nearby extras as the food list.
                Intent intent = new Intent(mContext, ViewListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("flag", viewType.flag + "");
                startActivity(intent);
            }

        });
        textPiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra(
                        "url",
                        "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&OUID=&jumpUrl=http://piao.ctrip.com/");
                intent.putExtra("type", 2);
                mActivity.startActivity(intent);
            }

        });
        this.llayoutCountry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the country list gets the extra c_type 2 on top of the shared nearby
                // extras.
                Intent intent = new Intent(mContext, CountryListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("c_type", 2);
                intent.putExtra("flag", viewType.flag + "");
                startActivity(intent);
            }

        });
        this.llayoutEvent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("type", 2);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("flag", viewType.flag + "");
                startActivity(intent);
            }

        });
        this.llayoutShop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("flag", viewType.flag + "");
                startActivity(intent);
            }

        });
        this.llayoutHotel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other list screens, the hotel list also receives near_type.
                Intent intent = new Intent(mContext, com.obsavo.app.hotel.HotelListActivity.class);
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("type", 2);
                intent.putExtra("flag", viewType.flag + "");
                intent.putExtra("near_type", near_type);
                startActivity(intent);
            }

        });
        this.imagePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Photo gallery for this hotel, using the same type 3 and id as the other item
                // screens.
                Intent intent = new Intent(mContext, PhotoActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("id", id);
                startActivity(intent);
            }

        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent first, because ensureUi reads every extra through getIntent.
        // Without this, a reused page would reload the old hotel.
        setIntent(intent);
        ensureUi();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void ensureUi() {
        // Counted on every ensureUi call, so a reused page reached through onNewIntent logs the
        // event again.
        MobclickAgent.onEvent(mContext, "hotelviewactivity");
        setNavbarTitleText("酒店详情");
        // getStringExtra returns null for an absent extra, so a missing id or missing dates reach
        // the requests as null.
        id = getIntent().getStringExtra("id");
        toDate = getIntent().getStringExtra("toDate");
        levelDate = getIntent().getStringExtra("levelDate");
        near_type = getIntent().getIntExtra("near_type", 0);
        // Fetches the third-party link data handled by callback4. This call takes levelDate before
        // toDate, the reverse of get_hotel_info's argument order.
        new Api(callback4, mApp).getUrl2(id, levelDate, toDate);
        // A stored FLAG of "0" selects the country_tour icon, its label and the first btnTongchen
        // label; any other stored value selects the nightlife set. With no stored value the
        // country_tour icon and label are set and btnTongchen keeps its layout text. callback
        // later repeats this choice from viewType.flag.
        if (mApp.getPreference("local.obsavo.FLAG") != null) {
            if (mApp.getPreference("local.obsavo.FLAG").equals("0")) {
                textTip3.setText("乡村游");
                imageCountry.setImageDrawable(getResources().getDrawable(
                        R.drawable.country_tour));
                btnTongchen.setText("同程预订");
            } else {
                btnTongchen.setText("agoda预订");
                textTip3.setText("夜生活");
                imageCountry.setImageDrawable(getResources().getDrawable(
                        R.drawable.nightlife));
            }
        } else {
            textTip3.setText("乡村游");
            imageCountry.setImageDrawable(getResources().getDrawable(
                    R.drawable.country_tour));
        }
        // Device position saved in preferences. callback compares it with the hotel's coordinates
        // to produce the distance label.
        lat = mApp.getPreference("local.obsavo.lat");
        lng = mApp.getPreference("local.obsavo.lng");
        // getSure is the confirm button of the shared dialog opened by showDialog. It tells the
        // prompts apart only by their confirm label, so a new prompt with a new label needs a
        // matching branch here.
        getSure().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = getSure().getText().toString();
                if (str.equals("立即登录")) {
                    Intent intent = new Intent(mContext, UserSigninActivity2.class);
                    startActivity(intent);
                } else if (str.equals("立即拨打")) {
                    try {
                        // ACTION_CALL dials directly instead of opening the dialer. Any exception,
                        // such as a missing call permission, is printed, and the dialog is still
                        // hidden below.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + viewType.phone));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every label, so the dialog closes whichever branch was taken.
                getDialog().setVisibility(View.GONE);
            }
        });

        // Content stays hidden behind the loading layout until callback or callback2 finds both
        // viewType and commentNum set.
        mScrollView.setVisibility(View.GONE);
        llayoutBottom.setVisibility(View.GONE);
        showLoadingLayout("努力加载中...");
        id = getIntent().getStringExtra("id");
        distance = getIntent().getStringExtra("distance");

        // Values up to 1 are shown in metres: 0.35 becomes 350, passed through formatDouble and
        // Validate.formatStr, with an m suffix. A value such as 2.5 is formatted as kilometres. A
        // missing or empty distance hides the label.
        if (distance != null && !"".equals(distance)) {
            double distance_double = str2double(distance);
            if (distance_double <= 1) {
                textDistance.setText(Validate.formatStr(formatDouble(distance_double * 1000)) + "m");
            } else {
                textDistance.setText(formatDouble(distance_double) + "km");
            }

        } else {
            textDistance.setText("0m");
            textDistance.setVisibility(View.GONE);
        }

        // Main hotel request. callback parses it, fills the page and chains the comment-count
        // request.
        new Api(callback, mApp).get_hotel_info(id, toDate, levelDate);

        tel = mApp.getPreference("local.obsavo.phone");

        // Share settings for type 3, parsed into shareType by callback3. The share button reads
        // them at tap time.
        new Api(callback3, mApp).share(3);
        // Posting a message instead of measuring inline defers getLineCount until the callback
        // that set the text has returned.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                lines = textDesc.getLineCount();
                // More than eight lines are clamped to eight with a trailing ellipsis, and btnMore
                // stays. Otherwise the whole text shows and btnMore is hidden, since there is
                // nothing to expand.
                if (lines > 8) {
                    textDesc.setLines(8);
                    textDesc.setEllipsize(TruncateAt.END);
                } else {
                    textDesc.setEllipsize(null);
                    textDesc.setMaxLines(Integer.MAX_VALUE);
                    btnMore.setVisibility(View.GONE);
                }
                super.handleMessage(msg);
            }

        };
        // The navigation icon is a second favourite toggle whose selected state marks the hotel as
        // collected. callback selects it when is_collect is 1.
        getRightPic().setBackground(getResources().getDrawable(R.drawable.btn_collection_selector));
        this.getRightPic().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors btnFav: it toggles, sends the request and disables itself until the
                // result callback re-enables both controls. Each control tracks its own selection,
                // so tapping one does not change the other's selected state.
                if (mApp.isLogged()) {
                    if (getRightPic().isSelected()) {
                        getRightPic().setSelected(false);
                        new Api(callbackFav2, mApp).del_collect(id, 3);
                    } else {
                        getRightPic().setSelected(true);
                        new Api(callbackFav, mApp).collect(id, 3, viewType.lat,
                                viewType.lng);
                    }
                    getRightPic().setEnabled(false);
                } else {
                    showDialog("友情提示", "登录后才能收藏", "稍后再说", "立即登录");
                }
            }

        });

    }

    /**
     * Adds one titled carousel for a nearby list to llayoutNear. type picks the title and bar
     * color and is handed to setViews, which builds the pages and their taps. callback uses 3 for
     * hotels, 2 for travel, 6 for activities, 1 for country, 4 for restaurants and 5 for shopping.
     */
    private void setNear(final ArrayList<ListType> list, final int type) {
        View v = mInflater.inflate(R.layout.list_item_view_recommend, null);
        llayoutNear.addView(v);
        TextView textTitle = (TextView) v.findViewById(R.id.textTitle);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        View viewBar = v.findViewById(R.id.view);
        ImageView imageLeft = (ImageView) v.findViewById(R.id.imageLeft);
        ImageView imageRight = (ImageView) v.findViewById(R.id.imageRight);
        // The arrows start in the first-page state: no left arrow, right arrow shown.
        imageLeft.setVisibility(View.GONE);
        imageRight.setVisibility(View.VISIBLE);
        // 滑动监听
        viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, position 0 shows only the right arrow, position 2 only the
                // left arrow, and position 1 both.
                if (position == 0) {
                    imageLeft.setVisibility(View.GONE);
                    imageRight.setVisibility(View.VISIBLE);
                } else if (position == list.size() - 1) {
                    imageLeft.setVisibility(View.VISIBLE);
                    imageRight.setVisibility(View.GONE);

                } else {
                    imageLeft.setVisibility(View.VISIBLE);
                    imageRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        switch (type) {
            case 1:
                // The type 1 title depends on viewType.flag: 0 gives the country-tour title and
                // any other flag the nightlife title, matching the label choice in callback.
                if (viewType.flag == 0) {
                    textTitle.setText("附近乡村游");
                } else {
                    textTitle.setText("附近夜生活");
                }

                // Each type also gets its own color for the bar beside the title.
                viewBar.setBackgroundColor(Color.parseColor("#4D9900"));
                break;
            case 2:
                textTitle.setText("附近景点");
                viewBar.setBackgroundColor(Color.parseColor("#0099FF"));
                break;
            case 3:
                textTitle.setText("附近酒店");
                viewBar.setBackgroundColor(Color.parseColor("#ff0000"));
                break;
            case 4:
                textTitle.setText("附近餐厅");
                viewBar.setBackgroundColor(Color.parseColor("#e0b745"));
                break;
            case 5:
                textTitle.setText("附近购物");
                viewBar.setBackgroundColor(Color.parseColor("#00b9c2"));
                break;
            case 6:
                textTitle.setText("附近活动");
                viewBar.setBackgroundColor(Color.parseColor("#ff2d94"));
                break;
        }
        // Pages are built after the title and bar are set, inside the section already added to
        // llayoutNear.
        setViews(list, type, viewPager);
    }

    // 附近推荐设置
    @SuppressWarnings("deprecation")
    private void setViews(final ArrayList<ListType> list, final int type,
                          ViewPager viewPager) {
        // Builds one page per item and sets the adapter on viewPager. Types 2, 3 and 6 use the
        // priced card layouts; types 1, 4 and 5 use the score layouts. In both groups the last
        // item uses a layout that adds a textMore link to the full list.
        List<View> views = new ArrayList<View>();

        for (int i = 0; i < list.size(); i++) {
            final ListType bean = list.get(i);
            View view = null;
            if (type == 2 || type == 3 || type == 6) {

                if (i != list.size() - 1) {
                    view = mInflater.inflate(R.layout.list_item_view_recommend1, null);
                } else {
                    view = mInflater.inflate(R.layout.list_item_view_recommend2, null);
                }
                LinearLayout llayout_food = (LinearLayout) view.findViewById(R.id.llayout_food);
                // Card width is the full screen width, so each ViewPager page shows one item.
                llayout_food.setLayoutParams(new LinearLayout.LayoutParams(getWidth(),
                        LayoutParams.WRAP_CONTENT));
                TextView textName = (TextView) view.findViewById(R.id.textName);
                TextView textCommentNum = (TextView) view.findViewById(R.id.textCommentNum);
                TextView textNum = (TextView) view.findViewById(R.id.textNum);
                ImageView imageIcon = (ImageView) view.findViewById(R.id.imageIcon);
                TextView textDesc = (TextView) view.findViewById(R.id.textDesc);
                TextView textDistance = (TextView) view.findViewById(R.id.textDistance);
                TextView textReply = (TextView) view.findViewById(R.id.textReply);
                ImageView imageComment = (ImageView) view.findViewById(R.id.imageComment);
                LinearLayout llayoutMoney = (LinearLayout) view.findViewById(R.id.llayoutMoney);
                TextView textType = (TextView) view.findViewById(R.id.textType);
                TextView textMoney = (TextView) view.findViewById(R.id.textMoney);
                Button btnLook = (Button) view.findViewById(R.id.btnLook);
                TextView textNone = (TextView) view.findViewById(R.id.textNone);
                TextView textCurrency = (TextView) view.findViewById(R.id.textCurrency);
                // Same metre and kilometre rule as ensureUi, so 0.8 shows as 800 with an m suffix.
                // A missing distance leaves the layout's default text.
                if (bean.distance != null && !"".equals(bean.distance)) {
                    double distance_double = str2double(bean.distance);
                    if (distance_double <= 1) {
                        textDistance.setText(Validate.formatStr(formatDouble(distance_double * 1000)) + "m");
                    } else {
                        textDistance.setText(formatDouble(distance_double) + "km");
                    }

                }
                // Category titles each followed by a space: Spa and Pool give "Spa Pool ". With no
                // categories the text is a single space.
                String desc = "";
                if (bean.category_list != null && bean.category_list.size() > 0) {
                    for (int j = 0; j < bean.category_list.size(); j++) {
                        desc += bean.category_list.get(j).title + " ";
                    }
                } else {
                    desc = " ";
                }
                textDesc.setText(desc);
                textName.setText(bean.title);
                textReply.setText(bean.comment_num + "条点评");
                // Grey is set first so a bean without comment_color gets the default. A malformed
                // color makes Color.parseColor throw, and callback's catch-all then skips the rest
                // of the page fill.
                textReply.setTextColor(Color.parseColor("#666666"));
                textCommentNum.setTextColor(Color.parseColor("#666666"));
                if (bean.comment_color != null && bean.comment_color.length() > 0) {
                    textReply.setTextColor(Color.parseColor(bean.comment_color));
                    textCommentNum.setTextColor(Color.parseColor(bean.comment_color));
                }
                if (bean.low_currency != null && bean.low_currency.length() > 0) {
                    textCurrency.setText(bean.low_currency);
                }
                // Loads bean.image, then replaces it with the first entry of picture_lists when
                // that list is nonempty.
                ImageLoaderUtil.setImage(imageIcon, bean.image,
                        R.drawable.default_bg120x120);
                if (bean.picture_lists != null && bean.picture_lists.size() > 0) {
                    ImageLoaderUtil.setImage(imageIcon,
                            bean.picture_lists.get(0).image,
                            R.drawable.default_bg120x120);
                }
                textNum.setText(bean.shop_count + "家供应商");
                if (bean.comment_icon != null && bean.comment_icon.length() > 0) {
                    ImageLoaderUtil.setImage(imageComment, bean.comment_icon,
                            R.drawable.default_bg100x100);
                    imageComment.setVisibility(View.VISIBLE);
                } else {
                    imageComment.setVisibility(View.GONE);
                }
                // A positive shop_count shows the lowest offer and its view button. A null or zero
                // count hides the price block and shows textNone instead.
                if (bean.shop_count != null && str2int(bean.shop_count) > 0) {
                    textType.setText(bean.low_shop);
                    textMoney.setText(bean.low_price);
                    btnLook.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Wraps the lowest offer as a ThirdType so WebviewActivity3 can open
                            // it. Type 2 adds the item id and type 13; type 3 adds the stay dates,
                            // id and type 11.
                            ThirdType thirdType = new ThirdType();
                            thirdType.third_url = bean.low_url;
                            thirdType.title = bean.low_shop;
                            Intent intent = new Intent(mActivity, WebviewActivity3.class);
                            intent.putExtra("thirdType", thirdType);
                            if (type == 2) {
                                intent.putExtra("id", bean.id);
                                intent.putExtra("type", 13);
                            } else if (type == 3) {
                                intent.putExtra("levelDate", levelDate);
                                intent.putExtra("toDate", toDate);
                                intent.putExtra("id", bean.id);
                                intent.putExtra("type", 11);
                            }
                            // Type 6 is checked outside the chain above and sets only the type
                            // extra, with no id.
                            if (type == 6) {
                                intent.putExtra("type", 2);
                            }

                            mActivity.startActivity(intent);
                        }

                    });
                    llayoutMoney.setVisibility(View.VISIBLE);
                    textNone.setVisibility(View.GONE);

                } else {
                    llayoutMoney.setVisibility(View.GONE);
                    textNone.setVisibility(View.VISIBLE);
                }
                // With a rating word the text is the word, a space and the average; without one it
                // is only the average, e.g. "4.5".
                if (bean.comment != null && bean.comment.length() > 0) {
                    textCommentNum.setText(bean.comment + " " + bean.comment_avg);
                } else {
                    textCommentNum.setText(bean.comment_avg + "");

                }
                llayout_food.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Card taps open the matching detail screen: type 3 another hotel page
                        // with the current stay dates, type 2 a sight, and type 6 an event with
                        // its first picture when there is one.
                        if (type == 3) {
                            Intent intent = new Intent(mContext,
                                    HotelViewActivity2.class);
                            intent.putExtra("near_type", near_type);
                            intent.putExtra("id", bean.id);
                            intent.putExtra("toDate", toDate);
                            intent.putExtra("levelDate", levelDate);
                            startActivity(intent);
                        } else if (type == 2) {
                            Intent intent = new Intent(mContext, ViewActivity.class);
                            intent.putExtra("id", bean.id);
                            intent.putExtra("distance", bean.distance);
                            intent.putExtra("near_type", near_type);
                            mActivity.startActivity(intent);

                        } else if (type == 6) {
                            Intent intent = new Intent(mContext, EventViewActivity.class);
                            intent.putExtra("id", bean.id);
                            intent.putExtra("distance", bean.distance);
                            intent.putExtra("near_type", near_type);
                            if (bean.picture_lists != null && bean.picture_lists.size() > 0) {
                                intent.putExtra("pic", bean.picture_lists.get(0).image);
                            }
                            startActivity(intent);

                        }
                    }
                });
                // Only the last page's layout has textMore. It opens the full list for the same
                // type with the hotel's coordinates and flag.
                if (i == list.size() - 1) {
                    TextView textMore = (TextView) view.findViewById(R.id.textMore);
                    textMore.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (type == 2) {
                                Intent intent = new Intent(mContext, ViewListActivity.class);
                                intent.putExtra("category", "");
                                intent.putExtra("type", 2);
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("flag", viewType.flag + "");
                                startActivity(intent);
                            } else if (type == 3) {
                                Intent intent = new Intent(mContext, com.obsavo.app.hotel.HotelListActivity.class);
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("type", 2);
                                intent.putExtra("flag", viewType.flag + "");
                                intent.putExtra("near_type", near_type);
                                startActivity(intent);
                            } else if (type == 6) {
                                Intent intent = new Intent(mContext, EventListActivity.class);
                                intent.putExtra("category", "");
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("type", 2);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("flag", viewType.flag + "");
                                startActivity(intent);
                            }
                        }

                    });
                }
            } else {
                if (i != list.size() - 1) {
                    view = mInflater.inflate(R.layout.list_item_secondlist, null);
                } else {
                    view = mInflater.inflate(R.layout.list_litem_recommend_last, null);
                }
                LinearLayout llayout_food = (LinearLayout) view.findViewById(R.id.llayout_food);
                // Same full-width card as the priced layouts, so one item fills a page.
                llayout_food.setLayoutParams(new LayoutParams(getWidth(), LayoutParams.WRAP_CONTENT));
                TextView textName = (TextView) view.findViewById(R.id.textName);
                TextView textMoney = (TextView) view.findViewById(R.id.textMoney);
                ImageView imageIcon = (ImageView) view.findViewById(R.id.imageIcon);
                TextView textDesc = (TextView) view.findViewById(R.id.textDesc);
                TextView textDistance = (TextView) view.findViewById(R.id.textDistance);
                TextView textReply = (TextView) view.findViewById(R.id.textReply);
                // A price at or below 0 hides textMoney; otherwise it shows after the ¥ sign.
                // Double.parseDouble throws on a null or non-numeric price, which ends the page
                // fill in callback's catch.
                if (Double.parseDouble(bean.price) <= 0) {
                    textMoney.setVisibility(View.GONE);
                } else {
                    textMoney.setText("¥ " + bean.price);
                }
                ImageLoaderUtil.setImage(imageIcon, bean.image, R.drawable.default_bg180x180);
                ImageView imageDing = (ImageView) view.findViewById(R.id.imageDing);
                // imageDing marks items whose book_url is non-empty and not 无.
                if (bean.book_url != null && bean.book_url.length() > 0 && !bean.book_url.equals("无")) {
                    imageDing.setVisibility(View.VISIBLE);
                } else {
                    imageDing.setVisibility(View.GONE);
                }
                if (bean.distance != null && !"".equals(bean.distance)) {
                    double distance_double = str2double(bean.distance);
                    if (distance_double <= 1) {
                        textDistance.setText(Validate.formatStr(formatDouble(distance_double * 1000)) + "m");
                    } else {
                        textDistance.setText(formatDouble(distance_double) + "km");
                    }

                }
                String desc = "";
                if (bean.category_list != null && bean.category_list.size() > 0) {
                    for (int j = 0; j < bean.category_list.size(); j++) {
                        desc += bean.category_list.get(j).title + " ";
                    }
                } else {
                    desc = " ";
                }
                textDesc.setText(desc);
                textName.setText(bean.title);
                textReply.setText(bean.comment_num + "条点评");
                // Card taps: type 1 opens a country item, 4 a food item and 5 a shop item, each
                // with its id, distance and near_type.
                llayout_food.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (type == 1) {
                            Intent intent = new Intent(mContext, CountryViewActivity.class);
                            intent.putExtra("near_type", near_type);
                            intent.putExtra("id", bean.id);
                            intent.putExtra("distance", bean.distance);
                            startActivity(intent);

                        } else if (type == 4) {
                            Intent intent = new Intent(mContext, FoodsViewActivity.class);
                            intent.putExtra("id", bean.id);
                            intent.putExtra("near_type", near_type);
                            intent.putExtra("distance", bean.distance);
                            startActivity(intent);

                        } else if (type == 5) {
                            Intent intent = new Intent(mContext, ShopViewActivity.class);
                            intent.putExtra("id", bean.id);
                            intent.putExtra("distance", bean.distance);
                            intent.putExtra("near_type", near_type);
                            startActivity(intent);

                        }
                    }
                });

                // The last page's textMore opens the matching full list. Only the country list
                // gets c_type 2.
                if (i == list.size() - 1) {
                    TextView textMore = (TextView) view.findViewById(R.id.textMore);
                    textMore.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (type == 1) {
                                Intent intent = new Intent(mContext, CountryListActivity.class);
                                intent.putExtra("category", "");
                                intent.putExtra("type", 2);
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("c_type", 2);
                                intent.putExtra("flag", viewType.flag + "");
                                startActivity(intent);
                            } else if (type == 4) {
                                Intent intent = new Intent(mContext, FoodsListActivity.class);
                                intent.putExtra("category", "");
                                intent.putExtra("type", 2);
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("flag", viewType.flag + "");
                                startActivity(intent);
                            } else if (type == 5) {
                                Intent intent = new Intent(mContext, ShopListActivity.class);
                                intent.putExtra("category", "");
                                intent.putExtra("type", 2);
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("flag", viewType.flag + "");
                                startActivity(intent);
                            }
                        }

                    });
                }
                // Score bands are 4.5 and up, 4.0 to below 4.5, 3.5 to below 4.0, above 0 to below
                // 3.5, and exactly 0, which hides the icon. A score of 4.2 picks the good icon and
                // its label followed by 4.2. A negative score matches no band and leaves the
                // layout as inflated.
                double comment_avg = Double.parseDouble(bean.score);
                ImageView img_comment = (ImageView) view.findViewById(R.id.img_comment);// 评论图片
                TextView tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);// 评论描述
                if (comment_avg >= 4.5) {
                    img_comment.setImageResource(R.drawable.wonderful);
                    tv_comment_count.setText("极好"+" "+comment_avg);
                } else if (comment_avg >= 4.0 && comment_avg < 4.5) {
                    img_comment.setImageResource(R.drawable.good);
                    tv_comment_count.setText("好"+" "+comment_avg);
                } else if (comment_avg >= 3.5 && comment_avg < 4.0) {
                    img_comment.setImageResource(R.drawable.general);
                    tv_comment_count.setText("一般"+" "+comment_avg);
                } else if (comment_avg > 0 && comment_avg < 3.5) {
                    img_comment.setImageResource(R.drawable.bad);
                    tv_comment_count.setText("差"+" "+comment_avg);
                } else if (comment_avg == 0){
                    img_comment.setVisibility(View.INVISIBLE);
                    tv_comment_count.setText("暂无评论");
                }
            }
            views.add(view);
        }

        // The adapter is set last, after every page has been bound.
        viewPager.setAdapter(new ViewPagerAdapter(views));

    }

    /**
     * Sizes the four rating bars as average / 5 * screenWidth * 180 / 320. With a 1080-pixel
     * screen and an average of 4, that is 0.8 * 1080 * 180 / 320 = 486 pixels. A null or
     * non-positive average gives width 0, and Double.valueOf throws on non-numeric text, which
     * lands in callback's catch.
     */
    private void setComment(ViewType viewType) {
        int width = getWidth();
        double widthLong = 180D;
        double val = 0;
        if (viewType.score1_avg != null) {
            if (Double.valueOf(viewType.score1_avg) > 0) {
                val = Double.valueOf(viewType.score1_avg) / 5;
            }
        }
        double val1 = 0;
        if (viewType.score2_avg != null) {
            if (Double.valueOf(viewType.score2_avg) > 0) {
                val1 = Double.valueOf(viewType.score2_avg) / 5;
            }
        }
        double val2 = 0;
        if (viewType.score3_avg != null) {
            if (Double.valueOf(viewType.score3_avg) > 0) {
                val2 = Double.valueOf(viewType.score3_avg) / 5;
            }
        }
        double val3 = 0;
        if (viewType.score4_avg != null) {
            if (Double.valueOf(viewType.score4_avg) > 0) {
                val3 = Double.valueOf(viewType.score4_avg) / 5;
            }
        }
        LayoutParams params = new LayoutParams((int) (val * width * widthLong / 320),
                LayoutParams.MATCH_PARENT);
        LayoutParams params1 = new LayoutParams((int) (val1 * width * widthLong / 320),
                LayoutParams.MATCH_PARENT);
        LayoutParams params2 = new LayoutParams((int) (val2 * width * widthLong / 320),
                LayoutParams.MATCH_PARENT);
        LayoutParams params3 = new LayoutParams((int) (val3 * width * widthLong / 320),
                LayoutParams.MATCH_PARENT);
        textVery.setLayoutParams(params);
        textGood.setLayoutParams(params1);
        textJust.setLayoutParams(params2);
        textBad.setLayoutParams(params3);
        // A null average prints as the text "null" through string concatenation.
        textVeryNum.setText("" + viewType.score1_avg);
        textGoodNum.setText("" + viewType.score2_avg);
        textJustNum.setText("" + viewType.score3_avg);
        textBadNum.setText("" + viewType.score4_avg);
    }

    /**
     * Rebuilds llayoutListThird from list, one row per offer with icon, price and a view button.
     * It runs on the main thread: from callback, from the llayoutMore toggle, and from the price
     * lookups through runOnUiThread after they change an entry's third_price.
     */
    private void setThird(final ArrayList<ThirdType> list, int isShow) {
        // Clearing first makes repeated calls replace the rows rather than append to them.
        llayoutListThird.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View v = mInflater.inflate(R.layout.list_item_hotel_third, null);
            llayoutListThird.addView(v);
            final ThirdType thirdType = list.get(i);
            ImageView imageIcon = (ImageView) v.findViewById(R.id.imageIcon);
            TextView textPrice = (TextView) v.findViewById(R.id.textPrice);
            Button btnSub = (Button) v.findViewById(R.id.btnSub);
            LinearLayout llayoutALL = (LinearLayout) v
                    .findViewById(R.id.llayoutALL);
            ImageLoaderUtil.setImage(imageIcon, thirdType.picture,
                    R.drawable.default_bg100x100);

            // The price prefix is the entry's currency when given, otherwise the ¥ sign. Currency
            // USD and price 120 give "USD 120".
            if (thirdType.currency != null && thirdType.currency.length() > 0) {
                textPrice.setText(thirdType.currency + " "
                        + thirdType.third_price);
            } else {
                textPrice.setText("¥ " + thirdType.third_price);
            }
            // When collapsed, rows from index 3 on are still built but hidden, so expanding is
            // just a rebuild with isShow 0.
            if (isShow == 1) {
                if (i >= 3) {
                    llayoutALL.setVisibility(View.GONE);
                }
            }
            btnSub.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // bean is the activity field read at click time, not a per-row copy. Before
                    // callback4 succeeds it is null.
                    setWebView(bean, thirdType);
                }

            });
        }
    }

    /**
     * Replaces the comment list with one item per comment: nick, score, time, text, sex icon and
     * an avatar loaded in the background. callback calls it with viewType.comment_lists.
     */
    private void setList(ArrayList<Comment> comments) {
        llayoutCommentList.removeAllViews();
        for (int i = 0; i < comments.size(); i++) {
            View v = mInflater.inflate(R.layout.list_item_comment, null);
            llayoutCommentList.addView(v);
            final  RoundAngleImageView imageIcon = (RoundAngleImageView) v.findViewById(R.id.imageIcon);
            TextView textName = (TextView) v.findViewById(R.id.textName);
            TextView textScore = (TextView) v.findViewById(R.id.textScore);
            TextView textTime = (TextView) v.findViewById(R.id.textTime);
            TextView textComment = (TextView) v.findViewById(R.id.textComment);
            textName.setText("" + comments.get(i).nick);
            double score = MsStringUtils.str2double(comments.get(i).score);
            // A score of 0 or less falls back to score_avg. Score "0" with score_avg "4.5" shows
            // 4.5 followed by the unit.
            if (score > 0) {
                textScore.setText(comments.get(i).score + "分");
            } else {
                textScore.setText(comments.get(i).score_avg + "分");
            }
            textTime.setText(Validate.timeToString(comments.get(i).create_time));
            textComment.setText(comments.get(i).content);
            ImageView imageSex = (ImageView) v.findViewById(R.id.imageSex);
            // A null or empty sex hides the icon. "1" shows the boy_n icon and any other non-empty
            // value the girl_n icon.
            if (comments.get(i).sex == null || comments.get(i).sex.length() <= 0) {
                imageSex.setVisibility(View.GONE);
            } else {
                if (comments.get(i).sex.equals("1")) {
                    imageSex.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.boy_n));
                } else {
                    imageSex.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.girl_n));
                }
                imageSex.setVisibility(View.VISIBLE);
            }
            // Avatars load in the background. The corner radius is 30 scaled by the screen
            // density, e.g. 90 pixels at density 3. A failed load leaves the layout's default
            // image.
            if (!TextUtils.isEmpty(comments.get(i).avatar)) {
                final float mDensity = this.getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext,
                        comments.get(i).avatar,
                        new FutureCallback<Bitmap>() {

                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                if (result != null) {
                                    imageIcon
                                            .setxRadius(30 * mDensity);
                                    imageIcon
                                            .setyRadius(30 * mDensity);
                                    imageIcon
                                            .setImageBitmap(result);
                                }
                            }
                        });
            }
            // Each listener keeps its own comment object rather than reading the list by a shared
            // index.
            final Comment comment = comments.get(i);
            imageIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping one's own avatar opens the personal tab with type 1; anyone else's
                    // opens their home page by user_id. Both need login.
                    if (mApp.isLogged()) {
                        if (mApp.getPreference("local.obsavo.USERID").equals(
                                comment.user_id)) {
                            final Intent intent = new Intent(mContext,
                                    TabMyActivity.class);
                            intent.putExtra("type", 1);
                            mActivity.startActivity(intent);
                        } else {
                            final Intent intent = new Intent(mContext, UserHomePageActivity.class);
                            intent.putExtra("user_id", comment.user_id);
                            mActivity.startActivity(intent);
                        }

                    } else {
                        showDialog("友情提示", "登录后才能查看", "稍后再说", "立即登录");
                    }
                }

            });
        }
    }

    /**
     * Opens a third-party offer in WebviewActivity3 with the offer, the link data from callback4
     * and type 1.
     */
    private void setWebView(GetHotelUrl bean, ThirdType thirdType) {
        Intent intent = new Intent(mActivity, WebviewActivity3.class);
        intent.putExtra("thirdType", thirdType);
        intent.putExtra("GetHotelUrl", bean);
        intent.putExtra("type", 1);
        mActivity.startActivity(intent);
    }

    /**
     * Stores the fallback share image settings. A body Gson cannot parse leaves shareType2 as it
     * was, which is null if it was never set.
     */
    CallBack callback_share2 = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                shareType2 = gson.fromJson(result, ShareType.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String msg) {
            super.onFailure(msg);
            showMessage(msg);
        }
    };
    /**
     * Same parsing for the main share settings into shareType. A failed parse keeps the previous
     * value.
     */
    CallBack callback3 = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                shareType = gson.fromJson(result, ShareType.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String msg) {
            super.onFailure(msg);
            showMessage(msg);
        }
    };
    /**
     * Handles comment_num, which callback starts right after it parses viewType.
     */
    CallBack callback2 = new CallBack() {

        @Override
        public void onSuccess(String result) {

            Gson gson = new Gson();
            try {
                // A body that fails to parse only logs, leaving commentNum unchanged.
                commentNum = gson.fromJson(result, CommentNum.class);
                if (commentNum != null) {
                    int width = getWidth();
                    double ratioA = 0;
                    if (commentNum.very_good_num != null) {
                        if (Double.valueOf(commentNum.very_good_num) > 0) {
                            ratioA = Double.valueOf(commentNum.very_good_num)
                                    / Double.valueOf(viewType.comment_num);
                        }
                    }
                    double ratioB = 0;
                    if (commentNum.good_num != null) {
                        if (Double.valueOf(commentNum.good_num) > 0) {
                            ratioB = Double.valueOf(commentNum.good_num)
                                    / Double.valueOf(viewType.comment_num);
                        }
                    }
                    double ratioC = 0;
                    if (commentNum.general_num != null) {
                        if (Double.valueOf(commentNum.general_num) > 0) {
                            ratioC = Double.valueOf(commentNum.general_num)
                                    / Double.valueOf(viewType.comment_num);
                        }
                    }
                    double ratioD = 0;
                    if (commentNum.bad_num != null) {
                        if (Double.valueOf(commentNum.bad_num) > 0) {
                            ratioD = Double.valueOf(commentNum.bad_num)
                                    / Double.valueOf(viewType.comment_num);
                        }
                    }

                    LayoutParams paramsA = new LayoutParams((int) (ratioA
                            * width * 180 / 320), LayoutParams.MATCH_PARENT);
                    LayoutParams paramsB = new LayoutParams((int) (ratioB
                            * width * 180 / 320), LayoutParams.MATCH_PARENT);
                    LayoutParams paramsC = new LayoutParams((int) (ratioC
                            * width * 180 / 320), LayoutParams.MATCH_PARENT);
                    LayoutParams paramsD = new LayoutParams((int) (ratioD
                            * width * 180 / 320), LayoutParams.MATCH_PARENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same reveal check as at the end of callback; whichever of the two finds both fields
            // set shows the content and posts the line-count message. On a reload both fields
            // already hold earlier values, so callback reveals the page at once.
            if (commentNum != null && viewType != null) {
                mScrollView.setVisibility(View.VISIBLE);
                llayoutBottom.setVisibility(View.VISIBLE);
                dismissLoadingLayout();
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }

        }

        // On failure the loading layout is dismissed, but after an initial load the content views
        // stay hidden because ensureUi hid them.
        @Override
        public void onFailure(String msg) {
            super.onFailure(msg);
            showMessage(msg);
            dismissLoadingLayout();
        }
    };
    /**
     * Handles get_hotel_info: it parses viewType and fills every part of the page. Everything runs
     * inside one catch-all, so an exception at any step is logged, the remaining steps are
     * skipped, and what was already set is kept.
     */
    CallBack callback = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                // Gson returns null for an empty body. The lines below then throw, the fill is
                // skipped, and the reveal check at the end fails.
                viewType = gson.fromJson(result, ViewType.class);
                // The comment-count request starts as soon as viewType is set, before the page is
                // filled.
                new Api(callback2, mApp).comment_num(id, 3);
                // The fallback share image is fetched only for a hotel with neither gallery
                // pictures nor a single image, the one case where the share listener needs
                // shareType2.
                if ((viewType.pics == null || viewType.pics.size() == 0)
                        && viewType.image.length() == 0) {
                    new Api(callback_share2, mApp).share2(1);
                }
                // btnFav is marked only for a logged-in user, while the navigation icon below
                // follows is_collect alone.
                if (mApp.isLogged() && viewType.is_collect == 1) {
                    btnFav.setSelected(true);
                }
                // The price label shows the hotel's currency after its caption, or the ¥ sign when
                // none is given.
                if (viewType.currency != null && viewType.currency.length() > 0) {
                    textCurrency.setText("价格：" + viewType.currency);
                } else {
                    textCurrency.setText("价格：¥");
                }
                if (viewType.is_collect == 1) {
                    getRightPic().setSelected(true);
                }
                hideRightPic(false);
                setComment(viewType);
                // Category titles are joined with a trailing space each, as in setViews; no
                // categories gives an empty tag.
                String tag = "";
                if (viewType.category_list != null
                        && viewType.category_list.size() > 0) {
                    for (int i = 0; i < viewType.category_list.size(); i++) {
                        tag += viewType.category_list.get(i).title + " ";
                    }
                }
                textTag.setText(tag);
                // Rating summary: comment Good, average 4.3 and 12 comments give "Good 4.3  (12",
                // then the comment label and a closing parenthesis.
                textCommentNum.setText(viewType.comment + " "
                        + viewType.comment_avg + "  (" + viewType.comment_num
                        + "条点评)");
                // textType and textComment repeat the rating word and the average separately.
                textType.setText(viewType.comment);
                textComment.setText(viewType.comment_avg);
                // More than three offers start collapsed with the toggle shown. Three or fewer
                // show all and hide the toggle, and no offers hide both the list and the toggle.
                if (viewType.shop_list != null && viewType.shop_list.size() > 0) {
                    if (viewType.shop_list.size() > 3) {
                        isShow = 1;
                        setThird(viewType.shop_list, isShow);
                    } else {
                        isShow = 0;
                        setThird(viewType.shop_list, isShow);
                        llayoutMore.setVisibility(View.GONE);
                    }

                } else {
                    llayoutListThird.setVisibility(View.GONE);
                    llayoutMore.setVisibility(View.GONE);
                }
                // Old sections are removed first so a reload through the receiver does not stack
                // duplicate carousels. Sections are added in the order hotels, travel, activities,
                // country, restaurants, shopping.
                llayoutNear.removeAllViews();
                if (viewType.hotel_list != null
                        && viewType.hotel_list.size() > 0) {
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
                if (viewType.book_url != null && viewType.book_url.length() > 0
                        && !viewType.book_url.contains("无")) {
                    btnSub.setVisibility(View.GONE);
                } else {
                    btnSub.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(viewType.book_url_1)
                        && TextUtils.isEmpty(viewType.book_url_2)
                        && TextUtils.isEmpty(viewType.book_url_3)) {
                    llayoutBtns.setVisibility(View.GONE);
                } else {
                    llayoutBtns.setVisibility(View.GONE);
                    if (viewType.book_url_1 != null
                            && viewType.book_url_1.length() > 0
                            && !viewType.book_url_1.contains("无")) {
                        btnBingke.setVisibility(View.VISIBLE);
                    } else {
                        btnBingke.setVisibility(View.GONE);
                    }
                    if (viewType.book_url_2 != null
                            && viewType.book_url_2.length() > 0
                            && !viewType.book_url_2.contains("无")) {
                        btnXiechen.setVisibility(View.VISIBLE);
                    } else {
                        btnXiechen.setVisibility(View.GONE);
                    }
                    if (viewType.book_url_3 != null
                            && viewType.book_url_3.length() > 0
                            && !viewType.book_url_3.contains("无")) {
                        btnTongchen.setVisibility(View.VISIBLE);
                    } else {
                        btnTongchen.setVisibility(View.GONE);
                    }

                }

                // 根据经纬度计算距离
                if (viewType.lat != null && viewType.lat.length() > 0
                        && viewType.lng != null && viewType.lng.length() > 0) {
                    String distance = Validate.getDistance(lat, lng,
                            viewType.lat, viewType.lng);
                    textDistance.setText(distance);
                    textDistance.setVisibility(View.VISIBLE);
                }

                if (viewType != null) {
                    // Same icon, label and btnTongchen choice as ensureUi, now decided by the
                    // hotel's own flag.
                    if (viewType.flag == 0) {
                        textTip3.setText("乡村游");
                        imageCountry.setImageDrawable(getResources()
                                .getDrawable(R.drawable.country_tour));
                        btnTongchen.setText("同程预订");
                    } else {
                        btnTongchen.setText("agoda预订");
                        textTip3.setText("夜生活");
                        imageCountry.setImageDrawable(getResources()
                                .getDrawable(R.drawable.nightlife));
                    }
                    textName.setText(viewType.title);
                    textReply.setText(viewType.comment_num + "点评");
                    textMoney.setText(viewType.price);
                    textAddress.setText(viewType.address);
                    textPhone.setText(viewType.phone);
                    textDesc.setText(viewType.desc);
                    textNum.setText(viewType.comment_num + "点评");
                    // Gallery pictures go to the banner, each wrapped in a HomeBanner. Without
                    // them, the single image loads into imageIcon with a placeholder.
                    if (viewType.pics != null && viewType.pics.size() > 0) {
                        ArrayList<HomeBanner> list = new ArrayList<HomeBanner>();
                        for (int j = 0; j < viewType.pics.size(); j++) {
                            HomeBanner homeBanner = new HomeBanner(
                                    viewType.pics.get(j));
                            list.add(homeBanner);
                        }

                        // banner.update receives the activity before refresh receives the new
                        // list.
                        banner.update(mActivity);
                        banner.refresh(list);
                        banner.setVisibility(View.VISIBLE);
                        imageIcon.setVisibility(View.GONE);
                    } else {
                        AsyncImageUtils.setImagePicasso(mContext, imageIcon, viewType.image, R.drawable.default_bg640x320);
                        banner.setVisibility(View.GONE);
                        imageIcon.setVisibility(View.VISIBLE);
                    }

                    if (viewType.comment_lists != null) {
                        // Comments are rebuilt only when the list is present; a missing list keeps
                        // the previous items on screen.
                        setList(viewType.comment_lists);
                    }
                    // Stars follow comment_avg in half steps. An exact whole value k fills k
                    // stars, and a value between k and k + 1 fills k and half-fills the next; 3.6
                    // fills three, half-fills the fourth and leaves the fifth empty. Values at or
                    // below 0, values above 5 and a null average leave all five empty.
                    if (viewType.comment_avg != null) {
                        if (MsStringUtils.str2double(viewType.comment_avg) < 1
                                && MsStringUtils.str2double(viewType.comment_avg) > 0) {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_05));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                        } else if (MsStringUtils.str2double(viewType.comment_avg) == 1) {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                        } else if (MsStringUtils.str2double(viewType.comment_avg) > 1
                                && MsStringUtils.str2double(viewType.comment_avg) < 2) {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_05));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                        } else if (MsStringUtils.str2double(viewType.comment_avg) == 2) {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                        } else if (MsStringUtils.str2double(viewType.comment_avg) > 2
                                && MsStringUtils.str2double(viewType.comment_avg) < 3) {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_05));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                        } else if (MsStringUtils.str2double(viewType.comment_avg) == 3) {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                        } else if (MsStringUtils.str2double(viewType.comment_avg) > 3
                                && MsStringUtils.str2double(viewType.comment_avg) < 4) {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_05));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                        } else if (MsStringUtils.str2double(viewType.comment_avg) == 4) {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                        } else if (MsStringUtils.str2double(viewType.comment_avg) > 4
                                && MsStringUtils.str2double(viewType.comment_avg) < 5) {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_05));
                        } else if (MsStringUtils.str2double(viewType.comment_avg) == 5) {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_o));
                        } else {
                            imageStar1.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar2.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar3.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar4.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.widget_valume_star_n));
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
            // Reveals the page when callback2 has already set commentNum; otherwise callback2 does
            // it when its response arrives.
            if (commentNum != null && viewType != null) {
                mScrollView.setVisibility(View.VISIBLE);
                llayoutBottom.setVisibility(View.VISIBLE);
                dismissLoadingLayout();
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }

        }

        @Override
        public void onFailure(String msg) {
            // Shows the server message and dismisses the loading layout. After an initial load the
            // content stays hidden.
            super.onFailure(msg);
            showMessage(msg);
            dismissLoadingLayout();
        }

    };
    /**
     * Result of collect: it shows a confirmation and re-enables both favourite controls, which the
     * tap disabled.
     */
    CallBack callbackFav = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                showMessage("收藏成功");
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            getRightPic().setEnabled(true);
            btnFav.setEnabled(true);
        }

        @Override
        public void onFailure(String msg) {
            super.onFailure(msg);
            showMessage(msg);
            // Re-enabled on failure too, so a failed request does not leave the controls disabled.
            getRightPic().setEnabled(true);
            btnFav.setEnabled(true);
        }
    };
    /**
     * Result of del_collect, with the same re-enabling as callbackFav on both paths.
     */
    CallBack callbackFav2 = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                showMessage("取消收藏");
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            getRightPic().setEnabled(true);
            btnFav.setEnabled(true);
        }

        @Override
        public void onFailure(String msg) {
            super.onFailure(msg);
            showMessage(msg);
            getRightPic().setEnabled(true);
            btnFav.setEnabled(true);
        }
    };
    /**
     * Receives the result of the image dialog and uploads it through submit_photo with type 3 and
     * this hotel's id. avatarcallback reports the outcome.
     */
    CallBack imageDialogCallback = new CallBack() {

        @Override
        public void onSuccess(String result) {
            final Bitmap bitmap = (Bitmap) getExtra();
            new Api(avatarcallback, mApp).submit_photo(3, id, result);
        }
    };

    CallBack avatarcallback = new CallBack() {

        // Closes the progress indicator and shows the upload outcome, in both the success and the
        // failure path.
        @Override
        public void onSuccess(String result) {
            dismissProgress();
            showMessage("发图成功！");
        }

        @Override
        public void onFailure(String msg) {
            super.onFailure(msg);
            dismissProgress();
            showMessage(msg);
        }
    };
    /**
     * Stores the GetHotelUrl link data that setThird's buttons pass on through setWebView. A body
     * Gson cannot parse leaves bean as it was.
     */
    CallBack callback4 = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                bean = gson.fromJson(result, GetHotelUrl.class);
                if (bean != null) {
                    bean.getLow().getThird_url();
                }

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
     * Refreshes third-party prices for viewType.shop_list, chosen by each entry's numeric type.
     * Types 4 and 6 cut query pieces out of third_url and start a background lookup that may
     * update third_price; types 3 and 5 call getlyDate and getlvmmDate. Other types do nothing,
     * and Integer.valueOf throws NumberFormatException for a non-numeric type.
     */
    private void changeShoplistData() {
        for (int i = 0; i < viewType.shop_list.size(); i++) {
            final ThirdType thirdType = viewType.shop_list.get(i);
            switch (Integer.valueOf(thirdType.type)) {
                default:
                    break;
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    getlyDate();
                    break;
                case 4:
                    // Type 4 expects third_url to hold "seq=", "&HDS_ID", "&checkInDate" and
                    // "&bd_source=3w_hotel" in that order; otherwise substring throws. From
                    // seq=9&HDS_ID=1&checkInDate=A&checkOutDate=B&bd_source=3w_hotel it takes
                    // "seq=9" and "&checkInDate=A&checkOutDate=B".
                    int checkInIndex = thirdType.third_url.indexOf("seq=");
                    int checkOutIndex = thirdType.third_url.indexOf("&HDS_ID");
                    int towIndex = thirdType.third_url.indexOf("&checkInDate");
                    int threIndex = thirdType.third_url.indexOf("&bd_source=3w_hotel");
                    String zoneId = thirdType.third_url.substring(checkInIndex, checkOutIndex);
                    String inAndOut = thirdType.third_url.substring(towIndex, threIndex);
                    getQNEData(zoneId, inAndOut, thirdType);
                    break;
                case 5:
                    getlvmmDate();
                    break;
                case 6:
                    // Type 6 takes the "hotelid=" pair up to "&checkindate", the value between
                    // "&checkindate=" and "&checkoutdate", and everything after "&checkoutdate=".
                    // hotelid=7&checkindate=A&checkoutdate=B yields "hotelid=7", "A" and "B".
                    int ylcheckInIndex = thirdType.third_url.indexOf("hotelid=");
                    int ylcheckOutIndex = thirdType.third_url.indexOf("&checkindate");
                    int ylIndex = thirdType.third_url.indexOf("&checkoutdate");
                    String elong = thirdType.third_url.substring(ylcheckInIndex, ylcheckOutIndex);
                    String rzrq = thirdType.third_url.substring(ylcheckOutIndex + "&checkindate=".length(), ylIndex);
                    String tfrq = thirdType.third_url.substring(ylIndex + "&checkoutdate=".length());
                    getYLData(elong, rzrq, tfrq, thirdType);
                    break;
            }

        }

    }

    /**
     * 去哪儿酒店最低价格
     *
     * @param zoneId     酒店参数
     * @param inanddDate 入住与离开日期参数
     */
    private void getQNEData(String zoneId, String inanddDate, final ThirdType thirdType) {
        // The extracted pieces keep their own parameter names, so they are appended to the query
        // without adding names.
        final String url = "http://touch.qunar.com/api/hotel/hoteldetail/price?" +
                zoneId +
                inanddDate +
                "type=0&sleepTask=&productId=&fromSource=&reqReferer=";
        // The request runs on its own thread; only the row rebuild returns to the main thread
        // through runOnUiThread, where views may be changed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reString = NetUtils.get(url);
                if (reString != null && !TextUtils.isEmpty(reString)) {
                    Gson gson = new Gson();
                    qunaerPrice price = gson.fromJson(reString, qunaerPrice.class);
                    // Takes the first price entry's low price. A changed value is written into the
                    // shared ThirdType and the rows are rebuilt; an equal value causes no redraw.
                    String lowPrice = price.getData().getPrice().get(0).getLowPrice(); // 最低价格
                    if (lowPrice != null){
                        if (!lowPrice.equals(thirdType.third_price)){
                            thirdType.third_price = lowPrice;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setThird(viewType.shop_list, isShow);
                                }
                            });
                        }
                    }

                }
            }
        }).start();

    }

    /**
     * @param elong  酒店ID
     * @param rzData 入住日期
     * @param tfData 退房日期
     */
    private void getYLData(String elong, String rzData, String tfData, final ThirdType thirdType) {
        // Builds the room-list query from the hotelid pair and the two dates: "hotelid=7", A and B
        // give &hotelid=7&indate=A&outdate=B, followed by fixed parameters.
        final String url = "http://m.elong.com/hotel/api/hoteldetailroomlist?_rt=1512452091226&" +
                elong +
                "&indate=" + rzData +
                "&outdate=" + tfData +
                "&actionName=h5%3D%3Ebrand%3D%3EgetHotelDetail&ctripToken=&elongToken=YOUR_ELONG_TOKEN&esdnum=7223830";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reString = NetUtils.get(url);
                if (reString != null && !TextUtils.isEmpty(reString)) {
                    Gson gson = new Gson();
                    ylPrice price = gson.fromJson(reString, ylPrice.class);
                    // Uses the first room's minimum average price. As in getQNEData, only a
                    // changed value updates third_price and rebuilds the rows on the main thread.
                    String min = price.getRoomInfoList().get(0).getMinAveragePriceSubTotal();
                    if (min != null){
                        if (!min.equals(thirdType.third_price)){
                            thirdType.third_price = min;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setThird(viewType.shop_list, isShow);
                                }
                            });
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * 获取同程网数据
     */
    private void getlyDate() {
        final String url = "https://m.ly.com/hotel/HotelPriceHandler.ashx?plant=11&ResFormat=json&HotelId=162744&nt=1&comeDate=2017-12-11&leaveDate=2017-12-12&IsShowCPayment=true&IsByPromo=1&IsShowWF=1&Refid=&AlliancePlatId=651&CCashBack=1&pic=1&IsShowAllGuarantee=true&Random=&ptUse=1&_=1512955096133&jsoncallback=Zepto1512955094621";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reString = NetUtils.get2(url);
                Gson gson = new Gson();
            }
        }).start();
    }

    private void getlvmmDate() {
        final String url = "https://m.lvmama.com/other/router/rest.do?method=api.com.csa.resorthotel.getGoodsList&arrivalDate=2017-12-12&departureDate=2017-12-13&lvversion=7.9.7&productId=244215&udid=wap&version=1.0.0&firstChannel=TOUCH&secondChannel=LVMM&iuf=1512956675086237108";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reString = NetUtils.get3(url);
                Gson gson = new Gson();
            }
        }).start();
    }


}
