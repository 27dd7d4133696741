/*
 * Shows one product's detail page. ensureUI starts a request, and goodsDetailCallBack uses the
 * returned GoodsDetail to fill four section views (info, related goods, comments, picture
 * details). These sections are stacked in one scroll container, with one tab for each. Tapping a
 * tab scrolls to that section's top. Scrolling by finger moves the tab indicator and fades in the
 * tab bar and search bar. Once the detail is loaded, getPddData and getTbData run supplier
 * searches; their callbacks write the first result's price into the matching supplier row and
 * redraw the rows. Taps on supplier rows lead to login, an authorization web page, a search list
 * or a web view, and isClicked, isEmpowerPdd and userBean carry state between those taps, the
 * callbacks, EventBus login events and onActivityResult.
 */
package com.obsavo.app.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.apiLive;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.baseActivity;
import com.obsavo.app.shop.ShopCommoditySearchActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.GoodsDetail;
import com.obsavo.app.type.GoodsDetailComment;
import com.obsavo.app.type.LiveGoods;
import com.obsavo.app.type.LiveGoodsThirdPrice;
import com.obsavo.app.type.PddGoodListType;
import com.obsavo.app.type.TbGoodListType;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.HeightTransform;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.util.Utils;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.PddWebviewActivity;
import com.obsavo.app.webview.ShopWebviewActivity;
import com.obsavo.app.widget.CustomScrollView;
import com.obsavo.app.widget.FixClashRecyclerView;
import com.obsavo.app.widget.FlowViewGroup;
import com.obsavo.app.widget.ScrollGridView;
import com.obsavo.app.widget.ScrollListview;
import com.obsavo.app.widget.SharePlatform;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Relies on mContext, mApp, immersionBar, dialog and the loading and dialog helpers, none of which
 * are declared here and so come from baseActivity. onCreate runs findView, bindListner and
 * ensureUI in that order.
 */
public class GoodsDetailActivity extends baseActivity {

    private RelativeLayout rl_search;
    private LinearLayout ll_status_bar;
    private ImageButton img_back, img_share;
    private TabLayout tabLayout;
    private CustomScrollView scrollView;
    private LinearLayout container;
    //    商品信息界面
    private LinearLayout ll_info_main, ll_comment_main, ll_detail_main, ll_related_main, ll_goods_sub;
    private ImageView img_goods, img_goods_sub_third, img_third;
    private TextView tv_data_sources, tv_subtitle, tv_goods_name, tv_sales, tv_original_price, tv_explain;
    private FlowViewGroup fvg_anchor_recommendation, fvg_service;
    private RelativeLayout rl_anchor_recommendation, rl_service;
    private LinearLayout ll_third, ll_recommendation;
    private ScrollListview slv_recommendation;

    //    标签标题
    private String tabTxt[] = {"宝贝", "相关", "评价", "详情"};
    //    商品信息
    private View infoView;
    //    相关商品
    private View relatedView;
    private FixClashRecyclerView rcy_related;
    //    商品评价
    private View commentView;
    private ScrollListview slv_comment;
    //    商品详情
    private View detailView;
    private RecyclerView rcy_detail;
    //    View在TabLayOut页面下的锚点
    private List<View> anchorList = new ArrayList<>();
    //    第三方
    private View thirdView;
    //    商品详情数据
    private GoodsDetail goodsDetail;
    //    商品评论
    private CommonAdapter<GoodsDetailComment> commentAdapter;
    //    推荐显示
    private CommonAdapter<LiveGoods> recommendationAdapter;
    //    商品详情
    private BaseRecyclerAdapter<String> detailAdapter;
    //    相关商品
    private BaseRecyclerAdapter<LiveGoods> relatedAdapter;

    /**
     * Index of the tab the indicator was last moved to by scrolling. setScrollPos compares against
     * it so the indicator moves only when the visible section changes.
     */
    private int lastPos = 0;
    private String goodsId = "";
    private String broadcastId = "";
    /**
     * isScroll is set by a finger touching the scroll view and cleared by a tab tap, so scrollTo
     * jumps do not drag the indicator. isClicked marks that the user tapped the id 2 supplier row,
     * so pddCallback opens pages for taps but not for the automatic search. isEmpowerPdd becomes
     * true once pddCallback receives code 200.
     */
    private boolean isScroll, isClicked = false, isEmpowerPdd = false;
    /**
     * Read from app preferences in ensureUI and reread on a LoginActivity event; getPddData sends
     * its token only when it is non-null.
     */
    private UserBean userBean;//存放用户信息

    //    三方分享弹框
    private SharePlatform sharePlatform;

    /**
     * Registers with EventBus first so login events reach handleMessageEvent; onDestroy
     * unregisters. findView must come before bindListner, which attaches listeners to the found
     * views, and ensureUI needs both because adding the first tab already fires the tab listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        EventBus.getDefault().register(this);
        findView();
        bindListner();
        ensureUI();
    }

    /**
     * The four section views are inflated with no parent and attached to container only later in
     * ensureUI, so their children are looked up on each inflated view rather than through the
     * activity's findViewById.
     */
    @Override
    public void findView() {
        infoView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_detail_info_view, null, false);
        commentView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_detail_comment_view, null, false);
        detailView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_detail_details_view, null, false);
        relatedView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_detail_related_view, null, false);

        rl_search = findViewById(R.id.rl_search);
        ll_status_bar = findViewById(R.id.ll_status_bar);
        img_back = findViewById(R.id.img_back);
        img_share = findViewById(R.id.img_share);
        tabLayout = findViewById(R.id.tabLayout);
        scrollView = findViewById(R.id.scrollView);
        container = findViewById(R.id.container);

        rcy_detail = detailView.findViewById(R.id.rcy_detail);
        slv_comment = commentView.findViewById(R.id.slv_comment);
        rcy_related = relatedView.findViewById(R.id.rcy_related);

        ll_info_main = infoView.findViewById(R.id.ll_info_main);
        ll_comment_main = commentView.findViewById(R.id.ll_comment_main);
        ll_detail_main = detailView.findViewById(R.id.ll_detail_main);
        ll_related_main = relatedView.findViewById(R.id.ll_related_main);

        img_goods = infoView.findViewById(R.id.img_goods);
        img_goods_sub_third = infoView.findViewById(R.id.img_goods);
        img_third = infoView.findViewById(R.id.img_third);

        ll_goods_sub = infoView.findViewById(R.id.ll_goods_sub);
        tv_goods_name = infoView.findViewById(R.id.tv_goods_name);
        tv_data_sources = infoView.findViewById(R.id.tv_data_sources);
        tv_subtitle = infoView.findViewById(R.id.tv_subtitle);
        fvg_anchor_recommendation = infoView.findViewById(R.id.fvg_anchor_recommendation);
        fvg_service = infoView.findViewById(R.id.fvg_service);
        tv_original_price = infoView.findViewById(R.id.tv_original_price);
        tv_sales = infoView.findViewById(R.id.tv_sales);
        tv_explain = infoView.findViewById(R.id.tv_explain);
        rl_anchor_recommendation = infoView.findViewById(R.id.rl_anchor_recommendation);
        rl_service = infoView.findViewById(R.id.rl_service);
        ll_third = infoView.findViewById(R.id.ll_third);
        ll_recommendation = infoView.findViewById(R.id.ll_recommendation);
        slv_recommendation = infoView.findViewById(R.id.slv_recommendation);

    }

    /**
     * Wires back, search, share, tab, touch and scroll listeners. Of these, only share reads
     * goodsDetail, and it returns early until the detail has loaded.
     */
    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodsDetailActivity.this, ShopCommoditySearchActivity.class);
                startActivity(intent);
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing does nothing until goodsDetailCallBack has stored a detail.
                if (goodsDetail == null) {
                    return;
                }
                sharePlatform = new SharePlatform(mContext);
                String description = "";
                // Prefers the first broadcast entry's name, the same title initGoodsInfoView
                // shows.
                if (goodsDetail.goodsBroadcast != null && goodsDetail.goodsBroadcast.size() > 0) {
                    description = goodsDetail.goodsBroadcast.get(0).goods_name;
                } else {
                    description = goodsDetail.name;
                }
                String path = "";
                // broadcastId comes from the broadcast_id extra and is null when the page is
                // opened without it, as from the related and recommended lists, which pass only
                // goodsId; then the path carries goodsId alone.
                if (broadcastId != null && goodsId != null) {
                    path = "/packageGoods/goodsDetail/goodsDetail?goodsId=" + goodsId + "&broadcastId=" + broadcastId;
                } else {
                    path = "/packageGoods/goodsDetail/goodsDetail?goodsId=" + goodsId;
                }
                // Passes the description, the in-app path and the main picture to a new
                // SharePlatform instance made for each tap.
                sharePlatform.share(description, "MINI_PROGRAM_ID",
                        path, "http://www.shop.example/", "", goodsDetail.picture);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing isScroll keeps the scroll callback from moving the indicator while
                // scrollTo jumps to the section.
                isScroll = false;
                int pos = tab.getPosition();
                // anchorList holds the sections in tab order, so the tab position indexes its
                // section; getTop is the section's offset inside container, 0 for the info
                // section.
                int scrollTop = anchorList.get(pos).getTop();
                scrollView.scrollTo(0, scrollTop);
                // The info section sits at the top, where the bars belong hidden, so picking its
                // tab hides them at once rather than waiting for the scroll fade.
                if (pos == 0) {
                    tabLayout.setAlpha(0);
                    tabLayout.setVisibility(View.GONE);
                    rl_search.setAlpha(0);
                    rl_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch-down turns indicator tracking back on; returning false leaves the
                // gesture to the scroll view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isScroll = true;
                }
                return false;
            }
        });
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // The bars fade linearly between 100 and 1100 pixels: alpha is (y - 100) / 1000,
                // so y = 600 gives 0.5. While y grows past 1100 they become fully opaque; while y
                // shrinks below 100 they are hidden. At exactly 100 or 1100 no inner branch runs
                // and the previous state stays.
                if (y > oldy) {
                    if (y > 100 && y < 1100) {
                        tabLayout.setAlpha((y - 100) / 1000f);
                        rl_search.setAlpha((y - 100) / 1000f);
                        tabLayout.setVisibility(View.VISIBLE);
                        rl_search.setVisibility(View.VISIBLE);
                    } else if (y > 1100) {
                        tabLayout.setAlpha(1);
                        tabLayout.setVisibility(View.VISIBLE);
                        rl_search.setAlpha((1));
                        rl_search.setVisibility(View.VISIBLE);
                    }
                } else if (y < oldy) {
                    if (y < 1100 && y > 100) {
                        tabLayout.setAlpha((y - 100) / 1000f);
                        tabLayout.setVisibility(View.VISIBLE);
                        rl_search.setAlpha((y - 100) / 1000f);
                        rl_search.setVisibility(View.VISIBLE);
                    } else if (y < 100) {
                        tabLayout.setAlpha(0);
                        tabLayout.setVisibility(View.GONE);
                        rl_search.setAlpha(0);
                        rl_search.setVisibility(View.GONE);
                    }
                }

                // Walks sections from last to first and picks the first whose top, less a 10 pixel
                // margin, lies above y. With tops 0, 800, 1500, 2600 and y = 1600, index 3 fails
                // (1600 > 2590 is false) and index 2 matches, marking the comment tab.
                if (isScroll) {
                    for (int i = tabTxt.length - 1; i >= 0; i--) {
                        if (y > (anchorList.get(i).getTop() - 10)) {
                            setScrollPos(i);
                            return;
                        }
                    }
                }


            }
        });
    }

    /**
     * Sets up the status bar, reads the stored user and intent extras, starts the detail request,
     * then adds sections and tabs. The request is asynchronous, so sections are attached before
     * any data exists; each init method reveals its section's main layout later.
     */
    @Override
    public void ensureUI() {
        //        沉浸式
        immersionBar.reset().transparentStatusBar().
                fullScreen(false)
                .statusBarDarkFont(true)
                .init();
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
//        设置状态栏高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_status_bar.getLayoutParams();
        // The spacer is the system status bar height plus 6 dp in pixels, e.g. 72 + 6 × 3 = 90 on
        // a density-3 screen with a 72 pixel bar.
        params.height = PhoneUtil.getStatusBarHeight(mContext) +
                (int) (6 * getResources().getDisplayMetrics().density);
        ll_status_bar.setLayoutParams(params);
//        获取商品详情
        goodsId = getIntent().getStringExtra("goodsId");
        broadcastId = getIntent().getStringExtra("broadcast_id");
        // Both goodsDetailCallBack onNext and onError dismiss this loading indicator.
        showViewLoad();
        new apiLive(mContext).goodsDetail(goodsId, broadcastId, goodsDetailCallBack);
        // The list is filled before the loop because the first addTab selects that tab, which runs
        // onTabSelected and reads anchorList.get(0). The add order must match tabTxt, since tab i
        // scrolls to anchorList.get(i).
        anchorList.add(infoView);
        anchorList.add(relatedView);
        anchorList.add(commentView);
        anchorList.add(detailView);
        for (int i = 0; i < anchorList.size(); i++) {
            container.addView(anchorList.get(i));
            tabLayout.addTab(tabLayout.newTab().setText(tabTxt[i]));
        }
    }

    /**
     * setScrollPosition moves the indicator without selecting the tab, so onTabSelected, which
     * would clear isScroll and jump, is not triggered.
     */
    private void setScrollPos(int pos) {
        if (lastPos != pos) {
            tabLayout.setScrollPosition(pos, 0, true);
        }
        lastPos = pos;
    }

    /**
     * Needs goodsDetail set and runs once per loaded detail: fills picture, subtitle, supplier
     * label, title, price, sales, anchor chips, recommendations and supplier rows, then reveals
     * the info section.
     */
    private void initGoodsInfoView() {
        Picasso.with(mContext).load(goodsDetail.picture)
                .placeholder(R.drawable.default_bg100x100)
                .transform(new HeightTransform(mContext, img_goods))
                .into(img_goods);
        // A null or empty subtitle hides the whole subtitle row.
        if (goodsDetail.subtitle != null && !goodsDetail.subtitle.equals("")) {
            ll_goods_sub.setVisibility(View.VISIBLE);
            tv_subtitle.setText(goodsDetail.subtitle);
        } else {
            ll_goods_sub.setVisibility(View.GONE);
        }

        // supplier_type 1 to 5 each set a label and matching icon; 6 sets only the label, and any
        // other value leaves both as the layout has them.
        if (goodsDetail.supplier_type == 1) {
            tv_data_sources.setText("淘宝");
            img_third.setImageResource(R.drawable.icon_third_tb);
        } else if (goodsDetail.supplier_type == 2) {
            tv_data_sources.setText("拼多多");
            img_third.setImageResource(R.drawable.icon_third_pdd);
        } else if (goodsDetail.supplier_type == 3) {
            tv_data_sources.setText("京东");
            img_third.setImageResource(R.drawable.icon_third_jd);
        } else if (goodsDetail.supplier_type == 4) {
            tv_data_sources.setText("抖音");
            img_third.setImageResource(R.drawable.icon_third_dy);
        } else if (goodsDetail.supplier_type == 5) {
            tv_data_sources.setText("快手");
            img_third.setImageResource(R.drawable.icon_third_ks);
        } else if (goodsDetail.supplier_type == 6) {
            tv_data_sources.setText("腾讯");
        }

        // With broadcast entries, the first one supplies name, price, sales and explanation;
        // otherwise the product's own name, original_price and sales are used and tv_explain keeps
        // its layout visibility.
        if (goodsDetail.goodsBroadcast != null && goodsDetail.goodsBroadcast.size() > 0) {
            tv_goods_name.setText(goodsDetail.goodsBroadcast.get(0).goods_name);

            // Prices are in cents: divided by 100 as a float, rounded half-up to two places and
            // printed as a double, so 1999 shows 19.99 and 1990 shows 19.9 because doubleValue
            // drops the trailing zero.
            tv_original_price.setText("直播价 丨 ¥" + new BigDecimal(Float.valueOf((float) goodsDetail.goodsBroadcast.get(0).goods_price / 100)).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // Sales arrive as text and must parse as an int or parseInt throws. Above 10000 they
            // show in units of ten thousand, so 123456 becomes 12.35 万销量; exactly 10000 still
            // shows 10000 销量.
            if (Integer.parseInt(goodsDetail.goodsBroadcast.get(0).goods_sales) > 10000) {
                tv_sales.setText(new BigDecimal(Integer.parseInt(goodsDetail.goodsBroadcast.get(0).goods_sales) / (float) 10000).
                        setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + " 万销量");
            } else {
                tv_sales.setText(goodsDetail.goodsBroadcast.get(0).goods_sales + " 销量");
            }
            if (goodsDetail.goodsBroadcast.get(0).goods_subtitle != null && !goodsDetail.goodsBroadcast.get(0).goods_subtitle.equals("")) {
                tv_explain.setText(goodsDetail.goodsBroadcast.get(0).goods_subtitle);
                tv_explain.setVisibility(View.VISIBLE);
            }
        } else {
            tv_goods_name.setText(goodsDetail.name);
            tv_original_price.setText("直播价 丨 ¥" + new BigDecimal(Float.valueOf((float) goodsDetail.original_price / 100)).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            if (Integer.parseInt(goodsDetail.sales) > 10000) {
                tv_sales.setText(new BigDecimal(Integer.parseInt(goodsDetail.sales) / (float) 10000).
                        setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + " 万销量");
            } else {
                tv_sales.setText(goodsDetail.sales + " 销量");
            }
        }

        // Each anchor name becomes its own TextView chip, inflated against the flow group so it
        // gets that group's layout parameters, then added to it; the row appears only when at
        // least one name exists.
        if (goodsDetail.anchors.size() > 0) {
            rl_anchor_recommendation.setVisibility(View.VISIBLE);
            for (int i = 0; i < goodsDetail.anchors.size(); i++) {
                TextView textView = (TextView) LayoutInflater.from(this).
                        inflate(R.layout.item_anchor_recommand, fvg_anchor_recommendation, false);
                textView.setText(goodsDetail.anchors.get(i));
                fvg_anchor_recommendation.addView(textView);
            }
        }
        // The recommendation list is built only when the detail has recommended goods.
        if (goodsDetail.relation_goods_recommend.size() > 0) {
            ll_recommendation.setVisibility(View.VISIBLE);
            initRecommendationGoodsView();
        }
        // Supplier rows are drawn now with the server's prices and redrawn later by pddCallback
        // and tbCallback.
        initThirdPriceView();
        ll_info_main.setVisibility(View.VISIBLE);

    }

    /**
     * Builds one row per goods_third_relation entry. It runs from initGoodsInfoView and again
     * after each successful supplier search, so old rows are removed first to avoid duplicates;
     * thirdView ends up holding the last row built.
     */
    private void initThirdPriceView() {
        ll_third.removeAllViews();
        ll_third.setVisibility(View.VISIBLE);
        for (LiveGoodsThirdPrice item : goodsDetail.goods_third_relation) {
            thirdView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_detail_third_view, null, false);
            LinearLayout main = thirdView.findViewById(R.id.main);
            ImageView img_third = thirdView.findViewById(R.id.img_third);
            TextView tv_third_name = thirdView.findViewById(R.id.tv_third_name);
            TextView tv_third_slogan = thirdView.findViewById(R.id.tv_third_slogan);
            TextView tv_third_price = thirdView.findViewById(R.id.tv_third_price);
            // Rows with id 1 or 2 show a starting price with 起 and only when it is above zero, so
            // a zero keeps the layout's text; other rows always show the exact price, e.g. 4990
            // cents as ¥49.9.
            if (item.id == 1 || item.id == 2) {
                if (item.price > 0) {
                    tv_third_price.setText("¥" + new BigDecimal(Float.valueOf((float) item.price / 100)).
                            setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "起");
                }
            } else {
                tv_third_price.setText("¥" + new BigDecimal(Float.valueOf((float) item.price / 100)).
                        setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }
            // Ids 1 to 5 set name, slogan and icon; any other id keeps the layout defaults.
            if (item.id == 1) {
                tv_third_name.setText("淘宝");
                tv_third_slogan.setText("上淘宝，淘到你说好");
                img_third.setImageResource(R.drawable.icon_third_tb);
            } else if (item.id == 2) {
                tv_third_name.setText("拼多多");
                tv_third_slogan.setText("拼着买，才便宜");
                img_third.setImageResource(R.drawable.icon_third_pdd);
            } else if (item.id == 3) {
                tv_third_name.setText("京东");
                tv_third_slogan.setText("不服每一份热爱");
                img_third.setImageResource(R.drawable.icon_third_jd);
            } else if (item.id == 4) {
                tv_third_name.setText("抖音");
                tv_third_slogan.setText("记录美好生活");
                img_third.setImageResource(R.drawable.icon_third_dy);
            } else if (item.id == 5) {
                tv_third_name.setText("快手");
                tv_third_slogan.setText("拥抱每一种生活");
                img_third.setImageResource(R.drawable.icon_third_ks);
            }

            // The listener captures this row's item, so a click acts on the entry the row was
            // built from.
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Id 2 path: without a stored login it offers login; if already authorized it
                    // opens the search list; otherwise it shows loading and runs getPddData with
                    // isClicked set, so pddCallback opens either the authorization page (code 206)
                    // or the list (code 200).
                    if (item.id == 2) {
                        isClicked = true;
                        // Login is checked against stored preferences at click time, not against
                        // the userBean field.
                        if (mApp.getBeanPrefernce("local.obsavo.USERLOGIN") == null) {
                            // The positive button closes the dialog and opens login; a
                            // LoginActivity event later refreshes userBean through
                            // handleMessageEvent.
                            showMyDialog("提示", "查询拼多多商品需您登陆授权备案", "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else if (isEmpowerPdd) {
                            Intent intent = new Intent(mContext, PddGoodsListActivity.class);
                            if (goodsDetail.goodsBroadcast != null && goodsDetail.goodsBroadcast.size() > 0) {
                                intent.putExtra("searchKey", goodsDetail.goodsBroadcast.get(0).goods_name);
                            } else {
                                intent.putExtra("searchKey", goodsDetail.name);
                            }
                            // sourceId "1" goes with the 拼多多 row (id 2) and "2" with the 淘宝 row
                            // (id 1). The value in pddCallback must stay in step with these.
                            intent.putExtra("sourceId", "1");
                            startActivity(intent);
                        } else {
                            showViewLoad();
                            getPddData();
                        }
                    } else if (item.id == 4) {
                        //                        抖音暂不跳转
                    } else if (item.id == 1) {
                        // Id 1 needs a login but no authorization step; logged-in users go
                        // straight to the search list with sourceId 2.
                        if (mApp.getBeanPrefernce("local.obsavo.USERLOGIN") == null) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, PddGoodsListActivity.class);
                            if (goodsDetail.goodsBroadcast != null && goodsDetail.goodsBroadcast.size() > 0) {
                                intent.putExtra("searchKey", goodsDetail.goodsBroadcast.get(0).goods_name);
                            } else {
                                intent.putExtra("searchKey", goodsDetail.name);
                            }
                            intent.putExtra("sourceId", "2");
                            startActivity(intent);
                        }
                    } else {
                        // Rows other than ids 1, 2 and 4 open their own url in a web view.
                        Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                        intent.putExtra("url", item.url);
                        startActivity(intent);
                    }
                }
            });
            ll_third.addView(thirdView);
        }
    }

    /**
     * With more than two comments, goodsDetail.comment is cut to the first two and the full list
     * kept in allComment. The all-comments link shows on the last visible row only while
     * allComment is non-empty; tapping it restores the full list, empties allComment and
     * refreshes, so the link disappears. With two or fewer, allComment stays empty and the link
     * never shows.
     */
    private void initGoodsCommentView() {
        List<GoodsDetailComment> allComment = new ArrayList<>();
        if (goodsDetail.comment != null && goodsDetail.comment.size() > 2) {
            allComment.clear();
            allComment.addAll(goodsDetail.comment);
            goodsDetail.comment.clear();
            goodsDetail.comment.add(allComment.get(0));
            goodsDetail.comment.add(allComment.get(1));
        }
        // The adapter is given goodsDetail.comment itself, so clearing and refilling that list in
        // the click handler changes what notifyDataSetChanged displays.
        commentAdapter = new CommonAdapter<GoodsDetailComment>(mContext, goodsDetail.comment, R.layout.item_comment_view_detail) {
            @Override
            public void convert(ViewHolder holder, GoodsDetailComment item, int position) {
                if (allComment.size() > 0 && position == goodsDetail.comment.size() - 1) {
                    holder.setViewVisable(R.id.tv_all_comment, true);
                } else {
                    holder.setViewVisable(R.id.tv_all_comment, false);
                }
                holder.setRoundImageByUrl(R.id.img_comment_avatar, item.avatar, 17);
                holder.setText(R.id.tv_avatar_name, item.name);
                holder.setText(R.id.tv_comment_date, item.date);
                holder.setText(R.id.tv_comment_content, item.content);
                ScrollGridView sgv_comment_pic = holder.getView(R.id.sgv_comment_pic);
                // A fresh picture adapter is made each time a row is bound, from that comment's
                // picture list.
                CommonAdapter<String> picAdapter = new CommonAdapter<String>(mContext, item.picture, R.layout.item_comment_view_pic) {
                    @Override
                    public void convert(ViewHolder holder, String item, int position) {
                        holder.setImageUrl(R.id.img_comment_pic, item);
                    }
                };
                sgv_comment_pic.setAdapter(picAdapter);
                holder.setViewOnclick(R.id.tv_all_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goodsDetail.comment.clear();
                        goodsDetail.comment.addAll(allComment);
                        allComment.clear();
                        notifyDataSetChanged();
                    }
                });
            }
        };
        slv_comment.setAdapter(commentAdapter);
        ll_comment_main.setVisibility(View.VISIBLE);

    }

    /**
     * Lists description pictures vertically; nested scrolling is turned off so the outer
     * CustomScrollView handles the scrolling and its callback keeps tracking sections.
     */
    private void initGoodsDetailView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_detail.setLayoutManager(layoutManager);
        detailAdapter = new BaseRecyclerAdapter<String>(mContext, goodsDetail.desc_pictures, R.layout.item_details_view_detail) {
            @Override
            public void convert(BaseRecyclerHolder holder, String item, int position, boolean isScrolling) {
                holder.setImageUrl1(R.id.img_des_detail, item);
            }
        };
        rcy_detail.setHasFixedSize(true);
        rcy_detail.setNestedScrollingEnabled(false);
        rcy_detail.setAdapter(detailAdapter);
        ll_detail_main.setVisibility(View.VISIBLE);
    }

    /**
     * Horizontal list of related goods; clicks open another detail page for the item.
     */
    private void initRelatedGoodsView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_related.setLayoutManager(layoutManager);
        relatedAdapter = new BaseRecyclerAdapter<LiveGoods>(mContext, goodsDetail.relation_goods_others, R.layout.item_related_view_detail) {
            @Override
            public void convert(BaseRecyclerHolder holder, LiveGoods item, int position, boolean isScrolling) {
                LinearLayout main = holder.getView(R.id.main);
                // Only the first item gets 10 dp left padding while every item has 10 dp on the
                // right, so the start edge and each gap between items are all 10 dp.
                if (position == 0) {
                    main.setPadding(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 10),
                            Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 10));
                } else {
                    main.setPadding(0, Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 10),
                            Utils.dip2px(mContext, 10));
                }
                holder.setRoundImageByUrl(R.id.img_live_goods, item.picture, R.drawable.default_bg100x100, 6);
                holder.setText(R.id.tv_live_goods_name, item.name);
                if (Integer.parseInt(item.sales) > 10000) {
                    holder.setText(R.id.tv_live_goods_sales_volume, new BigDecimal(Integer.parseInt(item.sales) / (float) 10000).
                            setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + " 万销量");
                } else {
                    holder.setText(R.id.tv_live_goods_sales_volume, item.sales + " 销量");
                }

                // Shows the first supplier price in yuan with no currency sign, or clears the text
                // when there is none, so a reused row does not keep an earlier item's price.
                if (item.goods_third_price != null && item.goods_third_price.size() > 0) {
                    holder.setText(R.id.tv_third_price, "" + new BigDecimal(Float.valueOf((float) item.goods_third_price.get(0).price / 100)).
                            setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                } else {
                    holder.setText(R.id.tv_third_price, "");
                }


                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes only goodsId, so the opened page has no broadcastId and shares a
                        // path without it.
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("goodsId", item.id);
                        startActivity(intent);
                    }
                });
            }
        };
        rcy_related.setAdapter(relatedAdapter);
        ll_related_main.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the recommendation list in the info section; price and sales follow the same cents and
     * ten-thousand rules as the main item.
     */
    private void initRecommendationGoodsView() {
        recommendationAdapter = new CommonAdapter<LiveGoods>(mContext, goodsDetail.relation_goods_recommend, R.layout.item_recommend_view_detail) {
            @Override
            public void convert(ViewHolder holder, LiveGoods item, int position) {
                holder.setRoundImageByUrl(R.id.img_live_goods, item.picture, 6);
                holder.setText(R.id.tv_live_goods_name, item.name);
                holder.setText(R.id.tv_live_goods_price, "直播价 丨 ¥" + new BigDecimal(Float.valueOf((float) item.original_price / 100)).
                        setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                if (Integer.parseInt(item.sales) > 10000) {
                    holder.setText(R.id.tv_live_goods_sales_volume, new BigDecimal(Integer.parseInt(item.sales) / (float) 10000).
                            setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + " 万销量");
                } else {
                    holder.setText(R.id.tv_live_goods_sales_volume, item.sales + " 销量");
                }
                // Visibility is set in both branches, since a row view may be reused for another
                // item.
                if (item.goods_subtitle != null && !item.goods_subtitle.equals("")) {
                    holder.setViewVisable(R.id.tv_subtitle, true);
                    holder.setText(R.id.tv_subtitle, item.goods_subtitle);
                } else {
                    holder.setViewVisable(R.id.tv_subtitle, false);
                }
                //                    第三方商品
                if (item.goods_third_price != null && item.goods_third_price.size() > 0) {
                    holder.setText(R.id.tv_third_price, "¥" + new BigDecimal(Float.valueOf((float) item.goods_third_price.get(0).price / 100)).
                            setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    // The first supplier entry's third_list_id picks the label: 1 to 6 map to
                    // names, and any other value leaves the label text as it was.
                    if (item.goods_third_price.get(0).third_list_id == 1) {
                        holder.setText(R.id.tv_third_name, "淘宝");
                    } else if (item.goods_third_price.get(0).third_list_id == 2) {
                        holder.setText(R.id.tv_third_name, "拼多多");
                    } else if (item.goods_third_price.get(0).third_list_id == 3) {
                        holder.setText(R.id.tv_third_name, "京东");
                    } else if (item.goods_third_price.get(0).third_list_id == 4) {
                        holder.setText(R.id.tv_third_name, "抖音");
                    } else if (item.goods_third_price.get(0).third_list_id == 5) {
                        holder.setText(R.id.tv_third_name, "快手");
                    } else if (item.goods_third_price.get(0).third_list_id == 6) {
                        holder.setText(R.id.tv_third_name, "腾讯");
                    }
                } else {
                    // Items without supplier prices hide the supplier block.
                    holder.setViewVisable(R.id.ll_third, false);
                }
                holder.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("goodsId", item.id);
                        startActivity(intent);
                    }
                });
            }
        };
        slv_recommendation.setAdapter(recommendationAdapter);
    }


    /**
     * Searches with the first broadcast name when present and non-null, else the product name,
     * always passing 0 and 10. A logged-in user sends the token with an empty flag; otherwise the
     * flag is 1 and the token empty. Results go to pddCallback, which relies on isClicked to tell
     * a tap from the automatic call after loading.
     */
    private void getPddData() {
        if (userBean != null) {
            if (goodsDetail.goodsBroadcast != null && goodsDetail.goodsBroadcast.size() > 0 && goodsDetail.goodsBroadcast.get(0).goods_name != null) {
                new apiPlay(mContext).ddjbCommoditySearch(goodsDetail.goodsBroadcast.get(0).goods_name, 0, 10, "", userBean.token, pddCallback);
            } else {
                new apiPlay(mContext).ddjbCommoditySearch(goodsDetail.name, 0, 10, "", userBean.token, pddCallback);
            }
        } else {
            if (goodsDetail.goodsBroadcast != null && goodsDetail.goodsBroadcast.size() > 0 && goodsDetail.goodsBroadcast.get(0).goods_name != null) {
                new apiPlay(mContext).ddjbCommoditySearch(goodsDetail.goodsBroadcast.get(0).goods_name, 0, 10, "1", "", pddCallback);
            } else {
                new apiPlay(mContext).ddjbCommoditySearch(goodsDetail.name, 0, 10, "1", "", pddCallback);
            }
        }
    }

    /**
     * Uses the same search key choice as getPddData; userBean is not passed, so the call is the
     * same with or without a login. Results go to tbCallback.
     */
    private void getTbData() {
        if (userBean != null) {
            if (goodsDetail.goodsBroadcast != null && goodsDetail.goodsBroadcast.size() > 0 && goodsDetail.goodsBroadcast.get(0).goods_name != null) {
                new apiPlay(mContext).tbCommoditySearch(goodsDetail.goodsBroadcast.get(0).goods_name, 0, 10, tbCallback);
            } else {
                new apiPlay(mContext).tbCommoditySearch(goodsDetail.name, 0, 10, tbCallback);
            }
        } else {
            if (goodsDetail.goodsBroadcast != null && goodsDetail.goodsBroadcast.size() > 0 && goodsDetail.goodsBroadcast.get(0).goods_name != null) {
                new apiPlay(mContext).tbCommoditySearch(goodsDetail.goodsBroadcast.get(0).goods_name, 0, 10, tbCallback);
            } else {
                new apiPlay(mContext).tbCommoditySearch(goodsDetail.name, 0, 10, tbCallback);
            }
        }
    }

    /**
     * Stores the loaded detail, builds the info, related, comment and detail sections in that
     * order, then starts both supplier searches, which read goodsDetail and so must come after it
     * is set. A null bean leaves the page empty once loading closes.
     */
    private com.tamic.novate.callback.RxResultCallback<GoodsDetail> goodsDetailCallBack =
            new RxResultCallback<GoodsDetail>() {
                @Override
                public void onNext(Object tag, int code, String message, GoodsDetail bean) {
                    dismissViewLoad();
                    if (bean != null) {
                        goodsDetail = bean;
                        initGoodsInfoView();
                        initRelatedGoodsView();
                        initGoodsCommentView();
                        initGoodsDetailView();
                        getPddData();
                        getTbData();
                    }
                }

                @Override
                public void onError(Object tag, com.tamic.novate.Throwable e) {
                    dismissViewLoad();
                }

                @Override
                public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                }
            };

    /**
     * Parses the raw JSON by hand: code and data must be present, and any parse error is only
     * printed.
     */
    private com.tamic.novate.callback.RxStringCallback pddCallback =
            new RxStringCallback() {
                @Override
                public void onNext(Object tag, String s) {
                    dismissViewLoad();
                    if (s != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            String data = jsonObject.getString("data");
                            // 206 means authorization is needed: the page opens only after a tap,
                            // with request code 1 so onActivityResult can search again.
                            if (code == 206) {//呼起授权备案页面
                                if (isClicked) {
                                    JSONObject obj = new JSONObject(data);
                                    String url = obj.getString("mobile_url");
                                    if (url != null && !url.equals("")) {
                                        Intent intent = new Intent(mContext, PddWebviewActivity.class);
                                        intent.putExtra("url", url);
                                        startActivityForResult(intent, 1);
                                    }
                                }
                            } else if (code == 200) {
                                // 200 marks authorization as granted and copies the first result's
                                // price_cent into the id 2 row, which then shows a starting price;
                                // an empty result leaves that price unchanged.
                                isEmpowerPdd = true;
                                Gson gson = new Gson();
                                PddGoodListType bean = gson.fromJson(data, new TypeToken<PddGoodListType>() {
                                }.getType());
                                for (LiveGoodsThirdPrice item : goodsDetail.goods_third_relation) {
                                    if (item.id == 2 && bean.commodity_l.size() > 0) {
                                        item.price = bean.commodity_l.get(0).price_cent;
                                    }
                                }
                                // Redraws every row with the updated price.
                                initThirdPriceView();
                                // Only a tap continues to the list; the automatic search after
                                // loading just refreshes the price.
                                if (isClicked) {
                                    Intent intent = new Intent(mContext, PddGoodsListActivity.class);
                                    if (goodsDetail.goodsBroadcast != null && goodsDetail.goodsBroadcast.size() > 0) {
                                        intent.putExtra("searchKey", goodsDetail.goodsBroadcast.get(0).goods_name);
                                    } else {
                                        intent.putExtra("searchKey", goodsDetail.name);
                                    }
                                    intent.putExtra("sourceId", "1");
                                    startActivity(intent);
                                }
                            }
                            // Cleared after 206, 200 or any other code, so later automatic
                            // searches never navigate; if parsing throws first, it stays set.
                            isClicked = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onError(Object tag, com.tamic.novate.Throwable e) {
                    dismissViewLoad();
                }

                @Override
                public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                }
            };

    /**
     * Mirrors the 200 branch of pddCallback but updates the id 1 row, has no authorization step
     * and never navigates.
     */
    private com.tamic.novate.callback.RxStringCallback tbCallback =
            new RxStringCallback() {
                @Override
                public void onNext(Object tag, String s) {
                    dismissViewLoad();
                    if (s != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            String data = jsonObject.getString("data");
                            if (code == 200) {
                                Gson gson = new Gson();
                                TbGoodListType bean = gson.fromJson(data, new TypeToken<TbGoodListType>() {
                                }.getType());
                                for (LiveGoodsThirdPrice item : goodsDetail.goods_third_relation) {
                                    if (item.id == 1 && bean.commodity_l.size() > 0) {
                                        item.price = bean.commodity_l.get(0).price_cent;
                                    }
                                }
                                initThirdPriceView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onError(Object tag, com.tamic.novate.Throwable e) {
                    dismissViewLoad();
                }

                @Override
                public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                }
            };

    /**
     * Runs on the main thread. A LoginActivity tag rereads the stored user so later getPddData
     * calls send its token; other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent messageEvent) {
        switch (messageEvent.TAG) {
            case "LoginActivity":
                userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
                break;
            default:
                break;
        }
    }

    /**
     * Result code 4 for request code 1 repeats the search. isClicked was already cleared in
     * pddCallback, so a 200 reply now only sets isEmpowerPdd and refreshes the price, and the next
     * tap opens the list directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 4 && requestCode == 1) {
            getPddData();
        }
    }

    /**
     * Unregisters from EventBus, matching the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
