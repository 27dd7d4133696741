/*
 * Lets the user pick a brand and returns its id and name to the caller with result code 2 before
 * closing. The brand can be found by browsing the brands under an initial letter or by typing a
 * keyword. ensureUI loads the first page for letter A, and tapping a letter clears the list and
 * requests page 1 of that letter. All letter replies go to brandTagListCallBack, which reads the
 * shared actionType, page and pendingInit to drop, replace or append them, and builds the brand
 * adapter on its first successful reply. Typed text swaps the letter browser for a fuzzy-match
 * list fed by keyWordTagListCallBack.
 */
package com.obsavo.app.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.apiLive;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.BrandListItemType;
import com.obsavo.app.type.BrandListType;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
* 类描述：品牌搜索
*/
public class BrandSearchActivity extends baseActivity {

    private LinearLayout ll_status_bar;
    private ImageButton img_back;
    private EditText ed_search;
    private InputMethodManager mInputMethodManager;
    private TextView tv_group;
    private RecyclerView rcy_letters;
    private SwipeMenuRecyclerView rcy_brand;
    private LinearLayout ll_content;
    private RecyclerView rcy_fuzzy_query;
    private BaseRecyclerAdapter<String> letterAdapter;
    private BaseRecyclerAdapter<BrandListItemType> brandAdapter;
    private BaseRecyclerAdapter<BrandListItemType> keywordAdapter;
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;

    /**
     * Page size sent with every letter and keyword request; a LOADMORE reply with fewer than 40
     * items is also treated as the last page.
     */
    private int count = 40;
    /**
     * One-based page of the current letter, reset to 1 by every INIT and raised by the load-more
     * listener before it requests.
     */
    private int page = 1;
    /**
     * Read by brandTagListCallBack to choose between replacing the list (INIT) and appending to it
     * (LOADMORE); only a non-null reply sets it back to finish.
     */
    public int actionType;
    public final int finish = 0;
    public final int INIT = 1;
    public final int LOADMORE = 2;
    // Number of letter INIT requests still awaiting a reply; only the latest one is applied.
    private int pendingInit = 0;

    /**
     * Replaced in ensureUI by Arrays.asList over letters, a fixed-size list, so nothing may be
     * added to or removed from it afterwards.
     */
    private List<String> letterList = new ArrayList<>();
    private List<BrandListItemType> brandList = new ArrayList<>();
    private List<BrandListItemType> keywordList = new ArrayList<>();
    private static String[] letters = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * Index into letterList of the letter being shown; load-more requests reuse it, so a letter
     * tap updates it before sending the new INIT request.
     */
    private int letterPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_search);
        // findView must run first because bindListner and ensureUI dereference the views it looks
        // up; the listeners read mInputMethodManager, which ensureUI sets, but only when they fire
        // after onCreate.
        findView();
        bindListner();
        ensureUI();
    }

    /**
     * findViews in Layout
     */
    public void findView()
    {
        ll_status_bar = (LinearLayout) findViewById(R.id.ll_status_bar);
        img_back = (ImageButton) findViewById(R.id.img_back);
        ed_search = (EditText) findViewById(R.id.ed_search);
        tv_group = (TextView) findViewById(R.id.tv_group);
        rcy_letters = (RecyclerView) findViewById(R.id.rcy_letters);
        rcy_brand = (SwipeMenuRecyclerView) findViewById(R.id.rcy_brand);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        rcy_fuzzy_query = (RecyclerView) findViewById(R.id.rcy_fuzzy_query);
    }

    /**
     * bindListeners in Layout's Views
     */
    public void bindListner()
    {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before leaving, and turning focus off keeps the field from
                // grabbing it again.
                if(mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                    ed_search.setFocusable(false);
                }
                finish();
            }
        });
        ed_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher with an empty keyword, which brings back the
                // letter browser; focus is then re-enabled, since other handlers turn it off, and
                // the keyboard is forced open.
                ed_search.setText("");
                ed_search.setFocusable(true);
                ed_search.setFocusableInTouchMode(true);
                ed_search.requestFocus();
                ed_search.findFocus();
                mInputMethodManager.showSoftInput(ed_search,InputMethodManager.SHOW_FORCED);
            }
        });
        ed_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter with text only closes the keyboard, because the query already ran from the
                // text watcher; returning false leaves the key to default handling.
                if(i == KeyEvent.KEYCODE_ENTER) {
                    if (ed_search.getText().toString() != null && ed_search.getText().toString().length() > 0) {
                        mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                        ed_search.setFocusable(false);
                    }
                }
                return false;
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit sends a request. Type 2 is the keyword query and type 1 the letter
                // list. It always asks for the first page of matches.
                String keyword = ed_search.getText().toString().trim();
                // Whitespace-only input such as "  " trims to empty and shows the letter browser
                // instead of querying.
                if(keyword.length() > 0) {
                    ll_content.setVisibility(View.GONE);
                    rcy_fuzzy_query.setVisibility(View.VISIBLE);
                    new apiLive(mContext).goodsTagsAll(keyword, 1, count, 2, keyWordTagListCallBack);
                }else {
                    ll_content.setVisibility(View.VISIBLE);
                    rcy_fuzzy_query.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * initViews in Layout(需要时重写)
     */
    public void ensureUI()
    {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_status_bar.getLayoutParams();
        //获取状态栏高度
        int statusBarHeight = PhoneUtil.getStatusBarHeight(mContext);
        // Sizes the placeholder bar to the status bar plus 2dp, e.g. 24 px + 2 × 3.0 density = 30
        // px, so content starts below the transparent status bar.
        layoutParams.height = statusBarHeight + (int) (2 * getResources().getDisplayMetrics().density);
        ll_status_bar.setLayoutParams(layoutParams);
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();

        letterList = Arrays.asList(letters);
        initLetterAdapter();

        showViewLoad();
        actionType = INIT;
        page = 1;
        // Counts this first INIT as outstanding so its reply, which brings pendingInit to 0, is
        // applied.
        pendingInit++;
        new apiLive(mContext).goodsTagsAll(letterList.get(letterPosition), page, count, 1, brandTagListCallBack);
        tv_group.setText(letterList.get(letterPosition));
    }

    /** 首字母适配*/
    private void initLetterAdapter(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_letters.setLayoutManager(layoutManager);
        letterAdapter = new BaseRecyclerAdapter<String>(mContext,letterList,R.layout.item_brand_show_letter) {
            @Override
            public void convert(BaseRecyclerHolder holder, String item, final int position, boolean isScrolling) {
                holder.setText(R.id.tv_letter,item);
                holder.setViewClickLisenter(R.id.tv_letter, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empties the list at once so the previous letter's brands don't stay on
                        // screen while the new letter loads.
                        brandList.clear();
                        if (brandAdapter != null) {
                            brandAdapter.notifyDataSetChanged();
                        }
                        showViewLoad();
                        letterPosition = position;
                        tv_group.setText(letterList.get(letterPosition));
                        actionType = INIT;
                        page = 1;
                        // Quick taps on B then C leave pendingInit at 2; the first reply to arrive
                        // only lowers it to 1 and is dropped, and the second, reaching 0, is
                        // shown.
                        pendingInit++;
                        new apiLive(mContext).goodsTagsAll(letterList.get(position), page, count, 1, brandTagListCallBack);
                    }
                });

            }
        };
        rcy_letters.setAdapter(letterAdapter);
    }

    /** 品牌列表适配*/
    private void initBrandListAdapter(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_brand.setLayoutManager(layoutManager);
        // Built lazily by the first INIT reply, so code that runs before then checks brandAdapter
        // for null.
        brandAdapter = new BaseRecyclerAdapter<BrandListItemType>(mContext,brandList,R.layout.item_brand_search_info) {
            @Override
            public void convert(BaseRecyclerHolder holder, final BrandListItemType item, final int position, boolean isScrolling) {
                holder.setImageByUrl3(R.id.img_brand,item.logo,4);
                holder.setText(R.id.tv_brand_name,item.name);
                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, BrandShowActivity.class);
                        intent.putExtra("brandId",item.id);
                        intent.putExtra("brandName",item.name);
                        BrandSearchActivity.this.setResult(2, intent);
                        finish();
                    }
                });

            }
        };
        mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page of the letter at letterPosition; setting LOADMORE makes
                // the callback append instead of replace.
                page++;
                actionType = LOADMORE;
                new apiLive(mContext).goodsTagsAll(letterList.get(letterPosition), page, count, 1, brandTagListCallBack);
            }
        };

        // The same view serves as the list footer and as the load-more indicator.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(mContext);
        rcy_brand.addFooterView(loadMoreView);

        rcy_brand.setLoadMoreView(loadMoreView);
        rcy_brand.setLoadMoreListener(mLoadMoreListener);
        rcy_brand.setAutoLoadMore(true);
        rcy_brand.setAdapter(brandAdapter);
    }

    /** 模糊搜索的品牌列表adapter*/
    private void initKeywordListAdapter(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_fuzzy_query.setLayoutManager(layoutManager);
        keywordAdapter = new BaseRecyclerAdapter<BrandListItemType>(mContext,keywordList,R.layout.item_brand_search_info) {
            @Override
            public void convert(BaseRecyclerHolder holder, final BrandListItemType item, final int position, boolean isScrolling) {
                holder.setImageByUrl1(R.id.img_brand,item.logo);
                holder.setText(R.id.tv_brand_name,item.name);
                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the keyword returns the screen to letter browsing before the
                        // result is set and the activity closes.
                        ed_search.setText("");
                        if(mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                            ed_search.setFocusable(false);
                        }
                        Intent intent = new Intent(mContext, BrandShowActivity.class);
                        intent.putExtra("brandId",item.id);
                        intent.putExtra("brandName",item.name);
                        BrandSearchActivity.this.setResult(2, intent);
                        finish();
                    }
                });

            }

        };
        rcy_fuzzy_query.setAdapter(keywordAdapter);
    }
    /**
     * Each non-null reply replaces keywordList and builds a new adapter and layout manager for
     * rcy_fuzzy_query instead of refreshing the old one.
     */
    private RxResultCallback<BrandListType> keyWordTagListCallBack = new RxResultCallback<BrandListType>() {
        @Override
        public void onNext(Object tag, int code, String message, BrandListType BrandListType) {
            if(BrandListType != null) {
                keywordList.clear();
                keywordList.addAll(BrandListType.data);
                initKeywordListAdapter();
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // If no reply has created keywordAdapter yet, emptying the list is all that is needed.
            keywordList.clear();
            if (keywordAdapter != null) {
                keywordAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };
    private RxResultCallback<BrandListType> brandTagListCallBack = new RxResultCallback<BrandListType>() {
        @Override
        public void onNext(Object tag, int code, String message, BrandListType BrandListType) {
            // The decrement only happens for INIT because && short-circuits, so LOADMORE replies
            // never touch pendingInit; a dropped INIT reply also leaves the loading view up for
            // the newer request.
            if (actionType == INIT && --pendingInit > 0) {
                return;
            }
            dismissViewLoad();
            if(BrandListType != null) {
                switch (actionType) {
                    case INIT:
                        if (code == 200) {
                            brandList.clear();
                            brandList.addAll(BrandListType.data);
                            if (brandAdapter != null) {
                                brandAdapter.notifyDataSetChanged();
                            } else {
                                initBrandListAdapter();
                            }

                            // Paging stays on while fewer than total items are loaded, e.g. 40 of
                            // 95 keeps it on and 95 of 95 turns it off.
                            if (brandList.size() < BrandListType.total) {
                                rcy_brand.loadMoreFinish(false, true);
                            }else {
                                rcy_brand.loadMoreFinish(false, false);
                            }

                        } else if (code == 101 || code == 401) {
                            if(brandAdapter == null){
                                initBrandListAdapter();
                                rcy_brand.loadMoreFinish(true, true);
                            }else {
                                brandList.clear();
                                brandAdapter.notifyDataSetChanged();
                                rcy_brand.loadMoreFinish(true, false);
                            }
                        }
                        break;
                    case LOADMORE:
                        brandList.addAll(BrandListType.data);
                        brandAdapter.notifyDataSetChanged();
                        // Ends paging when the total is reached or a page comes back short, e.g.
                        // pages of 40, 40 and 15 stop at 95 items even if total reports more.
                        if(brandList.size() >= BrandListType.total || BrandListType.data.size() < count) {
                            rcy_brand.loadMoreFinish(false, false);
                        }else {
                            rcy_brand.loadMoreFinish(false, true);
                        }
                        break;
                }
                // Reached only for a non-null reply; a null reply leaves actionType unchanged.
                actionType = finish;
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // Same outstanding-INIT check as onNext, so failures of superseded letter requests are
            // ignored.
            if (actionType == INIT && --pendingInit > 0) {
                return;
            }
            dismissViewLoad();
            // Undoes the page++ of a failed load-more so a retry asks for the same page; a failed
            // INIT empties the list instead.
            page--;
            if(actionType == INIT)
                brandList.clear();
            if(brandAdapter != null) {
                // Leaves load-more enabled so the next scroll to the end can retry.
                rcy_brand.loadMoreFinish(false, true);
                brandAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel(Object object, com.tamic.novate.Throwable e) {

        }
    };
}
