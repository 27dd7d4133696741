/*
 * Shows a paged list of hotels from a footprint-history request, draws each as a card, and opens
 * the hotel detail screen on tap. initData sends the first request for page 1 with actionType set
 * to INIT. footMarkCallback fills the shared list and, on its first success, builds the
 * RecyclerView and adapter through initXrv. The load-more listener raises page and sets LOADMORE
 * before asking for the next page. The callback reads actionType to replace or append rows, and
 * rolls page back when a load-more request fails.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.hotel.HotelDetailActivity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.HotelListBean;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed for the argument constructor; a fragment rebuilt through the empty
 * constructor has null token, lat and lng and type 1.
 */
@SuppressLint("ValidFragment")
public class HotelFootMarkFragment extends NewBaseFragment {
    private SwipeMenuRecyclerView rcy;
    private BaseRecyclerAdapter<HotelListBean.SimpleHotelBean> footAdapter;
    private TextView tv_tip;
    /**
     * The last requested page, starting at 1; it goes up on each load-more request and back down
     * when one fails.
     */
    private int page = 1;
    private String token;
    private String lat, lng;
    private int type = 1;
    public final int finish = 0, INIT = 1, LOADMORE = 2;
    /**
     * Set before every request and read in footMarkCallback to choose between replacing and
     * appending rows.
     */
    public int actionType;
    /**
     * The backing list shared with the adapter; it is changed in place, and the adapter shows each
     * change after notifyDataSetChanged.
     */
    private List<HotelListBean.SimpleHotelBean> list = new ArrayList<>();

    public HotelFootMarkFragment() {
    }

    public HotelFootMarkFragment(String token, String lat, String lng, int type) {
        this.token = token;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotel_foot_mark;
    }

    @Override
    protected void initView() {
        rcy = (SwipeMenuRecyclerView) findView(R.id.rcy);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void initData() {
        // Marks the request as initial, so the callback clears list first and creates the adapter
        // if there is none yet.
        actionType = INIT;
        new NewApi(getActivity()).getFootHistory(token, page, lat, lng, type, footMarkCallback);
    }

    /**
     * Called only from the callback on a successful INIT response while footAdapter is still null,
     * so rcy is set up once, with list already filled.
     */
    private void initXrv() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(manager);
        footAdapter = new BaseRecyclerAdapter<HotelListBean.SimpleHotelBean>(getActivity(), list, R.layout.item_hotel_foot_mark) {

            @Override
            public void convert(BaseRecyclerHolder holder, final HotelListBean.SimpleHotelBean item, int position, boolean isScrolling) {

                holder.setRoundImageByUrl(R.id.img_pic, item.picture, R.drawable.default_bg200x200, 4);
                holder.setText(R.id.tv_discount, "优惠了" + item.rate + "%");
                // Distance is rounded half-up to two decimals, so "3.14159" shows as "3.14km".
                holder.setText(R.id.tv_distent, new BigDecimal(item.distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "km");
                holder.setText(R.id.tv_name, item.title);
                LinearLayout starLayout = (LinearLayout) holder.getView(R.id.ll_star_container);
                // A null star becomes the empty string, so the switch reaches default instead of
                // throwing. Each known label maps to a star count from 5 down to 2, and any other
                // label clears the container.
                switch (item.star == null ? "" : item.star) {
                    case "豪华":
                        setStar(5, starLayout);
                        break;
                    case "高档":
                        setStar(4, starLayout);
                        break;
                    case "舒适":
                        setStar(3, starLayout);
                        break;
                    case "经济":
                        setStar(2, starLayout);
                        break;
                    default:
                        starLayout.removeAllViews();
                        break;
                }

                // Landmark text uses pos_distance first, then position_distance, and falls back to
                // the bare name when neither is present.
                if (item.position_name == null || item.position_name.equals("")) {
                    holder.setText(R.id.tv_position, "暂无地标信息");
                } else {
                    if (item.pos_distance != null) {
                        holder.setText(R.id.tv_position, "距离" + item.position_name + item.pos_distance + "km");
                    } else if (item.position_distance != null) {
                        holder.setText(R.id.tv_position, "距离" + item.position_name + item.position_distance + "km");
                    } else {
                        holder.setText(R.id.tv_position, item.position_name);
                    }
                }

                // A score that parses to zero shows the no-score text; any other score is joined
                // with the comment label.
                if (Float.parseFloat(item.fake_comment_score) == 0) {
                    holder.setText(R.id.tv_comment, "暂无评分");
                } else {
                    holder.setText(R.id.tv_comment, item.fake_comment_score + item.fake_comment);
                }

                holder.setText(R.id.tv_comment_num, "  " + item.fake_comment_num + "条点评");
                // The price pair is shown only when both the current and recorded prices exist;
                // the full-house price value gets prefixed text instead of a yuan amount.
                if (item.price == null || item.record_price == null) {
                    holder.setViewsVisable(R.id.tv_discount_price, false);
                    holder.setViewsVisable(R.id.tv_ori_price, false);
                } else {
                    holder.setViewsVisable(R.id.tv_discount_price, true);
                    holder.setViewsVisable(R.id.tv_ori_price, true);
                    holder.setText(R.id.tv_ori_price, "收藏:" + "¥" + item.record_price);
                    if (item.price.equals("满房")) {
                        holder.setText(R.id.tv_discount_price, "已" + item.price);
                    } else {
                        holder.setText(R.id.tv_discount_price, "最新:" + "¥" + item.price);
                    }
                }
                // Rate is rounded half-up to two decimals and shown as a percent only above 0.1.
                // For example, "0.256" becomes 0.26 and shows as 26%, while "0.1" hides the label.
                // This text replaces the raw-rate text set earlier.
                double discount = 0.0;
                if (item.rate != null) {
                    discount = new BigDecimal(item.rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                }

                if (discount > 0.1) {
                    holder.setText(R.id.tv_discount, "优惠" + Math.round(discount * 100) + "%");
                    holder.setViewsVisable(R.id.tv_discount, true);
                } else {
                    holder.setViewsVisable(R.id.tv_discount, false);
                }
                // The title view is captured as the shared element for the transition keyed
                // "TRANSITIONTITLE".
                final TextView name = (TextView) holder.getView(R.id.tv_name);
                holder.setViewClickLisenter(R.id.ll_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HotelDetailActivity.class);
                        CommentIntentBean bean = new CommentIntentBean();
                        bean.belong = item.belong;
                        bean.id = item.id;
                        // Without both prices, check-in is today and check-out comes from
                        // DateTimeUtil.addDateTime(today, 24); otherwise the recorded arrival and
                        // departure dates are reused.
                        if (item.price == null || item.record_price == null) {
                            bean.checkIn = DateTimeUtil.formatDateTime(DateTimeUtil.gainCurrentDate(), "yyyy-MM-dd");
                            bean.checkOut = DateTimeUtil.formatDateTime(DateTimeUtil.addDateTime(DateTimeUtil.gainCurrentDate(), 24), "yyyy-MM-dd");
                        } else {
                            bean.checkIn = item.record_arrive_date;
                            bean.checkOut = item.record_depart_date;
                        }
                        bean.keyWord = item.title;
                        intent.putExtra("detail", bean);
                        intent.putExtra("star", item.star);
                        bean.fake_comment = item.fake_comment;
                        bean.fake_comment_num = item.fake_comment_num;
                        bean.fake_comment_score = item.fake_comment_score;
                        getActivity().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                                getActivity(),new Pair<View, String>(name,"TRANSITIONTITLE")).toBundle());
                    }
                });
            }
        };
        SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request, and onError lowers it again on failure, so a
                // retry asks for the same page.
                page++;
                actionType = LOADMORE;
                new NewApi(getActivity()).getFootHistory(token, page, lat, lng, type, footMarkCallback);
            }
        };
        DefineLoadMoreView view = new DefineLoadMoreView(getActivity());
        rcy.addFooterView(view);
        rcy.setLoadMoreView(view);
        rcy.setLoadMoreListener(loadMoreListener);
        rcy.setAdapter(footAdapter);
    }

    /**
     * The layout is cleared first because a recycled holder can still hold stars from an earlier
     * item; then one item_stars view is inflated per star.
     */
    private void setStar(int starCount, LinearLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < starCount; i++) {
            View view = View.inflate(getActivity(), R.layout.item_stars, null);
            layout.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One callback serves both initial and load-more requests; actionType decides whether
     * bean.list replaces or extends list.
     */
    private RxResultCallback<HotelListBean> footMarkCallback = new RxResultCallback<HotelListBean>() {
        @Override
        public void onNext(Object tag, int code, String msg, HotelListBean bean) {
            if (code == 200) {
                rcy.setVisibility(View.VISIBLE);
                tv_tip.setVisibility(View.INVISIBLE);
                switch (actionType) {
                    case INIT:
                        list.clear();
                        list.addAll(bean.list);
                        if (footAdapter != null) {
                            footAdapter.notifyDataSetChanged();
                        } else {
                            initXrv();
                        }
                        break;
                    case LOADMORE:
                        list.addAll(bean.list);
                        // LOADMORE only happens after initXrv has installed the listener, so
                        // footAdapter is non-null here.
                        footAdapter.notifyDataSetChanged();
                        break;
                }
                // More pages remain while list is shorter than total_count. For example, 20 of 45
                // loaded keeps load-more enabled, while 45 of 45 reports no more.
                if (list.size() < bean.total_count) {
                    rcy.loadMoreFinish(false, true);
                } else {
                    rcy.loadMoreFinish(false, false);
                }
            } else if (code == 101 || code == 401) {
                rcy.setVisibility(View.GONE);
                tv_tip.setVisibility(View.VISIBLE);
                list.clear();
                if (footAdapter != null) {
                    footAdapter.notifyDataSetChanged();
                }
                rcy.loadMoreFinish(true, false);
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // A failed load-more keeps the rows already shown, rolls page back and still reports
            // more data. Any other failure clears the list, as a 101 or 401 response does.
            if (actionType == LOADMORE) {
                page--;
                rcy.loadMoreFinish(false, true);
                return;
            }
            rcy.setVisibility(View.GONE);
            tv_tip.setVisibility(View.VISIBLE);
            list.clear();
            if (footAdapter != null) {
                footAdapter.notifyDataSetChanged();
            }
            rcy.loadMoreFinish(true, false);
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };
}
