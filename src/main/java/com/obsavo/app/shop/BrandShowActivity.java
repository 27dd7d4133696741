/*
 * Shows a horizontal strip of brands and a vertical, paged list of goods for the selected brand,
 * which can be sorted by price or by sales. onCreate runs findView, bindListner and ensureUI in
 * that order; ensureUI asks for brands, and brandListCallBack puts stored click history ahead of
 * the server brands, selects the first and requests page 1 of goods. Every goods request passes
 * through latestOnly, so only the newest reply reaches recommendCallBack, which uses actionType to
 * replace the list or append to it. The requests share page, actionType, brandPosition,
 * order_price and order_sales. Brand clicks and search results are saved to a preference list on a
 * SaveThread, and initHis reads that list back.
 */
package com.obsavo.app.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.apiLive;
import com.obsavo.app.baseActivity;
import com.obsavo.app.goods.GoodsDetailActivity;
import com.obsavo.app.type.BrandListItemType;
import com.obsavo.app.type.BrandListType;
import com.obsavo.app.type.LiveGoods;
import com.obsavo.app.type.RecommandGoodListType;
import com.obsavo.app.type.Record;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * description：品牌展示
 */

public class BrandShowActivity extends baseActivity {

    private LinearLayout ll_status_bar;
    private ImageButton img_back;
    private RecyclerView rcy_brand;
    private SwipeMenuRecyclerView rcy_goods;

    private ImageView img_brand_search;

    private RelativeLayout rl_price_condition;
    private TextView tv_price;
    private ImageView img_price;
    private RelativeLayout rl_sales_condition;
    private TextView tv_sales;
    private ImageView img_sales;

    /**
     * count is the page size sent with every goods request; page is 1-based, reset to 1 for each
     * INIT request, raised by onLoadMore and lowered again when a load-more fails.
     */
    private int count = 10;
    private int page = 1;

    private BaseRecyclerAdapter<BrandListItemType> brandAdapter;

    private BaseRecyclerAdapter<LiveGoods> recommendGoodListAdapter;
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;
    /**
     * Raised once by each latestOnly call; a reply is handled only if its captured number still
     * equals this value.
     */
    private int requestSeq = 0;


    //条件排序：0 不排序，点击后在 1 与 2 之间切换
    private int order_price = 0;
    /**
     * At most one of the two orders is nonzero, since each sort click sets the other one to 0.
     */
    private int order_sales = 0;

    /**
     * actionType tells recommendCallBack whether a reply replaces the list (INIT) or appends to it
     * (LOADMORE); it is set to finish after any reply whose model is not null.
     */
    public int actionType;
    public final int finish = 0;
    public final int INIT = 1;
    public final int LOADMORE = 2;

    /**
     * Holds only the last saver started; each click or search result starts a new thread.
     */
    private SaveThread saveThread;

    /**
     * Index into brandList of the brand whose goods are shown; requests send
     * brandList.get(brandPosition).id.
     */
    private int brandPosition = 0;
    /**
     * Backing list of brandAdapter; selection is kept in each item's selected flag, which is
     * changed in place.
     */
    private ArrayList<BrandListItemType> brandList = new ArrayList<>();
    private ArrayList<LiveGoods> recommendGoodList = new ArrayList<>();

    /**
     * hisList comes from the stored click records; newBrandList collects history brands first and
     * then the server brands, in initHis.
     */
    private List<Record> hisList = new ArrayList<>();
    private ArrayList<BrandListItemType> newBrandList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run first because bindListner and ensureUI use the views it stores.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_show);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        this.ll_status_bar = (LinearLayout)findViewById(R.id.ll_status_bar);
        this.img_back = (ImageButton)findViewById(R.id.img_back);
        this.rcy_brand = (RecyclerView)findViewById(R.id.rcy_brand);
        this.rcy_goods = (SwipeMenuRecyclerView)findViewById(R.id.rcy_goods);
        this.img_brand_search = (ImageView)findViewById(R.id.img_brand_search);
        this.rcy_goods = (SwipeMenuRecyclerView)findViewById(R.id.rcy_goods);
        this.img_brand_search = (ImageView)findViewById(R.id.img_brand_search);
        this.rl_price_condition = (RelativeLayout)findViewById(R.id.rl_price_condition);
        this.tv_price = (TextView)findViewById(R.id.tv_price);
        this.img_price = (ImageView)findViewById(R.id.img_price);
        this.rl_sales_condition = (RelativeLayout)findViewById(R.id.rl_sales_condition);
        this.tv_sales = (TextView)findViewById(R.id.tv_sales);
        this.img_sales = (ImageView)findViewById(R.id.img_sales);
    }

    @Override
    public void bindListner() {
        this.img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandShowActivity.this.finish();
            }
        });

        // Request code 1 opens brand search; onActivityResult acts only when that request returns
        // result code 2.
        this.img_brand_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BrandShowActivity.this,BrandSearchActivity.class);
                startActivityForResult(intent,1);
            }
        });

        // Highlights the price tab, hides the sales arrow and resets sales order, then cycles
        // price order 0 to 1 (down icon), 1 to 2 (up icon), 2 to 1. First tap gives 1, second 2,
        // third 1 again.
        this.rl_price_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandShowActivity.this.rl_price_condition.setBackgroundResource(R.drawable.shape_condition_screening);
                BrandShowActivity.this.rl_sales_condition.setBackgroundResource(R.drawable.shape_brand_show_search);
                BrandShowActivity.this.tv_price.setTextColor(Color.parseColor("#D92E2B"));
                BrandShowActivity.this.tv_sales.setTextColor(Color.parseColor("#000000"));
                BrandShowActivity.this.img_price.setVisibility(View.VISIBLE);
                BrandShowActivity.this.img_sales.setVisibility(View.GONE);
                BrandShowActivity.this.order_sales = 0;
                if (BrandShowActivity.this.order_price == 0){
                    BrandShowActivity.this.order_price = 1;
                    BrandShowActivity.this.img_price.setImageResource(R.drawable.icon_condition_down);
                } else if(BrandShowActivity.this.order_price == 1){
                    BrandShowActivity.this.order_price = 2;
                    BrandShowActivity.this.img_price.setImageResource(R.drawable.icon_condition_up);
                } else if(BrandShowActivity.this.order_price == 2){
                    BrandShowActivity.this.order_price = 1;
                    BrandShowActivity.this.img_price.setImageResource(R.drawable.icon_condition_down);
                }
                // Shows the loading view and asks for page 1, filtered by the selected brand when
                // brands are loaded and unfiltered otherwise.
                BrandShowActivity.this.showViewLoad();
                actionType = INIT;
                page = 1;
                if (brandList.size() > 0 && brandPosition >= 0){
                    actionType = INIT;
                    page = 1;
                    new apiLive(mContext)
                            .goodsList(brandList.get(brandPosition).id,page,count,
                                    order_price,order_sales,
                                    latestOnly());
                } else {
                    actionType = INIT;
                    page = 1;
                    new apiLive(mContext)
                            .goodsList(page,count,
                                    order_price,order_sales,
                                    latestOnly());
                }
            }
        });

        // Mirrors the price handler for sales: highlights sales, resets price order to 0 and
        // cycles sales order 0 to 1, 1 to 2, 2 to 1.
        this.rl_sales_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandShowActivity.this.rl_price_condition.setBackgroundResource(R.drawable.shape_brand_show_search);
                BrandShowActivity.this.rl_sales_condition.setBackgroundResource(R.drawable.shape_condition_screening);
                BrandShowActivity.this.tv_price.setTextColor(Color.parseColor("#000000"));
                BrandShowActivity.this.tv_sales.setTextColor(Color.parseColor("#D92E2B"));
                BrandShowActivity.this.img_price.setVisibility(View.GONE);
                BrandShowActivity.this.img_sales.setVisibility(View.VISIBLE);
                BrandShowActivity.this.order_price = 0;
                if (BrandShowActivity.this.order_sales == 0){
                    BrandShowActivity.this.order_sales = 1;
                    BrandShowActivity.this.img_sales.setImageResource(R.drawable.icon_condition_down);
                } else if(BrandShowActivity.this.order_sales == 1){
                    BrandShowActivity.this.order_sales = 2;
                    BrandShowActivity.this.img_sales.setImageResource(R.drawable.icon_condition_up);
                } else if(BrandShowActivity.this.order_sales == 2){
                    BrandShowActivity.this.order_sales = 1;
                    BrandShowActivity.this.img_sales.setImageResource(R.drawable.icon_condition_down);
                }
                // Same page-1 request as the price tab, now carrying the new sales order.
                BrandShowActivity.this.showViewLoad();
                actionType = INIT;
                page = 1;
                if (brandList.size() > 0 && brandPosition >= 0){
                    actionType = INIT;
                    page = 1;
                    new apiLive(mContext)
                            .goodsList(brandList.get(brandPosition).id,page,count,
                                    order_price,order_sales,
                                    latestOnly());
                } else {
                    actionType = INIT;
                    page = 1;
                    new apiLive(mContext)
                            .goodsList(page,count,
                                    order_price,order_sales,
                                    latestOnly());
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        // Pads the status bar spacer to the system status bar height plus 6dp; at density 3 with a
        // 72px status bar that is 72 + 18 = 90px.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_status_bar.getLayoutParams();
        linearParams.height = PhoneUtil.getStatusBarHeight(mContext)+(int)(6*getResources().getDisplayMetrics().density);
        ll_status_bar.setLayoutParams(linearParams);

        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();

        // The loading view stays up through both the brand and the first goods request; the
        // callbacks dismiss it.
        showViewLoad();
        new apiLive(mContext).goodsBrand(brandListCallBack);
    }
    /**
     * On code 200 replaces the brand list, merges history, marks only index 0 selected, builds a
     * new adapter and requests page 1 of goods for brandList.get(brandPosition).
     */
    private RxResultCallback<BrandListType> brandListCallBack = new RxResultCallback<BrandListType>() {
        @Override
        public void onNext(Object tag, int code, String response, BrandListType model) {
            if (model != null){
                if (code == 200) {
                    // The old adapter is dropped because initBrandAdapter builds a new one bound
                    // to brandList.
                    brandAdapter = null;
                    brandList.clear();
                    brandList.addAll(model.data);

                    initHis();

                    // Only the first brand starts out selected; with history present that is the
                    // first history brand.
                    for (int i =0;i<brandList.size();i++){
                        if (i == 0) {
                            brandList.get(i).selected = true;
                        } else {
                            brandList.get(i).selected = false;
                        }
                    }
                    initBrandAdapter();
                    if (brandList.size() > 0 && brandPosition >=0){
                        actionType = INIT;
                        page = 1;
                        new apiLive(mContext)
                                .goodsList(brandList.get(brandPosition).id,page,count,
                                        order_price,order_sales,
                                        latestOnly());
                    } else {
                        actionType = INIT;
                        page = 1;
                        new apiLive(mContext)
                                .goodsList(page,count,
                                        order_price,order_sales,
                                        latestOnly());
                    }

                }
            }
            // Dismisses the loading view only when no goods request was sent; otherwise
            // recommendCallBack dismisses it.
            if (model == null || code != 200) dismissViewLoad();
        }

        @Override
        public void onError(Object tag, Throwable e) {
            dismissViewLoad();
        }

        @Override
        public void onCancel(Object tag, Throwable e) {
        }
    };

    /**
     * Puts stored history brands ahead of the server brands and drops server brands already in the
     * history. History [A,B] with server [B,D] gives A,B,D. With no history, brandList is left as
     * the server sent it.
     */
    private void initHis(){
        hisList = mApp.getListPrefernce("OBSAVO.BRAND_CLICK_RECORD");
        if (hisList.size() > 0){
            // Walking backward while inserting at index 0 keeps the stored order: history [A,B,C]
            // is inserted C, then B, then A, giving A,B,C.
            for (int i = hisList.size() -1;i >= 0;i--){
                // History entries carry only id and name, taken from the record's belong and
                // title, and stay in the list even when the server no longer returns them.
                BrandListItemType brandListItemType = new BrandListItemType();
                brandListItemType.id = hisList.get(i).belong;
                brandListItemType.name = hisList.get(i).title;
                newBrandList.add(0,brandListItemType);
            }

            for (BrandListItemType brandListItemType:brandList){
                // j counts history records that do not match; j equal to hisList.size() means no
                // match, so the server brand is appended.
                int j =0;
                for (int i =0;i<hisList.size();i++){
                    if (brandListItemType.id.equals(hisList.get(i).belong)){
                        break;
                    } else {
                        j++;
                    }
                }
                if (j == hisList.size()){
                    newBrandList.add(brandListItemType);
                }
            }

            brandList.clear();
            brandList.addAll(newBrandList);
        }
    }

    /**
     * Builds the horizontal brand strip over brandList; clicking a brand selects it and reloads
     * page 1 of its goods.
     */
    private void initBrandAdapter(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.rcy_brand.setLayoutManager(linearLayoutManager);

        brandAdapter = new BaseRecyclerAdapter<BrandListItemType>(mContext,brandList, R.layout.item_brand_show_brand_pic) {
            @Override
            public void convert(BaseRecyclerHolder holder, final BrandListItemType item, final int position, boolean isScrolling) {
                // Selected brands get red text and the highlighted background; all others get
                // black text and the plain background.
                if (item.selected){
                    holder.setTextandColor(R.id.tv_brand,item.name,"#D92E2B");
                    holder.setTextBackground(R.id.tv_brand, R.drawable.shape_goods_detail_anchor_recommand);
                } else {
                    holder.setTextandColor(R.id.tv_brand,item.name,"#000000");
                    holder.setTextBackground(R.id.tv_brand, R.drawable.shape_goods_detail_data_sources);
                }

                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the clicked brand as a click record off the main thread, under the
                        // key initHis reads.
                        saveThread = new SaveThread(mApp,brandList.get(position).id,brandList.get(position).name);
                        saveThread.start();

                        // Clears every flag before marking this item, so exactly one brand shows
                        // as selected.
                        for (BrandListItemType obj : brandList) {
                            obj.selected = false;
                        }
                        item.selected = true;
                        notifyDataSetChanged();

                        brandPosition = position;

                        // Unlike the sort tabs, a brand click does not show the loading view
                        // before it asks for page 1.
                        actionType = INIT;
                        page = 1;
                        new apiLive(mContext)
                                .goodsList(brandList.get(brandPosition).id,page,count,
                                        order_price,order_sales,
                                        latestOnly());
                    }
                });
            }
        };
        rcy_brand.setAdapter(brandAdapter);
    }

    /**
     * Replies for INIT replace the goods list and replies for LOADMORE append to it. The footer is
     * then told whether more pages remain by comparing the list size with model.total.
     */
    private RxResultCallback<RecommandGoodListType> recommendCallBack = new RxResultCallback<RecommandGoodListType>() {
        @Override
        public void onNext(Object tag, int code, String response, RecommandGoodListType model) {
            // Dismissed before anything else, so every reply that reaches this method hides the
            // loading view.
            dismissViewLoad();
            if (model != null){
                switch (actionType){
                    case INIT:
                        if (code == 200) {
                            recommendGoodList.clear();
                            recommendGoodList.addAll(model.data);
                            // The goods adapter and its load-more footer are created on the first
                            // INIT reply and only refreshed after that.
                            if (recommendGoodListAdapter != null){
                                recommendGoodListAdapter.notifyDataSetChanged();
                            } else {
                                initRecommandListAdapter();
                            }

                            // The second argument of loadMoreFinish says whether more data
                            // remains. With total 25 and count 10, page 1 holds 10, which is under
                            // 25, so load-more stays on.
                            if ( recommendGoodList.size() < model.total){
                                rcy_goods.loadMoreFinish(false, true);
                            } else {
                                rcy_goods.loadMoreFinish(false, false);
                            }

                        } else if (code == 101 || code == 401) {
                            if ( recommendGoodListAdapter == null){
                                initRecommandListAdapter();
                                rcy_goods.loadMoreFinish(true,true);
                            } else {
                                recommendGoodList.clear();
                                recommendGoodListAdapter.notifyDataSetChanged();
                                rcy_goods.loadMoreFinish(true, false);
                            }
                        }
                        break;
                    case LOADMORE:

                        // Assumes the adapter exists; onLoadMore is only set up inside
                        // initRecommandListAdapter, so a LOADMORE reply follows an adapter build.
                        recommendGoodList.addAll(model.data);
                        recommendGoodListAdapter.notifyDataSetChanged();

                        // Reaching or passing the total ends paging. A lower count keeps
                        // load-more enabled.
                        if (recommendGoodList.size() >= model.total){
                            rcy_goods.loadMoreFinish(false, false);
                        } else {
                            rcy_goods.loadMoreFinish(false, true);
                        }
                        break;
                }
                // Codes other than 200, 101 and 401 under INIT also reach here and leave the list
                // unchanged.
                actionType = finish;
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            // On failure the loading view is dismissed. A failed load-more steps page back and
            // reports the error to the footer.
            dismissViewLoad();
            // Page 3 failing sets page back to 2, so the next load-more asks for page 3 again.
            if (actionType == LOADMORE){
                page = page - 1;
                rcy_goods.loadMoreError(0, "加载失败");
            }
        }

        @Override
        public void onCancel(Object tag, Throwable e) {
        }
    };

    /**
     * Wraps recommendCallBack so that only the reply to the most recent goods request is handled.
     */
    private RxResultCallback<RecommandGoodListType> latestOnly(){
        // Each call bumps requestSeq and captures the new value. A price tap (seq 4) followed by a
        // brand tap (seq 5) drops the late reply to 4, because 4 != 5. Call it once per request,
        // at the moment the request is sent.
        final int seq = ++requestSeq;
        return new RxResultCallback<RecommandGoodListType>() {
            @Override
            public void onNext(Object tag, int code, String response, RecommandGoodListType model) {
                // A dropped reply does not dismiss the loading view; the reply to the newest
                // request does.
                if (seq == requestSeq) recommendCallBack.onNext(tag, code, response, model);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                if (seq == requestSeq) recommendCallBack.onError(tag, e);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        };
    }

    /**
     * Builds the vertical goods list over recommendGoodList and attaches the load-more footer and
     * listener. Callers run it only while recommendGoodListAdapter is null, so it runs once.
     */
    private void initRecommandListAdapter(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_goods.setLayoutManager(linearLayoutManager);

        recommendGoodListAdapter = new BaseRecyclerAdapter<LiveGoods>(mContext, recommendGoodList, R.layout.item_fragment_good_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, final LiveGoods item, int position, boolean isScrolling) {

                // Pictures from that OSS host get the image-processing parameter for a 50 percent
                // resize; pictures from any other host load unchanged.
                if (item.picture.indexOf("obsavo-hotel.oss-cn-hangzhou.aliyuncs") == -1) {
                    holder.setImageByUrl2(R.id.img_live_goods,item.picture,8);
                } else {
                    holder.setImageByUrl2(R.id.img_live_goods,item.picture+"?x-oss-process=image/resize,p_50",8);
                }
                holder.setText(R.id.tv_live_goods_name, item.goods_name);
                // goods_price is divided by 100 and rounded half-up to two places, so 12999 shows
                // as 129.99.
                holder.setText(R.id.tv_live_goods_price, "直播价 \u4e28 ¥" +
                        new BigDecimal(item.goods_price/100f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                // Sales above 10000 are shown in units of ten thousand, so 123456 becomes 12.35
                // 万销量, while exactly 10000 shows as 10000 销量. goods_sales must parse as an int.
                if (Integer.parseInt(item.goods_sales) > 10000){
                    holder.setText(R.id.tv_live_goods_sales_volume,
                            new BigDecimal((float) Integer.parseInt(item.goods_sales) / 10000f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + " 万销量");
                } else {
                    holder.setText(R.id.tv_live_goods_sales_volume, item.goods_sales + " 销量");
                }
                // The subtitle row is hidden when the subtitle is null or empty.
                if (item.goods_subtitle != null && !item.goods_subtitle.equals("")){
                    holder.setViewsVisable(R.id.tv_subtitle, true);
                    holder.setText(R.id.tv_subtitle,item.goods_subtitle);
                } else {
                    holder.setViewsVisable(R.id.tv_subtitle, false);
                }

                // Only the first third-party price is shown, divided by 100 like the live price.
                // third_list_id values 1 to 6 set a platform name, and any other id leaves the
                // name text as it was.
                if (item.goods_third_price != null && item.goods_third_price.size() > 0){
                    holder.setViewsVisable(R.id.ll_third,true);
                    holder.setText(R.id.tv_third_price,
                            "¥"+new BigDecimal(item.goods_third_price.get(0).price /100f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    if (item.goods_third_price.get(0).third_list_id == 1){
                        holder.setText(R.id.tv_third_name, "淘宝");
                    } else if (item.goods_third_price.get(0).third_list_id == 2){
                        holder.setText(R.id.tv_third_name, "拼多多");
                    } else if (item.goods_third_price.get(0).third_list_id == 3){
                        holder.setText(R.id.tv_third_name, "京东");
                    } else if(item.goods_third_price.get(0).third_list_id == 4){
                        holder.setText(R.id.tv_third_name, "抖音");
                    } else if(item.goods_third_price.get(0).third_list_id == 5){
                        holder.setText(R.id.tv_third_name, "快手");
                    } else if(item.goods_third_price.get(0).third_list_id == 6){
                        holder.setText(R.id.tv_third_name, "腾讯");
                    }
                } else {
                    holder.setViewsVisable(R.id.ll_third,false);
                }

                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen always gets goodsId; broadcast_id is added only when
                        // present.
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("goodsId",item.goods_id);
                        if(item.broadcast_id != null){
                            intent.putExtra("broadcast_id", item.broadcast_id);
                        }
                        startActivity(intent);
                    }
                });
            }
        };

        // Asks for the next page using the same brand and sort settings as the last INIT request;
        // onError rolls page back if this fails.
        mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (brandList.size() > 0 && brandPosition >= 0){
                    page = page + 1;
                    actionType = LOADMORE;
                    new apiLive(mContext)
                            .goodsList(brandList.get(brandPosition).id,page,count,
                                    order_price,order_sales,
                                    latestOnly());
                } else {
                    page = page + 1;
                    actionType = LOADMORE;
                    new apiLive(mContext)
                            .goodsList(page,count,
                                    order_price,order_sales,
                                    latestOnly());
                }
            }
        };

        // The custom footer is both added to the list and registered as the load-more view, so it
        // shows the paging state; auto load-more fires onLoadMore when the list scrolls to the
        // end.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(mContext);
        rcy_goods.addFooterView(loadMoreView); // 添加为Footer。
        rcy_goods.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新监听。
        rcy_goods.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。
        rcy_goods.setAutoLoadMore(true);
        rcy_goods.setAdapter(recommendGoodListAdapter);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && requestCode == 1){
            saveThread = new SaveThread(mApp,data.getStringExtra("brandId"),data.getStringExtra("brandName"));
            saveThread.start();
            int position = -1;
            // Looks up the returned id in brandList; the first match wins and -1 means not found.
            for (int i = 0;i<brandList.size();i++){
                if (brandList.get(i).id.equals(data.getStringExtra("brandId"))) {
                    position = i;
                    break;
                }
            }
            // A brand already in the strip is scrolled to and becomes the only selected item; an
            // id found at index 3 sets brandPosition to 3.
            if (position >= 0){
                rcy_brand.scrollToPosition(position);
                brandPosition = position;
                for (BrandListItemType obj : brandList) {
                    obj.selected = false;
                }
                brandList.get(brandPosition).selected = true;
            } else {
                rcy_brand.scrollToPosition(0);
                brandPosition = 0;
                for (BrandListItemType obj : brandList) {
                    obj.selected = false;
                }
                // An unknown brand is inserted at the front, already selected, so brandPosition 0
                // points at it.
                BrandListItemType brandListItemType = new BrandListItemType();
                brandListItemType.id = data.getStringExtra("brandId");
                brandListItemType.name = data.getStringExtra("brandName");
                brandListItemType.selected = true;
                brandList.add(0,brandListItemType);
            }
            // brandAdapter is null when the brand list has not loaded yet; the list is still
            // updated and used later.
            if (brandAdapter != null)
            brandAdapter.notifyDataSetChanged();

            actionType = INIT;
            page = 1;
            // Uses the returned brandId directly, which equals the id at brandPosition in both
            // branches.
            new apiLive(mContext)
                    .goodsList(data.getStringExtra("brandId"),page,count,
                            order_price,order_sales,
                            latestOnly());
        }
    }

    /**
     * Writes one brand click record through the application's list preference off the main thread.
     * It is static and holds only the application, the id and the name.
     */
    private static class SaveThread extends Thread {
        private String id;
        private String name;
        private MainApplication mApp;

        public SaveThread(MainApplication mApp,String id,String name){
            this.id = id;
            this.name = name;
            this.mApp = mApp;
        }

        private boolean mRunning = false;

        @Override
        public void run() {
            mRunning = true;
            // Uses the same key that initHis reads, so brands saved here appear first the next
            // time the brand list loads.
            mApp.setListPrefernce("OBSAVO.BRAND_CLICK_RECORD",id,name);
        }

        public void close() {
            mRunning = false;
        }
    }
}
