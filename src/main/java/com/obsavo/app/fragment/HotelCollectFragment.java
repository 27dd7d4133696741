/*
 * Shows the user's collected hotels as a paged swipe list and lets each row open hotel details,
 * switch a price reminder, pick new reminder dates, start navigation or delete the collection.
 * Every fetch goes through getCollect with the same token, type, lat, lng and page. Before each
 * request actionType is set, and collectCallback reads it when the response arrives to decide
 * whether to replace or append rows in the shared collectList. Row clicks save collect_id and
 * belong, and updateCollectDate later sends new dates for that saved row, then reloads from page 1
 * when the server returns code "200". A broadcast receiver registered in initView also reloads
 * from page 1 and is unregistered in onDestroy.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.calendar.CollectCalendarActivity;
import com.obsavo.app.hotel.HotelDetailActivity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.HotelListBean;
import com.obsavo.app.type.respon;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.util.MapUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression is needed because the fragment has a constructor with arguments. When the
 * framework re-creates a fragment it calls the no-argument constructor, which leaves token, lat
 * and lng null and type at 1.
 */
@SuppressLint("ValidFragment")
public class HotelCollectFragment extends NewBaseFragment {

    private SwipeMenuRecyclerView srv;
    /**
     * The 1-based page number of the latest request. onLoadMore increments it, a failed load-more
     * decrements it, and every reload sets it back to 1.
     */
    private int page = 1;
    /**
     * Created by initXrv on the first successful INIT response, so it is null until then.
     */
    private BaseRecyclerAdapter<HotelListBean.SimpleHotelBean> collectAdapter;
    private TextView tv_tip;
    private int type = 1;
    /**
     * Holds the kind of the most recent getCollect request. It is set just before each call, so a
     * response that arrives late is merged according to whichever request was made last.
     */
    public int actionType;
    /**
     * These action codes tell collectCallback how to merge a response. finish is not assigned anywhere
     * in this class.
     */
    public final int finish = 0;
    public final int INIT = 1;
    public final int LOADMORE = 2;
    /**
     * initXrv hands this list to the adapter. It is changed in place, and each change is followed
     * by notifyDataSetChanged.
     */
    private List<HotelListBean.SimpleHotelBean> collectList = new ArrayList<>();
    private String token;
    private String lat;
    private String lng;
    /**
     * Written by the delete, reminder and calendar clicks. delCallBack and updateCollectDate read
     * it.
     */
    private String collect_id; //选中的收藏酒店id
    /**
     * Saved together with collect_id so that updateCollectDate sends the region of the same row.
     */
    private String belong;
    private int delectPosition;
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private MyReceiver recevier;
    private RxResultCallback<HotelListBean> collectCallback = new RxResultCallback<HotelListBean>() {

        @Override
        public void onNext(Object tag, int code, String response, HotelListBean httpResult) {
            // Only code 200 fills the list. Codes 101 and 401 show the empty tip. Any other code
            // leaves the list and the footer unchanged.
            if (code == 200) {
                srv.setVisibility(View.VISIBLE);
                tv_tip.setVisibility(View.INVISIBLE);
                // An actionType other than INIT or LOADMORE skips both branches, and only the
                // footer state below is updated.
                switch (actionType) {
                    case INIT:
                        collectList.clear();
                        collectList.addAll(httpResult.collect_list);
                        if (collectAdapter != null) {
                            collectAdapter.notifyDataSetChanged();
                        } else {
                            // The first successful INIT builds the layout manager, the adapter and
                            // the load-more footer. Later INIT responses only notify.
                            initXrv();
                        }
                        break;
                    case LOADMORE:
                        // A later page is appended after the rows already loaded.
                        collectList.addAll(httpResult.collect_list);
                        collectAdapter.notifyDataSetChanged();
                        break;
                }
                // Example: total_count 25 with pages of 10 gives 10 and then 20 rows, both below
                // 25, so more can load. After the third page the list holds 25, so the footer
                // reports no more.
                if (collectList.size() < httpResult.total_count) {
                    srv.loadMoreFinish(false, true);
                } else {
                    srv.loadMoreFinish(false, false);
                }
            } else if (code == 101 || code == 401) {
                srv.setVisibility(View.GONE);
                tv_tip.setVisibility(View.VISIBLE);
                collectList.clear();
                if (collectAdapter != null) {
                    collectAdapter.notifyDataSetChanged();
                }
                // The first argument marks the data as empty and the second says there are no more
                // pages.
                srv.loadMoreFinish(true, false);
            }
        }

        // A failed load-more steps the page back and keeps the loaded rows. Any other failed
        // request shows the same empty state as codes 101 and 401, and any rows already loaded
        // are dropped.
        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            if (actionType == LOADMORE) {
                // Example: if a request for page 3 fails, page drops back to 2, so the next scroll
                // asks for page 3 again.
                page--;
                srv.loadMoreFinish(false, true);
                return;
            }
            srv.setVisibility(View.GONE);
            tv_tip.setVisibility(View.VISIBLE);
            collectList.clear();
            if (collectAdapter != null) {
                collectAdapter.notifyDataSetChanged();
            }
            srv.loadMoreFinish(true, false);
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

    };
    /**
     * Handles the delete response. The raw JSON is parsed into respon. On code "200" a
     * collect_change broadcast is sent with the id and isCollected false, and the matching row is
     * removed.
     */
    private RxStringCallback delCallBack = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            Gson gson = new Gson();
            respon response1 = gson.fromJson(response, new TypeToken<respon>() {
            }.getType());
            // The code is compared as the string "200", not as a number.
            if (response1.code.equals("200")) {
                Intent intent = new Intent();
                intent.putExtra("collectId", collect_id);
                intent.putExtra("isCollected", false);
                intent.setAction("com.lh_tavel.obsavo.collect_change");
                getActivity().sendBroadcast(intent);
                // This removes the row whose id was deleted, wherever it now sits in the list.
                for (int i = 0; i < collectList.size(); i++) {
                    if (TextUtils.equals(collectList.get(i).id, collect_id)) {
                        collectList.remove(i);
                        break;
                    }
                }
                collectAdapter.notifyDataSetChanged();
            }
            // The server message is shown whether or not the delete succeeded.
            Toast.makeText(getActivity(), response1.message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }


    };
    /**
     * Receives the reminder-change responses that the toggle's own callback forwards, and parses
     * each one into respon.
     */
    private RxStringCallback pushCallBack = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            Gson gson = new Gson();
            respon response1 = gson.fromJson(response, new TypeToken<respon>() {
            }.getType());
            if (response1.code.equals("200")) {
            }
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

    };

    /**
     * With this constructor token, lat and lng stay null and type stays 1.
     */
    public HotelCollectFragment() {
    }

    /**
     * The values given here are used unchanged in every request this fragment sends.
     */
    public HotelCollectFragment(String token, String lat, String lng, int type) {
        this.token = token;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
    }

    /**
     * The views are looked up before the first request because collectCallback writes to srv and
     * tv_tip. The receiver is registered before that request, and page is still 1 here.
     */
    @Override
    protected void initView() {
        srv = (SwipeMenuRecyclerView) findView(R.id.rcy);
        tv_tip = (TextView) findView(R.id.tv_tip);
        tv_tip.setText("暂无收藏");
        recevier = new MyReceiver();//取消收藏刷新数据的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lh_tavel.obsavo.collect_hotel_refresh");
        getActivity().registerReceiver(recevier, intentFilter);
        try {
            // Setting INIT before the call makes the response replace the list instead of
            // appending to it.
            actionType = INIT;
            new NewApi(getActivity()).getCollect(token, type, lat, lng, page, collectCallback);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Runs once, from the first successful INIT response. It sets up a vertical layout, an adapter
     * bound to collectList and the load-more footer and listener.
     */
    private void initXrv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        srv.setLayoutManager(layoutManager);
        collectAdapter = new BaseRecyclerAdapter<HotelListBean.SimpleHotelBean>(getActivity(), collectList, R.layout.item_collect) {

            // Binds one collected hotel to a recycled row view. Every field is set in both
            // branches of each test so that nothing shows through from the row's previous item.
            @Override
            public void convert(final BaseRecyclerHolder holder, final HotelListBean.SimpleHotelBean item, final int position, boolean isScrolling) {
                //赋值start
                holder.setImageResource(R.id.collect_pic, R.drawable.list_collected);

                holder.setRoundImageByUrl(R.id.img_pic, item.picture, R.drawable.default_bg200x200, 4);
                // This text is replaced or hidden further down by the rounded-rate logic, so only
                // that later result is shown.
                holder.setText(R.id.tv_discount, "优惠了" + item.rate + "%");
                // The distance is rounded half-up to two places, so 3.456 is shown as "3.46km".
                holder.setText(R.id.tv_distent, new BigDecimal(item.distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "km");
                holder.setText(R.id.tv_name, item.title);
                LinearLayout starContainer = holder.getView(R.id.ll_star_container);
                // Only these four grade names map to a star count. Any other value clears the
                // stars.
                switch (item.star == null ? "" : item.star) {
                    case "豪华":
                        setStar(5, starContainer);
                        break;
                    case "高档":
                        setStar(4, starContainer);
                        break;
                    case "舒适":
                        setStar(3, starContainer);
                        break;
                    case "经济":
                        setStar(2, starContainer);
                        break;
                    default:
                        setStar(0, starContainer);
                        break;
                }
                // A null or empty position_name shows the fixed no-landmark text instead.
                if (item.position_name == null || item.position_name.equals("")) {
                    holder.setText(R.id.tv_position, "暂无地标信息");
                } else {
                    // pos_distance is preferred over position_distance. If both are null, only the
                    // landmark name is shown.
                    if (item.pos_distance != null) {
                        holder.setText(R.id.tv_position, "距离" + item.position_name + item.pos_distance + "km");
                    }else if (item.position_distance != null) {
                        holder.setText(R.id.tv_position, "距离" + item.position_name + item.position_distance + "km");
                    } else {
                        holder.setText(R.id.tv_position, item.position_name);
                    }
                }
                // The score is parsed as a float, so "0" and "0.0" both show the no-score text. A
                // score such as "4.6" is shown with fake_comment appended to it.
                if (Float.parseFloat(item.fake_comment_score) == 0) {
                    holder.setText(R.id.tv_comment, "暂无评分");
                } else {
                    holder.setText(R.id.tv_comment, item.fake_comment_score + item.fake_comment);
                }
                holder.setText(R.id.tv_comment_num, "  " + item.fake_comment_num + "条点评");

                if (item.price != null && item.record_price != null) {//判断是否有酒店的价格信息，如果有，布局才会出现，只要其中一项是null，布局都不会出现。
                    holder.setViewsVisable(R.id.img_price, false);
                    holder.setViewsVisable(R.id.tv_discount_price, true);
                    holder.setViewsVisable(R.id.tv_ori_price, true);
                    holder.setViewsVisable(R.id.rl_remind, true);
                    // When either date is null tv_date is not set, so it keeps whatever text the
                    // recycled view already had.
                    if (item.record_arrive_date != null && item.record_depart_date != null) {
                        holder.setText(R.id.tv_date, item.record_arrive_date + " - " + item.record_depart_date);
                    }
                    // is_push 1 means the reminder is on, and the button then offers "取消". Any
                    // other value shows the "提醒" style.
                    if (item.is_push == 1) {//判断是否开启提醒
                        holder.setViewBG(R.id.btn_switchs, R.drawable.shape_home_collect_fragment_remind);
                        holder.setTextandColor(R.id.btn_switchs, "取消", "#ffffff");
                        holder.setViewBG(R.id.rl_remind, R.drawable.shape__uncollected);
                    } else {
                        holder.setViewBG(R.id.btn_switchs, R.drawable.shape_home_collect_fragment_collected);
                        holder.setTextandColor(R.id.btn_switchs, "提醒", "#000000");
                        holder.setViewBG(R.id.rl_remind, R.drawable.shape_home_hotel_fragment_search3);
                    }
                    // The value "满房" is tested before any number parsing. It hides the price
                    // markers and shows "已" followed by the price.
                    if (item.price.equals("满房")) {
                        holder.setViewsVisable(R.id.img_price, false);
                        holder.setViewsVisable(R.id.tv_ori_price, false);
                        holder.setViewsVisable(R.id.tv_discount_price_mark, false);
                        holder.setViewsVisable(R.id.tv_discount_price_tip, false);
                        holder.setText(R.id.tv_discount_price, "已" + item.price);
                    } else {
                        holder.setViewsVisable(R.id.tv_ori_price, true);
                        holder.setViewsVisable(R.id.tv_discount_price_mark, true);
                        holder.setViewsVisable(R.id.tv_discount_price_tip, true);
                        // Example: price "380" with record_price "420" shows the down icon. "450"
                        // shows the up icon. Equal prices hide the icon.
                        if (Double.parseDouble(item.price) < Double.parseDouble(item.record_price)) {
                            holder.setImageResource(R.id.img_price, R.drawable.down_icon);
                            holder.setText(R.id.tv_discount_price, item.price);
                            holder.setViewsVisable(R.id.img_price, true);
                        } else if (Double.parseDouble(item.price) > Double.parseDouble(item.record_price)) {
                            holder.setImageResource(R.id.img_price, R.drawable.up_icon);
                            holder.setText(R.id.tv_discount_price, item.price);
                            holder.setViewsVisable(R.id.img_price, true);
                        } else {
                            // When the prices are equal the down icon is set but kept hidden, so
                            // no direction is shown.
                            holder.setImageResource(R.id.img_price, R.drawable.down_icon);
                            holder.setText(R.id.tv_discount_price, item.price);
                            holder.setViewsVisable(R.id.img_price, false);
                        }
                    }
                    holder.setText(R.id.tv_ori_price, "¥ " + item.record_price + "收藏");
                } else {
                    holder.setViewsVisable(R.id.img_price, false);
                    holder.setViewsVisable(R.id.tv_discount_price, false);
                    holder.setViewsVisable(R.id.tv_ori_price, false);
                    holder.setViewsVisable(R.id.rl_remind, false);
                }
                // A null rate counts as 0. Example: "0.156" rounds to 0.16, which is above 0.1, so
                // "优惠16%" is shown. "0.1" rounds to 0.10, which is not above 0.1, so the label is
                // hidden.
                double rate = item.rate != null ? new BigDecimal(item.rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() : 0;
                if (rate > 0.1) {
                    String discount = "优惠" + (int) Math.round(rate * 100) + "%";
                    holder.setText(R.id.tv_discount, discount);
                    holder.setViewsVisable(R.id.tv_discount, true);
                } else {
                    holder.setViewsVisable(R.id.tv_discount, false);
                }
                //赋值end
                final TextView name = holder.getView(R.id.tv_name);//取到页面控件的对象，传递进入共享元素转场的option中。
                holder.setViewClickLisenter(R.id.ll_main, new View.OnClickListener() {//这个控件的点击事件，去酒店详情页面，完成信息录入，在跳转。
                    @Override
                    public void onClick(View v) {
                        // Builds a CommentIntentBean from the row. The recorded dates are used
                        // only when price data exists, otherwise today and the following day.
                        Intent toHotelDetail = new Intent(getActivity(), HotelDetailActivity.class);
                        CommentIntentBean detailBean = new CommentIntentBean();
                        detailBean.belong = item.belong;
                        detailBean.id = item.id;
                        if (item.price != null && item.record_price != null) {//是否显示价格
                            detailBean.checkIn = item.record_arrive_date;
                            detailBean.checkOut = item.record_depart_date;

                        } else {//没有价格信息的时候，取默认时间
                            detailBean.checkIn = DateTimeUtil.formatDateTime(DateTimeUtil.gainCurrentDate(), "yyyy-MM-dd");//默认入住时间为当前日期，离店日期为+1
                            detailBean.checkOut = DateTimeUtil.formatDateTime(DateTimeUtil.addDateTime(DateTimeUtil.gainCurrentDate(), 24), "yyyy-MM-dd");
                        }
                        detailBean.keyWord = item.title;
                        toHotelDetail.putExtra("detail", detailBean);//详情页面bean
                        toHotelDetail.putExtra("star", item.star);//酒店星级
                        detailBean.fake_comment = item.fake_comment;
                        detailBean.fake_comment_num = item.fake_comment_num;
                        detailBean.fake_comment_score = item.fake_comment_score;
                        // The pair's name "TRANSITIONTITLE" has to match the transition name of
                        // the title view on the detail screen for the shared element to animate.
                        getActivity().startActivity(toHotelDetail, ActivityOptions.makeSceneTransitionAnimation(getActivity(), new Pair<View, String>(name, "TRANSITIONTITLE")).toBundle());//共性元素转场
                    }
                });
                // A zero or negative interval between the recorded departure date and today opens
                // the date calendar. Any other result switches the reminder at once and tells the
                // server.
                holder.setViewClickLisenter(R.id.btn_switchs, new View.OnClickListener() {//这个是收藏界面的开关 开启提醒或取消提醒
                    @Override
                    public void onClick(View v) {
                        String date = DateTimeUtil.formatDateTime(DateTimeUtil.gainCurrentDate(), "yyyy-MM-dd");
                        long daysToDeparture = DateTimeUtil.getTwoDayIntervalBy(item.record_depart_date, date);
                        if (daysToDeparture <= 0) {//比较当前日期和预设的离店时间，决定提醒的可用性
                            // These are saved so that updateCollectDate, called once dates are
                            // picked, targets this row.
                            collect_id = item.id;
                            belong = item.belong;
                            String checkin = DateTimeUtil.formatDateTime(DateTimeUtil.gainCurrentDate(), "yyyy-MM-dd");
                            String checkout = DateTimeUtil.formatDateTime(DateTimeUtil.addDateTime(DateTimeUtil.gainCurrentDate(), 24), "yyyy-MM-dd");
                            //这里是跳转日历 为收藏酒店重新或者设置提醒。
                            Intent toCal = new Intent(getActivity(), CollectCalendarActivity.class);
                            toCal.putExtra("mutil", true);
                            // checkin is formatted the same way as date, so this test normally
                            // repeats the outer one and the calendar opens on today and the
                            // following day.
                            if (DateTimeUtil.getTwoDayIntervalBy(item.record_depart_date, checkin) <= 0) {//比较当前日期和预设的离店时间，提示日历默认开始结束时间
                                toCal.putExtra("checkIn", checkin);
                                toCal.putExtra("checkOut", checkout);
                            } else {
                                toCal.putExtra("checkIn", item.record_arrive_date);
                                toCal.putExtra("checkOut", item.record_depart_date);
                            }
                            getActivity().startActivity(toCal);
                        } else {
                            // is_push is flipped on the item first and the button is repainted at
                            // once. The request then sends the new value.
                            if (item.is_push == 1) {
                                item.is_push = 0;
                                Toast.makeText(getActivity(), "价格提醒已关闭", Toast.LENGTH_SHORT).show();
                                holder.setViewBG(R.id.btn_switchs, R.drawable.shape_home_collect_fragment_collected);//按钮颜色变化
                                holder.setTextandColor(R.id.btn_switchs, "提醒", "#000000");
                                holder.setViewBG(R.id.rl_remind, R.drawable.shape_home_hotel_fragment_search3);//按钮颜色变化
                            } else {
                                item.is_push = 1;
                                Toast.makeText(getActivity(), "价格提醒已开启", Toast.LENGTH_SHORT).show();
                                holder.setViewBG(R.id.btn_switchs, R.drawable.shape_home_collect_fragment_remind);
                                holder.setTextandColor(R.id.btn_switchs, "取消", "#ffffff");
                                holder.setViewBG(R.id.rl_remind, R.drawable.shape__uncollected);//按钮颜色变化
                            }
                            collectAdapter.notifyDataSetChanged();
                            // Holds the value this request sent. onError reverts only while the
                            // item still holds it. Example: switching on sends 1, and a failure
                            // while it is still 1 sets it back to 0. If the user has already
                            // switched it off again, nothing is changed.
                            final int sentPush = item.is_push;
                            new NewApi(getActivity()).remindRevise(token, item.id, item.belong, item.is_push, new RxStringCallback() {
                                @Override
                                public void onNext(Object tag, String response) {
                                    // A successful body is handed on to pushCallBack.
                                    pushCallBack.onNext(tag, response);
                                }

                                @Override
                                public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                                }

                                @Override
                                public void onError(Object tag, com.tamic.novate.Throwable e) {
                                    if (item.is_push == sentPush) {
                                        item.is_push = sentPush == 1 ? 0 : 1;
                                        collectAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                });
                // Opens the date calendar without the interval check the switch makes. The default
                // dates are chosen the same way as in the switch's calendar branch.
                holder.setViewClickLisenter(R.id.rl_remind, new View.OnClickListener() {//重新设置提醒日期的按钮
                    @Override
                    public void onClick(View v) {
                        collect_id = item.id;
                        belong = item.belong;
                        String checkin = DateTimeUtil.formatDateTime(DateTimeUtil.gainCurrentDate(), "yyyy-MM-dd");
                        String checkout = DateTimeUtil.formatDateTime(DateTimeUtil.addDateTime(DateTimeUtil.gainCurrentDate(), 24), "yyyy-MM-dd");

                        Intent toCal = new Intent(getActivity(), CollectCalendarActivity.class);
                        toCal.putExtra("mutil", true);
                        // A zero or negative interval starts the calendar on today and the
                        // following day. Otherwise it starts on the recorded arrival and departure
                        // dates.
                        if (DateTimeUtil.getTwoDayIntervalBy(item.record_depart_date, checkin) <= 0) {
                            toCal.putExtra("checkIn", checkin);
                            toCal.putExtra("checkOut", checkout);
                        } else {
                            toCal.putExtra("checkIn", item.record_arrive_date);
                            toCal.putExtra("checkOut", item.record_depart_date);
                        }
                        getActivity().startActivity(toCal);
                    }
                });
                holder.setViewClickLisenter(R.id.ll_daohang, new View.OnClickListener() {//导航按钮
                    @Override
                    public void onClick(View v) {
                        // The start point is the latitude and longitude stored in preferences, not
                        // a fresh location fix.
                        final double startLat = Double.parseDouble(mapp.getPreference("local.obsavo.lat"));//这里起始位置是当前位置
                        final double startLng = Double.parseDouble(mapp.getPreference("local.obsavo.lng"));
                        final LatLng mStartLatlng = new LatLng(startLat, startLng);
                        // For rows with belong "cn", item.lat and item.lng are passed through
                        // MapUtil.bd09_To_Gcj02. Index 0 of its result is used as latitude and
                        // index 1 as longitude for the driving route.
                        if (item.belong.equals("cn")) {//酒店如果在国内，采用国内的导航
                            //坐标系处理，将地图bd转换为高德
                            double[] toGCJPoint = MapUtil.bd09_To_Gcj02(Double.valueOf(item.lat), Double.valueOf(item.lng));
                            LatLng mEndLatlng = new LatLng(toGCJPoint[0], toGCJPoint[1]);
                            // The waypoint list is null, so the route runs straight from the
                            // stored position to the end point.
                            AmapNaviParams mapNaviParams = new AmapNaviParams(new Poi("当前位置", mStartLatlng, ""), null, new Poi("终点", mEndLatlng, ""), AmapNaviType.DRIVER);
                            mapNaviParams.setUseInnerVoice(true);//使用内置语音
                            AmapNaviPage.getInstance().showRouteActivity(getActivity(), mapNaviParams, iNaviInfoCallback);
                        } else {//酒店在国外，那么导航目标为机场
                            // For any other belong the route goes to an airport in the stored
                            // city. The search asks for the first page of up to 10 matches and
                            // uses the first one.
                            PoiSearch.Query query = new PoiSearch.Query("飞机场", "", mapp.getPreference("local.obsavo.CITY"));
                            query.setPageSize(10);
                            query.setPageNum(0);
                            PoiSearch poiSearch = new PoiSearch(getActivity(), query);
                            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                                @Override
                                public void onPoiSearched(PoiResult poiResult, int i) {
                                    if (poiResult != null) {
                                        ArrayList<PoiItem> pois = poiResult.getPois();
                                        if (pois != null && pois.size() > 0) {
                                            PoiItem airportPoi = pois.get(0);
                                            LatLng mEndLatlng = new LatLng(airportPoi.getLatLonPoint().getLatitude(), airportPoi.getLatLonPoint().getLongitude());
                                            AmapNaviParams mapNaviParams = new AmapNaviParams(new Poi("当前位置", mStartLatlng, ""), null, new Poi("终点", mEndLatlng, ""), AmapNaviType.DRIVER);
                                            mapNaviParams.setUseInnerVoice(true);
                                            AmapNaviPage.getInstance().showRouteActivity(getActivity(), mapNaviParams, iNaviInfoCallback);
                                            Toast.makeText(getActivity(), "已为您搜索到附近机场", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(), "您所在的城市未搜索到机场", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }

                                @Override
                                public void onPoiItemSearched(PoiItem poiItem, int i) {

                                }
                            });
                            // The search runs asynchronously, and navigation opens later from
                            // onPoiSearched.
                            poiSearch.searchPOIAsyn();
                        }
                    }
                });
                holder.setViewClickLisenter(R.id.collect_pic, new View.OnClickListener() {//取消收藏按钮
                    @Override
                    public void onClick(View v) {
                        // The bound position and its id are saved, and delCallBack removes the row
                        // with that id once the server confirms the delete.
                        delectPosition = position;
                        // The id is read from collectList at the bound position when the click
                        // happens.
                        collect_id = collectList.get(position).id;
                        // Kept in a local variable because collect_id is shared and another row's
                        // click can overwrite it before this response arrives.
                        final String delId = collect_id;
                                new NewApi(getActivity()).collectDel(token, collect_id, new RxStringCallback() {
                                    @Override
                                    public void onNext(Object tag, String response) {
                                        // collect_id is swapped in only for the delCallBack call,
                                        // then restored. Example: delete A, then tap B's reminder
                                        // so collect_id is B. When A's response arrives,
                                        // delCallBack removes and broadcasts A, and collect_id
                                        // goes back to B for updateCollectDate.
                                        String current = collect_id;
                                        collect_id = delId;
                                        delCallBack.onNext(tag, response);
                                        collect_id = current;
                                    }

                                    @Override
                                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                                    }

                                    @Override
                                    public void onError(Object tag, com.tamic.novate.Throwable e) {

                                    }
                                });
                            }
                        });
                    }
                };
        //加载更多的监听
                SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
                    // page is incremented before the request, and LOADMORE makes the response
                    // append to the list. A failure steps page back in onError.
                    @Override
                    public void onLoadMore() {
                        page++;
                        actionType = LOADMORE;
                        new NewApi(getActivity()).getCollect(token, type, lat, lng, page, collectCallback);
        }
    };
        // The same view is added as a footer and registered as the load-more view.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getActivity());
        srv.addFooterView(loadMoreView);
        srv.setLoadMoreView(loadMoreView);
        srv.setLoadMoreListener(loadMoreListener);
        srv.setAdapter(collectAdapter);
    }

    /**
     * Removes the old stars first so a recycled row does not add to stars from an earlier item.
     * num 0 leaves the container empty.
     */
    private void setStar(int num, LinearLayout starContainer) {
        starContainer.removeAllViews();
        for (int i = 0; i < num; i++) {
            //添加自定义的各种星星
            View view = View.inflate(getActivity(), R.layout.item_stars, null);
            starContainer.addView(view);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotel_foot_mark;
    }

    /**
     * Passed to every showRouteActivity call. All event methods are empty and both custom-view
     * getters return null.
     */
    private INaviInfoCallback iNaviInfoCallback = new INaviInfoCallback() {
        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onArriveDestination(boolean b) {

        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void onCalculateRouteFailure(int i) {

        }

        @Override
        public void onStopSpeaking() {

        }

        @Override
        public void onReCalculateRoute(int i) {

        }

        @Override
        public void onExitPage(int i) {

        }

        @Override
        public void onStrategyChanged(int i) {

        }

        @Override
        public View getCustomNaviView() {
            return null;
        }

        @Override
        public View getCustomNaviBottomView() {
            return null;
        }

        @Override
        public void onArrivedWayPoint(int i) {

        }
    };

    /**
     * Any collect_hotel_refresh broadcast reloads the list with INIT, restarting from page 1.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {//刷新数据
                // Any exception thrown while building the request is swallowed, and the list stays
                // as it was.
                actionType = INIT;
                page = 1;
                new NewApi(getActivity()).getCollect(token, type, lat, lng, page, collectCallback);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the chosen check-in and check-out dates for the collect_id and belong saved by the
     * last calendar-opening or delete click. Both stay null if no such click has happened.
     */
    public void updateCollectDate(DafultMessageEvent sign){//修改收藏酒店的提醒
        new NewApi(getActivity()).updateCollectDate(token, collect_id, sign.checkin, sign.checkout, belong, updateCallBack);
    }
    /**
     * On code "200" the list reloads from page 1 with INIT so the new dates and prices show. Other
     * codes and errors change nothing on screen.
     */
    private RxStringCallback updateCallBack = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            Gson gson = new Gson();
            respon response1 = gson.fromJson(response, new TypeToken<respon>() {
            }.getType());
            if (response1.code.equals("200")) {
                actionType = INIT;
                page = 1;
                new NewApi(getActivity()).getCollect(token,type, lat, lng, page, collectCallback);
            }
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {

        }

    };

    @Override
    public void onDestroy() {
        if (recevier != null) {
            getActivity().unregisterReceiver(recevier);
            recevier = null;
        }
        super.onDestroy();
    }
}
