/*
 * Shows a paged, filterable commodity list for a search keyword, using requests made through
 * apiPlay. ensureUI reads the keyword from the intent and asks for the sources. The source
 * callback selects the first source and calls getCommodityList. commoditySearchCallback then fills
 * the shared list: it replaces the contents when actionType is INIT and appends when it is
 * LOADMORE. Each reload path (source tap, drawer close, keyword result, authorisation result) sets
 * actionType to INIT and page to 0 before calling getCommodityList, which reads keyWord, page,
 * searchSourceId, listId and brand_id. Tapping an item opens a Kepler web view, a link fetched by
 * goods id, or the item's mobile_url in ShopWebviewActivity.
 */
package com.obsavo.app.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.CommoditySource;
import com.obsavo.app.type.FindGoodBean;
import com.obsavo.app.type.PddGoodsUrl;
import com.obsavo.app.type.ShopBrandCommodity;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.Utils;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.PddWebviewActivity;
import com.obsavo.app.webview.ShopWebviewActivity;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * mContext, mApp, immersionBar, dialog, showMessage, showMyDialog and the load indicator methods
 * are inherited from baseActivity. onCreate calls the three overrides findView, bindListner and
 * ensureUI in that order.
 */
public class NewShopListActivity extends baseActivity {
    private ImageButton img_back;
    private TextView tv_filter;
    private RelativeLayout rl_keyword;
    private TextView tv_keyword;
    private EditText et_min_price;
    private EditText et_max_price;
    private SwipeMenuRecyclerView rv_swipe;
    private SwipeMenuRecyclerView rcy_brand;
    private DrawerLayout drawer_layout;
    private TextView tv_reset;
    private TextView tv_confirm;
    private LinearLayout ll_commodity_source;

    /**
     * Stays null until the first INIT response with code 200. commoditySearchCallback uses that
     * null state to choose between building the list with initXrv and just refreshing it.
     */
    private BaseRecyclerAdapter<FindGoodBean.SimpleFindGoodBean> commodityAdapter;
    /**
     * Rebuilt by intBrandGird after each brand load, because each load replaces brandList with a
     * new list instance.
     */
    private BaseRecyclerAdapter<ShopBrandCommodity> brandAdapter;
    /**
     * Zero-based page index sent with each search. Load-more increments it, every INIT resets it
     * to 0, and a failed load-more decrements it again.
     */
    private int page = 0;
    /**
     * Page size passed to commoditySearch.
     */
    private int numbers = 10;
    /**
     * Read by commoditySearchCallback when a response arrives, so it must be set before each
     * getCommodityList call; it decides whether the response replaces or appends.
     */
    public int actionType;
    public final int finish = 0;
    /**
     * These are final instance fields with constant initializers, so Java treats them as constant
     * variables and allows them as case labels in the switch on actionType.
     */
    public final int INIT = 1;
    public final int LOADMORE = 2;
    private UserBean userBean;
    /**
     * Replaced by the intent extra in ensureUI and by the search screen's result in
     * onActivityResult; shown in tv_keyword and sent with both the commodity and brand requests.
     */
    private String keyWord = "";
    /**
     * Id of the selected source. It is empty until the source list loads, and ensureUI starts no
     * commodity request until then.
     */
    private String searchSourceId = "";
    /**
     * Taken from the last INIT response and sent with later requests, including load-more pages.
     * It is set back to "" when a response has no list_id.
     */
    private String listId = "";
    /**
     * An empty value means no brand filter. The drawer-close handler fills it from the checked
     * brand; reset and a new keyword clear it. A non-empty value also stops getBrandList from
     * reloading brands.
     */
    private String brand_id = "";
    /**
     * Backs commodityAdapter and is changed in place (clear/addAll), so the adapter keeps seeing
     * the same list instance.
     */
    private List<FindGoodBean.SimpleFindGoodBean> list = new ArrayList<>();
    private List<ShopBrandCommodity> brandList = new ArrayList<>();
    private List<CommoditySource> sourceList = new ArrayList<>();
    private ArrayList<PddGoodsUrl> urlList = new ArrayList<>();
    /**
     * Holds the mobile_url of the last tapped source "4" item, so mOpenAppAction can fall back to
     * opening it in a web view.
     */
    private String jdUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shop_list);
        // findView must run first, because bindListner and ensureUI use the view fields it
        // assigns.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = findViewById(R.id.img_back);
        tv_filter = findViewById(R.id.tv_filter);
        rl_keyword = findViewById(R.id.rl_keyword);
        tv_keyword = findViewById(R.id.tv_keyword);
        rv_swipe = findViewById(R.id.rv_swipe);
        et_min_price = findViewById(R.id.et_min_price);
        et_max_price = findViewById(R.id.et_max_price);
        rcy_brand = findViewById(R.id.rcy_brand);
        drawer_layout = findViewById(R.id.drawer_layout);
        tv_reset = findViewById(R.id.tv_reset);
        tv_confirm = findViewById(R.id.tv_confirm);
        ll_commodity_source = findViewById(R.id.ll_commodity_source);


        // Locked closed, the user cannot swipe the drawer open, but the openDrawer call in
        // tv_filter's listener can still open it.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(Gravity.RIGHT);
            }
        });

        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float v) {

            }

            @Override
            public void onDrawerOpened(@NonNull View view) {

                // The status bar gets a dark font while the drawer is open. onDrawerClosed
                // switches back to a light font.
                immersionBar
                        .reset()
                        .transparentStatusBar()
                        .fullScreen(false)
                        .statusBarDarkFont(true)
                        .init();
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {
                immersionBar
                        .reset()
                        .transparentStatusBar()
                        .fullScreen(false)
                        .statusBarDarkFont(false)
                        .init();

                //抽屉关闭后，获取品牌，并请求当前商品列表
                brand_id = "";
                // Takes the brand_id of the checked brand; if several were checked, the last one
                // wins. The grid's tap handler leaves at most one item checked.
                for (int i = 0; i < brandList.size(); i++) {
                    if (brandList.get(i).Checked) {
                        brand_id = brandList.get(i).brand_id;
                    }

                }

                // Each close reloads page 0, even when no filter was changed.
                actionType = INIT;
                page = 0;
                getCommodityList();
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        rl_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopCommoditySearchActivity.class);
                intent.putExtra("isShopListEnter", true);
                // Request code 1; onActivityResult acts only on result code 2 for this request.
                startActivityForResult(intent, 1);
            }
        });

        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the filters without reloading; the list is reloaded when the drawer
                // closes.
                for (int i = 0; i < brandList.size(); i++) {
                    brandList.get(i).Checked = false;
                }

                // brandAdapter is null until a non-empty brand list has been loaded.
                if (brandAdapter != null) {
                    brandAdapter.notifyDataSetChanged();
                }

                et_max_price.setText("");
                et_min_price.setText("");
                brand_id = "";

            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the drawer triggers onDrawerClosed, which applies the brand filter and
                // reloads.
                drawer_layout.closeDrawers();
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar
                .reset()
                .transparentStatusBar()
                .fullScreen(false)
                .statusBarDarkFont(true)
                .init();

        keyWord = getIntent().getStringExtra("keyWord");

        tv_keyword.setText(keyWord);

        // Loaded here for item taps. getCommodityList reads it again on each request, so a login
        // made after this screen was created is used for searches.
        userBean = (UserBean) mApp.getBeanPrefernce("local.obsavo.USERLOGIN");

        // First step of the load chain; commoditySearchSourceCallback starts the first commodity
        // request.
        new apiPlay(mContext).commoditySearchSource(commoditySearchSourceCallback);
    }

    /**
     * 获取商品数据
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        // Handler() with no argument binds to the looper of the thread that creates the activity.
        // The message sent in onActivityResult is therefore handled later on that thread, where it
        // shows the new keyword and reloads page 0.
        public void handleMessage(android.os.Message msg) {
            // 执行下面的操作
            if (msg.what == 1) {
                tv_keyword.setText(keyWord);
                actionType = INIT;
                page = 0;
                getCommodityList();
            }
        }
    };

    /**
     * 初始化商品列表
     */
    private void initXrv() {
        // Called once, from the first INIT response with code 200; later loads only notify
        // commodityAdapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_swipe.setLayoutManager(layoutManager);
        commodityAdapter = new BaseRecyclerAdapter<FindGoodBean.SimpleFindGoodBean>(mContext, list,
                R.layout.item_shop_commodity) {

            @Override
            public void convert(BaseRecyclerHolder holder, FindGoodBean.SimpleFindGoodBean item, int position, boolean isScrolling) {
                holder.setRoundImageByUrl(R.id.img_goods, item.picture, R.drawable.default_bg200x200, 4);
                holder.setImageByUrl(R.id.img_third, item.third_pic, R.drawable.default_bg200x200);
                holder.setText(R.id.tv_goods_name, item.title);
                // Joins third_name, a yen sign and the price. For example, third_name "A" and
                // price "9.9" give "A¥9.9".
                holder.setText(R.id.tv_price, item.third_name + "\u00A5" + item.price);
                holder.setText(R.id.tv_sales, "月销" + item.sales);

                // The coupon row is shown only when coupon_name is non-null and is neither "" nor
                // "0". For example, "5" shows "5 元券" together with discount_price.
                if (item.coupon_name != null && !item.coupon_name.equals("") && !item.coupon_name.equals("0")) {
                    holder.setViewsVisable1(R.id.tv_discount, true);
                    holder.setText(R.id.tv_discount_price, item.discount_price);
                    holder.setText(R.id.tv_discount, item.coupon_name + " 元券");
                } else {
                    holder.setViewsVisable1(R.id.tv_discount, false);
                }

                holder.setViewClickLisenter(R.id.ll_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Source "4" items open through the Kepler web view service. jdUrl is
                        // stored first because mOpenAppAction reads it when the service reports
                        // another status.
                        if (item.source_id.equals("4")) {
                            jdUrl = item.mobile_url;
                            KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, item.mobile_url, mKeplerAttachParameter, mOpenAppAction);
                        } else {
                            //跳转拼多多商品
                            if (item.third_name.equals("拼多多") && item.url == null) {
                                // Items with that third_name and no url get their link by
                                // goods_id; the token is "" when no user is stored.
                                new apiPlay(mContext).pddGoodsUrl(item.goods_id, userBean != null ? userBean.token : "", new RxStringCallback() {
                                    @Override
                                    public void onNext(Object tag, String response) {

                                        if (response != null) {

                                            try {

                                                JSONObject jsonObjectResult = new JSONObject(response);

                                                // getString throws if "data" is missing, and getInt
                                                // throws if "code" is missing. Either exception is
                                                // caught below and shows the failure message.
                                                String data = jsonObjectResult.getString("data");

                                                int ResultCode = jsonObjectResult.getInt("code");

                                                if (ResultCode == 200) {
                                                    Gson gson = new Gson();

                                                    // Only the first returned entry's url is opened. An
                                                    // empty list opens nothing and shows no message.
                                                    urlList = gson.fromJson(data,
                                                            new TypeToken<ArrayList<PddGoodsUrl>>() {
                                                            }.getType());

                                                    if (urlList != null && urlList.size() > 0) {

                                                        Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                                                        intent.putExtra("url", urlList.get(0).url);
                                                        startActivity(intent);

                                                    }
                                                }


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showMessage("获取商品链接失败");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                                        showMessage("获取商品链接失败");
                                    }

                                    @Override
                                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                                    }
                                });
                            } else {
                                // Other items open their mobile_url directly.
                                Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                                intent.putExtra("url", item.mobile_url);
                                startActivity(intent);
                            }

                        }
                    }
                });
            }

        };

        SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request. commoditySearchCallback.onError moves it
                // back if the request fails.
                page++;
                actionType = LOADMORE;
                getCommodityList();
            }
        };

        // The same footer view is added to the list and registered as the load-more view, so it
        // shows the loading and end states reported by loadMoreFinish.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(mContext);
        // 添加Footer。
        rv_swipe.addFooterView(loadMoreView);
        // 设置加载更多的View。
        rv_swipe.setLoadMoreView(loadMoreView);

        rv_swipe.setLoadMoreListener(mLoadMoreListener);// 加载更多的监听。
        rv_swipe.setAdapter(commodityAdapter);
    }

    /**
     * 获取商品列表
     */
    private void getCommodityList() {
        // The indicator is hidden by dismissViewLoad in commoditySearchCallback's onNext and
        // onError.
        showViewLoad();
        userBean = (UserBean) mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        if (userBean != null) {
            // The only difference between the two branches is the token: the stored user's token,
            // or "" when nobody is logged in.
            new apiPlay(mContext).commoditySearch(keyWord, page, numbers, searchSourceId, listId, brand_id, userBean.token, commoditySearchCallback);
        } else {
            new apiPlay(mContext).commoditySearch(keyWord, page, numbers, searchSourceId, listId, brand_id, "", commoditySearchCallback);
        }
    }

    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Created while the activity is constructed, so the Runnables posted to it run on that
     * thread's looper.
     */
    Handler mHandler = new Handler();
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int i, final String s) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Statuses 0 and 1 do nothing. Any other status opens jdUrl in
                    // ShopWebviewActivity.
                    if (i == 0) {
                        return;
                    }
                    if (i == 1) {
                        return;
                    }

                    //其他状态，使用webview打开
                    Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                    intent.putExtra("url", jdUrl);
                    startActivity(intent);

                }
            });

        }
    };

    private RxResultCallback<FindGoodBean> commoditySearchCallback = new RxResultCallback<FindGoodBean>() {

        @Override
        public void onNext(Object tag, int ResultCode, String message, FindGoodBean response) {
            dismissViewLoad();
            if (ResultCode == 200) {

                switch (actionType) {
                    case INIT:
                        list.clear();
                        // INIT replaces the list contents in place, so the existing adapter can
                        // just be notified.
                        list.addAll(response.commodity_l);
                        if (response.list_id != null) {
                            listId = response.list_id;
                        } else {
                            listId = "";
                        }

                        // Brands are requested only when this INIT returned at least one item.
                        if (list != null && list.size() > 0) {
                            //如果有数据，则请求brand数据
                            getBrandList();
                        }

                        if (commodityAdapter != null) {
                            commodityAdapter.notifyDataSetChanged();
                        } else {
                            initXrv();
                        }

                        break;
                    case LOADMORE:

                        // LOADMORE appends the new page to the items already loaded.
                        list.addAll(response.commodity_l);

                        commodityAdapter.notifyDataSetChanged();
                        break;

                }

                // More pages remain while fewer items are held than count_commodity. For example,
                // with count_commodity 25 and pages of 10, the sizes go 10, 20, 25, and load-more
                // is offered after the first two pages only.
                if (list.size() < response.count_commodity) {
                    rv_swipe.loadMoreFinish(false, true);
                } else {
                    rv_swipe.loadMoreFinish(false, false);
                }


            } else if (ResultCode == 101 || ResultCode == 401) {

                // Codes 101 and 401 empty the list and end load-more with its first flag set to
                // true.
                list.clear();
                if (commodityAdapter != null) {
                    commodityAdapter.notifyDataSetChanged();
                }
                rv_swipe.loadMoreFinish(true, false);


            } else if (ResultCode == 206) {
                //拼多多授权备案

                list.clear();
                if (commodityAdapter != null) {
                    commodityAdapter.notifyDataSetChanged();
                }
                rv_swipe.loadMoreFinish(true, false);
                // The dialog's button dismisses the inherited dialog and, when response.url is
                // non-empty, opens it with request code 3. onActivityResult reloads when that
                // request returns result code 4.
                showMyDialog("提示", "搜索拼多多商品需要您的授权，是否前往授权", "前往授权", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        if (response.url != null && !response.url.equals("")) {
                            Intent intent = new Intent(mContext, PddWebviewActivity.class);
                            intent.putExtra("url", response.url);
                            startActivityForResult(intent, 3);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            dismissViewLoad();

            // A failed load-more keeps the loaded pages and allows a retry; any other failed
            // request empties the list.
            if (actionType == LOADMORE) {
                // For example, if page 3 fails, page goes back to 2, so the next load-more asks
                // for page 3 again.
                page--;
                rv_swipe.loadMoreFinish(false, true);
                return;
            }
            list.clear();

            if (commodityAdapter != null) {
                commodityAdapter.notifyDataSetChanged();
            }

            rv_swipe.loadMoreFinish(true, false);

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

    };

    private void getBrandList() {
        // Brands are fetched only while no brand filter is applied, so an applied filter keeps the
        // current grid and its checked item.
        if (brand_id.equals("")) {
            new apiPlay(mContext).commodityBrand(keyWord, brandListCallback);
        }
    }

    private RxStringCallback brandListCallback = new RxStringCallback() {

        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    //重新获取则重置adapter
                    if (brandAdapter != null) {
                        // The old list is cleared and the old adapter notified before parsing. If
                        // parsing fails or yields no brands, the adapter still attached to
                        // rcy_brand shows an empty grid.
                        brandList.clear();
                        brandAdapter.notifyDataSetChanged();
                        brandAdapter = null;
                    }
                    JSONObject jsonObjectResult = new JSONObject(response);

                    String data = jsonObjectResult.getString("data");
                    Gson gson = new Gson();

                    // Gson returns a new list instance. This is why intBrandGird builds a new
                    // adapter instead of notifying the old one.
                    brandList = gson.fromJson(data,
                            new TypeToken<ArrayList<ShopBrandCommodity>>() {
                            }.getType());

                    if (brandList != null && brandList.size() > 0) {

                        intBrandGird();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

    };

    private void intBrandGird() {
        // Three brands per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);

        rcy_brand.setLayoutManager(layoutManager);
        brandAdapter = new BaseRecyclerAdapter<ShopBrandCommodity>(mContext, brandList,
                R.layout.item_drawer_shop_brand_filter) {

            @Override
            public void convert(BaseRecyclerHolder holder, ShopBrandCommodity item, int position, boolean isScrolling) {

                // A checked brand gets the highlighted background and red text; the others get the
                // plain background and dark text.
                if (item.Checked) {
                    holder.setViewBG(R.id.ll_parent, R.drawable.shape_shop_drawer_brand_checked);
                    holder.setTextandColor(R.id.tv_commodity_name, item.brand_name, "#F3270C");
                } else {
                    holder.setViewBG(R.id.ll_parent, R.drawable.shape_shop_drawer_brand);
                    holder.setTextandColor(R.id.tv_commodity_name, item.brand_name, "#232325");
                }

                holder.setViewClickLisenter(R.id.ll_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps a single selection. For example, with A, B, C where B is checked,
                        // tapping C leaves only C checked, and tapping C again leaves nothing
                        // checked.
                        for (int i = 0; i < brandList.size(); i++) {
                            if (position == i) {
                                brandList.get(i).Checked = brandList.get(i).Checked ? false : true;
                            } else {
                                brandList.get(i).Checked = false;
                            }
                        }

                        brandAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        rcy_brand.setAdapter(brandAdapter);
    }

    private RxStringCallback commoditySearchSourceCallback = new RxStringCallback() {

        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    JSONObject jsonObjectResult = new JSONObject(response);

                    String data = jsonObjectResult.getString("data");
                    Gson gson = new Gson();

                    sourceList = gson.fromJson(data,
                            new TypeToken<ArrayList<CommoditySource>>() {
                            }.getType());

                    if (sourceList != null && sourceList.size() > 0) {
                        //默认选中第一个来源
                        sourceList.get(0).selected = true;
                        searchSourceId = sourceList.get(0).id;
                        initSourceView();

                        actionType = INIT;
                        page = 0;
                        getCommodityList();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

    };

    /**
     * 初始化来源
     */
    private void initSourceView() {
        ll_commodity_source.removeAllViews();
        // Splits the screen width evenly with integer division, so 1080 px and 3 sources give 360
        // px each. Both callers reach this only with a non-empty sourceList.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / (sourceList.size());
        // Each item is 30 dp tall, converted to pixels.
        int itemHeight = Utils.dip2px(mContext, 30);

        for (int i = 0; i < sourceList.size(); i++) {
            View view = View.inflate(mContext, R.layout.item_commodity_source, null);

            TextView tv_source_name = (TextView) view.findViewById(R.id.tv_source_name);
            View view_diver = view.findViewById(R.id.view_diver);
            // INVISIBLE, not GONE, keeps the divider's space, so selected and unselected items
            // stay the same height.
            if (sourceList.get(i).selected) {
                view_diver.setVisibility(View.VISIBLE);
            } else {
                view_diver.setVisibility(View.INVISIBLE);
            }

            tv_source_name.setText(sourceList.get(i).source_name);

            // The loop variable is copied into finalI so the listener can capture it.
            int finalI = i;
            tv_source_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否拼多多资源，如有则判断是否登录

                    if (sourceList.get(finalI).id.equals("1") && mApp.getBeanPrefernce("local.obsavo.USERLOGIN") == null) {
                        showMyDialog("提示", "查询拼多多商品需您登陆授权备案", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();

                                //未登陆，跳转登录页
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.putExtra("isCollectEnter", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                            }
                        });
                    } else {
                        // Selects the tapped source, rebuilds the whole row so the dividers move,
                        // and reloads page 0 for that source.
                        for (CommoditySource commoditySource : sourceList) {
                            commoditySource.selected = false;
                        }

                        sourceList.get(finalI).selected = true;
                        searchSourceId = sourceList.get(finalI).id;
                        initSourceView();

                        actionType = INIT;
                        page = 0;
                        getCommodityList();
                    }

                }
            });

            ll_commodity_source.addView(view, itemWidth, itemHeight);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the search screen brings a new keyword. The price fields and brand
        // filter are cleared, and the reload is posted to uiHandler.
        if (resultCode == 2 && requestCode == 1) {
            keyWord = data.getStringExtra("keyWord");

            et_max_price.setText("");
            et_min_price.setText("");
            brand_id = "";

            Message msg = uiHandler.obtainMessage();
            msg.what = 1;
            uiHandler.sendMessage(msg);


        } else if (resultCode == 4 && requestCode == 3) {

            // Result code 4 from the authorisation screen reloads page 0 with the current filters.
            actionType = INIT;
            page = 0;
            getCommodityList();

        }
    }

}
