/*
 * Shows three web pages in a ViewPager, with a RadioGroup serving as tabs. Each page's URL is
 * built from route extras of the starting intent: city names, codes, ids and a departure date. A
 * tab tap selects the page at the same child index, and swiping checks the radio button at the
 * page's index. This two-way link requires the group's children to be radio buttons in page order.
 */
package com.obsavo.app.traffic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obsavo.app.R;
import com.obsavo.app.adapter.TrafficFragmentPagerAdpter;
import com.obsavo.app.animation.ZoomOutPageTransformer;
import com.obsavo.app.baseActivity;

import java.util.ArrayList;

/**
 * 跳转到网页上的火车票、汽车票、机票预定页面
 */
public class TrafficWebViewActivity extends baseActivity {
    private ImageButton btn_return;
    private RadioGroup rg_traffic;
    private ViewPager vp_content;
    private TrafficWebViewFrament fragment_car;
    private TrafficWebViewFrament fragment_train;
    private TrafficWebViewFrament fragment_air;
    private TrafficFragmentPagerAdpter adpter;
    private String go_city_name;
    private String arrive_city_name;
    private String go_city_code;
    private String arrive_city_code;
    private String traffic_go_date;
    private String go_city_id;
    private String arrive_city_id;
    /**
     * Page index to open first, from the "selectPage" extra; 0 when absent.
     */
    private int selectPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_web_view);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        btn_return = (ImageButton) findViewById(R.id.btn_return);
        rg_traffic = (RadioGroup) findViewById(R.id.rg_traffic);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
    }

    @Override
    public void bindListner() {
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rg_traffic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a page by its child index, so child 0 opens page 0,
                // and so on.
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        vp_content.setCurrentItem(i);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        go_city_name = getIntent().getStringExtra("goCityName");
        arrive_city_name = getIntent().getStringExtra("arriveCityName");
        go_city_code = getIntent().getStringExtra("goCityCode");
        arrive_city_code = getIntent().getStringExtra("arriveCityCode");
        traffic_go_date = getIntent().getStringExtra("trafficGoDate");
        go_city_id = getIntent().getStringExtra("goCityId");
        arrive_city_id = getIntent().getStringExtra("arriveCityId");
        selectPage = getIntent().getIntExtra("selectPage", 0);
        ArrayList<Fragment> datas = new ArrayList<>();
        // The extra values are concatenated into the query string as they are, without URL
        // encoding.
        fragment_train = new TrafficWebViewFrament("https://m.ly.com/universal/touch/?refid=REF_ID_PLACEHOLDER#/list" +
                "?startdatetime=" + traffic_go_date + "&startname=&startcity=" + go_city_name + "&arrivename=&arrivecity=" + arrive_city_name + "&type=-0---0-&onlygd=0&student=0&origin=index", true);
        // 城市三字码缺失时机票页面不可用
        if (go_city_code.equals("") || go_city_code.equals("0") ||
                arrive_city_code.equals("") || arrive_city_code.equals("0")) {
            // The second constructor argument is false only when either three-letter code is empty
            // or "0"; the URL itself is built the same way in both branches.
            fragment_air = new TrafficWebViewFrament("https://m.ctrip.com/html5/flight/swift/domestic/" + go_city_code + "/" + arrive_city_code
                    + "/" + traffic_go_date + "?allianceid=ALLIANCE_ID_PLACEHOLDER&sid=SID_PLACEHOLDER", false);
        } else {
            fragment_air = new TrafficWebViewFrament("https://m.ctrip.com/html5/flight/swift/domestic/" + go_city_code + "/" + arrive_city_code
                    + "/" + traffic_go_date + "?allianceid=ALLIANCE_ID_PLACEHOLDER&sid=SID_PLACEHOLDER", true);
        }
        fragment_car = new TrafficWebViewFrament("https://m.ly.com/bus/#/list?startdatetime=" + traffic_go_date + "&startname=" + go_city_name + "&arrivename=" + arrive_city_name +
                "&startStation=&arriveStation=&depCId=" + go_city_id + "&desCId=" + arrive_city_id + "&fromHome=1", true);
        // The insertion order fixes the page indexes: fragment_train is 0, fragment_car 1 and
        // fragment_air 2, and selectPage and the radio children follow this order.
        datas.add(fragment_train);
        datas.add(fragment_car);
        datas.add(fragment_air);
        adpter = new TrafficFragmentPagerAdpter(getSupportFragmentManager(), datas,null);
        // A limit of 2 keeps both other pages alive around any page, so all three stay loaded
        // while switching.
        vp_content.setOffscreenPageLimit(2);
        vp_content.setPageTransformer(false, new ZoomOutPageTransformer());
        vp_content.setAdapter(adpter);
        vp_content.addOnPageChangeListener(mPageChangeListener);
        // Set after the listener is attached, so the matching radio button is checked too when the
        // page changes.
        vp_content.setCurrentItem(selectPage);
    }


    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Checking the button fires onCheckedChanged, which sets the same page again; that
            // call does not change the page.
            RadioButton radioButton = (RadioButton) rg_traffic.getChildAt(position);
            radioButton.setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page listener, which still refers to rg_traffic, once the activity is
        // destroyed.
        vp_content.removeOnPageChangeListener(mPageChangeListener);
    }
}
