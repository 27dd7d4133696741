/*
 * Lets the user pick a city by tapping a hot-city grid cell, a row in a grouped city list, a
 * history chip or a live search suggestion. Whichever way is used, a DafultMessageEvent carrying
 * the city name and id is posted on the default EventBus and the activity finishes. Apart from
 * history chips, each choice is also saved in a background SaveRecordThread. The grid and list are
 * built only after getCityList answers: setHotCity then builds the header and calls initxrv and
 * initShotCut. The shortcut list scrolls the city list through smoothMoveToPosition, which can
 * hand a pending target to the RecyclerView scroll listener through mShouldScroll and mToPosition.
 */
package com.obsavo.app.traffic;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.adapter.DoubleViewRecylerAdapter;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.MutilBean;
import com.obsavo.app.type.Record;
import com.obsavo.app.type.ShotCut;
import com.obsavo.app.type.TrafficCity;
import com.obsavo.app.type.TrafficSearchTips;
import com.obsavo.app.widget.FlowViewGroup;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.ScrollListview;
import com.obsavo.app.widget.SmoothScrollLayoutManger;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 选择城市的页面
 */
public class TrafficCitySelectActivity extends baseActivity {

    private TextView btn_cancle;
    private HeadGridView gridview;
    private PictureAdapter pictureAdapter;
    /**
     * Grid position of the highlighted hot city, kept as a string, or "" when none is highlighted;
     * PictureAdapter compares it with each row's position.
     */
    private String selectedItems = "";
    private LayoutInflater mInflater;
    private View view;
    /**
     * Running adapter position counter used while the city list is flattened; it starts at 0
     * because the grid header takes adapter position 0.
     */
    private int postion = 0;
    private ListView lv_shot_cut;
    private SwipeMenuRecyclerView rcy;
    private SmoothScrollLayoutManger layoutManager;
    private DoubleViewRecylerAdapter doubleadapter;
    private ArrayList<TrafficCity.hotcity> hot;
    private ArrayList<TrafficCity.citys> citylist;
    private EditText ed_search;
    private RelativeLayout rl_content;
    private LinearLayout ll_search;
    private InputMethodManager mInputMethodManager;
    private ScrollListview lv_tisp;
    private CommonAdapter tipsAdapter;
    private FlowViewGroup fvg_his;
    private List<Record> hisList;
    /**
     * Set by smoothMoveToPosition when the target lies below the visible rows; the scroll listener
     * clears it after one adjustment toward mToPosition.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    /**
     * One entry per letter group, each holding the adapter position of that group's title row,
     * filled in initxrv.
     */
    private ArrayList<ShotCut> shotCuts = new ArrayList<>();
    private List<TrafficSearchTips> tipsList = new ArrayList<>();
    private String selectedCity;
    private SaveRecordThread saveThread;

    /**
     * findView must run before bindListner, which attaches listeners to the looked-up views;
     * ensureUI then sets mInputMethodManager, which those listeners use once the user taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_city_select);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        btn_cancle = (TextView) findViewById(R.id.btn_cancle);
        lv_shot_cut = (ListView) findViewById(R.id.lv_shot_cut);
        rcy = (SwipeMenuRecyclerView) findViewById(R.id.rcy);
        ed_search = (EditText) findViewById(R.id.ed_search);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_tisp = (ScrollListview) findViewById(R.id.lv_tisp);
        fvg_his = (FlowViewGroup) findViewById(R.id.fvg_his);
    }

    @Override
    public void bindListner() {
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving so it does not stay open over the previous
                // screen.
                if (mInputMethodManager.isActive()
                        ) {
                    mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                }
                finish();
            }
        });
        ed_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the box focusable on tap, which fires the focus listener below and
                // switches to the search panel, then forces the keyboard open.
                ed_search.setFocusable(true);
                ed_search.setFocusableInTouchMode(true);
                ed_search.requestFocus();
                ed_search.findFocus();
                mInputMethodManager.showSoftInput(ed_search, InputMethodManager.SHOW_FORCED);
            }
        });
        ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus shows the search panel (suggestions and history) in place of the
                // city list; losing focus restores the list.
                if (hasFocus) {
                    rl_content.setVisibility(View.GONE);
                    ll_search.setVisibility(View.VISIBLE);
                } else {
                    rl_content.setVisibility(View.VISIBLE);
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
                // Each edit sends a new request; when the trimmed text is empty nothing is sent
                // and the current suggestions stay as they are.
                final String str = ed_search.getText().toString().trim();
                if (str.length() > 0) {
                    apiPlay play = new apiPlay(mContext);
                    play.Site(str, new RxStringCallback() {
                        @Override
                        public void onNext(Object tag, String response) {
                            // Ignores a reply whose query no longer matches the box, so a slow
                            // reply for "be" cannot overwrite suggestions for "bei".
                            if (response != null && str.equals(ed_search.getText().toString().trim())) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String s = jsonObject.getString("data");
                                    Gson gson = new Gson();
                                    // The parsed list replaces the field, so item click handlers
                                    // that read tipsList by position see the latest reply.
                                    tipsList = gson.fromJson(s, new TypeToken<ArrayList<TrafficSearchTips>>() {
                                    }.getType());
                                    if (tipsList != null && tipsList.size() > 0) {
                                        // The adapter is created on the first non-empty reply;
                                        // later replies only swap its data.
                                        if (tipsAdapter == null) {
                                            setTipsList();
                                        } else {
                                            tipsAdapter.setmDatas(tipsList);
                                            tipsAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty or null reply clears existing suggestions;
                                        // before any adapter exists nothing is shown, so no
                                        // adapter is built.
                                        if (tipsAdapter != null) {
                                            if (tipsList == null) {
                                                tipsList = new ArrayList<>();
                                            }
                                            tipsList.clear();
                                            tipsAdapter.setmDatas(tipsList);
                                            tipsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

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

    }

    @Override
    public void ensureUI() {
        immersionBar
                .reset()
                .transparentStatusBar()
                .fullScreen(false)
                .statusBarDarkFont(true)
                .init();
        // Must be set here because every cancel, search and selection handler calls it.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        apiPlay play = new apiPlay(mContext);
        // Only a successful reply builds the grid, list and shortcuts; on error or cancel those
        // views stay empty.
        play.getCityList(new RxResultCallback<TrafficCity>() {
            @Override
            public void onNext(Object tag, int code, String response, TrafficCity trafficCity) {
                hot = trafficCity.hot;
                citylist = trafficCity.city_list;
                setHotCity();
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
        initHis();
    }

    /**
     * 历史记录
     */
    private void initHis() {
        // Reads the saved search history and adds one tappable chip per record to fvg_his, in
        // stored order.
        hisList = mApp.getListPrefernce("local.obsavo.NEW_TRAFFIC_SEARCH");
        if (hisList.size() > 0) {
            for (int i = 0; i < hisList.size(); i++) {
                Record record = hisList.get(i);
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_his, fvg_his, false);
                textView.setText(record.title);
                // A separate event is built per chip and captured by its listener, so each chip
                // posts its own record's title and city id.
                final DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                dafultMessageEvent.TAG = "TrafficCitySelectActivity";
                dafultMessageEvent.message = record.title;
                dafultMessageEvent.city_id = record.city_Id;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // History choices are posted without starting a SaveRecordThread, unlike
                        // the other three selection paths.
                        EventBus.getDefault().post(dafultMessageEvent);
                        if (mInputMethodManager.isActive()
                                ) {
                            mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                        }
                        finish();
                    }
                });
                fvg_his.addView(textView);
            }

        }
    }

    /**
     * 设置头部热门城市
     */
    private void setHotCity() {

        // Inflates the hot-city grid as a standalone view; initxrv later adds it as the list's
        // header.
        pictureAdapter = new PictureAdapter(hot, mContext);
        mInflater = (LayoutInflater) getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.grid_hot, null);

        gridview = (HeadGridView) view.findViewById(R.id.gridview);
        gridview.setAdapter(pictureAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // Tapping the highlighted cell again clears the highlight; tapping another moves
                // it, e.g. "3" then p=5 gives "5", and "5" then p=5 gives "".
                selectedItems = selectedItems.equals("" + p) ? "" : "" + p;
                selectedCity = hot.get(p).Name;
                pictureAdapter.notifyDataSetChanged();
                DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                dafultMessageEvent.TAG = "TrafficCitySelectActivity";
                dafultMessageEvent.message = selectedCity;
                dafultMessageEvent.city_id = hot.get(p).obsavo_city_id;
                //保存搜索记录
                saveThread = new SaveRecordThread(mApp, selectedCity, hot.get(p).obsavo_city_id);
                //开启线程保存
                saveThread.start();
                // The save thread runs by itself, so the event is posted and the screen closed
                // without waiting for the write.
                EventBus.getDefault().post(dafultMessageEvent);
                finish();
            }
        });
        // Both calls need citylist, which the getCityList reply has already filled when this runs.
        initxrv();
        initShotCut();
    }

    /**
     * 设置搜索列表
     */
    private void setTipsList() {
        // Each row shows only the city name with its picture hidden; tapping it saves, posts and
        // closes like a grid choice.
        tipsAdapter = new CommonAdapter<TrafficSearchTips>(mContext, tipsList, R.layout.item_tips) {
            @Override
            public void convert(com.obsavo.app.viewHolder.ViewHolder holder, final TrafficSearchTips item, final int position) {
                holder.setText(R.id.tv_title, item.city_name);
                holder.setViewVisable(R.id.img_pic, false);
                holder.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                        dafultMessageEvent.TAG = "TrafficCitySelectActivity";
                        // Reads the name and id from tipsList at tap time by the row position.
                        dafultMessageEvent.message = tipsList.get(position).city_name;
                        dafultMessageEvent.city_id = tipsList.get(position).obsavo_city_id;
                        //保存搜索记录
                        saveThread = new SaveRecordThread(mApp, tipsList.get(position).city_name, tipsList.get(position).obsavo_city_id);
                        //开启线程保存
                        saveThread.start();
                        EventBus.getDefault().post(dafultMessageEvent);
                        if (mInputMethodManager.isActive()
                                ) {
                            mInputMethodManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                        }
                        finish();
                    }
                });
            }
        };
        lv_tisp.setAdapter(tipsAdapter);
    }

    /**
     * Flattens the grouped cities into one RecyclerView list: a type 1 title row per group
     * followed by a type 2 row per city.
     */
    private void initxrv() {
        ArrayList<MutilBean> mutilBeans = new ArrayList<>();
        HashMap<Integer, Integer> templateMap = new HashMap<>();
        //定义标签的类型和对应的布局
        templateMap.put(1, R.layout.item_city);
        templateMap.put(2, R.layout.item_city_2);
//        给列表填数据
        layoutManager = new SmoothScrollLayoutManger(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(layoutManager);
        // E.g. group A with two cities and B with one: A's title gets postion 1 (after the header
        // at 0), its cities take 2 and 3, and B's title gets 4, matching the adapter positions the
        // shortcut list scrolls to.
        for (int i = 0; i < citylist.size(); i++) {
            postion = postion + 1;
            TrafficCity.citys citys = citylist.get(i);
            mutilBeans.add(new MutilBean(citys.name, "0", 1));
            shotCuts.add(new ShotCut(citys.name, postion));
            for (int j = 0; j < citys.items.size(); j++) {
                TrafficCity.hotcity hotcity = citys.items.get(j);
                mutilBeans.add(new MutilBean(hotcity.Name, hotcity.ID, 2));
                postion = postion + 1;

            }
        }

        // The view type chosen for each MutilBean picks its layout from templateMap; only type 2
        // city rows react to taps.
        doubleadapter = new DoubleViewRecylerAdapter<MutilBean>(mutilBeans, templateMap) {
            @Override
            public void convertTo(BaseViewHolder baseViewHolder, final MutilBean item) {
                switch (baseViewHolder.getItemViewType()) {
                    case 1:
                        baseViewHolder.setText(R.id.tv_name, item.name);
                        break;
                    case 2:
                        baseViewHolder.setText(R.id.tv_name, item.name);
                        baseViewHolder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                                dafultMessageEvent.TAG = "TrafficCitySelectActivity";
                                dafultMessageEvent.message = item.name;
                                dafultMessageEvent.city_id = item.city_Id;
                                saveThread = new SaveRecordThread(mApp, item.name, item.city_Id);
                                //开启线程保存
                                saveThread.start();
                                EventBus.getDefault().post(dafultMessageEvent);
                                finish();
                            }
                        });
                        break;
                }
            }
        };
        // The header shifts every row down by one, which is why postion starts counting from 1.
        doubleadapter.addHeaderView(view);
        rcy.setAdapter(doubleadapter);
        rcy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs once after scrollToPosition has brought a target that lay below the screen
                // into view: the target is child n of the visible rows, e.g. first visible 10 and
                // target 14 give n = 4, and scrolling by that child's top moves it to the top
                // edge.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    int n = mToPosition - layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < rcy.getChildCount()) {
                        int top = rcy.getChildAt(n).getTop();
                        rcy.scrollBy(0, top);
                    }
                }
            }
        });
    }

    /**
     * The letter index beside the list; tapping an entry scrolls the city list to that group's
     * title row.
     */
    private void initShotCut() {
        CommonAdapter commonAdapter = new CommonAdapter<ShotCut>(mContext, shotCuts, R.layout.text) {
            @Override
            public void convert(com.obsavo.app.viewHolder.ViewHolder holder, ShotCut shotCut, int position) {
                holder.setText(R.id.text, shotCut.title);
            }
        };
        lv_shot_cut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                smoothMoveToPosition(rcy, shotCuts.get(position).position);
            }
        });

        lv_shot_cut.setAdapter(commonAdapter);
    }

    //    这个滑动方法类似于sectionindexer
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Three cases: a target above the screen is scrolled to directly; a visible target is
        // moved to the top by scrolling by its child's top offset; a target below the screen is
        // first brought into view and then finished by the scroll listener.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // The child index equals target minus first visible position, e.g. first 3 and target
            // 7 use child 4.
            mRecyclerView.scrollBy(0, mRecyclerView.getChildAt(movePosition).getTop());
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.scrollToPosition(position);
            // 这里这个变量是用在RecyclerView滚动监听里面的
            mToPosition = position;
            // scrollToPosition alone only brings a lower row to the bottom edge, so the listener
            // is asked to scroll once more and put it at the top.
            mShouldScroll = true;
        }
    }

    /**
     * Grid adapter for hot cities that marks the highlighted cell through the outer selectedItems
     * field.
     */
    public class PictureAdapter extends BaseAdapter {

        private Context mcontext;
        private ArrayList<TrafficCity.hotcity> bean = new ArrayList<>();


        public PictureAdapter(ArrayList<TrafficCity.hotcity> bn, Context context) {
            mcontext = context;
            bean = bn;
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid.
            if (bean != null) {
                return bean.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return bean.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        class ViewHolder {
            public TextView btn;
        }

        /**
         * Reuses the recycled row and its ViewHolder when there is one; the selected state is set
         * on every call because a reused row may carry another cell's state.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mcontext);
                v = inflater.inflate(R.layout.new_item_hotcity, null);
                holder.btn = (TextView) v.findViewById(R.id.text);
                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.btn.setText(bean.get(position).Name);
            if (selectedItems.equals("" + position)) {
                holder.btn.setSelected(true);
            } else {
                holder.btn.setSelected(false);
            }

            return v;
        }

    }

    /**
     * Static, so it keeps no reference to the activity and may finish after the activity has
     * closed; it holds only the application object and the record to add.
     */
    private static class SaveRecordThread extends Thread {
        private String keyWord;
        private int city_Id;
        private boolean mRunning = false;
        private MainApplication mApp = null;

        public SaveRecordThread(MainApplication app, String keyWord, int city_Id) {
            this.keyWord = keyWord;
            this.city_Id = city_Id;
            mApp = app;
        }

        @Override
        public void run() {
            mRunning = true;
            // Adds the keyword and city id to the same preference list that initHis reads.
            mApp.setListPrefernce("local.obsavo.NEW_TRAFFIC_SEARCH", keyWord, city_Id);
        }

        public void close() {
            mRunning = false;
        }
    }

}
