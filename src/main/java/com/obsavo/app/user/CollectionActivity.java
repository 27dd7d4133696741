/*
 * Shows the user's favourites in two tabs, hotels and play, each backed by a fragment built with
 * the user token, a location and a fixed integer. ensureUI reads the stored user and location,
 * converts the coordinates when the stored country is "cn", and wires the pager and tabs.
 * initTablayout then fills the title and fragment lists the adapter already holds. The activity
 * listens on EventBus between onCreate and onDestroy and passes calendar events to the hotel
 * fragment.
 */
package com.obsavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.NewMyFragmentAdapter;
import com.obsavo.app.animation.ScaleXPageTransformer;
import com.obsavo.app.baseActivity;
import com.obsavo.app.fragment.HotelCollectFragment;
import com.obsavo.app.fragment.PlayCollectFragment;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.util.MapUtil;
import com.obsavo.app.widget.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionActivity extends baseActivity {
    private Toolbar toolbar;
    private ImageButton img_tip,img_back;
    private TextView tv_footMark;
    private TabLayout tabLayout;
    private NoScrollViewPager vp_content;
    /**
     * Each is "" when there is no stored user or no stored location, so the fragments never
     * receive null.
     */
    private String token, lat, lng;
    private NewMyFragmentAdapter mAdapter;
    /**
     * Both lists are handed to the adapter and changed in place, so the adapter must be notified
     * after every change.
     */
    private ArrayList titleList = new ArrayList();
    private ArrayList<Fragment> mList = new ArrayList<>();
    private HotelCollectFragment hotelCollectFragment;
    private PlayCollectFragment playCollectFragment;
    private UserBean userBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // Registration happens before the fragments exist, so an event arriving in between would
        // reach a null hotelCollectFragment.
        EventBus.getDefault().register(this);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so analytics counts the time this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void findView() {
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        img_back=(ImageButton)findViewById(R.id.img_back);
        img_tip = (ImageButton) findViewById(R.id.img_tip);
        tv_footMark=(TextView)findViewById(R.id.tv_footMark);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionActivity.this.finish();
            }
        });
        img_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-button dialog about price reminders for favourite hotels with a discount of
                // 5% or more; the button only dismisses it.
                showMyDialog("价格提醒", "当您收藏的酒店在乐活酒店平台上的价格优惠幅度达到5%及以上时，您将收到系统推送的价格提醒，以帮助您获得更低的预订价格。", "好的", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        tv_footMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CollectionActivity.this,FootMarkActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void ensureUI() {
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        if (userBean != null) {
            token = userBean.token;
        } else {
            token = "";
        }
        lat = mApp.getPreference("local.obsavo.lat");
        lng = mApp.getPreference("local.obsavo.lng");
        // Only lat is checked; when it is missing both coordinates become "".
        if (lat == null) {
            lat = "";
            lng = "";
        } else {
            // For country "cn" the stored GCJ-02 pair is converted with MapUtil.gcj02_To_Bd09,
            // taking index 0 as lat and 1 as lng. For any other country or no country, the stored
            // values are used as they are.
            if (mApp.getPreference("local.obsavo.COUNTRY")!=null&&mApp.getPreference("local.obsavo.COUNTRY").equals("cn")) {
                Double Glat = Double.valueOf(mApp.getPreference("local.obsavo.lat"));
                Double Glng = Double.valueOf(mApp.getPreference("local.obsavo.lng"));
                lat = MapUtil.gcj02_To_Bd09(Glat, Glng)[0] + "";
                lng = MapUtil.gcj02_To_Bd09(Glat, Glng)[1] + "";
            } else {
                lat = mApp.getPreference("local.obsavo.lat");
                lng = mApp.getPreference("local.obsavo.lng");
            }
        }
        mAdapter = new NewMyFragmentAdapter(getSupportFragmentManager(), titleList, mList);
        vp_content.setPageTransformer(false, new ScaleXPageTransformer());
        // A limit of 1 with only two pages keeps both fragments alive when the user switches tabs.
        vp_content.setOffscreenPageLimit(1);
        vp_content.setAdapter(mAdapter);
        vp_content.setNoScroll(true);
         // With autoRefresh true the tabs follow the adapter, so the titles added later in
         // initTablayout still appear.
         tabLayout.setupWithViewPager(vp_content, true);
        initTablayout();
    }

    /**
     * Clearing first means a repeated call replaces the two tabs instead of adding more.
     */
    private void initTablayout() {
        titleList.clear();
        mList.clear();
        titleList.add(mContext.getString(R.string.hotel));
        titleList.add(mContext.getString(R.string.play));
        hotelCollectFragment = new HotelCollectFragment(token, lat, lng,1);
        playCollectFragment = new PlayCollectFragment(token, lat, lng,2);
        mList.add(hotelCollectFragment);
        mList.add(playCollectFragment);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread; only the "CollectCalendarActivity" tag is acted on, and other tags
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        switch (event.TAG){
            case "CollectCalendarActivity":
                hotelCollectFragment.updateCollectDate(event);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
