/*
 * Lets the user enter a city or keyword, optionally narrow it by play types chosen in a popup, and
 * then opens PlayListActivity with both choices. onCreate finds the views, binds listeners and
 * calls ensureUI. ensureUI prefills the keyword field from stored records or a location fix, and
 * starts two network requests: TypeCallBack feeds the type popup and thirdListCallback fills the
 * grid. The popup's confirm handler builds the _type and _name strings that the search button
 * later reads. A touch outside the focused text field hides the keyboard.
 */
package com.obsavo.app.play;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.obsavo.app.type.UserBean;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.PlayTypePopWindow;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.tamic.novate.callback.RxStringCallback;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewPlaySearchActivity extends baseActivity {

    private RelativeLayout main;
    private ImageButton btn_return;
    private EditText et_keyword;
    private Button btn_search;
    private LinearLayout ll_select_play_type;
    private TextView tv_play_type;
    private HeadGridView hgv_third_list;

    /**
     * Selected type IDs, each followed by a comma (for example "3,5,"). An empty string means no
     * type filter.
     */
    private String _key = "";
    private String _type = "";
    private String _name = "";

    /**
     * Assigned in ensureUI and used by dispatchTouchEvent to hide the keyboard.
     */
    private InputMethodManager mInputMethodManager;
    /**
     * Built by initPlayTypePop at the end of ensureUI. The type callback checks it for null before
     * passing it data.
     */
    private PlayTypePopWindow mPlayTypePop;
    /**
     * Replaced as a whole by thirdListCallback and used as the grid adapter's data.
     */
    private ArrayList<ThirdBean> list = new ArrayList<>();
    private CommonAdapter typeAdapter;
    private boolean login;
    private SaveRecordThread saveThread;
    /**
     * After a type response, index 0 holds the synthetic "不限" entry that TypeCallBack prepends.
     * The popup's confirm handler treats index 0 specially because of this.
     */
    private ArrayList<PlayType> type_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_play_search);

        // This registration is paired with the unregister call in onDestroy. Views are found
        // before listeners are bound, because bindListner dereferences them.
        EventBus.getDefault().register(this);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        main = (RelativeLayout) findViewById(R.id.main);
        btn_return = (ImageButton) findViewById(R.id.btn_return);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        btn_search = (Button) findViewById(R.id.btn_search);
        ll_select_play_type = (LinearLayout) findViewById(R.id.ll_select_play_type);
        tv_play_type = (TextView) findViewById(R.id.tv_play_type);
        hgv_third_list = (HeadGridView) findViewById(R.id.hgv_third_list);
    }

    @Override
    public void bindListner() {
        btn_return.setOnClickListener(new View.OnClickListener() {//返回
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
        ll_select_play_type.setOnClickListener(new View.OnClickListener() {//选择游玩类型
            @Override
            public void onClick(View v) {
                // Reloads the popup with the last confirmed list and the current _type, so it
                // reopens showing the previous choices.
                if (mPlayTypePop != null && type_list != null) {
                    mPlayTypePop.setList(type_list);
                    mPlayTypePop.setSelected(_type);
                    mPlayTypePop.show(main, NewPlaySearchActivity.this.getWindow());
                }
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlayListActivity.class);
                CommentIntentBean commentIntentBean = new CommentIntentBean();
                _key = et_keyword.getText().toString().trim();
                // A blank or whitespace-only keyword stops the search with a prompt, and nothing
                // is saved or started.
                if (_key.length() == 0) {
                    showMessage("请输入城市名/关键字");
                    return;
                }
                // Drops the trailing comma, so "3,5," becomes "3,5". An empty _type stays empty,
                // meaning all types.
                commentIntentBean.id = _type.length() > 0 ? _type.substring(0, _type.length() - 1) : _type;
                commentIntentBean.keyWord = _key;
                // A new thread is made for each search. It writes the keyword under the same key
                // that ensureUI reads to prefill the field.
                saveThread = new SaveRecordThread(mApp, _key);
                saveThread.start();
                intent.putExtra("detail", commentIntentBean);
                startActivity(intent);
                overridePendingTransition(0, 0);

                HashMap<String, String> params = new HashMap<>();
                params.put("游玩搜索内容", _key);
                MobclickAgent.onEvent(mContext, "play_search_content", params);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN, so the keyboard is handled once per gesture. Any exception
        // is swallowed, and super is always called, so the touch still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                if (isShouldHideKeyboard(getCurrentFocus(), ev)) {
                    et_keyword.clearFocus();
                    mInputMethodManager.hideSoftInputFromWindow(et_keyword.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the touch lies outside the focused EditText.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText counts. Any other focused view, or no focus, returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Builds the field's box in window coordinates. The comparisons are strict, so with
            // left 20 and width 300 (right 320), a touch at x=320 counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void ensureUI() {
        UserBean bean = (UserBean) mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
        // login is true only when a stored user bean exists.
        login = bean != null;
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Both requests start here and finish asynchronously. Their callbacks fill type_list and
        // the grid.
        new apiPlay(mContext).getPlayType(TypeCallBack);
        new NewApi(mContext).getThirdList(2, thirdListCallback);

        LinkRecord linkCity = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD"); //关联城市纪录
        List<Record> oldKeyWord = mApp.getListPrefernce("local.obsavo.PLAY_KEYWORD");

        // Prefill priority is: linked city record, then the first stored keyword, then the saved
        // city preference, then a live location request.
        if (linkCity != null) {
            et_keyword.setText(linkCity.name);
        } else if (oldKeyWord != null && oldKeyWord.size() > 0) {
            et_keyword.setText(oldKeyWord.get(0).title);
        } else if (mApp.getPreference("local.obsavo.CITY") != null && mApp.getPreference("local.obsavo.CITY").length() > 0) {
            et_keyword.setText(mApp.getPreference("local.obsavo.CITY"));
        } else {
            // Runs only when no stored value exists. It saves the city it receives, so the next
            // launch takes the saved-city branch instead.
            autoLocation();
        }

        // The popup is created after the requests start, which is why TypeCallBack tolerates a
        // null mPlayTypePop.
        initPlayTypePop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("游玩搜索页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("游玩搜索页");
    }

    /**
     * 选择游玩类型
     */
    private void initPlayTypePop() {
        mPlayTypePop = new PlayTypePopWindow(mContext);
        mPlayTypePop.setOnItemClickListener(new PlayTypePopWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancle:
                        mPlayTypePop.dismiss();
                        break;
                    case R.id.tv_complete:
                        // Each confirm recomputes _type, _name and type_list from scratch, using
                        // the check states held by the popup.
                        _type = "";
                        _name = "";
                        type_list.clear();
                        type_list.addAll(mPlayTypePop.getPlayTypeList());
                        // Index 0 is the "不限" entry and is never added to the strings. The loop
                        // still goes on, so checking "不限" together with the entry with ID 3 yields
                        // _type "3,".
                        for (int i = 0; i < type_list.size(); i++) {
                            if (i == 0 && type_list.get(i).check) {
                                _type = "";
                            } else {
                                if (type_list.get(i).check) {
                                    _type += type_list.get(i).ID + ",";
                                    _name += type_list.get(i).type_name + ",";
                                }
                            }
                        }
                        // split drops the trailing empty piece, so "A,B,C,D," gives 4 parts, while
                        // "" gives 1. Exactly four selected names is treated like no filter.
                        if (Arrays.asList(_name.split(",")).size() == 4) {
                            _type = "";
                            _name = "";
                        }
                        // With no names selected, the label shows the default list of four names.
                        if(_name.equals("")||_name.equals("不限")){
                            tv_play_type.setText("一日游,美食,交通,门票");
                            tv_play_type.setTextColor(Color.parseColor("#000000"));
                        }else{
                            // Trims the trailing comma before display, so "A,B," becomes "A,B".
                            _name = _name.length() > 0 ? _name.substring(0, _name.length() - 1) : _name;
                            tv_play_type.setText(_name);
                            tv_play_type.setTextColor(Color.parseColor("#000000"));
                        }
                        mPlayTypePop.dismiss();
                        break;
                }

            }
        });
    }

    //游玩类型数据
    private RxStringCallback TypeCallBack = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (response != null) {
                try {
                    // Only the "data" field of the JSON response is parsed. A parse failure is
                    // printed and leaves the popup unchanged.
                    String data = new JSONObject(response).getString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<PlayType>>() {
                    }.getType();
                    type_list = gson.fromJson(data, listType);
                    if (type_list == null) {
                        type_list = new ArrayList<>();
                    }

                    // Prepended after every successful parse, so index 0 is always this entry with
                    // an empty ID.
                    PlayType def = new PlayType();
                    def.ID = "";
                    def.type_name = "不限";
                    def.check = false;
                    type_list.add(0, def);
                    if (type_list != null && type_list.size() > 0) {
                        if (mPlayTypePop != null) {
                            mPlayTypePop.setList(type_list);
                            // Resets the popup to no selection whenever fresh types arrive.
                            mPlayTypePop.setSelected("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // On failure only a message is shown, and type_list keeps its previous contents.
            showMessage("游玩类型获取失败");
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    public void autoLocation() {
        mApp.requestLocation(new onReceiveLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String city = location.getCity();
                // Strips every "市" character, stores the result as the city preference, and puts
                // it in the field. onReceiveError does nothing, so the field stays empty.
                String c = city.replace("市", "");
                mApp.setPreference("local.obsavo.CITY", c);
                et_keyword.setText(c);
            }

            @Override
            public void onReceiveError(int result) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DafultMessageEvent event) {
        switch (event.TAG) {

        }
    }

    private RxStringCallback thirdListCallback = new RxStringCallback() {
        @Override
        public void onNext(Object object, String response) {
            if (response != null) {
                try {
                    String data = new JSONObject(response).getString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ThirdBean>>() {
                    }.getType();
                    // If parsing throws, list keeps its earlier value, which starts empty.
                    list = gson.fromJson(data, listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The grid is built only for a non-empty list. Each successful response creates a
                // new adapter.
                if (list != null && list.size() > 0)
                    initXrv();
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
        CommonAdapter adapter = new CommonAdapter<ThirdBean>(mContext, list, R.layout.item_third) {
            @Override
            public void convert(ViewHolder holder, final ThirdBean item, int posion) {
                // Each cell shows the item's image and name. Tapping it opens the item's url in
                // NormalWebviewActivity.
                holder.setImageUrl(R.id.cimg_third, item.image);
                holder.setText(R.id.tx_third, item.name);
                holder.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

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

    /**
     * Static, so it holds the application object rather than a reference to the activity.
     */
    private static class SaveRecordThread extends Thread {
        private MainApplication mApp;
        private String keyWord;
        private boolean mRunning = false;

        public SaveRecordThread(MainApplication m, String k) {
            this.keyWord = k;
            this.mApp = m;
        }

        @Override
        public void run() {
            mRunning = true;
            // The preference write runs on this background thread instead of the UI thread.
            mApp.setListPrefernce("local.obsavo.PLAY_KEYWORD", keyWord);
        }

        public void close() {
            mRunning = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus drops this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
