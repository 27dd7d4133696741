/*
 * Shows one hotel's detail page from the CommentIntentBean in the opening intent: the header gets
 * the name, stars, stay dates and rating, and then two chained requests load the data.
 * getHotelInfo's callback stores the HotelDetail and starts getDetailListPrice. That callback
 * merges the priced supplier list into the same detail, and only then are the banner and the three
 * tab fragments built. A fade enter transition starts the toolbar star animation and the favourite
 * lookup, and the favourite button adds or removes the hotel through NewApi and broadcasts the
 * change. EventBus events from the calendar and login screens update the dates or the user and
 * repeat the matching requests.
 */
package com.obsavo.app.hotel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Transition;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.NewMyFragmentAdapter;
import com.obsavo.app.animation.AppBarStateChangeListener;
import com.obsavo.app.animation.ScaleXPageTransformer;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.api.apiPy;
import com.obsavo.app.baseActivity;
import com.obsavo.app.calendar.NewCalendarActivity;
import com.obsavo.app.fragment.NewInfoFragment;
import com.obsavo.app.fragment.NewPriceFragment;
import com.obsavo.app.fragment.WebFragment;
import com.obsavo.app.interfaces.VPSet;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.HotelDetail;
import com.obsavo.app.type.HotelDetailShop;
import com.obsavo.app.type.NewComment;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.type.respon;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.util.FloImageLoader;
import com.obsavo.app.widget.ShareDialog;
import com.obsavo.app.widget.SharePlatform;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state lives in fields shared by the handlers and callbacks. bean holds the current search
 * (id, belong, dates) and is changed by date events. detail holds the last loaded HotelDetail. The
 * fragment fields stay null until the price reply has built the tabs.
 */
public class HotelDetailActivity extends baseActivity {


    private TextView tv_title, tv_total_night,
            tv_check_in_date, tv_check_out_date, tv_hotel_title, tv_comment, tv_comment_num;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager vp_content;
    private ImageButton img_fav, img_back, img_share;
    private ProgressBar pro;
    private LinearLayout ll_star_container, ll_check_in_date, ll_hotel_star_container;
    private NewMyFragmentAdapter mAdapter;
    /**
     * titleList and mList are handed to NewMyFragmentAdapter once in ensureUI and are only ever
     * cleared and refilled, so index i in both names the same tab.
     */
    private ArrayList titleList = new ArrayList();//tab 名称列表
    private ArrayList<Fragment> mList = new ArrayList<>(); // fragment 列表
    private CoordinatorLayout main_content;
    private NestedScrollView nestedScrollView;
    /**
     * Suppliers found in both the first-stage shop list and the priced list, in the first list's
     * order and then sorted by average; stored as detail.info_shop.
     */
    private ArrayList<NewComment> infoHouse = new ArrayList<>();
    private Banner banner;
    private UserBean userBean;
    private RelativeLayout rl_content;
    private String share_url;
    private CommentIntentBean bean;
    private HotelDetail detail;
    private HotelDetailShop detailShop;
    private WebFragment webFragment;
    private NewPriceFragment priceFragment;
    private NewInfoFragment infoFragment;
    /**
     * Copy of the first-stage detail.shop, refilled on each successful getHotelInfo. Both the info
     * and price fragments get this list, while detail.shop is later replaced by the priced list.
     */
    public ArrayList<NewComment> Allsupplier = new ArrayList<>();
    private String shared_img_url;
    private SharePlatform sharePlatform;
    private ShareDialog shareDialog;
    private AppBarLayout appbar;
    /**
     * Set by setStarCount. The toolbar star animation counts this field down to zero as it runs,
     * so the header row in ensureUI draws from it before the animation starts.
     */
    private int star;//星级
    /**
     * Favourite state from isCollect; null until that request succeeds, and the favourite tap has
     * no effect while it is null.
     */
    private NewComment collectBean;
    private String strStar;//星级String
    /**
     * Cleared and refilled in place by initView, and sent whole to HotelDetailImageActivity on a
     * banner click.
     */
    private ArrayList<String> bannerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_detail);
        // Paired with the unregister in onDestroy. findView runs before bindListner and ensureUI
        // because both use the view fields.
        EventBus.getDefault().register(this);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        banner = findViewById(R.id.banner);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        vp_content = findViewById(R.id.vp_content);
        appbar = findViewById(R.id.appbar);
        ll_star_container = findViewById(R.id.ll_star_container);
        tv_title = findViewById(R.id.tv_title);
        img_fav = findViewById(R.id.img_fav);
        img_back = findViewById(R.id.img_back);
        pro = findViewById(R.id.pro);
        img_share = findViewById(R.id.img_share);
        main_content = findViewById(R.id.main_content);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        tv_total_night = findViewById(R.id.tv_total_night);
        ll_check_in_date = findViewById(R.id.ll_check_in_date);
        tv_check_in_date = findViewById(R.id.tv_check_in_date);
        tv_check_out_date = findViewById(R.id.tv_check_out_date);
        ll_hotel_star_container = findViewById(R.id.ll_hotel_star_container);
        tv_hotel_title = findViewById(R.id.tv_hotel_title);
        tv_comment = findViewById(R.id.tv_comment);
        tv_comment_num = findViewById(R.id.tv_comment_num);
    }

    @Override
    public void bindListner() {
        // Any banner page opens the image screen with the whole picture list; the clicked position
        // is not passed on.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(mContext, HotelDetailImageActivity.class);
                intent.putExtra("picList", bannerList);
                mContext.startActivity(intent);
            }
        });

        // Only EXPANDED and COLLAPSED act. Expanded hides the toolbar title and star row and turns
        // off nested scrolling in the price tab; collapsed does the reverse, and any other state
        // changes nothing. The null check covers the time before the tabs exist and after a date
        // change has dropped them.
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    tv_title.setVisibility(View.INVISIBLE);
                    ll_star_container.setVisibility(View.INVISIBLE);
                    if (priceFragment != null) {
                        priceFragment.setNestedScrolling(false);
                    }
                } else if (state == State.COLLAPSED) {
                    tv_title.setVisibility(View.VISIBLE);
                    ll_star_container.setVisibility(View.VISIBLE);
                    if (priceFragment != null) {
                        priceFragment.setNestedScrolling(true);
                    }
                }
            }
        });


        ll_check_in_date.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The price tab's view state is reset before leaving. The calendar is
                        // started without asking for a result, so new dates reach this screen only
                        // through the DetailCalendarActivity event in handleMessageEvent.
                        if (priceFragment != null) {
                            priceFragment.setViewState(false);
                        }
                        Intent intent = new Intent(mContext, NewCalendarActivity.class);
                        intent.putExtra("mutil", true);
                        intent.putExtra("checkIn", bean.checkIn);
                        intent.putExtra("checkOut", bean.checkOut);
                        intent.putExtra("isDetailEnter", true);
                        mContext.startActivity(intent);
                    }
                }
        );

        img_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        img_share.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // shareDialog is the one built in ensureUI, so each click replaces its
                        // listeners and creates a new SharePlatform. Each platform gets the hotel
                        // name, the share title string, the first banner picture and the share
                        // URL; the last two stay null until getHotelInfo succeeds.
                        String title = mContext.getString(R.string.share_title);
                        sharePlatform =new SharePlatform(mContext);
                        shareDialog.setOnCancleListener(
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        shareDialog.dismiss();
                                    }
                                }
                        );

                        shareDialog.setOnWeChatShare(
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sharePlatform.share(Wechat.NAME, bean.keyWord, title, shared_img_url, share_url);
                                        shareDialog.dismiss();
                                    }
                                }
                        );

                        shareDialog.setOnWeChatFriendShare(
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sharePlatform.share(WechatMoments.NAME, bean.keyWord, title, shared_img_url, share_url);
                                        shareDialog.dismiss();
                                    }
                                }
                        );

                        shareDialog.setOnQQShare(
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sharePlatform.share(QQ.NAME, bean.keyWord, title, shared_img_url, share_url);
                                        shareDialog.dismiss();
                                    }
                                }
                        );

                        shareDialog.show();
                    }
                }
        );

        img_fav.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling first blocks repeated taps while a request runs. A 200 reply
                        // re-enables the button when the icon animation ends, and onError
                        // re-enables it at once. On the login path it is re-enabled by
                        // collectCallBack after the LoginActivity event reloads the favourite
                        // state.
                        img_fav.setEnabled(false);
                        // userBean is read in ensureUI and again on the LoginActivity event, so a
                        // login is seen here only after that event.
                        if(userBean == null){
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                            return;
                        }else {
                            // is_collect 1 means favourited, so the tap removes it; any other
                            // value adds it.
                            if(collectBean != null){
                                if(collectBean.is_collect == 1){
                                    NewApi api = new NewApi(mContext);
                                    // The reply is parsed into respon only to read its code.
                                    api.collectDel(userBean.token, bean.id, new RxStringCallback() {
                                        @Override
                                        public void onNext(Object tag, String response) {
                                            respon respon = new Gson().fromJson(response, new TypeToken<respon>() {}.getType());
                                            Intent intent = new Intent();
                                            intent.putExtra("collectId", bean.id);
                                            intent.putExtra("isCollected", false);
                                            intent.setAction("com.lh_tavel.obsavo.collect_change");
                                            // The change broadcast, the icon swap and the saved
                                            // state all wait for code 200.
                                            if (respon.code.equals("200")) {
                                                sendBroadcast(intent);
                                                // The icon shrinks from full to half size over 300
                                                // ms. fillAfter is not set, so the view returns to
                                                // full size at the end, and onAnimationEnd swaps in
                                                // the new drawable and updates collectBean's flag.
                                                ScaleAnimation animation = new ScaleAnimation(1f, 0.5f,1f,0.5f);
                                                animation.setDuration(300);
                                                animation.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        img_fav.setImageDrawable(mContext.getDrawable(R.drawable.collect_no));
                                                        collectBean.is_collect = 0;
                                                        img_fav.setEnabled(true);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });
                                                img_fav.startAnimation(animation);
                                            }
                                        }

                                        @Override
                                        public void onError(Object tag, Throwable e) {
                                            img_fav.setEnabled(true);
                                        }

                                        @Override
                                        public void onCancel(Object tag, Throwable e) {

                                        }
                                    });
                                }else {
                                    // The price stored with the favourite is the min price from
                                    // the opening intent, or the first supplier's price when the
                                    // intent had none (none when no supplier is loaded).
                                    String pricePrint = bean.min_price;
                                    if (pricePrint == null && detail != null && detail.shop != null && !detail.shop.isEmpty()) {
                                        pricePrint = detail.shop.get(0).third_price;
                                    }
                                    NewApi api = new NewApi(mContext);
                                    // Stores the hotel with its belong, id and the stay dates
                                    // current at tap time, so the favourite keeps the dates shown
                                    // in the header.
                                    api.addCollect("1", userBean.token, bean.belong, bean.id, bean.checkIn, bean.checkOut, pricePrint, new RxStringCallback() {
                                        @Override
                                        public void onNext(Object tag, String response) {
                                            respon respon = new Gson().fromJson(response, new TypeToken<respon>() {}.getType());

                                            Intent intent = new Intent();
                                            intent.putExtra("collectId", bean.id);
                                            intent.putExtra("isCollected", true);
                                            intent.setAction("com.lh_tavel.obsavo.collect_change");

                                            // Same flow as removal: on 200 the broadcast says
                                            // isCollected true, and the filled icon appears after
                                            // the 300 ms shrink.
                                            if (respon.code.equals("200")) {
                                                sendBroadcast(intent);
                                                ScaleAnimation animation = new ScaleAnimation(1f, 0.5f,1f,0.5f);
                                                animation.setDuration(300);
                                                animation.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        img_fav.setImageDrawable(mContext.getDrawable(R.drawable.collect));
                                                        collectBean.is_collect = 1;
                                                        img_fav.setEnabled(true);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });
                                                img_fav.startAnimation(animation);
                                            }
                                        }

                                        @Override
                                        public void onError(Object tag, Throwable e) {
                                            img_fav.setEnabled(true);
                                        }

                                        @Override
                                        public void onCancel(Object tag, Throwable e) {

                                        }
                                    });
                                }
                            }

                        }

                    }
                }
        );

    }

    @Override
    public void ensureUI() {
        // The favourite button's login check uses this saved user, while the requests below use
        // mApp.isLogged and getToken.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        // Created once here and reused by every share tap.
        shareDialog = new ShareDialog(mContext);
        // The opening intent has to carry the CommentIntentBean under detail; its id, belong and
        // dates feed every request on this screen.
        bean = (CommentIntentBean) getIntent().getSerializableExtra("detail");
        strStar = getIntent().getStringExtra("star");
        // setStarCount runs before both star drawings, since they read the star field.
        setStarCount(strStar);
        // An exception anywhere in this header block, such as an unparsable score or date, is
        // printed and skips only the rest of the header; the adapter and the request below still
        // run.
        try {
            tv_hotel_title.setText(bean.keyWord);
            setStar(star, ll_hotel_star_container);
            // The night count comes from DateTimeUtil given checkOut then checkIn, with a night
            // suffix appended.
            tv_total_night.setText(DateTimeUtil.getTwoDayIntervalBy(bean.checkOut, bean.checkIn) + "晚");
            // A score that parses to 0 counts as unrated and gets shape_comment_5 with a fixed
            // label. Otherwise one of four label values picks shape_comment_1 to 4, a label
            // outside those four keeps the current background, and the text is the label followed
            // by the score.
            if(Float.parseFloat(bean.fake_comment_score) != 0){
                if (bean.fake_comment.equals("极好")) {
                    setViewBG(tv_comment, R.drawable.shape_comment_1);
                } else if (bean.fake_comment.equals("好")) {
                    setViewBG(tv_comment, R.drawable.shape_comment_2);
                } else if (bean.fake_comment.equals("一般")) {
                    setViewBG(tv_comment, R.drawable.shape_comment_3);
                } else if (bean.fake_comment.equals("差")) {
                    setViewBG(tv_comment, R.drawable.shape_comment_4);
                }
                tv_comment.setText(bean.fake_comment + bean.fake_comment_score);
                tv_comment.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                setViewBG(tv_comment, R.drawable.shape_comment_5);
                tv_comment.setText("暂无评分");
                tv_comment.setTextColor(Color.parseColor("#FFFFFF"));
            }
            tv_comment_num.setText(" (" + bean.fake_comment_num + "评论)");
            tv_check_in_date.setText(DateTimeUtil.strTostr2(bean.checkIn) + " - " + DateTimeUtil.strTostr2(bean.checkOut) + ",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter starts over empty lists; initTablayout fills them later and calls
        // notifyDataSetChanged.
        mAdapter = new NewMyFragmentAdapter(getSupportFragmentManager(), titleList, mList);
        vp_content.setPageTransformer(false, new ScaleXPageTransformer());
        // A limit of 3 with three pages keeps every tab fragment alive while swiping.
        vp_content.setOffscreenPageLimit(3);
        vp_content.setAdapter(mAdapter);
        // With autoRefresh true the tabs are rebuilt from the adapter's titles whenever the
        // adapter changes.
        tabLayout.setupWithViewPager(vp_content, true);
        // Logged-out users fetch with an empty token. The hotelInfo callback chains the price
        // request, and only the price reply builds the page.
        if (mApp.isLogged()) {
            NewApi api = new NewApi(mContext);
            api.getHotelInfo(mApp.getToken(), bean.belong, bean.id, bean.checkIn, bean.checkOut, hotelInfo);
        } else {
            NewApi api = new NewApi(mContext);
            api.getHotelInfo("", bean.belong, bean.id, bean.checkIn, bean.checkOut, hotelInfo);
        }

        // Fade in on entry and a 300 ms fade out on return.
        getWindow().setEnterTransition(initContentEnterTransition());
        getWindow().setReturnTransition(initContentExitTransition());
    }

    private Transition initContentExitTransition() {
        Transition transition = new Fade();
        transition.setDuration(300);
        return transition;
    }

    /**
     * The enter fade drives the header: the toolbar title is set when it starts, and the star
     * animation and favourite lookup begin when it ends.
     */
    private Transition initContentEnterTransition() {
        Transition fade = new Fade();
        fade.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                tv_title.setText(bean.keyWord);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Removing the listener keeps this from running again if the transition is reused,
                // which would start a second star chain and a second isCollect request.
                fade.removeListener(this);
                // Starts the chained star animation from the current count; see setStar(int).
                setStar(star);
                if (mApp.isLogged()) {
                    NewApi api = new NewApi(mContext);
                    api.isCollect(mApp.getToken(), bean.id, bean.belong, collectCallBack);
                }else {
                    // Logged out, the button is only scaled to full size with no drawable set; the
                    // second setDuration wins, so it takes 1000 ms.
                    img_fav.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).setDuration(1000).start();
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });

        return fade;
    }

    /**
     * bannerList is cleared and refilled instead of replaced, so the list handed to the banner and
     * to the image screen stays the same object. Without pics the banner is empty and the tabs are
     * still built.
     */
    private void initView(HotelDetail detail) {
        try {
            bannerList.clear();
            if (detail.pics != null) bannerList.addAll(detail.pics);
            initBanner(bannerList);
            initTablayout(detail);
        } catch (Exception e) {

        }
    }

    /**
     * First request of the chain. On code 200 it stores the detail, copies its supplier list into
     * Allsupplier, keeps the share URL and first picture, shows the share button and asks for
     * prices. Other codes, errors and cancels do nothing, so the progress bar stays.
     */
    private RxResultCallback hotelInfo = new RxResultCallback<HotelDetail>() {
        @Override
        public void onCancel(Object tag, Throwable e) {

        }

        @Override
        public void onError(Object tag, Throwable e) {

        }

        // The parameter bean shadows the CommentIntentBean field, which is why the field is
        // reached as HotelDetailActivity.this.bean below.
        @Override
        public void onNext(Object tag, int errowCode, String msg, HotelDetail bean) {

            if (errowCode == 200) {
                detail = bean;
                Allsupplier.clear();
                Allsupplier.addAll(detail.shop);
                share_url = bean.share_url;
                if(detail.pics!=null){
                    if(detail.pics.size()>0){
                        shared_img_url = detail.pics.get(0);
                    }
                }

                // The second setDuration overrides the first, so the share button grows to full
                // size over 1000 ms.
                img_share.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).setDuration(1000).start();

                // The type flag sent to getDetailListPrice is 0 when belong is exactly cn and 1
                // for any other value; the two calls are otherwise the same.
                if (HotelDetailActivity.this.bean.belong.equals("cn")) {
                    apiPy api = new apiPy(mContext);
                    api.getDetailListPrice(HotelDetailActivity.this.bean.checkIn,
                            HotelDetailActivity.this.bean.checkOut,
                            "0",
                            HotelDetailActivity.this.bean.id,
                            listPrice);
                } else {
                    apiPy api = new apiPy(mContext);
                    api.getDetailListPrice(HotelDetailActivity.this.bean.checkIn,
                            HotelDetailActivity.this.bean.checkOut,
                            "1",
                            HotelDetailActivity.this.bean.id,
                            listPrice);
                }
            }
        }
    };

    /**
     * Second request. With a priced houseList it merges first-stage data into the priced rows and
     * sorts the shared rows before replacing detail.shop; without one, detail.shop becomes null.
     * In both code 200 cases initView then builds the banner and tabs.
     */
    private RxResultCallback listPrice = new RxResultCallback<HotelDetailShop>() {

        @Override
        public void onNext(Object tag, int errowCode, String msg, HotelDetailShop bean) {
            if (errowCode == 200) {
                detailShop = bean;
                if (detailShop != null && detailShop.houseList != null) {
                    // initShopList reads the old detail.shop, so it runs before detail.shop is
                    // replaced two lines below.
                    initShopList();
                    initInfoHouse();
                    // rate comes from the reply's discount; initTablayout passes 0 to the price
                    // tab when it is null.
                    detail.rate = detailShop.discount;
                    detail.shop = detailShop.houseList;
                    detail.info_shop = infoHouse;
                } else {
                    detail.shop = null;
                }
                initView(detail);
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {

        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Adds one star to the toolbar row, animates it, and on animation end decrements the star
     * field and calls itself again, so the stars appear one after another. For star 3: add, star
     * 2, add, star 1, add, star 0 stops, leaving three stars and the field at 0. Later calls read
     * the field, so s matters only for the first check.
     */
    private void setStar(int s) {
        if (s == 0) {
            return;
        }
        View layout = View.inflate(mContext, R.layout.item_stars, null);
        ll_star_container.addView(layout, ll_star_container.getChildCount());
        Animation stAni = AnimationUtils.loadAnimation(this, R.anim.star_ani);
        ll_star_container.getChildAt(ll_star_container.getChildCount() - 1).startAnimation(stAni);
        stAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Decrements and then assigns the same value, so star simply drops by one.
                star = --star;
                setStar(star);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Rebuilds the three tabs in place. The title added at each index names the fragment added at
     * the same index: details, comments, price.
     */
    private void initTablayout(HotelDetail detail) {
        titleList.clear();
        mList.clear();
        titleList.add(mContext.getString(R.string.tab_detail));
        titleList.add(mContext.getString(R.string.tab_comment));
        titleList.add(mContext.getString(R.string.tab_price));
        // The VPSet callback lets the info tab move the pager to another tab by index.
        infoFragment = new NewInfoFragment(detail, Allsupplier, new VPSet() {
            @Override
            public void setVPIndex(int i) {
                vp_content.setCurrentItem(i);
            }
        },bean.checkIn,bean.checkOut);
        // The comments tab loads the hotel's third_comment_url in a WebFragment.
        webFragment = new WebFragment(detail.third_comment_url);
        priceFragment = new NewPriceFragment(detail.shop,
                Allsupplier,
                detail.rate == null ? 0 : detail.rate,
                bean.checkIn,
                bean.checkOut,
                detail.title);
        mList.add(infoFragment);
        mList.add(webFragment);
        mList.add(priceFragment);
        // notifyDataSetChanged refreshes the pager and, through autoRefresh, the tab titles.
        mAdapter.notifyDataSetChanged();
        // Removing the progress bar here pairs with the date handler, which adds it back only when
        // it has no parent.
        main_content.removeView(pro);
        vp_content.setVisibility(View.VISIBLE);
    }

    /**
     * Pictures are drawn by FloImageLoader, and with autoplay off pages change only by swiping.
     * The toolbar title colour is also set to white here.
     */
    private void initBanner(ArrayList s) {
        banner.setBannerStyle(2);
        banner.setImageLoader(new FloImageLoader());
        banner.setImages(s);
        banner.setOffscreenPageLimit(3);
        banner.setBannerAnimation(Transformer.BackgroundToForeground);
        banner.isAutoPlay(false);
        banner.setIndicatorGravity(7);
        banner.start();
        tv_title.setTextColor(Color.WHITE);
    }

    public void setViewBG(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so it can touch views directly; tags other
     * than the two below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        switch (event.TAG) {
            case "DetailCalendarActivity":
                // New dates overwrite the intent bean, so later requests, favourite adds and the
                // calendar launch all use them.
                bean.checkIn = event.checkin;
                bean.checkOut = event.checkout;
                try {
                    tv_check_in_date.setText(DateTimeUtil.strTostr2(bean.checkIn) + " - " + DateTimeUtil.strTostr2(bean.checkOut) + ",");
                    tv_total_night.setText(DateTimeUtil.getTwoDayIntervalBy(bean.checkOut, bean.checkIn) + "晚");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dropping the fragment references makes the app-bar and date listeners skip the
                // old price tab until the new reply rebuilds all three.
                infoFragment = null;
                webFragment = null;
                priceFragment = null;
                // initTablayout removed the progress bar, so it is added back only when detached,
                // since adding a view that already has a parent throws.
                if (pro.getParent() == null) {
                    main_content.addView(pro);
                }
                // Repeats the two-step load from ensureUI; the star rows and favourite state are
                // not refetched.
                if (mApp.isLogged()) {
                    NewApi api = new NewApi(mContext);
                    api.getHotelInfo(mApp.getToken(), bean.belong, bean.id, bean.checkIn, bean.checkOut, hotelInfo);
                } else {
                    NewApi api = new NewApi(mContext);
                    api.getHotelInfo("", bean.belong, bean.id, bean.checkIn, bean.checkOut, hotelInfo);
                }
                break;
            case "LoginActivity":
                userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
                NewApi api = new NewApi(mContext);
                // Re-reads the stored user and fetches its favourite state; collectCallBack then
                // re-enables the button left disabled by the login tap.
                api.isCollect(userBean.token, bean.id, bean.belong, collectCallBack);
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters after super.onDestroy, pairing the register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Draws a fixed row at once: clears container and adds s star views with no animation, so s of
     * 0 or less leaves it empty.
     */
    private void setStar(int s, LinearLayout container) {
        ImageView imageView;
        int iv_id = R.drawable.star;
        container.removeAllViews();
        for (int i = 0; i < s; i++) {
            View layout = View.inflate(mContext, R.layout.item_stars, null);
            imageView = layout.findViewById(R.id.img_star);
            imageView.setImageResource(iv_id);
            container.addView(layout);
        }
    }

    /**
     * The four known category labels give 2, 3, 4 and 5 stars, and a null label gives 2. An
     * unknown label leaves star unchanged, which is 0 on first use and draws no stars.
     */
    private void setStarCount(String s){
        if (s != null) {
            switch (s) {
                case "经济":
                    star = 2;
                    break;
                case "舒适":
                    star = 3;
                    break;
                case "高档":
                    star = 4;
                    break;
                case "豪华":
                    star = 5;
                    break;
                default:
                    break;
            }
        } else {
            star = 2;
        }
    }

    /**
     * Builds infoHouse from the two lists matched by third_id. For each first-stage house, every
     * priced row with that third_id takes its url, picture and title, and then the first such row
     * is added. Example: shop [A, B] and priced [B, C] update B and give infoHouse [B]. An
     * exception stops the loops quietly and keeps the rows added so far.
     */
    private void initShopList() {
        infoHouse.clear();
        try {
            for (NewComment house : detail.shop) {
                for (NewComment priceHouse : detailShop.houseList) {
                    if (priceHouse.third_id.equals(house.third_id)) {
                        priceHouse.third_url = house.third_url;
                        priceHouse.picture = house.picture;
                        priceHouse.title = house.title;
                    }
                }
                for (NewComment priceHouse : detailShop.houseList) {
                    if (priceHouse.third_id.equals(house.third_id)) {
                        infoHouse.add(priceHouse);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Bubble sort of infoHouse in ascending order of average parsed as an integer; equal values
     * keep their order. Example: averages 300, 120, 200 become 120, 200, 300 after two passes.
     */
    private void initInfoHouse() {
        if (infoHouse == null) {
            return;
        } else {
            for (int i = 0; i < infoHouse.size() - 1; i++) {
                for (int j = 0; j < infoHouse.size() - i - 1; j++) {
                    if (Integer.parseInt(infoHouse.get(j).average) > Integer.parseInt(infoHouse.get(j + 1).average)) {
                        NewComment tmp = infoHouse.get(j);
                        infoHouse.set(j, infoHouse.get(j + 1));
                        infoHouse.set(j + 1, tmp);
                    }
                }
            }
        }
    }

    /**
     * Page start here and page end in onPause use the same name, so analytics time is counted per
     * visit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("酒店详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("酒店详情页");
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Handles isCollect replies. Code 200 stores collectBean, picks the filled or empty icon from
     * is_collect, and grows the button to full size after a 300 ms delay over 1000 ms with
     * overshoot. Any other code, or an error, disables the button.
     */
    private RxResultCallback<NewComment> collectCallBack = new RxResultCallback<NewComment>() {
        @Override
        public void onNext(Object tag, int errorCode, String msg, NewComment comments) {
            if(errorCode == 200){
                img_fav.setEnabled(true);
                collectBean = comments;
                if(collectBean.is_collect == 0){
                    img_fav.setImageDrawable(mContext.getDrawable(R.drawable.collect_no));
                    img_fav.animate().scaleX(1.0f).scaleY(1.0f).setStartDelay(300).setDuration(1000).setInterpolator(new OvershootInterpolator()).start();
                }else {
                    img_fav.setImageDrawable(mContext.getDrawable(R.drawable.collect));
                    img_fav.animate().scaleX(1.0f).scaleY(1.0f).setStartDelay(300).setDuration(1000).setInterpolator(new OvershootInterpolator()).start();
                }
            }else {
                img_fav.setEnabled(false);

            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            img_fav.setEnabled(false);
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };
}
