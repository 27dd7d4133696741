/*
 * Shows a shop page with a horizontal strip of commodity types above a ViewPager that holds one
 * page per type. initData requests the type list, and that callback then requests the home page
 * whether the type request succeeds or errors. The home page callback puts the fetched types in
 * place of the home page's own list when any were fetched, stores the bean and builds the strip
 * and the pager from that one list. The strip and the pager stay in step through the shared
 * commodityTypeSelectedPosition. The keyword area and the search button both open the commodity
 * search screen.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.adapter.FragmentPageradpter;
import com.obsavo.app.api.apiLive;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.interfaces.ContentChange;
import com.obsavo.app.shop.ShopCommoditySearchActivity;
import com.obsavo.app.type.CommodityType;
import com.obsavo.app.type.ShopHomePage;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewShopFragment extends UnLazyBasefragment {
    private LinearLayout ll_keyword;
    private RecyclerView rcy_commodit_type;
    private ViewPager vp_content;
    private Button btn_search;

    private ShopHomePage shopHomePage;
    private BaseRecyclerAdapter<CommodityType> commodityTypeAdapter;
    /**
     * Filled by the type request; it stays empty if parsing fails and can become null if the data
     * field parses to null, so the home page callback checks both.
     */
    private ArrayList commodityList = new ArrayList();

    /**
     * Index of the highlighted type; it is also the pager page index, because pages are built one
     * per type in the same order.
     */
    private int commodityTypeSelectedPosition = 0;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentPageradpter adpter;
    private ContentChange iChange;

    private RxResultCallback<ShopHomePage> homePageCallback = new RxResultCallback<ShopHomePage>() {

        @Override
        public void onNext(Object tag, int code, String message, ShopHomePage bean) {
            // Only a 200 code with a non-null bean builds the views; any other response leaves the
            // page empty.
            if (code == 200) {
                if (bean != null) {

                    if (commodityList != null && commodityList.size() > 0) {
                        // The fetched types replace the home page's list, so 5 fetched types give
                        // 5 tabs and 5 pages whatever the home page itself returned.
                        bean.commodity_type.clear();
                        bean.commodity_type.addAll(commodityList);

                    }

                    shopHomePage = bean;
                    initShopView();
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

    private RxStringCallback CommodityTypeCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    JSONObject o = new JSONObject(response);
                    // getString throws if "data" is absent; the catch below absorbs that so the
                    // home page request still runs.
                    String data = o.getString("data");

                    Gson gson = new Gson();
                    commodityList = gson.fromJson(data, new TypeToken<ArrayList<CommodityType>>() {
                    }.getType());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The home page request is chained here so that commodityList is already set when
                // homePageCallback decides whether to override.
                new apiPlay(mContext).homePage(homePageCallback);
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable throwable) {
            // Without the type list the home page is still requested and its own list is used.
            new apiPlay(mContext).homePage(homePageCallback);
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable throwable) {


        }

    };


    @Override
    protected void findView() {
        ll_keyword = (LinearLayout) findViewByID(R.id.ll_keyword);
        rcy_commodit_type = (RecyclerView) findViewByID(R.id.rcy_commodit_type);
        vp_content = (ViewPager) findViewByID(R.id.vp_content);
        btn_search = (Button) findViewByID(R.id.btn_search);


        ll_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(mContext, ShopCommoditySearchActivity.class);
                startActivity(intent2);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(mContext, ShopCommoditySearchActivity.class);
                startActivity(intent2);
            }
        });


    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

        // Starts the chain: type list, then home page, then view building.
        new apiLive(mContext).goodsCommodity(CommodityTypeCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_shop;
    }


    private void initShopView() {
        initCommodityType();
        initCommodityPage();

    }

    private void initCommodityType() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_commodit_type.setLayoutManager(layoutManager);


        // The adapter reads the same list that initCommodityPage walks, so tab position i and page
        // i always describe the same type.
        commodityTypeAdapter = new BaseRecyclerAdapter<CommodityType>(mContext, shopHomePage.commodity_type, R.layout.item_shop_commodity_type) {
            @Override
            public void convert(BaseRecyclerHolder holder, CommodityType item, int position, boolean isScrolling) {

                // Every row is rebound on notifyDataSetChanged, so only the row at the current
                // index shows the bold orange name, white explain text and selected background.
                if (position == commodityTypeSelectedPosition) {


                    holder.setTextBold(R.id.tv_name, true);
                    holder.setTextandColor(R.id.tv_name, item.name, "#E65817");

                    holder.setViewBG(R.id.view_diver, R.drawable.shape_commodity_type_item_bg);
                    holder.setTextandColor(R.id.tv_explain, item.explain, "#FFFFFF");

                } else {

                    holder.setTextBold(R.id.tv_name, false);
                    holder.setTextandColor(R.id.tv_name, item.name, "#000000");

                    holder.setViewBG(R.id.view_diver, R.drawable.shape_commodity_type_item_bg1);
                    holder.setTextandColor(R.id.tv_explain, item.explain, "#000000");
                }

                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager fires onPageSelected when the page changes, which
                        // repeats the same selection update.
                        vp_content.setCurrentItem(position);

                        commodityTypeSelectedPosition = position;
                        commodityTypeAdapter.notifyDataSetChanged();
                    }
                });

            }
        };

        rcy_commodit_type.setAdapter(commodityTypeAdapter);
    }


    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the matching tab visible when the user swipes between pages.
            rcy_commodit_type.scrollToPosition(arg0);
            commodityTypeSelectedPosition = arg0;
            commodityTypeAdapter.notifyDataSetChanged();

        }
    };


    private void initCommodityPage() {
        for (int i = 0; i < shopHomePage.commodity_type.size(); i++) {
            // The first type gets a page that also receives the whole home page bean; each later
            // type gets a list page built from its id alone.
            if (i == 0) {
                CommodityHomeListFragment commodityHomeListFragment = new CommodityHomeListFragment(shopHomePage.commodity_type.get(i).id, shopHomePage);
                mFragments.add(commodityHomeListFragment);
            } else {
                CommodityListFragment commodityListFragment = new CommodityListFragment(shopHomePage.commodity_type.get(i).id);
                mFragments.add(commodityListFragment);
            }
        }

        // Pages are nested in this fragment, so they go through the child fragment manager.
        adpter = new FragmentPageradpter(getChildFragmentManager(), mFragments, null);
        vp_content.setAdapter(adpter);
        vp_content.addOnPageChangeListener(mPageChangeListener);
    }


    /**
     * Android recreates fragments through this no-argument constructor, in which case iChange
     * stays null.
     */
    public NewShopFragment() {

    }

    public NewShopFragment(ContentChange iChange) {
        this.iChange = iChange;
    }


}
