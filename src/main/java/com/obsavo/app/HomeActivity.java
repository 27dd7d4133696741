/*
 * Runs the home screen: three pages in a ViewPager are kept in step with a bottom RadioGroup, and
 * the selected index is saved in mApp.current_position so it can be restored on resume. On create
 * it sets the push alias to the logged-in user's uid or clears it, then builds the pages. It also
 * looks for a red-packet link, first in a stored preference (Android 9 and below) and then on the
 * clipboard, and opens either the red-packet page or the login page. Location fixes are written to
 * the lat/lng preferences as strings, and EventBus messages are routed to the page fragments.
 */
package com.obsavo.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.obsavo.app.adapter.FragmentPageradpter;
import com.obsavo.app.fragment.CollectionFragment;
import com.obsavo.app.fragment.FashionFragment;
import com.obsavo.app.fragment.HotelSearchFragment;
import com.obsavo.app.fragment.NewMyFragment;
import com.obsavo.app.fragment.NewShopFragment;
import com.obsavo.app.interfaces.ContentChange;
import com.obsavo.app.redpacket.RedPacketHomePageActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.mob.pushsdk.MobPush;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each page fragment is given this activity as its ContentChange, so change() gives them a way to
 * make the pager refresh its pages.
 */
public class HomeActivity extends baseActivity implements ContentChange {

    /**
     * Read once in onCreate and never refreshed; null means no user is logged in, and that picks
     * login over the red-packet page.
     */
    private UserBean userBean;
    private FragmentPageradpter adpter;
    private LinearLayout ll_status_bar;
    private LinearLayout ll_content;

    /**
     * ViewPager
     */
    private ViewPager mViewPager;
    private RadioGroup mTabRadioGroup;
    /**
     * List order is tab order (0 shop, 1 collection, 2 my), and it must match the RadioGroup child
     * order because both listeners map pages to tabs by index.
     */
    private ArrayList<Fragment> mFragments;
    private HotelSearchFragment fragment1;
    private FashionFragment fragment2;
    private NewShopFragment fragment3;
    private CollectionFragment fragment4;
    private NewMyFragment fragment5;
    /**
     * Set when the stored link has already opened a page, so the clipboard check does not open a
     * second one.
     */
    private boolean redPacketOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it, handleMessageEvent would never
        // receive events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home);
        userBean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        if (userBean != null) {
            // The uid becomes the push alias; when nobody is logged in, any alias left on the
            // device is removed.
            MobPush.setAlias(String.valueOf(userBean.uid));
        } else {
            MobPush.deleteAlias();
        }
        // findView must run before ensureUI, because ensureUI dereferences the views it looks up.
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mViewPager != null){
            // Restores the page last stored by onPageSelected, so coming back shows the same tab.
            mViewPager.setCurrentItem(mApp.current_position);
        }

        autoLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                // On a failed fix these defaults are still saved, so the preferences become "0.0"
                // rather than keeping the older coordinates.
                double lat = 0.0;
                double lng = 0.0;
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    lat = aMapLocation.getLatitude();
                    lng = aMapLocation.getLongitude();
                }
                mApp.setPreference("local.obsavo.lat", lat + "");
                mApp.setPreference("local.obsavo.lng", lng + "");
            }
        });
    }

    @Override
    public void findView() {
        ll_status_bar = (LinearLayout) findViewById(R.id.ll_status_bar);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mTabRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    public void ensureUI() {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_status_bar.getLayoutParams();
        // Status bar height plus 8dp converted to pixels and truncated; for example, at density
        // 2.75 the extra is (int) 22.0 = 22 px.
        layoutParams.height = PhoneUtil.getStatusBarHeight(mContext) + (int) (8 * getResources().getDisplayMetrics().density);
        ll_status_bar.setLayoutParams(layoutParams);

        immersionBar.reset()
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .fullScreen(false)
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .init();

        checklocationPermission();

        // Android 9 及以下：检查已保存的红包码
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // A value saved by an earlier clipboard read; it counts only if it is non-empty and
            // contains both the red-packet marker and the promo domain.
            String redPacketLink = mApp.getPreference("local.obsavo.REDURLCODE");
            if (redPacketLink != null && !redPacketLink.equals("") && redPacketLink.indexOf("red-packet") != -1 && redPacketLink.indexOf("promo.example") != -1) {
                redPacketOpened = true;
                // A logged-in user goes straight to the red-packet page; otherwise the login page
                // opens, flagged as a red-packet help entry.
                if (userBean != null) {
                    Intent intent = new Intent(mContext, RedPacketHomePageActivity.class);
                    intent.putExtra("shareEnter", true);//分享支进入
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isRedPacketHelp", true);
                    intent.putExtra("isCollectEnter", false);
                    startActivity(intent);
                }
            }
        }

        mFragments = new ArrayList<Fragment>();
        fragment3 = new NewShopFragment(this);
        fragment4 = new CollectionFragment(this);
        fragment5 = new NewMyFragment(this);

        // The clipboard check is posted to the decor view, so it runs after this method returns,
        // by which time redPacketOpened already reflects the stored-link check.
        getClipboardData();

        mFragments.add(fragment3);
        mFragments.add(fragment4);
        mFragments.add(fragment5);

        adpter = new FragmentPageradpter(getSupportFragmentManager(), mFragments, null);
        // A limit of 3 with three pages keeps every page alive instead of recreating it on swipe.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adpter);

        // The two listeners form a loop (page sets tab, tab sets page) that keeps both controls in
        // step.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Left empty; the listeners are attached at the end of ensureUI instead.
     */
    @Override
    public void bindListner() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        // Dispatches on the sender's TAG string; any tag not listed here is ignored.
        switch (event.TAG) {
            case "ContentSearchActivity":
                fragment1.setKeyword(event.message, event.belong, event.attach_id, event.search_type, event.city_id);
                break;
            case "ContentSearchActivity2":
                // A nearby search sends a fixed keyword and a city id of 0 in place of the event's
                // values.
                fragment1.setKeyword("我的附近", event.belong, event.attach_id, event.search_type, 0);
                break;
            case "NewCalendarActivity":
                fragment1.setDate(event.checkin, event.checkout);
                break;
            case "CollectCalendarActivity":
                fragment4.setData(event);
                break;
            case "LoginActivity":
                //登陆后要刷新我的列表
                adpter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void change() {
        adpter.notifyDataSetChanged();
    }

    /**
     * Page滚动监听器
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Checking the button triggers onCheckedChanged, which asks for the page that is
            // already current.
            mApp.current_position = position;
            ((RadioButton) mTabRadioGroup.getChildAt(position)).setChecked(true);
        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Looks up the checked button's index among the group's children by id, for example
            // the third button gives page 2; an id that is not found changes nothing.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    };

    /**
     * 获取粘贴板红包码 判断是否有 red-packet及包含红包域名
     */
    private void getClipboardData() {
        // 在界面布局完成后执行
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                //获取粘贴板内容
                String clipText = PhoneUtil.getClipContent();
                // Any non-null clipboard text overwrites the stored link, even unrelated text; the
                // next launch on Android 9 or below checks that value.
                if (clipText != null) {
                    mApp.setPreference("local.obsavo.REDURLCODE", clipText);
                }
                // Same test as the stored-link check, skipped when that check already opened a
                // page.
                if (!redPacketOpened && clipText != null && !clipText.equals("") && clipText.indexOf("red-packet") != -1 && clipText.indexOf("promo.example") != -1) {
                    if (userBean != null) {
                        Intent intent = new Intent(mContext, RedPacketHomePageActivity.class);
                        intent.putExtra("shareEnter", true);//分享支进入
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("isRedPacketHelp", true);
                        intent.putExtra("isCollectEnter", false);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void checklocationPermission() {
        // If either permission is missing, both are requested under code 2, which
        // onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions granted, so a fix is requested right away instead of
                    // waiting for the next onResume.
                    autoLocation();
                } else if (grantResults.length > 0) {
                    // Denying either permission shows the same location message; an empty result
                    // (a cancelled request) shows the general one.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(HomeActivity.this, "请给与定位权限,否则无法完全体验乐活旅行的完整功能", Toast.LENGTH_SHORT).show();
                    } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(HomeActivity.this, "请给与定位权限,否则无法完全体验乐活旅行的完整功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "请给与权限,否则无法完全体验乐活旅行的完整功能", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Writes the same lat/lng keys as the listener in onResume, so whichever fix arrives last
     * wins.
     */
    public void autoLocation(){
        mApp.requestLocation(new onReceiveLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                mApp.setPreference("local.obsavo.lat", location.getLatitude() + "");
                mApp.setPreference("local.obsavo.lng", location.getLongitude() + "");
                location.getCity();
            }

            @Override
            public void onReceiveError(int errorCode) {
                // Errors are only logged, and the stored coordinates stay as they were.
                LogUtils.e("onReceiveError=" + errorCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaches the page listener and, together with the unregister above, undoes the setup
        // done in onCreate and ensureUI.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
    }
}
