/*
 * Shows a paged two-column grid of fashion goods fetched through NewApi 10 per page, with a header
 * link to CustomMadeListActivity. The first load and pull-to-refresh request page 1 as INIT, and
 * the footer's load-more listener requests the next page as LOADMORE. listCallBack reads
 * actionType to replace or append to the list, builds the grid on the first successful INIT, and
 * compares the list size with total_count to set the footer's more-pages state. A loadingMore flag
 * is raised while a load-more request runs, and a pull-to-refresh is dropped until the flag is
 * cleared.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.fashion.CustomMadeListActivity;
import com.obsavo.app.fashion.FashionDetailActivity;
import com.obsavo.app.interfaces.ContentChange;
import com.obsavo.app.type.FashionGood;
import com.obsavo.app.type.FashionGood.SimpleFashionGoodBean;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FashionFragment extends UnLazyBasefragment {
    private SwipeMenuRecyclerView rcy;
    private TextView tv_custom_made;
    private BaseRecyclerAdapter<SimpleFashionGoodBean> fashionGoodAdapter;
    private int page = 1;
    private int numbers = 10;
    /**
     * Tells listCallBack whether to replace (INIT) or append to (LOADMORE) the list, and is set
     * just before each request.
     */
    public int actionType;
    public final int finish = 0;
    public final int INIT = 1;
    public final int LOADMORE = 2;
    /**
     * True from a load-more request until its response, error or cancel arrives.
     */
    private boolean loadingMore;
    private SwipeRefreshLayout swipe_content;
    /**
     * Backing list shared with the adapter; it is only cleared and appended to, never reassigned.
     */
    private List<SimpleFashionGoodBean> list = new ArrayList<>();
    private ContentChange iChange;

    public FashionFragment() {
    }

    public FashionFragment(ContentChange iChange) {
        this.iChange = iChange;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fashion;
    }

    @Override
    protected void findView() {
        rcy = (SwipeMenuRecyclerView) findViewByID(R.id.rcy);
        tv_custom_made = (TextView) findViewByID(R.id.tv_custom_made);
        swipe_content = (SwipeRefreshLayout) findViewByID(R.id.swipe_content);
        tv_custom_made.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),CustomMadeListActivity.class);
                startActivity(intent);
            }
        });

        swipe_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during load-more would reset page and actionType while the other
                // request is pending, so the pull is ended at once instead.
                if (loadingMore) {
                    swipe_content.setRefreshing(false);
                    return;
                }
                actionType = INIT;
                page = 1;
                new NewApi(mContext).getFashionGoodsList(page, numbers, listCallBack);
            }
        });
    }

    @Override
    protected void initData() {
        // The grid is built later, when the first INIT response succeeds.
        page=1;
        actionType = INIT;
        new NewApi(mContext).getFashionGoodsList(page, numbers, listCallBack);
    }

    @Override
    protected void initView() {
    }

    private void initXrv() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        rcy.setLayoutManager(layoutManager);

        fashionGoodAdapter = new BaseRecyclerAdapter<SimpleFashionGoodBean>(mContext, list, R.layout.item_fashion_good_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, SimpleFashionGoodBean item, int position, boolean isScrolling) {
                holder.setRoundImageByUrl(R.id.img_pic,item.picture,R.drawable.default_bg100x100,5);
                holder.setText(R.id.tv_name,item.title);
                // The price is shown as the server sends it, prefixed with the yuan sign and
                // without rounding.
                holder.setText(R.id.tv_price,"¥"+item.price);

                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FashionDetailActivity.class);
                        // FashionDetailActivity receives the item id under the key
                        // "fashion_goods_id".
                        intent.putExtra("fashion_goods_id", item.id);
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
                // Also blocks pull-to-refresh until the callback clears it.
                loadingMore = true;
                new NewApi(mContext).getFashionGoodsList(page, numbers, listCallBack);
            }
        };

        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(mContext);
        rcy.addFooterView(loadMoreView);
        rcy.setLoadMoreView(loadMoreView);
        rcy.setLoadMoreListener(loadMoreListener);
        rcy.setAdapter(fashionGoodAdapter);


    }

    private RxResultCallback<FashionGood> listCallBack = new RxResultCallback<FashionGood>() {
        @Override
        public void onNext(Object tag, int code, String msg, FashionGood good) {
            // Cleared on every response, whatever the code, so refresh is allowed again.
            loadingMore = false;
            if (code == 200) {
                switch (actionType) {
                    case finish:
                        break;
                    case INIT:
                        list.clear();
                        list.addAll(good.list);
                        // The spinner is stopped only in the INIT branch, because a refresh cannot
                        // start while a LOADMORE request runs.
                        if (swipe_content.isRefreshing()){
                            swipe_content.setRefreshing(false);
                        }
                        if (fashionGoodAdapter != null) {
                            fashionGoodAdapter.notifyDataSetChanged();
                        } else {
                            // The first success creates the adapter and attaches the load-more
                            // listener, so LOADMORE cannot occur before this.
                            initXrv();
                        }

                        break;
                    case LOADMORE:
                        list.addAll(good.list);
                        fashionGoodAdapter.notifyDataSetChanged();

                        break;
                }
                // For example, with total_count 15 the first page leaves 10 < 15, so the footer
                // keeps loading; the second brings 15 and stops it.
                if (list.size() < good.total_count) {
                    rcy.loadMoreFinish(false, true);
                } else {
                    rcy.loadMoreFinish(false, false);
                }
            } else if (code == 101|| code == 401) {
                // On 101 or 401 the list is emptied and the footer is marked as having no data and
                // no further pages.
                list.clear();
                if (fashionGoodAdapter != null) {
                    fashionGoodAdapter.notifyDataSetChanged();
                }
                rcy.loadMoreFinish(true, false);
            }

        }

        @Override
        public void onCancel(Object tag, Throwable e) {
            loadingMore = false;
        }

        @Override
        public void onError(Object tag, Throwable e) {
            // The spinner is stopped for any failed request, but only a failed load-more steps
            // page back, so the same page is requested on retry.
            swipe_content.setRefreshing(false);
            if (actionType == LOADMORE) {
                loadingMore = false;
                page--;
                rcy.loadMoreFinish(false, true);
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
