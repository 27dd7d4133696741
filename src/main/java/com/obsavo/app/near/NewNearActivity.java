/*
 * Hosts six tabbed lists of nearby hotels, sights, restaurants, shopping, events and rural trips
 * in a ViewPager, with one shared filter button. ensureUi reads the stored location, requests the
 * hotel filter options through callbackHotel, and builds the six fragments and the tabs. Selecting
 * tab 1 to 5 hides the button and requests that tab's categories; categoryCallBack passes the
 * reply to callback2, which stores it in viewItems and shows the button. On tab 0 the button opens
 * PopupDialogFragment, whose choice returns through getCallBack. On other tabs it opens the
 * showPopup grid, whose chosen category ids are joined with commas and passed to the current
 * fragment's refreshList.
 */
package com.obsavo.app.near;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.MyFragmentAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.fragment.NearCantinyFragment;
import com.obsavo.app.fragment.NearEventFragment;
import com.obsavo.app.fragment.NearHotelFragment;
import com.obsavo.app.fragment.NearShopFragment;
import com.obsavo.app.fragment.NearViewFragment;
import com.obsavo.app.fragment.NearcountrysideFragment;
import com.obsavo.app.fragment.dialogfragment.PopupDialogFragment;
import com.obsavo.app.type.CategoryType;
import com.obsavo.app.type.getFilterBean;
import com.obsavo.app.type.popupBackBean;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;

public class NewNearActivity extends BaseAppcompatActivity implements PopupDialogFragment.dialogCallBack {
    private ViewPager vp_content;
    private NearViewFragment nearViewFragment;
    private NearCantinyFragment nearCantinyFragment;
    private NearEventFragment nearEventFragment;
    private NearShopFragment nearShopFragment;
    private NearHotelFragment nearHotelFragment;
    private NearcountrysideFragment nearcountrysideFragment;
    private TabLayout tabLayout;
    /**
     * Comma-joined ids of the chosen categories, rebuilt from scratch on each confirm in
     * showPopup; empty when nothing is selected.
     */
    private String device_filter;
    private RelativeLayout rl_back,rl_title_bar;
    //附近筛选
    private ImageButton btnFilter;
    //酒店弹出框
    private PopupDialogFragment popupDialogFragment;
    //存放酒店筛选
    private getFilterBean FilterBean;
    //筛选接口数据
    private ArrayList<CategoryType> viewItems;
    //筛选适配器
    private PictureAdapter pictureAdapter;
    //弹出的筛选列表
    private PopupWindow popWnd;
    //存放选中的筛选项位置
    public HashSet<Integer> selectedItems = new HashSet<Integer>();

    /**
     * Read from preferences once in ensureUi and handed to the filter request and to every
     * fragment at construction, so later preference changes do not reach them.
     */
    private String lat, lng;
    @Override
    public int SetResID() {
        return R.layout.activity_new_near;
    }

    @Override
    public void linkUiVar() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        btnFilter = (ImageButton) findViewById(R.id.btnFilter);
    }

    @Override
    public void bindListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Picks the filter UI from the current page index. Indexes follow the fragmentList order
        // in ensureUi, so reordering tabs means changing this switch, onPageSelected and the
        // confirm switch in showPopup together.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (vp_content.getCurrentItem()) {
                    case 0:
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // Any earlier dialog with the same tag is removed in the same transaction,
                        // so only one copy is shown. The back stack entry makes Back dismiss the
                        // dialog.
                        Fragment prev = getSupportFragmentManager().findFragmentByTag("popupDialogFragment");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        popupDialogFragment = new PopupDialogFragment(NewNearActivity.this, NewNearActivity.this);
                        // The dialog receives the options last parsed by callbackHotel.
                        popupDialogFragment.setBean(FilterBean);
                        popupDialogFragment.show(ft, "popupDialogFragment");
                        break;
                    case 1:
                        // Tabs 1 to 5 share the grid popup, which shows whatever viewItems last
                        // held.
                        showPopup();
                        break;
                    case 2:
                        showPopup();
                        break;
                    case 3:
                        showPopup();
                        break;
                    case 4:
                        showPopup();
                        break;
                    case 5:
                        showPopup();
                        break;
                }
            }
        });
    }

    @Override
    public void ensureUi() {
        rl_title_bar.setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        lat = mApp.getPreference("local.obsavo.lat");
        lng = mApp.getPreference("local.obsavo.lng");
        String FLAG = mApp.getPreference("local.obsavo.FLAG");
        String city = mApp.getPreference("local.obsavo.city");
        getIntent().getIntExtra("type", 0);
        getIntent().getIntExtra("near_type", 0);
        getIntent().getStringExtra("category");
        // Hotel filter options are requested once per creation, with an empty first argument and
        // the stored coordinates; the reply goes to callbackHotel.
        Api api = new Api(callbackHotel, mApp);
        api.get_filter("", lat, lng);
        // Titles and fragments go side by side to MyFragmentAdapter, so both lists must stay in
        // the same order.
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("酒店");
        stringList.add("景点");
        stringList.add("餐厅");
        stringList.add("购物");
        stringList.add("活动");
        stringList.add("乡村游");

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // The hotel and sight fragments also receive this activity; the hotel fragment gets the
        // city, the others get FLAG.
        nearHotelFragment = new NearHotelFragment(this, mContext, lat, lng, city);
        nearViewFragment = new NearViewFragment(this, mContext, lat, lng, FLAG);
        nearCantinyFragment = new NearCantinyFragment(mContext, lat, lng, FLAG);
        nearShopFragment = new NearShopFragment(mContext, lat, lng, FLAG);
        nearEventFragment = new NearEventFragment(mContext, lat, lng, FLAG);
        nearcountrysideFragment = new NearcountrysideFragment(mContext, lat, lng, FLAG);
        fragmentList.add(nearHotelFragment);
        fragmentList.add(nearViewFragment);
        fragmentList.add(nearCantinyFragment);
        fragmentList.add(nearShopFragment);
        fragmentList.add(nearEventFragment);
        fragmentList.add(nearcountrysideFragment);

        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), stringList, fragmentList);
        vp_content.setAdapter(myFragmentAdapter);
        // The limit equals the tab count, so the pager keeps all six pages once they are created
        // instead of destroying them when swiped away.
        vp_content.setOffscreenPageLimit(fragmentList.size());
        tabLayout.setupWithViewPager(vp_content, true);
        // ViewPager does not call onPageSelected for the first page shown, so at start the button
        // state for tab 0 comes only from callbackHotel.
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Leaving a tab hides the filter button until callback2 receives that tab's
                // categories. The hotel tab shows the button only when its filter options loaded.
                switch (position) {
                    case 0:
                        btnFilter.setVisibility(FilterBean != null ? View.VISIBLE : View.GONE);
                        break;
                    case 1:
                        btnFilter.setVisibility(View.GONE);
                        // All five tabs share callback2 and viewItems. Replies for a tab that is
                        // no longer shown are dropped.
                        Api api = new Api(categoryCallBack(1), mApp);
                        // Each tab hits its own category endpoint, and the request is sent again
                        // on every selection; nothing is cached.
                        api.get_category_lists_view();
                        break;
                    case 2:
                        btnFilter.setVisibility(View.GONE);
                        Api api2 = new Api(categoryCallBack(2), mApp);
                        api2.get_category_lists();
                        break;
                    case 3:
                        btnFilter.setVisibility(View.GONE);
                        Api api3 = new Api(categoryCallBack(3), mApp);
                        api3.get_shopping_category_lists();
                        break;
                    case 4:
                        btnFilter.setVisibility(View.GONE);
                        Api api4 = new Api(categoryCallBack(4), mApp);
                        api4.get_category_lists_event();
                        break;
                    case 5:
                        btnFilter.setVisibility(View.GONE);
                        Api api5 = new Api(categoryCallBack(5), mApp);
                        api5.get_category_lists_country();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //筛选酒店
    CallBack callbackHotel = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                // Gson returns null for an empty body; in that case FilterBean and the button keep
                // their previous state. Malformed JSON is only logged.
                getFilterBean bean = gson.fromJson(result, getFilterBean.class);
                if (bean != null) {
                    FilterBean = bean;
                    btnFilter.setVisibility(View.VISIBLE);
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String s) {
            super.onFailure(s);
        }
    };
    //筛选分类
    CallBack callback2 = new CallBack() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // CategoryType objects rather than plain maps.
                Type type = new TypeToken<ArrayList<CategoryType>>() {
                }.getType();
                // viewItems is overwritten before the null check, so a null parse clears the
                // previous list, and the button stays hidden after onPageSelected hid it.
                viewItems = gson.fromJson(result, type);
                if (viewItems != null) {
                    btnFilter.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String s) {
            super.onFailure(s);
            // The failure text is shown through showMessage as well as passed to the base
            // handling.
            showMessage(s);
        }
    };

    /**
     * Wraps callback2 with the tab index that made the request. Example: the user selects tab 2,
     * then swipes to tab 3 before the reply. The tab-2 reply arrives while getCurrentItem() is 3
     * and is ignored, so viewItems comes only from the tab-3 request. Failures are passed on
     * whatever tab is current.
     */
    private CallBack categoryCallBack(final int position) {
        return new CallBack() {
            @Override
            public void onSuccess(String result) {
                if (vp_content.getCurrentItem() == position) {
                    callback2.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String s) {
                callback2.onFailure(s);
            }
        };
    }

    /**
     * Builds a new popup and adapter on every call from the current viewItems, so a new category
     * reply is picked up the next time it opens.
     */
    private void showPopup() {

        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_filter, null);
        GridView gridView = (GridView) popView.findViewById(R.id.gridview);
        Button bt_cancle = (Button) popView.findViewById(R.id.btncancle);
        Button bt_sure = (Button) popView.findViewById(R.id.btnSub);
        pictureAdapter = new PictureAdapter(viewItems, mContext);
        gridView.setAdapter(pictureAdapter);
        popWnd = new PopupWindow(mContext);
        popWnd.setContentView(popView);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setFocusable(true);
        // A background drawable is set so that, with outside touch enabled, taps outside the
        // window and Back dismiss it.
        popWnd.setBackgroundDrawable(new PaintDrawable());
        popWnd.setTouchable(true);
        popWnd.setOutsideTouchable(true);
        popWnd.update();
        // Selection is reset on every opening, so earlier choices are not shown and not resent.
        selectedItems.clear();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped position. notifyDataSetChanged then redraws every cell, so
                // getView marks it from selectedItems.
                if (selectedItems.contains(position)) {
                    selectedItems.remove(position);
                } else {
                    selectedItems.add(position);
                }
                pictureAdapter.notifyDataSetChanged();
            }
        });
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFilter.setEnabled(true);
                popWnd.dismiss();
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnFilter.setEnabled(true);
                device_filter = "";
                // Example: selected positions {0, 3} whose ids are 5 and 9 give "5,9," and, after
                // the trim below, "5,9". With nothing selected the string stays empty and the trim
                // is skipped. HashSet iteration is unordered, so the ids may come out in any
                // order.
                for (int i : selectedItems) {
                    device_filter += viewItems.get(i).id + ",";
                }
                if(!(device_filter.length()<=0)){
                    device_filter = device_filter.substring(0, device_filter.length() - 1);
                }
                //刷新布局
                switch (vp_content.getCurrentItem()) {
                    case 1:
                        nearViewFragment.refreshList(device_filter);
                        break;
                    case 2:
                        nearCantinyFragment.refreshList(device_filter);
                        break;
                    case 3:
                        nearShopFragment.refreshList(device_filter);
                        break;
                    case 4:
                        nearEventFragment.refreshList(device_filter);
                        break;
                    case 5:
                        nearcountrysideFragment.refreshList(device_filter);
                        break;
                }
                popWnd.dismiss();
            }
        });
        // Opens the window anchored just below the filter button.
        popWnd.showAsDropDown(btnFilter);
    }

    @Override
    public void getCallBack(popupBackBean bean) {
        nearHotelFragment.refreshList(bean);
    }

    /**
     * Grid adapter over a category list. As an inner, non-static class it reads the activity's
     * selectedItems in getView to mark chosen cells.
     */
    public class PictureAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<CategoryType> bean = new ArrayList<>();


        public PictureAdapter(ArrayList<CategoryType> bean, Context context) {

            this.context = context;
            this.bean = bean;
        }

        @Override
        public int getCount() {
            // Returns 0 when the list is null, for example if the popup opens before any category
            // reply, so the grid is simply empty.
            if (bean != null)
                return bean.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {

            return bean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder vh;
            // Recycled cells keep their ViewHolder in the view tag, so findViewById runs only for
            // newly inflated cells.
            if (view == null) {

                vh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.popup_filte_item, null);
                vh.btn = (TextView) view.findViewById(R.id.btn);

                view.setTag(vh);
            } else {

                vh = (ViewHolder) view.getTag();
            }
            final CategoryType dt = bean.get(position);

            vh.btn.setText(dt.title);
            // Both branches set the selected state because a recycled cell still carries the state
            // of the position it showed before.
            if (selectedItems.contains(position)) {
                vh.btn.setSelected(true);
            } else {
                vh.btn.setSelected(false);
            }


            return view;
        }

        /**
         * Holds the single text cell so getView can reach it without a lookup.
         */
        class ViewHolder {

            public TextView btn;
        }
    }
}
