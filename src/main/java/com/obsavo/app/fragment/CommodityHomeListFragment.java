/*
 * Shows one category of goods as a paged two-column grid under a header row, loading each page
 * from the shop API. initData measures the screen, sizes the item images and asks for page 1. The
 * shared listCallBack builds the grid adapter through initXrv on the first successful INIT
 * response, then replaces or extends the shared list depending on actionType. Pull-to-refresh
 * starts again at page 1 as INIT, and reaching the footer asks for the next page as LOADMORE.
 * After each successful INIT, index 0 of the list holds a blank placeholder bean that fills the
 * header slot, which shows shopHomePage content.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.adapter.CommodityRecylerAdapter;
import com.obsavo.app.api.apiLive;
import com.obsavo.app.goods.GoodsDetailActivity;
import com.obsavo.app.hotel.NewHotelSearchActivity1;
import com.obsavo.app.shop.BrandShowActivity;
import com.obsavo.app.shop.FindGoodCommodityActivity;
import com.obsavo.app.traffic.NewTrafficSearchActivity;
import com.obsavo.app.traffic.TicketSearchActivity;
import com.obsavo.app.type.Commodity;
import com.obsavo.app.type.CommodityListBean;
import com.obsavo.app.type.ShopHomePage;
import com.obsavo.app.type.ThirdSource;
import com.obsavo.app.util.Utils;
import com.obsavo.app.webview.ShopWebviewActivity;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxResultCallback;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CommodityHomeListFragment extends UnLazyBasefragment {

    /**
     * Goods grid. Its footer, load-more listener, layout manager and adapter are attached in
     * initXrv, not in findView.
     */
    private SwipeMenuRecyclerView rcy_commodity;

    /**
     * One-based page number sent with every request. INIT resets it to 1, load-more increments it,
     * and a failed load-more decrements it again.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int numbers = 10;
    private GridLayoutManager mManagerLayout;
    private BaseRecyclerAdapter<ThirdSource> thirdSourceAdapter;
    /**
     * Screen width in pixels, read in initData. It is used for the image size and for the width of
     * the header's source cells.
     */
    private int x;
    /**
     * Side length of each square goods image, computed in initData from x.
     */
    private int targetWidth;

    /**
     * The no-argument form keeps type_id at "1" and shopHomePage at null, so the header gets only
     * its two click targets.
     */
    public CommodityHomeListFragment() {

    }

    private SwipeRefreshLayout swipe_refresh_layout;
    public final int finish = 0;
    /**
     * Values of actionType that tell the shared callback whether a response replaces the list
     * (INIT) or is appended to it (LOADMORE).
     */
    public final int INIT = 1;
    public final int LOADMORE = 2;
    /**
     * Assigned just before each request and read by listCallBack when the response arrives,
     * because one callback serves all three request paths.
     */
    public int actionType;
    /**
     * Category id sent with every commodity request.
     */
    private String type_id = "1";
    /**
     * Backing list shared with commodityAdapter. Index 0 is the header placeholder and goods
     * follow from index 1, so the goods count is size() - 1.
     */
    private ArrayList<CommodityListBean> list = new ArrayList<>();
    /**
     * Stays null until the first successful INIT response. listCallBack uses that null check to
     * choose between building the grid and only notifying it.
     */
    private CommodityRecylerAdapter<CommodityListBean> commodityAdapter;
    /**
     * Source of the header's categories, good things and brands. It is non-null only when the
     * two-argument constructor is used.
     */
    private ShopHomePage shopHomePage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_commodity_home_list;
    }

    @Override
    protected void initView() {

    }

    /**
     * Sets both the category and the header data, so this is the form that fills the header.
     */
    public CommodityHomeListFragment(String type_id, ShopHomePage shopHomePage) {
        this.type_id = type_id;
        this.shopHomePage = shopHomePage;
    }

    public CommodityHomeListFragment(String type_id) {
        this.type_id = type_id;
    }

    @Override
    protected void findView() {
        // Looks up the grid and the refresh layout. The grid is left unconfigured until the first
        // data arrives.
        rcy_commodity = (SwipeMenuRecyclerView) findViewByID(R.id.rcy_commodity);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewByID(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(R.color.main_color, R.color.loadingcolor3);
        // A pull restarts from page 1 as INIT, so the response clears the list and rebuilds the
        // header placeholder.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                actionType = INIT;
                page = 1;
                apiLive api = new apiLive(mContext);
                api.getCommodityList(page, numbers, type_id, listCallBack);
            }
        });
    }

    @Override
    protected void initData() {
        // Screen size is taken from the default display of the hosting activity, so this needs the
        // fragment to be attached.
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        this.x = outSize.x;
        // Two columns share the width left after 26dp of padding. For example, on a 1080px screen
        // where 26dp converts to 78px, each image is (1080 - 78) / 2 = 501px square.
        targetWidth = (x - Utils.dip2px(getActivity(), 26)) / 2;
        // The first load goes through the same INIT path as a refresh. Its response is what calls
        // initXrv.
        actionType = INIT;
        page = 1;
        apiLive api = new apiLive(mContext);
        api.getCommodityList(page, numbers, type_id, listCallBack);

    }

    /**
     * Runs once, from the first successful INIT response, and wires the footer, the grid layout
     * and the adapter around the already filled list.
     */
    private void initXrv() {
        SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is advanced before the request is sent; the error callback
                // steps it back if the request fails.
                page++;
                actionType = LOADMORE;
                // Pull-to-refresh is blocked while a page is loading, so a refresh cannot clear
                // the list mid-append. onNext and onError turn it back on.
                swipe_refresh_layout.setEnabled(false);
                apiLive api = new apiLive(mContext);
                api.getCommodityList(page, numbers, type_id, listCallBack);

            }
        };

        // The same view is added as the footer row and registered as the load-more indicator that
        // loadMoreFinish updates.
        DefineLoadMoreView defineLoadMoreView = new DefineLoadMoreView(mContext);
        rcy_commodity.addFooterView(defineLoadMoreView);
        rcy_commodity.setLoadMoreView(defineLoadMoreView);
        rcy_commodity.setLoadMoreListener(loadMoreListener);
        mManagerLayout = new GridLayoutManager(getActivity(), 2);
        rcy_commodity.setLayoutManager(mManagerLayout);
        mManagerLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Position 0 (the header) and any position at or past the adapter's own item count
                // (the footer row) span both columns. With a header and 10 goods the count is 11,
                // so positions 1 to 10 take one column each and position 11 spans two.
                if (pos == 0 || rcy_commodity.getOriginAdapter().getItemCount() <= pos)
                    return mManagerLayout.getSpanCount();
                else
                    return 1;
            }
        });
        commodityAdapter = new CommodityRecylerAdapter<CommodityListBean>(mContext, rcy_commodity, list,
                R.layout.item_commodity_list, R.layout.item_commodity_head) {

            @Override
            public void convert(BaseRecyclerHolder helper, final CommodityListBean item, int position, int viewType) {
                switch (viewType) {
                    case TYPE_ITEM:
                        LinearLayout ll = (LinearLayout) helper.getView(R.id.main);
                        // The header spans the row, so odd positions fall in the left column and
                        // even positions in the right. Each gets a 10dp outer edge and 3dp on the
                        // inner side.
                        if (position != 0 && position % 2 == 0) {
                            ll.setPadding(Utils.dip2px(mContext, 3),
                                    Utils.dip2px(mContext, 3),
                                    Utils.dip2px(mContext, 10),
                                    Utils.dip2px(mContext, 3));
                        } else if (position != 0 && position % 2 == 1) {
                            ll.setPadding(Utils.dip2px(mContext, 10),
                                    Utils.dip2px(mContext, 3),
                                    Utils.dip2px(mContext, 3),
                                    Utils.dip2px(mContext, 3));
                        }

                        ImageView img_pic = (ImageView) helper.getView(R.id.img_pic);
                        // Forces the image to the square size computed in initData, whatever the
                        // item layout declares.
                        img_pic.setLayoutParams(new LinearLayout.LayoutParams(targetWidth, targetWidth));
                        helper.setImageByUrl2(R.id.img_pic, item.picture, R.drawable.default_bg200x200);
                        helper.setText(R.id.tv_name, item.name);
                        // The price is stored in hundredths and shown with at most two decimals.
                        // For example, 12990 becomes 129.9, because doubleValue drops the trailing
                        // zero.
                        helper.setText(R.id.tv_discount_price, "" + new BigDecimal(item.original_price / 100.0f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        // sales is a string. Above 10000 it is shown in units of 万 to two
                        // decimals, so 12345 shows as 1.23万+销量, while exactly 10000 takes the
                        // plain branch.
                        if (Integer.parseInt(item.sales) > 10000)
                            helper.setText(R.id.tv_sales, (new BigDecimal(Integer.parseInt(item.sales) / 10000.00f).setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue() + "万+销量");
                        else helper.setText(R.id.tv_sales, item.sales + " 销量");
                        helper.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                // The detail screen receives the item id under the key "goodsId".
                                intent.putExtra("goodsId", item.id);
                                startActivity(intent);
                            }
                        });
                        break;
                    // Binding the head reads shopHomePage, so the head stays empty when it was not
                    // passed through the two-argument constructor.
                    case TYPE_HEAD:
                        RecyclerView rcy_third = (RecyclerView) helper.getView(R.id.rcy_third);
                        TextView tv_goods_name_one = (TextView) helper.getView(R.id.tv_goods_name_one);
                        TextView tv_goods_name_two = (TextView) helper.getView(R.id.tv_goods_name_two);
                        ImageView img_goods_one = (ImageView) helper.getView(R.id.img_goods_one);
                        ImageView img_goods_two = (ImageView) helper.getView(R.id.img_goods_two);
                        TextView tv_brand_one = (TextView) helper.getView(R.id.tv_brand_one);
                        TextView tv_brand_two = (TextView) helper.getView(R.id.tv_brand_two);
                        ImageView img_brand_one = (ImageView) helper.getView(R.id.img_brand_one);
                        ImageView img_brand_two = (ImageView) helper.getView(R.id.img_brand_two);
                        // Both header shortcuts are wired before the shopHomePage null check, so
                        // they work even when no header data was passed.
                        helper.setViewClickLisenter(R.id.ll_find_good, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, FindGoodCommodityActivity.class);
                                startActivity(intent);
                            }
                        });
                        helper.setViewClickLisenter(R.id.ll_brand, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, BrandShowActivity.class);
                                startActivity(intent);
                            }
                        });
                        if (shopHomePage == null) break;
                        // More than 9 sources are laid out in two horizontal rows, otherwise in
                        // one. When third_source is null, neither branch sets a layout manager.
                        if (shopHomePage.third_source != null && shopHomePage.third_source.size() > 9) {
                            GridLayoutManager layoutManage = new GridLayoutManager(mContext, 2);
                            layoutManage.setOrientation(GridLayoutManager.HORIZONTAL);
                            rcy_third.setLayoutManager(layoutManage);
                        } else if (shopHomePage.third_source != null && shopHomePage.third_source.size() <= 9) {
                            GridLayoutManager layoutManage = new GridLayoutManager(mContext, 1);
                            layoutManage.setOrientation(GridLayoutManager.HORIZONTAL);
                            rcy_third.setLayoutManager(layoutManage);
                        }
                        // A fresh adapter is built each time the header is bound, and
                        // thirdSourceAdapter keeps only the most recent one.
                        thirdSourceAdapter = new BaseRecyclerAdapter<ThirdSource>(mContext, shopHomePage.third_source, R.layout.item_shop_third_source) {
                            @Override
                            public void convert(com.obsavo.app.viewHolder.BaseRecyclerHolder helper, final ThirdSource item, final int position, boolean isScrolling) {
                                helper.setImageByUrl(R.id.img_third, item.third_pic);
                                helper.setText(R.id.tv_third_title, item.name);
                                LinearLayout ll_group = (LinearLayout) helper.getView(R.id.main);
                                // Each source cell is a fifth of the screen wide and 68dp tall. On
                                // a 1080px screen that is 216px per cell, so five fit across.
                                ll_group.setLayoutParams(new LinearLayout.LayoutParams(x / 5, Utils.dip2px(getActivity(), 68)));
                                helper.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // Ids 22, 23 and 24 open the ticket, hotel and traffic
                                        // search screens, and two of them also log an analytics
                                        // event. Every other id opens the web shop view at the
                                        // item's ph_url.
                                        if (item.id == 22) {
                                            startActivity(new Intent(mContext, TicketSearchActivity.class));
                                            MobclickAgent.onEvent(mContext, "plane_search");
                                        } else if (item.id == 23) {
                                            Intent intent = new Intent(mContext, NewHotelSearchActivity1.class);
                                            startActivity(intent);
                                        } else if (item.id == 24) {
                                            startActivity(new Intent(mContext, NewTrafficSearchActivity.class));
                                            MobclickAgent.onEvent(mContext, "traffic_search");
                                        } else {
                                            Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                                            intent.putExtra("url", item.ph_url);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        };
                        rcy_third.setAdapter(thirdSourceAdapter);
                        // Only the first two good things and brands are shown. Indexing past the
                        // end throws, and the catch below absorbs it.
                        try {
                            tv_goods_name_one.setText(shopHomePage.good_things.get(0).title);
                            tv_goods_name_two.setText(shopHomePage.good_things.get(1).title);
                            SetImageUrl(img_goods_one, shopHomePage.good_things.get(0).picture);
                            SetImageUrl(img_goods_two, shopHomePage.good_things.get(1).picture);
                            tv_brand_one.setText(shopHomePage.brand.get(0).brand_name);
                            tv_brand_two.setText(shopHomePage.brand.get(1).brand_name);
                            SetImageUrl(img_brand_one, shopHomePage.brand.get(0).brand_icon);
                            SetImageUrl(img_brand_two, shopHomePage.brand.get(1).brand_icon);
                        } catch (Exception e) {
                            // fewer than two good things or brands: leave the header partly filled
                        }
                        break;
                }
            }
        };
        rcy_commodity.setAdapter(commodityAdapter);
    }

    /**
     * Loads a header image through Picasso, scaled to fit inside the view. The same placeholder
     * shows while loading and after a failure.
     */
    private void SetImageUrl(ImageView img, String url) {
        Picasso.with(mContext)
                .load(url)
                .placeholder(R.drawable.default_bg100x100)
                .error(R.drawable.default_bg100x100)
                .fit()
                .centerInside()
                .into(img);
    }

    /********************
     * 网络回掉
     **********************************/
    private RxResultCallback<Commodity> listCallBack = new RxResultCallback<Commodity>() {
        // Handles every commodity response, using actionType to tell a first load or refresh apart
        // from a load-more.
        @Override
        public void onNext(Object tag, int code, String message, Commodity commodity) {
            // Any response stops the spinner and turns pull-to-refresh back on after a load-more
            // disabled it.
            swipe_refresh_layout.setRefreshing(false);
            swipe_refresh_layout.setEnabled(true);
            if (code == 200) {
                switch (actionType) {
                    case INIT:
                        // INIT drops everything and puts back a fresh placeholder at index 0
                        // before the new page, so the header row survives a refresh.
                        list.clear();
                        CommodityListBean bean = new CommodityListBean();
                        list.add(bean);
                        list.addAll(commodity.data);
                        if (commodityAdapter != null) {
                            commodityAdapter.notifyDataSetChanged();
                        } else {
                            // The first INIT has no adapter yet, so initXrv builds one around the
                            // list just filled.
                            initXrv();
                        }
                        break;
                    case LOADMORE:
                        list.addAll(commodity.data);
                        // LOADMORE can only come from the listener set in initXrv, so by this
                        // point commodityAdapter already exists.
                        commodityAdapter.notifyDataSetChanged();
                        break;
                }
                // The second argument of loadMoreFinish tells the footer whether more pages remain
                // to fetch; the head row is not one of the goods.
                if (list.size() - 1 < commodity.total) {
                    rcy_commodity.loadMoreFinish(false, true);
                } else {
                    // With total 25, once three pages have loaded the list holds 26 entries. 25 <
                    // 25 is false, so the footer reports that nothing more remains.
                    rcy_commodity.loadMoreFinish(false, false);
                }
            } else if (code == 101 || code == 401) {
                // Codes 101 and 401 empty the grid and the header placeholder, and mark the footer
                // as having no data. Any other code only stops the spinner.
                list.clear();
                if (commodityAdapter != null) {
                    commodityAdapter.notifyDataSetChanged();
                }
                rcy_commodity.loadMoreFinish(true, false);
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // A failed request stops the spinner; a failed load-more steps the page back and ends
            // the footer's loading state so it can be retried.
            swipe_refresh_layout.setRefreshing(false);
            swipe_refresh_layout.setEnabled(true);
            if (actionType == LOADMORE) {
                page--;
                rcy_commodity.loadMoreFinish(false, true);
            }
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
