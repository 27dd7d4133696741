/*
 * Shows a paged, pull-to-refresh list of hotels fetched through Api.hotel_list_filter, and lets
 * the user search by keyword, pick stay dates and apply filters. ensureUi reads the launch extras
 * and falls back to stored preferences for location, city and flag. It fills in default dates,
 * then sends two requests: get_filter, whose reply through callback2 creates the filter dialog,
 * and the first list page, whose reply through callback builds the adapter. Every list reply goes
 * to the single callback, which chooses between rebuilding, replacing and appending by reading the
 * shared actionType and page fields set just before each request. Chosen dates arrive by broadcast
 * and are passed on when a hotel is opened.
 */
package com.obsavo.app.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.calendar.DoubleCalendarActivity;
import com.obsavo.app.fragment.dialogfragment.PopupDialogFragment;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.getFilterBean;
import com.obsavo.app.type.popupBackBean;
import com.obsavo.app.util.Validate;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 酒店列表
 */
public class HotelListActivity extends BaseAppcompatActivity implements PopupDialogFragment.dialogCallBack {

    private LinearLayout llayoutTodate, llayoutLeveldate;
    private TextView textTodate, textLeveldate;
    //弹窗
    private PopupDialogFragment popupDialogFragment;
    private String category, flag;
    // 入住日期 离店日期
    String toDate, levelDate, toWeek, levelWeek;
    private String intToDate, intLevelDate;
    //城市id, 搜索关键字
    private String city_id = "", keyword = "", lat, lng;
    private int near_type, flagtype, isSearch;
    //筛选的对象
    private getFilterBean getFilterBean, temp;
    private XRecyclerView xre_xrv;
    private BaseRecyclerAdapter adapter;
    private ArrayList<ListType> mDataList;
    //搜索框
    private EditText et_content;
    private ImageButton btn_search, btnBack, btnmap, btnFilter;
    private RelativeLayout rlayout;
    private TextView tv_title;
    /**
     * Values for actionType. The list callback reads actionType when a reply arrives, so it must
     * be set before each request is sent; finish marks that no list reply is awaited.
     */
    public final int finish = 0, INIT = 1, REFRESH = 2, LOADMORE = 3;
    public int actionType;
    /**
     * count is the page size sent with every list request. page is 1-based: it is reset to 1 for
     * launch, search, refresh and filter, and raised by one for each load-more.
     */
    private int count = 10, page = 1;

    @Override
    public void linkUiVar() {
        llayoutTodate = (LinearLayout) findViewById(R.id.llayoutTodate);
        llayoutLeveldate = (LinearLayout) findViewById(R.id.llayoutLeveldate);
        textTodate = (TextView) findViewById(R.id.textTodate);
        textLeveldate = (TextView) findViewById(R.id.textLeveldate);
        xre_xrv = (XRecyclerView) findViewById(R.id.xre_xrv);
        rlayout = (RelativeLayout) findViewById(R.id.rlayout);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnmap = (ImageButton) findViewById(R.id.btnmap);
        btnFilter = (ImageButton) findViewById(R.id.btnFilter);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rlayout.setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
    }

    @Override
    public void bindListener() {
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HotelListActivity.this.finish();
            }
        });

        /*地图列表*/
        btnmap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map opens on the first hotel's coordinates, so with no results the tap does
                // nothing.
                if (mDataList == null || mDataList.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(mContext, HotelMapActivity.class);
                intent.putExtra("lat", mDataList.get(0).lat);
                intent.putExtra("lng", mDataList.get(0).lng);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        });

        /*筛选对话框*/
        btnFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog exists only once callback2 has parsed a filter bean, so taps before
                // that reply, or after it failed, are ignored.
                if (popupDialogFragment == null) {
                    return;
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // A previously shown instance with the same tag is removed before show() commits
                // the transaction, so two copies do not stack.
                Fragment pref = getSupportFragmentManager().findFragmentByTag("popupDialogFragment");
                if (pref != null) {
                    ft.remove(pref);
                }
                ft.addToBackStack(null);
                // temp is the filter bean stored by callback2, handed to the dialog each time it
                // opens.
                popupDialogFragment.setBean(temp);
                popupDialogFragment.show(ft, "popupDialogFragment");
            }
        });

        /*入住日期*/
        llayoutTodate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked dates are not read back from this launch; they arrive only through
                // the broadcast that initBro listens for.
                Intent intent = new Intent(mContext, DoubleCalendarActivity.class);
                mActivity.startActivity(intent);
            }
        });

        /*搜索*/
        btn_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(et_content);
                String key = et_content.getText().toString().trim();
                // An empty or blank keyword sends nothing and shows a prompt instead, so the
                // previous keyword and list stay.
                if (key.length() > 0) {
                    keyword = key;
                    // A search starts over at page 1 and is treated as REFRESH, so its reply
                    // replaces the list. The filter slots are sent as empty strings, while the
                    // stored filter fields are kept and return on the next pull-to-refresh or
                    // load-more.
                    page = 1;
                    actionType = REFRESH;
                    showViewLoad();
                    new Api(callback, mApp).hotel_list_filter(keyword, "", "", "", "", lat, lng,
                            count, page, "", "", "", "", city_id);
                    // The keyword is saved in preferences under this key after the request is
                    // sent.
                    mApp.setPreference("local.obsavo.HOTEL_SEARCH", keyword);
                } else {
                    Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void ensureUi() {
        MobclickAgent.onEvent(mContext, "hotelsearchactivity");
        tv_title.setText("酒店列表");

        // ensureUi runs again from onNewIntent, so all of these are re-read from the newest
        // intent.
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        flagtype = getIntent().getIntExtra("type", 0);
        near_type = getIntent().getIntExtra("near_type", 0);
        category = getIntent().getStringExtra("category");
        isSearch = getIntent().getIntExtra("isSearch", 0);
        keyword = getIntent().getStringExtra("keyword");
        // With a keyword, city_id is left as it was (empty on first launch), so the request
        // carries no stored city. Without one, the stored city is used and keyword becomes an
        // empty string rather than null.
        if (keyword != null && keyword.length() > 0) {
            et_content.setText(keyword);
        } else {
            city_id = mApp.getPreference("local.obsavo.city");
            keyword = "";
        }

        toWeek = getIntent().getStringExtra("toWeek");
        levelWeek = getIntent().getStringExtra("levelWeek");
        toDate = getIntent().getStringExtra("toDate");
        levelDate = getIntent().getStringExtra("levelDate");

        //判断有没有经纬度
        if (lat == null || lat.length() <= 0) {
            lat = mApp.getPreference("local.obsavo.lat");
        }
        if (lng == null || lng.length() <= 0) {
            lng = mApp.getPreference("local.obsavo.lng");
        }
        flag = getIntent().getStringExtra("flag");
        if (flag == null || flag.length() <= 0) {
            flag = mApp.getPreference("local.obsavo.FLAG");
        }
        //如果没有日期，生成日期
        Long l = System.currentTimeMillis();
        // Without a check-in date, today becomes check-in, getSpecifiedDayAfter sets levelDate and
        // levelWeek to the next day, and toWeek is derived from toDate. A levelDate from the
        // intent is kept only when toDate was also given.
        if (toDate == null || toDate.length() == 0) {
            toDate = Validate.timeToString4(l);
            getSpecifiedDayAfter(toDate);
            toWeek = Validate.getDay(toDate);
        }
        if (toDate != null && toDate.length() > 0) {
            // substring(5) drops the year and its dash from a yyyy-MM-dd string, leaving MM-dd for
            // the label.
            textTodate.setText(toDate.substring(5));
        }
        if (levelDate != null && levelDate.length() > 0) {
            textLeveldate.setText(levelDate.substring(5));
        }
        //获取筛选信息
        new Api(callback2, mApp).get_filter(keyword, lat, lng);

        page = 1;
        // INIT makes the reply build the layout manager and adapter through initXRe.
        actionType = INIT;
        showViewLoad();
        new Api(callback, mApp).hotel_list_filter(keyword, "", "", "", "", lat, lng, count, page, "", "", "", "", city_id);
        initBro();
    }

    BroadcastReceiver broadcastReceiver;

    //接受广播获取日期,，选取完毕日期获取日期
    private void initBro() {
        // ensureUi can run more than once through onNewIntent. An earlier receiver is unregistered
        // before a new one replaces it, so each call does not leave another receiver registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only "obsavo.city.select.time3" updates the dates here, even though the filter
                // also accepts "time2".
                if (intent.getAction().equals("obsavo.city.select.time3")) {
                    String firstMonth = intent.getStringExtra("firstMonth");
                    String firstDay = intent.getStringExtra("firstDay");
                    String lastMonth = intent.getStringExtra("lastMonth");
                    String lastDay = intent.getStringExtra("lastDay");
                    // Month and day numbers 1 to 9 get a leading zero, so 3 becomes 03 and the
                    // date keeps the yyyy-MM-dd shape that substring(5) relies on. Values of 0 and
                    // two-digit values pass unchanged.
                    if (Integer.parseInt(firstMonth) > 0 && Integer.parseInt(firstMonth) < 10) {
                        firstMonth = "0" + firstMonth;
                    }
                    if (Integer.parseInt(firstDay) > 0 && Integer.parseInt(firstDay) < 10) {
                        firstDay = "0" + firstDay;
                    }
                    if (Integer.parseInt(lastMonth) > 0 && Integer.parseInt(lastMonth) < 10) {
                        lastMonth = "0" + lastMonth;
                    }
                    if (Integer.parseInt(lastDay) > 0 && Integer.parseInt(lastDay) < 10) {
                        lastDay = "0" + lastDay;
                    }
                    toDate = intent.getStringExtra("firstYear") + "-" + firstMonth + "-" + firstDay;
                    toWeek = intent.getStringExtra("firstDayWeek");
                    // intToDate holds the same check-in date with no separators.
                    intToDate = intent.getStringExtra("firstYear") + firstMonth + firstDay;
                    if (toDate != null && toDate.length() > 0) {
                        textTodate.setText(toDate.substring(5));
                    }
                    // The new dates only update the fields and labels; no list request is made.
                    // The values reach the detail screen when a hotel is tapped.
                    levelDate = intent.getStringExtra("lastYear") + "-" + lastMonth + "-" + lastDay;
                    levelWeek = intent.getStringExtra("lastDayWeek");
                    if (levelDate != null && levelDate.length() > 0) {
                        textLeveldate.setText(levelDate.substring(5));
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("obsavo.city.select.time3");
        filter.addAction("obsavo.city.select.time2");
        registerReceiver(broadcastReceiver, filter);
    }

    private boolean first = true;

    private void initXRe(ArrayList<ListType> list) {
        // first is reset on each rebuild, so the header marker can be given to one item of the new
        // list.
        first = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xre_xrv.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<ListType>(mContext, list, R.layout.list_hotel_title) {
            @Override
            public void convert(BaseRecyclerHolder holder, final ListType item, int position, boolean isScrolling) {
                // The first item bound with tag "2" while first is still true gets isInterested
                // and shows the ll_title header. Because the flag is stored on the item, the
                // header stays when the item is rebound after scrolling. Any other bind makes the
                // filter and map buttons visible.
                if (first && item.tag.equals("2")) {
                    item.isInterested = true;
                    first = false;
                } else {
                    btnFilter.setVisibility(View.VISIBLE);
                    btnmap.setVisibility(View.VISIBLE);
                }
                holder.setViewsVisable(R.id.ll_title, item.isInterested);

                double distance = MsStringUtils.str2double(item.distance);
                // Distances of 1 or less are shown in metres: 0.35 is multiplied to 350 and shown
                // with m. Larger values stay in km.
                if (distance <= 1) {
                    holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance * 1000) + "m");
                } else {
                    holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "km");
                }
                holder.setImageByUrl(R.id.imageIcon, item.image);
                TextView tv_original = (TextView) holder.getView(R.id.tv_original);
                tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_original.getPaint().setAntiAlias(true);//抗锯齿
                if (item.sale != null) {
                    // Whenever sale data exists, the single price is hidden and the struck-through
                    // maximum and reduced minimum are shown. The discount badge appears only above
                    // 0.1, and its text truncates: 0.257 gives 25%.
                    if (item.sale.discount > 0.1) {
                        holder.setViewsVisable(R.id.textMoney, false);
                        holder.setViewsVisable(R.id.tv_original, true);
                        holder.setViewsVisable(R.id.tv_reduced, true);
                        holder.setViewsVisable(R.id.tv_discount, true);
                    } else {
                        holder.setViewsVisable(R.id.tv_discount, false);
                        holder.setViewsVisable(R.id.textMoney, false);
                        holder.setViewsVisable(R.id.tv_original, true);
                        holder.setViewsVisable(R.id.tv_reduced, true);
                    }
                    holder.setText(R.id.tv_discount, "优惠-" + (int) (item.sale.discount * 100) + "%");
                    holder.setText(R.id.tv_original, item.low_currency + item.sale.max);
                    holder.setText(R.id.tv_reduced, item.low_currency + item.sale.min);
                } else {
                    holder.setViewsVisable(R.id.tv_discount, false);
                    holder.setViewsVisable(R.id.tv_original, false);
                    holder.setViewsVisable(R.id.tv_reduced, false);
                    holder.setViewsVisable(R.id.textMoney, true);
                }
                holder.setText(R.id.textName, item.title);
                String str = " ";
                // Category titles are joined with a trailing space after each. With none, a single
                // space is shown instead of an empty string.
                if (item.category_list != null && item.category_list.size() > 0) {
                    str = "";
                    for (int i = 0; i < item.category_list.size(); i++) {
                        str += item.category_list.get(i).title + " ";
                    }
                }

                holder.setText(R.id.textDesc, str);

                // The landmark name and distance are set only when both posid and position exist.
                // With posid set but no position, these views are not touched in this bind.
                if (item.posid != null) {

                    if (item.position != null) {
                        holder.setText(R.id.tv_position, "距离" + item.position.title);
                        holder.setText(R.id.tv_pos_distent, MsStringUtils.formatDouble(MsStringUtils.str2double(item.position.pos_distance)) + "公里");
                        holder.setViewsVisable(R.id.tv_pos_distent, true);
                        holder.setViewsVisable(R.id.tv_icon, true);
                    }
                } else {
                    holder.setText(R.id.tv_position, "暂无地标信息");
                    holder.setViewsVisable(R.id.tv_pos_distent, false);
                    holder.setViewsVisable(R.id.tv_icon, false);
                }

                // The average rating picks the badge: 4.2 falls in [4, 4.5) and gets
                // shape_comment_2, 4.5 and above gets shape_comment_1, and above 0 but below 3.5
                // gets shape_comment_4. A null comment, or a missing, zero or negative average,
                // gets shape_comment_5 with only the comment text.
                if (item.comment != null && item.comment_avg != null && Double.parseDouble(item.comment_avg) > 0) {
                    double comment_avg = Double.parseDouble(item.comment_avg);
                    if (comment_avg >= 4.5) {
                        holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_1);
                    } else if (comment_avg >= 4 && comment_avg < 4.5) {
                        holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_2);
                    } else if (comment_avg >= 3.5 && comment_avg < 4) {
                        holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_3);
                    } else if (comment_avg > 0 && comment_avg < 3.5) {
                        holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_4);
                    }
                    holder.setText(R.id.textCommentNum, item.comment + " " + item.comment_avg);
                } else {
                    holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_5);
                    holder.setText(R.id.textCommentNum, " " + item.comment);
                }

                holder.setText(R.id.textReply, "(" + item.comment_num + "条点评)");

                // With at least one supplier, the lowest price and the money row are shown; a null
                // or non-positive count shows the no-supplier text instead.
                if (item.shop_count != null && MsStringUtils.str2int(item.shop_count) > 0) {
                    holder.setText(R.id.textNum, "共有" + item.shop_count + "家供应商");
                    holder.setText(R.id.textMoney, item.low_currency + item.low_price);
                    holder.setViewsVisable(R.id.llayoutMoney, true);
                    holder.setViewsVisable(R.id.textNone, false);
                } else {
                    holder.setText(R.id.textNum, "0家供应商");
                    holder.setViewsVisable(R.id.llayoutMoney, false);
                    holder.setViewsVisable(R.id.textNone, true);
                }

                holder.setViewClickLisenter(R.id.llayout_food, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toDate and levelDate are read when the row is tapped, so dates picked
                        // after the list was built are the ones passed on.
                        Intent intent = new Intent(HotelListActivity.this.mContext, HotelViewActivity2.class);
                        intent.putExtra("id", item.id);
                        intent.putExtra("toDate", toDate);
                        intent.putExtra("levelDate", levelDate);
                        HotelListActivity.this.startActivity(intent);
                    }
                });
            }
        };
        xre_xrv.setPullRefreshEnabled(true);
        xre_xrv.setLoadingMoreEnabled(true);
        xre_xrv.setLoadingMoreProgressStyle(5);
        xre_xrv.setFootViewText("拼命加载更多", "加载完毕");
        xre_xrv.setBackgroundColor(Color.parseColor("#dddddd"));
        xre_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and sends the current filter values.
                page = 1;
                actionType = REFRESH;
                new Api(callback, mApp).hotel_list_filter(keyword, comment, position, max, min, lat, lng, count, page, sort, star, theme, devices, city_id);
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request. If the reply fails or cannot be parsed,
                // callback lowers it again, so the same page is asked for next time.
                page++;
                actionType = LOADMORE;
                new Api(callback, mApp).hotel_list_filter(keyword, comment, position, max, min, lat, lng, count, page, sort, star, theme, devices, city_id);
            }
        });
        xre_xrv.setAdapter(adapter);
    }

    @Override
    public int SetResID() {
        return R.layout.activity_hotel_list;
    }

    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String result) {
            try {
                // Each reply is parsed as a JSON array of ListType; a malformed body lands in the
                // catch below.
                Type listlType = new TypeToken<ArrayList<ListType>>() {
                }.getType();
                ArrayList<ListType> list = new Gson().fromJson(result, listlType);
                switch (actionType) {
                    // INIT builds a fresh layout manager and adapter. It is used for the first
                    // load and for every filter result from getCallBack.
                    case INIT:
                        mDataList = list;
                        initXRe(mDataList);
                        break;
                    case REFRESH:
                        // A search sent before the first reply came: that reply builds the list,
                        // and the search's own reply, which follows, replaces it.
                        if (adapter == null) {
                            mDataList = list;
                            initXRe(mDataList);
                            // Returning here leaves actionType at REFRESH, so the search's own
                            // reply is also handled as a refresh.
                            dismissViewLoad();
                            return;
                        }
                        mDataList = list;
                        adapter.setList(mDataList);
                        adapter.notifyDataSetChanged();
                        xre_xrv.refreshComplete();
                        break;
                    case LOADMORE:
                        // Load-more appends to the list already held, so mDataList comes from an
                        // earlier INIT or REFRESH reply.
                        mDataList.addAll(list);
                        adapter.setList(mDataList);
                        adapter.notifyDataSetChanged();
                        xre_xrv.loadMoreComplete();
                        break;
                }
                // Resetting to finish marks that no list reply is awaited.
                actionType = finish;
                dismissViewLoad();
            } catch (JsonSyntaxException e) {
                // A parse failure stops whichever refresh header or load-more footer is running,
                // and for load-more the page step is undone.
                if (actionType == REFRESH) {
                    xre_xrv.refreshComplete();
                } else if (actionType == LOADMORE) {
                    page--;
                    xre_xrv.loadMoreComplete();
                }
                actionType = finish;
                dismissViewLoad();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String error) {
            // Same cleanup as a parse failure, then the error text is shown; actionType is not
            // reset on this path.
            super.onFailure(error);
            if (actionType == REFRESH) {
                xre_xrv.refreshComplete();
            } else if (actionType == LOADMORE) {
                page--;
                xre_xrv.loadMoreComplete();
            }
            dismissViewLoad();
            showMessage(error);
        }
    };

    /**
     * Sets levelDate, written as yyyy-MM-dd, and levelWeek to the day after the given date. Adding
     * one to the day of month relies on Calendar's default lenient mode, so the last day of a
     * month rolls over into the first day of the next month or year.
     */
    public void getSpecifiedDayAfter(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day + 1);

        String dayAfter = new SimpleDateFormat("yyyy-MM-dd")
                .format(c.getTime());
        levelDate = dayAfter;
        levelWeek = Validate.getDay(levelDate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // popupTAG on the application object is cleared, and the receiver registered in initBro is
        // released with the activity.
        mApp.popupTAG = null;
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes ensureUi read the new extras instead of the launch intent. ensureUi then
        // repeats both requests and re-registers the receiver.
        setIntent(intent);
        ensureUi();
    }

    CallBack callback2 = new CallBack() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            try {
                // temp refers to this same parsed bean, the one handed to the dialog when it
                // opens.
                getFilterBean = gson.fromJson(result, getFilterBean.class);
                //不为空就创建筛选弹窗
                if (getFilterBean != null) {
                    temp = getFilterBean;
                    // A new dialog is created on each successful reply. The activity, which
                    // implements dialogCallBack, is passed to it twice.
                    popupDialogFragment = new PopupDialogFragment(HotelListActivity.this, HotelListActivity.this);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
        }
    };

    /**
     * Filter values start as empty strings, so a refresh or load-more before any filter is chosen
     * sends empty filter slots, like the first request.
     */
    private String comment = "", position = "", max = "", min = "", sort = "", star = "", theme = "", devices = "";

    /**
     * 对话框回调，参数处理
     *
     * @param pbb
     */
    @Override
    public void getCallBack(popupBackBean pbb) {
        // The dialog's choices are stored so later pull-to-refresh and load-more requests reuse
        // them, and the list restarts at page 1.
        page = 1;
        comment = pbb.comment;
        position = pbb.position;
        max = pbb.max;
        min = pbb.min;
        // sort is turned into a string by concatenation; star is read from the bean's start field.
        sort = pbb.sort + "";
        star = pbb.start;
        theme = pbb.theme;
        devices = pbb.devices;
        // INIT rather than REFRESH, so the reply rebuilds the adapter through initXRe and resets
        // the header marker.
        actionType = INIT;
        showViewLoad();
        new Api(callback, mApp).hotel_list_filter(keyword, comment, position, max, min, lat, lng, count, page, sort, star, theme, devices, city_id);
    }

    /**
     * 隐藏键盘
     *
     * @param mEditText
     */
    public void hideSoftInput(View mEditText) {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown as forced; focus is then cleared
        // from the field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mEditText.clearFocus();
    }

}
