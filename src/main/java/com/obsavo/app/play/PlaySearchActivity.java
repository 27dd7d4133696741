/*
 * Lets the user search for play activities by keyword, date and type, then opens PlayListActivity
 * with those criteria. onCreate registers with EventBus, then runs findView, bindListner and
 * ensureUI in that order. ensureUI requests the type list and a third-party link list, whose
 * callbacks build the two grids, and prefills the keyword from stored records or a location
 * lookup. The chosen date lives in _date and _date_tor, set at start-up and replaced when the
 * calendar screen posts a DafultMessageEvent back. typeList is shared by the grid's click handler,
 * which edits check flags, and the search button, which reads them.
 */
package com.obsavo.app.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.LinkRecord;
import com.obsavo.app.type.PlayType;
import com.obsavo.app.type.Record;
import com.obsavo.app.type.ThirdBean;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.AutoScaleCheckTextView;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.tamic.novate.callback.RxStringCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PlaySearchActivity extends baseActivity {
    private RelativeLayout rl_main;
    private ImageButton btn_return;
    private EditText et_keyword;
    private TextView tv_date;
    private TextView tv_week;
    private HeadGridView hg_play_type;
    private Button btn_search;
    /**
     * Replaced wholesale by TypeCallBack once the server answers, so any adapter must be built
     * after that reassignment to see the new list.
     */
    private ArrayList<PlayType> typeList = new ArrayList<PlayType>();
    private CommonAdapter typeAdapter;
    /**
     * The trimmed keyword, re-read from the input box on each search tap.
     */
    private String _key = "";
    /**
     * Check-in date as a yyyy-MM-dd string, sent to both the calendar screen and the list screen.
     */
    private String _date = "";
    /**
     * Comma-joined IDs of the checked types, rebuilt from empty on every search tap.
     */
    private String _type = "";
    /**
     * Second yyyy-MM-dd date, offset by 24 from _date through DateTimeUtil.addDateTime, and passed
     * to the calendar as checkOut.
     */
    private String _date_tor;
    private HeadGridView hgv_third_list;
    private ArrayList<ThirdBean> list = new ArrayList<ThirdBean>();
    private SaveRecordThread saveThread;
    private InputMethodManager mInputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_search);
        // Registration happens before any event can arrive from the calendar screen and is undone
        // in onDestroy.
        EventBus.getDefault().register(this);
        findView();
        bindListner();
        ensureUI();

    }

    @Override
    public void findView() {
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        btn_return = (ImageButton) findViewById(R.id.btn_return);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_week = (TextView) findViewById(R.id.tv_week);
        hg_play_type = (HeadGridView) findViewById(R.id.hg_play_type);
        btn_search = (Button) findViewById(R.id.btn_search);
        hgv_third_list = (HeadGridView) findViewById(R.id.hgv_third_list);
    }

    @Override
    public void bindListner() {

        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar's answer does not come back as an activity result; it arrives
                // through handleMessageEvent as an EventBus event.
                Intent intent = new Intent(mContext, PlayCalendarActivity.class);
                intent.putExtra("mutil", false);
                intent.putExtra("checkIn", _date);
                intent.putExtra("checkOut", _date_tor);
                startActivity(intent);
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _type = "";
                Intent intent = new Intent(mContext, PlayListActivity.class);
                CommentIntentBean bean = new CommentIntentBean();
                _key = et_keyword.getText().toString().trim();
                // An empty keyword stops the search, so no record is saved and no list screen
                // opens.
                if (_key.length() == 0) {
                    showMessage("请输入城市名/关键字");
                    return;
                }
                // Index 0 is the placeholder inserted by TypeCallBack, so when it is checked the
                // filter stays empty. Otherwise each checked ID gets a trailing comma: with IDs 3
                // and 7 checked, _type becomes "3,7,".
                for (int i = 0; i < typeList.size(); i++) {
                    if (i == 0 && typeList.get(i).check) {
                        _type = "";
                    } else if (typeList.get(i).check) {
                        _type += typeList.get(i).ID + ",";
                    }
                }
                // Drops the final comma, so "3,7," becomes "3,7". An empty string is passed
                // through unchanged.
                bean.id = _type.length() > 0 ? _type.substring(0, _type.length() - 1) : _type;
                bean.keyWord = _key;
                bean.checkIn = _date;
                //localize
                saveThread = new SaveRecordThread(mApp, _key);
                saveThread.start();
                intent.putExtra("detail", bean);
                startActivity(intent);
                overridePendingTransition(0, 0);
                //umeng统计
                HashMap<String, String> param = new HashMap<>();
                param.put("游玩搜索内容", _key);
                MobclickAgent.onEvent(mContext, "play_search_content", param);
            }
        });


    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs before super.dispatchTouchEvent, so the touched view still receives the
        // same event after the keyboard is dismissed. mInputMethodManager is assigned in ensureUI,
        // which onCreate calls before any touch can arrive.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 把操作放在用户点击的时候
            try {
                View v = getCurrentFocus(); // 得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
                if (isShouldHideKeyboard(v, ev)) { // 判断用户点击的是否是输入框以外的区域
                    et_keyword.clearFocus();//清除掉焦点
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);//收起软键盘
                }
            } catch (Exception e) {

            }
        }
        return super.dispatchTouchEvent(ev);
    }


    // 点击位置在获得焦点的输入框以外时返回true
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {// 判断得到的焦点控件是否包含EditText
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],// 得到输入框在屏幕中上下左右的位置
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right// 判断焦点位置坐标是否在输入框以内，是的话执行隐藏键盘
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void ensureUI() {
        // 初始化，只需要调用一次
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both requests are asynchronous. Their callbacks build the grids later, so the prefill
        // and date setup below run before either list exists.
        apiPlay api = new apiPlay(mContext);
        api.getPlayType(TypeCallBack);
        NewApi api_third = new NewApi(mContext);
        api_third.getThirdList(2, thirdListCallback);
        LinkRecord linkContent = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD");
        List<Record> listSearchTitle = mApp.getListPrefernce("local.obsavo.PLAY_KEYWORD");
        //setUp
        if (linkContent != null) {
            et_keyword.setText(linkContent.name);
        } else if (listSearchTitle != null && listSearchTitle.size() > 0) {
            et_keyword.setText(listSearchTitle.get(0).title);
        } else if (mApp.getPreference("local.obsavo.CITY") != null && mApp.getPreference("local.obsavo.CITY").length() > 0) {
            et_keyword.setText(mApp.getPreference("local.obsavo.CITY"));
        } else {
            autoLocation();
        }
        //日期now
        Date date_spe = DateTimeUtil.gainCurrentDate();
        Date date_spe_tor = DateTimeUtil.addDateTime(date_spe, 24);
        _date = DateTimeUtil.anyDateToStr(date_spe, "yyyy-MM-dd");
        _date_tor = DateTimeUtil.anyDateToStr(date_spe_tor, "yyyy-MM-dd");
        String week = DateTimeUtil.dateInWeek(date_spe);
        tv_date.setText(DateTimeUtil.dateToStrCH(date_spe));
        tv_week.setText(week);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the time on this screen is
        // measured between the two calls.
        MobclickAgent.onPageStart("游玩搜索页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("游玩搜索页");
    }

    /**
     * Parses the "data" array into PlayType items and prepends a placeholder with an empty ID and
     * check set to false. Any parse failure is caught and printed, and the grid is then not built.
     */
    private RxStringCallback TypeCallBack = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    String _data = json.getString("data");
                    Gson gson = new Gson();
                    typeList = gson.fromJson(_data, new TypeToken<ArrayList<PlayType>>() {
                    }.getType());
                    PlayType type_empty = new PlayType();
                    type_empty.ID = "";
                    type_empty.type_name = "不限";
                    type_empty.check = false;
                    // The placeholder must sit at index 0, because both the search button and the
                    // grid's click handler treat position 0 as the "no type filter" entry.
                    typeList.add(0, type_empty);
                    if (typeList != null && typeList.size() > 0) {
                        initGridView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            showMessage("游玩类型获取失败");
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    /**
     * Being a static nested class, it keeps no implicit reference to the activity; it holds only
     * the application and the keyword it writes.
     */
    private static class SaveRecordThread extends Thread {
        private MainApplication mApp;
        private String keyWord;
        private boolean mRunning = false;

        public SaveRecordThread(MainApplication app, String keyWord) {
            this.keyWord = keyWord;
            this.mApp = app;
        }

        public void run() {
            mRunning = true;
            // Stores the keyword under the same key that ensureUI reads to prefill the input box
            // on the next visit.
            mApp.setListPrefernce("local.obsavo.PLAY_KEYWORD", keyWord);
        }

        public void close() {
            mRunning = false;
        }
    }

    private void initGridView() {
        // Checked items get the shape_item_play_type1 background with dark text, and unchecked
        // items get shape_item_play_type with white text. Each tap redraws the whole grid through
        // notifyDataSetChanged.
        typeAdapter = new CommonAdapter<PlayType>(mContext, typeList, R.layout.item_play_type) {
            @Override
            public void convert(ViewHolder helper, final PlayType item, final int position) {
                helper.setText(R.id.atv_item, item.type_name);
                AutoScaleCheckTextView atv = (AutoScaleCheckTextView) helper.getView(R.id.atv_item);
                if (item.check) {
                    helper.setViewBG(R.id.atv_item, R.drawable.shape_item_play_type1);
                    atv.setTextColor(Color.parseColor("#24062D"));
                } else {
                    helper.setViewBG(R.id.atv_item, R.drawable.shape_item_play_type);
                    atv.setTextColor(Color.parseColor("#FFFFFF"));
                }
                helper.setViewOnclick(R.id.atv_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping index 0 checks it and clears every other item. Tapping any other
                        // item toggles only that item and clears index 0, so several real types
                        // can be checked together, but never alongside the placeholder.
                        if (position == 0) {
                            typeList.get(0).check = true;
                            for (int i = 1; i < typeList.size(); i++) {
                                typeList.get(i).check = false;
                            }
                        } else {
                            typeList.get(0).check = false;
                            for (int i = 1; i < typeList.size(); i++) {
                                if (i == position) {
                                    typeList.get(i).check = !typeList.get(i).check;
                                }
                            }
                        }
                        typeAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        hg_play_type.setAdapter(typeAdapter);
    }

    public void autoLocation() {
        // Writes the city only when a location arrives. An error leaves the keyword box as it was.
        mApp.requestLocation(new onReceiveLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The trailing "市" is removed from the city name. The result is stored in
                // "local.obsavo.CITY", so the next time this screen opens it reuses the stored
                // value instead of locating again.
                String city = location.getCity().replace("市", "");
                mApp.setPreference("local.obsavo.CITY", city);
                et_keyword.setText(city);
            }

            @Override
            public void onReceiveError(int error) {
            }
        });
    }

    /**
     * Runs on the main thread, so it can update the date labels directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        switch (event.TAG) {
            // Only events tagged "PlayCalendarActivity" are handled. _date is assigned before
            // parsing, so a parse failure leaves _date updated while _date_tor and the labels keep
            // their earlier values.
            case "PlayCalendarActivity":
                try {
                    _date = event.checkin;
                    Date ds1 = DateTimeUtil.parseDate(event.checkin);
                    Date ds2 = DateTimeUtil.addDateTime(ds1, 24);
                    _date_tor = DateTimeUtil.anyDateToStr(ds2, "yyyy-MM-dd");
                    String week = DateTimeUtil.dateInWeek(ds1);
                    tv_date.setText(DateTimeUtil.anyDateToStr(ds1, "MM月dd日"));
                    tv_week.setText(week);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Parses the "data" array into ThirdBean items. If parsing throws, list keeps its earlier
     * contents, which start out empty, so no grid is built unless items were parsed.
     */
    private RxStringCallback thirdListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    String _data = json.getString("data");
                    Gson gson = new Gson();
                    list = gson.fromJson(_data, new TypeToken<ArrayList<ThirdBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null && list.size() > 0) {
                    initXrv();
                }
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    private void initXrv() {
        // Each cell shows the item's image and name. Tapping it opens NormalWebviewActivity with
        // the item's url and a bottom-in, top-out transition.
        CommonAdapter adapter = new CommonAdapter<ThirdBean>(mContext, list, R.layout.item_third) {
            @Override
            public void convert(ViewHolder helper, final ThirdBean item, int position) {
                helper.setImageUrl(R.id.cimg_third, item.image);
                helper.setText(R.id.tx_third, item.name);
                helper.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, NormalWebviewActivity.class);
                        intent.putExtra("url", item.url);
                        startActivity(intent);
                        overridePendingTransition(R.anim.act_bottom_in, R.anim.act_top_out);
                    }
                });
            }
        };
        hgv_third_list.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in onCreate, so handleMessageEvent stops receiving
        // events once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
