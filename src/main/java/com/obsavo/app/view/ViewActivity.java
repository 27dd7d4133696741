/*
 * Shows the detail screen for one scenic spot. ensureUi reads the id and distance from the Intent
 * and starts several Api requests, whose CallBack fields store their results in shared fields
 * (viewType, commentNum, shareType, shareType2, bean). callback fills the header, the rating
 * stars, the seller rows, the comments and the nearby carousels built by setNear and setViews. A
 * loading overlay hides the page until both viewType and commentNum are set. Listeners wired in
 * bindListener and ensureUi read viewType to open other screens, toggle the favorite, share, or
 * ask the user to log in, and a broadcast receiver registered in onCreate reloads the data or
 * refreshes the stored phone.
 */
package com.obsavo.app.view;

import android.annotation.SuppressLint;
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
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.api.Api;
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
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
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
import com.obsavo.app.user.UserSigninActivity3;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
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
 * Extends FLActivity, which supplies the helpers used here but not defined here:
 * navSetContentView, getbar, getWidth, showDialog, getSure, getDialog, getRightPic,
 * showLoadingLayout and the mApp, mContext and mActivity fields.
 */
public class ViewActivity extends FLActivity {
    BannerLayout banner;
    Button btnSub;
    ScrollView mScrollView;
    LinearLayout llayoutBottom;
    LinearLayout llayoutListThird, llayoutNear, llayoutShare, llayoutAddress,
            llayoutPhone, llayoutWeb, llayoutCommentList, llayoutReply,llayoutMore,
            llayoutPic, llayoutError, llayoutComment, llayoutFoods, llayoutHotel, llayoutView,
            llayoutCountry, llayoutShop, llayoutEvent;
    ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    ImageView imageIcon, imagePhoto,imageCountry;
    ImageButton btnFav,btnMore3;
    TextView textCurrency, textName, textReply, textMoney, textAddress, textPhone, textDesc, textNum, textView,textTip3,
            textVery,textGood, textJust, textBad, textVeryNum, textGoodNum, textType,textCommentNum,textTag,
            textJustNum, textBadNum, textDistance, textFoods, textTuan, textPiao,textComment;
    ImageView imageStar1, imageStar2, imageStar3, imageStar4, imageStar5;

    LinearLayout includeTip;

    /**
     * id is the spot being shown. ensureUi sets it from the Intent and the update2 broadcast
     * replaces it. Every Api request and most navigation extras read it, so it must be set before
     * any request starts. tel holds the stored phone preference and becomes one parameter of the
     * share URL. distance is the raw Intent string, kept only for the header text.
     */
    String distance, tel, id;
    private LayoutInflater mInflater;
    /**
     * lines is textDesc's line count, measured by handler and later read by btnMore to decide
     * whether collapsing is needed. is_collect copies viewType.is_collect only when logged in.
     * near_type comes from the Intent (default 0) and is forwarded to every list and detail screen
     * opened from here.
     */
    int lines, is_collect, near_type;
    Button btnMore2;

    ImageButton btnMore;

    /**
     * Kept in a field so that onDestroy unregisters the same instance that intbro registered.
     */
    BroadcastReceiver foodBroadcastReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: linkUiVar must fill the view fields before bindListener attaches
        // listeners to them and before ensureUi writes to them and starts the requests; intbro
        // registers the receiver last.
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_view_view);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        // The inflater serves setList, setThird, setNear and setViews, which all inflate rows with
        // a null parent and then add them to a container themselves.
        mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linkUiVar();
        bindListener();
        ensureUi();
        intbro();
    }

    private void intbro() {
        //======注册广播======


        foodBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The filter below registers exactly four actions, so one of these branches
                // matches each delivered broadcast.
                String action = intent.getAction();
                if (action.equals("obsavo.view.info.update")) {//获取更新数据
                    // A plain update reloads the same id without showing the overlay; the response
                    // goes through callback like a first load, so every section is rebuilt.
                    new Api(callback, mApp).get_info_view(id);
                } else if (action.equals("obsavo.city.USERSIGNIN") ||
                        action.equals("obsavo.user.signup")) {
                    // After sign-in or sign-up, the new stored phone is taken up so that later
                    // share URLs carry it.
                    tel = mApp.getPreference("local.obsavo.phone");

                } else if (action.equals("obsavo.view.info.update2")) {

                    // update2 switches the screen to another spot: the overlay goes up first, id
                    // is replaced from the extra, and the new id is loaded. mScrollView is not
                    // hidden here, so the old content stays under the overlay until the new
                    // response arrives.
                    showLoadingLayout("努力加载中...");
                    id = intent.getStringExtra("id");
                    new Api(callback, mApp).get_info_view(id);
                }
            }
        };

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("obsavo.city.USERSIGNIN");
        myIntentFilter.addAction("obsavo.user.signup");
        myIntentFilter.addAction("obsavo.view.info.update");
        myIntentFilter.addAction("obsavo.view.info.update2");

        // Registered from onCreate until onDestroy, so broadcasts also trigger reloads while the
        // screen is in the background.
        registerReceiver(foodBroadcastReceiver, myIntentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in intbro; without it Android reports a leaked receiver when
        // the activity is destroyed.
        unregisterReceiver(foodBroadcastReceiver);
    }

    //分享
   ShareType shareType,shareType2;

    /**
     * Stays null until callback parses a response. The click handlers read it directly, so they
     * depend on the page being shown only after it is set.
     */
    ViewType viewType = null;
     /**
      * Set by callback2 and checked together with viewType to reveal the page. It is never
      * cleared, so on a reload through the broadcast receiver or onNewIntent the check in callback
      * can pass before fresh counts arrive.
      */
     CommentNum commentNum = null;

    /**
     * Stores the share template requested by ensureUi with share(2). A parse error leaves
     * shareType unchanged, and while it is null the share button does nothing.
     */
    CallBack callback3 = new CallBack() {//分享地址

        @Override
        public void onSuccess(String rtn) {
            Gson gson = new Gson();
            try {
                shareType = gson.fromJson(rtn, ShareType.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
        }

    };
    /**
     * The hotel-link response from getTravelUrl. setWebView forwards it unchanged, so it is null
     * in the next screen when a seller row is tapped before callback4 succeeds.
     */
    private GetHotelUrl bean;
    /**
     * Handles the getTravelUrl request sent at the start of ensureUi; it only stores the parsed
     * GetHotelUrl in bean.
     */
    CallBack callback4 = new CallBack() {

        @Override
        public void onSuccess(String rtn) {
            Gson gson = new Gson();
            try {
                bean = gson.fromJson(rtn, GetHotelUrl.class);
                if (bean != null) {
                    bean.getLow().getThird_url();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
        }

    };

    /**
     * Requested by callback only when the spot has neither pictures nor a main image; the image it
     * returns becomes the fallback picture in the share handler.
     */
    CallBack callback_share2 = new CallBack() {

        @Override
        public void onSuccess(String rtn) {

            Gson gson = new Gson();
            try {
                shareType2 = gson.fromJson(rtn, ShareType.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);


        }

    };


    /**
     * Requested from callback after viewType has been parsed, so viewType is set when this runs.
     * Every parse or number error is caught, so the reveal check below still runs.
     */
    CallBack callback2 = new CallBack() {

        @Override
        public void onSuccess(String rtn) {
            Gson gson = new Gson();

            try {

                commentNum = gson.fromJson(rtn, CommentNum.class);

                if(commentNum!=null){
                    int mWidth = getWidth();


                    double d1=0,d2=0,d3=0,d4=0;

                    if(commentNum.very_good_num!=null&&Double.valueOf(commentNum.very_good_num)>0){
                        d1=Double.valueOf(commentNum.very_good_num)/Double.valueOf(viewType.comment_num);
                    }
                    if(commentNum.good_num!=null&&Double.valueOf(commentNum.good_num)>0){
                        d2=Double.valueOf(commentNum.good_num)/Double.valueOf(viewType.comment_num);
                    }
                    if(commentNum.general_num!=null&&Double.valueOf(commentNum.general_num)>0){
                        d3=Double.valueOf(commentNum.general_num)/Double.valueOf(viewType.comment_num);
                    }
                    if(commentNum.bad_num!=null&&Double.valueOf(commentNum.bad_num)>0){
                        d4=Double.valueOf(commentNum.bad_num)/Double.valueOf(viewType.comment_num);
                    }

                    LinearLayout.LayoutParams
                            layoutParams1 = new LinearLayout.LayoutParams((int) (mWidth * d1 * 180/(double)320) , LinearLayout.LayoutParams.MATCH_PARENT);

                    LinearLayout.LayoutParams
                            layoutParams2 = new LinearLayout.LayoutParams((int) (mWidth * d2  * 180/(double)320), LinearLayout.LayoutParams.MATCH_PARENT);

                    LinearLayout.LayoutParams
                            layoutParams3 = new LinearLayout.LayoutParams((int) (mWidth * d3  * 180/(double)320), LinearLayout.LayoutParams.MATCH_PARENT);

                    LinearLayout.LayoutParams
                            layoutParams4 = new LinearLayout.LayoutParams((int) (mWidth * d4  * 180/(double)320), LinearLayout.LayoutParams.MATCH_PARENT);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The page becomes visible on whichever of callback and callback2 finds both fields
            // set. Message 1 goes to handler so that the description is measured after its text
            // has been set.
            if (commentNum != null && viewType != null) {
                //=======显示==========
                mScrollView.setVisibility(View.VISIBLE);
                llayoutBottom.setVisibility(View.VISIBLE);
                dismissLoadingLayout();
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }

        }

        // On failure the overlay is removed but mScrollView and llayoutBottom stay hidden, leaving
        // only the message.
        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            showMessage(message);
            dismissLoadingLayout();
        }

    };
    /**
     * 1 means seller rows after the third are hidden and 0 means all rows show. callback sets it
     * from the list size and llayoutMore flips it.
     */
    int isShow = 0;


    /**
     * Handles get_info_view, which ensureUi and the broadcast receiver send. It stores viewType,
     * starts the comment-count and optional share-image requests, and renders every section of the
     * page.
     */
    CallBack callback = new CallBack() {

        @Override
        public void onSuccess(String rtn) {
            Gson gson = new Gson();

            try {

                // Gson gives null for an empty body, and every later dereference or number error,
                // here or inside setComment, setNear or setViews, jumps to the catch and skips the
                // remaining rendering. The reveal check after the catch still runs.
                viewType = gson.fromJson(rtn, ViewType.class);

                //==加载评分和客户数====

                new Api(callback2, mApp).comment_num(id,2);

                //====分享======

                if ((viewType.pics == null || viewType.pics.size() == 0) && viewType.image.length() == 0) {
                    // Only spots with no picture list and an empty main image need the extra share
                    // image. viewType.image must not be null here, or the length call jumps to the
                    // catch.
                    new Api(callback_share2, mApp).share2(1);
                }

                // The favorite button takes the server flag only for a logged-in user. Nothing
                // here clears the selection, so a value of 0 leaves the button as it was.
                if (mApp.isLogged()) {

                    if (viewType.is_collect == 1) {
                        btnFav.setSelected(true);
                        is_collect = 1;
                    }

                }

                // The ticket line uses the spot's currency symbol, or falls back to "¥" when it is
                // null or empty.
                if(viewType.currency!=null&&viewType.currency.length()>0){
                    textCurrency.setText("门票："+viewType.currency);
                }else{
                    textCurrency.setText("门票："+"¥");
                }

                // Unlike btnFav, the nav-bar favorite icon takes the server flag whether or not
                // the user is logged in.
                if (viewType.is_collect == 1) {
                    getRightPic().setSelected(true);
                }
                hideRightPic(false);

                // setComment parses the four score averages with Double.valueOf, so a non-numeric
                // score throws and ends rendering at this point.
                setComment( viewType );


                String category = "";
                // The titles are joined with a trailing space each; ["A","B"] gives "A B ", and an
                // empty or null list leaves the tag line blank.
                if (viewType.category_list != null && viewType.category_list.size() > 0) {
                    for (int j = 0; j < viewType.category_list.size(); j++) {
                        category += (viewType.category_list.get(j).title + " ");
                    }
                }

                textTag.setText(category);

                // When the label is the fixed no-comment text it is shown alone in gray. Otherwise
                // label, average and count are combined: label X, average 4.2 and 15 reviews give
                // "X 4.2  (15条点评)". viewType.comment must not be null for the equals call.
                if(viewType.comment.equals("暂无评论")){
                   textCommentNum.setTextColor(Color.parseColor("#666666"));
                   textCommentNum.setText( viewType.comment );
                }else{
                    textCommentNum.setText( viewType.comment + " " + viewType.comment_avg +"  (" + viewType.comment_num + "条点评)" );
                }


                textType.setText( viewType.comment );
                textComment.setText( viewType.comment_avg);

                // With more than three sellers the list starts collapsed to three rows and the
                // more toggle stays. With one to three, all rows show and the toggle is hidden.
                // With none, both the list and the toggle are hidden.
                if (viewType.shop_list != null && viewType.shop_list.size() > 0) {//电商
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


                // setNear appends a section each time it is called, so the container is cleared
                // first; without this a reload would stack duplicate carousels.
                llayoutNear.removeAllViews();
                // Each non-empty list becomes one carousel, in this order: hotels (type 3), sights
                // (2), activities (6), countryside (1), restaurants (4), shopping (5). The type
                // code picks the title, the colour, the row layout and the screens that clicks
                // open.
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

                // The booking button shows only for a non-empty book_url that does not contain the
                // character "无"; the same check appears in setViews for the booking icon.
                if (viewType.book_url != null && viewType.book_url.length() > 0&&!viewType.book_url.contains("无")) {
                    btnSub.setVisibility(View.VISIBLE);
                }else{
                    btnSub.setVisibility(View.GONE);
                }

                if (viewType != null) {

                    // flag 0 selects the countryside label and image, and any other value selects
                    // the nightlife pair. This replaces the choice that ensureUi made from the
                    // stored FLAG preference.
                    if(viewType.flag==0){
                        textTip3.setText("乡村游");
                        imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.country_tour));
                    }else{
                        textTip3.setText("夜生活");
                        imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.nightlife));
                    }

                    textName.setText(viewType.title);
                    textReply.setText(viewType.comment_num + "点评");
                    textMoney.setText(viewType.price);
                    textAddress.setText(viewType.address);
                    textPhone.setText(viewType.phone);
                    textDesc.setText(viewType.desc);
                    // textReply and textNum both show the review count with the same suffix.
                    textNum.setText(viewType.comment_num + "点评");




                    // Each picture URL is wrapped in a HomeBanner for the carousel. update must
                    // run before refresh, and the single image is hidden. Without pictures,
                    // Picasso loads the main image with a default placeholder and the banner is
                    // hidden.
                    if (viewType.pics != null && viewType.pics.size() > 0) {
                        ArrayList<HomeBanner> mRListBanner = new ArrayList<>();
                        for (int m = 0; m < viewType.pics.size(); m++) {
                            HomeBanner mBanner = new HomeBanner(viewType.pics.get(m));
                            mRListBanner.add(mBanner);
                        }

                        banner.update(mActivity);
                        banner.refresh(mRListBanner);
                        banner.setVisibility(View.VISIBLE);
                        imageIcon.setVisibility(View.GONE);


                    } else {
                        AsyncImageUtils.setImagePicasso(mContext, imageIcon, viewType.image, R.drawable.default_bg640x320);

                        banner.setVisibility(View.GONE);
                        imageIcon.setVisibility(View.VISIBLE);
                    }


                    // setList clears and rebuilds the comment rows, so a reload replaces them.
                    if (viewType.comment_lists != null) {
                        setList(viewType.comment_lists);
                    }

                    if (viewType.comment_avg != null) {
                        // Each star is full (o), half (05) or empty (n). An average strictly
                        // between two integers gets that many full stars plus one half star, and
                        // an exact integer gets that many full stars: 3.4 gives three full stars,
                        // a half fourth and an empty fifth, and 4.0 gives four full stars.
                        // str2double is called again for each comparison.
                        if (MsStringUtils.str2double(viewType.comment_avg) < 1.0 && MsStringUtils.str2double(viewType.comment_avg) > 0.0) {

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));

                        }else if(MsStringUtils.str2double(viewType.comment_avg) == 1.0){

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        }else if(MsStringUtils.str2double(viewType.comment_avg) > 1.0 && MsStringUtils.str2double(viewType.comment_avg) < 2.0){

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));

                        }else if(MsStringUtils.str2double(viewType.comment_avg) == 2.0){

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        }else if(MsStringUtils.str2double(viewType.comment_avg) > 2.0 && MsStringUtils.str2double(viewType.comment_avg) < 3.0){

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));

                        }else if(MsStringUtils.str2double(viewType.comment_avg) == 3.0){

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        }else if(MsStringUtils.str2double(viewType.comment_avg) > 3.0 && MsStringUtils.str2double(viewType.comment_avg) < 4.0){

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        }else if(MsStringUtils.str2double(viewType.comment_avg) == 4.0){

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        }else if(MsStringUtils.str2double(viewType.comment_avg) > 4.0 && MsStringUtils.str2double(viewType.comment_avg) < 5.0){

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                        }else if(MsStringUtils.str2double(viewType.comment_avg) == 5.0){

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        }else{

                            imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                            imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        }
                    } else{

                        // A missing average draws five empty stars, the same as a zero score.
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


            // The same gate as in callback2: callback2 is only requested from this callback, so
            // normally it is callback2 that reveals the page on a first load.
            if (commentNum != null && viewType != null) {
                //=======显示==========
                mScrollView.setVisibility(View.VISIBLE);
                llayoutBottom.setVisibility(View.VISIBLE);
                dismissLoadingLayout();
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }


        }

        // A failed detail load keeps the page hidden and shows only the message. commentNum is
        // never requested in that case.
        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            showMessage(message);
            dismissLoadingLayout();
        }

    };

    /**
     * Handles collect, sent by either favorite button. The selection was already set when the
     * button was tapped, so success only confirms it and enables both buttons again.
     */
    CallBack callbackFav = new CallBack() {

        @Override
        public void onSuccess(String rtn) {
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
        public void onFailure(String message) {
            super.onFailure(message);
            showMessage(message);
            // The clicked button is the one still disabled, so only its optimistic selection is
            // rolled back to unselected; the other button keeps its state. Both are then enabled
            // again.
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
     * Handles del_collect and mirrors callbackFav: success keeps the cleared selection, and
     * failure restores the selection on whichever button is still disabled.
     */
    CallBack callbackFav2 = new CallBack() {

        @Override
        public void onSuccess(String rtn) {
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
        public void onFailure(String message) {
            super.onFailure(message);
            showMessage(message);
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
     * Looks up the view fields from the layout set in onCreate. It must run before bindListener
     * and ensureUi use them.
     */
    @Override
    public void linkUiVar() {

        llayoutBottom = (LinearLayout) findViewById(R.id.llayoutBottom);
        includeTip = (LinearLayout) findViewById(R.id.includeTip);
        llayoutNear = (LinearLayout) findViewById(R.id.llayoutNear);
        llayoutMore = (LinearLayout) findViewById(R.id.llayoutMore);
        llayoutListThird = (LinearLayout) findViewById(R.id.llayoutListThird);
        textCommentNum = (TextView) findViewById(R.id.textCommentNum);
        textTag = (TextView) findViewById(R.id.textTag);

        btnMore3 = (ImageButton) findViewById(R.id.btnMore3);
        textType = (TextView) findViewById(R.id.textType);

        textComment = (TextView)findViewById(R.id.textComment);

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

        textCurrency = (TextView) findViewById(R.id.textCurrency);

        // Imposes a 16:9 header from the screen width: 1080 wide gives 1080 * 9 / 16 = 607 high,
        // with the int division dropping .5. One params object is shared by the fallback image and
        // the banner.
        RelativeLayout.LayoutParams
                layoutParams3 = new RelativeLayout.LayoutParams(getWidth(), getWidth() * 9 / 16);
        imageIcon.setLayoutParams(layoutParams3);
        banner.setLayoutParams(layoutParams3);



    }

    @Override
    public void bindListener() {

        textCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating line opens the third-party review page in WebviewActivity3 with type
                // 5 when third_comment has characters; an empty string does nothing.
                if (viewType.third_comment != "" && viewType.third_comment.length() > 0) {
                    Intent intent2 = new Intent(mActivity, WebviewActivity3.class);
                    intent2.putExtra("url", "" + viewType.third_comment);
                    intent2.putExtra("name", "");
                    intent2.putExtra("type", 5);
                    startActivity(intent2);

                }


            }
        });

        includeTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip hides it for the life of this activity; nothing here shows it
                // again.
                includeTip.setVisibility(View.GONE);
            }
        });

        llayoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // Flips between collapsed (isShow 1, more than three rows hidden) and expanded (0),
              // selects btnMore3 while expanded, and rebuilds the seller rows with setThird.
              if(isShow!=1){
                 isShow = 1;
                  btnMore3.setSelected(false);

              }else{
                 isShow = 0;
                  btnMore3.setSelected(true);
              }

                setThird(viewType.shop_list, isShow);
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {

            // The expansion state lives in this listener instance, starting collapsed; it is not
            // reset when a reload measures the text again.
            Boolean flag = true;

            @Override
            public void onClick(View arg0) {
                // The first tap removes the ellipsis and the line limit. The next tap clamps back
                // to 8 lines only when handler measured more than 8, so shorter text is never cut.
                if (flag) {
                    flag = false;
                    textDesc.setEllipsize(null);
                    textDesc.setMaxLines(Integer.MAX_VALUE);
                    btnMore.setSelected(true);
                } else {
                    flag = true;
                    if (lines > 8) {
                        textDesc.setLines(8);
                        textDesc.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    btnMore.setSelected(false);
                }

            }

        });


        llayoutShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    // Sharing needs a login and the template from callback3; while shareType is
                    // null the tap is ignored.
                    if(mApp.isLogged()){

                        if(shareType==null) return;
                        // The template's first three param names form the query: url "u" with
                        // params [a,b,c], tel 555 and id 42 gives "u?a=2&b=555&c=42". The template
                        // must list at least three names, and tel is inserted as stored, even when
                        // null.
                        String url = shareType.url + "?" + shareType.param.get(0) + "=2&" +
                                shareType.param.get(1) + "=" + tel + "&" + shareType.param.get(2) + "=" + viewType.id;

                        // The picture is chosen in this order: the first carousel picture, then
                        // the main image, then the image from callback_share2, then viewType.image
                        // again when that request has not returned.
                        if(viewType.pics!=null&&viewType.pics.size()>0){
                            FLActivity.showShare(mContext, null, false,viewType.title, url,viewType.title,viewType.pics.get(0),1);
                        }else if(viewType.image.length()!=0){
                            FLActivity.showShare(mContext, null, false, viewType.title, url,viewType.title,viewType.image,1);
                        }else{
                            FLActivity.showShare(mContext, null, false, viewType.title, url,viewType.title,shareType2 != null ? shareType2.image : viewType.image,1);
                        }
                    }else{
                        // The sure button's listener in ensureUi matches this login label and
                        // opens sign-in.
                        showDialog("友情提示","登录后才能分享","稍后再说","立即登录");
                    }
            }
        });


        btnSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mApp.isLogged()){
                    if(viewType.book_url!=null) {
                        String url = "";
                        if (!viewType.book_url.contains("http")) {
                            url = "http://" + viewType.book_url;
                        } else {
                            url = viewType.book_url;
                        }

                        Intent mIntent = new Intent(mContext, WebviewActivity.class);
                        mIntent.putExtra("url", url);
                        mIntent.putExtra("type", 6);
                        mActivity.startActivity(mIntent);
                    }
            }else{
                    showDialog("友情提示","登录后才能预订","稍后再说","立即登录");
                }
            }
        });

        llayoutAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                        // Passes the spot's coordinates and title to the map navigation screen,
                        // with no login or null check.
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
                    // After login, the image dialog returns its result to imageDialogCallback,
                    // which uploads it for this spot with type 2.
                    BuildImageDialog(mContext, imageDialogCallback,2);
                }else{
                    showDialog("友情提示","登录后才能发图","稍后再说","立即登录");
                }

            }
        });

        llayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The error report, comment and comment-list screens each take this spot's id with
                // type 2; only the comment-list screen can be opened without a login.
                if(mApp.isLogged()){
                    Intent mIntent = new Intent(mContext, ErrorActivity.class);
                    mIntent.putExtra("id", id);
                    mIntent.putExtra("type", 2);
                    startActivity(mIntent);
                }else{
                    showDialog("友情提示","登录后才能纠错","稍后再说","立即登录");
                }


            }
        });

        llayoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mApp.isLogged()){
                    Intent mIntent = new Intent(mContext, Comment2Activity.class);
                    mIntent.putExtra("id", id);
                    mIntent.putExtra("type", 2);
                    startActivity(mIntent);
                }else{
                    showDialog("友情提示","登录后才能点评","稍后再说","立即登录");
                }

            }
        });

        llayoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent mIntent = new Intent(mContext, CommentListActivity.class);
                mIntent.putExtra("id", id);
                mIntent.putExtra("type", 2);
                startActivity(mIntent);

            }
        });

        llayoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A usable number must be non-empty and not equal to "无". The call prompt's
                // confirm label differs from the login label, so the sure listener in ensureUi
                // dials viewType.phone instead of opening sign-in.
                if (viewType.phone != null&&viewType.phone.length()>0&&!viewType.phone.equals("无")) {
                    showDialog("拨打电话", "是否立即拨打电话" + viewType.phone + "？", "稍后再说", "立即拨打");
                }else{
                    showMessage("联系电话为空！");
                }


            }
        });

        llayoutWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewType.url!=null&&viewType.url.length()!=0&&!viewType.url.equals("无")) {
                    String url = "";
                    if (!viewType.url.contains("http")) {
                        url = "http://" + viewType.url;
                    } else {
                        url = viewType.url;
                    }

                    Intent mIntent = new Intent(mContext, WebviewActivity.class);
                    mIntent.putExtra("url",url);
                    mActivity.startActivity(mIntent);
                }else{
                    showMessage("当前景点还没有网站");
                }
            }
        });

        btnFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The selection flips at once and the request follows. The button stays disabled
                // until callbackFav or callbackFav2 enables it, so repeated taps cannot queue
                // conflicting requests.
                if (mApp.isLogged()) {

                    if (btnFav.isSelected()) {
                        btnFav.setSelected(false);

                        new Api(callbackFav2, mApp).del_collect(id,2);
                    } else {
                        btnFav.setSelected(true);

                        new Api(callbackFav, mApp).collect(id,2,viewType.lat,viewType.lng);
                    }
                    btnFav.setEnabled(false);
                } else {
                    showDialog("友情提示","登录后才能收藏","稍后再说","立即登录");
                }


            }


        });

        // Each list screen opened from the bottom bar gets the spot's coordinates, flag as a
        // string, and near_type; the country list also gets c_type 2, and the hotel list gets no
        // category.
        llayoutFoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(mContext, FoodsListActivity.class);
                mIntent.putExtra("category", "");
                mIntent.putExtra("type", 2);

                mIntent.putExtra("lat", viewType.lat);
                mIntent.putExtra("lng", viewType.lng);
                mIntent.putExtra("flag", "" + viewType.flag);
                mIntent.putExtra("near_type", near_type);

                startActivity(mIntent);

            }
        });

        textTuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed external page in WebviewActivity with type 1.
                Intent mIntent = new Intent(mContext, WebviewActivity.class);
                mIntent.putExtra("url", "http://lite.m.dianping.com/ASAXlqzged");
                mIntent.putExtra("type", 1);

                mActivity.startActivity(mIntent);

            }
        });

        llayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, ViewListActivity.class);
                mIntent.putExtra("category", "");
                mIntent.putExtra("type", 2);

                mIntent.putExtra("lat", viewType.lat);
                mIntent.putExtra("lng", viewType.lng);
                mIntent.putExtra("flag", "" + viewType.flag);
                mIntent.putExtra("near_type", near_type);
                startActivity(mIntent);

            }
        });

        textPiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed external ticket page in WebviewActivity with type 2.
                Intent mIntent = new Intent(mContext, WebviewActivity.class);
                mIntent.putExtra("url", "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&OUID=&jumpUrl=http://piao.ctrip.com/");
                mIntent.putExtra("type", 2);

                mActivity.startActivity(mIntent);
            }
        });

        llayoutCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(mContext, CountryListActivity.class);
                mIntent.putExtra("category", "");
                mIntent.putExtra("type", 2);

                mIntent.putExtra("lat", viewType.lat);
                mIntent.putExtra("lng", viewType.lng);
                mIntent.putExtra("flag", "" + viewType.flag);
                mIntent.putExtra("near_type", near_type);
                mIntent.putExtra("c_type", 2);

                startActivity(mIntent);


            }
        });

        llayoutEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(mContext, EventListActivity.class);
                mIntent.putExtra("category", "");


                mIntent.putExtra("lat", viewType.lat);
                mIntent.putExtra("lng", viewType.lng);
                mIntent.putExtra("flag", "" + viewType.flag);
                mIntent.putExtra("near_type", near_type);
                mIntent.putExtra("type", 2);

                startActivity(mIntent);

            }
        });

        llayoutShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(mContext, ShopListActivity.class);
                mIntent.putExtra("category", "");
                mIntent.putExtra("type", 2);

                mIntent.putExtra("lat", viewType.lat);
                mIntent.putExtra("lng", viewType.lng);
                mIntent.putExtra("flag", "" + viewType.flag);
                mIntent.putExtra("near_type", near_type);

                startActivity(mIntent);




            }
        });

        llayoutHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent mIntent = new Intent(mContext, HotelListActivity.class);

                mIntent.putExtra("lat", viewType.lat);
                mIntent.putExtra("lng", viewType.lng);
                mIntent.putExtra("flag", "" + viewType.flag);
                mIntent.putExtra("near_type", near_type);
                mIntent.putExtra("type", 2);

                startActivity(mIntent);

            }
        });

        imagePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the photo gallery for this spot, with type 2.
                Intent mIntent = new Intent(mContext, PhotoActivity.class);
                mIntent.putExtra("type", 2);
                mIntent.putExtra("id", id);
                startActivity(mIntent);

            }
        });


    }


    @Override
    protected void onNewIntent(Intent intent) {

        // setIntent must come first, because ensureUi reads id, distance and near_type from
        // getIntent(); without it, a reused instance would reload the old spot. The broadcast
        // receiver is not registered again.
        setIntent(intent);
        ensureUi();
    }


    @SuppressLint("NewApi")
    @Override
    public void ensureUi() {
        MobclickAgent.onEvent(mContext, "viewactivity");

        id = getIntent().getStringExtra("id");

        // Uses the id read just above. The same id is read again below before the detail request.
        new Api(callback4, mApp).getTravelUrl(id);

        setNavbarTitleText("景点详情");

        near_type = getIntent().getIntExtra("near_type", 0);

        // A null FLAG preference is treated like "0". callback later replaces this choice with
        // viewType.flag.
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

            getSure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Both kinds of prompt share this button, and its text tells them apart: the
                    // login label opens sign-in, and any other label, as set by the phone prompt,
                    // dials viewType.phone through ACTION_CALL. A failure of that call, such as a
                    // missing permission, is caught and only printed. The dialog is hidden either
                    // way.
                    if(getSure().getText().toString().equals("立即登录")){
                        Intent mIntent = new Intent(mContext, UserSigninActivity3.class);
                        startActivity(mIntent);
                    }else{
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + viewType.phone));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                getDialog().setVisibility(View.GONE);


            }
        });


        // The content stays hidden behind the overlay until callback or callback2 finds both
        // viewType and commentNum set.
        mScrollView.setVisibility(View.GONE);
        llayoutBottom.setVisibility(View.GONE);
        showLoadingLayout("努力加载中...");

        id = getIntent().getStringExtra("id");
        distance = getIntent().getStringExtra("distance");

        // distance is in kilometres. Up to 1 it is shown in metres, so "0.35" gives about 350 m;
        // above 1 it stays in km, so "2.5" gives 2.5km. A missing or empty value shows "0m".
        if (distance == null || "".equals(distance)) {
            textDistance.setText("0m");
        } else {
            double str = MsStringUtils.str2double(distance);
            if (str <= 1) {
                textDistance.setText(Validate.formatStr(MsStringUtils.formatDouble(str * 1000)) + "m");
            } else {
                textDistance.setText(MsStringUtils.formatDouble(str) + "km");
            }

        }

        // callback, and later callback2, post to handler, which is assigned further down in this
        // method; it has to exist before either request succeeds.
        new Api(callback, mApp).get_info_view(id);

        tel = mApp.getPreference("local.obsavo.phone");

        // Loads the share template into shareType through callback3; the share button stays inert
        // until it arrives.
        new Api(callback3, mApp).share(2);


        // Runs after the text has been set, because callback and callback2 post message 1 only
        // after filling textDesc. More than 8 lines get clamped with an end ellipsis; otherwise
        // the full text shows and the more button is hidden for good.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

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

        getRightPic().setBackground(getResources().getDrawable(R.drawable.btn_collection_selector));

        // The nav-bar favorite works like btnFav: optimistic selection, then the button stays
        // disabled until the callback enables it. Its selection is kept apart from btnFav's.
        getRightPic().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (mApp.isLogged()) {
                    if (getRightPic().isSelected()) {
                        getRightPic().setSelected(false);

                        new Api(callbackFav2, mApp).del_collect(id,2);
                    } else {
                        getRightPic().setSelected(true);
                        new Api(callbackFav, mApp).collect(id,2,viewType.lat,viewType.lng);
                    }
                    getRightPic().setEnabled(false);
                } else {
                    showDialog("友情提示","登录后才能收藏","稍后再说","立即登录");
                }
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Gets the image dialog's result string and uploads it for this spot with type 2; the outcome
     * goes to avatarcallback.
     */
    CallBack imageDialogCallback = new CallBack() {
        @Override
        public void onSuccess(String rtn) {
            Bitmap bmp = (Bitmap) getExtra();
            new Api(avatarcallback, mApp).submit_photo(2,id,rtn);
        }
    };

    CallBack avatarcallback = new CallBack() {
        @Override
        public void onSuccess(String rtn) {
            dismissProgress();
            showMessage("发图成功！");
            Intent intent = new Intent();
            // Broadcasts "obsavo.user.info.update" for any registered receivers; this activity's
            // own filter does not include that action.
            intent.setAction("obsavo.user.info.update");
            sendBroadcast(intent);
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            dismissProgress();
            showMessage(message);
        }
    };

    /**
     * Assigned in ensureUi and used by callback and callback2; before ensureUi runs it is null.
     */
    Handler handler;

    /**
     * Each score average from 0 to 5 sets the width of its bar: screen width × (avg / 5) ×
     * 180/320. With a 1080 px screen and avg 4.0: 1080 × 0.8 × 0.5625 = 486 px. A null or
     * non-positive average gives width 0, and a non-numeric one throws to the caller.
     */
    private void setComment( ViewType viewType ){

        int mWidth = getWidth();


        double d1=0,d2=0,d3=0,d4=0;

        if(viewType.score1_avg!=null&&Double.valueOf(viewType.score1_avg)>0){
            d1=Double.valueOf(viewType.score1_avg)/5;
        }
        if(viewType.score2_avg!=null&&Double.valueOf(viewType.score2_avg)>0){
            d2=Double.valueOf(viewType.score2_avg)/5;
        }
        if(viewType.score3_avg!=null&&Double.valueOf(viewType.score3_avg)>0){
            d3=Double.valueOf(viewType.score3_avg)/5;
        }
        if(viewType.score4_avg!=null&&Double.valueOf(viewType.score4_avg)>0){
            d4=Double.valueOf(viewType.score4_avg)/5;
        }


        LinearLayout.LayoutParams
                layoutParams1 = new LinearLayout.LayoutParams((int) (mWidth * d1 * 180/(double)320) , LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams
                layoutParams2 = new LinearLayout.LayoutParams((int) (mWidth * d2  * 180/(double)320), LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams
                layoutParams3 = new LinearLayout.LayoutParams((int) (mWidth * d3  * 180/(double)320), LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams
                layoutParams4 = new LinearLayout.LayoutParams((int) (mWidth * d4  * 180/(double)320), LinearLayout.LayoutParams.MATCH_PARENT);

        textVery.setLayoutParams(layoutParams1);
        textGood.setLayoutParams(layoutParams2);
        textJust.setLayoutParams(layoutParams3);
        textBad.setLayoutParams(layoutParams4);

        // The four number labels show the raw average strings next to their bars.
        textVeryNum.setText(""+viewType.score1_avg);
        textGoodNum.setText(""+viewType.score2_avg);
        textJustNum.setText(""+viewType.score3_avg);
        textBadNum.setText(""+viewType.score4_avg);

    }

    private void setList( ArrayList<Comment> list){
        // Clears and rebuilds the rows, one per comment, in list order, so a repeated call
        // replaces the rows instead of adding to them.
        llayoutCommentList.removeAllViews();
        for( int i =0 ; i < list.size() ; i ++){

            View v = mInflater.inflate(R.layout.list_item_comment, null);

            llayoutCommentList.addView(v);
            final RoundAngleImageView imageIcon = (RoundAngleImageView) v.findViewById(R.id.imageIcon);
            TextView textName = (TextView) v.findViewById(R.id.textName);
            TextView textScore = (TextView) v.findViewById(R.id.textScore);
            TextView textTime = (TextView) v.findViewById(R.id.textTime);
            TextView textComment = (TextView) v.findViewById(R.id.textComment);

            textName.setText(""+list.get(i).nick);
            String score = "";
            if(MsStringUtils.str2double(list.get(i).score) >0){
                score = list.get(i).score;
            }else{
                score = list.get(i).score_avg;
            }
            textTime.setText(Validate.timeToString(list.get(i).create_time));
            textComment.setText(list.get(i).content);

            ImageView imageSex = (ImageView) v.findViewById(R.id.imageSex);

            // Sex "1" shows the boy icon, any other non-empty value the girl icon, and null or
            // empty hides it.
            if(list.get(i).sex!=null&&list.get(i).sex.length()>0){
                if(list.get(i).sex.equals("1")){
                    imageSex.setBackgroundDrawable(getResources().getDrawable(R.drawable.boy_n));
                }else{
                    imageSex.setBackgroundDrawable(getResources().getDrawable(R.drawable.girl_n));
                }
                imageSex.setVisibility(View.VISIBLE);
            }else{
                imageSex.setVisibility(View.GONE);
            }



            if (!TextUtils.isEmpty(list.get(i).avatar))
            {

              // The corner radius is 30 dp in pixels, so a density of 3 gives 90 px. It is set
              // only once the bitmap arrives; a failed load keeps the layout default.
              float mDensity = getMetricsDensity();

                AsyncImageUtils.loadUrlDrawable(mContext, list.get(i).avatar, new FutureCallback<Bitmap>() {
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



            final Comment type = list.get(i);

            imageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mApp.isLogged()) {

                        // A logged-in user who taps their own avatar goes to their own tab; any
                        // other user's avatar opens that user's home page. The stored USERID must
                        // not be null for the equals call.
                        if (mApp.getPreference("local.obsavo.USERID").equals(type.user_id)) {

                            Intent mIntent = new Intent(mContext,TabMyActivity.class);
                            mIntent.putExtra("type",1);
                            mActivity.startActivity(mIntent);
                        }else{
                            Intent mIntent = new Intent(mContext, UserHomePageActivity.class);
                            mIntent.putExtra("user_id", type.user_id);
                            mActivity.startActivity(mIntent);
                        }

                    }else{
                        showDialog("友情提示","登录后才能查看","稍后再说","立即登录");
                    }
                }
            });

        }
    }

    /**
     * Rebuilds the seller rows from scratch, so callback and llayoutMore can call it again. With
     * isShow2 1, rows from index 3 on are hidden: five sellers show rows 0 to 2.
     */
    private void setThird( ArrayList<ViewType.ThirdType> list , final int isShow2) {
        llayoutListThird.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View v = mInflater.inflate( R.layout.list_item_hotel_third, null);
            llayoutListThird.addView(v);
            final   ViewType.ThirdType type = list.get(i);
            final  ImageView imageIcon = (ImageView) v.findViewById(R.id.imageIcon);
            final TextView textPrice = (TextView) v.findViewById(R.id.textPrice);
            final Button btnSub = (Button) v.findViewById(R.id.btnSub);
            final LinearLayout layout = (LinearLayout) v.findViewById(R.id.llayoutALL);
            TextView textTip = (TextView) v.findViewById(R.id.textTip);
            textTip.setText("每张");

            ImageLoaderUtil.setImage(imageIcon, type.picture, R.drawable.default_bg100x100);

            // The price gets the row's own currency symbol, or "¥" when none is given.
            if(type.currency!=null&&type.currency.length()>0){
                textPrice.setText(type.currency + " " + type.third_price);
            }else{
                textPrice.setText("¥ " + type.third_price);
            }

            if(isShow2==1){

                if(i>=3){
                    layout.setVisibility(View.GONE);
                }

            }

            btnSub.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The activity receives both the seller row and the hotel URL response.
                    // That response may still be null if callback4 has not finished.
                    setWebView(bean,type);

            }
        });

        }
    }

    /**
     * Appends one titled, coloured carousel section to llayoutNear without clearing it, so the
     * caller must clear the container before a rebuild.
     */
    private void setNear(ArrayList<ListType> list,final int type){

        View  v = mInflater
                .inflate(R.layout.list_item_view_recommend, null);

        llayoutNear.addView(v);

        final TextView textTitle = (TextView) v
                .findViewById(R.id.textTitle);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        View view = v.findViewById(R.id.view);
        final ImageView imageLeft = (ImageView) v.findViewById(R.id.imageLeft);
        final ImageView imageRight = (ImageView) v.findViewById(R.id.imageRight);

        // The start state matches page 0: no left arrow, right arrow shown only when there is a
        // second page.
        imageLeft.setVisibility(View.GONE);
        imageRight.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);

        // The type code sets the title and the colour of the accent strip; type 1 reads
        // viewType.flag to pick the countryside or nightlife title. A code outside 1 to 6 leaves
        // the layout defaults.
        switch (type){
            case 1:
                if(viewType.flag==0){
                    textTitle.setText("附近乡村游");
                }else{
                    textTitle.setText("附近夜生活");
                }

                view.setBackgroundColor(Color.parseColor("#4D9900"));
                break;
            case 2:
                textTitle.setText("附近景点");
                view.setBackgroundColor(Color.parseColor("#0099FF"));
                break;
            case 3:
                textTitle.setText("附近酒店");
                view.setBackgroundColor(Color.parseColor("#ff0000"));
                break;
            case 4:
                textTitle.setText("附近餐厅");
                view.setBackgroundColor(Color.parseColor("#e0b745"));
                break;
            case 5:
                textTitle.setText("附近购物");
                view.setBackgroundColor(Color.parseColor("#00b9c2"));
                break;
            case 6:
                textTitle.setText("附近活动");
                view.setBackgroundColor(Color.parseColor("#ff2d94"));
                break;
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // The arrows follow the selected page: the first page hides left, the last hides
                // right, and any page between shows both.
                if (position == 0) {
                    imageLeft.setVisibility(View.GONE);
                    imageRight.setVisibility(View.VISIBLE);
                } else if (position == list.size()- 1) {
                    imageLeft.setVisibility(View.VISIBLE);

                    imageRight.setVisibility(View.GONE);
                } else {
                    imageLeft.setVisibility(View.VISIBLE);
                    imageRight.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The pages are built and the adapter attached last, after the page listener is in place.
        setViews(list, type, viewPager);

    }


    /**
     * Builds one full-width page per item and attaches them as one ViewPagerAdapter. Types 2, 3
     * and 6 use the rich layouts with a rating badge, supplier count and lowest price; types 1, 4
     * and 5 use the simpler layouts with a price and a booking icon. In both groups the last
     * item's layout carries the "more" link.
     */
    private void setViews(final ArrayList<ListType> list, final int type , ViewPager viewPager) {


        List<View> listViews = new ArrayList<View>();


        for (int i = 0; i < list.size(); i++) {
            View v = null;
            final ListType listType = list.get(i);
            if(type==2||type==3||type==6){
                if (i != list.size() - 1) {
                    v = mInflater.inflate(R.layout.list_item_view_recommend1, null);
                } else {
                    v = mInflater.inflate(R.layout.list_item_view_recommend2, null);
                }

                LinearLayout llayout_food = (LinearLayout) v.findViewById(R.id.llayout_food);

                // Each page is exactly the screen width, so one item fills the carousel view.
                LinearLayout.LayoutParams
                    layoutParams3 = new LinearLayout.LayoutParams(getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                llayout_food.setLayoutParams(layoutParams3);

                TextView textName = (TextView) v.findViewById(R.id.textName);
                TextView textCommentNum = (TextView) v.findViewById(R.id.textCommentNum);
                TextView textNum = (TextView) v.findViewById(R.id.textNum);
                ImageView imageIcon = (ImageView) v.findViewById(R.id.imageIcon);
                TextView textDesc = (TextView) v.findViewById(R.id.textDesc);
                TextView textDistance = (TextView) v.findViewById(R.id.textDistance);
                TextView textReply = (TextView) v.findViewById(R.id.textReply);


                ImageView imageComment = (ImageView) v.findViewById(R.id.imageComment);
                LinearLayout llayoutMoney = (LinearLayout) v.findViewById(R.id.llayoutMoney);
                TextView textType = (TextView) v.findViewById(R.id.textType);
                TextView textMoney = (TextView) v.findViewById(R.id.textMoney);
                Button btnLook = (Button) v.findViewById(R.id.btnLook);

                TextView textNone = (TextView) v.findViewById(R.id.textNone);

                TextView textCurrency = (TextView) v.findViewById(R.id.textCurrency);

                // Uses the same metre/kilometre rule as the header; a missing distance leaves the
                // layout's default text.
                if (listType.distance != null && !"".equals(listType.distance)) {
                    double str = MsStringUtils.str2double(listType.distance);
                    if (str <= 1) {
                        textDistance.setText(Validate.formatStr(MsStringUtils.formatDouble(str * 1000)) + "m");
                    } else {
                        textDistance.setText(MsStringUtils.formatDouble(str) + "km");
                    }
                }

                String category = "";
                if (listType.category_list != null && listType.category_list.size() > 0) {
                    for (int j = 0; j < listType.category_list.size(); j++) {
                        category += (listType.category_list.get(j).title + " ");
                    }
                } else {
                    category = " ";

                }

                textDesc.setText( category);

                textName.setText(listType.title);

                textReply.setText(listType.comment_num + "条点评");

                textReply.setTextColor(Color.parseColor("#666666"));
                textCommentNum.setTextColor(Color.parseColor("#666666"));

                // Text defaults to gray and is replaced by the item's own colour. Color.parseColor
                // throws IllegalArgumentException on a malformed string, which would end setViews.
                if(listType.comment_color!=null&&listType.comment_color.length()>0){
                    textReply.setTextColor( Color.parseColor( listType.comment_color ) );
                    textCommentNum.setTextColor(Color.parseColor( listType.comment_color ) );
                }

                if(listType.low_currency!=null&&listType.low_currency.length()>0){
                    textCurrency.setText(""+listType.low_currency);
                }

                ImageLoaderUtil.setImage(imageIcon, listType.image, R.drawable.default_bg120x120);
                // The first entry of picture_lists, when present, replaces the main image in the
                // same view.
                if(listType.picture_lists!=null&&listType.picture_lists.size()>0){
                    ImageLoaderUtil.setImage(imageIcon, listType.picture_lists.get(0).image, R.drawable.default_bg120x120);

                }

                textNum.setText(listType.shop_count + "家供应商");

                if(listType.comment_icon!=null&&listType.comment_icon.length()>0){
                    ImageLoaderUtil.setImage(imageComment, listType.comment_icon, R.drawable.default_bg100x100);
                    imageComment.setVisibility(View.VISIBLE);
                }else{
                    imageComment.setVisibility(View.GONE);
                }



                // The lowest-price block shows only when shop_count parses above 0. btnLook then
                // opens WebviewActivity3 with a ThirdType built from the lowest offer's URL and
                // shop name. Sights send id and type 13, hotels send id and type 11, and
                // activities send type 2 only.
                if(listType.shop_count!=null&&MsStringUtils.str2int(listType.shop_count) >0){


                    textType.setText(listType.low_shop);
                    textMoney.setText(listType.low_price);

                    btnLook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final ViewType.ThirdType   type1 = new ViewType.ThirdType();
                            type1.third_url = listType.low_url;
                            type1.title = listType.low_shop;

                            Intent mIntent = new Intent(mActivity, WebviewActivity3.class);
                            mIntent.putExtra("thirdType", type1);
                            if(type==2){
                                mIntent.putExtra("id", listType.id);
                                mIntent.putExtra("type", 13);
                            }else if(type==3){
                                mIntent.putExtra("id", listType.id);
                                mIntent.putExtra("type", 11);
                            }else if(type==6){
                                mIntent.putExtra("type", 2);
                            }

                            mActivity.startActivity(mIntent);

                        }
                    });

                    llayoutMoney.setVisibility(View.VISIBLE);
                    textNone.setVisibility(View.GONE);

                }else{
                    llayoutMoney.setVisibility(View.GONE);
                    textNone.setVisibility(View.VISIBLE);
                }


                if(listType.comment!=null&&listType.comment.length()>0){
                    textCommentNum.setText(listType.comment +" "+ listType.comment_avg );
                }else{
                    textCommentNum.setText( ""+ listType.comment_avg);
                }



                llayout_food.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Hotels open with today's date and the following day as the stay dates.
                        // Sights open another ViewActivity for that id, passing distance and
                        // near_type. Activities also pass their first picture when one exists.
                        if (type == 3) {

                            String toDate = Validate.timeToString4(System.currentTimeMillis());
                            String levelDate = Validate.getSpecifiedDayAfter(toDate);
                            Intent mIntent = new Intent(mContext, HotelViewActivity2.class);
                            mIntent.putExtra("near_type", near_type);
                            mIntent.putExtra("id", listType.id);
                            mIntent.putExtra("toDate", toDate);
                            mIntent.putExtra("levelDate", levelDate);
                            startActivity(mIntent);

                        } else if(type ==2){

                            Intent mIntent = new Intent(mContext, ViewActivity.class);
                            mIntent.putExtra("id", listType.id);
                            mIntent.putExtra("distance", listType.distance);
                            mIntent.putExtra("near_type", near_type);
                            mActivity.startActivity(mIntent);

                        }else if(type ==6){
                            Intent mIntent = new Intent(mContext, EventViewActivity.class);
                            mIntent.putExtra("id", listType.id);
                            mIntent.putExtra("distance", listType.distance);
                            mIntent.putExtra("near_type", near_type);
                            if(listType.picture_lists!=null&&listType.picture_lists.size()>0){
                                mIntent.putExtra("pic", listType.picture_lists.get(0).image);
                            }
                            startActivity(mIntent);
                        }

                    }
                });

                // Only the last page's layout has textMore. Its link opens the matching list
                // screen with the spot's coordinates, flag and type 2.
                if (i == list.size() - 1) {
                    TextView textMore = (TextView) v.findViewById(R.id.textMore);
                    textMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (type == 3) {

                                Intent mIntent = new Intent(mContext, HotelListActivity.class);
                                mIntent.putExtra("lat", viewType.lat);
                                mIntent.putExtra("lng", viewType.lng);
                                mIntent.putExtra("type", 2);
                                mIntent.putExtra("flag", "" + viewType.flag);
                               mIntent.putExtra("near_type", near_type);

                                startActivity(mIntent);
                            } else if(type ==2){

                                Intent mIntent = new Intent(mContext, ViewListActivity.class);
                                mIntent.putExtra("category", "");
                                mIntent.putExtra("type", 2);

                                mIntent.putExtra("lat", viewType.lat);
                                mIntent.putExtra("lng", viewType.lng);

                                mIntent.putExtra("flag", "" + viewType.flag);

                                startActivity(mIntent);

                            }else if(type ==6){

                                Intent mIntent = new Intent(mContext, EventListActivity.class);
                                mIntent.putExtra("category", "");
                                mIntent.putExtra("lat", viewType.lat);
                                mIntent.putExtra("type", 2);
                                mIntent.putExtra("lng", viewType.lng);
                                mIntent.putExtra("flag", "" + viewType.flag);
                                startActivity(mIntent);

                            }

                        }
                    });
                }

            }else{
                if (i != list.size() - 1) {
                    v = mInflater.inflate(R.layout.list_item_secondlist, null);
                } else {
                    v = mInflater.inflate(R.layout.list_litem_recommend_last, null);
                }

                LinearLayout llayout_food = (LinearLayout) v.findViewById(R.id.llayout_food);

                LinearLayout.LayoutParams
                        layoutParams3 = new LinearLayout.LayoutParams(getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                llayout_food.setLayoutParams(layoutParams3);

                TextView textName = (TextView) v.findViewById(R.id.textName);
                TextView textMoney = (TextView) v.findViewById(R.id.textMoney);
                ImageView imageIcon = (ImageView) v.findViewById(R.id.imageIcon);
                TextView textDesc = (TextView) v.findViewById(R.id.textDesc);
                TextView textDistance = (TextView) v.findViewById(R.id.textDistance);
                TextView textReply = (TextView) v.findViewById(R.id.textReply);

                // Double.parseDouble throws on a null or non-numeric price, which would end
                // setViews and the rest of callback's rendering. A price of 0 or less hides the
                // price text.
                if (Double.parseDouble(listType.price) <= 0) {
                    textMoney.setVisibility(View.GONE);
                }else{
                    textMoney.setText("¥ " + listType.price);
                }

                ImageLoaderUtil.setImage(imageIcon, listType.image, R.drawable.default_bg180x180);

                ImageView imageDing = (ImageView) v.findViewById(R.id.imageDing);

                // The booking icon shows only for a non-empty book_url that is not exactly "无".
                if ( listType.book_url!= null&&listType.book_url.length()>0&&!listType.book_url.equals("无")) {
                    imageDing.setVisibility(View.VISIBLE);
                }else{
                    imageDing.setVisibility(View.GONE);
                }

                if (listType.distance != null && !"".equals(listType.distance)) {
                    double str = MsStringUtils.str2double(listType.distance);
                    if (str <= 1) {
                        textDistance.setText(Validate.formatStr(MsStringUtils.formatDouble(str * 1000)) + "m");
                    } else {
                        textDistance.setText(MsStringUtils.formatDouble(str) + "km");
                    }
                }

                String category = "";
                if (listType.category_list != null && listType.category_list.size() > 0) {
                    for (int j = 0; j < listType.category_list.size(); j++) {
                        category += (listType.category_list.get(j).title + " ");
                    }
                } else {
                    category = " ";

                }

                textDesc.setText( category);

                textName.setText(listType.title);

                textReply.setText(listType.comment_num + "点评");

                llayout_food.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Countryside, restaurant and shopping items open their own detail screens
                        // with the item id, its distance and near_type.
                        if(type==1){
                            Intent mIntent = new Intent(mContext, CountryViewActivity.class);
                            mIntent.putExtra("near_type", near_type);
                            mIntent.putExtra("id", listType.id);
                            mIntent.putExtra("distance", listType.distance);
                            startActivity(mIntent);
                        }else if(type==4){
                            Intent mIntent = new Intent(mContext, FoodsViewActivity.class);
                            mIntent.putExtra("id", listType.id);
                            mIntent.putExtra("near_type", near_type);
                            mIntent.putExtra("distance", listType.distance);
                            startActivity(mIntent);
                        }else if(type==5){
                            Intent mIntent = new Intent(mContext, ShopViewActivity.class);
                            mIntent.putExtra("id", listType.id);
                            mIntent.putExtra("distance", listType.distance);
                            mIntent.putExtra("near_type", near_type);
                            startActivity(mIntent);
                        }
                    }
                });

                if (i == list.size() - 1) {
                    TextView textMore = (TextView) v.findViewById(R.id.textMore);
                    textMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                // The "more" link on the last page opens the matching list screen with type 2, the
                // coordinates and flag; the countryside list also gets c_type 2.
                if(type==1){
                    Intent mIntent = new Intent(mContext, CountryListActivity.class);
                    mIntent.putExtra("category", "");
                    mIntent.putExtra("type", 2);
                    mIntent.putExtra("lat", viewType.lat);
                    mIntent.putExtra("lng", viewType.lng);

                    mIntent.putExtra("c_type", 2);
                    mIntent.putExtra("flag", "" + viewType.flag);
                    startActivity(mIntent);
                }else if(type==4){
                    Intent mIntent = new Intent(mContext, FoodsListActivity.class);
                    mIntent.putExtra("category", "");
                    mIntent.putExtra("type", 2);

                    mIntent.putExtra("lat", viewType.lat);
                    mIntent.putExtra("lng", viewType.lng);

                    mIntent.putExtra("flag", "" + viewType.flag);

                    startActivity(mIntent);
                }else if(type==5){
                    Intent mIntent = new Intent(mContext, ShopListActivity.class);
                    mIntent.putExtra("category", "");
                    mIntent.putExtra("type", 2);

                    mIntent.putExtra("lat", viewType.lat);
                    mIntent.putExtra("lng", viewType.lng);
                    mIntent.putExtra("flag", "" + viewType.flag);

                    startActivity(mIntent);
                }
                        }
                    });
                }

                // Rating badge and label by score
                double score = Double.parseDouble(listType.score);
                ImageView imgComment = (ImageView) v.findViewById(R.id.img_comment);
                TextView tvCommentCount = (TextView) v.findViewById(R.id.tv_comment_count);
                // 4.5 and above shows the top badge, [4.0, 4.5) the second, [3.5, 4.0) the third,
                // and (0, 3.5) the lowest; 3.7, for example, shows the third badge with "一般 3.7".
                // A score of exactly 0 hides the badge but keeps its space, and a negative score
                // leaves both views as inflated.
                if (score >= 4.5) {
                    imgComment.setImageResource(R.drawable.wonderful);
                    tvCommentCount.setText("极好 " + score);
                } else if (score >= 4.0 && score < 4.5) {
                    imgComment.setImageResource(R.drawable.good);
                    tvCommentCount.setText("好 " + score);
                } else if (score >= 3.5 && score < 4.0) {
                    imgComment.setImageResource(R.drawable.general);
                    tvCommentCount.setText("一般 " + score);
                } else if (score > 0 && score < 3.5) {
                    imgComment.setImageResource(R.drawable.bad);
                    tvCommentCount.setText("差 " + score);
                } else if (score == 0) {
                    imgComment.setVisibility(View.INVISIBLE);
                    tvCommentCount.setText("暂无评论");
                }


            }

            listViews.add(v);

        }

        // Pages are handed over in list order, so page index i matches list item i, which is what
        // the arrow logic in setNear assumes.
        viewPager.setAdapter(new ViewPagerAdapter(listViews));

    }

    /**
     * Opens the partner web view for one seller row with type 3, passing the tapped ThirdType
     * together with the hotel-link response stored by callback4.
     */
    private void setWebView(GetHotelUrl bean ,ViewType.ThirdType   type){

        Intent mIntent = new Intent(mActivity, WebviewActivity3.class);
        mIntent.putExtra("thirdType", type);
        mIntent.putExtra("GetHotelUrl", bean);
        mIntent.putExtra("type", 3);
        mActivity.startActivity(mIntent);
    }

}
