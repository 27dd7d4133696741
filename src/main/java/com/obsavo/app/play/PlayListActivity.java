/*
 * Shows a paged list of play items, filtered by the keyword and type taken from the "detail"
 * intent extra, and lets the user open an item or toggle its collected state. Every page request
 * goes through apiPlay.getPlayList into one shared callback, and the actionType field tells that
 * callback whether to rebuild the list (INIT) or append to it (LOADMORE). The first request comes
 * from ensureUI, later pages come from the recycler's load-more listener, and a login event
 * reloads from page 0. Row taps record a footprint and open a web view, while collect toggles call
 * NewApi and broadcast a refresh action. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.obsavo.app.play;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.PlayListBean;
import com.obsavo.app.type.respon;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.webview.PlayWebViewActivity;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *@描述:游玩列表页
 */

public class PlayListActivity extends baseActivity {


    private Toolbar toolbar;
    private ImageButton img_back;
    private SwipeMenuRecyclerView rcy;
    /**
     * Created in initXrv on each call, but it is attached to the recycler only once, guarded by
     * first.
     */
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;

    /**
     * The same list instance backs every adapter that initXrv builds. INIT results clear and
     * refill it, LOADMORE results append to it, and the collect callbacks change items in it by
     * position.
     */
    private ArrayList<PlayListBean.SimplePlayBean> list = new ArrayList<>();
    private BaseRecyclerAdapter<PlayListBean.SimplePlayBean>  adapter;
    /**
     * Zero-based page index sent with each request. The load-more listener increments it, error
     * and cancel step it back, and a login event resets it to 0.
     */
    private int page = 0;
    /**
     * filters comes from the intent's keyWord and tour_type from its id; both are sent unchanged
     * with every page request.
     */
    private String filters = "";
    private String tour_type = "";

    /**
     * Empty string when no token is stored, so requests always get a non-null value; it is
     * replaced after a login event.
     */
    private String token;

    private CommentIntentBean detailBean;

    /**
     * Set before each request so the shared listCallback knows which path to take; a successful
     * response resets it to finish.
     */
    public int actionType;
    public final int finish = 0x0;
    public final int INIT = 0x1;
    public final int LOADMORE = 0x2;
    private boolean isLoadDate = false;
    /**
     * initXrv runs on every successful INIT, so this flag keeps the footer view and load-more
     * listener from being added more than once.
     */
    private boolean first = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        // Registered before the first request so a login finished from a row's collect button can
        // trigger backMessageEvent.
        EventBus.getDefault().register(this);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        img_back = (ImageButton) findViewById(R.id.img_back);
        rcy = (SwipeMenuRecyclerView) findViewById(R.id.rcy);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false) .statusBarDarkFont(true).init();
        setSupportActionBar(toolbar);
        toolbar.setEnabled(true);
        actionType = INIT;
        // Falls back to an empty token so the list request is made even for users who are not
        // logged in.
        if (mApp.getToken() == null){
            token = "";
        } else {
            token = mApp.getToken();
        }
        // The screen expects a CommentIntentBean under "detail"; its keyWord becomes the filter
        // and its id the tour type.
        detailBean = (CommentIntentBean) getIntent().getSerializableExtra("detail");
        filters = detailBean.keyWord;
        tour_type = detailBean.id;
        // The loading view is dismissed by whichever listCallback method fires: onNext, onError or
        // onCancel.
        showViewLoad();
        // First request: page 0 with actionType INIT, so a successful response builds the adapter
        // through initXrv.
        new apiPlay(mContext).getPlayList(filters,page,tour_type,token,listCallback);
    }

    //初始化XRV
    private void initXrv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(linearLayoutManager);
        // A new adapter is built on each INIT success, but it is bound to the shared list, so
        // earlier appends and collect changes are kept in that list.
        adapter = new BaseRecyclerAdapter<PlayListBean.SimplePlayBean>(mContext, list,R.layout.item_play_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, final PlayListBean.SimplePlayBean item, final int position,boolean isScrolling) {
                holder.setRoundImageByUrl(R.id.iv_tour_img, item.image_url, R.drawable.default_bg640x300, 4);
                // Country and city are joined with no separator, and the name line likewise
                // prefixes the country.
                holder.setText(R.id.tv_tour_location, item.country + item.city_name);
                holder.setText(R.id.tv_tour_name, item.country +  item.tour_name);

                holder.setText(R.id.tv_tour_star, item.fake_comment);
                holder.setImageByUrl1(R.id.iv_third_img, item.third_pic);

                            // Only the values 0 and 1 set the icon; any other value leaves
                            // whatever image the recycled view last showed.
                            if (item.is_collect == 0) {
                                // 没有收藏
                                holder.setImageResource(R.id.collect_pic, R.drawable.list_collect_big);
                            } else if (item.is_collect == 1) {
                                // 已收藏
                                holder.setImageResource(R.id.collect_pic, R.drawable.list_collected_big);
                            }
                            // comment_num is a string, so the "no comments" label appears only for
                            // the exact text "0".
                            if (item.comment_num.equals("0")) {
                                holder.setText(R.id.tv_tour_comment_num, " 暂无评论");
                            } else {
                                holder.setText(R.id.tv_tour_comment_num, item.comment_num + "条点评");
                            }

                            // A null or empty price shows the free-charge label instead. Otherwise
                            // currency is prefixed with no space, so currency "USD" and price "30"
                            // display as "USD30".
                            if (item.tour_price == null || item.tour_price.equals("")) {
                                holder.setViewsVisable(R.id.tv_tour_price, false);
                                holder.setViewsVisable(R.id.tv_tour_free, true);
                                holder.setText(R.id.tv_tour_free, item.free_charge);
                            } else {
                                holder.setViewsVisable(R.id.tv_tour_price, true);
                                holder.setViewsVisable(R.id.tv_tour_free, false);
                                holder.setText(R.id.tv_tour_price, item.currency + item.tour_price);
                            }

                            // The rating word in fake_comment sets the star count: 极好 5, 好 4, 一般
                            // 3, 差 2. Any other word skips setStar, so the container keeps its
                            // previous stars.
                            LinearLayout ll_container = (LinearLayout) holder.getView(R.id.ll_star_container);
                            switch (item.fake_comment) {
                                case "极好":
                                    setStar(5, ll_container);
                                    break;
                                case "好":
                                    setStar(4, ll_container);
                                    break;
                                case "一般":
                                    setStar(3, ll_container);
                                    break;
                                case "差":
                                    setStar(2, ll_container);
                                    break;
                                default:
                                    break;
                            }

                            if (item.best.equals("0")) {
                                holder.setTextandColor(R.id.tv_tour_duration, item.duration,"#333333");
                            } else {
                                holder.setTextandColor(R.id.tv_tour_duration, item.duration,"#333333");
                            }

                holder.setViewClickLisenter(R.id.rl_main,new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        //点击列表，存起来

                        NewApi api = new NewApi(mContext);
                        // The footprint request's callbacks do nothing, and the detail page opens
                        // without waiting for it to finish.
                        api.addPlayFootMark(token, item.ID_, new RxStringCallback() {
                            @Override
                            public void onCancel(Object tag, Throwable e) {

                            }

                            @Override
                            public void onNext(Object tag, String response) {

                            }

                            @Override
                            public void onError(Object tag, Throwable e) {

                            }
                        });

                        //点击进入游玩详情页
                        Intent intent = new Intent(PlayListActivity.this, PlayWebViewActivity.class);
                        // The detail web view loads the item's details_url.
                        intent.putExtra("url", item.details_url);
                        intent.putExtra("title", item.third_pic);
                        startActivity(intent);
                    }
                });


                holder.setViewClickLisenter(R.id.collect_pic, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                                // Logged-out users are sent to the login screen with a bottom-in
                                // transition and no request is made. The login event later reloads
                                // the list with a fresh token.
                                if (!mApp.isLogged()) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
                                    return;
                                }
                                if (item.is_collect == 0) {//未收藏
                                    NewApi api = new NewApi(mContext);
                                    // Adding uses type "2" and also sends the item's price;
                                    // removal below sends only the token and item id.
                                    api.addCollect("2", token, item.ID_, item.tour_price, new RxStringCallback() {
                                        @Override
                                        public void onNext(Object tag, String response) {
                                            Gson gson = new Gson();
                                            // The raw response is parsed into respon, and only
                                            // code "200" counts as success; any other code changes
                                            // nothing.
                                            respon resp = gson.fromJson(response, new TypeToken<respon>() {
                                            }.getType());

                                            if (resp.code.equals("200")) {
                                                Intent intent = new Intent();
                                                // Broadcasts this action so other screens listening
                                                // for it can refresh their collected plays.
                                                intent.setAction("com.lh_tavel.obsavo.collect_play_refresh");
                                                sendBroadcast(intent);
                                                // The position captured when the row was bound
                                                // selects which list item is marked collected.
                                                list.get(position).is_collect = 1;
                                                // The icon shrinks from full to half size over 300
                                                // ms and switches to the collected image only when
                                                // the animation ends. No notify call is made, so the
                                                // row is not rebound here.
                                                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f);
                                                scaleAnimation.setDuration(300);
                                                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        //图片: 已收藏图片
                                                        holder.setImageResource(R.id.collect_pic, R.drawable.list_collected_big);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });

                                                holder.getView(R.id.collect_pic).startAnimation(scaleAnimation);
                                            }
                                        }

                                        @Override
                                        public void onCancel(Object tag, Throwable e) {

                                        }

                                        @Override
                                        public void onError(Object tag, Throwable e) {
                                            // Only a failed add shows a message; the removal
                                            // request below has empty error and cancel handlers.
                                            showMessage("收藏失败");
                                        }
                                    });
                                } else {
                                    // 已收藏 -> 未收藏

                                    // 请求接口
                                    NewApi api = new NewApi(mContext);
                                    api.collectDel(token,item.ID_,new RxStringCallback() {
                                        @Override
                                        public void onNext(Object tag, String response) {
                                            Gson gson = new Gson();
                                            respon resp = gson.fromJson(response, new TypeToken<respon>() {
                                            }.getType());
                                            if (resp.code.equals("200")) {
                                                // 改变图片
                                                list.get(position).is_collect = 0;
                                                // Unlike the add path, removal rebinds all rows, so
                                                // convert redraws the icon from is_collect now set
                                                // to 0.
                                                adapter.notifyDataSetChanged();
                                                Intent intent = new Intent();
                                                intent.setAction("com.lh_tavel.obsavo.collect_play_refresh");
                                                sendBroadcast(intent);
                                            }

                                        }

                                        @Override
                                        public void onCancel(Object tag, Throwable e) {

                                        }

                                        @Override
                                        public void onError(Object tag, Throwable e) {

                                        }
                                    });
                                }
                    }
                });
            }
        };

        mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page index is advanced before the request; onError steps it back if the
                // request fails.
                page++;
                actionType = LOADMORE;
                new apiPlay(mContext).getPlayList(filters,page,tour_type,token,listCallback);
            }
        };
        // The footer doubles as the load-more view, and the listener fires as the user reaches the
        // end of the list.
        if (first) {
            DefineLoadMoreView defineLoadMoreView = new DefineLoadMoreView(this);
            rcy.addFooterView(defineLoadMoreView);
            rcy.setLoadMoreView(defineLoadMoreView);
            rcy.setLoadMoreListener(mLoadMoreListener);
            first = false;
        }
        // 自动加载更多。
        rcy.setAutoLoadMore(true);
        // Setting the new adapter replaces any adapter built by an earlier INIT.
        rcy.setAdapter(adapter);
    }

    /**
     * Shared by the initial load, load-more and the login reload; which branch runs depends on
     * actionType at the time the response arrives.
     */
    private RxResultCallback<PlayListBean> listCallback = new RxResultCallback<PlayListBean>() {
        @Override
        public void onNext(Object tag, int code, String msg, PlayListBean data) {
            dismissViewLoad();
            isLoadDate = false;
            switch (actionType) {
                case INIT:
                    if (code == 200) {
                        // On a reload the old adapter is dropped and the list emptied, so results
                        // replace the old rows instead of stacking on them.
                        if (adapter != null) {
                            adapter = null;
                            list.clear();
                        }

                        list.addAll(data.tour_l);
                        initXrv();

                        // The second argument of loadMoreFinish tells the view whether more pages
                        // remain. With count_tour 45 and a first page of 20 items, 20 < 45 keeps
                        // loading on; a page holding all 45 items stops it.
                        if (list.size() < data.count_tour){
                            //如果列表的item小于总条目数
                            rcy.loadMoreFinish(false, true); // 隐藏LoadMore，true又自动加载更多
                        } else {
                            rcy.loadMoreFinish(false, false);    // 隐藏LoadMore，false不自动加载更多
                        }


                    }else if (code == 401 || code == 101) {
                        // These codes report an empty result. Without an adapter one is built over
                        // the current list; with one, the list is cleared and no further loading
                        // is allowed.
                        if (adapter == null) {
                            initXrv();
                            rcy.loadMoreFinish(true, true);
                        } else {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            rcy.loadMoreFinish(true, false);
                        }
                    }
                    break;
                case LOADMORE:
                    // A non-200 load-more stops further loading, and page keeps its advanced
                    // value.
                    if (code != 200) {
                        rcy.loadMoreFinish(false, false);
                        break;
                    }
                    list.addAll(data.tour_l);
                    // With 40 items loaded and count_tour 45, a page of 5 brings the size to 45,
                    // and 45 >= 45 stops loading. An empty page also stops it even if count_tour
                    // is larger.
                    adapter.notifyDataSetChanged();
                    //如果list的条目等于总条目时候
                    if (list.size() >= data.count_tour || data.tour_l.isEmpty()) {
                        //显示已到达最底部
                        rcy.loadMoreFinish(false, false);    // 隐藏LoadMore，false不自动加载更多
                    } else {
                        rcy.loadMoreFinish(false, true); // 隐藏LoadMore，true又自动加载更多
                    }
                    break;
            }
            // Cleared so the next request must set its own type before its response arrives.
            actionType = finish;
        }
        @Override
        public void onError(Object tag, Throwable e) {
            dismissViewLoad();
            showMessage("暂无游玩信息");
            // After a failed load-more, steps page back by one, so the next onLoadMore increment
            // asks for the page that failed again.
            if (actionType == LOADMORE) {
                page--;
            }

            // With no adapter yet, as after a failed first load, there is no list view state to
            // update. After a failed load-more the second argument stays true, so scrolling can
            // ask again.
            if (adapter != null) {
                rcy.loadMoreFinish(false, actionType == LOADMORE);
            }
        }

        @Override
        public void onCancel(Object tag, Throwable e) {
            dismissViewLoad();
            // A cancelled request steps the page index back by one.
            page--;
        }
    };

    /**
     * Runs on the main thread. After login it picks up the new token and resets paging to page
     * 0 as an INIT load, so the list is rebuilt with the user's collect states.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backMessageEvent(DafultMessageEvent event) {
        // Only events tagged "LoginActivity" trigger a reload; other tags are ignored.
        switch (event.TAG) {
            case "LoginActivity":
                token = mApp.getToken();
                page = 0;
                actionType = INIT;
                // Because an adapter normally exists by now, the INIT branch clears the list and
                // rebuilds it with collect states fetched using the new token.
                new apiPlay(mContext).getPlayList(filters,page,tour_type,token,listCallback);
                break;
        }
    }

    /**
     * Clears the container first, so a recycled row shows exactly count stars instead of adding to
     * the ones already there. Each star is a fresh inflation of item_stars.
     */
    private void setStar(int count, LinearLayout view) {
        view.removeAllViews();
        for (int i = 0; i < count; i++) {
            View starFive = View.inflate(mContext, R.layout.item_stars, null);
            ImageView img_star = (ImageView) starFive.findViewById(R.id.img_star);
            img_star.setImageResource(R.drawable.star);
            view.addView(starFive);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity no longer receives
        // login events.
        EventBus.getDefault().unregister(this);
    }
}
