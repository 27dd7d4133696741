/*
 * A ticket city chooser with two tab pages of PicketCityFragment, a search field whose text drives
 * apiPicket.NewSite lookups shown as a tip list, and a row of recent choices loaded from
 * application preferences. Whichever way a city is picked, the choice is posted on the default
 * EventBus as a DafultMessageEvent tagged "TicketCitySelectActivity" with name, code, city id and
 * "cn"/"foreign", and the screen then finishes. Only a pick from the tip list is also saved to
 * history, on a SaveRecordThread writing under the same preference key that initHis reads.
 * tipsList is shared by the network callback, the Enter key handler and the tip adapter.
 */
package com.obsavo.app.traffic;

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
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.adapter.MyFragmentAdapter;
import com.obsavo.app.api.apiPicket;
import com.obsavo.app.baseActivity;
import com.obsavo.app.fragment.PicketCityFragment;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.PicketSiteCity;
import com.obsavo.app.type.Record;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.FlowViewGroup;
import com.obsavo.app.widget.ScrollListview;
import com.tamic.novate.callback.RxStringCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//选择城市
public class TicketCitySelectActivity extends baseActivity {


    private TabLayout tabLayout;
    private ViewPager vp_content;
    private EditText ed_search;//输入框
    private LinearLayout ll_city;//所有城市
    private TextView btn_cancle;//取消
    private LinearLayout ll_search;//搜索布局;
    private ScrollListview lv_tisp;//提示语
    private LinearLayout ll_history;//最近搜索
    private LinearLayout ll_head;//tips布局
    private TextView tv_title;
    private FlowViewGroup fvg_his;//最近搜索
    private LinearLayout ll_cn;
    private LinearLayout ll_foreign;
    private ArrayList permission;


    private InputMethodManager mInputMethodManager;
    /**
     * Created by setTipsList on the first non-empty result; later results only swap its data.
     */
    private CommonAdapter tipsAdapter;
    /**
     * Starts empty and is replaced by each accepted search response. Pressing Enter before any
     * results arrive therefore shows the no-match message and closes the screen.
     */
    private List<PicketSiteCity> tipsList = new ArrayList<>();
    private SaveRecordThread saveThread;
    private List<Record> hisList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_city_select);
        // Views are looked up first, listeners attached next, and ensureUI then sets
        // mInputMethodManager, which the listeners need only once the user interacts.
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
        lv_tisp = (ScrollListview) findViewById(R.id.lv_tisp);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        tv_title = (TextView) findViewById(R.id.tv_title);
        fvg_his = (FlowViewGroup) findViewById(R.id.fvg_his);
        ll_cn = (LinearLayout) findViewById(R.id.ll_cn);
        ll_foreign = (LinearLayout) findViewById(R.id.ll_foreign);
    }

    @Override
    public void bindListner() {
        ed_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focusability is turned back on here because the Enter handler turns it off; the
                // keyboard is then forced open.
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
                // Enter picks the first tip. With no tips it shows a message, otherwise it posts
                // that tip's event; either way the screen finishes. Returning false lets the key
                // event continue to the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //隐藏输入法
                    mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0); //强制隐藏键盘
                    // Dropping focusability clears the focus, and the focus listener then swaps
                    // back to the city tabs.
                    ed_search.setFocusable(false);
                    DafultMessageEvent messageEvent = new DafultMessageEvent();
                    if (tipsList != null && tipsList.size() == 0) {
                        showMessage("未搜索到相关城市");
                    } else if (tipsList != null && tipsList.size() > 0) {
                        messageEvent.TAG = "TicketCitySelectActivity";
                        // belong is "cn" only when the country code equals "CN"; a tip with "JP",
                        // for example, gets "foreign".
                        messageEvent.belong = tipsList.get(0).CountryCode.equals("CN") ? "cn" : "foreign";
                        messageEvent.message = tipsList.get(0).Name;
                        messageEvent.picket_city_code = tipsList.get(0).Code;
                        messageEvent.city_id = tipsList.get(0).cityid;
                        EventBus.getDefault().post(messageEvent);
                    }
                    finish();
                }
                return false;
            }
        });
        ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus decides which panel shows: while the field is focused the search panel
                // replaces the tabbed city lists.
                if (hasFocus) {
                    //获得焦点
                    ll_city.setVisibility(View.GONE);
                    ll_search.setVisibility(View.VISIBLE);
                } else {
                    //失去焦点
                    ll_city.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.GONE);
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
                // Text that trims to empty sends no request, so the last tips stay as they were.
                final String name = ed_search.getText().toString().trim();
                if (name.length() > 0) {
                    apiPicket api = new apiPicket(mContext);
                    api.NewSite(name, new RxStringCallback() {
                        @Override
                        public void onNext(Object tag, String response) {
                            // A reply is used only if the field still holds the text it was
                            // requested for. If "be" is typed and then "bei", a late reply for
                            // "be" is dropped.
                            if (response != null && name.equals(ed_search.getText().toString().trim())) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // The city list sits under the "data" key and is parsed by
                                    // Gson into PicketSiteCity objects.
                                    String data = object.getString("data");
                                    Gson gson = new Gson();
                                    tipsList = gson.fromJson(data, new TypeToken<ArrayList<PicketSiteCity>>() {
                                    }.getType());
                                    // A null or empty result becomes a fresh empty list; if the
                                    // tip list is already on screen it is cleared and its header
                                    // hidden, otherwise nothing is shown yet.
                                    if (tipsList == null || tipsList.size() <= 0) {
                                        //不匹配城市
                                        tipsList = new ArrayList<>();
                                        if (tipsAdapter != null) {
                                            tipsList.clear();
                                            tipsAdapter.setmDatas(tipsList);
                                            tipsAdapter.notifyDataSetChanged();
                                            ll_head.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (tipsAdapter == null) {
                                            //最初显示
                                            setTipsList();
                                        } else {
                                            //继续查询
                                            tipsAdapter.setmDatas(tipsList);
                                            tipsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Request errors and cancellations are ignored; the tip list simply keeps
                        // its current contents.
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
                // The keyboard is hidden only when the input method is active before the screen
                // closes.
                if (mInputMethodManager.isActive()) {

                    mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0); //强制隐藏键盘
                }
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        initFragment();
        initHis();
    }

    private void initHis() {
        // Reads the same preference key that SaveRecordThread writes, so picks saved from the tip
        // list appear here on the next visit.
        hisList = mApp.getListPrefernce("local.obsavo.NEW_PICKET_CITY");
        if (hisList.size() > 0) {
            for (int i = 0; i < hisList.size(); i++) {
                final Record record = hisList.get(i);
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_his, fvg_his, false);
                textView.setText(record.title);
                // Each history entry gets its own event built once from the stored record, and its
                // click reposts that event unchanged.
                final DafultMessageEvent event = new DafultMessageEvent();
                event.TAG = "TicketCitySelectActivity";
                event.message = record.title;
                event.city_id = record.city_Id;
                event.belong = record.belong;
                event.picket_city_code = record.code;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(event);
                        if (mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0); //强制隐藏键盘
                        }
                        finish();
                    }
                });
                fvg_his.addView(textView);
            }
            // The recent section is shown only when at least one record exists.
            ll_history.setVisibility(View.VISIBLE);
        } else {
            ll_history.setVisibility(View.GONE);
        }
    }


    private void setTipsList() {
        // The adapter is first bound to the tipsList at hand; later results reach it through
        // setmDatas.
        tipsAdapter = new CommonAdapter<PicketSiteCity>(mContext, tipsList, R.layout.item_tips) {

            @Override
            public void convert(ViewHolder holder, final PicketSiteCity item, int position) {
                // The row shows Full_Name, while the posted event carries Name.
                holder.setText(R.id.tv_title, item.Full_Name);
                holder.setViewVisable(R.id.img_pic, false);
                holder.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DafultMessageEvent event = new DafultMessageEvent();
                        event.TAG = "TicketCitySelectActivity";
                        event.belong = item.CountryCode.equals("CN") ? "cn" : "foreign";
                        event.message = item.Name;
                        event.picket_city_code = item.Code;
                        event.city_id = item.cityid;
                        // The pick is saved on a separate thread so the preference write happens
                        // off the UI thread; the event is posted and the screen finishes without
                        // waiting for it.
                        saveThread = new SaveRecordThread(mApp, item.Name, item.cityid, item.Code, event.belong);
                        saveThread.start();
                        EventBus.getDefault().post(event);
                        if (mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0); //强制隐藏键盘
                        }
                        finish();
                    }
                });
            }
        };
        lv_tisp.setAdapter(tipsAdapter);
    }

    private void initFragment() {
        MyFragmentAdapter adapter;
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        ArrayList<String> titles = new ArrayList<>();
        titles.add(mContext.getString(R.string.city_ch));
        titles.add(mContext.getString(R.string.city_word));
        // The two pages differ only in the boolean argument, true for the first tab and false for
        // the second; titles pair with fragments by index.
        fragments.add(new PicketCityFragment(true));
        fragments.add(new PicketCityFragment(false));
        adapter = new MyFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        vp_content.setAdapter(adapter);
        // A limit equal to the page count keeps both fragments alive while switching tabs.
        vp_content.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(vp_content, true);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge during a scroll, so while dragging from
                // the first tab to the second, ll_cn stays visible until the second page fully
                // settles.
                if (position == 0) {
                    ll_cn.setVisibility(View.VISIBLE);
                    ll_foreign.setVisibility(View.INVISIBLE);
                } else {
                    ll_cn.setVisibility(View.INVISIBLE);
                    ll_foreign.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static, so it holds no reference to the activity. Each instance carries one chosen city, and
     * run writes it through mApp.setListPrefernce under the history key.
     */
    private static class SaveRecordThread extends Thread {
        private String keyWord, belong, code;
        private int cityId;
        private boolean mRunning = false;
        private MainApplication mApp;

        public SaveRecordThread(MainApplication mApp, String word, int id, String city_code, String _belong) {
            this.keyWord = word;
            this.cityId = id;
            this.code = city_code;
            this.belong = _belong;
            this.mApp = mApp;
        }

        @Override
        public void run() {
            mRunning = true;
            mApp.setListPrefernce("local.obsavo.NEW_PICKET_CITY", keyWord, cityId, code, belong);
        }

        public void close() {
            mRunning = false;
        }
    }
}
