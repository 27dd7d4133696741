/*
 * Shows one tab for each gallery type the server returns, each holding a FashionGalleryFragment
 * built with the product details this screen received as intent extras. ensureUI reads the extras,
 * binds the pager adapter to mList and titleList, links the tabs and requests the types. The
 * callback parses the response, and initTablayout refills both lists and notifies the adapter.
 */
package com.obsavo.app.fashion;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.FragmentPageradpter;
import com.obsavo.app.animation.ScaleXPageTransformer;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.fragment.FashionGalleryFragment;
import com.obsavo.app.type.FashionGalleryType;
import com.obsavo.app.widget.NoScrollViewPager;
import com.tamic.novate.callback.RxStringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FashionGalleryActivity extends baseActivity {

    private Toolbar toolbar;
    private ImageButton img_back;
    private TabLayout tabLayout;
    private NoScrollViewPager vp_content;

    /**
     * Replaced with the parsed response, while titleList and mList stay the same objects the
     * adapter was built with, so those two are cleared and refilled.
     */
    private List<FashionGalleryType> typeList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> mList = new ArrayList<>();
    private FragmentPageradpter mAdapter;


    /**
     * The empty defaults are overwritten in ensureUI, where getStringExtra returns null for any
     * missing extra.
     */
    private String productUrl = "", productColorId = "", productCount = "", productName = "", productType = "", productPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fashion_gallery);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        img_back = (ImageButton) findViewById(R.id.img_back);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);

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
        immersionBar.reset()
                .transparentStatusBar()
                .fullScreen(false)
                .statusBarDarkFont(true)
                .init();

        productUrl = getIntent().getStringExtra("productUrl");
        productColorId = getIntent().getStringExtra("productColorId");
        productCount = getIntent().getStringExtra("productCount");
        productName = getIntent().getStringExtra("productName");
        productType = getIntent().getStringExtra("productType");
        productPrice = getIntent().getStringExtra("productPrice");

        mAdapter = new FragmentPageradpter(getSupportFragmentManager(), mList, titleList);
        // Keeps one page on each side of the current page in memory.
        vp_content.setPageTransformer(false, new ScaleXPageTransformer());
        vp_content.setOffscreenPageLimit(1);
        vp_content.setAdapter(mAdapter);
        vp_content.setNoScroll(true);
        // Passing true rebuilds the tabs from the adapter's titles whenever the adapter reports a
        // change, which lets initTablayout's notify create the tabs.
        tabLayout.setupWithViewPager(vp_content, true);

        // The loading view is dismissed in onNext and in onError.
        showViewLoad();
        NewApi mNewApi = new NewApi(mContext);
        mNewApi.getGalleryType(callback);
    }

    private RxStringCallback callback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            dismissViewLoad();
            if (response != null) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String data = obj.getString("data");
                    Gson gson = new Gson();
                    typeList = gson.fromJson(data, new TypeToken<ArrayList<FashionGalleryType>>() {
                    }.getType());
                    if (typeList != null && typeList.size() > 0) {
                        initTablayout();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            dismissViewLoad();
        }
    };

    private void initTablayout() {

        // Both lists are cleared first, so repeated calls do not duplicate tabs; titles and
        // fragments stay aligned by index.
        titleList.clear();
        mList.clear();
        for (FashionGalleryType bean : typeList) {
            titleList.add(bean.type);
        }

        for (int i = 0; i < titleList.size(); i++) {
            // Every fragment gets the same product extras and differs only in its type title.
            FashionGalleryFragment mFragment = new FashionGalleryFragment(titleList.get(i), productUrl, productColorId, productCount, productName, productType, productPrice);
            mList.add(mFragment);
        }

        mAdapter.notifyDataSetChanged();
    }
}
