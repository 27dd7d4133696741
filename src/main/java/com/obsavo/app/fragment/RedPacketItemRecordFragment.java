/*
 * Shows a paged list of withdrawal records for the token handed to the constructor. initData asks
 * for page 1 with actionType set to INIT. The single shared callback reads actionType to decide
 * between two paths: replace the rows and build the list view, or append rows to the existing
 * adapter. The load-more listener increments page and sets LOADMORE before each further request,
 * so actionType always describes the request most recently sent. After each successful page, the
 * row count is compared with the server's total_count to tell the list footer whether more pages
 * remain.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.type.RedPacketWithdrawRecord;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because the class keeps a constructor that takes the
 * token; the no-argument constructor leaves token null.
 */
@SuppressLint("ValidFragment")
public class RedPacketItemRecordFragment extends NewBaseFragment {

    private SwipeMenuRecyclerView rcy;
    private LinearLayout ll_record_none;

    private BaseRecyclerAdapter<RedPacketWithdrawRecord.SimpleRedPacketWithdrawRecord> goodsAdapter;
    /**
     * Sent with every withdrawRecord request, including load-more pages.
     */
    private String token;
    /**
     * 操作类型
     */
    public int actionType;
    /**
     * 是否初始化  是否清空操作
     */
    public final int finish = 0, INIT = 1, LOADMORE = 2;
    /**
     * One-based page number, only ever incremented by the load-more listener, so every further
     * request asks for the next page.
     */
    private int page = 1;
    /**
     * The adapter is built over this list and is notified after each change to it, so rows must be
     * changed here rather than in a copy.
     */
    private List<RedPacketWithdrawRecord.SimpleRedPacketWithdrawRecord> list = new ArrayList<>();

    public RedPacketItemRecordFragment() {
    }

    public RedPacketItemRecordFragment(String token) {
        this.token = token;
    }


    @Override
    protected void initView() {
        rcy = (SwipeMenuRecyclerView) findView(R.id.rcy);
        ll_record_none = (LinearLayout) findView(R.id.ll_record_none);
    }

    @Override
    protected void initData() {
        // Set before the request so the callback clears old rows and builds a fresh adapter
        // instead of appending.
        actionType = INIT;
        new NewApi(context).withdrawRecord(token, page, callBack);
    }


    /**
     * Serves both the first request and every load-more request, using actionType to tell them
     * apart.
     */
    private RxResultCallback<RedPacketWithdrawRecord> callBack = new RxResultCallback<RedPacketWithdrawRecord>() {
        @Override
        public void onNext(Object tag, int code, String response, RedPacketWithdrawRecord type) {
            if (code == 200) {
                switch (actionType) {
                    case INIT: {
                        list.clear();
                        // Dropping the adapter here means initXrv, not the append path, supplies
                        // the one bound to the rebuilt list.
                        goodsAdapter = null;
                        list.addAll(type.list);
                        // An empty first page leaves the list view untouched and only reveals the
                        // empty-state layout.
                        if (list != null && list.size() > 0) {
                            initXrv();
                        } else {
                            ll_record_none.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case LOADMORE: {
                        list.addAll(type.list);
                        goodsAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // With total_count 25 and pages of 10 rows, 20 rows gives 20 < 25, so the footer
                // keeps loading; after the third page, 25 is not below 25, so the footer reports
                // no more.
                if (list.size() < type.total_count) {
                    rcy.loadMoreFinish(false, true);
                } else{
                    rcy.loadMoreFinish(false, false);
                }
            } else if (code == 101 || code == 401) {
                list.clear();
                if (goodsAdapter != null) {
                    goodsAdapter.notifyDataSetChanged();
                }
                rcy.loadMoreFinish(true, false);
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {
            // A failed first load clears the list, while a failed load-more keeps the rows already
            // shown; page has already been incremented in that case.
            if (actionType != LOADMORE) {
                list.clear();
                if (goodsAdapter != null) {
                    goodsAdapter.notifyDataSetChanged();
                }
            }
            rcy.loadMoreFinish(true, false);
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Runs only from the INIT branch when the first page has rows. It shows the list, attaches the
     * adapter over the shared list, and wires the footer and load-more listener.
     */
    private void initXrv() {
        ll_record_none.setVisibility(View.GONE);
        rcy.setVisibility(View.VISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);//设置为一个纵向滚动的ListView
        rcy.setLayoutManager(manager);
        goodsAdapter = new BaseRecyclerAdapter<RedPacketWithdrawRecord.SimpleRedPacketWithdrawRecord>(context, list, R.layout.item_withdraw_record) {
            @Override
            public void convert(BaseRecyclerHolder holder, RedPacketWithdrawRecord.SimpleRedPacketWithdrawRecord item, int position, boolean isScrolling) {
                holder.setText(R.id.tv_name, item.nickname);
                holder.setText(R.id.tv_time, item.create_time);
                // The money label is the amount wrapped in fixed Chinese text.
                holder.setText(R.id.tv_money, "提现" + item.amount + "元");
                // The avatar image is set only when a non-empty URL is present.
                if (item.avatar != null && !item.avatar.equals("")) {
                    holder.setImageByUrl(R.id.img_avatar, item.avatar);
                }
            }
        };

        SwipeMenuRecyclerView.LoadMoreListener listener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page and actionType change before the request so the callback appends the
                // response.
                page++;
                actionType = LOADMORE;
                new NewApi(context).withdrawRecord(token, page, callBack);
            }
        };
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(context);
        // The same footer view is added to the list and registered as the load-more view that
        // loadMoreFinish updates.
        rcy.addFooterView(loadMoreView);
        rcy.setLoadMoreView(loadMoreView);
        rcy.setLoadMoreListener(listener);
        rcy.setAdapter(goodsAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_redpacket_item_record;
    }

}
