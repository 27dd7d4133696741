/*
 * Shows the signed-in user's saved items as two tabs, hotel and play, or a login prompt when no
 * stored user is found. initData reads the stored user and location and sets up the pager, then
 * initTablayout fills the shared title and fragment lists and notifies the adapter. Both tabs
 * receive the same token and coordinates, and setData passes collection events on to the hotel tab
 * alone.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.FragmentPageradpter;
import com.obsavo.app.animation.ScaleXPageTransformer;
import com.obsavo.app.interfaces.ContentChange;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.FootMarkActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.MapUtil;
import com.obsavo.app.widget.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 个人-收藏
 */
@SuppressLint("ValidFragment")
public class CollectionFragment extends UnLazyBasefragment {
    private TabLayout tabLayout;
    private NoScrollViewPager vp_content;
    private FragmentPageradpter mAdapter;
    /**
     * Both lists are handed to mAdapter, and initTablayout clears and refills them so index 0 is
     * the hotel tab and index 1 the play tab in each.
     */
    private ArrayList titleList = new ArrayList<String>();
    private ArrayList<Fragment> mList = new ArrayList<Fragment>();
    private HotelCollectFragment hotelCollectFragment;
    private PlayCollectFragment playCollectFragment;
    private String token;
    private LinearLayout ll_login;
    private TextView tv_login;
    private TextView tv_footMark;
    private String lat, lng;
    private UserBean userBean;
    private ContentChange iChange;

    /**
     * Keeps the callback; with the no-argument constructor it stays null.
     */
    public CollectionFragment(ContentChange iChange) {
        this.iChange = iChange;
    }

    /**
     * Android needs a public no-argument constructor to recreate a fragment after it is destroyed.
     */
    public CollectionFragment() {
    }

    @Override
    protected void findView() {
        tabLayout = (TabLayout) findViewByID(R.id.tabLayout);
        vp_content = (NoScrollViewPager) findViewByID(R.id.vp_content);
        ll_login = (LinearLayout) findViewByID(R.id.ll_login);
        tv_login = (TextView) findViewByID(R.id.tv_login);
        tv_footMark = (TextView) findViewByID(R.id.tv_footMark);

        // Listeners are attached here, so they are in place before initData switches which views
        // are visible.
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        });
        tv_footMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FootMarkActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // A null bean means there is no stored login, so the else branch hides the pager and
        // footprint link, shows the login panel and sets the token to an empty string.
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        if (userBean != null) {
            vp_content.setVisibility(View.VISIBLE);
            tv_footMark.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
            token = userBean.token;
            lat = mApp.getPreference("local.obsavo.lat");
            lng = mApp.getPreference("local.obsavo.lng");
            // Only lat is checked, and when it is missing both values become empty strings, so the
            // child fragments never get null coordinates.
            if (lat == null) {
                lat = "";
                lng = "";
            } else {
                // When the country is "cn", the stored values are parsed and passed through
                // gcj02_To_Bd09, whose element 0 is used as latitude and element 1 as longitude;
                // values that do not parse as numbers make Double.valueOf throw.
                if (mApp.getPreference("local.obsavo.COUNTRY") != null && mApp.getPreference("local.obsavo.COUNTRY").equals("cn")) {
                    Double gcjLat = Double.valueOf(mApp.getPreference("local.obsavo.lat"));
                    Double gcjLng = Double.valueOf(mApp.getPreference("local.obsavo.lng"));
                    lat = MapUtil.gcj02_To_Bd09(gcjLat, gcjLng)[0] + "";
                    lng = MapUtil.gcj02_To_Bd09(gcjLat, gcjLng)[1] + "";

                } else {
                    lat = mApp.getPreference("local.obsavo.lat");
                    lng = mApp.getPreference("local.obsavo.lng");
                }
            }

            // The adapter is built over lists that are still empty, so initTablayout must run
            // after this line because it calls notifyDataSetChanged on mAdapter.
            mAdapter = new FragmentPageradpter(getChildFragmentManager(), mList, titleList);
            vp_content.setPageTransformer(false, new ScaleXPageTransformer());
            // With two pages, a limit of 1 keeps both tab fragments alive once they are created.
            vp_content.setOffscreenPageLimit(1);
            vp_content.setAdapter(mAdapter);
            vp_content.setNoScroll(true);// 设置ViewPager 不可滑动
            // Passing true as autoRefresh lets the tabs rebuild when the adapter's data changes.
            tabLayout.setupWithViewPager(vp_content, true);
            initTablayout();//导航TAB
        } else {
            vp_content.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
            tv_footMark.setVisibility(View.GONE);
            token = "";
        }
    }

    private void initTablayout() {
        // Clearing first stops a repeat call of initData from appending duplicate tabs.
        titleList.clear();
        mList.clear();
        titleList.add(mContext.getString(R.string.hotel));
        titleList.add(mContext.getString(R.string.play));

        hotelCollectFragment = new HotelCollectFragment(userBean.token, lat, lng, 1);
        playCollectFragment = new PlayCollectFragment(userBean.token, lat, lng, 2);

        mList.add(hotelCollectFragment);
        mList.add(playCollectFragment);

        mAdapter.notifyDataSetChanged();
    }

    //收藏变更后刷新酒店收藏列表
    public void setData(DafultMessageEvent event) {
        // hotelCollectFragment stays null until initData has run with a logged-in user, so events
        // that arrive earlier, or while logged out, are dropped.
        if (hotelCollectFragment != null) {
            hotelCollectFragment.updateCollectDate(event);
        }
    }
}
