/*
 * Search page for goods. On open it focuses the search field, shows the soft keyboard after 200
 * ms, and requests the suggested keywords and the first page of hot goods. onResume rebuilds the
 * history tags from the "local.obsavo.SHOP_SEARCH_KEYWORD" preference. Pressing Enter, tapping a
 * history tag or tapping a suggested keyword each sends the keyword as "keyWord" to
 * NewShopListActivity and finishes the page. When the caller set isShopListEnter, that intent goes
 * back as result code 2 instead of being started. Typed and suggested keywords are written to
 * history by a SaveThread; history taps are not saved again.
 */
package com.obsavo.app.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.apiLive;
import com.obsavo.app.baseActivity;
import com.obsavo.app.goods.GoodsDetailActivity;
import com.obsavo.app.type.HotGoodsListItemType;
import com.obsavo.app.type.HotGoodsListType;
import com.obsavo.app.type.Record;
import com.obsavo.app.type.SearchKeyword;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.FlowViewGroup;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 商品搜索
 * <p>
 * 惠生活 商品 内搜索页
 */
public class ShopCommoditySearchActivity extends baseActivity {

    private EditText ed_search;

    private TextView tv_cancle;

    private LinearLayout ll_his;

    private FlowViewGroup fvg_his;

    private FlowViewGroup fvg_recommendation;
    private SwipeMenuRecyclerView srcy_list;

    /**
     * Replaced, not refilled, on each onResume by the stored list. The history click handlers read
     * titles from it by index.
     */
    private List<Record> hisList = new ArrayList<>();
    /**
     * Replaced by the Gson result in categoryCallBack, which can also set it to null.
     * Suggested-keyword clicks read names from it by index.
     */
    private ArrayList<SearchKeyword> goodsCategoryList = new ArrayList<>();

    /**
     * Holds only the most recently started save. Each save creates and starts a new thread.
     */
    private SaveThread saveThread;

    /**
     * Set in ensureUI. The listeners attached in bindListner run only after that, so they can use
     * it.
     */
    private InputMethodManager mInputMethodManager;
    /**
     * Read from the "isShopListEnter" extra and false when absent. It decides whether a chosen
     * keyword returns as a result or opens a new list page.
     */
    private boolean isShopListEnter;

    /**
     * Value actionType takes after a hot-goods response has been handled, so that response matches
     * neither case.
     */
    public final int finish = 0;
    /**
     * Because these are final ints initialised with constants, they are constant variables and can
     * serve as case labels in hotGoodsCallBack's switch.
     */
    public final int INIT = 1, LOADMORE = 2;
    public int actionType;
    /**
     * count is the page size sent to hotGoods; page is reset to 1 before the first request.
     */
    private int count = 10, page = 1;
    private BaseRecyclerAdapter<HotGoodsListItemType> hotAdapter;
    /**
     * hotGoodsCallBack clears and refills this same list object before it calls
     * notifyDataSetChanged on hotAdapter.
     */
    private ArrayList<HotGoodsListItemType> hotList = new ArrayList<HotGoodsListItemType>();
    private LinearLayout ll_hot_today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_commodity_search);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        ed_search = (EditText) findViewById(R.id.ed_search);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        ll_his = (LinearLayout) findViewById(R.id.ll_his);
        fvg_his = (FlowViewGroup) findViewById(R.id.fvg_his);
        fvg_recommendation = (FlowViewGroup) findViewById(R.id.fvg_recommendation);
        srcy_list = (SwipeMenuRecyclerView) findViewById(R.id.srcy_list);
        ll_hot_today = (LinearLayout) findViewById(R.id.ll_hot_today);
    }

    @Override
    public void bindListner() {
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden only when the input method is active, then the page
                // closes without sending anything back.
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                }

                finish();
            }
        });

        ed_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key code is checked. Enter submits the trimmed text, hides the keyboard
                // and takes focus off the field before leaving.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                    ed_search.setFocusable(false);

                    String s = ed_search.getText().toString().trim();

                    // The preference write runs on its own thread so it does not hold up the key
                    // handler. The thread keeps the application, not this Activity.
                    saveThread = new SaveThread(mApp, s);
                    saveThread.start();

                    Intent intent = new Intent(mContext, NewShopListActivity.class);
                    intent.putExtra("keyWord", s);

                    // When opened from the shop list, the caller gets result code 2 with the
                    // keyword instead of a second list page.
                    if (isShopListEnter) {
                        setResult(2, intent);
                    } else {
                        startActivity(intent);
                    }
                    ed_search.setText("");
                    finish();
                }


                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;
            }
        });
    }

    @Override
    public void ensureUI() {

        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();

        // Read here, before any listener can fire, because every submit path branches on it.
        isShopListEnter = getIntent().getBooleanExtra("isShopListEnter", false);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus is requested first so the delayed showSoftInput call below targets a focused
        // field.
        ed_search.setFocusable(true);
        ed_search.setFocusableInTouchMode(true);
        ed_search.requestFocus();

        // The keyboard request runs on a Timer thread 200 ms after focus is requested.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed_search, 0);
            }
        }, 200);

        // The suggested keywords arrive in categoryCallBack.
        new apiLive(mContext).goodSearchKeyword(categoryCallBack);
        // actionType must be INIT before the request so hotGoodsCallBack treats the reply as a
        // fresh first page. page goes back to 1 for the same reason.
        actionType = INIT;
        page = 1;
        new apiLive(mContext).hotGoods(page, count, hotGoodsCallBack);
    }

    /**
     * Parses the raw JSON by hand. "data" is read before "code" is checked, so a reply without
     * "data" throws and only prints a stack trace. Only code 200 is parsed into goodsCategoryList,
     * and a null or empty result leaves the tags as they were.
     */
    private RxStringCallback categoryCallBack = new RxStringCallback() {

        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    String data = json.getString("data");
                    if (json.getInt("code") == 200) {
                        Gson gson = new Gson();
                        goodsCategoryList = gson.fromJson(data, new TypeToken<ArrayList<SearchKeyword>>() {
                        }.getType());
                        if (goodsCategoryList != null && goodsCategoryList.size() > 0) {
                            initGoodsCategoryView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Failures and cancellations are ignored, so no suggested tags are shown.
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // History is rebuilt on every resume, so keywords saved since the page was last shown
        // appear.
        initHis();
    }

    /**
     * Clears the old list and its tag views, then loads the stored list. Each entry becomes a tag
     * that opens NewShopListActivity with its title.
     */
    private void initHis() {
        hisList.clear();
        fvg_his.removeAllViews();

        hisList = mApp.getListPrefernce("local.obsavo.SHOP_SEARCH_KEYWORD");

        // With no stored keywords the whole history block is hidden.
        if (hisList.size() > 0) {

            ll_his.setVisibility(View.VISIBLE);

            for (int i = 0; i < hisList.size(); i++) {
                // The tag is inflated without attaching, with fvg_his as the layout parent, and
                // then added explicitly.
                TextView tv_item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_goods_search_recommand, fvg_his, false);
                tv_item.setText(hisList.get(i).title);
                fvg_his.addView(tv_item);

                // Each listener captures its own index so it reads the entry at that position from
                // hisList.
                final int index = i;
                tv_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                        }
                        ed_search.setFocusable(false);

                        // A history tap does not start a SaveThread, so the keyword is not written
                        // again.
                        Intent intent = new Intent(mContext, NewShopListActivity.class);
                        intent.putExtra("keyWord", hisList.get(index).title);

                        if (isShopListEnter) {
                            setResult(2, intent);
                        } else {
                            startActivity(intent);
                        }

                        ed_search.setText("");
                        finish();

                    }
                });
            }
        } else {
            ll_his.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the suggested tags from goodsCategoryList. It is called only when that list is
     * non-null and non-empty.
     */
    private void initGoodsCategoryView() {
        /* 初始化商品分类视图*/

        fvg_recommendation.removeAllViews();
        for (int i = 0; i < goodsCategoryList.size(); i++) {

            TextView tv_item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_goods_search_recommand, fvg_recommendation, false);
            tv_item.setText(goodsCategoryList.get(i).name);

            fvg_recommendation.addView(tv_item);

            final int index = i;
            tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike a history tap, a suggested keyword is saved to history before the
                    // page navigates.
                    saveThread = new SaveThread(mApp, goodsCategoryList.get(index).name);
                    saveThread.start();

                    if (mInputMethodManager.isActive()) {
                        mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                    }

                    ed_search.setFocusable(false);

                    Intent intent = new Intent(mContext, NewShopListActivity.class);
                    intent.putExtra("keyWord", goodsCategoryList.get(index).name);

                    if (isShopListEnter) {
                        setResult(2, intent);
                    } else {
                        startActivity(intent);
                    }

                    ed_search.setText("");
                    finish();
                }
            });

        }
    }

    /**
     * Appends one keyword to the "local.obsavo.SHOP_SEARCH_KEYWORD" preference off the UI thread.
     * As a static class it holds the application, not this Activity.
     */
    private static class SaveThread extends Thread {
        private boolean mRunning = false;
        private String keyWord;
        private MainApplication mApp;

        /**
         * Keeps only the application and the keyword; no view or Activity reference crosses to the
         * thread.
         */
        public SaveThread(MainApplication mApp, String keyWord) {
            this.keyWord = keyWord;
            this.mApp = mApp;
        }

        @Override
        public void run() {
            mRunning = true;
            // Passes the single keyword under the history key that initHis reads back.
            mApp.setListPrefernce("local.obsavo.SHOP_SEARCH_KEYWORD", keyWord);
        }

        public void close() {
            mRunning = false;
        }
    }

    /**
     * Called once, from the first INIT reply. Later replies only call notifyDataSetChanged on the
     * adapter it creates.
     */
    private void initHotAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        srcy_list.setLayoutManager(linearLayoutManager);
        hotAdapter = new BaseRecyclerAdapter<HotGoodsListItemType>(mContext, hotList, R.layout.item_hot_goods_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, final HotGoodsListItemType item, int position, boolean isScrolling) {
                // position is zero-based and the rank shown is one-based, so the first row shows
                // "1".
                int pos = position + 1;
                holder.setText(R.id.tv_goods_rank, pos + "");
                holder.setText(R.id.tv_goods_name, item.goods_name);
                // Ranks 1 to 3 get white text on their own background shapes. Every later rank
                // shares colour #F1A78F and one background.
                if (position == 0) {
                    holder.setTextandColor(R.id.tv_goods_rank, pos + "", "#FFFFFF");
                    holder.setTextBackground(R.id.tv_goods_rank, R.drawable.shape_hot_goods_first);
                } else if (position == 1) {
                    holder.setTextandColor(R.id.tv_goods_rank, pos + "", "#FFFFFF");
                    holder.setTextBackground(R.id.tv_goods_rank, R.drawable.shape_hot_goods_second);
                } else if (position == 2) {
                    holder.setTextandColor(R.id.tv_goods_rank, pos + "", "#FFFFFF");
                    holder.setTextBackground(R.id.tv_goods_rank, R.drawable.shape_hot_goods_third);
                } else {
                    holder.setTextandColor(R.id.tv_goods_rank, pos + "", "#F1A78F");
                    holder.setTextBackground(R.id.tv_goods_rank, R.drawable.shape_hot_goods_other);
                }
                // The whole row opens the goods detail page. broadcast_id is added only when the
                // item has one.
                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(ShopCommoditySearchActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goodsId", item.goods_id);
                        if (item.broadcast_id != null) {
                            intent.putExtra("broadcast_id", item.broadcast_id);
                        }
                        startActivity(intent);
                    }
                });
            }
        };
        srcy_list.setAdapter(hotAdapter);
    }

    /**
     * Handles both the first page and appended pages, chosen by actionType. A null payload skips
     * the switch and leaves actionType unchanged.
     */
    private RxResultCallback<HotGoodsListType> hotGoodsCallBack = new RxResultCallback<HotGoodsListType>() {
        @Override
        public void onNext(Object tag, int code, String json, HotGoodsListType hotGoodsListType) {
            dismissViewLoad();
            ll_hot_today.setVisibility(View.VISIBLE);
            if (hotGoodsListType != null) {
                switch (actionType) {
                    case INIT:
                        // Code 200 replaces the list. If total is 35 and the first page holds 10,
                        // then 10 < 35 and loading more stays enabled.
                        if (code == 200) {//刷新
                            hotList.clear();
                            hotList.addAll(hotGoodsListType.data);
                            if (hotAdapter != null) {
                                hotAdapter.notifyDataSetChanged();
                            } else {
                                initHotAdapter();
                            }
                            if (hotList.size() < hotGoodsListType.total) {
                                srcy_list.loadMoreFinish(false, true);
                            } else {
                                srcy_list.loadMoreFinish(false, false);
                            }
                        } else if (code == 101 || code == 401) {
                            if (hotAdapter == null) {
                                initHotAdapter();
                                srcy_list.loadMoreFinish(true, true);
                            } else {
                                hotList.clear();
                                hotAdapter.notifyDataSetChanged();
                                srcy_list.loadMoreFinish(true, false);
                            }
                        }
                        break;
                    case LOADMORE://加载
                        hotList.addAll(hotGoodsListType.data);
                        hotAdapter.notifyDataSetChanged();
                        // Loading continues until the count reaches total or a page comes back
                        // empty. With pages of 10 and a total of 35, the fourth page reaches 35.
                        if (hotList.size() >= hotGoodsListType.total || hotGoodsListType.data.isEmpty()) {
                            srcy_list.loadMoreFinish(false, false);
                        } else {
                            srcy_list.loadMoreFinish(false, true);
                        }
                        break;
                }
                // Resetting to finish means a reply that arrives without a matching new request
                // falls through the switch.
                actionType = finish;
            }
        }

        // Errors and cancellations change nothing on screen.
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {
        }
    };
}
