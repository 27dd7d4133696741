/*
 * Shows a paged list of saved entries fetched with a token, type and coordinates, and lets the
 * user open an entry's details page or remove it from the saved list. initView registers a refresh
 * receiver and requests the first page. collectCallback then fills collectList, building the
 * adapter and load-more footer through initXrv on its first successful response. The fields
 * actionType and page tell each response whether to replace or append rows. A refresh broadcast
 * reloads page 1, and onDestroy unregisters the receiver.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.type.PlayListBean;
import com.obsavo.app.type.respon;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check on fragments with non-default constructors, which this class has so it
 * can receive its request parameters.
 */
@SuppressLint("ValidFragment")
public class PlayCollectFragment extends NewBaseFragment {
    private String belong;
    private SwipeMenuRecyclerView srv;
    private MyReceiver recevier;
    public final int finish = 0;
    private BaseRecyclerAdapter<PlayListBean.SimplePlayBean> collectAdapter;
    public final int INIT = 1;
    public final int LOADMORE = 2;
    /**
     * Set to INIT or LOADMORE just before each getCollect request; collectCallback reads it to
     * choose between replacing and appending rows.
     */
    public int actionType;
    /**
     * One-based page number; load-more raises it before requesting, and a failed load-more lowers
     * it again so the next attempt asks for the same page.
     */
    private int page = 1;
    private List<PlayListBean.SimplePlayBean> collectList = new ArrayList<>();
    /**
     * Id and adapter position of the row whose delete request was last sent; delCallBack removes
     * that position when the server reports success.
     */
    private String collect_id;
    private int delectPosition;
    private String token;
    private String lat;
    private String lng;
    /**
     * Kept at 2 when the no-argument constructor is used, which also leaves token, lat and lng
     * null.
     */
    private int type = 2;

    public PlayCollectFragment() {

    }

    public PlayCollectFragment(String token, String lat, String lng, int type) {
        this.token = token;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
    }

    @Override
    protected void initView() {
        srv = (SwipeMenuRecyclerView) findView(R.id.rcy);
        tv_tip = (TextView) findView(R.id.tv_tip);
        tv_tip.setText("暂无收藏");
        recevier = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lh_tavel.obsavo.collect_play_refresh");
        // Registered here and unregistered in onDestroy; the action matches the one MyReceiver
        // reacts to.
        getActivity().registerReceiver(recevier, filter);
        try {
            actionType = INIT;
            new NewApi(getActivity()).getCollect(token,type,lat, lng, page, collectCallback);

        }catch (Exception e){}
    }

    private RxResultCallback<PlayListBean> collectCallback = new RxResultCallback<PlayListBean>() {
        @Override
        public void onNext(Object tag, int code, String httpStatusMessage, PlayListBean entity) {
            // Any code other than 200, 101 or 401 leaves the list and views as they were.
            if (code == 200) {
                srv.setVisibility(View.VISIBLE);
                tv_tip.setVisibility(View.INVISIBLE);
                switch (actionType) {
                    case INIT:
                        collectList.clear();
                        collectList.addAll(entity.collect_list);
                        // The adapter is built only on the first successful response; later INIT
                        // responses just refresh it, because it wraps the same collectList
                        // instance.
                        if (collectAdapter != null) {
                            collectAdapter.notifyDataSetChanged();
                        } else {
                            initXrv();
                        }
                        break;
                    case LOADMORE:
                        collectList.addAll(entity.collect_list);
                        collectAdapter.notifyDataSetChanged();
                        break;
                }
                // The library's loadMoreFinish takes (dataEmpty, hasMore). With total_count 25 and
                // pages of 10, the list reaches 10 and then 20 with more to load; at 25, 25 >= 25
                // ends loading.
                if (collectList.size() >= entity.total_count) {
                    srv.loadMoreFinish(false, false);
                } else{
                    srv.loadMoreFinish(false, true);
                }


            } else if (code == 101 || code == 401) {
                srv.setVisibility(View.GONE);
                tv_tip.setVisibility(View.VISIBLE);
                collectList.clear();
                if (collectAdapter != null) {
                    collectAdapter.notifyDataSetChanged();
                }
                srv.loadMoreFinish(true, false);
            }
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // A failed load-more keeps the rows already shown and leaves hasMore true so the
            // footer can retry; any other failure shows the empty state.
            if (actionType == LOADMORE) {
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
     * Runs once, from the first successful INIT response, and wires layout, adapter, footer and
     * load-more listener onto srv.
     */
    private void initXrv() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        srv.setLayoutManager(manager);

        collectAdapter = new BaseRecyclerAdapter<PlayListBean.SimplePlayBean>(getActivity(),
                collectList, R.layout.item_list_play) {
            @Override
            public void convert(BaseRecyclerHolder holder, final PlayListBean.SimplePlayBean item, final int position, boolean isScrolling) {
                holder.setRoundImageByUrl(R.id.iv_tour_img, item.image_url, R.drawable.default_bg100x120, 4);
                // Location text is the country followed by the city name; the tour name is also
                // prefixed with the country.
                holder.setText(R.id.tv_tour_location, item.country + item.city_name);
                holder.setText(R.id.tv_tour_name, item.country + item.tour_name);
                holder.setText(R.id.tv_tour_star, item.fake_comment);
                holder.setImageByUrl1(R.id.iv_third_img, item.third_pic);
                holder.setImageResource(R.id.collect_pic, R.drawable.list_collected);

                // Only the exact string "0" selects the no-comments text; any other value is shown
                // followed by the count suffix.
                if (item.comment_num != null && item.comment_num.equals("0")) {
                    holder.setText(R.id.tv_tour_comment_num, " 暂无评论");
                } else {
                    holder.setText(R.id.tv_tour_comment_num, item.comment_num + "条点评");
                }

                // A non-empty price shows currency plus price and hides the free label; a null or
                // empty price shows free_charge in the free label instead.
                if (item.tour_price != null && !item.tour_price.equals("")) {
                    holder.setViewsVisable(R.id.tv_tour_price, true);
                    holder.setViewsVisable(R.id.tv_tour_free, false);
                    holder.setText(R.id.tv_tour_price, item.currency + item.tour_price);
                } else {
                    holder.setViewsVisable(R.id.tv_tour_price, false);
                    holder.setViewsVisable(R.id.tv_tour_free, true);
                    holder.setText(R.id.tv_tour_free, item.free_charge);
                }
                LinearLayout view = (LinearLayout) holder.getView(R.id.ll_star_container);
                // Rating text maps to 5, 4, 3 or 2 stars; any other text skips setStar and leaves
                // the container as it was.
                switch (item.fake_comment) {
                    case "极好":
                        setStar(5, view);
                        break;
                    case "好":
                        setStar(4, view);
                        break;
                    case "一般":
                        setStar(3, view);
                        break;
                    case "差":
                        setStar(2, view);
                        break;
                }

                // Only "0" hides the hot icon and greys the duration; any other value, null
                // included, shows the icon and an orange duration.
                if (item.best != null && item.best.equals("0")) {
                    holder.setViewsVisable(R.id.iv_tour_hot, false);
                    holder.setTextandColor(R.id.tv_tour_duration,item.duration,"#B2B2B2");
                } else {
                    holder.setViewsVisable(R.id.iv_tour_hot, true);
                    holder.setTextandColor(R.id.tv_tour_duration,item.duration,"#F28C25");
                }
                holder.setViewClickLisenter(R.id.rl_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The detail page is opened with the entry's details_url passed under the
                        // "url" extra.
                        Intent myIntent = new Intent(getActivity(), NormalWebviewActivity.class);
                        myIntent.putExtra("url", item.details_url);
                        startActivity(myIntent);
                    }
                });

                holder.setViewClickLisenter(R.id.collect_pic, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Position and id are stored before the request so delCallBack knows which
                        // row to drop.
                        delectPosition = position;
                        collect_id = collectList.get(position).ID;
                        new NewApi(getActivity()).collectDel(token, collect_id, delCallBack);
                    }
                });
            }
        };

        SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page is raised before the request; onError lowers it again if this load fails.
                page++;
                actionType = LOADMORE;
                new NewApi(getActivity()).getCollect(token, type, lat, lng, page, collectCallback);
            }
        };
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getActivity());
        // The same view serves as the footer row and as the load-more indicator the list drives.
        srv.addFooterView(loadMoreView);
        srv.setLoadMoreView(loadMoreView);// 设置自定义的loadMoreView
        srv.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。
        srv.setAdapter(collectAdapter);
    }

    /**
     * The response arrives as a raw string and is parsed into respon; its code is compared as the
     * string "200".
     */
    private RxStringCallback delCallBack = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            Gson gson = new Gson();
            respon resp = gson.fromJson(response, new TypeToken<respon>() {
            }.getType());
            if (resp.code.equals("200")) {
                // Removes the row stored when the delete icon was tapped, then redraws the list.
                collectList.remove(delectPosition);
                collectAdapter.notifyDataSetChanged();
            }
            // The server's message is shown whether or not the delete succeeded.
            Toast.makeText(getActivity(), resp.message,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // Toast needs a context, and getActivity() is null once the fragment is detached.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

    /**
     * Clears the container first so a rebound holder does not pile up stars; for example, count 4
     * leaves exactly four star views.
     */
    private void setStar(int count, LinearLayout view) {
        view.removeAllViews();
        for (int i = 0; i < count; i++) {
            View starView = View.inflate(getActivity(), R.layout.item_stars, null);
            ImageView imgStar = (ImageView) starView.findViewById(R.id.img_star);
            imgStar.setImageResource(R.drawable.star);
            view.addView(starView);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Assigned in initView and shown or hidden by collectCallback whenever the list is empty or
     * fails to load.
     */
    private TextView tv_tip;


    @Override
    protected int getLayoutId() {
        // This layout must supply the rcy and tv_tip ids that initView looks up.
        return R.layout.fragment_play_foot_mark;
    }

    /**
     * On the refresh broadcast, replaces the list with a fresh first page through collectCallback.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                // A refresh replaces the list and starts again from the first page.
                page = 1;
                actionType = INIT;
                new NewApi(getActivity()).getCollect(token, type, lat, lng, page, collectCallback);
            }catch (Exception e){}
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters once and nulls the field, so a later onDestroy does not unregister again.
        if (recevier != null && getActivity() != null) {
            getActivity().unregisterReceiver(recevier);
            recevier = null;
        }
        super.onDestroy();
    }

}
