/*
 * Loads and shows the detail page of one shopping place, picked by the "id" intent extra. ensureUi
 * hides the content, then starts two requests: one for the details and one for a share
 * configuration. The detail callback fills viewType, then asks for the rating breakdown and, when
 * the place has no pictures and no image, a fallback share image. The page appears, and the
 * description is measured for truncation through the Handler, only once both viewType and
 * commentNum are non-null. The detail result fills the header, the stars and the recent comments,
 * and adds one swipeable nearby section for each non-empty list, built by setNear and setViews. A
 * broadcast receiver reloads the page, possibly for a new id, and re-reads the saved phone number
 * after sign-in or sign-up.
 */
package com.obsavo.app.shop;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.obsavo.app.foods.CommentActivity;
import com.obsavo.app.foods.CommentListActivity;
import com.obsavo.app.foods.ErrorActivity;
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.foods.PhotoActivity;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.map.MapNavActivity;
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

public class ShopViewActivity extends FLActivity {

    /**
     * Set in onCreate and used by setList, setNear and setViews to inflate rows with a null
     * parent. The XML root layout params of those rows are therefore not applied, so setViews sets
     * an explicit width on each row's llayout_food.
     */
    private LayoutInflater mInflater;

    LinearLayout llayoutBottom;
    BannerLayout banner;
    LinearLayout llayoutNear;

    ImageButton btnMore, btnFav;
    Button btnMore2;

    LinearLayout llayoutShare;

    ScrollView mScrollView;

    ImageView imageIcon, imagePhoto;
    TextView textName, textDistance, textReply, textMoney, textAddress,
            textPhone, textDesc, textNum, tv_conmment, tv_commment_count, tv_simdec;

    LinearLayout llayoutAddress, llayoutPhone, llayoutWeb;

    ImageView imageStar1, imageStar2, imageStar3, imageStar4, imageStar5;

    TextView textVery, textVeryNum, textGood, textGoodNum, textJust,
            textJustNum, textBad, textBadNum;

    LinearLayout llayoutCommentList, llayoutReply, llayoutPic, llayoutError,
            llayoutComment;

    /**
     * Parsed detail result. It stays null until the first successful parse and is replaced on
     * every reload. callback2 divides by its comment_num, and most click listeners read its
     * fields, so they rely on a detail load having succeeded.
     */
    ViewType viewType = null;

    ImageView imageView1, imageView2, imageView3, imageView4, imageView5;

    LinearLayout llayoutFoods, llayoutHotel, llayoutView, llayoutCountry,
            llayoutShop, llayoutEvent;

    TextView textFoods, textTuan, textPiao, textView, textCurrency;
    Button btnSub;

    /**
     * id comes from the intent or from an "obsavo.view.info.update2" broadcast and keys every
     * request here. tel is the saved phone preference and goes into share links. distance is the
     * raw intent extra shown in the header.
     */
    String id, tel, distance;
    /**
     * Mirrors viewType.is_collect from the last detail load. Favourite clicks change only btnFav's
     * selected state, not this field.
     */
    int is_collect;

    /**
     * Rating breakdown from comment_num. Together with viewType, it must be non-null before the
     * page is revealed. A reload does not reset it, so it keeps the previous value until the new
     * response arrives.
     */
    CommentNum commentNum = null;

    /**
     * shareType comes from share(5) and supplies the base URL and parameter names for share links.
     * shareType2 comes from share2(1) and is requested only when the place has no pictures and an
     * empty image; it then supplies a fallback share image.
     */
    ShareType shareType, shareType2;

    /**
     * Read from the intent in ensureUi and forwarded unchanged to every nearby list and detail
     * screen opened from this page.
     */
    int near_type;

    LinearLayout includeTip;
    TextView textTip3;

    ImageView imageCountry;

    /**
     * handler is created at the end of ensureUi and receives message 1 from the callbacks when the
     * page is revealed. lines holds textDesc's line count as measured in that handler, and the
     * btnMore listener reads it when collapsing.
     */
    Handler handler;
    int lines;

    /**
     * Parses the share configuration into shareType. If parsing fails or the request fails,
     * shareType keeps its previous value, which is null on the first load. The share click then
     * returns without doing anything.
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
        public void onFailure(String obj) {
            super.onFailure(obj);


        }
    };

    /**
     * Parses the fallback share configuration into shareType2. If it stays null, the share click
     * falls back to viewType.image.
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
        public void onFailure(String obj) {
            super.onFailure(obj);


        }
    };

    /**
     * Receives the rating breakdown requested from callback's onSuccess. Each of the four counts
     * is divided by viewType.comment_num to get its share of all comments. That share sizes one
     * bar, and the count is written next to the bar. Any exception here is only logged, and the
     * reveal check below still runs.
     */
    CallBack callback2 = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();

            try {
                commentNum = gson.fromJson(result, CommentNum.class);
                if (commentNum != null) {

                    int width = getWidth();
                    double width1 = 0, width2 = 0, width3 = 0, width4 = 0;

                    // A null count, or one that is zero or less, skips the division, so its share
                    // stays 0 and its bar gets width 0.
                    if (commentNum.very_good_num != null
                            && Double.valueOf(commentNum.very_good_num) > 0) {
                        width1 = Double.valueOf(commentNum.very_good_num)
                                / Double.valueOf(viewType.comment_num);
                    }

                    if (commentNum.good_num != null
                            && Double.valueOf(commentNum.good_num) > 0) {
                        width2 = Double.valueOf(commentNum.good_num)
                                / Double.valueOf(viewType.comment_num);
                    }

                    if (commentNum.general_num != null
                            && Double.valueOf(commentNum.general_num) > 0) {
                        width3 = Double.valueOf(commentNum.general_num)
                                / Double.valueOf(viewType.comment_num);
                    }

                    if (commentNum.bad_num != null
                            && Double.valueOf(commentNum.bad_num) > 0) {
                        width4 = Double.valueOf(commentNum.bad_num)
                                / Double.valueOf(viewType.comment_num);
                    }

                    // Bar width is base width × share × 180/320, cast to int. Example: base 1080
                    // with 30 very-good out of 60 comments gives share 0.5, so 1080 × 0.5 × 180 /
                    // 320 = 303.75, which becomes 303 px. The height matches the parent.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            (int) (width * width1 * 180 / 320),
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            (int) (width * width2 * 180 / 320),
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            (int) (width * width3 * 180 / 320),
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                            (int) (width * width4 * 180 / 320),
                            LinearLayout.LayoutParams.MATCH_PARENT);

                    textVery.setLayoutParams(params);
                    textGood.setLayoutParams(params1);
                    textJust.setLayoutParams(params2);
                    textBad.setLayoutParams(params3);

                    textVeryNum.setText(commentNum.very_good_num + "");
                    textGoodNum.setText(commentNum.good_num + "");
                    textJustNum.setText(commentNum.general_num + "");
                    textBadNum.setText(commentNum.bad_num + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reveals the page only when both results are present. This callback is requested from
            // callback's onSuccess, so on a first load it normally runs last and does the reveal.
            // If either parse failed, the content stays hidden. Message 1 makes the handler
            // measure textDesc after its text has been set.
            if (commentNum != null && viewType != null) {
                mScrollView.setVisibility(View.VISIBLE);
                llayoutBottom.setVisibility(View.VISIBLE);
                dismissLoadingLayout();

                Message message = handler.obtainMessage(1);
                handler.sendMessage(message);
            } // 数据的呈现
        }

        // Shows the error and removes the loading layout. The scroll view and bottom bar stay
        // hidden because the reveal above did not run.
        @Override
        public void onFailure(String obj) {
            super.onFailure(obj);
            showMessage(obj);
            dismissLoadingLayout();
        }
    };

    /**
     * Starts the detail load chain. It parses viewType, requests the rating breakdown at once,
     * fills every header view, and runs the same reveal check as callback2. On a reload,
     * commentNum still holds the old breakdown, so the reveal can already happen here; the handler
     * may then get message 1 twice. An exception stops the rest of the filling and is only logged.
     */
    CallBack callback = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();

            try {
                viewType = gson.fromJson(result, ViewType.class);

                // 获得评论数
                Api api = new Api(callback2, mApp);
                // viewType is assigned on the line above before this request is sent, because
                // callback2 divides by viewType.comment_num.
                api.comment_num(id, 5);

                // Fetches a fallback share image only when the place has neither pictures nor a
                // non-empty image. The share click uses shareType2's image only in that same case.
                if ((viewType.pics == null || viewType.pics.size() == 0)
                        && viewType.image.length() == 0) {
                    api = new Api(callback_share2, mApp);
                    api.share2(1);
                }

                // The favourite mark shows only for a logged-in user with is_collect equal to 1,
                // and is reset otherwise.
                if (mApp.isLogged() && viewType.is_collect == 1) {
                    btnFav.setSelected(true);
                    is_collect = 1;
                } else {
                    btnFav.setSelected(false);
                    is_collect = 0;
                }

                // Clearing first keeps a reload from stacking duplicate sections. Sections are
                // added in this order: hotel_list (3), travel_list (2), activity_list (6),
                // country_list (1), restaurant_list (4), shopping_list (5). An empty or null list
                // adds nothing. The number is the type that setNear and setViews switch on.
                llayoutNear.removeAllViews();
                if (viewType.hotel_list != null && viewType.hotel_list.size() > 0) {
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

                // flag 0 picks the country_tour label and image; any other value picks nightlife.
                // This replaces the choice ensureUi made from the saved FLAG preference.
                if (viewType != null) {

                    if (viewType.flag == 0) {
                        textTip3.setText("乡村游");
                        imageCountry.setImageDrawable(getResources()
                                .getDrawable(R.drawable.country_tour));

                    } else {
                        textTip3.setText("夜生活");
                        imageCountry.setImageDrawable(getResources()
                                .getDrawable(R.drawable.nightlife));
                    }
                }


                // The header takes title, comment count, average price, address, phone and
                // description straight from viewType. textMoney is made visible whatever the price
                // is.
                textName.setText(viewType.title);
                tv_commment_count.setText("(" + viewType.comment_num + "条点评" + ")");
                textMoney.setText("人均: \u00a5" + viewType.price);
                textMoney.setVisibility(View.VISIBLE);
                textAddress.setText(viewType.address);
                textPhone.setText(viewType.phone);
                textDesc.setText(viewType.desc);
                textNum.setText(viewType.comment_num + "点评");

                // Joins the category titles, each followed by two spaces. For example, titles A
                // and B give "A  B  ", and an empty list gives an empty string.
                String str = "";
                for (int i = 0; i < viewType.category_list.size(); i++) {
                    str = str + viewType.category_list.get(i).title + "  ";
                }

                tv_simdec.setText(str);
                // Score bands are: at least 4.5, then [4.0, 4.5), then [3.5, 4.0), then (0, 3.5),
                // then exactly 0. For example, 4.2 falls in the second band and shows "好 4.2". A
                // negative score matches no branch, and the text stays as it was.
                double score = Double.parseDouble(viewType.score);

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


                // With pictures, each one becomes a HomeBanner in the banner and the single image
                // is hidden. Without pictures, the single image loads through Picasso with a
                // placeholder and the banner is hidden. Either way, exactly one of the two is
                // visible afterwards.
                if (viewType.pics != null && viewType.pics.size() > 0) {
                    ArrayList<HomeBanner> banners = new ArrayList<>();

                    for (int i = 0; i < viewType.pics.size(); i++) {
                        HomeBanner banner = new HomeBanner(viewType.pics.get(i));
                        banners.add(banner);
                    }

                    banner.update(mActivity);
                    banner.refresh(banners);
                    banner.setVisibility(View.VISIBLE);
                    imageIcon.setVisibility(View.GONE);
                } else {
                    AsyncImageUtils.setImagePicasso(mContext, imageIcon, viewType.image, R.drawable.default_bg640x320);
                    banner.setVisibility(View.GONE);
                    imageIcon.setVisibility(View.VISIBLE);
                }

                // setList clears the container first, so this replaces any comments shown by an
                // earlier load.
                if (viewType.comment_lists != null) {
                    setList(viewType.comment_lists);
                }

                // An exact whole score n from 1 to 5 fills n stars with star_o and leaves the rest
                // star_n. A score strictly between n and n+1 (n from 1 to 4) gives n star_o, then
                // one star_05, then star_n. For example, 3.7 gives three star_o, one star_05 and
                // one star_n. A score between 0 and 1 sets all five to star_05. A score of 0,
                // below 0 or above 5 leaves all five as star_n.
                if (viewType.score != null) {
                    if (1 > score && score > 0) {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                    } else if (score == 1) {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    } else if (1 < score && score < 2) {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    } else if (score == 2) {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    } else if (2 < score && score < 3) {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    } else if (score == 3) {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    } else if (3 < score && score < 4) {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    } else if (score == 4) {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    } else if (4 < score && score < 5) {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                    } else if (score == 5) {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    } else {
                        imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                        imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    }
                } else {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same reveal check as in callback2. Whichever of the two callbacks finds both results
            // present shows the content and triggers the description measurement.
            if (commentNum != null && viewType != null) {
                mScrollView.setVisibility(View.VISIBLE);
                llayoutBottom.setVisibility(View.VISIBLE);
                dismissLoadingLayout();

                Message message = handler.obtainMessage(1);
                handler.sendMessage(message);
            } // 数据的呈现

        }

        // Shows the error and drops the loading layout. The content stays hidden because the
        // reveal did not run.
        @Override
        public void onFailure(String obj) {
            super.onFailure(obj);
            showMessage(obj);
            dismissLoadingLayout();
        }

    };

    /**
     * Handles the reply to collect. The click already marked btnFav as selected and disabled it.
     * On success this only confirms and re-enables the button. On failure it clears the selection
     * to undo the change, then re-enables.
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

            btnFav.setEnabled(true);
        }

        @Override
        public void onFailure(String obj) {
            super.onFailure(obj);
            showMessage(obj);
            btnFav.setSelected(false);
            btnFav.setEnabled(true);
        }

    };

    /**
     * Handles the reply to del_collect, mirroring callbackFav. On success it confirms and
     * re-enables. On failure it restores the selected state the click removed.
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

            btnFav.setEnabled(true);
        }

        @Override
        public void onFailure(String obj) {
            super.onFailure(obj);
            showMessage(obj);
            btnFav.setSelected(true);
            btnFav.setEnabled(true);
        }

    };

    /**
     * Receives the result of the image dialog opened by the llayoutPic click. It passes that
     * result to submit_photo with type 5 and the current id, and the upload outcome arrives in
     * avatarcallback.
     */
    CallBack imageDialogCallback = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Bitmap bitmap = (Bitmap) getExtra();

            Api api = new Api(avatarcallback, mApp);
            api.submit_photo(5, id, result);
        }
    };

    /**
     * Ends the upload started by imageDialogCallback. It dismisses the progress indicator on both
     * success and failure before showing a message.
     */
    CallBack avatarcallback = new CallBack() {

        @Override
        public void onSuccess(String result) {
            dismissProgress();
            showMessage("发图成功！");
        }

        @Override
        public void onFailure(String obj) {
            super.onFailure(obj);
            dismissProgress();
            showMessage(obj);
        }
    };

    /**
     * The order matters: the layout must be set before linkUiVar looks up views, bindListener
     * needs those views, ensureUi starts loading, and intbro registers the receiver that onDestroy
     * later unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_shop_view);
        // Colours the navigation bar with nav_two_bg before any content loads.
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        mInflater = (LayoutInflater) mActivity.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linkUiVar();
        bindListener();
        ensureUi();

        intbro();
    }

    /**
     * Created and registered in intbro, which onCreate calls. onDestroy unregisters this same
     * instance, so intbro must have run before the activity is destroyed.
     */
    BroadcastReceiver foodBroadcastReceiver;

    private void intbro() {
        foodBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // "update" reloads the current id without showing the loading layout. Sign-in and
                // sign-up re-read the saved phone, so later share links include it. "update2"
                // shows the loading layout, switches to the id in the broadcast, and reloads.
                // Every reload goes through callback, so the whole page is refilled.
                if (intent.getAction().equals("obsavo.view.info.update")) {
                    Api api = new Api(callback, mApp);
                    api.get_shopping_info(id);
                } else if (intent.getAction().equals("obsavo.city.USERSIGNIN")
                        || intent.getAction().equals("obsavo.user.signup")) {
                    tel = mApp
                            .getPreference("local.obsavo.phone");
                } else if (intent.getAction().equals("obsavo.view.info.update2")) {
                    showLoadingLayout("努力加载中...");
                    id = intent.getStringExtra("id");
                    Api api = new Api(callback, mApp);
                    api.get_shopping_info(id);
                }
            }
        };

        // The filter lists exactly the four actions handled in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("obsavo.city.USERSIGNIN");
        filter.addAction("obsavo.user.signup");
        filter.addAction("obsavo.view.info.update");
        filter.addAction("obsavo.view.info.update2");
        registerReceiver(foodBroadcastReceiver, filter);
    }

    /**
     * Pairs with registerReceiver in intbro, so the receiver does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(foodBroadcastReceiver);
    }

    /**
     * Looks up every view used later. It must run after navSetContentView and before bindListener,
     * which dereferences these fields.
     */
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
        btnSub = (Button) findViewById(R.id.btnSub);

        textTip3 = (TextView) findViewById(R.id.textTip3);

        imageCountry = (ImageView) findViewById(R.id.imageCountry);

        tv_conmment = (TextView) findViewById(R.id.tv_conmment);
        tv_commment_count = (TextView) findViewById(R.id.tv_commment_count);
        tv_simdec = (TextView) findViewById(R.id.tv_simdec);
        // Sizes the header image and the banner to the base width and a 16:9 height, using integer
        // division. For example, width 1080 gives 1080 × 9 / 16 = 607 px. RelativeLayout params
        // are used, so both views sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getWidth(), getWidth() * 9 / 16);
        imageIcon.setLayoutParams(params);
        banner.setLayoutParams(params);
    }

    @Override
    public void bindListener() {
        // Tapping the tip hides it; nothing in this class shows it again.
        includeTip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                includeTip.setVisibility(View.GONE);
            }
        });

        // flag belongs to this listener alone and starts true. The first tap expands the
        // description to unlimited lines. The next tap re-applies the 8-line ellipsis, but only if
        // the handler measured more than 8 lines. When the text fits in 8 lines, the handler hides
        // btnMore.
        btnMore.setOnClickListener(new OnClickListener() {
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
                    if (lines > 8) {
                        textDesc.setLines(8);
                        textDesc.setEllipsize(TextUtils.TruncateAt.END);
                    }

                    btnMore.setSelected(false);
                }
            }
        });

        // Sharing requires login and a loaded share configuration. A logged-out user gets the
        // login dialog, whose confirm text sends them to sign-in through the getSure listener.
        llayoutShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    if (shareType == null) return;
                    // Builds the URL from the three parameter names in shareType.param, set to 5,
                    // the saved phone and the place id. For example, base U, names a, b, c, phone
                    // P and id 9 give "U?a=5&b=P&c=9". A null tel appears as the text null.
                    String url = shareType.url + "?" + shareType.param.get(0) + "="+ "5"+"&"+ shareType.param.get(1)+"="+tel+"&"+ shareType.param.get(2)+"="+viewType.id+"";

                    // Share image priority: first picture, then the single image, then
                    // shareType2's fallback image. The fallback is only fetched when both of the
                    // others are empty.
                    if (viewType.pics != null && viewType.pics.size() > 0) {
                        showShare(mContext, null, false, viewType.title, url,
                                viewType.title, viewType.pics.get(0), 1);
                    } else if (viewType.image.length() != 0) {
                        showShare(mContext, null, false, viewType.title, url,
                                viewType.title, viewType.image, 1);
                    } else {
                        showShare(mContext, null, false, viewType.title, url,
                                viewType.title, shareType2 != null ? shareType2.image : viewType.image, 1);
                    }
                } else {
                    showDialog("友情提示", "登录后才能分享", "稍后再说", "立即登录");
                }
            }
        });

        // Opens the map screen with this place's coordinates and its title as the marker tip.
        llayoutAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MapNavActivity.class);
                intent.putExtra("intent.obsavo.map.lat", viewType.lat);
                intent.putExtra("intent.obsavo.map.lng", viewType.lng);
                intent.putExtra("intent.obsavo.map.tip", viewType.title);
                startActivity(intent);
            }
        });

        // Logged-in users get the image dialog, whose result goes to imageDialogCallback for
        // upload. Others get the login prompt.
        llayoutPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    BuildImageDialog(mContext, imageDialogCallback, 2);
                } else {
                    showDialog("友情提示", "登录后才能发图", "稍后再说", "立即登录");
                }
            }
        });

        // Opens the error-report screen for this id with type 4, unlike the type 5 used by the
        // comment, comment-list and photo screens.
        llayoutError.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    Intent intent = new Intent(mContext, ErrorActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                } else {
                    showDialog("友情提示", "登录后才能纠错", "稍后再说", "立即登录");
                }
            }
        });

        llayoutComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", 5);
                    startActivity(intent);
                } else {
                    showDialog("友情提示", "登录后才能点评", "稍后再说", "立即登录");
                }
            }
        });

        llayoutReply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentListActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });

        // A null or empty phone, or the literal "无", shows a message. Otherwise the confirm
        // dialog's sure button reads "立即拨打", which is not the login text, so the getSure listener
        // places an ACTION_CALL to viewType.phone.
        llayoutPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewType.phone == null || viewType.phone.length() <= 0
                        || viewType.phone.equals("无")) {
                    showMessage("联系电话为空！");
                } else {
                    showDialog(
                            "拨打电话",
                            "是否立即拨打电话" + viewType.phone + "？",
                            "稍后再说",
                            "立即拨打");
                }
            }
        });

        llayoutWeb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null or empty url, or the literal "无", shows a message and stops.
                if (viewType.url == null || viewType.url.length() == 0
                        || viewType.url.equals("无")) {
                    showMessage("当前商家还没有网站");
                    return;
                }

                String url = "";
                if (!viewType.url.contains("http")) {
                    url = "http://" + viewType.url;
                } else {
                    url = viewType.url;
                }

                Intent intent = new Intent(mContext,
                        WebviewActivity.class);
                intent.putExtra("url", url);
                mActivity.startActivity(intent);
            }
        });

        // Updates the button state before the request. Selecting calls collect with this place's
        // coordinates; deselecting calls del_collect. The button stays disabled until callbackFav
        // or callbackFav2 re-enables it, so a second tap cannot send an overlapping request.
        btnFav.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.isLogged()) {
                    if (btnFav.isSelected()) {
                        btnFav.setSelected(false);
                        Api api2 = new Api(callbackFav2, mApp);
                        api2.del_collect(id, 5);
                    } else {
                        btnFav.setSelected(true);
                        Api api = new Api(callbackFav, mApp);
                        api.collect(id, 5, viewType.lat, viewType.lng);
                    }
                    btnFav.setEnabled(false);
                } else {
                    showDialog("友情提示", "登录后才能收藏", "稍后再说", "立即登录");
                }
            }
        });

        // The nearby-category buttons all pass this place's lat and lng, flag as a string,
        // near_type and type 2. The foods, view, country, event and shop lists also pass an empty
        // category, the country list adds c_type 2, and the hotel list passes no category.
        llayoutFoods.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FoodsListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("flag", viewType.flag + "");
                intent.putExtra("near_type", near_type);
                startActivity(intent);
            }
        });

        // Opens a fixed external page in WebviewActivity with type 1. textPiao below does the same
        // with another fixed page and type 2.
        textTuan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", "http://lite.m.dianping.com/ASAXlqzged");
                intent.putExtra("type", 1);
                mActivity.startActivity(intent);
            }
        });

        llayoutView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("flag", viewType.flag + "");
                intent.putExtra("near_type", near_type);
                startActivity(intent);
            }
        });

        textPiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url",
                        "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&OUID=&jumpUrl=http://piao.ctrip.com/");
                intent.putExtra("type", 2);
                mActivity.startActivity(intent);
            }
        });

        llayoutCountry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CountryListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("flag", viewType.flag + "");
                intent.putExtra("near_type", near_type);
                intent.putExtra("c_type", 2);
                startActivity(intent);
            }
        });

        llayoutEvent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("type", 2);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("flag", viewType.flag + "");
                intent.putExtra("near_type", near_type);
                startActivity(intent);
            }
        });

        llayoutShop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("flag", viewType.flag + "");
                intent.putExtra("near_type", near_type);
                startActivity(intent);
            }
        });

        llayoutHotel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HotelListActivity.class);
                intent.putExtra("lat", viewType.lat);
                intent.putExtra("type", 2);
                intent.putExtra("lng", viewType.lng);
                intent.putExtra("flag", viewType.flag + "");
                intent.putExtra("near_type", near_type);
                startActivity(intent);
            }
        });

        // Opens the photo screen for this id with type 5, the same type used for comments and
        // uploads.
        imagePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces the stored intent before ensureUi, so ensureUi reads the new id, distance and
     * near_type and reloads the page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        ensureUi();
    }

    /**
     * Runs from onCreate and from onNewIntent. Each run resets the page to the loading state,
     * restarts both requests and creates a new handler.
     */
    @Override
    public void ensureUi() {
        // Records an analytics event on every load, including loads caused by onNewIntent.
        MobclickAgent.onEvent(mContext, "shopviewactivity");
        setNavbarTitleText("购物详情");
        near_type = getIntent().getIntExtra("near_type", 0);

        // Picks the label from the saved FLAG preference. "0" or a missing value gives
        // country_tour, and anything else gives nightlife. callback later replaces this with
        // viewType.flag.
        if (mApp.getPreference("local.obsavo.FLAG")!=null) {
            if ( mApp.getPreference("local.obsavo.FLAG").equals("0")) {
                textTip3.setText("乡村游");
                imageCountry.setImageDrawable(getResources().getDrawable(
                        R.drawable.country_tour));

            } else {
                textTip3.setText("夜生活");
                imageCountry.setImageDrawable(getResources().getDrawable(
                        R.drawable.nightlife));
            }
        } else {
            textTip3.setText("乡村游");
            imageCountry.setImageDrawable(getResources().getDrawable(
                    R.drawable.country_tour));
        }


        // The dialog's sure button is shared by every prompt on this page, so its text decides the
        // action. "立即登录" opens sign-in; any other text dials viewType.phone. The dialog is hidden
        // afterwards in both cases, even if starting the call threw and was only logged.
        getSure().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getSure().getText().toString().equals("立即登录")) {
                    Intent intent = new Intent(mContext, UserSigninActivity2.class);
                    startActivity(intent);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + viewType.phone));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                getDialog().setVisibility(View.GONE);
            }
        });

        // Keeps the content and bottom bar hidden until callback or callback2 finds both results
        // present.
        mScrollView.setVisibility(View.GONE);
        llayoutBottom.setVisibility(View.GONE);

        showLoadingLayout("努力加载中...");
        id = this.getIntent().getStringExtra("id");

        // Distances of 1 or less are shown in metres, anything above in kilometres. For example,
        // "0.35" becomes 350 before formatting, with an m suffix, while "2.4" is formatted as is
        // with km. A null or empty extra shows "0m".
        distance = this.getIntent().getStringExtra("distance");
        if (distance != null && !"".equals(distance)) {
            double dis = MsStringUtils.str2double(distance);
            if (dis <= 1) {
                textDistance.setText(Validate.formatStr(MsStringUtils
                        .formatDouble(dis * 1000)) + "m");
            } else {
                textDistance.setText(MsStringUtils.formatDouble(dis) + "km");
            }
        } else {
            textDistance.setText("0m");
        }

        // Starts the detail load, whose callback chains the rating breakdown. The share
        // configuration is requested in parallel, and its result is needed only when the user taps
        // share.
        Api api = new Api(callback, mApp);
        api.get_shopping_info(id);

        tel = mApp
                .getPreference("local.obsavo.phone");
        api = new Api(callback3, mApp);
        api.share(5);

        // The handler is created after the requests are sent; the callbacks use it when they
        // reveal the page. It measures the line count once the description has text. More than 8
        // lines are cut to 8 with an end ellipsis, and btnMore can expand them. Otherwise all
        // lines show and btnMore is hidden. The count is kept in lines for the btnMore listener.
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

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the comment rows with one inflated list_item_comment per entry, in list order. An
     * empty list just clears the container.
     */
    private void setList(ArrayList<Comment> lists) {
        llayoutCommentList.removeAllViews();
        for (int i = 0; i < lists.size(); i++) {
            View view = mInflater.inflate(R.layout.list_item_comment, null);
            llayoutCommentList.addView(view);

            final RoundAngleImageView imageIcon = (RoundAngleImageView) view.findViewById(R.id.imageIcon);
            TextView textNick = (TextView) view.findViewById(R.id.textName);
            TextView textScore = (TextView) view.findViewById(R.id.textScore);
            TextView textTime = (TextView) view.findViewById(R.id.textTime);
            TextView textComment = (TextView) view
                    .findViewById(R.id.textComment);

            textNick.setText("" + lists.get(i).nick);
            textScore.setText(lists.get(i).score + "分");
            textTime.setText(Validate.timeToString(lists.get(i).create_time));
            textComment.setText(lists.get(i).content);

            ImageView imageSex = (ImageView) view.findViewById(R.id.imageSex);

            // A null or empty sex hides the icon. "1" shows boy_n, and any other non-empty value
            // shows girl_n.
            if (lists.get(i).sex == null || lists.get(i).sex.length() <= 0) {
                imageSex.setVisibility(View.GONE);
            } else {
                if (lists.get(i).sex.equals("1")) {
                    imageSex.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.boy_n));
                } else {
                    imageSex.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.girl_n));
                }

                imageSex.setVisibility(View.VISIBLE);
            }


            // Loads the avatar only when its URL is non-empty. The rounded corner radius is 30 ×
            // density, and it is applied only when a bitmap actually arrives, so a failed load
            // leaves the layout's default image.
            if (!TextUtils.isEmpty(lists.get(i).avatar)) {
                final float mDensity = getMetricsDensity();
                AsyncImageUtils.loadUrlDrawable(mContext, lists.get(i).avatar,
                        new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap bitmap) {
                                if (bitmap != null) {
                                    imageIcon.setxRadius(30.0f * mDensity);
                                    imageIcon.setyRadius(30.0f * mDensity);
                                    imageIcon.setImageBitmap(bitmap);
                                }


                            }
                        });
            }

            // Captured as final so the click listener below refers to this row's comment, not to
            // the loop index.
            final Comment comment = lists.get(i);

            imageIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mApp.isLogged()) {
                        // Tapping your own avatar, when the saved USERID equals the commenter's
                        // user_id, opens the own-profile tab with type 1. Any other user's avatar
                        // opens that user's home page. Logged-out users get the login prompt.
                        if (mApp.getPreference("local.obsavo.USERID").equals(comment.user_id)) {
                            Intent intent = new Intent(mContext, TabMyActivity.class);
                            intent.putExtra("type", 1);
                            mActivity.startActivity(intent);

                        } else {
                            Intent intent = new Intent(mContext, UserHomePageActivity.class);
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
     * Appends one section to llayoutNear for one list: a title and a coloured line chosen by type,
     * left and right arrows that follow the pager position, and pages built by setViews. callback
     * clears llayoutNear before the first call, so sections are not duplicated.
     */
    private void setNear(final ArrayList<ListType> lists, final int type) {

        View view = mInflater.inflate(R.layout.list_item_view_recommend, null);
        llayoutNear.addView(view);

        TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        View viewLine = view.findViewById(R.id.view);

        final ImageView imageLeft = (ImageView) view
                .findViewById(R.id.imageLeft);
        final ImageView imageRight = (ImageView) view
                .findViewById(R.id.imageRight);
        // The pager starts on page 0, so at first the left arrow is hidden and the right arrow
        // shows only when there is a second page.
        imageLeft.setVisibility(View.GONE);
        imageRight.setVisibility(lists.size() > 1 ? View.VISIBLE : View.GONE);

        // Page 0 shows only the right arrow, the last page shows only the left arrow, and pages in
        // between show both. For example, with 3 items, position 1 shows both arrows.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    imageLeft.setVisibility(View.GONE);
                    imageRight.setVisibility(View.VISIBLE);

                } else if (position == lists.size() - 1) {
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

        // Types 1 to 6 each get a title and line colour. Type 1 reads viewType.flag to choose
        // between the country-tour and nightlife titles. Any other type leaves the layout's
        // default title and colour.
        switch (type) {
            case 6:
                textTitle.setText("附近活动");
                viewLine.setBackgroundColor(Color.parseColor("#ff2d94"));
                break;
            case 3:
                textTitle.setText("附近酒店");
                viewLine.setBackgroundColor(Color.parseColor("#ff0000"));
                break;
            case 2:
                textTitle.setText("附近景点");
                viewLine.setBackgroundColor(Color.parseColor("#0099FF"));
                break;
            case 4:
                textTitle.setText("附近餐厅");
                viewLine.setBackgroundColor(Color.parseColor("#e0b745"));
                break;
            case 5:
                textTitle.setText("附近购物");
                viewLine.setBackgroundColor(Color.parseColor("#00b9c2"));
                break;
            case 1:
                if (viewType.flag == 0)
                    textTitle.setText("附近乡村游");
                else
                    textTitle.setText("附近夜生活");
                viewLine.setBackgroundColor(Color.parseColor("#4D9900"));
                break;
        }

        setViews(lists, type, viewPager);

    }

    /**
     * Builds one pager page per list item and installs a fresh adapter. Types 1, 4 and 5 use the
     * simple item layouts; types 2, 3 and 6 use the supplier layouts.
     */
    private void setViews(final ArrayList<ListType> lists, final int type,
                          ViewPager viewPager) {
        List<View> viewList = new ArrayList<>();
        for (int m = 0; m < lists.size(); m++) {
            final ListType listType = lists.get(m);
            View view0 = null;
            // 乡村游/夜生活、餐厅、购物 use the simple item; 景点、酒店、活动 use the supplier item
            if (type != 2 && type != 3 && type != 6) {
                // The last item uses a separate layout that contains textMore. For example, with 3
                // items, indexes 0 and 1 use list_item_secondlist and index 2 uses the last-item
                // layout.
                if (m != lists.size() - 1) {
                    view0 = mInflater.inflate(R.layout.list_item_secondlist, null);
                } else {
                    view0 = mInflater.inflate(R.layout.list_litem_recommend_last, null);
                }

                LinearLayout llayout = (LinearLayout) view0
                        .findViewById(R.id.llayout_food);
                // Each page's content gets the base width, so a page spans the pager.
                llayout.setLayoutParams(new LinearLayout.LayoutParams(
                        getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView textName = (TextView) view0
                        .findViewById(R.id.textName);
                TextView textMoney = (TextView) view0
                        .findViewById(R.id.textMoney);

                ImageView imageIcon = (ImageView) view0
                        .findViewById(R.id.imageIcon);


                TextView textDesc = (TextView) view0
                        .findViewById(R.id.textDesc);
                TextView textDistance = (TextView) view0
                        .findViewById(R.id.textDistance);

                TextView textReply = (TextView) view0
                        .findViewById(R.id.textReply);

                ImageLoaderUtil.setImage(imageIcon, listType.image,
                        R.drawable.default_bg180x180);

                ImageView imageDing = (ImageView) view0
                        .findViewById(R.id.imageDing);
                // The booking mark shows only for a non-empty book_url other than the literal "无".
                if (listType.book_url != null && listType.book_url.length() > 0
                        && !listType.book_url.equals("无")) {
                    imageDing.setVisibility(View.VISIBLE);
                } else {
                    imageDing.setVisibility(View.GONE);
                }

                // A price of zero or less hides textMoney but keeps its space (INVISIBLE).
                // Otherwise the price is shown with a yen sign.
                if (Double.parseDouble(listType.price) <= 0) {
                    textMoney.setVisibility(View.INVISIBLE);
                } else {
                    textMoney.setText("\u00a5 " + listType.price);
                }

                // Same metre and kilometre rule as the header. A null or empty distance leaves the
                // layout's text.
                if (listType.distance != null
                        && !"".equals(listType.distance)) {
                    double dis = MsStringUtils.str2double(listType.distance);
                    if (dis <= 1) {
                        textDistance.setText(Validate.formatStr(MsStringUtils
                                .formatDouble(dis * 1000)) + "m");
                    } else {
                        textDistance.setText(MsStringUtils.formatDouble(dis)
                                + "km");
                    }
                }

                String title = "";

                // Category titles are joined with single trailing spaces, and an empty or null
                // list yields a single space.
                if (listType.category_list != null
                        && listType.category_list.size() > 0) {


                    for (int i = 0; i < listType.category_list.size(); i++) {
                        title = title
                                + listType.category_list.get(i).title + " ";
                    }
                } else {
                    title = " ";
                }

                // A comment count of exactly "0" is grey; anything else is green.
                if (listType.comment_num.equals("0")) {
                    textReply.setTextColor(Color.parseColor("#666666"));
                } else {
                    textReply.setTextColor(Color.parseColor("#10a417"));
                }

                textDesc.setText(title);

                textName.setText(listType.title);
                textReply.setText(listType.comment_num + "条点评");


                // Tapping a row opens the matching detail screen for types 1, 4 and 5, passing id,
                // distance and near_type. Type 5 opens another ShopViewActivity for the nearby
                // place.
                llayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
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
                });

                // Only the last page's textMore opens the full nearby list for its type, centred
                // on this place. Unlike the bottom-bar buttons, these intents pass no near_type.
                if (m == lists.size() - 1) {
                    TextView textMore = (TextView) view0
                            .findViewById(R.id.textMore);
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

                // Same score bands as the header text, plus a matching icon. A score of 0 hides
                // the icon and greys the text, and a negative score matches no branch.
                double score = Double.parseDouble(listType.score);
                ImageView img_comment = (ImageView) view0.findViewById(R.id.img_comment);
                TextView text_commment_count = (TextView) view0.findViewById(R.id.tv_comment_count);
                if (score >= 4.5) {
                    img_comment.setImageResource(R.drawable.wonderful);
                    text_commment_count.setText("极好 " + score);

                } else if (score >= 4.0 && score < 4.5) {
                    img_comment.setImageResource(R.drawable.good);
                    text_commment_count.setText("好 " + score);

                } else if (score >= 3.5 && score < 4.0) {
                    img_comment.setImageResource(R.drawable.general);
                    text_commment_count.setText("一般 " + score);

                } else if (score > 0 && score < 3.5) {
                    img_comment.setImageResource(R.drawable.bad);
                    text_commment_count.setText("差 " + score);
                } else if (score == 0) {
                    img_comment.setVisibility(View.GONE);
                    text_commment_count.setText("暂无评论");
                    text_commment_count.setTextColor(Color.parseColor("#666666"));
                }
            } else {
                // Supplier layouts for types 2, 3 and 6, with a separate last-page layout holding
                // textMore, as above.
                if (m != lists.size() - 1) {
                    view0 = mInflater.inflate(R.layout.list_item_view_recommend1,
                            null);

                } else {
                    view0 = mInflater.inflate(R.layout.list_item_view_recommend2,
                            null);
                }

                LinearLayout llayout = (LinearLayout) view0
                        .findViewById(R.id.llayout_food);
                llayout.setLayoutParams(new LinearLayout.LayoutParams(
                        getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView textName = (TextView) view0
                        .findViewById(R.id.textName);
                TextView textCommentNum = (TextView) view0
                        .findViewById(R.id.textCommentNum);
                TextView textNum = (TextView) view0
                        .findViewById(R.id.textNum);

                ImageView imageIcon = (ImageView) view0
                        .findViewById(R.id.imageIcon);


                TextView textDesc = (TextView) view0
                        .findViewById(R.id.textDesc);
                TextView textDistance = (TextView) view0
                        .findViewById(R.id.textDistance);

                TextView textReply = (TextView) view0
                        .findViewById(R.id.textReply);

                ImageView imageComment = (ImageView) view0
                        .findViewById(R.id.imageComment);

                LinearLayout llayoutMoney = (LinearLayout) view0
                        .findViewById(R.id.llayoutMoney);
                TextView textType = (TextView) view0
                        .findViewById(R.id.textType);
                TextView textMoney = (TextView) view0
                        .findViewById(R.id.textMoney);
                Button btnLook = (Button) view0.findViewById(R.id.btnLook);
                TextView textNone = (TextView) view0.findViewById(R.id.textNone);
                TextView textCurrency = (TextView) view0.findViewById(R.id.textCurrency);


                if (listType.distance != null
                        && !"".equals(listType.distance)) {
                    double dis = MsStringUtils.str2double(listType.distance);
                    if (dis <= 1) {
                        textDistance.setText(Validate.formatStr(MsStringUtils
                                .formatDouble(dis * 1000)) + "m");
                    } else {
                        textDistance.setText(MsStringUtils.formatDouble(dis)
                                + "km");
                    }
                }

                String title = "";

                if (listType.category_list != null
                        && listType.category_list.size() > 0) {

                    for (int i = 0; i < listType.category_list.size(); i++) {
                        title = title
                                + listType.category_list.get(i).title + " ";
                    }
                } else {
                    title = " ";
                }

                textDesc.setText(title);

                textName.setText(listType.title);
                textReply.setText(listType.comment_num + "条点评");

                // Both count texts start grey, and a non-empty comment_color from the item
                // replaces that colour.
                textReply.setTextColor(Color.parseColor("#666666"));
                textCommentNum.setTextColor(Color.parseColor("#666666"));
                if (listType.comment_color != null && listType.comment_color.length() > 0) {
                    textReply.setTextColor(Color.parseColor(listType.comment_color));
                    textCommentNum.setTextColor(Color.parseColor(listType.comment_color));
                }

                if (listType.low_currency != null&&listType.low_currency.length()>0) {
                    textCurrency.setText(listType.low_currency);
                }

                // The item image is set first, then replaced by the first entry of picture_lists
                // when that list is non-empty.
                ImageLoaderUtil.setImage(imageIcon, listType.image,
                        R.drawable.default_bg120x120);

                if (listType.picture_lists != null
                        && listType.picture_lists.size() > 0) {
                    ImageLoaderUtil.setImage(imageIcon,
                            listType.picture_lists.get(0).image,
                            R.drawable.default_bg120x120);
                }

                textNum.setText(listType.shop_count + "家供应商");

                if (listType.comment_icon != null
                        && listType.comment_icon.length() > 0) {
                    ImageLoaderUtil.setImage(imageComment,
                            listType.comment_icon, R.drawable.default_bg100x100);
                    imageComment.setVisibility(View.VISIBLE);
                } else {
                    imageComment.setVisibility(View.GONE);
                }


                // A positive shop_count shows the lowest supplier and price and a look button. A
                // null or non-positive count hides the price block and shows textNone instead.
                if (listType.shop_count != null&& MsStringUtils.str2int(listType.shop_count)>0) {
                    textType.setText(listType.low_shop);
                    textMoney.setText(listType.low_price);

                    btnLook.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Packs the lowest supplier's URL and name into a ThirdType for
                            // WebviewActivity3. Types 2 and 3 also pass the item id with types 13
                            // and 11; type 6 passes type 2 and no id.
                            ViewType.ThirdType thirdType = new ViewType.ThirdType();
                            thirdType.third_url = listType.low_url;
                            thirdType.title = listType.low_shop;

                            Intent intent = new Intent(mActivity, WebviewActivity3.class);
                            intent.putExtra("thirdType", thirdType);

                            if (type == 2) {
                                intent.putExtra("id", listType.id);
                                intent.putExtra("type", 13);
                            } else if (type == 3) {
                                intent.putExtra("id", listType.id);
                                intent.putExtra("type", 11);
                            } else if (type == 6) {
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

                // Shows the comment label before the average when the label is non-empty,
                // otherwise only the average.
                if (listType.comment != null&& listType.comment.length()>0) {
                    textCommentNum.setText(listType.comment + " " + listType.comment_avg);
                } else {
                    textCommentNum.setText( "" + listType.comment_avg);
                }

                llayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hotels open with today as toDate and the following day as levelDate,
                        // both produced by Validate from the current time.
                        if (type == 3) {
                            String time = Validate
                                    .timeToString4(System
                                            .currentTimeMillis());
                            String time2 = Validate.getSpecifiedDayAfter(time);

                            Intent intent = new Intent(mContext, HotelViewActivity2.class);
                            intent.putExtra("near_type", near_type);
                            intent.putExtra("id", listType.id);
                            intent.putExtra("toDate", time);
                            intent.putExtra("levelDate", time2);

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
                            // Passes the first picture to the event screen when the item has one.
                            if (listType.picture_lists != null && listType.picture_lists.size() > 0)
                                intent.putExtra("pic", listType.picture_lists.get(0).image);
                            startActivity(intent);
                        }
                    }
                });

                // The last page's textMore opens the full list for type 2, 3 or 6. Only the hotel
                // list also receives near_type.
                if (m == lists.size() - 1) {
                    TextView textMore = (TextView) view0
                            .findViewById(R.id.textMore);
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
                                Intent intent = new Intent(mContext, HotelListActivity.class);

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


            }
            // The page is added in list order for both layout families, so page positions match
            // list indexes and the arrow logic in setNear.
            viewList.add(view0);

        }

        // A new adapter is set each time, replacing the pager's pages with this list's views.
        viewPager.setAdapter(new ViewPagerAdapter(viewList));
    }
}
