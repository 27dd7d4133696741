/*
 * Shows a paged two-column grid of commodities for one type id, requesting 10 items per page
 * through apiLive. The first load and pull-to-refresh both reset page to 1 and set actionType to
 * INIT, while the footer's load-more listener increments page and sets LOADMORE. A single
 * callback, listCallBack, reads actionType to decide whether to replace or append to
 * commodityList. It builds the grid on the first successful INIT and compares the list size with
 * the server's total to tell the footer whether more pages remain. page and actionType are shared
 * by all three request paths, so each sets them before calling the API.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.apiLive;
import com.obsavo.app.goods.GoodsDetailActivity;
import com.obsavo.app.type.Commodity;
import com.obsavo.app.type.CommodityListBean;
import com.obsavo.app.util.Utils;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CommodityListFragment extends UnLazyBasefragment {
    private SwipeMenuRecyclerView rcy_commodity;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * 1-based index of the last requested page; raised before a load-more request, lowered again
     * if that request fails, and reset to 1 on refresh.
     */
    private int page = 1;
    private int numbers = 10;
    /**
     * Tells listCallBack how to merge the next response: INIT replaces the list, LOADMORE appends
     * and finish leaves it untouched. It is set just before each request, so a response is merged
     * under the mode of the latest request.
     */
    public int actionType;
    public final int finish = 0;
    public final int INIT = 1;
    public final int LOADMORE = 2;
    /**
     * Category filter sent with every request; stays empty when the no-argument constructor is
     * used.
     */
    private String type_id = "";
    private BaseRecyclerAdapter<CommodityListBean> commodityListAdapter;
    /**
     * Backing list handed to the adapter; it is only cleared and appended to, never reassigned, so
     * the adapter keeps reading the same instance.
     */
    private ArrayList<CommodityListBean> commodityList = new ArrayList<>();
    /**
     * Cell side in pixels, computed once in initData and used for both width and height of each
     * image.
     */
    private int targetWidth;

    public CommodityListFragment() {
    }

    public CommodityListFragment(String type_id) {
        this.type_id = type_id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_commodity_list;
    }

    @Override
    protected void findView() {
        rcy_commodity = (SwipeMenuRecyclerView) findViewByID(R.id.rcy_commodity);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewByID(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(R.color.main_color, R.color.loadingcolor3);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                actionType = INIT;
                page = 1;
                new apiLive(mContext).getCommodityList(page, numbers, type_id, listCallBack);
            }
        });
    }

    @Override
    protected void initData() {
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // two-column grid: each cell gets half of the screen width minus the margins
        targetWidth = (size.x - Utils.dip2px(getActivity(),26)) / 2;
        // The grid is not built here; listCallBack builds it once the first INIT response
        // succeeds.
        actionType = INIT;
        page = 1;
        new apiLive(mContext).getCommodityList(page, numbers, type_id, listCallBack);
    }

    @Override
    protected void initView() {

    }

    private void initXrv() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        rcy_commodity.setLayoutManager(layoutManager);
        commodityListAdapter = new BaseRecyclerAdapter<CommodityListBean>(mContext, commodityList, R.layout.item_commodity_list1) {
            @Override
            public void convert(BaseRecyclerHolder holder, CommodityListBean item, int position, boolean isScrolling) {
                ImageView img_pic = (ImageView) holder.getView(R.id.img_pic);
                // Using targetWidth for both dimensions keeps every picture square whatever the
                // screen width.
                img_pic.setLayoutParams(new LinearLayout.LayoutParams(targetWidth,targetWidth));
                holder.setRoundImageByUrl(R.id.img_pic, item.picture, R.drawable.default_bg200x200, 4);
                holder.setText(R.id.tv_name, item.name);
                // original_price is divided by 100 and rounded half-up to two decimals;
                // doubleValue drops trailing zeros, so 1999 shows as "19.99" and 1990 as "19.9".
                holder.setText(R.id.tv_discount_price,""+new BigDecimal(item.original_price/100f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                // sales must be a numeric string, since parseInt throws otherwise. Above 10000 it
                // is shown in units of ten thousand, e.g. 25000 gives 2.5 and "2.5万+销量"; exactly
                // 10000 falls to the plain branch.
                if (Integer.parseInt(item.sales) > 10000){
                    holder.setText(R.id.tv_sales,new BigDecimal(Integer.parseInt(item.sales)/10000f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"万+销量");
                }else {
                    holder.setText(R.id.tv_sales,item.sales+" 销量");
                }

                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        // GoodsDetailActivity receives the item id under the key "goodsId".
                        intent.putExtra("goodsId",item.id);
                        startActivity(intent);
                    }
                });
            }
        };

        SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.
                LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                actionType = LOADMORE;
                // Refresh is disabled while a page loads so a pull cannot reset page and
                // actionType mid-request; onNext and onError turn it back on.
                swipe_refresh_layout.setEnabled(false);
                new apiLive(mContext).getCommodityList(page, numbers, type_id, listCallBack);
            }
        };

        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(mContext);
        rcy_commodity.addFooterView(loadMoreView);
        rcy_commodity.setLoadMoreView(loadMoreView);
        rcy_commodity.setLoadMoreListener(loadMoreListener);
        rcy_commodity.setAdapter(commodityListAdapter);


    }

    /**
     * Shared by every request in this fragment. Any response stops the refresh spinner and
     * re-enables pull-to-refresh before the code is checked. Codes other than 200, 101 and 401
     * change nothing else.
     */
    private RxResultCallback<Commodity> listCallBack = new RxResultCallback<Commodity>() {
        @Override
        public void onNext(Object tag, int code, String msg, Commodity commodity) {
            swipe_refresh_layout.setRefreshing(false);
            swipe_refresh_layout.setEnabled(true);
            if (code == 200) {
                switch (actionType) {
                    case finish:
                        break;
                    case INIT:
                        // INIT replaces the whole list, so a refresh drops pages loaded earlier.
                        commodityList.clear();
                        commodityList.addAll(commodity.data);
                        if (commodityListAdapter != null) {
                            commodityListAdapter.notifyDataSetChanged();
                        } else {
                            // The adapter exists only after the first successful INIT, so the
                            // load-more listener is also only attached from then on.
                            initXrv();
                        }

                        break;
                    case LOADMORE:
                        // LOADMORE is set only by the listener created in initXrv, so the adapter
                        // is already non-null here.
                        commodityList.addAll(commodity.data);
                        commodityListAdapter.notifyDataSetChanged();

                        break;
                }
                // With a total of 23 and 10 items per page, the list holds 10, then 20, then 23,
                // and only the third response tells the footer that nothing more remains.
                if (commodityList.size() < commodity.total) {
                    rcy_commodity.loadMoreFinish(false, true);
                } else {
                    rcy_commodity.loadMoreFinish(false, false);
                }
            } else if (code == 101 || code == 401) {
                // On 101 or 401 the list is emptied and the footer is told it has no data and no
                // further pages.
                commodityList.clear();
                if (commodityListAdapter != null) {
                    commodityListAdapter.notifyDataSetChanged();
                }
                rcy_commodity.loadMoreFinish(true, false);
            }

        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }

        @Override
        public void onError(Object tag, Throwable e) {
            // Errors stop the spinner; a failed load-more steps the page back and ends the
            // footer's loading state so it can be retried.
            swipe_refresh_layout.setRefreshing(false);
            swipe_refresh_layout.setEnabled(true);
            if (actionType == LOADMORE) {
                page--;
                rcy_commodity.loadMoreFinish(false, true);
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
