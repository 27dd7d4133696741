/*
 * Shows a paged list of nearby places in one of six categories, picked with radio buttons, and
 * opens a detail or booking screen when a row is tapped. Each tab click, the first load and each
 * load-more scroll send an Api request with the constructor's lat, lng and flag. All list requests
 * share one callback, which parses the JSON into ListType items. An INIT response rebuilds the
 * list and its adapter through initXRe; a REFRESH response appends to the list. ScrollItem,
 * actionType and page are shared state and must be set before each request, because the callback
 * reads them when the response arrives.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.type.GetHotelUrl;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.EventWebviewActivity;
import com.obsavo.app.webview.ViewWebviewActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The ValidFragment lint check is suppressed because this fragment takes its context and query
 * values through a constructor with arguments rather than through arguments set on the fragment.
 */
@SuppressLint("ValidFragment")
public class NearFragment extends BaseFragment {
    private XRecyclerView xre_xrv;
    /**
     * This is the list held by the current adapter. An INIT response replaces it with the parsed
     * list, and a REFRESH response appends to it in place.
     */
    private ArrayList<ListType> mDataList;
    private RadioButton btn_hotel, btn_view, btn_event, btn_country, btn_restaurant, btn_shop;
    private RadioGroup rg_group;
    /**
     * page is the 1-based page number sent with every list request, and mPerpage is the page size.
     * onLoadMore raises page before it asks, and a failed load-more lowers it again, so page stays
     * at the last page that loaded.
     */
    private int page = 1, mPerpage = 10;
    private Context mContext;
    /**
     * These are the values actionType can take. The callback's switch acts only on INIT and
     * REFRESH. A successful response sets actionType back to finish.
     */
    public final int finish = 0, INIT = 1, REFRESH = 2;
    public int actionType;
    /**
     * Category index shared by the tab listeners, initXRe and onLoadMore: btn_hotel 0, btn_view 1,
     * btn_restaurant 2, btn_shop 3, btn_event 4, btn_country 5. The value picks both the row
     * layout and binding and the Api call used for further pages.
     */
    private int ScrollItem = 0;

    /**
     * lat, lng and flag are passed unchanged to every list request in every category.
     */
    private String lat;
    private String lng;
    private String flag;
    private String levelDate;
    /**
     * toDate is sent as the "checkin" extra when the lookup button is tapped in categories 1 and
     * 4.
     */
    private String toDate;
    /**
     * The adapter is built anew by initXRe on every INIT response. onSuccess nulls it before that
     * rebuild, and load-more responses reuse it.
     */
    private BaseRecyclerAdapter<ListType> baseRecyclerAdapter;
    /**
     * title is copied into the ThirdType that setWebView passes to the web view screen.
     */
    private String title;

    /**
     * Stores the host context and the query values. mContext builds intents and layout managers,
     * and the other values are reused by every request this fragment sends.
     */
    public NearFragment(Context mContext, String lat, String lng, String flag, String levelDate, String toDate) {
        super();
        this.mContext = mContext;
        this.lat = lat;
        this.lng = lng;
        this.flag = flag;
        this.levelDate = levelDate;
        this.toDate = toDate;
    }

    /**
     * Supplies the layout that the base fragment inflates; fragment_near must contain every id
     * that linkUiVar looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_near;
    }

    /**
     * Views must be bound before listeners are attached, because bindListener calls
     * setOnClickListener on the fields that linkUiVar fills.
     */
    @Override
    protected void initView() {
        linkUiVar();
        bindListener();
    }

    /**
     * The first load matches a click on btn_hotel: ScrollItem keeps its initial 0, page is 1 and
     * actionType is INIT, so the response builds the hotel-style adapter. The empty mDataList
     * created here is replaced by the parsed list on success.
     */
    @Override
    protected void initData() {

        showViewLoad();
        actionType = INIT;
        mDataList = new ArrayList<>();
        // These arguments are the same ones btn_hotel's listener and onLoadMore case 0 send, so
        // the first load and a later tab click return the same data.
        new Api(callback, mapp).get_hotel_list(lat, lng, "0", "", "", "2", "1", page, mPerpage, flag, "");
    }

    private void bindListener() {
        btn_hotel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tab click shows the loader, selects its ScrollItem, marks the response as
                // INIT and resets page to 1 before requesting. onLoadMore counts up from this
                // value.
                showViewLoad();
                ScrollItem = 0;
                actionType = INIT;
                page = 1;
                new Api(callback, mapp).get_hotel_list(lat, lng, "0", "", "", "2", "1", page, mPerpage, flag, "");
            }
        });
        // Each tab listener below follows the same steps as btn_hotel's. The ScrollItem numbers do
        // not follow the order of the buttons, and initXRe and onLoadMore use the same numbers, so
        // a change to a category's index or Api call must be made in all three places.
        btn_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showViewLoad();
                ScrollItem = 1;
                actionType = INIT;
                page = 1;
                new Api(callback, mapp).get_lists_view(lat, lng, "0", "", "", "2", "1",
                        page, mPerpage, flag, null);
            }
        });
        btn_event.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showViewLoad();
                ScrollItem = 4;
                actionType = INIT;
                page = 1;
                // get_activity_lists takes its string arguments in a different order from the
                // other list calls. onLoadMore case 4 repeats this same order.
                new Api(callback, mapp).get_activity_lists(lat, lng, "0", "2",
                        "1", "", "", page, mPerpage, flag, "");
            }
        });
        btn_country.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showViewLoad();
                ScrollItem = 5;
                actionType = INIT;
                page = 1;
                new Api(callback, mapp).get_Country_lists(lat, lng, "0", "", "", "2", "1", page, mPerpage, flag);
            }
        });
        btn_restaurant.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showViewLoad();
                ScrollItem = 2;
                actionType = INIT;
                page = 1;
                new Api(callback, mapp).get_lists(lat, lng, "0", "", "", "2", "1", page, mPerpage, flag);
            }
        });
        btn_shop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showViewLoad();
                ScrollItem = 3;
                actionType = INIT;
                page = 1;
                new Api(callback, mapp).get_shopping_lists(lat, lng, "0", "", "", "2", "1",
                        page, mPerpage, flag);
            }
        });


    }

    /**
     * Looks up the list, the six category buttons and their group. btn_hotel is checked here so
     * that the selected tab matches the category that initData loads.
     */
    private void linkUiVar() {
        xre_xrv = (XRecyclerView) findView(R.id.xre_xrv);
        btn_hotel = (RadioButton) findView(R.id.btn_hotel);
        btn_view = (RadioButton) findView(R.id.btn_view);
        btn_event = (RadioButton) findView(R.id.btn_event);
        btn_country = (RadioButton) findView(R.id.btn_country);
        btn_restaurant = (RadioButton) findView(R.id.btn_restaurant);
        btn_shop = (RadioButton) findView(R.id.btn_shop);
        btn_hotel.setChecked(true);
        // rg_group is made clickable again after every successful list response in onSuccess.
        rg_group = (RadioGroup) findView(R.id.rg_group);

    }


    /**
     * Called only from the INIT branch of the callback, so every first page builds a new layout
     * manager, adapter and loading listener. All six row bindings show the distance the same way:
     * a value of 1 or less is multiplied by 1000 and shown with "m", and a larger value is shown
     * with "km". For example, "0.35" shows as 350 m after formatDouble, and "2.4" shows in km. The
     * category text is each category_list title followed by a space, so ["A","B"] gives "A B ",
     * and an empty or null list gives a single space.
     */
    private void initXRe(ArrayList<ListType> mDataList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        xre_xrv.setLayoutManager(layoutManager);
        switch (ScrollItem) {
            case 0:
                baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mContext, mDataList, R.layout.list_hotel) {
                    @Override
                    public void convert(BaseRecyclerHolder holder, final ListType item, int position, boolean isScrolling) {
                        // The distance is parsed from a string before it is compared with 1.
                        double distance = MsStringUtils.str2double(item.distance);
                        if (distance <= 1) {
                            distance *= 1000;
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "m");
                        } else {
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "km");
                        }
                        holder.setImageByUrl(R.id.imageIcon, item.image);
                        TextView tv_original = holder.getView(R.id.tv_original);
                        // setFlags replaces all paint flags with the strike-through flag alone,
                        // which is why anti-aliasing is turned back on in the next line.
                        tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_original.getPaint().setAntiAlias(true);
                        // When a sale exists, the single price is hidden and the original and
                        // reduced prices are shown. The discount badge appears only when discount
                        // is above 0.1. For example, 0.25 is shown as 25% through the int cast of
                        // discount*100.
                        if (item.sale != null) {
                            if (item.sale.discount > 0.1) {
                                holder.setViewsVisable(R.id.textMoney, false);
                                holder.setViewsVisable(R.id.tv_original, true);
                                holder.setViewsVisable(R.id.tv_reduced, true);
                                holder.setViewsVisable(R.id.tv_discount, true);
                            } else {
                                holder.setViewsVisable(R.id.tv_discount, false);
                                holder.setViewsVisable(R.id.textMoney, false);
                                holder.setViewsVisable(R.id.tv_original, true);
                                holder.setViewsVisable(R.id.tv_reduced, true);
                            }
                            // The badge text, original price (sale.max) and reduced price
                            // (sale.min) are set even when the badge is hidden. Both prices are
                            // prefixed with low_currency.
                            holder.setText(R.id.tv_discount, "优惠-" + (int) (item.sale.discount * 100) + "%");
                            holder.setText(R.id.tv_original, item.low_currency + item.sale.max);
                            holder.setText(R.id.tv_reduced, item.low_currency + item.sale.min);
                        } else {
                            holder.setViewsVisable(R.id.tv_discount, false);
                            holder.setViewsVisable(R.id.tv_original, false);
                            holder.setViewsVisable(R.id.tv_reduced, false);
                            holder.setViewsVisable(R.id.textMoney, true);
                        }


                        String infoStr = "";
                        holder.setText(R.id.textName, item.title);
                        if (item.category_list != null && item.category_list.size() > 0) {
                            for (int i = 0; i < item.category_list.size(); i++) {
                                infoStr += (item.category_list.get(i).title + " ");
                            }
                        } else {
                            infoStr = " ";
                        }
                        holder.setText(R.id.textDesc, infoStr);
                        // When posid is set but position is null, neither branch updates
                        // tv_position, tv_pos_distent or tv_icon.
                        if (item.posid != null) {
                            if (item.position != null) {
                                holder.setText(R.id.tv_position, "距离" + item.position.title);
                                // pos_distance always gets the "公里" suffix and has no metre
                                // conversion, unlike textDistance above.
                                holder.setText(R.id.tv_pos_distent, MsStringUtils.formatDouble(MsStringUtils.str2double(item.position.pos_distance)) + "公里");
                                holder.setViewsVisable(R.id.tv_icon, true);
                            }
                        } else {
                            holder.setText(R.id.tv_position, "暂无地标信息");
                            holder.setViewsVisable(R.id.tv_icon, false);
                        }
                        // This is a string comparison: any value ordered after "0", such as "3.8",
                        // passes, while "0", "" and null do not. comment_avg must then parse as a
                        // double.
                        if (item.comment != null && item.comment_avg != null && item.comment_avg.compareTo("0") > 0) {
                            double comment_avg = Double.parseDouble(item.comment_avg);
                            // Rating bands: at least 4.5, [4.0, 4.5), [3.5, 4.0) and (0, 3.5). A
                            // value matching none of them, such as "0.0", gets the neutral style.
                            if (comment_avg >= 4.5) {
                                holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_1);
                            } else if (comment_avg >= 4.0 && comment_avg < 4.5) {
                                holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_2);
                            } else if (comment_avg >= 3.5 && comment_avg < 4.0) {
                                holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_3);
                            } else if (comment_avg > 0 && comment_avg < 3.5) {
                                holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_4);
                            } else {
                                holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_5);
                            }
                            // The label reads the comment text followed by the raw comment_avg
                            // string.
                            holder.setText(R.id.textCommentNum, item.comment + " " + item.comment_avg);
                        } else {
                            holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_5);
                            holder.setText(R.id.textCommentNum, "暂无评论");
                        }
                        // The review count in brackets is set in every case, even when there is no
                        // rating.
                        holder.setText(R.id.textReply, "(" + item.comment_num + "条点评)");
                        // shop_count is parsed as an int. A null value, 0 or a negative count
                        // leads to the fixed "0家供应商" label, hides the price row and shows textNone
                        // instead.
                        if (item.shop_count != null && MsStringUtils.str2int(item.shop_count) > 0) {
                            holder.setText(R.id.textNum, item.shop_count + "家供应商");
                            holder.setText(R.id.textMoney, item.low_currency + item.low_price);
                            holder.setViewsVisable(R.id.llayoutMoney, true);
                            holder.setViewsVisable(R.id.textNone, false);
                        } else {
                            holder.setText(R.id.textNum, "0家供应商");
                            holder.setViewsVisable(R.id.llayoutMoney, false);
                            holder.setViewsVisable(R.id.textNone, true);
                        }

                        // Opens the hotel detail screen with the item id and empty date extras.
                        // This tab starts it through the fragment, while most other tabs start
                        // their screens through mContext.
                        holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(mContext, HotelViewActivity2.class);
                                it.putExtra("id", item.id);
                                it.putExtra("toDate", "");
                                it.putExtra("levelDate", "");
                                startActivity(it);
                            }
                        });
                    }
                };
                break;
            case 1:
                // Category 1 rows use list_item_hotel4, as category 4 does. Their rating text,
                // icon and colour come straight from the server fields instead of from score
                // bands.
                baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mContext, mDataList, R.layout.list_item_hotel4) {
                    @Override
                    public void convert(final BaseRecyclerHolder holder, final ListType item, int position, boolean isScrolling) {


                        double distance = MsStringUtils.str2double(item.distance);
                        if (distance <= 1) {
                            distance *= 1000;
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "m");
                        } else {
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "km");
                        }


                        String infoStr = "";
                        holder.setText(R.id.textName, item.title);
                        if (item.category_list != null && item.category_list.size() > 0) {
                            for (int i = 0; i < item.category_list.size(); i++) {
                                infoStr += (item.category_list.get(i).title + " ");
                            }
                        } else {
                            infoStr = " ";
                        }
                        holder.setText(R.id.textDesc, infoStr);

                        // The comment text is matched against the literal "暂无评价". A match hides
                        // the icon and greys both labels. Any other non-empty comment loads
                        // comment_icon, but it recolours the labels only when comment_color is
                        // non-empty. A null or empty comment leaves these three views as they
                        // were.
                        if (item.comment != null && item.comment.length() > 0) {
                            if (item.comment.equals("暂无评价")) {
                                holder.setViewsVisable(R.id.imageComment, false);
                                holder.setTextandColor(R.id.textCommentNum, item.comment, "#666666");
                                holder.setTextandColor(R.id.textReply, item.comment_num + " 条点评", "#666666");
                            } else {
                                holder.setViewsVisable(R.id.imageComment, true);
                                holder.setImageByUrl(R.id.imageComment, item.comment_icon);
                                String comment = item.comment + " " + item.comment_avg;
                                if (item.comment_color != null && item.comment_color.length() > 0) {
                                    holder.setTextandColor(R.id.textCommentNum, comment, item.comment_color);
                                    holder.setTextandColor(R.id.textReply, item.comment_num + " 条点评", item.comment_color);
                                }
                            }
                        }
                        holder.setText(R.id.textNum, item.shop_count + "家供应商");
                        // shop_count is compared as a string with "0", so it must be non-null
                        // here. Any other value, including a negative one, shows the lowest offer
                        // and the lookup button.
                        if (!item.shop_count.equals("0")) {
                            holder.setText(R.id.textType, item.low_shop);
                            holder.setText(R.id.textCurrency, item.low_currency);
                            holder.setText(R.id.textMoney, item.low_price);
                            holder.setViewsVisable(R.id.btnLook, true);
                            holder.setViewsVisable(R.id.textType, true);
                            holder.setViewsVisable(R.id.textCurrency, true);
                            holder.setViewsVisable(R.id.textMoney, true);
                            holder.setViewsVisable(R.id.textNone, false);
                        } else {
                            holder.setViewsVisable(R.id.btnLook, false);
                            holder.setViewsVisable(R.id.textType, false);
                            holder.setViewsVisable(R.id.textCurrency, false);
                            holder.setViewsVisable(R.id.textMoney, false);
                            holder.setViewsVisable(R.id.textNone, true);
                        }
                        holder.setImageByUrl(R.id.imageIcon, item.image);
                        holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(mContext, ViewActivity.class);
                                it.putExtra("id", item.id);
                                it.putExtra("distance", item.distance);
                                mContext.startActivity(it);

                            }
                        });
                        // The lookup button opens the booking web view with the item's
                        // lowest-offer url and type. It sends the title as the keyword and toDate
                        // as the check-in value.
                        holder.setViewClickLisenter(R.id.btnLook, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(mContext, ViewWebviewActivity.class);
                                it.putExtra("id", item.id);
                                it.putExtra("url", item.low_url);
                                it.putExtra("keyword", item.title);
                                it.putExtra("checkin", toDate);
                                // Appending "" turns low_type into a string, whatever its declared
                                // type.
                                it.putExtra("type", item.low_type + "");
                                getActivity().startActivity(it);
                            }
                        });
                    }
                };
                break;
            case 2:
                // Categories 2, 3 and 5 share list_item_hotel5 and the same score-band and price
                // binding. They differ only in the detail screen they open, and category 2 also
                // passes the category text.
                baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mContext, mDataList, R.layout.list_item_hotel5) {
                    // tag is a single field shared by every row this adapter binds. It is reset on
                    // each bind, so the click listener uses the itemTag copy below; otherwise a
                    // tap would send whichever row was bound last.
                    private String tag;

                    @Override
                    public void convert(BaseRecyclerHolder holder, final ListType item, int position, boolean isScrolling) {
                        holder.setImageByUrl(R.id.imageIcon, item.image);
                        holder.setViewsVisable(R.id.imageComment, true);
                        double distance = MsStringUtils.str2double(item.distance);
                        if (distance <= 1) {
                            distance *= 1000;
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "m");
                        } else {
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "km");
                        }
                        holder.setText(R.id.textName, item.title);
                        tag = "";
                        if (item.category_list != null && item.category_list.size() > 0) {
                            for (int i = 0; i < item.category_list.size(); i++) {
                                tag += (item.category_list.get(i).title + " ");
                            }
                        } else {
                            tag = " ";
                        }
                        holder.setText(R.id.textDesc, tag);
                        final String itemTag = tag;
                        // A null or non-numeric score reads as 0. Bands: at least 4.5, [4, 4.5),
                        // [3.5, 4), (0, 3.5), and exactly 0. A negative score matches none of them
                        // and leaves the recycled row's previous image and text.
                        double score = MsStringUtils.str2double(item.score);
                        if (score >= 4.5) {
                            holder.setImageResource(R.id.imageComment, R.drawable.wonderful);
                            holder.setTextandColor(R.id.textCommentNum, "极好" + score, "#199712");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#199712");
                        } else if (score >= 4 && score < 4.5) {
                            holder.setImageResource(R.id.imageComment, R.drawable.good);
                            holder.setTextandColor(R.id.textCommentNum, "好" + score, "#83bd04");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#83bd04");
                        } else if (score >= 3.5 && score < 4) {
                            holder.setImageResource(R.id.imageComment, R.drawable.general);
                            holder.setTextandColor(R.id.textCommentNum, "一般" + score, "#fc5509");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#fc5509");
                        } else if (score > 0 && score < 3.5) {
                            holder.setImageResource(R.id.imageComment, R.drawable.bad);
                            holder.setTextandColor(R.id.textCommentNum, "差" + score, "#8c3718");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#8c3718");
                        } else if (score == 0) {
                            holder.setViewsVisable(R.id.imageComment, false);
                            holder.setTextandColor(R.id.textCommentNum, "暂无评论", "#666666");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#666666");
                        }
                        // Only a positive price shows the amount and currency. The amount is the
                        // double's own string form, so a price of "35" displays as "35.0".
                        double price = MsStringUtils.str2double(item.price);
                        if (price > 0) {
                            holder.setViewsVisable(R.id.textMoney, true);
                            holder.setViewsVisable(R.id.textCurrency, true);
                            holder.setText(R.id.textMoney, price + "");
                        } else {
                            holder.setViewsVisable(R.id.textMoney, false);
                            holder.setViewsVisable(R.id.textCurrency, false);
                        }
                        holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(mContext, FoodsViewActivity.class);
                                it.putExtra("id", item.id);
                                it.putExtra("distance", item.distance);
                                // The category text built above is sent to the detail screen as
                                // "simdec".
                                it.putExtra("simdec", itemTag);
                                mContext.startActivity(it);
                            }
                        });
                    }
                };
                break;
            case 3:
                // Same binding as category 2, except that the tap opens the shop detail screen and
                // sends no category text.
                baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mContext, mDataList, R.layout.list_item_hotel5) {
                    private String tag;

                    @Override
                    public void convert(BaseRecyclerHolder holder, final ListType item, int position, boolean isScrolling) {
                        holder.setImageByUrl(R.id.imageIcon, item.image);
                        holder.setViewsVisable(R.id.imageComment, true);
                        double distance = MsStringUtils.str2double(item.distance);
                        if (distance <= 1) {
                            distance *= 1000;
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "m");
                        } else {
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "km");
                        }
                        holder.setText(R.id.textName, item.title);
                        tag = "";
                        if (item.category_list != null && item.category_list.size() > 0) {
                            for (int i = 0; i < item.category_list.size(); i++) {
                                tag += (item.category_list.get(i).title + " ");
                            }
                        } else {
                            tag = " ";
                        }
                        holder.setText(R.id.textDesc, tag);
                        double score = MsStringUtils.str2double(item.score);
                        if (score >= 4.5) {
                            holder.setImageResource(R.id.imageComment, R.drawable.wonderful);
                            holder.setTextandColor(R.id.textCommentNum, "极好" + score, "#199712");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#199712");
                        } else if (score >= 4 && score < 4.5) {
                            holder.setImageResource(R.id.imageComment, R.drawable.good);
                            holder.setTextandColor(R.id.textCommentNum, "好" + score, "#83bd04");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#83bd04");
                        } else if (score >= 3.5 && score < 4) {
                            holder.setImageResource(R.id.imageComment, R.drawable.general);
                            holder.setTextandColor(R.id.textCommentNum, "一般" + score, "#fc5509");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#fc5509");
                        } else if (score > 0 && score < 3.5) {
                            holder.setImageResource(R.id.imageComment, R.drawable.bad);
                            holder.setTextandColor(R.id.textCommentNum, "差" + score, "#8c3718");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#8c3718");
                        } else if (score == 0) {
                            holder.setViewsVisable(R.id.imageComment, false);
                            holder.setTextandColor(R.id.textCommentNum, "暂无评论", "#666666");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#666666");
                        }
                        double price = MsStringUtils.str2double(item.price);
                        if (price > 0) {
                            holder.setViewsVisable(R.id.textMoney, true);
                            holder.setViewsVisable(R.id.textCurrency, true);
                            holder.setText(R.id.textMoney, price + "");
                        } else {
                            holder.setViewsVisable(R.id.textMoney, false);
                            holder.setViewsVisable(R.id.textCurrency, false);
                        }
                        holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(mContext, ShopViewActivity.class);
                                it.putExtra("id", item.id);
                                it.putExtra("distance", item.distance);
                                mContext.startActivity(it);

                            }
                        });
                    }
                };
                break;
            case 4:
                // Category 4 takes its comment, supplier and lookup binding from category 1. Its
                // icon comes from the first picture_lists entry instead of item.image.
                baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mContext, mDataList, R.layout.list_item_hotel4) {
                    @Override
                    public void convert(BaseRecyclerHolder holder, final ListType item, int position, boolean isScrolling) {

                        double distance = MsStringUtils.str2double(item.distance);
                        if (distance <= 1) {
                            distance *= 1000;
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "m");
                        } else {
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "km");
                        }

                        String infoStr = "";
                        holder.setText(R.id.textName, item.title);
                        if (item.category_list != null && item.category_list.size() > 0) {
                            for (int i = 0; i < item.category_list.size(); i++) {
                                infoStr += (item.category_list.get(i).title + " ");
                            }
                        } else {
                            infoStr = " ";
                        }
                        holder.setText(R.id.textDesc, infoStr);

                        if (item.comment != null && item.comment.length() > 0) {
                            if (item.comment.equals("暂无评价")) {
                                holder.setViewsVisable(R.id.imageComment, false);
                                holder.setTextandColor(R.id.textCommentNum, item.comment, "#666666");
                                holder.setTextandColor(R.id.textReply, item.comment_num + " 条点评", "#666666");
                            } else {
                                holder.setViewsVisable(R.id.imageComment, true);
                                holder.setImageByUrl(R.id.imageComment, item.comment_icon);
                                String comment = item.comment + " " + item.comment_avg;
                                if (item.comment_color != null && item.comment_color.length() > 0) {
                                    holder.setTextandColor(R.id.textCommentNum, comment, item.comment_color);
                                    holder.setTextandColor(R.id.textReply, item.comment_num + " 条点评", item.comment_color);
                                }
                            }
                        }
                        holder.setText(R.id.textNum, item.shop_count + "家供应商");
                        if (!item.shop_count.equals("0")) {
                            holder.setText(R.id.textType, item.low_shop);
                            holder.setText(R.id.textCurrency, item.low_currency);
                            holder.setText(R.id.textMoney, item.low_price);
                            holder.setViewsVisable(R.id.btnLook, true);
                            holder.setViewsVisable(R.id.textType, true);
                            holder.setViewsVisable(R.id.textCurrency, true);
                            holder.setViewsVisable(R.id.textMoney, true);
                            holder.setViewsVisable(R.id.textNone, false);
                        } else {
                            holder.setViewsVisable(R.id.btnLook, false);
                            holder.setViewsVisable(R.id.textType, false);
                            holder.setViewsVisable(R.id.textCurrency, false);
                            holder.setViewsVisable(R.id.textMoney, false);
                            holder.setViewsVisable(R.id.textNone, true);
                        }
                        // With no pictures, imageIcon is not set for this row.
                        if (item.picture_lists != null && item.picture_lists.size() > 0) {
                            holder.setImageByUrl(R.id.imageIcon, item.picture_lists.get(0).image);
                        }
                        holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(mContext, EventViewActivity.class);
                                it.putExtra("id", item.id);
                                it.putExtra("distance", item.distance);
                                // The "pic" extra is added only when a first picture exists, so
                                // the detail screen may receive none.
                                if (item.picture_lists != null && item.picture_lists.size() > 0) {
                                    it.putExtra("pic", item.picture_lists.get(0).image);
                                }
                                mContext.startActivity(it);
                            }
                        });

                        // Unlike category 1's lookup, this web view gets no "id" extra. It gets
                        // the url, type, keyword and check-in value.
                        holder.setViewClickLisenter(R.id.btnLook, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(getActivity(), EventWebviewActivity.class);
                                it.putExtra("url", item.low_url);
                                it.putExtra("type", item.low_type + "");
                                it.putExtra("keyword", item.title);
                                it.putExtra("checkin", toDate);
                                getActivity().startActivity(it);
                            }
                        });
                    }
                };
                break;
            case 5:
                // Same binding as categories 2 and 3; a tap opens the country detail screen with
                // id and distance.
                baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mContext, mDataList, R.layout.list_item_hotel5) {
                    private String tag;

                    @Override
                    public void convert(BaseRecyclerHolder holder, final ListType item, int position, boolean isScrolling) {
                        holder.setImageByUrl(R.id.imageIcon, item.image);
                        holder.setViewsVisable(R.id.imageComment, true);
                        double distance = MsStringUtils.str2double(item.distance);
                        if (distance <= 1) {
                            distance *= 1000;
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "m");
                        } else {
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "km");
                        }
                        holder.setText(R.id.textName, item.title);
                        tag = "";
                        if (item.category_list != null && item.category_list.size() > 0) {
                            for (int i = 0; i < item.category_list.size(); i++) {
                                tag += (item.category_list.get(i).title + " ");
                            }
                        } else {
                            tag = " ";
                        }
                        holder.setText(R.id.textDesc, tag);
                        double score = MsStringUtils.str2double(item.score);
                        if (score >= 4.5) {
                            holder.setImageResource(R.id.imageComment, R.drawable.wonderful);
                            holder.setTextandColor(R.id.textCommentNum, "极好" + score, "#199712");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#199712");
                        } else if (score >= 4 && score < 4.5) {
                            holder.setImageResource(R.id.imageComment, R.drawable.good);
                            holder.setTextandColor(R.id.textCommentNum, "好" + score, "#83bd04");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#83bd04");
                        } else if (score >= 3.5 && score < 4) {
                            holder.setImageResource(R.id.imageComment, R.drawable.general);
                            holder.setTextandColor(R.id.textCommentNum, "一般" + score, "#fc5509");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#fc5509");
                        } else if (score > 0 && score < 3.5) {
                            holder.setImageResource(R.id.imageComment, R.drawable.bad);
                            holder.setTextandColor(R.id.textCommentNum, "差" + score, "#8c3718");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#8c3718");
                        } else if (score == 0) {
                            holder.setViewsVisable(R.id.imageComment, false);
                            holder.setTextandColor(R.id.textCommentNum, "暂无评论", "#666666");
                            holder.setTextandColor(R.id.textReply, item.comment_num + "条点评", "#666666");
                        }
                        double price = MsStringUtils.str2double(item.price);
                        if (price > 0) {
                            holder.setViewsVisable(R.id.textMoney, true);
                            holder.setViewsVisable(R.id.textCurrency, true);
                            holder.setText(R.id.textMoney, price + "");
                        } else {
                            holder.setViewsVisable(R.id.textMoney, false);
                            holder.setViewsVisable(R.id.textCurrency, false);
                        }

                        holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(mContext, CountryViewActivity.class);
                                it.putExtra("id", item.id);
                                it.putExtra("distance", item.distance);
                                mContext.startActivity(it);

                            }
                        });
                    }
                };
                break;
        }
        // Pull-to-refresh is turned off, so onRefresh below is never needed. Only load-more at the
        // bottom drives paging.
        xre_xrv.setPullRefreshEnabled(false);
        xre_xrv.setLoadingMoreEnabled(true);
        xre_xrv.setLoadingMoreProgressStyle(5);
        xre_xrv.setFootViewText("拼命加载更多", "加载完毕");
        xre_xrv.setBackgroundColor(Color.parseColor("#dddddd"));
        // A new listener is set each time initXRe runs. It reads ScrollItem and page when the user
        // scrolls, not when it is set.
        xre_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // page is raised before the request. onFailure lowers it if the request fails.
                page++;
                // With REFRESH the response is appended instead of replacing the list.
                actionType = REFRESH;
                switch (ScrollItem) {
                    case 0:
                        new Api(callback, mapp).get_hotel_list(lat, lng, "0", "", "", "2", "1", page, mPerpage, flag, "");
                        break;
                    case 1:
                        new Api(callback, mapp).get_lists_view(lat, lng, "0", "", "", "2", "1",
                                page, mPerpage, flag, null);
                        break;
                    case 2:
                        new Api(callback, mapp).get_lists(lat, lng, "0", "", "", "2", "1", page, mPerpage, flag);
                        break;
                    case 3:
                        new Api(callback, mapp).get_shopping_lists(lat, lng, "0", "", "", "2", "1",
                                page, mPerpage, flag);
                        break;
                    case 4:
                        new Api(callback, mapp).get_activity_lists(lat, lng, "0", "2",
                                "1", "", "", page, mPerpage, flag, "");
                        break;
                    case 5:
                        new Api(callback, mapp).get_Country_lists(lat, lng, "0", "", "", "2", "1", page, mPerpage, flag);
                        break;
                }

            }
        });
        // The adapter is set last, after the switch has built the one that matches ScrollItem.
        xre_xrv.setAdapter(baseRecyclerAdapter);
    }

    /**
     * Handles every list request. The body is parsed as a JSON array of ListType, and actionType,
     * set by whoever sent the request, decides between rebuilding the list and appending to it.
     */
    CallBack callback = new CallBack() {
        // A parse error or any other exception goes to the catch block. That block only dismisses
        // the loader and prints the stack trace, leaving page, actionType and the list as they
        // were.
        @Override
        public void onSuccess(String result) {

            try {
                ArrayList<ListType> list;
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ListType>>() {
                }.getType();
                list = gson.fromJson(result, type);
                switch (actionType) {
                    case INIT:
                        // The old list is emptied and the adapter reference dropped before the
                        // parsed list takes its place. initXRe then builds a fresh adapter around
                        // the new list.
                        if (mDataList != null && mDataList.size() > 0) {
                            mDataList.clear();
                            baseRecyclerAdapter = null;
                        }
                        mDataList = list;
                        // Only the first page of category 0 loses its first entry. For example, 10
                        // parsed hotels show as 9 rows, and a later page appends all 10 of its
                        // entries, giving 19.
                        if (ScrollItem == 0) {
                            mDataList.remove(0);
                        }
                        initXRe(mDataList);
                        xre_xrv.refreshComplete();
                        break;

                    case REFRESH:
                        // Appends to the list the adapter already holds, then rebinds with setList
                        // and notifyDataSetChanged. It also stops the load-more footer.
                        mDataList.addAll(list);
                        baseRecyclerAdapter.setList(mDataList);
                        baseRecyclerAdapter.notifyDataSetChanged();
                        xre_xrv.loadMoreComplete();
                        break;
                }
                rg_group.setClickable(true);
                // Resetting to finish means the next request must set actionType again before the
                // callback can act on it.
                actionType = finish;
                dismissViewLoad();
            } catch (Exception e) {
                dismissViewLoad();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String strMsg) {
            super.onFailure(strMsg);
            if (actionType == REFRESH) {
                page--;
                xre_xrv.loadMoreComplete();
            }
            dismissViewLoad();
            showMessage(strMsg);
        }
    };

    /**
     * Parses a GetHotelUrl response and opens the web view only when its low entry has a non-null
     * third url. Malformed JSON is printed and otherwise ignored.
     */
    CallBack callback4 = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                final GetHotelUrl hotelUrl = gson.fromJson(result, GetHotelUrl.class);
                if (hotelUrl != null) {
                    if (hotelUrl.getLow().getThird_url() != null) {
                        setWebView(hotelUrl);
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String strMsg) {
            super.onFailure(strMsg);
            showMessage(strMsg);
        }
    };

    /**
     * Wraps the third-party url and title in a ThirdType. It passes that together with the whole
     * GetHotelUrl and a type of 1 to WebviewActivity3, then hides the loading indicator after
     * starting it.
     */
    private void setWebView(GetHotelUrl hotelUrl) {
        ViewType.ThirdType thirdType = new ViewType.ThirdType();
        thirdType.third_url = hotelUrl.getLow().getThird_url();
        thirdType.title = title;
        Intent it = new Intent(mContext, WebviewActivity3.class);
        it.putExtra("thirdType", thirdType);
        it.putExtra("GetHotelUrl", hotelUrl);
        it.putExtra("type", 1);
        getActivity().startActivity(it);
        hideloading();
    }

}
