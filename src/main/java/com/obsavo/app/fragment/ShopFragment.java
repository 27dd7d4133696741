/*
 * Builds the shop home page from one homePage request. On a successful response the result is
 * stored in shopHomePage, and initShopView fills in the banner, the third-source grid, the two
 * good-things and two brand tiles, the category strip and a pager with one CommodityListFragment
 * per category. The category strip and the pager stay in step through
 * commodityTypeSelectedPosition. Tapping a category moves the pager, and each page change scrolls
 * and highlights the strip. The click handlers attached in findView open search, find-good and
 * brand screens; the banner click reads shopHomePage, which is set only by a successful response.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.adapter.FragmentPageradpter;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.interfaces.ContentChange;
import com.obsavo.app.shop.BrandActivity;
import com.obsavo.app.shop.FindGoodCommodityActivity;
import com.obsavo.app.shop.ShopCommoditySearchActivity;
import com.obsavo.app.type.CommodityType;
import com.obsavo.app.type.RotatePic;
import com.obsavo.app.type.ShopHomePage;
import com.obsavo.app.type.ThirdSource;
import com.obsavo.app.util.FloImageLoader;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.ShopWebviewActivity;
import com.squareup.picasso.Picasso;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ShopFragment extends UnLazyBasefragment {
    private Banner banner;
    private TextView tv_goods_name_one, tv_goods_name_two, tv_brand_one, tv_brand_two;
    private LinearLayout ll_keyword, ll_find_good, ll_brand;
    private ImageView img_goods_one, img_goods_two, img_brand_one, img_brand_two;
    private RecyclerView rcy_third, rcy_commodit_type;
    private ViewPager vp_content;
    private ArrayList<String> bannerList = new ArrayList<String>();
    /**
     * Holds the last successful home-page response; every init method reads its lists from here.
     */
    private ShopHomePage shopHomePage;
    //第3方
    private BaseRecyclerAdapter<ThirdSource> thirdSourceAdapter;
    private BaseRecyclerAdapter<CommodityType> commodityTypeAdapter;
    /**
     * Index of the highlighted category, written by both the strip's click handler and the pager
     * listener and read when rows are bound.
     */
    private int commodityTypeSelectedPosition = 0;

    public ShopFragment(ContentChange iChange) {
        this.iChange = iChange;
    }

    public ShopFragment() {
    }

    /**
     * One page per category, in the same order as commodity_type, so a strip position equals a
     * pager position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentPageradpter adpter;
    private ContentChange iChange;

    @Override
    protected void findView() {
        banner = (Banner) findViewByID(R.id.banner);
        ll_keyword = (LinearLayout) findViewByID(R.id.ll_keyword);
        rcy_third = (RecyclerView) findViewByID(R.id.rcy_third);
        ll_find_good = (LinearLayout) findViewByID(R.id.ll_find_good);
        ll_brand = (LinearLayout) findViewByID(R.id.ll_brand);
        tv_goods_name_one = (TextView) findViewByID(R.id.tv_goods_name_one);
        tv_goods_name_two = (TextView) findViewByID(R.id.tv_goods_name_two);
        img_goods_one = (ImageView) findViewByID(R.id.img_goods_one);
        img_goods_two = (ImageView) findViewByID(R.id.img_goods_two);
        tv_brand_one = (TextView) findViewByID(R.id.tv_brand_one);
        tv_brand_two = (TextView) findViewByID(R.id.tv_brand_two);
        img_brand_one = (ImageView) findViewByID(R.id.img_brand_one);
        img_brand_two = (ImageView) findViewByID(R.id.img_brand_two);
        vp_content = (ViewPager) findViewByID(R.id.vp_content);
        rcy_commodit_type = (RecyclerView) findViewByID(R.id.rcy_commodit_type);
        ll_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ShopCommoditySearchActivity.class);
                startActivity(intent);

            }
        });

        // The banner position indexes rotate_pic directly because bannerList is built from it in
        // the same order.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                intent.putExtra("url", shopHomePage.rotate_pic.get(position).commodity_url);
                startActivity(intent);
            }
        });
        ll_find_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FindGoodCommodityActivity.class);
                startActivity(intent);
            }
        });
        ll_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BrandActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initData() {
        // Only starts the request; every view that depends on the data is built in the callback.
        new apiPlay(mContext).homePage(homePageCallback);
    }

    @Override
    protected void initView() {

    }

    private RxResultCallback<ShopHomePage> homePageCallback = new RxResultCallback<ShopHomePage>() {
        @Override
        public void onNext(Object tag, int code, String response, ShopHomePage result) {
            // A non-200 code or a null body leaves the page unbuilt; onError and onCancel do
            // nothing either.
            if (code == 200 && result != null) {
                shopHomePage = result;
                initShopView();
            }
        }

        @Override
        public void onError(Object tag, Throwable e) {

        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }
    };

    /**
     * Clearing bannerList first keeps a repeated response from duplicating banner images.
     */
    private void initShopView() {
        bannerList.clear();
        for (RotatePic rotatePic : shopHomePage.rotate_pic) {
            // A fixed image-processing query is appended to each picture URL before it is handed
            // to the banner.
            bannerList.add(rotatePic.commodity_pic + "?x-oss-process=image/format,png");
        }
        initBanner(bannerList);
        initThirdSource();
        initGoodAndBrand();
        initCommodityType();
        initCommodityPage();
    }

    /**
     * Configures number-style indicators, accordion paging and auto-play every 3500 ms, with the
     * indicator on the right; start is called last, after all the settings are applied.
     */
    private void initBanner(ArrayList list) {
        //设置banner样式
        banner.setBannerStyle(BannerConfig.NUM_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new FloImageLoader());
        //设置图片集合
        banner.setImages(list);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Accordion);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    private void initThirdSource() {
        // A horizontal grid's span count is its row count, so 12 entries are laid out as two rows
        // of six columns, while 9 or fewer use a single row; a null list sets no layout manager.
        if (shopHomePage.third_source != null && shopHomePage.third_source.size() > 9) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rcy_third.setLayoutManager(gridLayoutManager);
        } else if (shopHomePage.third_source != null && shopHomePage.third_source.size() <= 9) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
            gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rcy_third.setLayoutManager(gridLayoutManager);
        }

        thirdSourceAdapter = new BaseRecyclerAdapter<ThirdSource>(mContext, shopHomePage.third_source, R.layout.item_shop_third_source) {
            @Override
            public void convert(BaseRecyclerHolder holder, ThirdSource item, int position, boolean isScrolling) {
                holder.setImageByUrl(R.id.img_third, item.third_pic);
                holder.setText(R.id.tv_third_title, item.name);
                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ShopWebviewActivity.class);
                        intent.putExtra("url", item.ph_url);
                        startActivity(intent);
                    }
                });
            }
        };
        rcy_third.setAdapter(thirdSourceAdapter);
    }

    /**
     * Expects at least two entries in both good_things and brand. Any exception, such as a shorter
     * list, stops the remaining setters and is swallowed, leaving the later tiles unchanged.
     */
    private void initGoodAndBrand() {

        try {
            tv_goods_name_one.setText(shopHomePage.good_things.get(0).title);
            tv_goods_name_two.setText(shopHomePage.good_things.get(1).title);
            SetImageUrl(img_goods_one, shopHomePage.good_things.get(0).picture);
            SetImageUrl(img_goods_two, shopHomePage.good_things.get(1).picture);
            tv_brand_one.setText(shopHomePage.brand.get(0).brand_name);
            tv_brand_two.setText(shopHomePage.brand.get(1).brand_name);
            SetImageUrl(img_brand_one, shopHomePage.brand.get(0).brand_icon);
            SetImageUrl(img_brand_two, shopHomePage.brand.get(1).brand_icon);

        } catch (Exception e) {

        }
    }

    /**
     * The same default drawable is shown while loading and on failure; fit with centerInside
     * scales the image to the view's bounds without cropping.
     */
    private void SetImageUrl(ImageView v, String url) {
        Picasso.with(mContext).load(url).placeholder(R.drawable.default_bg100x100).error(R.drawable.default_bg100x100).fit().centerInside().into(v);
    }

    private void initCommodityType() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rcy_commodit_type.setLayoutManager(layoutManager);
        commodityTypeAdapter = new BaseRecyclerAdapter<CommodityType>(mContext, shopHomePage.commodity_type, R.layout.item_shop_commodity_type) {
            @Override
            public void convert(BaseRecyclerHolder holder, final CommodityType item, final int position, boolean isScrolling) {
                // The selected category gets highlight text colours and the first background, and
                // all others get black text and the second background.
                if (position == commodityTypeSelectedPosition) {
                    holder.setTextandColor(R.id.tv_name, item.name, "#F84E62");
                    holder.setViewBG(R.id.view_diver, R.drawable.shape_commodity_type_item_bg);
                    holder.setTextandColor(R.id.tv_explain, item.explain, "#FFFFFF");

                } else {
                    holder.setTextandColor(R.id.tv_name, item.name, "#000000");
                    holder.setViewBG(R.id.view_diver, R.drawable.shape_commodity_type_item_bg1);
                    holder.setTextandColor(R.id.tv_explain, item.explain, "#000000");

                }

                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moving the pager also fires onPageSelected when the page changes, so the
                        // selection is set again by the listener.
                        vp_content.setCurrentItem(position);
                        commodityTypeSelectedPosition = position;
                        commodityTypeAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rcy_commodit_type.setAdapter(commodityTypeAdapter);
    }

    /**
     * Keeps the category strip following swipes made directly on the pager.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            rcy_commodit_type.scrollToPosition(position);
            commodityTypeSelectedPosition = position;
            commodityTypeAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void initCommodityPage() {
        // Each page is built from the category id at the same index.
        for (int i = 0; i < shopHomePage.commodity_type.size(); i++) {
            CommodityListFragment commodityListFragment = new CommodityListFragment(shopHomePage.commodity_type.get(i).id);
            mFragments.add(commodityListFragment);
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        adpter = new FragmentPageradpter(getChildFragmentManager(), mFragments, null);
        vp_content.setAdapter(adpter);
        // Registered after the adapter is set, so it fires only for page changes made after the
        // pager is built.
        vp_content.addOnPageChangeListener(mPageChangeListener);
    }

}
