/*
 * Shows a paged list of recommended goods fetched with apiPlay.findGoodList, 10 per page, starting
 * at page 0. ensureUI sends the first request, and the first reply with code 200 builds the
 * adapter and load-more wiring in initXrv. Later pages go through the same goodListCallback, which
 * reads actionType to replace or append. Tapping an item with source_id "4" opens its mobile_url
 * through the Kepler web view service, storing the URL in jdUrl so mOpenAppAction can fall back to
 * ShopWebviewActivity. Other items open ShopWebviewActivity directly.
 */
package com.obsavo.app.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.FindGoodBean;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.ShopWebviewActivity;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：好货精选
 */
public class FindGoodCommodityActivity extends baseActivity {

    /**
     * Values for actionType, which goodListCallback reads on each reply.
     */
    public final int finish = 0;
    public final int INIT = 1;//重置数据并刷新
    public final int LOADMORE = 2;//在原始数据后面加上新数据并刷新
    /**
     * Layout
     */
    private ImageButton img_back;
    private SwipeMenuRecyclerView rcy;
    private BaseRecyclerAdapter<FindGoodBean.SimpleFindGoodBean> goodsAdapter;

    private List<FindGoodBean.SimpleFindGoodBean> list = new ArrayList<>();

    /**
     * Starts at 0 for the first request; each load-more adds one before asking for the next page.
     */
    private int page = 0;
    private int numbers = 10;
    public int actionType;
    /**
     * URL of the last item sent to the Kepler service, kept here because the status callback in
     * mOpenAppAction is not given it.
     */
    private String jdUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_good_commodity);
        findView();
        bindListner();
        ensureUI();
    }

    /**
     * findViews in Layout
     */
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
        rcy = (SwipeMenuRecyclerView) findViewById(R.id.rcy);
    }

    /**
     * bindListeners in Layout's Views
     */
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * initViews in Layout(需要时重写)
     */
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        actionType = INIT;
        // page is still 0, so this loads the first page; until a 200 reply arrives there is no
        // adapter and no load-more listener.
        new apiPlay(mContext).findGoodList(page, numbers, goodListCallback);
    }

    private void initXrv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(layoutManager);

        goodsAdapter = new BaseRecyclerAdapter<FindGoodBean.SimpleFindGoodBean>(mContext, list, R.layout.item_find_good) {
            @Override
            public void convert(BaseRecyclerHolder holder, final FindGoodBean.SimpleFindGoodBean item, int position, boolean isScrolling) {
                holder.setRoundImageByUrl(R.id.img_goods, item.picture, R.drawable.default_bg200x200, 4);
                holder.setImageByUrl(R.id.img_third, item.third_pic, R.drawable.default_bg200x200);
                holder.setText(R.id.tv_goods_name, item.title);
                // The third_name text is put in front of the price, e.g. a third_name of X and a
                // price of 59.9 show as X¥59.9.
                holder.setText(R.id.tv_price, item.third_name + "¥" + item.price);
                holder.setText(R.id.tv_sales, "月销"+item.sales);
                // The coupon views are shown only for a non-empty coupon_name; the else branch
                // hides them again because a recycled row keeps the previous item's visibility.
                if (item.coupon_name != null && !item.coupon_name.equals("")) {
                    holder.setViewsVisable1(R.id.tv_discount_price, true);
                    holder.setViewsVisable1(R.id.ll_discount_price, true);
                    holder.setViewsVisable1(R.id.tv_discount, true);
                    holder.setText(R.id.tv_discount_price, item.discount_price);
                    holder.setText(R.id.tv_discount, item.coupon_name + " 券");
                } else {
                    holder.setViewsVisable1(R.id.tv_discount_price, false);
                    holder.setViewsVisable1(R.id.ll_discount_price, false);
                    holder.setViewsVisable1(R.id.tv_discount, false);
                }

                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // jdUrl is set before the Kepler call so that a fallback status opens this
                        // same page in the in-app web view.
                        if (item.source_id.equals("4")) {  //京东
                            jdUrl = item.mobile_url;
                            KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, item.mobile_url, mKeplerAttachParameter, mOpenAppAction);
                        } else {
                            Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                            intent.putExtra("url", item.mobile_url);
                            startActivity(intent);
                        }
                    }
                });

            }
        };

        SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is not decremented here; onError rolls it back if this request fails.
                page++;
                actionType = LOADMORE;
                new apiPlay(mContext).findGoodList(page, numbers, goodListCallback);
            }
        };

        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(mContext);
        rcy.addFooterView(loadMoreView);

        rcy.setLoadMoreView(loadMoreView);
        rcy.setLoadMoreListener(loadMoreListener);
        rcy.setAdapter(goodsAdapter);

    }

    /*********************
     * 好货精选  初始化页面数据
     ***************************/
    private RxResultCallback<FindGoodBean> goodListCallback = new RxResultCallback<FindGoodBean>() {
        @Override
        public void onNext(Object tag, int code, String message, FindGoodBean bean) {
            // Only codes 200, 101 and 401 are handled; any other code leaves the list and the
            // loading footer as they are.
            if (code == 200) {
                switch (actionType) {
                    case INIT:
                        list.clear();
                        list.addAll(bean.commodity_l);
                        if (goodsAdapter != null) {
                            goodsAdapter.notifyDataSetChanged();
                        } else {
                            initXrv();
                        }
                        break;
                    case LOADMORE:
                        // Appending without a null check relies on the load-more listener, which
                        // only exists after initXrv has built goodsAdapter.
                        list.addAll(bean.commodity_l);
                        goodsAdapter.notifyDataSetChanged();
                        break;
                }
                // Paging continues while the loaded count is below count_commodity, e.g. 20 of 35
                // keeps it on and 35 of 35 turns it off.
                if (list.size()<bean.count_commodity) {
                    rcy.loadMoreFinish(false, true);
                } else {
                    rcy.loadMoreFinish(false, false);
                }
            } else if (code == 101 || code == 401) {
                // Codes 101 and 401 drop every loaded item and end paging with the empty flag set.
                list.clear();
                if (goodsAdapter != null) {
                    goodsAdapter.notifyDataSetChanged();
                }
                rcy.loadMoreFinish(true, false);
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // A failed load-more keeps the loaded pages and allows a retry; any other error
            // drops every page already loaded and reports no more data.
            if (actionType == LOADMORE) {
                page--;
                rcy.loadMoreFinish(false, true);
                return;
            }
            list.clear();
            if(goodsAdapter != null) {
                goodsAdapter.notifyDataSetChanged();
            }
            rcy.loadMoreFinish(true, false);
        }

        @Override
        public void onCancel(Object object, com.tamic.novate.Throwable e) {
        }
    };

    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Created with the activity, so posting to it moves the Kepler status callback onto the thread
     * that runs the activity before startActivity is called.
     */
    Handler mHandler = new Handler();

    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(int i, String s) {
            // Status codes 0 and 1 are left to the Kepler service; every other status reopens
            // jdUrl in ShopWebviewActivity.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Other statuses: open the page in the in-app web view instead
                    if (i != 0 && i != 1) {
                        Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                        intent.putExtra("url", jdUrl);
                        startActivity(intent);
                    }
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
