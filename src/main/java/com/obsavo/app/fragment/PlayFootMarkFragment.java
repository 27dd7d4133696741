/*
 * Shows a paged list of play entries fetched with getFootHistory and lets the user load more pages
 * by scrolling. initData starts the first request with actionType set to INIT, and
 * footMarkCallback handles every response: it replaces or appends to collectList depending on
 * actionType and builds the adapter on the first success through initXrv. The load-more listener
 * advances page and sets LOADMORE before each further request, and a failed load-more rolls page
 * back. Response codes 101 or 401, or a failed first request, hide the list and show the tip view.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.type.PlayListBean;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.callback.RxResultCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PlayFootMarkFragment extends NewBaseFragment {

    private String token, lat, lng, collect_id, belong;
    /**
     * page is the page number sent with each request and starts at 1; type stays 1 when the
     * no-argument constructor is used.
     */
    private int page = 1, type = 1, position;
    /**
     * Set just before each request so the shared callback knows whether to replace or append; the
     * most recently started request decides how the next response is handled.
     */
    public int actionType;
    public final int finish = 0, INIT = 1, LOADMORE = 2;

    private SwipeMenuRecyclerView srv;
    private TextView tv_tip;
    private List<PlayListBean.SimplePlayBean> collectList = new ArrayList<>();
    private BaseRecyclerAdapter<PlayListBean.SimplePlayBean> collectAdapter;

    public PlayFootMarkFragment() {
    }

    /**
     * token, lat, lng and type are forwarded unchanged to every getFootHistory call; with the
     * no-argument constructor the strings stay null.
     */
    public PlayFootMarkFragment(String token, String lat, String lng, int type) {
        this.token = token;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
    }

    private RxResultCallback<PlayListBean> footMarkCallback = new RxResultCallback<PlayListBean>() {
        @Override
        public void onNext(Object tag, int code, String message, PlayListBean playListBeanNew) {

            if (code == 200) {
                srv.setVisibility(View.VISIBLE);
                tv_tip.setVisibility(View.INVISIBLE);

                // Only the first successful INIT response calls initXrv, so the layout manager,
                // footer and load-more listener are attached once; later INIT responses just
                // refresh the existing adapter.
                switch (actionType) {
                    case INIT:
                        collectList.clear();
                        collectList.addAll(playListBeanNew.list);
                        if (null != collectAdapter) {
                            collectAdapter.notifyDataSetChanged();
                        } else {
                            initXrv();
                        }
                        break;
                    // Load-more can only fire after initXrv has attached the listener, so
                    // collectAdapter already exists here.
                    case LOADMORE:
                        collectList.addAll(playListBeanNew.list);
                        collectAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

                // The second argument tells the list whether more pages remain. With total_count
                // 25 and 10 items per page, 10 and 20 are below 25 so loading continues, while 25
                // stops it.
                if (collectList.size() < playListBeanNew.total_count) {
                    srv.loadMoreFinish(false, true);
                } else {
                    srv.loadMoreFinish(false, false);
                }
            } else if (code == 101 || code == 401) {
                srv.setVisibility(View.GONE);
                tv_tip.setVisibility(View.VISIBLE);
                collectList.clear();
                srv.loadMoreFinish(false, false);
                if (collectAdapter != null) {
                    collectAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // Undoing the increment from onLoadMore makes the next scroll request the same page
            // again, and the items already shown are kept.
            if (actionType == LOADMORE) {
                page--;
                srv.loadMoreFinish(false, true);
                return;
            }
            // A failed first request clears the list, and loadMoreFinish(true, false) reports an
            // empty result with no further pages.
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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_foot_mark;
    }

    @Override
    protected void initView() {
        srv = (SwipeMenuRecyclerView) findView(R.id.rcy);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void initData() {
        // The request uses the current value of page, which is 1 unless load-more has already
        // advanced it.
        actionType = INIT;
        new NewApi(getActivity()).getFootHistory(token, page, lat, lng, type, footMarkCallback);
    }

    private void initXrv() {
        LinearLayoutManager localLinearLayoutManager = new LinearLayoutManager(getActivity());
        localLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        srv.setLayoutManager(localLinearLayoutManager);

        collectAdapter = new BaseRecyclerAdapter<PlayListBean.SimplePlayBean>(getActivity(), collectList, R.layout.item_list_play) {

            @Override
            public void convert(BaseRecyclerHolder holder, final PlayListBean.SimplePlayBean simplePlayBean, int position, boolean isScrolling) {
                String num;
                holder.setRoundImageByUrl(R.id.iv_tour_img, simplePlayBean.image_url, R.drawable.default_bg100x120, 4);
                holder.setText(R.id.tv_tour_location, simplePlayBean.country + simplePlayBean.city_name);
                holder.setText(R.id.tv_tour_name, simplePlayBean.country + simplePlayBean.tour_name);
                holder.setText(R.id.tv_tour_star, simplePlayBean.fake_comment);
                holder.setImageByUrl1(R.id.iv_third_img, simplePlayBean.third_pic);
                holder.setViewsVisable(R.id.collect_pic, false);
                // Only the exact value "0" shows the no-reviews text; any other count gets a
                // suffix, so "12" becomes "12条点评".
                if (simplePlayBean.comment_num != null && simplePlayBean.comment_num.equals("0")) {
                    holder.setText(R.id.tv_tour_comment_num, " 暂无评论");
                } else {
                    num = simplePlayBean.comment_num + "条点评";
                    holder.setText(R.id.tv_tour_comment_num, num);
                }
                // A null or empty price hides the price and shows free_charge instead. Otherwise
                // currency and price are joined, so "¥" and "99" give "¥99".
                if (simplePlayBean.tour_price == null || simplePlayBean.tour_price.equals("")) {
                    holder.setViewsVisable(R.id.tv_tour_price, false);
                    holder.setViewsVisable(R.id.tv_tour_free, true);
                    holder.setText(R.id.tv_tour_free, simplePlayBean.free_charge);
                } else {
                    holder.setViewsVisable(R.id.tv_tour_price, true);
                    holder.setViewsVisable(R.id.tv_tour_free, false);
                    holder.setText(R.id.tv_tour_price, simplePlayBean.currency + simplePlayBean.tour_price);
                }
                LinearLayout ll_stars = (LinearLayout) holder.getView(R.id.ll_star_container);
                // Four review labels map to 5, 4, 3 and 2 stars, and any other label leaves the
                // star container unchanged.
                switch (simplePlayBean.fake_comment) {
                    case "极好":
                        setStar(5, ll_stars);
                        break;
                    case "好":
                        setStar(4, ll_stars);
                        break;
                    case "一般":
                        setStar(3, ll_stars);
                        break;
                    case "差":
                        setStar(2, ll_stars);
                        break;
                    default:
                        break;
                }

                // A best value of "0" hides the hot icon and greys the duration, while any other
                // value shows the icon and colours the duration orange.
                if (simplePlayBean.best != null && simplePlayBean.best.equals("0")) {
                    holder.setViewsVisable(R.id.iv_tour_hot, false);
                    holder.setTextandColor(R.id.tv_tour_duration, simplePlayBean.duration, "#B2B2B2");
                } else {
                    holder.setViewsVisable(R.id.iv_tour_hot, true);
                    holder.setTextandColor(R.id.tv_tour_duration, simplePlayBean.duration, "#F28C25");
                }

                // Tapping a row opens the web view with the item's details_url passed as the "url"
                // extra.
                holder.setViewClickLisenter(R.id.rl_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NormalWebviewActivity.class);
                        intent.putExtra("url", simplePlayBean.details_url);
                        startActivity(intent);
                    }
                });
            }
        };

        SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request, and onError decrements it again if this
                // load fails.
                page++;

                actionType = LOADMORE;
                new NewApi(getActivity()).getFootHistory(token, page, lat, lng, type, footMarkCallback);
            }
        };
        // The same view serves as both the footer and the load-more indicator, so the list shows
        // its loading state at the bottom.
        DefineLoadMoreView defineLoadMoreView = new DefineLoadMoreView(getActivity());
        srv.addFooterView(defineLoadMoreView);
        srv.setLoadMoreView(defineLoadMoreView);
        srv.setLoadMoreListener(loadMoreListener);
        srv.setAdapter(collectAdapter);
    }


    /**
     * The container is cleared first so that rebinding a recycled row does not pile up stars. The
     * method then inflates one star view per count.
     */
    private void setStar(int number, LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        for (int i = 0; i < number; i++) {
            View view = View.inflate(getActivity(), R.layout.item_stars, null);
            ((ImageView) view.findViewById(R.id.img_star)).setImageResource(R.drawable.star);
            linearLayout.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
