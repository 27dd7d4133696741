/*
 * Fills a pull-to-refresh list with the items of one interest category, fetched through Api, and
 * opens the matching detail screen when an item's image is tapped. asyncData shows the loading
 * overlay on the first load only, then calls Api.interestShopList with category_id and id. The
 * callback parses the JSON reply into Topview items and puts them in mDataList. matchListItem
 * gives each Topview the rank-view layout, and inGetView binds its image and title. Every
 * successful load turns paging off, so the whole list comes from one request.
 */
package com.obsavo.app.two.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.two.destination.DestViewActivity;
import com.obsavo.app.two.type.Topview;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.widget.MSListViewItem;
import com.mslibs.widget.MSPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class InterestShopList extends MSPullListView {
    private final String TAG = "demo";
    private MainApplication mainApp;
    /**
     * True until the first asyncData call shows the loading overlay. Nothing here sets it back to
     * true, so later refreshes and retries run without the overlay.
     */
    boolean refresh = true;

    /**
     * An empty listener that is handed to every row. Taps are handled only by the image listener
     * set in inGetView.
     */
    private View.OnClickListener itemOnClickListener;

    /**
     * Both values are passed to the Api request. category_id also picks the detail screen. The
     * two-argument constructor leaves both null.
     */
    String id;
    String category_id;

    public InterestShopList(PullToRefreshListView lv, Activity ac) {
        super(lv, 2, ac);
        // The activity must be an FLActivity, or this cast throws ClassCastException.
        mainApp = ((FLActivity) ac).mApp;
        initStart();
    }
  /**
   * The category values must be set before initStart runs.
   */
  public InterestShopList(PullToRefreshListView lv, Activity ac, String id, String category_id) {
        super(lv, 2, ac);
        mainApp = ((FLActivity) ac).mApp;
      this.id = id;
      this.category_id = category_id;
        initStart();
    }

    public void refresh() {
        refreshStart();
    }

    @Override
    public void ensureUi() {
        // The page size is set before the base class does its setup.
        mPerpage = 10;
        super.ensureUi();

        itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

    }

    @Override
    public void inGetView(View view, int position) {
        super.inGetView(view, position);
        Object o = mDataList.get(position);
        if (o instanceof Topview) {

            final Topview topview = (Topview) mDataList.get(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageIcon);
            TextView textName = (TextView) view.findViewById(R.id.textName);
            // Loads topview.image into the icon, with default_bg640x320 passed as the drawable for
            // that call.
            ImageLoaderUtil.setImage(imageView, topview.image, R.drawable.default_bg640x320);

            textName.setText(topview.title);
            // Open the detail screen that matches the category
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ids 1, 2, 4, 5 and 7 pass both id and distance. For example, category "3"
                    // starts HotelViewActivity2 with only id. Any other value, such as "6", starts
                    // nothing.
                    if(category_id.equals("1")){
                        Intent intent = new Intent(mContext, CountryViewActivity.class);
                        intent.putExtra("id", topview.id);
                        intent.putExtra("distance", topview.distance);
                        mActivity.startActivity(intent);
                    }

                    else if(category_id.equals("2")){
                        Intent intent = new Intent(mContext, ViewActivity.class);
                        intent.putExtra("id", topview.id);
                        intent.putExtra("distance", topview.distance);
                        mActivity.startActivity(intent);
                    }else if(category_id.equals("3")){
                        Intent intent = new Intent(mContext, HotelViewActivity2.class);
                        intent.putExtra("id", topview.id);
                        mActivity.startActivity(intent);
                    }
                    else if(category_id.equals("4")){
                        Intent intent = new Intent(mContext, FoodsViewActivity.class);
                        intent.putExtra("id", topview.id);
                        intent.putExtra("distance", topview.distance);
                        mActivity.startActivity(intent);
                    }else if(category_id.equals("5")){
                        Intent intent = new Intent(mContext, ShopViewActivity.class);
                        intent.putExtra("id", topview.id);
                        intent.putExtra("distance", topview.distance);
                        mActivity.startActivity(intent);
                    }
                    else if(category_id.equals("7")){
                        Intent intent = new Intent(mContext, DestViewActivity.class);
                        intent.putExtra("id", topview.id);
                        intent.putExtra("distance", topview.distance);
                        mActivity.startActivity(intent);
                    }

                }
            });

        }


    }

    @Override
    public MSListViewItem matchListItem(Object o, int position) {
        MSListViewItem msListViewItem = null;
        if (o instanceof Topview) {
            // Objects that are not Topview get a null item.
            msListViewItem = new MSListViewItem(position, mActivity, R.layout.list_item_two_rank_view, itemOnClickListener);

        }


        return msListViewItem;
    }

    @Override
    public void asyncData() {

        // Only the first load shows the overlay, because the flag is cleared right after.
        if (refresh) {
            ((FLActivity) mActivity).showLoadingLayout("努力加载中...");
            refresh = false;
        }

        // The arguments go in the order category_id first, then id. The reply comes to callback.
        new Api(callback, mainApp).interestShopList(category_id,id);
    }

    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String res) {
            Gson gson = new Gson();
            ArrayList<Topview> list = null;
            Type listType = new TypeToken<ArrayList<Topview>>() {
            }.getType();
            try {
                list = gson.fromJson(res, listType);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // Malformed JSON is handled like a network failure: the list is emptied and the
                // retry tips are shown.
                onFailure(res);
                return;
            }
            // Action types 1 and 2 fall through to 3: they clear the list and then append. Type 3
            // only appends. If the response holds no list, list stays null, so a refresh ends with
            // an empty list.
            switch (actionType) {
                case 1:
                case 2:
                    mLVIsList.clear();
                    mDataList.clear();
                case 3:
                    if (list != null) {
                        mDataList.addAll(list);
                    }
            }
            // No next page is requested, whatever the number of items that came back.
            setMorePage(false);
            setFinish();

            ((FLActivity) mActivity).dismissLoadingLayout();
        }

        @Override
        public void onFailure(String res) {
            // A failure empties both the row list and the data list before the retry tips appear.
            // Retry first dismisses the overlay and then calls refreshStart, which runs asyncData
            // again.
            mLVIsList.clear();
            mDataList.clear();
            setFinish();
            ((FLActivity) mActivity).dismissLoadingLayout();
            ((FLActivity) mActivity).showTipsLayout("连接失败", "请检查您的网络是否可用", "重试", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FLActivity) mActivity).dismissLoadingLayout();
                    refreshStart();
                }
            });
        }
    };

}
