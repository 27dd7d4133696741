/*
 * Shows one restaurant's detail page and links out to nearby places, comments, sharing,
 * favourites, maps and web pages. ensureUi reads the item id from the intent, hides the content
 * behind a loading layout and requests the item info and the share settings. The info callback
 * parses a ViewType, fills the page, builds the nearby sections through setNear and setViews, and
 * chains a comment_num request. callback and callback2 share viewType and commentNum, and each
 * runs the same check, so the content appears and the handler message is sent once both are set. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, reloads the page or
 * refreshes the stored phone number.
 */
package com.obsavo.app.foods;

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
 * Nearly every request this screen makes about its item (collect, del_collect, share, comment_num,
 * submit_photo) and every screen it starts for the item passes the code 4 next to the id.
 */
public class FoodsViewActivity extends FLActivity {

    BannerLayout banner;
    ImageButton btnMore;
    Button btnSub;
    ImageButton btnFav;
    Button btnMore2;
    /**
     * Item id, read from the intent's "id" extra in ensureUi and replaced by the
     * "obsavo.view.info.update2" broadcast; every detail request and item screen started from here
     * uses the current value.
     */
    String id;
    /**
     * Created in ensureUi after the requests are sent; callback and callback2 post message 1 to it
     * once both results are in, and handleMessage clamps the description to 8 lines.
     */
    Handler handler = null;
    /**
     * Line count of textDesc, measured in the handler; btnMore's collapse branch clamps to 8 lines
     * only when this is above 8.
     */
    int lines;
    /**
     * Stored phone preference, read in ensureUi and again on a sign-in or sign-up broadcast; it
     * goes into the second query parameter of the share URL.
     */
    String tel;
    LinearLayout llayoutBottom, llayoutNear, llayoutShare, includeTip;
    /**
     * Raw distance extra, parsed as kilometres in ensureUi and shown in metres up to 1 km.
     */
    String distance;
    LinearLayout llayoutPic, llayoutError, llayoutComment, llayoutReply;
    LinearLayout llayoutFoods, llayoutHotel, llayoutView, llayoutCountry,
            llayoutShop, llayoutEvent, llayoutAddress, llayoutPhone, llayoutWeb;

    ImageView imageIcon, imagePhoto, imageStar1, imageStar2, imageStar3,
            imageStar4, imageStar5;
    ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    TextView textDistance, textName, textReply, textMoney, textAddress,
            textPhone, textDesc, textNum;
    TextView textVery, textVeryNum, textGood, textGoodNum, textJust,
            textJustNum, textBad, textBadNum;
    TextView textCurrency;
    LinearLayout llayoutCommentList;
    ScrollView mScrollView;
    TextView textFoods, textTuan, textPiao, textView, textTip3;

    /**
     * shareType comes from share(4) and gives the share URL and parameter names; shareType2 comes
     * from share2(1) and is asked for only when the item has no pictures and no image, to give a
     * fallback share image.
     */
    ShareType shareType, shareType2;
    /**
     * Read from the "near_type" extra with default 0 and passed on unchanged to the list and
     * detail screens started from here.
     */
    int near_type;
    /**
     * Set from the info response: 1 only when the user is logged in and the item is marked
     * collected, otherwise 0.
     */
    int is_collect;
    /**
     * Inflater used by setList, setNear and setViews to build comment rows, nearby sections and
     * pager pages.
     */
    private LayoutInflater mInflater;
    /**
     * Receiver for the four custom actions; kept in a field so onDestroy can unregister the same
     * instance.
     */
    BroadcastReceiver foodBroadcastReceiver;
    ImageView imageCountry;
    private TextView tv_conmment;
    private TextView tv_simdec;
    private String simdec;
    private TextView tv_commment_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // linkUiVar must run before bindListener and ensureUi because both use the views it looks
        // up; the receiver is registered last, after the first load has been started.
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_foods_view);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        mInflater = (LayoutInflater) mActivity.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linkUiVar();
        bindListener();
        ensureUi();
        intbro();
    }

    /**
     * Registers a receiver for four actions: one reloads the current id, one switches to the id in
     * the broadcast, and the two sign-in actions refresh the stored phone.
     */
    private void intbro() {
        foodBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("obsavo.view.info.update")) {
                    // Reloads the same id without showing the loading layout, so the current
                    // content stays visible until callback refills it.
                    new Api(callback, mApp).get_info(id);
                } else if (intent.getAction().equals("obsavo.city.USERSIGNIN") || intent.getAction().equals("obsavo.user.signup")) {
                    // After sign-in or sign-up the stored phone may have changed, and the share
                    // URL built on the next share tap uses this value.
                    tel = mApp.getPreference("local.obsavo.phone");
                } else if (intent.getAction().equals("obsavo.view.info.update2")) {
                    // The page switches to another item: the loading layout goes up first, then id
                    // is replaced and the info for the new id is requested.
                    showLoadingLayout("努力加载中...");
                    id = intent.getStringExtra("id");
                    new Api(callback, mApp).get_info(id);
                }
            }
        };
        // The filter holds all four actions so one receiver handles them, and onReceive tells them
        // apart by action string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("obsavo.view.info.update");
        filter.addAction("obsavo.view.info.update2");
        filter.addAction("obsavo.city.USERSIGNIN");
        filter.addAction("obsavo.user.signup");
        registerReceiver(foodBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in intbro; Android reports a leaked receiver if an activity
        // is destroyed while its receiver is still registered.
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
        textTuan = (TextView) findViewById(R.id.textTuan);
        textPiao = (TextView) findViewById(R.id.textPiao);
        textView = (TextView) findViewById(R.id.textView);
        textTip3 = (TextView) findViewById(R.id.textTip3);
        imageCountry = (ImageView) findViewById(R.id.imageCountry);
        tv_conmment = (TextView) findViewById(R.id.tv_conmment);
        tv_commment_count = ((TextView) findViewById(R.id.tv_commment_count));
        tv_simdec = ((TextView) findViewById(R.id.tv_simdec));
        // Header size is full width by 9/16 of it; for a width of 1080 the height is 1080 * 9 / 16
        // = 607 in integer math. The same parameters go on the single image and on the banner so
        // both slots match.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), getWidth() * 9 / 16);
        imageIcon.setLayoutParams(layoutParams);
        banner.setLayoutParams(layoutParams);
    }

    @Override
    public void bindListener() {
        // Tapping the tip box hides it; nothing shows it again on this screen.
        includeTip.setOnClickListener(new Button.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              includeTip.setVisibility(View.GONE);
                                          }
                                      }
        );

        // 简介展开
        // 更多
        btnMore.setOnClickListener(new Button.OnClickListener() {
                                       // Per-listener toggle state: true means the next tap
                                       // expands the description, false means it collapses it.
                                       Boolean flag = true;

                                       @Override
                                       public void onClick(View v) {
                                           // Expanding drops the ellipsis and lifts the line
                                           // limit; the selected state on btnMore follows the
                                           // expanded state.
                                           if (flag) {
                                               flag = false;
                                               textDesc.setEllipsize(null);
                                               textDesc.setMaxLines(Integer.MAX_VALUE);
                                               btnMore.setSelected(true);
                                           } else {
                                               flag = true;
                                               // Collapsing sets 8 lines and an end ellipsis again
                                               // only when the measured count is above 8; at 8 or
                                               // fewer the handler has already hidden btnMore.
                                               if (lines > 8) {
                                                   textDesc.setLines(8);
                                                   textDesc.setEllipsize(TextUtils.TruncateAt.END);
                                               }
                                               btnMore.setSelected(false);
                                           }
                                       }

                                   }
        );

        llayoutShare.setOnClickListener(new Button.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Sharing needs login. If the share settings from
                                                // share(4) have not arrived yet, the tap only asks
                                                // for them again and returns, so the user has to tap
                                                // a second time.
                                                if (mApp.isLogged()) {
                                                    if (shareType == null) {
                                                        new Api(callback3, mApp).share(4);
                                                        return;
                                                    }
                                                    // The link is the share URL with three query
                                                    // parameters named by the first three entries of
                                                    // param: the code 4, the stored phone, and the item
                                                    // id. With names a, b, c, phone 138 and id 57 it
                                                    // becomes url?a=4&b=138&c=57.
                                                    String url = shareType.url + "?"
                                                            + shareType.param.get(0) + "=4&"
                                                            + shareType.param.get(1) + "=" + tel + "&"
                                                            + shareType.param.get(2) + "=" + viewType.id;
                                                    // Share image order: the first picture, else the
                                                    // item image, else shareType2's image when that has
                                                    // loaded, else the item image again.
                                                    if (viewType.pics != null && viewType.pics.size() > 0) {
                                                        showShare(mContext, null, false,
                                                                viewType.title, url, viewType.title,
                                                                viewType.pics.get(0), 1);
                                                    } else {
                                                        if (viewType.image.length() != 0) {
                                                            showShare(mContext, null, false,
                                                                    viewType.title, url, viewType.title,
                                                                    viewType.image, 1);
                                                        } else {
                                                            showShare(mContext, null, false,
                                                                    viewType.title, url, viewType.title,
                                                                    shareType2 != null ? shareType2.image : viewType.image, 1);
                                                        }
                                                    }
                                                } else {
                                                    // The positive label 立即登录 is what the sure-button
                                                    // listener set in ensureUi checks to open sign-in
                                                    // instead of dialling.
                                                    showDialog("友情提示", "登录后才能分享", "稍后再说", "立即登录");
                                                }

                                            }
                                        }
        );

        llayoutPic.setOnClickListener(new Button.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if (mApp.isLogged()) {
                                                  // Photo upload needs login; the picked result goes
                                                  // to imageDialogCallback, which uploads it with
                                                  // submit_photo.
                                                  BuildImageDialog(mContext, imageDialogCallback, 2);
                                              } else {
                                                  showDialog("友情提示", "登录后才能发图", "稍后再说", "立即登录");
                                              }

                                          }
                                      }
        );

        // 纠错反馈
        llayoutError.setOnClickListener(new Button.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (mApp.isLogged()) {
                                                    // Error report screen for this item, with the same
                                                    // id and code 4 used for the other item requests.
                                                    Intent intent = new Intent(mContext, ErrorActivity.class);
                                                    intent.putExtra("id", id);
                                                    intent.putExtra("type", 4);
                                                    startActivity(intent);
                                                } else {
                                                    showDialog("友情提示", "登录后才能纠错", "稍后再说", "立即登录");
                                                }

                                            }
                                        }
        );

        // 我要点评
        llayoutComment.setOnClickListener(new Button.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  if (mApp.isLogged()) {
                                                      // The comment screen gets the item id and code 4;
                                                      // posting a comment needs login, while reading the
                                                      // comment list below does not.
                                                      Intent intent = new Intent(mContext, CommentActivity.class);
                                                      intent.putExtra("id", id);
                                                      intent.putExtra("type", 4);
                                                      startActivity(intent);
                                                  } else {
                                                      showDialog("友情提示", "登录后才能点评", "稍后再说", "立即登录");
                                                  }

                                              }
                                          }
        );

        // 查看点评
        llayoutReply.setOnClickListener(new Button.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Full comment list for this item; no login check
                                                // here, unlike posting.
                                                Intent intent = new Intent(mContext, CommentListActivity.class);
                                                intent.putExtra("id", id);
                                                intent.putExtra("type", 4);
                                                startActivity(intent);
                                            }
                                        }
        );

        // 拨打电话
        llayoutPhone.setOnClickListener(new Button.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Dialling is offered only when a phone is present,
                                                // not empty and not the placeholder 无. The confirm
                                                // label 立即拨打 differs from the login label, so the
                                                // sure-button listener takes its dial branch.
                                                if (viewType.phone != null
                                                        && viewType.phone.length() > 0
                                                        && !viewType.phone.equals("无")) {
                                                    showDialog("拨打电话", "是否立即拨打电话"
                                                            + viewType.phone + "？", "稍后再说", "立即拨打");
                                                } else {
                                                    showMessage("联系电话为空！");
                                                }
                                            }
                                        }
        );

        // 访问网站

        llayoutWeb.setOnClickListener(new Button.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if (viewType.url != null
                                                      && viewType.url.length() != 0
                                                      && !viewType.url.equals("无")) {
                                                  String url = viewType.url;
                                                  if (!viewType.url.contains("http")) {
                                                      url = "http://" + viewType.url;
                                                  }
                                                  Intent intent = new Intent(mContext, WebviewActivity.class);
                                                  intent.putExtra("url", url);
                                                  mActivity.startActivity(intent);
                                              } else {
                                                  showMessage("当前餐厅还没有网站");
                                              }
                                          }
                                      }
        );

        // 收藏
        btnFav.setOnClickListener(new Button.OnClickListener() {

                                      @Override
                                      public void onClick(View v) {
                                          if (mApp.isLogged()) {
                                              // Optimistic toggle: the star flips at once and the
                                              // request is sent; the matching callback re-enables
                                              // the button and on failure flips it back.
                                              if (btnFav.isSelected()) {
                                                  btnFav.setSelected(false);
                                                  new Api(callbackFav2, mApp).del_collect(id, 4);
                                              } else {
                                                  btnFav.setSelected(true);
                                                  new Api(callbackFav, mApp).collect(id, 4, viewType.lat,
                                                          viewType.lng);
                                              }
                                              // Disabled until callbackFav or callbackFav2
                                              // answers, so a second tap cannot send a conflicting
                                              // request while one is pending.
                                              btnFav.setEnabled(false);
                                          } else {
                                              showDialog("友情提示", "登录后才能收藏", "稍后再说", "立即登录");
                                          }

                                      }
                                  }
        );

        // 觅食
        llayoutFoods.setOnClickListener(new Button.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // The nearby restaurant list gets this item's
                                                // coordinates, mode 2, the flag as a string and
                                                // near_type; the nearby sight, country, event, shop
                                                // and hotel buttons below send the same kind of
                                                // extras.
                                                Intent intent = new Intent(mContext, FoodsListActivity.class);
                                                intent.putExtra("category", "");
                                                intent.putExtra("lat", viewType.lat);
                                                intent.putExtra("lng", viewType.lng);
                                                intent.putExtra("type", 2);
                                                intent.putExtra("flag", "" + viewType.flag);
                                                intent.putExtra("near_type", near_type);
                                                startActivity(intent);
                                            }
                                        }
        );

        textTuan.setOnClickListener(new Button.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Opens a fixed external page in the in-app web view
                                            // with type 1.
                                            Intent intent = new Intent(mContext, WebviewActivity.class);
                                            intent.putExtra("url",
                                                    "http://lite.m.dianping.com/ASAXlqzged");
                                            intent.putExtra("type", 1);
                                            mActivity.startActivity(intent);
                                        }
                                    }
        );

        // 览胜
        llayoutView.setOnClickListener(new Button.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               Intent intent = new Intent(mContext, ViewListActivity.class);
                                               intent.putExtra("category", "");
                                               intent.putExtra("lat", viewType.lat);
                                               intent.putExtra("lng", viewType.lng);
                                               intent.putExtra("type", 2);
                                               intent.putExtra("flag", "" + viewType.flag);
                                               intent.putExtra("near_type", near_type);
                                               startActivity(intent);
                                           }
                                       }
        );


        textPiao.setOnClickListener(new Button.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Opens another fixed external page in the in-app web
                                            // view, this time with type 2.
                                            Intent intent = new Intent(mContext, WebviewActivity.class);
                                            intent.putExtra("url",
                                                    "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&OUID=&jumpUrl=http://piao.ctrip.com/");
                                            intent.putExtra("type", 2);
                                            mActivity.startActivity(intent);
                                        }
                                    }
        );
        // 寻乐
        llayoutCountry.setOnClickListener(new Button.OnClickListener() {

                                              @Override
                                              public void onClick(View v) {
                                                  // Unlike the other list screens, the country list
                                                  // also gets c_type 2.
                                                  Intent intent = new Intent(mContext, CountryListActivity.class);
                                                  intent.putExtra("category", "");
                                                  intent.putExtra("type", 2);
                                                  intent.putExtra("lat", viewType.lat);
                                                  intent.putExtra("lng", viewType.lng);
                                                  intent.putExtra("flag", "" + viewType.flag);
                                                  intent.putExtra("near_type", near_type);
                                                  intent.putExtra("c_type", 2);
                                                  startActivity(intent);
                                              }
                                          }
        );

        // 阅动
        llayoutEvent.setOnClickListener(new Button.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mContext, EventListActivity.class);
                                                intent.putExtra("category", "");
                                                intent.putExtra("lat", viewType.lat);
                                                intent.putExtra("type", 2);
                                                intent.putExtra("lng", viewType.lng);
                                                intent.putExtra("flag", "" + viewType.flag);
                                                intent.putExtra("near_type", near_type);
                                                startActivity(intent);
                                            }
                                        }
        );

        // 购物
        llayoutShop.setOnClickListener(new Button.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               Intent intent = new Intent(mContext, ShopListActivity.class);
                                               intent.putExtra("category", "");
                                               intent.putExtra("type", 2);
                                               intent.putExtra("lat", viewType.lat);
                                               intent.putExtra("lng", viewType.lng);
                                               intent.putExtra("flag", "" + viewType.flag);
                                               intent.putExtra("near_type", near_type);
                                               startActivity(intent);
                                           }
                                       }
        );

        llayoutHotel.setOnClickListener(new Button.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The hotel list is the only one of these list
                                                // screens started without a category extra.
                                                Intent intent = new Intent(mContext, HotelListActivity.class);
                                                intent.putExtra("lat", viewType.lat);
                                                intent.putExtra("type", 2);
                                                intent.putExtra("lng", viewType.lng);
                                                intent.putExtra("flag", "" + viewType.flag);
                                                intent.putExtra("near_type", near_type);
                                                startActivity(intent);
                                            }
                                        }
        );

        // 图片列表
        imagePhoto.setOnClickListener(new Button.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // Photo gallery for this item, keyed by code 4 and
                                              // the id.
                                              Intent intent = new Intent(mContext, PhotoActivity.class);
                                              intent.putExtra("type", 4);
                                              intent.putExtra("id", id);
                                              startActivity(intent);
                                          }
                                      }
        );


        llayoutAddress.setOnClickListener(new Button.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // The map screen reads the coordinates and the
                                                  // marker title from these intent.obsavo.map keys.
                                                  Intent intent = new Intent(mContext, MapNavActivity.class);
                                                  intent.putExtra("intent.obsavo.map.lat", viewType.lat);
                                                  intent.putExtra("intent.obsavo.map.lng", viewType.lng);
                                                  intent.putExtra("intent.obsavo.map.tip", viewType.title);
                                                  startActivity(intent);
                                              }
                                          }
        );
    }

    /**
     * Result of collect: success shows a message and re-enables the star; failure shows the server
     * text and turns the star off again.
     */
    CallBack callbackFav = new CallBack() {
        @Override
        public void onSuccess(String rst) {
            Gson mGson = new Gson();

            try {
                showMessage("收藏成功");
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            }
            btnFav.setEnabled(true);
        }

        @Override
        public void onFailure(String rst) {
            super.onFailure(rst);
            showMessage(rst);
            // Undoes the optimistic select made in btnFav's listener.
            btnFav.setSelected(false);
            btnFav.setEnabled(true);

        }
    };

    /**
     * Result of del_collect: the mirror of callbackFav, so failure turns the star back on.
     */
    CallBack callbackFav2 = new CallBack() {
        @Override
        public void onSuccess(String rst) {
            Gson mGson = new Gson();
            try {
                showMessage("取消收藏");
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            }

            btnFav.setEnabled(true);
        }

        @Override
        public void onFailure(String rst) {
            super.onFailure(rst);
            showMessage(rst);
            // Undoes the optimistic deselect made in btnFav's listener.
            btnFav.setSelected(true);
            btnFav.setEnabled(true);

        }
    };

    /**
     * Stores the share settings used by llayoutShare; on a parse error shareType keeps its old
     * value, and while it is null a share tap asks for them again.
     */
    CallBack callback3 = new CallBack() {
        @Override
        public void onSuccess(String rst) {
            Gson mGson = new Gson();
            try {
                shareType = mGson.fromJson(rst, ShareType.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String rst) {
            super.onFailure(rst);
        }
    };

    /**
     * Stores the fallback share settings; only their image is read, in the share listener's last
     * branch.
     */
    CallBack callback_share2 = new CallBack() {
        @Override
        public void onSuccess(String rst) {
            Gson mGson = new Gson();
            try {
                shareType2 = mGson.fromJson(rst, ShareType.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String rst) {
            super.onFailure(rst);
        }
    };

    /**
     * Null until the first info response parses; the click handlers read its coordinates, flag,
     * phone, url and id, and callback2 reads its comment count.
     */
    ViewType viewType = null;
    /**
     * Handles get_info. It parses the item, chains the comment-count request, asks for a fallback
     * share image when there is no picture, sets the star, rebuilds the nearby sections and fills
     * the header, rating text, banner, comments and stars.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String rst) {
            Gson mGson = new Gson();
            try {
                viewType = mGson.fromJson(rst, ViewType.class);
                // Requested only after the info has parsed, because callback2 divides by
                // viewType.comment_num.
                new Api(callback2, mApp).comment_num(id, 4);
                // The fallback share image is needed only when the item has no picture list and an
                // empty image string, matching the share listener's last branch.
                if ((viewType.pics == null || viewType.pics.size() == 0) && viewType.image.length() == 0) {
                    new Api(callback_share2, mApp).share2(1);
                }
                // The collected state is shown only for a logged-in user. is_collect is set to 1
                // here and reset to 0 otherwise.
                if (mApp.isLogged() && viewType.is_collect == 1) {
                    btnFav.setSelected(true);
                    is_collect = 1;
                } else {
                    btnFav.setSelected(false);
                    is_collect = 0;
                }

                // Cleared before rebuilding, so a reload from a broadcast does not stack a second
                // set of sections.
                llayoutNear.removeAllViews();
                // Sections are added in this fixed order, each only when its list has items:
                // hotels (3), sights (2), events (6), country or nightlife (1), restaurants (4),
                // shopping (5). The number is the section code setNear and setViews switch on.
                if (viewType.hotel_list != null && viewType.hotel_list.size() > 0) {
                    setNear(viewType.hotel_list, 3);
                }

                if (viewType.travel_list != null
                        && viewType.travel_list.size() > 0) {
                    setNear(viewType.travel_list, 2);
                }

                if (viewType.activity_list != null && viewType.activity_list.size() > 0) {
                    setNear(viewType.activity_list, 6);
                }
                if (viewType.country_list != null && viewType.country_list.size() > 0) {
                    setNear(viewType.country_list, 1);
                }

                if (viewType.restaurant_list != null
                        && viewType.restaurant_list.size() > 0) {
                    setNear(viewType.restaurant_list, 4);
                }
                if (viewType.shopping_list != null && viewType.shopping_list.size() > 0) {
                    setNear(viewType.shopping_list, 5);
                }

                if (viewType != null) {
                    if (viewType.flag == 0) {         // 0是村游   1是夜生活
                        textTip3.setText("乡村游");
                        imageCountry.setImageDrawable(getResources().getDrawable(R.drawable
                                .country_tour));
                    } else {
                        textTip3.setText("夜生活");
                        imageCountry.setImageDrawable(getResources().getDrawable(R.drawable
                                .nightlife));
                    }

                    // Plain text fields come straight from the response; the price label always
                    // gets the 人均 prefix and is made visible.
                    textName.setText(viewType.title);
                    tv_commment_count.setText("(" + viewType.comment_num + "条点评)");
                    textMoney.setText("人均: ¥" + viewType.price);
                    textMoney.setVisibility(View.VISIBLE);
                    textAddress.setText(viewType.address);
                    textPhone.setText(viewType.phone);
                    textDesc.setText(viewType.desc);
                    textNum.setText(viewType.comment_num + "点评");
                    String type = "";
                    // Category titles are joined with two spaces after each, so titles A and B
                    // give "A  B  ".
                    for (int i = 0; i < viewType.category_list.size(); i++) {
                        type += viewType.category_list.get(i).title + "  ";
                    }
                    tv_simdec.setText(type);
                    // A null or non-numeric score counts as 0.
                    double score = MsStringUtils.str2double(viewType.score);

                    // Rating text bands: 4.5 and up, 4.0 to below 4.5, 3.5 to below 4.0, above 0
                    // to below 3.5, and exactly 0. For 4.2 the text is "好 4.2". A negative score
                    // matches no band and leaves the text unchanged.
                    if (score >= 4.5) {
                        tv_conmment.setText("极好 " + score);
                    } else if (score >= 4.0 && score < 4.5) {
                        tv_conmment.setText("好 " + score);
                    } else if (score >= 3.5 && score < 4.0) {
                        tv_conmment.setText("一般 " + score);
                    } else if (score > 0 && score < 3.5) {
                        tv_conmment.setText("差 " + score);
                    } else if (score == 0) {
                        tv_conmment.setText("暂无评论");
                    }
                    // With pictures the banner shows them all and the single image is hidden;
                    // without them the single image loads the item image with a 640x320
                    // placeholder and the banner is hidden.
                    if (viewType.pics != null && viewType.pics.size() > 0) {
                        ArrayList<HomeBanner> list = new ArrayList<HomeBanner>();
                        for (int i = 0; i < viewType.pics.size(); i++) {
                            list.add(new HomeBanner(viewType.pics.get(i)));
                        }
                        // The banner is given the activity before it receives the new list.
                        banner.update(mActivity);
                        banner.refresh(list);
                        banner.setVisibility(View.VISIBLE);
                        imageIcon.setVisibility(View.GONE);
                    } else {
                        AsyncImageUtils.setImagePicasso(mContext, imageIcon, viewType.image, R
                                .drawable.default_bg640x320);
                        banner.setVisibility(View.GONE);
                        imageIcon.setVisibility(View.VISIBLE);
                    }

                    // 点评列表
                    if (viewType.comment_lists != null) {
                        setList(viewType.comment_lists);
                    }

                    // Stars are drawn half-star by half-star: exact integers 1 to 5 give that many
                    // full stars, and a score strictly between two integers gives the lower count
                    // of full stars plus one half star. For 2.5 that is two full, one half and two
                    // empty; 0, negatives and values above 5 fall through to five empty stars.
                    if (viewType.score != null) {
                        if (score < 1 && score > 0) {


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


                        } else if (score == 1) {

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
                        } else if (score > 1 && score < 2) {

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
                        } else if (score == 2) {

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
                        } else if (score > 2 && score < 3) {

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
                        } else if (score == 3) {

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
                        } else if (score > 3 && score < 4) {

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
                        } else if (score == 4) {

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
                        } else if (score > 4 && score < 5) {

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
                        } else if (score == 5) {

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
                        // A null score string shows five empty stars.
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

                }

            } catch (Exception e1) {
                // Any exception inside the fill stops the rest of it, but control still reaches
                // the check below.
                e1.printStackTrace();
            }

            // Both callbacks end with this check, so the content appears when the second result is
            // in. On a reload commentNum is still set from the earlier load, so this branch fires
            // here without waiting for the new counts.
            if (commentNum != null && viewType != null) {
                mScrollView.setVisibility(View.VISIBLE);
                llayoutBottom.setVisibility(View.VISIBLE);
                dismissLoadingLayout();
                // Message 1 makes the handler measure textDesc and clamp it to 8 lines; sending it
                // only once the content is shown gives the text view its final size first.
                Message message = handler.obtainMessage(1);
                handler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(String rst) {
            // On failure the loading layout goes away but the content stays hidden, since
            // mScrollView is made visible only by the success check.
            super.onFailure(rst);
            showMessage(rst);
            dismissLoadingLayout();
        }
    };

    CommentNum commentNum = null;
    /**
     * Handles comment_num: it stores the four rating counts, sizes four bars in proportion to the
     * item's total comment count and shows the counts.
     */
    CallBack callback2 = new CallBack() {
        @Override
        public void onSuccess(String rst) {
            Gson mGson = new Gson();

            try {
                commentNum = mGson.fromJson(rst, CommentNum.class);
                if (commentNum != null) {
                    int width = getWidth();
                    double va = 0;
                    double ga = 0;
                    double ja = 0;
                    double ba = 0;
                    // Each share is count divided by viewType.comment_num; a null or zero count
                    // leaves the share at 0. With 3 very-good comments out of 10 the share is 0.3.
                    if (commentNum.very_good_num != null && Double.valueOf(commentNum.very_good_num) > 0) {
                        va = Double.valueOf(commentNum.very_good_num) / Double.valueOf(viewType.comment_num);
                    }
                    if (commentNum.good_num != null && Double.valueOf(commentNum.good_num) > 0) {
                        ga = Double.valueOf(commentNum.good_num) / Double.valueOf(viewType.comment_num);
                    }
                    if (commentNum.general_num != null && Double.valueOf(commentNum.general_num) > 0) {
                        ja = Double.valueOf(commentNum.general_num) / Double.valueOf(viewType.comment_num);
                    }
                    if (commentNum.bad_num != null && Double.valueOf(commentNum.bad_num) > 0) {
                        ba = Double.valueOf(commentNum.bad_num) / Double.valueOf(viewType.comment_num);
                    }

                    // each rating bar gets its share of 180/320 of the screen width
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            (int) (va * width * 180 / 320), LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            (int) (ga * width * 180 / 320), LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                            (int) (ja * width * 180 / 320), LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                            (int) (ba * width * 180 / 320), LinearLayout.LayoutParams.MATCH_PARENT);

                    textVery.setLayoutParams(params1);
                    textGood.setLayoutParams(params2);
                    textJust.setLayoutParams(params3);
                    textBad.setLayoutParams(params4);

                    textVeryNum.setText("" + commentNum.very_good_num);
                    textGoodNum.setText("" + commentNum.good_num);
                    textJustNum.setText("" + commentNum.general_num);
                    textBadNum.setText("" + commentNum.bad_num);

                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Same reveal check as in callback; on the first load callback2 is requested only
            // after viewType is set, so it usually passes here.
            if (commentNum != null && viewType != null) {
                mScrollView.setVisibility(View.VISIBLE);
                llayoutBottom.setVisibility(View.VISIBLE);
                dismissLoadingLayout();
                Message message = handler.obtainMessage(1);
                handler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(String rst) {
            super.onFailure(rst);
            showMessage(rst);
            dismissLoadingLayout();

        }
    };

    /**
     * Gets the picked image from BuildImageDialog and uploads the result string as a photo for
     * this item with code 4.
     */
    CallBack imageDialogCallback = new CallBack() {
        @Override
        public void onSuccess(String rst) {
            Bitmap bitmap = (Bitmap) getExtra();
            new Api(avatarcallback, mApp).submit_photo(4, id, rst);
        }
    };

    /**
     * Result of submit_photo: both branches close the progress indicator, then show a success
     * message or the server text.
     */
    CallBack avatarcallback = new CallBack() {
        @Override
        public void onSuccess(String rst) {
            dismissProgress();
            showMessage("发图成功！");
        }

        @Override
        public void onFailure(String rst) {
            super.onFailure(rst);
            dismissProgress();
            showMessage(rst);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);

        ensureUi();
    }

    @Override
    public void ensureUi() {
        // Runs on create and on every new intent: it logs an analytics event, sets the title,
        // reads the extras, wires the dialog button, hides the content and starts the loads.
        MobclickAgent.onEvent(mContext, "foodsviewactivity");
        setNavbarTitleText("餐厅详情");
        near_type = getIntent().getIntExtra("near_type", 0);
        simdec = getIntent().getStringExtra("simdec");
        // Until the info arrives, the country/nightlife tile follows the saved local.obsavo.FLAG:
        // "0" or a missing value picks country, anything else nightlife. callback then sets it
        // again from the item's own flag.
        if (mApp.getPreference("local.obsavo.FLAG") != null) {
            if (mApp.getPreference("local.obsavo.FLAG").equals("0")) {
                textTip3.setText("乡村游");
                imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.country_tour));
            } else {
                textTip3.setText("夜生活");
                imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.nightlife));
            }
        } else {
            textTip3.setText("乡村游");
            imageCountry.setImageDrawable(getResources().getDrawable(R.drawable.country_tour));
        }
        // One sure button serves every dialog on this screen: the login label opens sign-in, and
        // any other label starts a call to the item's phone.
        getSure().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getSure().getText().toString().equals("立即登录")) {
                    Intent intent = new Intent(mContext, UserSigninActivity2.class);
                    startActivity(intent);
                } else {
                    try {

                        // ACTION_CALL dials at once rather than opening the dialer; any exception
                        // from starting it, such as a missing call permission, is caught and
                        // printed.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + viewType.phone));

                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is hidden after either branch.
                getDialog().setVisibility(View.GONE);
            }
        });

        // The content stays hidden behind the loading layout until callback or callback2 finds
        // both results present.
        mScrollView.setVisibility(View.GONE);
        llayoutBottom.setVisibility(View.GONE);
        showLoadingLayout("努力加载中...");

        id = getIntent().getStringExtra("id");
        distance = getIntent().getStringExtra("distance");
        // The distance is in kilometres: 1 or less is shown in metres, so 0.35 becomes 350 before
        // formatting and gets "m", while 2.4 stays in km. A missing or empty extra shows 0m.
        if (distance != null && !"".equals(distance)) {
            double dou = MsStringUtils.str2double(distance);
            if (dou <= 1) {
                textDistance.setText(Validate.formatStr(MsStringUtils.formatDouble(dou * 1000)) + "m");
            } else {
                textDistance.setText(MsStringUtils.formatDouble(dou) + "km");
            }
        } else {
            textDistance.setText("0m");
        }

        // The info request goes out first; the phone is read before any share tap can need it;
        // share(4) loads the share settings ahead of time.
        new Api(callback, mApp).get_info(id);
        tel = mApp.getPreference("local.obsavo.phone");
        new Api(callback3, mApp).share(4);

        // Replaced on every ensureUi, so the reveal check posts to the handler of the latest load.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Descriptions longer than 8 lines are cut to 8 with an end ellipsis and keep
                // btnMore; shorter ones are shown in full and btnMore is hidden.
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

    /**
     * Rebuilds the comment rows: the container is cleared, then one inflated row per comment is
     * added and filled with nick, score, time, text, sex icon and avatar.
     */
    private void setList(final ArrayList<Comment> list) {
        llayoutCommentList.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            View convertView = mInflater.inflate(
                    R.layout.list_item_comment, null);
            llayoutCommentList.addView(convertView);

            final RoundAngleImageView imageIcon = (RoundAngleImageView) convertView
                    .findViewById(R.id.imageIcon);
            TextView textName = (TextView) convertView
                    .findViewById(R.id.textName);
            TextView textScore = (TextView) convertView
                    .findViewById(R.id.textScore);
            TextView textTime = (TextView) convertView
                    .findViewById(R.id.textTime);
            TextView textComment = (TextView) convertView
                    .findViewById(R.id.textComment);

            // Prefixing "" turns the nick into a string even when it is not one.
            textName.setText("" + list.get(i).nick);
            textScore.setText(list.get(i).score + "分");
            textTime.setText(Validate.timeToString(list.get(i).create_time));
            textComment.setText(list.get(i).content);

            ImageView imageSex = (ImageView) convertView
                    .findViewById(R.id.imageSex);
            // Sex "1" shows the boy icon and any other non-empty value the girl icon; null or
            // empty hides the icon.
            if (list.get(i).sex != null && list.get(i).sex.length() > 0) {
                if (list.get(i).sex.equals("1")) {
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

            if (!TextUtils.isEmpty(list.get(i).avatar)) {
                // Avatars load asynchronously; the corner radius is 30 dp in pixels, so density 3
                // gives 90, and it is set only when a bitmap arrives, so a failed load keeps the
                // layout's default image.
                final float mDensity = getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, list.get(i).avatar, new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        if (bitmap != null) {
                            imageIcon.setxRadius(30 * mDensity);
                            imageIcon.setyRadius(30 * mDensity);
                            imageIcon.setImageBitmap(bitmap);
                        }
                    }
                });
            }


            // Captured per row so each avatar's click handler opens the profile of its own
            // comment's author.
            final Comment comment = list.get(i);
            imageIcon.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 if (mApp.isLogged()) {
                                                     // The author's own avatar opens the user's own tab
                                                     // with type 1; anyone else's opens their home page.
                                                     // Either way login is needed first.
                                                     if (mApp.getPreference("local.obsavo.USERID")
                                                             .equals(comment.user_id)) {
                                                         Intent intent = new Intent(mContext, TabMyActivity.class);
                                                         intent.putExtra("type", 1);
                                                         mActivity.startActivity(intent);
                                                     } else {

                                                         Intent intent = new Intent(mContext,
                                                                 UserHomePageActivity.class);
                                                         intent.putExtra("user_id", comment.user_id);
                                                         mActivity.startActivity(intent);
                                                     }
                                                 } else {
                                                     showDialog("友情提示", "登录后才能查看", "稍后再说", "立即登录");

                                                 }
                                             }
                                         }
            );
        }
    }

    /**
     * Appends one titled, coloured section with a horizontal pager to llayoutNear. The type code
     * picks the title and colour here and the page layout in setViews: 1 country or nightlife, 2
     * sights, 3 hotels, 4 restaurants, 5 shopping, 6 events.
     */
    private void setNear(final ArrayList<ListType> list, final int type) {
        View convertView = mInflater.inflate(
                R.layout.list_item_view_recommend, null);
        llayoutNear.addView(convertView);

        TextView textTitle = (TextView) convertView
                .findViewById(R.id.textTitle);
        final ViewPager viewPager = (ViewPager) convertView
                .findViewById(R.id.viewPager);
        View view = convertView.findViewById(R.id.view);
        final ImageView imageLeft = (ImageView) convertView.findViewById(R.id.imageLeft);
        final ImageView imageRight = (ImageView) convertView.findViewById(R.id.imageRight);

        // Starts on page 0, so the left arrow is hidden and the right arrow shows only when
        // there is a second page.
        imageLeft.setVisibility(View.GONE);
        imageRight.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);

        // Only onPageSelected does work; the arrows follow the pager position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Page 0 hides the left arrow and the last page hides the right one. Page 0 is
                // checked first.
                if (index == 0) {
                    // With three pages, page 0 shows only the right arrow, page 1 both arrows and
                    // page 2 only the left.
                    imageLeft.setVisibility(View.GONE);
                    imageRight.setVisibility(View.VISIBLE);
                } else if (index == list.size() - 1) {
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
                // Section 1's title follows the item's flag, the same rule as the tile in
                // callback.
                if (viewType.flag == 0) {         // 0是村游   1是夜生活
                    textTitle.setText("附近乡村游");
                } else {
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

        setViews(list, type, viewPager);
    }

    /**
     * Builds one page per list entry, each as wide as the screen, and hands them to the pager.
     * Types 2, 3 and 6 use the recommend layouts, and the other codes use the second-list layouts;
     * in both groups the last page uses its own layout, which carries the "more" link.
     */
    private void setViews(final ArrayList<ListType> list, final int type,
                          ViewPager viewPager) {
        List<View> viewList = new ArrayList<View>();
        for (int i = 0; i < list.size(); i++) {
            final ListType listType = list.get(i);

            View convertView2;

            // Sights, hotels and events share this layout, with price block, supplier count and
            // comment icon.
            if (type == 2 || type == 3 || type == 6) {
                if (i != list.size() - 1) {
                    convertView2 = mInflater.inflate(
                            R.layout.list_item_view_recommend1, null);
                } else {
                    convertView2 = mInflater.inflate(
                            R.layout.list_item_view_recommend2, null);
                }

                LinearLayout llayout_food = (LinearLayout) convertView2
                        .findViewById(R.id.llayout_food);

                // Each page is as wide as the screen, so the pager shows one entry at a time.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth(),
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                llayout_food.setLayoutParams(params);

                TextView textName = (TextView) convertView2
                        .findViewById(R.id.textName);

                TextView textCommentNum = (TextView) convertView2
                        .findViewById(R.id.textCommentNum);
                TextView textNum = (TextView) convertView2
                        .findViewById(R.id.textNum);

                ImageView imageIcon = (ImageView) convertView2
                        .findViewById(R.id.imageIcon);

                TextView textDesc = (TextView) convertView2
                        .findViewById(R.id.textDesc);
                TextView textDistance = (TextView) convertView2
                        .findViewById(R.id.textDistance);
                TextView textReply = (TextView) convertView2
                        .findViewById(R.id.textReply);
                final ImageView imageComment = (ImageView) convertView2
                        .findViewById(R.id.imageComment);

                LinearLayout llayoutMoney = (LinearLayout) convertView2
                        .findViewById(R.id.llayoutMoney);

                TextView textType = (TextView) convertView2
                        .findViewById(R.id.textType);
                TextView textMoney = (TextView) convertView2
                        .findViewById(R.id.textMoney);
                Button btnLook = (Button) convertView2
                        .findViewById(R.id.btnLook);
                TextView textNone = (TextView) convertView2
                        .findViewById(R.id.textNone);
                final TextView textCurrency = (TextView) convertView2
                        .findViewById(R.id.textCurrency);

                // Same km-to-metre rule as the page header; a missing distance leaves the layout's
                // text.
                if (listType.distance != null && !"".equals(listType.distance)) {
                    double dou = MsStringUtils.str2double(listType.distance);
                    if (dou <= 1) {
                        textDistance.setText(Validate.formatStr(MsStringUtils.formatDouble(dou * 1000)) + "m");
                    } else {
                        textDistance.setText(MsStringUtils.formatDouble(dou) + "km");
                    }
                }

                // Starts as a single space so an entry without categories still sets a non-empty
                // line; otherwise each title is followed by one space, so A and B give "A B ".
                String type2 = " ";
                if (listType.category_list != null && listType.category_list.size() > 0) {
                    type2 = "";
                    for (int j = 0; j < listType.category_list.size(); j++) {
                        type2 += listType.category_list.get(j).title;
                        type2 += " ";
                    }
                }
                textDesc.setText(type2);

                textName.setText(listType.title);

                // Comment texts start grey; a non-empty comment_color from the entry replaces the
                // grey on both texts.
                textReply.setText(listType.comment_num + "条点评");
                textReply.setTextColor(Color.parseColor("#666666"));
                textCommentNum.setTextColor(Color.parseColor("#666666"));
                if (listType.comment_color != null && listType.comment_color.length() > 0) {
                    textReply.setTextColor(Color.parseColor(listType.comment_color));
                    textCommentNum.setTextColor(Color.parseColor(listType.comment_color));
                }
                if (listType.low_currency != null && listType.low_currency.length() > 0) {
                    textCurrency.setText(listType.low_currency);
                }

                // The entry image is set first and replaced by the first picture of picture_lists
                // when there is one.
                ImageLoaderUtil.setImage(imageIcon, listType.image, R.drawable.default_bg120x120);
                if (listType.picture_lists != null && listType.picture_lists.size() > 0) {
                    ImageLoaderUtil.setImage(imageIcon, listType.picture_lists.get(0).image, R.drawable.default_bg120x120);
                }

                textNum.setText(listType.shop_count + "家供应商");

                if (listType.comment_icon != null && listType.comment_icon.length() > 0) {
                    ImageLoaderUtil.setImage(imageComment, listType.comment_icon, R.drawable.default_bg100x100);
                    imageComment.setVisibility(View.VISIBLE);
                } else {
                    imageComment.setVisibility(View.GONE);
                }


                // A supplier count above 0 shows the lowest shop and price with a look button; a
                // null, zero or non-numeric count shows the none text instead.
                if (listType.shop_count != null && MsStringUtils.str2int(listType.shop_count) > 0) {
                    textType.setText(listType.low_shop);
                    textMoney.setText(listType.low_price);

                    btnLook.setOnClickListener(new Button.OnClickListener() {

                                                   @Override
                                                   public void onClick(View v) {
                                                       // The look button opens the third-party page of the
                                                       // cheapest shop: the third-party type carries
                                                       // low_url and low_shop. Sights add the id with type
                                                       // 13, hotels the id with type 11, and events only
                                                       // type 2.
                                                       ViewType.ThirdType type1 = new ViewType.ThirdType();
                                                       type1.third_url = listType.low_url;
                                                       type1.title = listType.low_shop;
                                                       Intent intent = new Intent(mActivity, WebviewActivity3.class);
                                                       intent.putExtra("thirdType", type1);
                                                       if (type == 2) {
                                                           intent.putExtra("id", listType.id);
                                                           intent.putExtra("type", 13);
                                                       } else if (type == 3) {
                                                           intent.putExtra("id", listType.id);
                                                           intent.putExtra("type", 11);
                                                       }

                                                       if (type == 6) {
                                                           intent.putExtra("type", 2);
                                                       }
                                                       mActivity.startActivity(intent);
                                                   }
                                               }
                    );
                    llayoutMoney.setVisibility(View.VISIBLE);
                    textNone.setVisibility(View.GONE);
                } else {
                    llayoutMoney.setVisibility(View.GONE);
                    textNone.setVisibility(View.VISIBLE);
                }

                // The comment label is the comment word plus comment_avg when a word is present,
                // otherwise comment_avg alone.
                if (listType.comment != null && listType.comment.length() > 0) {
                    textCommentNum.setText(listType.comment + " " + listType.comment_avg);
                } else {
                    textCommentNum.setText("" + listType.comment_avg);
                }

                // 详情
                llayout_food.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        // A hotel opens with a stay from today to the next
                                                        // day: the toDate extra gets today's date and
                                                        // levelDate the following one.
                                                        if (type == 3) {
                                                            String fromdate = Validate.timeToString4(System
                                                                    .currentTimeMillis());
                                                            String todate = Validate.getSpecifiedDayAfter(fromdate);
                                                            Intent intent = new Intent(mContext, HotelViewActivity2.class);
                                                            intent.putExtra("near_type", near_type);
                                                            intent.putExtra("id", listType.id);
                                                            intent.putExtra("toDate", fromdate);
                                                            intent.putExtra("levelDate", todate);
                                                            startActivity(intent);
                                                        } else if (type == 2) {
                                                            Intent intent = new Intent(mContext, ViewActivity.class);
                                                            intent.putExtra("id", listType.id);
                                                            intent.putExtra("distance", listType.distance);
                                                            intent.putExtra("near_type", near_type);
                                                            mActivity.startActivity(intent);
                                                        } else if (type == 6) {
                                                            Intent intent = new Intent(mContext, EventViewActivity.class);
                                                            intent.putExtra("id", listType.id);
                                                            intent.putExtra("distance", listType.distance);
                                                            intent.putExtra("near_type", near_type);
                                                            if (listType.picture_lists != null && listType.picture_lists.size() > 0) {
                                                                intent.putExtra("pic", listType.picture_lists.get(0).image);
                                                            }
                                                            startActivity(intent);

                                                        }
                                                    }
                                                }
                );

                // 更多
                if (i == list.size() - 1) {
                    TextView textMore = (TextView) convertView2.findViewById(R.id.textMore);
                    textMore.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (type == 2) {
                                Intent intent = new Intent(mContext,
                                        ViewListActivity.class);
                                intent.putExtra("category", "");
                                intent.putExtra("type", 2);
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("flag", "" + viewType.flag);
                                startActivity(intent);
                            } else if (type == 3) {
                                Intent intent = new Intent(mContext, HotelListActivity.class);
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("type", 2);
                                intent.putExtra("flag", ""
                                        + viewType.flag);
                                intent.putExtra("near_type", near_type);
                                startActivity(intent);
                            } else if (type == 6) {
                                Intent intent = new Intent(mContext, EventListActivity.class);
                                intent.putExtra("category", "");
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("type", 2);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("flag", ""
                                        + viewType.flag);
                                startActivity(intent);
                            }
                        }
                    });
                }

            } else {
                // Country or nightlife, restaurants and shopping use these layouts, with price,
                // booking badge and rating icon.
                if (i != list.size() - 1) {
                    convertView2 = mInflater.inflate(
                            R.layout.list_item_secondlist, null);
                } else {
                    convertView2 = mInflater.inflate(
                            R.layout.list_litem_recommend_last, null);
                }

                LinearLayout llayout_food = (LinearLayout) convertView2
                        .findViewById(R.id.llayout_food);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth(),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llayout_food.setLayoutParams(params);
                TextView textName = (TextView) convertView2
                        .findViewById(R.id.textName);
                TextView textMoney = (TextView) convertView2
                        .findViewById(R.id.textMoney);
                ImageView imageIcon = (ImageView) convertView2
                        .findViewById(R.id.imageIcon);

                TextView textDesc = (TextView) convertView2
                        .findViewById(R.id.textDesc);
                TextView textDistance = (TextView) convertView2
                        .findViewById(R.id.textDistance);
                TextView textReply = (TextView) convertView2
                        .findViewById(R.id.textReply);

                ImageLoaderUtil.setImage(imageIcon, listType.image, R.drawable.default_bg180x180);

                final ImageView imageDing = (ImageView) convertView2
                        .findViewById(R.id.imageDing);
                // The booking badge shows only for a book_url that is present, non-empty and not
                // 无.
                if (listType.book_url != null && listType.book_url.length() > 0 && !listType.book_url.equals("无")) {
                    imageDing.setVisibility(View.VISIBLE);
                } else {
                    imageDing.setVisibility(View.GONE);
                }

                // A null, non-numeric, zero or negative price hides the text but keeps its space
                // (INVISIBLE, not GONE).
                if (MsStringUtils.str2double(listType.price) <= 0) {
                    textMoney.setVisibility(View.INVISIBLE);
                } else {
                    textMoney.setText("¥ " + listType.price);
                }

                if (listType.distance != null && !"".equals(listType.distance)) {
                    double dou = MsStringUtils.str2double(listType.distance);
                    if (dou <= 1) {
                        textDistance.setText(Validate.formatStr(MsStringUtils.formatDouble(dou * 1000)) + "m");
                    } else {
                        textDistance.setText(MsStringUtils.formatDouble(dou) + "km");
                    }
                }

                String type2 = " ";
                if (listType.category_list != null && listType.category_list.size() > 0) {
                    type2 = "";
                    for (int j = 0; j < listType.category_list.size(); j++) {
                        type2 += listType.category_list.get(j).title;
                        type2 += " ";
                    }
                }
                textDesc.setText(type2);

                textName.setText(listType.title);

                // A count of exactly "0" shows grey, any other count green.
                if (listType.comment_num.equals("0")) {
                    textReply.setTextColor(Color.parseColor("#666666"));
                } else {
                    textReply.setTextColor(Color.parseColor("#10a417"));
                }
                textReply.setText(listType.comment_num + "条点评");

                // 详情
                llayout_food.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        // Type 4 opens another FoodsViewActivity for the
                                                        // nearby restaurant with this screen's near_type and
                                                        // the entry's distance.
                                                        if (type == 1) {
                                                            Intent intent = new Intent(mContext, CountryViewActivity.class);
                                                            intent.putExtra("near_type", near_type);
                                                            intent.putExtra("id", listType.id);
                                                            intent.putExtra("distance", listType.distance);
                                                            startActivity(intent);
                                                        } else if (type == 4) {
                                                            Intent intent = new Intent(mContext, FoodsViewActivity.class);
                                                            intent.putExtra("id", listType.id);
                                                            intent.putExtra("near_type", near_type);
                                                            intent.putExtra("distance", listType.distance);
                                                            startActivity(intent);
                                                        } else if (type == 5) {
                                                            Intent intent = new Intent(mContext, ShopViewActivity.class);
                                                            intent.putExtra("id", listType.id);
                                                            intent.putExtra("distance", listType.distance);
                                                            intent.putExtra("near_type", near_type);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }
                );
                // 更多
                if (i == list.size() - 1) {
                    TextView textMore = (TextView) convertView2
                            .findViewById(R.id.textMore);
                    // Unlike the hotel branch in the other layout group, these list screens get no
                    // near_type; the country list also gets c_type 2.
                    textMore.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (type == 1) {
                                Intent intent = new Intent(mContext,
                                        CountryListActivity.class);
                                intent.putExtra("category", "");
                                intent.putExtra("type", 2);
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("c_type", 2);
                                intent.putExtra("flag", ""
                                        + viewType.flag);
                                startActivity(intent);
                            } else if (type == 4) {
                                Intent intent = new Intent(mContext, FoodsListActivity.class);
                                intent.putExtra("category", "");
                                intent.putExtra("type", 2);
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("flag", ""
                                        + viewType.flag);
                                startActivity(intent);
                            } else if (type == 5) {
                                Intent intent = new Intent(mContext, ShopListActivity.class);
                                intent.putExtra("category", "");
                                intent.putExtra("type", 2);
                                intent.putExtra("lat", viewType.lat);
                                intent.putExtra("lng", viewType.lng);
                                intent.putExtra("flag", ""
                                        + viewType.flag);
                                startActivity(intent);
                            }
                        }
                    });

                }

                // The same bands as the header's rating text, each with its own icon. For 3.7 the
                // icon is the general one with "一般 3.7". A score of 0 hides the icon and shows
                // grey text, and a negative score leaves the layout's defaults.
                double score = MsStringUtils.str2double(listType.score);
                ImageView img_comment = (ImageView) convertView2.findViewById(R.id.img_comment);
                TextView tv_comment_count = (TextView) convertView2.findViewById(R.id.tv_comment_count);

                if (score >= 4.5) {
                    img_comment.setImageResource(R.drawable.wonderful);
                    tv_comment_count.setText("极好 " + score);
                } else if (score >= 4.0 && score < 4.5) {
                    img_comment.setImageResource(R.drawable.good);
                    tv_comment_count.setText("好 " + score);
                } else if (score >= 3.5 && score < 4.0) {
                    img_comment.setImageResource(R.drawable.general);
                    tv_comment_count.setText("一般 " + score);
                } else if (score > 0 && score < 3.5) {
                    img_comment.setImageResource(R.drawable.bad);
                    tv_comment_count.setText("差 " + score);
                } else if (score == 0.0) {
                    img_comment.setVisibility(View.GONE);
                    tv_comment_count.setText("暂无评论");
                    tv_comment_count.setTextColor(Color.parseColor("#666666"));
                }
            }
            viewList.add(convertView2);

        }
        // The pager gets its pages only after all of them are built, so the position starts at
        // page 0, which matches the arrow state set in setNear.
        ViewPagerAdapter vp = new ViewPagerAdapter(viewList);
        viewPager.setAdapter(vp);
    }

}
