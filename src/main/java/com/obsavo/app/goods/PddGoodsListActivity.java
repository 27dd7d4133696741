/*
 * Shows a paged product search list whose source is chosen by two tabs, with "1" and "2" as the
 * source values. ensureUI takes searchKey and sourceId from the launching Intent and sends the
 * first search. Every search is routed through newSearchCallback, so only the most recent request
 * reaches the shared pddCallback. pddCallback uses actionType to decide whether a response
 * replaces pddList or is appended to it, stores listId for the next page, and tells the list
 * whether more can load. A 206 response offers an authorization web page, and coming back from it
 * with result code 4 runs the search again.
 */
package com.obsavo.app.goods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.PddGoodListType;
import com.obsavo.app.type.PddGoodsUrl;
import com.obsavo.app.type.PddListItemType;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.PddWebviewActivity;
import com.obsavo.app.webview.ShopWebviewActivity;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PddGoodsListActivity extends baseActivity {

    private LinearLayout ll_status_bar;
    private ImageButton img_back;
    private SwipeMenuRecyclerView srcv_list;
    private TextView tv_pdd, tv_tb;

    private String searchKey;
    private UserBean userBean;
    /**
     * Zero-based page index. It is raised before each load-more request and lowered again when
     * that request fails or returns no items, so the next automatic load asks for the same page.
     */
    private int page = 0;
    private int count = 10;
    /**
     * Source selector, set by the tabs or the Intent. The adapter reads it at bind time to pick
     * the label field and the tap behaviour; a value other than "1" or "2" shows the
     * discount-price text.
     */
    private String sourceId = "";
    /**
     * Tells pddCallback how to treat the next response. It is set to INIT or LOADMORE just before
     * a request and reset to finish after any non-null response, so a later response arriving
     * under finish changes nothing.
     */
    public int actionType;
    public final int finish = 0;
    public final int INIT = 1;
    public final int LOADMORE = 2;
    /**
     * Token from the latest response, sent back with the next request. It is cleared on a tab
     * switch and on a 206 response so the next search starts without it.
     */
    private String listId = "";
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;
    private BaseRecyclerAdapter<PddListItemType> pddAdapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place rather than
     * reassigned, because the adapter holds this same reference.
     */
    private ArrayList<PddListItemType> pddList = new ArrayList<>();
    private ArrayList<PddGoodsUrl> urlList = new ArrayList<>();
    /**
     * Generation counter raised once per request by newSearchCallback; only the callback holding
     * the current value forwards its result.
     */
    private int searchGen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdd_goods_list);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        ll_status_bar = (LinearLayout) findViewById(R.id.ll_status_bar);
        img_back = (ImageButton) findViewById(R.id.img_back);
        srcv_list = (SwipeMenuRecyclerView) findViewById(R.id.srcv_list);
        tv_pdd = (TextView) findViewById(R.id.tv_pdd);
        tv_tb = (TextView) findViewById(R.id.tv_tb);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Switching tabs recolours both tabs, resets listId and page to zero, and reruns the
        // search for the new source. An existing adapter picks up the new sourceId the next time
        // rows are bound.
        tv_pdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pdd.setTextColor(Color.parseColor("#FFFFFF"));
                tv_tb.setTextColor(Color.parseColor("#000000"));
                tv_pdd.setBackgroundResource(R.drawable.shape_home_hotel_fragment_search1);
                tv_tb.setBackgroundResource(R.drawable.shape_commodity_type_item_bg1);
                sourceId = "1";
                listId = "";
                showViewLoad();
                actionType = INIT;
                page = 0;
                // A search needs the stored user's token, so no request is sent when no login was
                // stored.
                if (userBean != null) {
                    new apiPlay(mContext).commoditySearch(searchKey, page, count, sourceId, listId, userBean.token, newSearchCallback());
                }
            }
        });
        // Mirror of the handler above for source "2", with the tab colours reversed.
        tv_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pdd.setTextColor(Color.parseColor("#000000"));
                tv_tb.setTextColor(Color.parseColor("#FFFFFF"));
                tv_pdd.setBackgroundResource(R.drawable.shape_commodity_type_item_bg1);
                tv_tb.setBackgroundResource(R.drawable.shape_home_hotel_fragment_search1);
                sourceId = "2";
                listId = "";
                showViewLoad();
                actionType = INIT;
                page = 0;
                if (userBean != null) {
                    new apiPlay(mContext).commoditySearch(searchKey, page, count, sourceId, listId, userBean.token, newSearchCallback());
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // Loads the saved login; it may be null, which the request guards below check.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_status_bar.getLayoutParams();
        // Pads the status bar strip by 6 dp converted to pixels. At density 2.0, (int)(2.0 * 6)
        // adds 12 px to the status bar height.
        layoutParams.height = PhoneUtil.getStatusBarHeight(mContext) + (int) (getResources().getDisplayMetrics().density * 6);
        ll_status_bar.setLayoutParams(layoutParams);
        searchKey = getIntent().getStringExtra("searchKey");
        sourceId = getIntent().getStringExtra("sourceId");
        // Highlights the first tab only for "1"; any other value highlights the second tab.
        if (sourceId.equals("1")) {
            tv_pdd.setTextColor(Color.parseColor("#FFFFFF"));
            tv_tb.setTextColor(Color.parseColor("#000000"));
            tv_pdd.setBackgroundResource(R.drawable.shape_home_hotel_fragment_search1);
            tv_tb.setBackgroundResource(R.drawable.shape_commodity_type_item_bg1);
        } else {
            tv_pdd.setTextColor(Color.parseColor("#000000"));
            tv_tb.setTextColor(Color.parseColor("#FFFFFF"));
            tv_pdd.setBackgroundResource(R.drawable.shape_commodity_type_item_bg1);
            tv_tb.setBackgroundResource(R.drawable.shape_home_hotel_fragment_search1);
        }
        showViewLoad();
        actionType = INIT;
        page = 0;
        if (userBean != null) {
            new apiPlay(mContext).commoditySearch(searchKey, page, count, sourceId, listId, userBean.token, newSearchCallback());
        }
    }

    /**
     * Shared response handler reached only through newSearchCallback wrappers; its effect depends
     * on actionType at the moment the response arrives.
     */
    private RxResultCallback<PddGoodListType> pddCallback = new RxResultCallback<PddGoodListType>() {
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            dismissViewLoad();
            // Rolling back page on a failed load-more lets the next automatic load retry the same
            // page; loadMoreFinish(false, true) keeps load-more active. A failed INIT search only
            // hides the loading view.
            if (actionType == LOADMORE) {
                page--;
                srcv_list.loadMoreFinish(false, true);
            }
        }

        @Override
        public void onNext(Object tag, int code, String message, PddGoodListType response) {
            dismissViewLoad();
            // A null response changes nothing, not even actionType.
            if (response != null) {
                switch (actionType) {
                    case INIT:
                        if (code == 200) {
                            pddList.clear();
                            // The first successful result creates the adapter; later ones only
                            // notify it, because the adapter already wraps pddList.
                            pddList.addAll(response.commodity_l);
                            listId = response.list_id;
                            if (pddAdapter != null) {
                                pddAdapter.notifyDataSetChanged();
                            } else {
                                initPddListAdapter();
                            }
                            // For example, 10 items loaded against a count_commodity of 35 leaves
                            // load-more enabled; 35 of 35 turns it off.
                            if (pddList.size() < response.count_commodity) {
                                srcv_list.loadMoreFinish(false, true);
                            } else {
                                srcv_list.loadMoreFinish(false, false);
                            }
                        } else if (code == 206) {
                            pddList.clear();
                            listId = "";
                            if (pddAdapter != null) {
                                pddAdapter.notifyDataSetChanged();
                            }
                            showMyDialog("提示", "搜索拼多多商品需要您的授权，是否前往授权", "前往授权", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Nothing opens when the response carries no non-empty
                                    // mobile_url.
                                    if (response.mobile_url != null && !response.mobile_url.equals("")) {
                                        Intent intent = new Intent(mContext, PddWebviewActivity.class);
                                        intent.putExtra("url", response.mobile_url);
                                        startActivityForResult(intent, 1);
                                    }
                                }
                            });
                        } else if (code == 101 || code == 401) {
                            if (pddAdapter == null) {
                                initPddListAdapter();
                                srcv_list.loadMoreFinish(true, true);
                            } else {
                                pddList.clear();
                                pddAdapter.notifyDataSetChanged();
                                srcv_list.loadMoreFinish(true, false);
                            }
                        }
                        break;
                    case LOADMORE:
                        // An empty page undoes the page increment and turns load-more off.
                        if (response.commodity_l.size() == 0) {
                            page--;
                            srcv_list.loadMoreFinish(false, false);
                        } else {
                            // listId from each page is kept so the following page request
                            // continues the same result set.
                            listId = response.list_id;
                            pddList.addAll(response.commodity_l);
                            pddAdapter.notifyDataSetChanged();
                            // Load more stops once the loaded count reaches count_commodity.
                            if (pddList.size() >= response.count_commodity) {
                                srcv_list.loadMoreFinish(false, false);
                            } else {
                                srcv_list.loadMoreFinish(false, true);
                            }
                        }
                        break;
                    case finish:
                        break;
                }
                // Any handled response returns to finish, so later responses without a new request
                // are ignored by the switch.
                actionType = finish;
            }
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    /**
     * Passes results to pddCallback only while this is the latest search request.
     */
    private RxResultCallback<PddGoodListType> newSearchCallback() {
        // Pre-incrementing gives each request a new value. For example, tapping one tab (gen 5)
        // and then the other (gen 6) means the gen 5 response finds searchGen at 6 and is dropped,
        // so it cannot overwrite the newer source's list. Load-more requests also go through here,
        // so a tab switch discards a pending page as well.
        final int gen = ++searchGen;
        return new RxResultCallback<PddGoodListType>() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                if (gen == searchGen) pddCallback.onError(tag, e);
            }

            @Override
            public void onNext(Object tag, int code, String message, PddGoodListType response) {
                if (gen == searchGen) pddCallback.onNext(tag, code, message, response);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                if (gen == searchGen) pddCallback.onCancel(tag, e);
            }
        };
    }

    /**
     * Runs once, on the first INIT response with code 200, 101 or 401. It sets a vertical layout,
     * binds an adapter to pddList and attaches the load-more footer and listener.
     */
    private void initPddListAdapter() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        srcv_list.setLayoutManager(mLinearLayoutManager);
        pddAdapter = new BaseRecyclerAdapter<PddListItemType>(mContext, pddList, R.layout.item_pdd_goods_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, final PddListItemType item, int position, boolean isScrolling) {
                // Pictures whose URL contains the given host fragment get a resize query that asks
                // for half size; other URLs load unchanged. The 8 is passed straight through to
                // setImageByUrl2.
                if (item.picture.indexOf("obsavo-hotel.oss-cn-hangzhou.aliyuncs") == -1) {
                    holder.setImageByUrl2(R.id.img_live_goods, item.picture, 8);
                } else {
                    holder.setImageByUrl2(R.id.img_live_goods, item.picture + "?x-oss-process=image/resize,p_50", 8);
                }
                // The same text view shows the mall name for source "1", the shop title for "2",
                // and otherwise the discount price.
                if (sourceId.equals("1")) {
                    holder.setText(R.id.tv_live_goods_price, item.mall_name);
                } else if (sourceId.equals("2")) {
                    holder.setText(R.id.tv_live_goods_price, item.shop_title);
                } else {
                    holder.setText(R.id.tv_live_goods_price, "折扣价丨 ¥" + item.discount_price);
                }
                holder.setText(R.id.tv_third_price, "¥" + item.price);
                // An empty sales string is shown as a sales count of 0.
                if (!item.sales.equals("")) {
                    holder.setText(R.id.tv_live_goods_sales_volume, item.sales + " 销量");
                } else {
                    holder.setText(R.id.tv_live_goods_sales_volume, "0 销量");
                }

                holder.setText(R.id.tv_live_goods_name, item.title);

                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Source "1" items first ask the server for a link. The reply is JSON with
                        // code and data, where data holds an array that Gson turns into
                        // PddGoodsUrl entries. Only the first entry's url is opened; a parse
                        // failure is printed, and errors or cancellations do nothing.
                        if (sourceId.equals("1")) {
                            new apiPlay(mContext).pddGoodsUrl(item.goods_id, userBean.token, new RxStringCallback() {
                                @Override
                                public void onError(Object tag, com.tamic.novate.Throwable e) {

                                }

                                @Override
                                public void onNext(Object tag, String response) {
                                    if (response != null) {
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            String data = json.getString("data");
                                            int code = json.getInt("code");
                                            if (code == 200) {
                                                Gson gson = new Gson();
                                                urlList = gson.fromJson(data, new TypeToken<ArrayList<PddGoodsUrl>>() {
                                                }.getType());
                                                if (urlList != null && urlList.size() > 0) {
                                                    Intent intent2 = new Intent(mContext, ShopWebviewActivity.class);
                                                    intent2.putExtra("url", urlList.get(0).url);
                                                    startActivity(intent2);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                                }
                            });
                        } else if (sourceId.equals("2")) {
                            // Source "2" items open their own url directly, with no extra request.
                            Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                            intent.putExtra("url", item.url);
                            startActivity(intent);
                        }
                    }
                });
            }
        };

        // Each automatic load advances page, marks the request as LOADMORE and sends the listId
        // from the latest response.
        mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                actionType = LOADMORE;
                new apiPlay(mContext).commoditySearch(searchKey, page, count, sourceId, listId, userBean.token, newSearchCallback());
            }
        };
        // The same footer view is added as a footer and used as the load-more indicator; auto
        // load-more fires the listener when the list is scrolled to its end.
        DefineLoadMoreView footer = new DefineLoadMoreView(mContext); // 添加脚部。
        srcv_list.addFooterView(footer);
        srcv_list.setLoadMoreView(footer);
        srcv_list.setLoadMoreListener(mLoadMoreListener);
        srcv_list.setAutoLoadMore(true);
        srcv_list.setAdapter(pddAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4 coming back from the authorization page (request code 1) reruns the
        // search, for the current source and from page zero.
        if (resultCode == 4 && requestCode == 1) {
            showViewLoad();
            actionType = INIT;
            page = 0;
            if (userBean != null) {
                new apiPlay(mContext).commoditySearch(searchKey, page, count, sourceId, listId, userBean.token, newSearchCallback());
            }
        }
    }
}
