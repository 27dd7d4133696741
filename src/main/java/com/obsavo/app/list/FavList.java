/*
 * Shows the user's saved favourites as a paged pull-to-refresh list. asyncData requests one page
 * through Api.my_collect_lists, and the shared callback parses the JSON reply with Gson into
 * FavType rows, then either replaces or extends mDataList depending on actionType. The base class
 * turns each row into an item through matchListItem and then finishes binding it in inGetView.
 * Types "2", "3" and "6" use one layout and every other type uses another, so both methods must
 * branch on the same type codes. Empty and non-empty results are reported to the owning
 * FavListActivity when one is known.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.type.FavType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.user.FavListActivity;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Extends MSPullListView, which supplies mDataList, mLVIsList, page, mPerpage, actionType,
 * mActivity and the refresh and paging hooks used below.
 */
public class FavList extends MSPullListView {
    private final String TAG = "FavList";
    /**
     * Coordinates passed unchanged to every request. Only the second constructor sets them, so
     * with the other constructors they stay null.
     */
    String lat;
    String lng;
    /**
     * Application object handed to each Api created in asyncData.
     */
    private MainApplication mainApp;
    /**
     * Cleared whenever a full page arrives; nothing else in this class reads or sets it.
     */
    boolean is_bottom = false;
    /**
     * Receives the empty-state calls. It is null when the third constructor is given an activity
     * that is not a FavListActivity.
     */
    FavListActivity activity;


    /**
     * Field initializers such as callback and keyWord run after super(...) returns and before the
     * rest of this body, so they are already set when initStart is called.
     */
    public FavList(PullToRefreshListView pullListView, FavListActivity activity) {
        super(pullListView, 2, activity);
        this.mainApp = activity.mApp;
        this.activity = activity;
        initStart();
    }
    /**
     * Same as the first constructor, but it also records the coordinates sent with each request.
     */
    public FavList(PullToRefreshListView pullListView, FavListActivity activity,String lat,
            String lng) {
        super(pullListView, 2, activity);
        this.mainApp = activity.mApp;
        this.activity = activity;
        this.lat=lat;
        this.lng=lng;
        initStart();
    }

    /**
     * Accepts any Activity but casts it to FLActivity to read mApp, so passing another type throws
     * ClassCastException. The owner is kept only when it is a FavListActivity. Otherwise
     * showSearchEmpty and DisSearchEmpty do nothing. keyWord is assigned after its field
     * initializer has run, so the value given here is kept.
     */
    public FavList(PullToRefreshListView pullListView, Activity activity, String keyWord) {
        super(pullListView, 2, activity);
        this.mainApp = ((FLActivity)activity).mApp;
        if (activity instanceof FavListActivity) {
            this.activity = (FavListActivity) activity;
        }
        this.keyWord = keyWord;
        initStart();
    }

    /**
     * Restarts loading through the base class's refreshStart.
     */
    public void refresh() {
        refreshStart();
    }

    /**
     * Passed as the click listener of every row item built in matchListItem.
     */
    private View.OnClickListener itemOnClickListener;

    @Override
    public void ensureUi() {
        // Sets a page size of 10 before the base setup runs. asyncData requests this many rows,
        // and the callback compares the reply size with it to decide whether another page exists.
        mPerpage = 10;
        super.ensureUi();


        itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is expected as an Integer tag; any other tag type throws
                // ClassCastException here. Nothing else happens on this click.
                final int position = (Integer) v.getTag();

            }
        };


    }


    /**
     * Runs after the base class has bound the values from matchListItem and fills in what those
     * params don't cover: the icon, plus texts, colors and click targets for each layout. It looks
     * up view ids that exist only in the layout matchListItem chose, so the type test here must
     * stay in step with the one there.
     */
    @Override
    public void inGetView(View v, int position) {
        super.inGetView(v, position);
        final FavType favType = (FavType) mDataList.get(position);
        ImageView imageIcon = (ImageView) v.findViewById(R.id.imageIcon);
        // type is compared by calling equals on the field, so a null type throws
        // NullPointerException here and in matchListItem.
        if (favType.type.equals("6")) {
            // Type "6" prefers the first gallery picture and falls back to info.image.
            if (favType.info.picture_lists != null && favType.info.picture_lists.size()>0) {
                String iconurl = favType.info.picture_lists.get(0).image;
                ImageLoaderUtil.setImage(imageIcon, iconurl, R.drawable.default_bg180x180);
            } else {
                ImageLoaderUtil.setImage(imageIcon, favType.info.image, R.drawable.default_bg180x180);
            }
        } else {
            // Other types prefer info.image, then the first entry of pics. When both are empty,
            // setImage is not called for this row.
            if(favType.info.image!=null && favType.info.image.length()>0){
                ImageLoaderUtil.setImage(imageIcon, favType.info.image, R.drawable.default_bg180x180);
            }else{
                if(favType.info.pics!=null && favType.info.pics.size()>0){
                    ImageLoaderUtil.setImage(imageIcon, favType.info.pics.get(0), R.drawable.default_bg180x180);
                }
            }
        }

        if (favType.type.equals("6") || favType.type.equals("2") || favType.type.equals("3")) {

            TextView textCommentNum = (TextView) v.findViewById(R.id.textCommentNum);
            TextView textNum = (TextView) v.findViewById(R.id.textNum);
            TextView textReply = (TextView) v.findViewById(R.id.textReply);
            ImageView imageComment = (ImageView) v.findViewById(R.id.imageComment);

            LinearLayout llayoutMoney = (LinearLayout) v.findViewById(R.id.llayoutMoney);
            TextView textType = (TextView) v.findViewById(R.id.textType);
            TextView textMoney = (TextView) v.findViewById(R.id.textMoney);
            Button btnLook = (Button) v.findViewById(R.id.btnLook);
            TextView textNone = (TextView) v.findViewById(R.id.textNone);
            TextView textCurrency=(TextView) v.findViewById(R.id.textCurrency);

            // Resets to the default grey first, so a row without comment_color shows grey rather
            // than any color applied to this view earlier. parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            textReply.setTextColor(Color.parseColor("#666666"));
            textCommentNum.setTextColor(Color.parseColor("#666666"));
            if(favType.info.comment_color!=null && favType.info.comment_color.length()>0){
                textReply.setTextColor(Color.parseColor(favType.info.comment_color));
                textCommentNum.setTextColor(Color.parseColor(favType.info.comment_color));
            }
            // Currency text is only written when low_currency is non-empty.
            if(favType.info.low_currency!=null && favType.info.low_currency.length()>0){
                textCurrency.setText(favType.info.low_currency);
            }
            // Example: shop_count "3" gives "3家供应商". A null count would print "null" here, but the
            // else branch below replaces it with "0家供应商".
            textNum.setText(favType.info.shop_count + "家供应商");


            // The comment badge shows only when a non-empty icon URL is given; otherwise the view
            // is removed from layout.
            if (favType.info.comment_icon != null && favType.info.comment_icon.length() > 0) {
                ImageLoaderUtil.setImage(imageComment, favType.info.comment_icon, R.drawable.default_bg100x100);
                imageComment.setVisibility(View.VISIBLE);
            } else {
                imageComment.setVisibility(View.GONE);
            }

            // str2int parses shop_count. Only a positive count shows the cheapest supplier's name
            // and price and wires up the links.
            if (favType.info.shop_count != null && MsStringUtils.str2int(favType.info.shop_count) > 0) {
                textType.setText(favType.info.low_shop);
                textMoney.setText(favType.info.low_price);
                // The button and the price block open the same page: WebviewActivity3, with a
                // ThirdType built from low_url and low_shop and the int extra "type" set to 1.
                btnLook.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ViewType.ThirdType thirdType = new ViewType.ThirdType();
                        thirdType.third_url = favType.info.low_url;
                        thirdType.title = favType.info.low_shop;
                        Intent webIntent = new Intent(mActivity, WebviewActivity3.class);
                        webIntent.putExtra("thirdType", thirdType);
                        webIntent.putExtra("type", 1);
                        mActivity.startActivity(webIntent);
                    }
                });
                llayoutMoney.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ViewType.ThirdType thirdType = new ViewType.ThirdType();
                        thirdType.third_url = favType.info.low_url;
                        thirdType.title = favType.info.low_shop;
                        Intent webIntent = new Intent(mActivity, WebviewActivity3.class);
                        webIntent.putExtra("thirdType", thirdType);
                        webIntent.putExtra("type", 1);
                        mActivity.startActivity(webIntent);
                    }
                });
                llayoutMoney.setVisibility(View.VISIBLE);
                textNone.setVisibility(View.GONE);
            } else {
                // With no suppliers, the count is shown as zero and the price block is swapped for
                // textNone.
                textNum.setText("0家供应商");
                llayoutMoney.setVisibility(View.GONE);
                textNone.setVisibility(View.VISIBLE);
            }

            // Example: comment "好" and comment_avg "4.5" give "好 4.5". With no comment, only the
            // average is shown.
            if (favType.info.comment != null && favType.info.comment.length() > 0) {
                textCommentNum.setText(favType.info.comment + " " + favType.info.comment_avg);
            } else {
                textCommentNum.setText("" + favType.info.comment_avg);
            }


        } else {

            TextView textName = (TextView) v.findViewById(R.id.textName);
            TextView textDesc = (TextView) v.findViewById(R.id.textDesc);
            // Sizes are applied in dip on every bind of this layout.
            textName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            ImageView imageDing = (ImageView) v.findViewById(R.id.imageDing);
            // The booking marker shows only for a non-empty book_url other than "无", which is
            // treated as no link.
            if (favType.info.book_url != null && favType.info.book_url.length() > 0
                    && !favType.info.book_url.equals("无")) {
                imageDing.setVisibility(View.VISIBLE);
            } else {
                imageDing.setVisibility(View.GONE);

            }
            TextView textCurrency = (TextView) v.findViewById(R.id.textCurrency);
            // Falls back to "¥" when no currency is given.
            if (favType.info.currency != null && favType.info.currency.length() > 0) {
                textCurrency.setText("" + favType.info.currency);
            } else {
                textCurrency.setText("¥");
            }
        }

    }

    /**
     * Builds the description of one row: a layout chosen by type, plus a list of params. Each
     * param names a view id, a value and a visibility flag, and the row body gets a click
     * listener. Returns null for data that is not a FavType.
     */
    @Override
    public MSListViewItem matchListItem(Object itemData, int position) {
        if (itemData instanceof FavType) {
            final FavType favType = (FavType) itemData;
            MSListViewItem item;
            MSListViewParam itemValue;
            if (favType.type.equals("6") || favType.type.equals("2") || favType.type.equals("3")) {
                item = new MSListViewItem(position, mActivity, R.layout.list_item_two_home4,
                        itemOnClickListener);
                itemValue = new MSListViewParam(R.id.textName, favType.info.title, true);
                item.add(itemValue);

                // Each category title is followed by one space, so titles "A" and "B" give "A B ".
                // With no categories, a single space is used.
                String category = "";
                if (favType.info.category_list != null && favType.info.category_list.size() > 0) {
                    for (int i = 0; i < favType.info.category_list.size(); i++) {
                        category += favType.info.category_list.get(i).title + " ";
                    }

                } else {
                    category = " ";
                }

                itemValue = new MSListViewParam(R.id.textDesc, category, true);
                item.add(itemValue);

                // Example: comment_num 12 gives "12条点评".
                itemValue = new MSListViewParam(R.id.textReply, favType.info.comment_num + "条点评", true);
                item.add(itemValue);

                // The distance is read as kilometres. Values up to 1 are multiplied by 1000 and
                // shown in metres, so "0.35" becomes 350 before formatting and then gets "m".
                // Larger values keep "km", so "2.5" is formatted and then gets "km". A null or
                // empty distance hides the view.
                if (favType.info.distance != null && !"".equals(favType.info.distance)) {
                    double str2double = MsStringUtils.str2double(favType.info.distance);
                    if (str2double <= 1) {
                        itemValue = new MSListViewParam(
                                R.id.textDistance,
                                Validate.formatStr(MsStringUtils.formatDouble((str2double * 1000)))
                                        + "m", true);
                    } else {
                        itemValue = new MSListViewParam(R.id.textDistance,
                                MsStringUtils.formatDouble(str2double) + "km", true);
                    }
                } else {
                    itemValue = new MSListViewParam(R.id.textDistance, "", false);
                }
                item.add(itemValue);
                // Tapping the row body opens the detail screen matching the type, passing id and
                // distance as extras. Only types "2", "3" and "6" reach this branch.
                itemValue = new MSListViewParam(R.id.llayout_food, "", true);
                itemValue.setOnclickLinstener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (favType.type.equals("2")) {
                            Intent viewIntent = new Intent(mContext, ViewActivity.class);
                            viewIntent.putExtra("id", favType.info.id);
                            viewIntent.putExtra("distance", favType.info.distance);
                            mActivity.startActivity(viewIntent);
                        } else if (favType.type.equals("3")) {
                            Intent hotelIntent = new Intent(mContext, HotelViewActivity2.class);
                            hotelIntent.putExtra("id", favType.info.id);
                            hotelIntent.putExtra("distance", favType.info.distance);
                            mActivity.startActivity(hotelIntent);
                        } else if (favType.type.equals("6")) {
                            Intent eventViewIntent = new Intent(mContext, EventViewActivity.class);
                            eventViewIntent.putExtra("id", favType.info.id);
                            eventViewIntent.putExtra("distance", favType.info.distance);
                            mActivity.startActivity(eventViewIntent);
                        }
                    }
                });
                item.add(itemValue);
            } else {
                // All remaining types use the list_item_foods layout, with a price and a star
                // rating.
                item = new MSListViewItem(position, mActivity, R.layout.list_item_foods,
                        itemOnClickListener);
                itemValue = new MSListViewParam(R.id.textName, favType.info.title, true);
                item.add(itemValue);

                // textDesc gets desc here and gets a second param with the category string further
                // down.
                itemValue = new MSListViewParam(R.id.textDesc, favType.info.desc, true);
                item.add(itemValue);

                itemValue = new MSListViewParam(R.id.textMoney, favType.info.price, true);
                item.add(itemValue);

                // This layout uses the shorter suffix, so comment_num 12 gives "12点评".
                itemValue = new MSListViewParam(R.id.textReply, favType.info.comment_num + "点评",
                        true);
                item.add(itemValue);

                String category = "";
                if (favType.info.category_list != null && favType.info.category_list.size() > 0) {
                    for (int i = 0; i < favType.info.category_list.size(); i++) {
                        category += favType.info.category_list.get(i).title + " ";
                    }

                } else {
                    category = " ";
                }
                // The price block is visible only when price is non-empty.
                boolean foodsIsShow = false;
                if (favType.info.price != null && favType.info.price.length() > 0) {
                    foodsIsShow = true;
                } else {
                    foodsIsShow = false;
                }
                itemValue = new MSListViewParam(R.id.llayoutMoney, "", foodsIsShow);
                item.add(itemValue);

                // A second entry for textDesc. Which of the two texts ends up shown depends on how
                // MSListViewItem applies entries for the same id.
                itemValue = new MSListViewParam(R.id.textDesc, category, true);
                item.add(itemValue);

                // Same metre and kilometre conversion as in the first branch.
                if (favType.info.distance != null && !"".equals(favType.info.distance)) {
                    double str2double = MsStringUtils.str2double(favType.info.distance);
                    if (str2double <= 1) {
                        itemValue = new MSListViewParam(
                                R.id.textDistance,
                                Validate.formatStr(MsStringUtils.formatDouble((str2double * 1000)))
                                        + "m", true);
                    } else {
                        itemValue = new MSListViewParam(R.id.textDistance,
                                MsStringUtils.formatDouble(str2double) + "km", true);
                    }
                } else {
                    itemValue = new MSListViewParam(R.id.textDistance, "", false);
                }
                item.add(itemValue);
                itemValue = new MSListViewParam(R.id.llayout_food, "", true);
                // Types "1", "4" and "5" open the country, foods and shop screens. A tap on any
                // other type in this branch does nothing.
                itemValue.setOnclickLinstener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (favType.type.equals("1")) {
                            Intent viewIntent = new Intent(mContext, CountryViewActivity.class);
                            viewIntent.putExtra("id", favType.info.id);
                            viewIntent.putExtra("distance", favType.info.distance);
                            mActivity.startActivity(viewIntent);
                        } else if (favType.type.equals("4")) {
                            Intent cateringIntent = new Intent(mContext, FoodsViewActivity.class);
                            cateringIntent.putExtra("id", favType.info.id);
                            cateringIntent.putExtra("distance", favType.info.distance);
                            mActivity.startActivity(cateringIntent);
                        } else if (favType.type.equals("5")) {
                            Intent intent = new Intent(mContext, ShopViewActivity.class);
                            intent.putExtra("id", favType.info.id);
                            intent.putExtra("distance", favType.info.distance);
                            mActivity.startActivity(intent);
                        }
                    }
                });
                item.add(itemValue);

                // Star rating images, half stars for fractional scores
                MSListViewParam star1;
                // Each score range sets five drawables: a full star for each whole point, a half
                // star for any fraction, and empty stars for the rest. For example, 3.5 gives
                // three full, one half and one empty, while 3.0 gives three full and two empty.
                // Fractions are not rounded, so 4.1 and 4.9 both give four full and a half. Scores
                // of 0 or below and scores above 5 fall through to the final else with all empty
                // stars.
                MSListViewParam star2;
                MSListViewParam star3;
                MSListViewParam star4;
                MSListViewParam star5;
                // str2double runs again for each comparison, and the equality tests are exact: 2.0
                // matches "== 2", while 2.0001 falls into the range between 2 and 3.
                if (favType.info.score != null) {
                    if (MsStringUtils.str2double(favType.info.score) < 1
                            && MsStringUtils.str2double(favType.info.score) > 0) {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_05, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_n, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_n, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_n, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_n, true);
                    } else if (MsStringUtils.str2double(favType.info.score) == 1) {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_o, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_n, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_n, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_n, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_n, true);
                    } else if (MsStringUtils.str2double(favType.info.score) > 1
                            && MsStringUtils.str2double(favType.info.score) < 2) {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_o, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_05, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_n, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_n, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_n, true);
                    } else if (MsStringUtils.str2double(favType.info.score) == 2) {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_o, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_o, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_n, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_n, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_n, true);
                    } else if (MsStringUtils.str2double(favType.info.score) > 2
                            && MsStringUtils.str2double(favType.info.score) < 3) {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_o, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_o, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_05, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_n, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_n, true);
                    } else if (MsStringUtils.str2double(favType.info.score) == 3) {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_o, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_o, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_o, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_n, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_n, true);
                    } else if (MsStringUtils.str2double(favType.info.score) > 3
                            && MsStringUtils.str2double(favType.info.score) < 4) {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_o, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_o, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_o, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_05, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_n, true);
                    } else if (MsStringUtils.str2double(favType.info.score) == 4) {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_o, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_o, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_o, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_o, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_n, true);
                    } else if (MsStringUtils.str2double(favType.info.score) > 4
                            && MsStringUtils.str2double(favType.info.score) < 5) {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_o, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_o, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_o, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_o, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_05, true);
                    } else if (MsStringUtils.str2double(favType.info.score) == 5) {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_o, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_o, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_o, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_o, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_o, true);
                    } else {
                        star1 = new MSListViewParam(R.id.imageStar1,
                                R.drawable.widget_valume_star_n, true);
                        star2 = new MSListViewParam(R.id.imageStar2,
                                R.drawable.widget_valume_star_n, true);
                        star3 = new MSListViewParam(R.id.imageStar3,
                                R.drawable.widget_valume_star_n, true);
                        star4 = new MSListViewParam(R.id.imageStar4,
                                R.drawable.widget_valume_star_n, true);
                        star5 = new MSListViewParam(R.id.imageStar5,
                                R.drawable.widget_valume_star_n, true);
                    }
                } else {
                    // A null score uses the star_n drawable rather than widget_valume_star_n for
                    // all five stars.
                    star1 = new MSListViewParam(R.id.imageStar1, R.drawable.star_n, true);
                    star2 = new MSListViewParam(R.id.imageStar2, R.drawable.star_n, true);
                    star3 = new MSListViewParam(R.id.imageStar3, R.drawable.star_n, true);
                    star4 = new MSListViewParam(R.id.imageStar4, R.drawable.star_n, true);
                    star5 = new MSListViewParam(R.id.imageStar5, R.drawable.star_n, true);
                }

                // Each star param gets setImgAsync and an empty item tag before the five are added
                // in order from 1 to 5.
                star1.setImgAsync(true, mContext);
                star1.setItemTag("");
                star2.setImgAsync(true, mContext);
                star2.setItemTag("");
                star3.setImgAsync(true, mContext);
                star3.setItemTag("");
                star4.setImgAsync(true, mContext);
                star4.setItemTag("");
                star5.setImgAsync(true, mContext);
                star5.setItemTag("");
                item.add(star1);
                item.add(star2);
                item.add(star3);
                item.add(star4);
                item.add(star5);

            }

            return item;
        } else {
            // Rows that are not FavType produce no item.
            return null;
        }
    }
    /**
     * Casts mActivity to FLActivity to show the loading overlay. It then builds a new Api bound to
     * the shared callback and asks for page number page, with mPerpage rows, using lat and lng.
     */
    @Override
    public void asyncData() {
        ((FLActivity)mActivity).showLoadingLayout("努力加载...");
        Api api = new Api(callback, mainApp);
        api.my_collect_lists(lat, lng, page, mPerpage);

    }
    /**
     * Shared by every request made in asyncData, and handles both the reply and the failure.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String v) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the ArrayList<FavType> element type, which
            // erasure would otherwise hide from Gson.
            Type type = new TypeToken<ArrayList<FavType>>() {}.getType();
            ArrayList<FavType> res = null;
            // Malformed JSON is printed and leaves res null. No rows are then appended, and paging
            // is switched off below.
            try {
                res = gson.fromJson(v, type);
                if (res != null) {
                    System.out.println(res.size());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // actionType 1 and 2 clear both lists and then fall through into case 3, so they
            // replace the rows, while 3 alone appends. Any other value leaves the data unchanged.
            switch (actionType) {
                case 1:
                case 2:
                    mLVIsList.clear();
                    mDataList.clear();
                case 3:
                    if (res != null && res!= null) {
                        // An empty reply shows the empty state only on page 1. An empty later page
                        // keeps the rows already shown.
                        if (res.size() == 0) {
                            // 没数据
                            if (page == 1) {
                                showSearchEmpty();
                            }
                        } else {
                            // 有数据
                            DisSearchEmpty();
                            // The empty state is hidden before the new rows are appended.
                            mDataList.addAll(res);
                        }
                    }
                    break;
                default:
                    break;
            }
            // More pages are assumed when the reply holds at least mPerpage rows. With mPerpage
            // 10, a reply of 10 rows allows loading more, while 7 rows or a null result stops it.
            if(res!=null && res.size()>= mPerpage ){
                setMorePage(true);
                is_bottom=false;
            }else {
                setMorePage(false);
            }

            // setFinish and dismissLoadingLayout run on success and on failure alike, so the pull
            // indicator and the overlay end either way.
            setFinish();
            ((FLActivity)mActivity).dismissLoadingLayout();
        }

        @Override
        public void onFailure(String failMsg) {
            // Shows the failure text. The list data is left as it was.
            showMessage(failMsg);
            setFinish();
            ((FLActivity)mActivity).dismissLoadingLayout();

        }
    };
    /**
     * Set only by the third constructor; the other constructors leave it null.
     */
    String keyWord = null;

    /**
     * Forwards to FavListActivity.showEmpty; does nothing when activity is null.
     */
    public void showSearchEmpty() {
        if (activity != null) {
            activity.showEmpty();
        }

    }
    /**
     * Forwards to FavListActivity.disshowEmpty; does nothing when activity is null.
     */
    public void DisSearchEmpty() {
        if (activity != null) {
            activity.disshowEmpty();
        }
    }
}
