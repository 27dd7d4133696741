/*
 * Shows a two-tab pager of places and events, where the events tab is built from activity types
 * fetched from the server. ensureUi shows a loading view and requests the types with callback2 as
 * the receiver. On success, callback2 parses the JSON array into the type field and calls
 * initFragment. initFragment wires the pager and tab bar, so it depends on the views that
 * linkUiVar looked up. On failure, the loading view is removed and the server's title is shown.
 */
package com.obsavo.app.home;

import android.graphics.Point;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.MyFragmentAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.fragment.HomeEvenFragment;
import com.obsavo.app.fragment.HomeViewFragment;
import com.obsavo.app.type.ActivityType;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FunSearchActivity extends BaseAppcompatActivity {

    private TabLayout tabLayout;
    private ViewPager vp_content;
    private ImageButton btn_back;
    /**
     * Parsed activity types. This stays null until callback2 succeeds, and it is handed unchanged
     * to the events fragment.
     */
    private ArrayList<ActivityType> type;

    @Override
    public int SetResID() {
        return R.layout.activity_fun_search;
    }

    @Override
    public void linkUiVar() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vp_content = (ViewPager) findViewById(R.id.vp_content);

    }

    @Override
    public void bindListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void ensureUi() {
        // Both branches of callback2 dismiss this loading view, so it never stays up after a
        // response.
        showViewLoad();
        Api api = new Api(callback2, mApp);
        api.getActivity_type();
    }

    /**
     * 加载数据
     */

    CallBack callback2 = new CallBack() {
        @Override
        public void onSuccess(String result) {
            dismissViewLoad();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full generic type ArrayList<ActivityType>
            // for Gson. A plain class literal would lose the element type.
            Type usersType = new TypeToken<ArrayList<ActivityType>>() {
            }.getType();
            try {
                // A JSON null or empty body gives a null list, which is passed to HomeEvenFragment
                // as it is. A parse error is printed and shown as a message; the pager then gets no adapter.
                type = gson.fromJson(result, usersType);
                initFragment();
            } catch (Exception e) {
                e.printStackTrace();
                showMessage("数据解析失败");
            }
        }

        @Override
        public void onFailure(String title) {
            // The base failure handling runs first. Then the loading view is removed and the title
            // is shown as the message.
            super.onFailure(title);
            dismissViewLoad();
            showMessage(title);
        }
    };
    /**
     * tab加载内容
     */
    private void initFragment() {
        // 初始化fragment集合、tab标题集合，适配器
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        // Titles and fragments are parallel lists, so title i labels fragment i. Both lists must
        // be added to in the same order.
        ArrayList<String> fragmentsTitleList = new ArrayList<String>();
        // 添加fragment页和tab标题
        fragmentsTitleList.add("景点");
        fragmentsTitleList.add("活动");
        HomeViewFragment homeViewFragment = new HomeViewFragment();
        // The events fragment receives the list exactly as parsed, including null.
        HomeEvenFragment homeEvenFragment=new HomeEvenFragment(type);
        fragmentsList.add(homeViewFragment);
        fragmentsList.add(homeEvenFragment);
        // 传入fragment集合和tab标题集合，实例化适配器
        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(),fragmentsTitleList, fragmentsList);
        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // adapter's pages. Passing true makes the tabs rebuild if the adapter's data changes.
        vp_content.setAdapter(myFragmentAdapter);
        // 预加载fragment数量
        vp_content.setOffscreenPageLimit(fragmentsList.size());
        // tab栏和viewpager对应
        tabLayout.setupWithViewPager(vp_content, true);
    }

    /**
     * Reads the default display's size in pixels into a Point and shows it as a message.
     */
    private void getDisplayInfomation(){
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        showMessage(point.toString());
    }

    /**
     * Shows the back button's height, then "///", then its width. Both are 0 until the button has
     * been laid out.
     */
    private void getinfo(){
        int height = btn_back.getHeight();
        int width = btn_back.getWidth();
        showMessage(height+"///"+width);
    }

}
