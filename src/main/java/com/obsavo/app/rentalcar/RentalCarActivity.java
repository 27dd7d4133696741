/*
 * Shows two web pages in a swipeable pager, each hosted by a RentalCarWebViewFrament, with a radio
 * group acting as tabs above it. onCreate calls findView, then bindListner, then ensureUI, and
 * that order matters because the later two use the view fields that findView assigns. Checking a
 * tab moves the pager to that button's child index, and swiping the pager checks the radio button
 * at the page's index. This means the radio group's child order must match the order of the
 * fragment list.
 */
package com.obsavo.app.rentalcar;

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

public class RentalCarActivity extends baseActivity {

    private ImageButton btn_return;
    private RadioGroup rg_rental_car;
    private ViewPager vp_content;

    private TrafficFragmentPagerAdpter adpter;

    private RentalCarWebViewFrament fragment_domestic;
    private RentalCarWebViewFrament fragment_abroad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_car);

        findView();

        bindListner();

        ensureUI();
    }

    @Override
    public void findView() {
        btn_return = (ImageButton) findViewById(R.id.btn_return);

        rg_rental_car = (RadioGroup) findViewById(R.id.rg_rental_car);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
    }

    @Override
    public void bindListner() {
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The listener receives the checked button's id, not its position, so the loop turns the
        // id into a child index; if no child has that id, the pager is left where it is.
        rg_rental_car.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                for(int j=0; j<radioGroup.getChildCount(); j++){

                    // When onPageSelected checks a button, this listener fires again, but it asks
                    // for the page that is already showing.
                    if(radioGroup.getChildAt(j).getId() == i){
                        vp_content.setCurrentItem(j);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void ensureUI() {
        ArrayList<Fragment> list = new ArrayList<>();
        fragment_domestic = new RentalCarWebViewFrament("https://m.ctrip.com/webapp/car/index?s=ctrip&secondwakeup=true&dpclickjump=true&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&from=https%3A%2F%2Fm.ctrip.com%2Fhtml5%2F%3FAllianceID%3DYOUR_ALLIANCE_ID%26autoawaken%3Dclose", true);
        fragment_abroad = new RentalCarWebViewFrament("https://www.rentalcars.com/?affiliateCode=YOUR_AFFILIATE_CODE" , true);

        // Insertion order fixes the page indices: the domestic page is 0 and the abroad page is 1,
        // matching radio children 0 and 1.
        list.add(fragment_domestic);
        list.add(fragment_abroad);

        adpter = new TrafficFragmentPagerAdpter(getSupportFragmentManager(), list, null);

        // Passing false keeps the pager's normal child drawing order while the transformer
        // animates pages during a swipe.
        vp_content.setPageTransformer(false, new ZoomOutPageTransformer());
        vp_content.setAdapter(adpter);
        vp_content.addOnPageChangeListener(mPageChangeListener);
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // The position is used directly as a child index and cast to RadioButton, so every child
        // of the group must be a RadioButton at the same index as its page.
        @Override
        public void onPageSelected(int position) {

            ((RadioButton)rg_rental_car.getChildAt(position)).setChecked(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that ensureUI added to the pager.
        vp_content.removeOnPageChangeListener(mPageChangeListener);
    }
}
