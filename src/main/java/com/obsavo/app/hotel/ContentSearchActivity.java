/*
 * Lets the user pick a search destination from two city-picker pages, saved history tags, a nearby
 * shortcut or live suggestions fetched as they type. Each choice is reported by posting a
 * DafultMessageEvent on the default EventBus, after which the activity finishes. History and
 * suggestion picks post under TAG "ContentSearchActivity" and nearby posts under
 * "ContentSearchActivity2". search_type is 1 city, 2 region, 3 position, 4 nearby and 5 hotel,
 * while history passes the type it saved. mInputMethodManager is assigned in ensureUI after the
 * listeners are bound, which works only because the handlers read it when they fire, not when they
 * are registered.
 */
package com.obsavo.app.hotel;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.adapter.NewMyFragmentAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.fragment.ChCityFragment;
import com.obsavo.app.fragment.HotelForeignCityFragment;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.PromptBean;
import com.obsavo.app.type.Record;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.FlowViewGroup;
import com.obsavo.app.widget.ScrollListview;
import com.tamic.novate.callback.RxStringCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ContentSearchActivity extends baseActivity implements HotelForeignCityFragment.OnFragmentInteractionListener {
    private EditText ed_search;
    private LinearLayout ll_city, ll_search, ll_near, ll_history, ll_head, ll_cn, ll_foreign;
    private TextView btn_cancle, tv_title;
    private ViewPager vp_content;
    private TabLayout tabLayout;
    private List<Record> hisList;
    private ScrollListview lv_tisp, lv_his;
    private FlowViewGroup fvg_his;
    private CommonAdapter tipsAdapter;
    /**
     * Each accepted response replaces this list, and suggestion click handlers read it by position
     * at tap time.
     */
    private List<PromptBean> tipsList = new ArrayList<>();
    private ArrayList permission;
    private InputMethodManager mInputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_search);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ed_search = (EditText) findViewById(R.id.ed_search);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        btn_cancle = (TextView) findViewById(R.id.btn_cancle);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_near = (LinearLayout) findViewById(R.id.ll_near);
        lv_tisp = (ScrollListview) findViewById(R.id.lv_tisp);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_his = (ScrollListview) findViewById(R.id.lv_his);
        fvg_his = (FlowViewGroup) findViewById(R.id.fvg_his);
        ll_cn = (LinearLayout) findViewById(R.id.ll_cn);
        ll_foreign = (LinearLayout) findViewById(R.id.ll_foreign);
    }

    @Override
    public void bindListner() {
        ed_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap forces focus and the soft keyboard; gaining focus then swaps the panels in
                // the focus listener below.
                ed_search.setFocusable(true);
                ed_search.setFocusableInTouchMode(true);
                ed_search.requestFocus();
                ed_search.findFocus();
                mInputMethodManager.showSoftInput(ed_search, InputMethodManager.SHOW_FORCED);
            }
        });

        ed_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key event to the EditText's default handling.
                return false;
            }
        });

        ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the box has focus the city picker is hidden and the search panel shown,
                // and losing focus reverses this.
                if (hasFocus) {
                    ll_city.setVisibility(View.GONE);
                    ll_search.setVisibility(View.VISIBLE);
                } else {
                    ll_city.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.GONE);
                }
            }
        });
        ll_near.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String local_lat = mApp.getPreference("local.obsavo.lat");
                // A missing saved latitude is taken as no location fix; the dialog's confirm
                // button opens the app's settings page so the user can grant location access.
                if (local_lat == null) {
                    showMyDialog("失败", "请检查并申请定位权限", "申请权限", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(getAppDetailSettingIntent());
                        }
                    });
                } else {
                    DafultMessageEvent obj = new DafultMessageEvent();
                    obj.TAG = "ContentSearchActivity2";
                    obj.belong = mApp.getPreference("local.obsavo.COUNTRY");
                    obj.message = mApp.getPreference("local.obsavo.CITY");
                    // Nearby uses code 4 with attach_id 0, since no particular place is chosen and
                    // the country and city come from saved preferences.
                    obj.search_type = 4;
                    obj.attach_id = 0;
                    EventBus.getDefault().post(obj);
                    // The keyboard is hidden before finishing so it does not stay up over the
                    // previous screen.
                    if (mInputMethodManager.isActive()) {
                        mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                    }
                    finish();
                }
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit with non-blank trimmed text sends a request. Blank text sends
                // nothing, so the last suggestions stay on screen. A response replaces the list
                // only if its key still matches the current text.
                final String key = ed_search.getText().toString().trim();
                if (key.length() > 0) {
                    NewApi getApi = new NewApi(mContext);
                    getApi.FuzzySearch(key, new RxStringCallback() {

                        @Override
                        public void onNext(Object tag, String response) {
                            // Null responses are dropped.
                            if (null != response && key.equals(ed_search.getText().toString().trim())) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    String data = obj.getString("data");
                                    Gson gson = new Gson();
                                    List<PromptBean> parsed = gson.fromJson(data, new TypeToken<ArrayList<PromptBean>>() {
                                    }.getType());
                                    // Parsing finishes before the old list is cleared, so a
                                    // malformed response, caught below, leaves the current
                                    // suggestions as they were.
                                    tipsList.clear();
                                    tipsList = parsed;
                                    // The first accepted response builds the adapter, and later
                                    // ones hand it the new list and redraw.
                                    if (null == tipsAdapter) {
                                        setTipsList();
                                    } else {
                                        tipsAdapter.setmDatas(tipsList);
                                        tipsAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Errors and cancellations are ignored, so the previous suggestions stay
                        // visible.
                        @Override
                        public void onError(Object tag, com.tamic.novate.Throwable e) {
                        }

                        @Override
                        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                        }
                    });
                }
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                }
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        mInputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        initFragment();
        initHis();
    }

    private void initHis() {
        // Each saved record becomes one clickable tag in the flow group; with no records the whole
        // history section is hidden.
        hisList = mApp.getListPrefernce("local.obsavo.NEW_SEARCH_KEYWORD");
        if (hisList.size() > 0) {
            ll_history.setVisibility(View.VISIBLE);
            for (int i = 0; i < hisList.size(); i++) {
                final Record record = hisList.get(i);
                TextView tv = (TextView) LayoutInflater.from(ContentSearchActivity.this).inflate(R.layout.item_his, fvg_his, false);
                tv.setText(record.title);
                // One event object per record is created while inflating and filled only when its
                // tag is tapped.
                final DafultMessageEvent obj = new DafultMessageEvent();
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obj.TAG = "ContentSearchActivity";
                        obj.belong = record.belong;
                        obj.message = record.title;
                        obj.attach_id = record.id;
                        // search_type and city_id are copied from the saved record, unlike
                        // suggestions, which map a type string to a code.
                        obj.search_type = record.type;
                        obj.city_id = record.city_Id;
                        EventBus.getDefault().post(obj);
                        if (mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                        }
                        finish();
                    }
                });
                fvg_his.addView(tv);
            }
        } else {
            ll_history.setVisibility(View.GONE);
        }
    }

    private void setTipsList() {
        tipsAdapter = new CommonAdapter<PromptBean>(mContext, tipsList, R.layout.item_tips) {
            @Override
            public void convert(ViewHolder holder, final PromptBean bean, final int position) {
                holder.setText(R.id.tv_title, bean.title);
                holder.setImageUrl(R.id.img_pic, bean.image);
                holder.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DafultMessageEvent obj = new DafultMessageEvent();
                        obj.TAG = "ContentSearchActivity";
                        // Fields are read from the current tipsList by position rather than from
                        // the bound bean.
                        obj.belong = tipsList.get(position).belong;
                        // A non-empty name is preferred as the message, with the title as the
                        // fallback.
                        if (tipsList.get(position).name != null && !tipsList.get(position).name.equals(""))
                            obj.message = tipsList.get(position).name;
                        else
                            obj.message = tipsList.get(position).title;
                        obj.attach_id = tipsList.get(position).id;
                        obj.city_id = tipsList.get(position).city_id;
                        // An unmatched type string leaves search_type unassigned.
                        if (tipsList.get(position).type.equals("city")) {
                            obj.search_type = 1;
                        } else if (tipsList.get(position).type.equals("region")) {
                            obj.search_type = 2;
                        } else if (tipsList.get(position).type.equals("position")) {
                            obj.search_type = 3;
                        } else if (tipsList.get(position).type.equals("hotel")) {
                            obj.search_type = 5;
                        }
                        if (mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                        }
                        EventBus.getDefault().post(obj);
                        finish();
                    }
                });
            }
        };
        lv_tisp.setAdapter(tipsAdapter);
    }

    private void initFragment() {

        ArrayList<Fragment> fragList = new ArrayList<>();
        ArrayList<String> title = new ArrayList<>();
        title.add(mContext.getString(R.string.city_ch));
        title.add(mContext.getString(R.string.city_word));
        // Fragments are added in the same order as the tab titles, so tab 0 is the first picker
        // and tab 1 the second.
        Fragment mHotelCityFragment = new ChCityFragment(true);
        HotelForeignCityFragment mHotelForeignCityFragment = new HotelForeignCityFragment(false);
        fragList.add(mHotelCityFragment);
        fragList.add(mHotelForeignCityFragment);
        NewMyFragmentAdapter fragAdapter = new NewMyFragmentAdapter(getSupportFragmentManager(), title, fragList);
        vp_content.setAdapter(fragAdapter);
        // An offscreen limit equal to the page count keeps both pickers alive while switching
        // tabs.
        vp_content.setOffscreenPageLimit(fragList.size());
        tabLayout.setupWithViewPager(vp_content, true);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows ll_cn and any other page shows ll_foreign; INVISIBLE rather than
                // GONE keeps the hidden header's space in the layout.
                if (position == 0) {
                    ll_cn.setVisibility(View.VISIBLE);
                    ll_foreign.setVisibility(View.INVISIBLE);
                } else {
                    ll_cn.setVisibility(View.INVISIBLE);
                    ll_foreign.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The loading hooks hand off to the base class's view-loading helpers.
     */
    @Override
    public void showLoading() {
        showViewLoad();
    }

    @Override
    public void hiedLoading() {
        dismissViewLoad();
    }

}
