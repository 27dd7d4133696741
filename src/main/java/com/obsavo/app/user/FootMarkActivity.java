/*
 * Shows the user's footprints in two swipeable tabs, hotel and play, each backed by its own
 * fragment. ensureUI reads the stored user and coordinates, wires the ViewPager to an adapter over
 * the shared titleList and mList, and links the TabLayout. Only after that does initTablayout fill
 * those lists and notify the adapter. MobclickAgent is told about each resume and pause.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.obsavo.app.R;
import com.obsavo.app.adapter.NewMyFragmentAdapter;
import com.obsavo.app.animation.ScaleXPageTransformer;
import com.obsavo.app.baseActivity;
import com.obsavo.app.fragment.HotelFootMarkFragment;
import com.obsavo.app.fragment.PlayFootMarkFragment;
import com.obsavo.app.type.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FootMarkActivity extends baseActivity {

    private TabLayout tabLayout;
    private ViewPager vp_content;
    private Toolbar toolbar;
    private ImageButton img_back;

    /**
     * Titles and fragments are paired by index, hotel first and then play; the adapter holds these
     * same list objects.
     */
    private ArrayList titleList = new ArrayList();
    private ArrayList<Fragment> mList = new ArrayList<>();
    private NewMyFragmentAdapter mAdapter;

    private HotelFootMarkFragment hotelFootMarkFragment;
    private PlayFootMarkFragment playFootMarkFragment;

    private UserBean userBean;
    /**
     * Read as preference strings and passed as they are to both fragments.
     */
    private String lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot_mark);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void findView() {
        img_back = findViewById(R.id.img_back);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        vp_content = findViewById(R.id.vp_content);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        lat = mApp.getPreference("local.obsavo.lat");
        lng = mApp.getPreference("local.obsavo.lng");

        // viewPager
        mAdapter = new NewMyFragmentAdapter(getSupportFragmentManager(), titleList, mList);
        vp_content.setPageTransformer(false, new ScaleXPageTransformer());
        // Keeps one page on each side alive, which with two tabs keeps both fragments in memory.
        vp_content.setOffscreenPageLimit(1);
        vp_content.setAdapter(mAdapter);

        // tablayout
        tabLayout.setupWithViewPager(vp_content, true);
        initTablayout();
    }

    private void initTablayout() {
        // Clearing first means a repeat call cannot duplicate titles or fragments.
        titleList.clear();
        mList.clear();
        titleList.add(mContext.getString(R.string.hotel));
        titleList.add(mContext.getString(R.string.play));
        // Without a stored user the titles are added but no fragments, and the adapter is not
        // notified.
        if (userBean != null) {
            hotelFootMarkFragment = new HotelFootMarkFragment(userBean.token, lat, lng, 1);
            playFootMarkFragment = new PlayFootMarkFragment(userBean.token, lat, lng, 2);
            mList.add(hotelFootMarkFragment);
            mList.add(playFootMarkFragment);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
