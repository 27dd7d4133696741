/*
 * Lists third-party price offers for one hotel, one row per entry in priceList. initView looks up
 * the ListView and initData binds the adapter. Each row's reserve button calls setWebView, which
 * packs the hotel ID, the dates and the row's fields into thirdUrlInfo and orderInfo extras and
 * opens HotelWebviewActivity at the row's third_url.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.type.orderInfo;
import com.obsavo.app.type.thirdUrlInfo;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.HotelWebviewActivity;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * 价格列表
 */
@SuppressLint("ValidFragment")
public class PriceFragment2 extends BaseFragment {
    /**
     * The Context and all booking values arrive through the constructor. When the framework
     * recreates this fragment through the no-argument constructor, the list starts empty and the
     * Context is taken from the host activity. The ValidFragment check is suppressed.
     */
    private Context mContext;
    private String id, checkOut, checkin;
    /**
     * Handed to the adapter as is, so the rows show exactly the list the caller passed in.
     */
    private ArrayList<ViewType.ThirdType> priceList;
    private ListView lv_third;
    private String hotel_name, flag;
    private OkHttpClient okHttpClient;

    public PriceFragment2() {
        this.priceList = new ArrayList<>();
    }

    public PriceFragment2(Context mContext, String id, String checkOut,
                          String checkin, ArrayList<ViewType.ThirdType> priceList,
                          String hotel_name, String flag) {
        this.mContext = mContext;
        this.id = id;
        this.checkOut = checkOut;
        this.checkin = checkin;
        this.priceList = priceList;
        this.hotel_name = hotel_name;
        this.flag = flag;
    }

    @Override
    protected void initView() {
        linkUiVar();
    }

    private void linkUiVar() {
        lv_third = (ListView) findView(R.id.lv_third);
    }

    @Override
    protected void initData() {
        // Fallback for the no-argument constructor, which never sets mContext.
        if (mContext == null) {
            mContext = getActivity();
        }
        setList();
    }

    private void setList() {
        CommonAdapter c = new CommonAdapter<ViewType.ThirdType>(mContext, priceList,
                R.layout.list_item_third2) {

            @Override
            public void convert(ViewHolder holder, final ViewType.ThirdType item, int position) {
                holder.setImageUrl(R.id.img_icon, item.picture);
                holder.setText(R.id.tv_style, item.name);
                holder.setText(R.id.tv_breakfast, item.breakfast);
                holder.setText(R.id.tv_currency, item.currency);
                // Appending "" turns third_price into text for the TextView.
                holder.setText(R.id.tv_price, item.third_price + "");
                // Only the first row gets the shape_reserve_true background; every other row gets
                // shape_reserve_false.
                if (position == 0) {
                    holder.setViewBG(R.id.tv_reserve,R.drawable.shape_reserve_true);
                } else {
                    holder.setViewBG(R.id.tv_reserve,R.drawable.shape_reserve_false);
                }
                holder.setViewOnclick(R.id.tv_reserve, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // checkOut is passed as toData and checkin as levelData. setWebView maps
                        // them back, so check-in "A" and check-out "B" arrive as orderInfo.checkIn
                        // "A" and checkOut "B".
                        setWebView(item.third_url, id, checkOut, checkin,
                                item.breakfast, item.third_price, item.name,
                                hotel_name, item.type);
                    }
                });
            }
        };
        lv_third.setAdapter(c);
    }

    /**
     * 跳转到第三方界面
     */
    private void setWebView(String third_url, String id, String toData,
                            String levelData, String breakfast, String price,
                            String style, String title, String type) {
        // thirdUrlInfo carries the hotel ID and dates, and orderInfo carries the chosen room's
        // breakfast, price, style, type and the hotel name as title.
        Intent i = new Intent(mContext, HotelWebviewActivity.class);
        thirdUrlInfo info = new thirdUrlInfo();
        orderInfo orderInfo = new orderInfo();
        info.id = id;
        info.levelData = levelData;
        info.toData = toData;

        orderInfo.breakfast = breakfast;
        orderInfo.price = price;
        orderInfo.style = style;
        orderInfo.title = title;
        orderInfo.type = type;
        orderInfo.checkIn = levelData;
        orderInfo.checkOut = toData;
        i.putExtra("url", third_url);
        i.putExtra("info", info);
        i.putExtra("orderInfo", orderInfo);
        // Starts from the host activity rather than mContext, so it needs the fragment to be
        // attached when the button is tapped.
        getActivity().startActivity(i);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_price2;
    }

}
