/*
 * Shows a "nearby" menu whose taps open list screens or an in-app web page. onCreate sets the
 * content view, colours the bar, then calls linkUiVar, bindListener and ensureUi in that order.
 * The order matters because the listeners are attached to the views that linkUiVar looks up. Each
 * listener builds an Intent from mContext and starts its target activity. List targets get an
 * empty "category" and, except for the event list, a "type" of 2. Web targets get a "url" and
 * their own "type".
 */
package com.obsavo.app.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity;
import com.obsavo.app.country.CountryListActivity;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.shop.ShopListActivity;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.widget.FLActivity;

public class NearActivity extends FLActivity {

    TextView textFoods;
    TextView textView,textPiao,textTuan;
    /**
     * Row containers looked up in linkUiVar; of these, only the country, shop, event and hotel
     * rows get a click listener in bindListener.
     */
    LinearLayout llayoutFoods,llayoutHotel,llayoutView,llayoutCountry,llayoutShop,llayoutEvent;

     /**初始化方法*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_near);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));

        //初始化处理
        linkUiVar();
        // bindListener dereferences the fields assigned in linkUiVar, so calling it first would
        // throw a NullPointerException on the first setOnClickListener.
        bindListener();
        ensureUi();
    }

    @Override
    public void linkUiVar() {
        llayoutFoods = (LinearLayout)findViewById(R.id.llayoutFoods);
        llayoutHotel = (LinearLayout)findViewById(R.id.llayoutHotel);
        llayoutView = (LinearLayout)findViewById(R.id.llayoutView);
        llayoutCountry = (LinearLayout)findViewById(R.id.llayoutCountry);
        llayoutShop = (LinearLayout)findViewById(R.id.llayoutShop);
        llayoutEvent = (LinearLayout)findViewById(R.id.llayoutEvent);
        textFoods = (TextView)findViewById(R.id.textFoods);
        textTuan = (TextView)findViewById(R.id.textTuan);
        textPiao = (TextView)findViewById(R.id.textPiao);
        textView = (TextView)findViewById(R.id.textView);
    }

    @Override
    public void bindListener() {
        //附近餐厅
        textFoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FoodsListActivity.class);
                // The empty category and type 2 are the same pair passed by the sight, country,
                // shop and hotel rows.
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        //团购
        textTuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                // The web screen receives the page to load in "url"; this entry passes type 1, the
                // ticket entry passes type 2.
                intent.putExtra("url", "http://lite.m.dianping.com/ASAXlqzged");
                intent.putExtra("type", 1);
                mActivity.startActivity(intent);
            }
        });
        //附近景点
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        //门票
        textPiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url",
                        "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&OUID=&jumpUrl=http://piao.ctrip.com/");
                intent.putExtra("type", 2);
                mActivity.startActivity(intent);
            }
        });
        //国家
        llayoutCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CountryListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        //活动
        llayoutEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only list launch without a "type" extra; it passes just the empty category.
                Intent intent = new Intent(mContext, EventListActivity.class);
                intent.putExtra("category", "");
                startActivity(intent);
            }
        });
        //购物
        llayoutShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        //酒店
        llayoutHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HotelListActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    public void ensureUi() {
        // Runs last in onCreate and only sets the bar title.
        setNavbarTitleText("附近");
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base class; kept as a hook for work on return to the screen.
        super.onResume();
    }


}
