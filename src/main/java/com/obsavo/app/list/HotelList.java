/*
 * Shows a paged, pull-to-refresh hotel search list: a "top" header row with dates and booking
 * links, then hotel rows, with an optional "title" row before the first tag-2 hotel. Each
 * asyncData call sends two requests: one for the two booking link URLs and one for the current
 * page of hotels. The first goes to the city list when flag is set, otherwise to the third-party
 * URL list. Their callbacks fill the shared fields xiechengurl, booking, ad_flag and items, and
 * callback3 rebuilds or extends mDataList. matchListItem then picks a layout for each entry and
 * inGetView fills it, while click listeners read the shared fields and date strings only when
 * tapped, so they see the latest values.
 */
package com.obsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.api.Api;
import com.obsavo.app.calendar.CalendarActivity;
import com.obsavo.app.hotel.HotelMapActivity;
import com.obsavo.app.hotel.HotelSearchActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.type.GetHotelUrl;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.OpenCityType;
import com.obsavo.app.type.OpenCitys;
import com.obsavo.app.type.ThirdUrl;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSListViewParam;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Builds on the base list's mDataList, mLVIsList, page, mPerpage and actionType, which the
 * callbacks read and change directly.
 */
public class HotelList extends MSPullListView {
    @SuppressWarnings("unused")
    private final String TAG = "demo";
    private MainApplication mainApp;
    private String city_id;
    private String lat;
    private String lng;

    private int type;
    int priceType;
    String category;

    /**
     * Picks the booking URL source in asyncData: null uses thirdUrlList, "0" uses getCity, and any
     * other value uses getInternationCityList; it is also forwarded to get_hotel_list.
     */
    private String flag;
    /**
     * When city_id is "0", a value of 3 makes callback match cities against the local.obsavo.city3
     * preference; it is also passed on to the hotel detail screen.
     */
    int near_type;
    /**
     * Date strings shown in the header row; toDate and levelDate also go to the hotel detail
     * screen, while the week strings are only shown beside their dates.
     */
    String toDate, levelDate, toWeek, levelWeek;
    private View.OnClickListener itemOnClickListener;

    boolean refresh = true;
    private String title;
    /**
     * Leaves every filter and date null, so asyncData asks thirdUrlList for the booking links; the
     * app object comes through FLActivity here, while the other constructors cast to
     * BaseAppcompatActivity.
     */
    public HotelList(PullToRefreshListView plv, Activity activity) {
        super(plv, 2, activity);
        mainApp = ((FLActivity) activity).mApp;
        initStart();
    }

    HotelSearchActivity activity;
    String keyword;
    OpenCityType openCityType;
    /**
     * Stores the search filters and dates before initStart starts the first load; a non-empty
     * keyword makes each load search with city_id "0".
     */
    public HotelList(PullToRefreshListView plv,
                     HotelSearchActivity activity, String lat, String lng, String city_id, int type, int priceType, String category, String flag, int near_type, String toDate, String levelDate, String toWeek, String levelWeek, String keyword) {
        super(plv, 2, activity);
        mainApp = ((BaseAppcompatActivity) mActivity).mApp;
        this.type = type;
        this.activity = activity;
        this.city_id = city_id;
        this.lat = lat;
        this.lng = lng;
        this.category = category;
        this.priceType = priceType;
        this.flag = flag;

        this.near_type = near_type;
        this.toDate = toDate;
        this.levelDate = levelDate;
        this.toWeek = toWeek;
        this.levelWeek = levelWeek;
        this.keyword = keyword;
        initStart();
    }

    private String ad_flag;

    /**
     * Same as the constructor above but also keeps the map button, which callback3 shows or hides
     * after every response that parses.
     */
    public HotelList(PullToRefreshListView plv,
                     HotelSearchActivity activity, String lat, String lng, String city_id, int type, int priceType, String category, String flag, int near_type, String toDate, String levelDate, String toWeek, String levelWeek, String keyword, ImageButton imgButton2) {
        super(plv, 2, activity);
        mainApp = ((BaseAppcompatActivity) mActivity).mApp;
        this.type = type;
        this.activity = activity;
        this.city_id = city_id;
        this.lat = lat;
        this.lng = lng;
        this.category = category;
        this.priceType = priceType;
        this.flag = flag;

        this.near_type = near_type;
        this.toDate = toDate;
        this.levelDate = levelDate;
        this.toWeek = toWeek;
        this.levelWeek = levelWeek;
        this.keyword = keyword;
        this.imgButton = imgButton2;
        initStart();
    }

    /**
     * Replaces the city and reloads the list.
     */
    public void refresh(String city_id) {
        this.city_id = city_id;
        refreshStart();
    }

    /**
     * Only stores the new dates and does not reload; the header shows them the next time that row
     * is bound, and detail taps read them at tap time.
     */
    public void refresh(String toDate, String levelDate, String toWeek, String levelWeek) {
        this.toDate = toDate;
        this.levelDate = levelDate;
        this.toWeek = toWeek;
        this.levelWeek = levelWeek;
    }

    public void refresh() {
        refreshStart();
    }

    @Override
    public void ensureUi() {
        // Page size; callback3 treats a page holding at least this many hotels as a sign that
        // another page exists.
        mPerpage = 10;
        super.ensureUi();
        // Whole-row taps do nothing; the taps that act are set on views inside each row in
        // matchListItem and inGetView.
        itemOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        };
    }

    @SuppressWarnings("deprecation")
    @Override
    public void inGetView(View v, int position) {
        super.inGetView(v, position);
        // Entries are either ListType hotels or marker strings; of the markers only "top" needs
        // filling here.
        if (mDataList.get(position) instanceof ListType) {
            final ListType item = (ListType) mDataList.get(position);
            TextView textCommentNum = ((TextView) v.findViewById(R.id.textCommentNum));
            TextView textNum = ((TextView) v.findViewById(R.id.textNum));
            ImageView imageIcon = ((ImageView) v.findViewById(R.id.imageIcon));
            TextView textReply = ((TextView) v.findViewById(R.id.textReply));
            LinearLayout llayoutMoney = (LinearLayout) v.findViewById(R.id.llayoutMoney);
            TextView textMoney = (TextView) v.findViewById(R.id.textMoney);
            TextView textNone = (TextView) v.findViewById(R.id.textNone);
            TextView tv_position = (TextView) v.findViewById(R.id.tv_position);
            TextView tv_pos_distent = (TextView) v.findViewById(R.id.tv_pos_distent);
            TextView tvDiscount= (TextView) v.findViewById(R.id.tv_discount);
            TextView tvOriginal= (TextView) v.findViewById(R.id.tv_original);
            TextView tvReduced= (TextView) v.findViewById(R.id.tv_reduced);
            LinearLayout llDiscount= (LinearLayout) v.findViewById(R.id.ll_discount);
            TextView tvIcon = ((TextView)v.findViewById(R.id.tv_icon));
            ImageLoaderUtil.setImage(imageIcon, item.image, R.drawable.default_bg120x120);

            // Shows the count as received, then switches to the zero text and the no-price view
            // when the count is null or str2int gives 0 or less.
            textNum.setText(item.shop_count+"家供应商");
            if(item.shop_count != null && MsStringUtils.str2int(item.shop_count) > 0){//大于0，就显示商家数量和最低价格
                textMoney.setText(item.low_currency+item.low_price);
                llayoutMoney.setVisibility(View.VISIBLE);
                textNone.setVisibility(View.GONE);
            }else{
                textNum.setText("0家供应商");
                llayoutMoney.setVisibility(View.GONE);
                textNone.setVisibility(View.VISIBLE);
            }

            // This test compares text, not numbers: "4.2" passes because it sorts after "0". A
            // null count or average takes the neutral style and shows only the comment value.
            if(item.comment != null && item.comment_avg != null && item.comment_avg.compareTo("0")>0){

                double comment_avg = Double.parseDouble(item.comment_avg);
				/*当大于4.5  shape_comment_1
				 * 等于4-4.5  shape_comment_2
				 * 等于3.5-4  shape_comment_3
				 *  小于3.5        shape_comment_4
				 * */
                if(comment_avg >= 4.5){
                    textCommentNum.setBackgroundResource(R.drawable.shape_comment_1);
                }else if(comment_avg >= 4.0 && comment_avg < 4.5){
                    textCommentNum.setBackgroundResource(R.drawable.shape_comment_2);
                }else if(comment_avg >= 3.5 && comment_avg < 4.0){
                    textCommentNum.setBackgroundResource(R.drawable.shape_comment_3);
                }else if(comment_avg > 0 && comment_avg < 3.5){
                    textCommentNum.setBackgroundResource(R.drawable.shape_comment_4);
                }else{
                    // A string such as "0.0" passes the string test but parses to 0, so it gets
                    // the neutral style.
                    textCommentNum.setBackgroundResource(R.drawable.shape_comment_5);
                }
                textCommentNum.setText(item.comment + " "+item.comment_avg);
            }else{
                textCommentNum.setBackgroundResource(R.drawable.shape_comment_5);
                textCommentNum.setText(""+item.comment);
            }
            // With posid set but position null, neither the landmark texts nor the icon visibility
            // are changed here.
            if(item.posid != null){
                if(item.position != null){
                    tv_position.setText("距离"+item.position.title);
                    // A missing or non-numeric pos_distance shows as 0.
                    tv_pos_distent.setText(MsStringUtils.formatDouble(MsStringUtils.str2double(item.position.pos_distance))+"公里");
                    tvIcon.setVisibility(View.VISIBLE);
                }
            }else{
                tv_position.setText("暂无地标信息");
                tvIcon.setVisibility(View.GONE);
            }
            //价格和优惠
            if(item.sale != null){
                // A positive discount replaces the plain price with a struck-through maximum and a
                // reduced minimum. The badge needs more than 0.1: 0.25 shows 优惠-25%, 0.08 shows
                // none, and the int cast truncates, so 0.155 shows 15%.
                if(item.sale.discount > 0){
                    if(item.sale.discount>0.1){
                        tvDiscount.setVisibility(View.VISIBLE);
                    }else{
                        tvDiscount.setVisibility(View.GONE);
                    }
                    llDiscount.setVisibility(View.VISIBLE);
                    textMoney.setVisibility(View.GONE);
                    tvOriginal.setText(item.low_currency+item.sale.max);
                    // setFlags replaces every paint flag with strike-through, so anti-aliasing has
                    // to be switched back on afterwards; swapping these two calls would lose it.
                    tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //横线
                    tvOriginal.getPaint().setAntiAlias(true);//抗锯齿
                    tvReduced.setText(item.low_currency+ item.sale.min);
                    tvDiscount.setText("优惠-"+(int)(item.sale.discount*100) +"%");
                }else{
                    tvDiscount.setVisibility(View.GONE);
                    llDiscount.setVisibility(View.GONE);
                    textMoney.setVisibility(View.VISIBLE);
                }
            }

        }else{
            // The header marker; it carries the two date pickers.
            if(mDataList.get(position).equals("top")){
                LinearLayout llayoutTodate = (LinearLayout) v.findViewById(R.id.llayoutTodate);
                LinearLayout llayoutLeveldate = (LinearLayout) v.findViewById(R.id.llayoutLeveldate);
                TextView textTodate = (TextView) v.findViewById(R.id.textTodate);
                TextView textLeveldate = (TextView) v.findViewById(R.id.textLeveldate);
                // A null or empty date leaves the header text as it was.
                if(toDate != null && toDate.length()>0)
                    textTodate.setText(toWeek+"，"+toDate);
                if(levelDate != null && levelDate.length()>0)
                    textLeveldate.setText(levelWeek+"，"+levelDate);
                llayoutTodate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CalendarActivity.class);
                        // 0 marks the toDate row; the levelDate row below passes 1.
                        intent.putExtra("type", 0);
                        mActivity.startActivity(intent);
                    }
                });
                llayoutLeveldate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CalendarActivity.class);
                        intent.putExtra("type", 1);
                        mActivity.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public MSListViewItem matchListItem(Object item, int position) {

        MSListViewItem item2 = null;
        // ad_flag comes from the first hotel of the latest page, and callback3 sets it before it
        // rebuilds mDataList. "1" adds the two booking links; any other value, including null,
        // uses the layout without them.
        if (item.equals("top")) {
            if (ad_flag != null && ad_flag.equals("1")) {
                item2 = new MSListViewItem(position, mActivity,
                        R.layout.list_item_hotel_search, itemOnClickListener);
                MSListViewParam plxiecheng = new MSListViewParam(
                        R.id.llayoutXiecheng2, "", true);
                MSListViewParam plbooking = new MSListViewParam(
                        R.id.llayoutBooking2, "", true);
                // The URL fields are read at tap time, so the link follows whichever of callback
                // or callback2 last wrote them, or the initial field value if neither has answered
                // yet.
                plxiecheng.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext,
                                WebviewActivity.class);
                        intent.putExtra("url", xiechengurl);
                        intent.putExtra("type", 5);
                        mActivity.startActivity(intent);

                    }
                });

                plbooking.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext,
                                WebviewActivity.class);
                        intent.putExtra("url", booking);
                        intent.putExtra("type", 5);
                        mActivity.startActivity(intent);

                    }
                });
                item2.add(plxiecheng);
                item2.add(plbooking);
            } else {
                item2 = new MSListViewItem(position, mActivity,
                        R.layout.activity_hotel_search_noad, itemOnClickListener);
            }
        } else {

            // Hotel row: title, category tags, review count, distance and a tap area that opens
            // the hotel detail.
            if (item instanceof ListType) {
                final ListType listtype = (ListType) item;
                item2 = new MSListViewItem(position, mActivity,
                        R.layout.list_hotel, itemOnClickListener);
                item2.add(new MSListViewParam(R.id.textName, listtype.title, true));

                String recommend_tag = null;
                // Each category title is followed by a space, so A and B give "A B "; with no
                // categories a single space is used.
                if(listtype.category_list != null && listtype.category_list.size() >0){
                    recommend_tag = "";
                    for(int i = 0; i <listtype.category_list.size(); i++){
                        recommend_tag += listtype.category_list.get(i).title + " ";
                    }
                }else{
                    recommend_tag = " ";
                }
                item2.add(new MSListViewParam(R.id.textDesc, recommend_tag,
                        true));

                item2.add(new MSListViewParam(R.id.textReply, "(" + listtype.comment_num
                        + "条点评)", true));

                MSListViewParam textDistance = null;

                // Distance is treated as kilometres: values up to 1 show in metres, so 0.35
                // becomes 350 before formatting, while larger values are formatted as km. A null
                // or empty distance passes empty text with false instead of true.
                if(listtype.distance != null && !"".equals(listtype.distance)){
                    double distance = MsStringUtils.str2double(listtype.distance);
                    String text;
                    if(distance <= 1){
                        text = Validate.formatStr(MsStringUtils.formatDouble(distance * 1000));
                        textDistance = new MSListViewParam(R.id.textDistance, text+ "m",true);
                    }else{
                        text = MsStringUtils.formatDouble(distance);
                        textDistance = new MSListViewParam(R.id.textDistance, text+ "km",true);
                    }
                }else{
                    textDistance = new MSListViewParam(R.id.textDistance,"",false);
                }
                item2.add( textDistance);



                MSListViewParam pfood = new MSListViewParam(R.id.llayout_food, "",
                        true);
                // The detail screen gets this row's id plus the list's near_type and dates, read
                // when tapped.
                pfood.setOnclickLinstener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext,
                                HotelViewActivity2.class);
                        intent.putExtra("near_type", near_type);
                        intent.putExtra("id", listtype.id);
                        intent.putExtra("toDate", toDate);
                        intent.putExtra("levelDate", levelDate);
                        mActivity.startActivity(intent);

                    }
                });
                item2.add(pfood);
            } else {
                // Other entries, such as the "title" marker from callback3, use the section title
                // layout.
                item2 = new MSListViewItem(position, mActivity,
                         R.layout.list_item_search_title, itemOnClickListener);

            }

        }
        return item2;
    }

    /**
     * Latest parsed hotel page, written and read within callback3; null after a parse failure.
     */
    ArrayList<ListType> items = null;
    /**
     * Booking link URLs read by the header's listeners; callback and callback2 overwrite them on
     * each match.
     */
    String xiechengurl = "";
    String booking = "";
    @Override
    public void asyncData() {

        if (refresh) {
            refresh = false;
        }
        // Only one of the two URL sources is asked per load, chosen by flag.
        if(flag != null){
            if(flag.equals("0")){
                new Api(callback, mainApp).getCity();
            }else{
                new Api(callback, mainApp).getInternationCityList();
            }
        }else{
            new Api(callback2, mainApp).thirdUrlList();
        }

        if(keyword != null && keyword.length()>0){
            // This write stays in the field after the search. It also makes callback read the
            // "local.obsavo.city3" preference when near_type is 3.
            city_id = "0";
        }

        // Sent right after the URL request without waiting for it, so the callbacks can arrive in
        // either order; page and mPerpage come from the base list.
        new Api(callback3, mainApp
        ).get_hotel_list(lat, lng, city_id + "", "", category, type + "", priceType + "", page, mPerpage,flag, keyword);
    }

    String flagwhere = "0";
    /**
     * Parses one hotel page, updates ad_flag and the map button, then clears or extends mDataList
     * according to actionType before ending the load.
     */
    CallBack callback3 = new CallBack() {
        @Override
        public void onSuccess(String data) {

            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ListType>>() {
            }.getType();
            try {
                items = gson.fromJson(data, type);
                if(items != null && items.size()>0){
                    // An empty or null page sets "0", so the header uses the layout without
                    // booking links.
                    ad_flag = items.get(0).flag;
                }else{
                    ad_flag = "0";
                }
                //显示隐藏地图按钮
                if(imgButton != null){
                    // The button shows only when both coordinates parse above zero. A missing or
                    // non-numeric coordinate counts as 0 and hides it.
                    if(items != null && items.size() > 0
                            && MsStringUtils.str2double(items.get(0).lat) >0 && MsStringUtils.str2double(items.get(0).lng)>0){
                        final ListType first = items.get(0);
                        imgButton.setVisibility(View.VISIBLE);
                        imgButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext,
                                        HotelMapActivity.class);
                                // The map opens at the first hotel of the last response that
                                // parsed.
                                intent.putExtra("lat", first.lat);
                                intent.putExtra("lng", first.lng);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(intent);

                            }
                        });
                    }else{
                        imgButton.setVisibility(View.GONE);
                    }

                }

            } catch (JsonSyntaxException e) {
                // On bad JSON, items is set to null, so the switch adds no hotels and
                // setMorePage(false) stops paging.
                e.printStackTrace();
                items = null;
            }

            // refreshes clear the list first, then fall through to append the new page
            switch (actionType) {
                case 1:
                case 2:
                    mLVIsList.clear();
                    mDataList.clear();
                case 3:
                    // The header goes in only once, so appending later pages never repeats it.
                    if (!mDataList.contains("top")) {
                        mDataList.add("top");
                    }
                    if(items !=null){
                        for (int i = 0; i < items.size(); i++) {
                            // "title" goes before the first tag-2 hotel only, once across all
                            // pages: tags 1,1,2,2 give top, h1, h2, title, h3, h4.
                            if(items.get(i).tag!=null && items.get(i).tag.equals("2")){
                                if (!mDataList.contains("title")) {
                                    mDataList.add("title");
                                }
                            }
                            mDataList.add(items.get(i));
                        }
                    }

            }
            // For example, 10 hotels with mPerpage 10 allow another page, and 7 end paging.
            if (items != null && items.size() >= mPerpage) {
                setMorePage(true);
            } else {
                setMorePage(false);
            }

            setFinish();
            ((BaseAppcompatActivity) mActivity).dismissViewLoad();
        }

        @Override
        public void onFailure(String error) {
            ((BaseAppcompatActivity) mActivity).dismissViewLoad();
            // On failure mDataList is left as it was; only the loading view and the pull state are
            // closed.
            showMessage(error);
            setFinish();
        }

    };

    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String data) {

            Gson gson = new Gson();

            String local = null;
            // Picks which saved city id to match against the city list.
            if(city_id != null &&city_id.equals("0") && near_type==3){
                local = mainApp.getPreference("local.obsavo.city3");
            }else{
                local = mainApp.getPreference("local.obsavo.city");
            }

            try {
                openCityType = gson.fromJson(data, OpenCityType.class);
                ArrayList<OpenCitys> list_cityList = null;
                if(openCityType!=null&&openCityType.cityList!=null){
                    list_cityList = openCityType.cityList;
                }
                // Walks every group's cities; each entry whose city_id equals the preference
                // overwrites both URLs, so the last match wins. A missing preference matches
                // nothing and leaves both URLs unchanged.
                for(int i = 0; list_cityList != null && i < list_cityList.size(); i++){
                    ArrayList<OpenCitys.Items> cityList1 = list_cityList.get(i).cityList;
                    for(int j = 0; j < cityList1.size(); j++){
                        if(cityList1.get(j).city_id.equals(local))
                        {
                            xiechengurl = cityList1.get(j).hotel_book_url_1;
                            booking = cityList1.get(j).hotel_book_url_2;
                        }
                    }
                }

            }  catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String error) {
            // Only the base CallBack handling runs; no message is shown, and the URLs keep their
            // earlier values.
            super.onFailure(error);

        }
    };

    CallBack callback2 = new CallBack() {
        @Override
        public void onSuccess(String data) {

            Gson gson = new Gson();
            Type type3 = new TypeToken<ArrayList<ThirdUrl>>() {
            }.getType();
            try {
                ArrayList<ThirdUrl> items = gson.fromJson(data, type3);
                if(items!=null&&items.size()>0){
                    for (int i = 0; i < items.size(); i++) {

                        // Only category 1 entries count: type 1 sets xiechengurl, type 2 sets
                        // booking, and a later entry of the same type overwrites an earlier one.
                        if(items.get(i).category == 1){
                            if(items.get(i).type == 1){
                                xiechengurl = items.get(i).url;
                            }
                            if(items.get(i).type == 2){
                                booking = items.get(i).url;
                            }
                        }

                    }
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);

        }
    };


    /**
     * Parses a hotel URL response and opens the web view only when its low entry has a third_url.
     */
    CallBack callback4 = new CallBack() {
        @Override
        public void onSuccess(String data) {
            Gson gson = new Gson();
            try {
                GetHotelUrl hotelData = gson.fromJson(data, GetHotelUrl.class);
                if (hotelData != null) {
                    if (hotelData.getLow().getThird_url() != null) {
                        setWebView(hotelData);
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String error) {
            // Runs the base handling, then shows the error text.
            super.onFailure(error);
            showMessage(error);
        }
    };


    private ImageButton imgButton;
    /**
     * Wraps the low entry's third_url and the title field in a ThirdType, then opens
     * WebviewActivity3 with it, the full GetHotelUrl and type 1.
     */
    private void setWebView(GetHotelUrl hotelData) {
        ViewType.ThirdType thirdType = new ViewType.ThirdType();
        thirdType.third_url = hotelData.getLow().getThird_url();
        thirdType.title = title;
        Intent intent = new Intent(mActivity, WebviewActivity3.class);
        intent.putExtra("thirdType", thirdType);
        intent.putExtra("GetHotelUrl", hotelData);
        intent.putExtra("type", 1);
        mActivity.startActivity(intent);
    }
}
