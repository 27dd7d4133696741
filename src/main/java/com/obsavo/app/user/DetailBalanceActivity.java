/*
 * Lists the user's account balance entries page by page. ensureUI reads the saved login token and
 * requests page 1. The shared callback either replaces or extends list depending on actionType,
 * builds the adapter on the first successful load, and tells the recycler whether more pages
 * remain. Scrolling to the footer triggers onLoadMore, which advances page and reuses the same
 * callback, so page, actionType and list are the state that both paths share.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.DetailBalance;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DetailBalanceActivity extends baseActivity {
    private Toolbar toolbar;
    private ImageButton img_back;
    /**
     * 1-based page index sent with each request. Only onLoadMore advances it.
     */
    private int page = 1;
    /**
     * Page size sent to the server. With a total of 25 the list fills in three requests that
     * return 10, 10 and 5 entries.
     */
    private int numbers = 10;
    private UserBean userBean;
    private String token;
    private SwipeMenuRecyclerView rcy;
    private BaseRecyclerAdapter<DetailBalance.SimpleBalanceBean> adapter;
    /**
     * Tells the shared callback how to merge the next response: INIT replaces list and LOADMORE
     * appends to it. It has to be set before each request because the callback reads it only when
     * the response arrives.
     */
    public int actionType;
    public final int finish = 0, INIT = 1, LOADMORE = 2;
    /**
     * Backing list handed to the adapter. It is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private List<DetailBalance.SimpleBalanceBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_balance);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        img_back = (ImageButton) findViewById(R.id.img_back);
        rcy = (SwipeMenuRecyclerView) findViewById(R.id.rcy);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        showViewLoad();
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        if (userBean != null) {
            token = userBean.token;
        } else {
            // Without a saved login the request still goes out with an empty token, and the
            // server's reply decides which callback branch runs.
            token = "";
        }
        actionType = INIT;
        new NewApi(mContext).accountDetail(token, page, numbers, callback);
    }

    private RxResultCallback<DetailBalance> callback = new RxResultCallback<DetailBalance>() {
        /***
         *请求成功
         * @param tag
         * @param code
         * @param message
         * @param info
         */
        @Override
        public void onNext(Object tag, int code, String message, DetailBalance info) {
            dismissViewLoad();
            // Only code 200 fills the list. Codes 101 and 401 clear it, and any other code leaves
            // both the list and the footer as they were.
            if (code == 200) {
                switch (actionType) {
                    case INIT:
                        list.clear();
                        list.addAll(info.list);
                        // The first successful INIT response builds the adapter and the load-more
                        // wiring. Later INIT responses only refresh it.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            initXrv();
                        }
                        break;
                    case LOADMORE:
                        list.addAll(info.list);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // Compares the loaded count with the server total. With a total of 25, page 1
                // leaves 10 entries, so loading stays enabled. After page 3 there are 25 entries,
                // so loading stops.
                if (list.size() < info.total) {
                    rcy.loadMoreFinish(false, true);
                } else {
                    rcy.loadMoreFinish(false, false);
                }
            } else if (code == 101 || code == 401) {
                // The list is emptied and the footer is finished with the empty-data flag and no
                // further pages.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                rcy.loadMoreFinish(true, false);
            }
        }

        /***
         * 请求取消
         * @param tag
         * @param e
         */
        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {
        }

        /***
         * 网络请求失败
         * @param tag
         * @param e
         */
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // A network failure hides the loader and empties the list and footer the same way as
            // codes 101 and 401. This also drops entries already shown from earlier pages.
            dismissViewLoad();
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            rcy.loadMoreFinish(true, false);
        }
    };

    /**
     * 初始化列表
     */
    private void initXrv() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<DetailBalance.SimpleBalanceBean>(mContext, list, R.layout.item_detail_balance) {
            @Override
            public void convert(BaseRecyclerHolder holder, DetailBalance.SimpleBalanceBean item, int position, boolean isScrolling) {
                holder.setText(R.id.tv_title, item.title);
                holder.setText(R.id.tv_balance, "余额：" + item.balance);
                holder.setText(R.id.tv_create_time, item.create_time);
                // Type 1 is shown as a credit with "+", and every other type as a debit with "-".
                if (item.type == 1) {
                    holder.setText(R.id.tv_amount, "+" + item.amount);
                } else {
                    holder.setText(R.id.tv_amount, "-" + item.amount);
                }
                // Only type 2 rows show the status line. Its text is chosen from status values 0
                // to 3 (in progress, completed, refused, failed). Any other value leaves the text
                // view unchanged on that holder.
                if (item.type == 2) {
                    holder.setViewsVisable(R.id.tv_status, true);
                } else {
                    holder.setViewsVisable(R.id.tv_status, false);
                }
                if (item.status == 0) {
                    holder.setText(R.id.tv_status, "- 提现中");
                } else if (item.status == 1) {
                    holder.setText(R.id.tv_status, "- 提现完成");
                } else if (item.status == 2) {
                    holder.setText(R.id.tv_status, "- 已拒绝");
                } else if (item.status == 3) {
                    holder.setText(R.id.tv_status, "- 提现失败");
                }
            }
        };
        //设置加载更多监听
        SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request so that the LOADMORE branch of the
                // callback appends the next page.
                page += 1;
                actionType = LOADMORE;
                new NewApi(mContext).accountDetail(token, page, numbers, callback);
            }
        };
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(mContext);
        // The same DefineLoadMoreView serves as both the footer and the load-more view, so the
        // recycler drives its loading and finished display.
        rcy.addFooterView(loadMoreView);
        rcy.setLoadMoreView(loadMoreView);
        rcy.setLoadMoreListener(mLoadMoreListener);
        rcy.setAdapter(adapter);
    }
}
