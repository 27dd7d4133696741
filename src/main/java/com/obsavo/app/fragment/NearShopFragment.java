/*
 * Shows nearby shops in a pull-to-refresh, load-more list filled by get_shopping_lists requests
 * for the lat, lng and flag given to the constructor. initData requests the first page with an
 * empty sort. The shared callback parses each reply into ListType rows and, depending on
 * actionType, either builds the list and adapter through initXRe, replaces the rows, or appends
 * them. refreshList reloads page 1 with a chosen sort, pull-down refresh reloads it with none, and
 * load-more requests the next page with the sort kept in currentSort. Failed requests and
 * unparseable replies both go through endFailedRequest, which stops the pending spinner and undoes
 * a load-more page increment.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.type.ListType;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;

/**
 * 周边购物的fragment
 */
@SuppressLint("ValidFragment")
public class NearShopFragment extends BaseFragment {

    /**
     * Holds the rows the adapter binds. It stays null until the first INIT response, so LOADMORE
     * results need an earlier successful INIT, and a REFRESH result before then builds the list.
     */
    private ArrayList<ListType> mDataList;
    /**
     * Set before each request and read by the callback to choose how the reply is applied. It
     * returns to finish after a reply is applied or a request fails, except for the first load's
     * reply that a refresh overtook.
     */
    public int actionType;
    public final int finish = 0;//完成状態
    public final int INIT = 1;//初始化
    public final int REFRESH = 2;//刷新
    public final int LOADMORE = 3;//加载更多
    /**
     * Page number of the latest request. initData, refreshList and pull-down refresh reset it to
     * 1, load-more raises it, and a failed load-more lowers it again.
     */
    private int page;
    private XRecyclerView xre_xrv;
    private BaseRecyclerAdapter baseRecyclerAdapter;
    private Context mcontext;
    private String lat;
    private String lng;
    /**
     * Passed unchanged as the last argument of every get_shopping_lists request.
     */
    private String flag;
    /**
     * Sort of the rows on screen, reused by load-more so that added pages match. refreshList sets
     * it, while initData and pull-down refresh clear it.
     */
    private String currentSort = "";

    /**
     * Arguments come in through the constructor rather than a bundle.
     */
    public NearShopFragment(Context context, String lat, String lng,String flag) {
        super();
        this.mcontext = context;
        this.lat = lat;
        this.lng = lng;
        this.flag = flag;
    }
    @Override
    protected void initView() {
        xre_xrv = (XRecyclerView) findView(R.id.xre_xrv);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_near_hotel;
    }
    @Override
    protected void initData() {
        page = 1;
        currentSort = "";
        actionType = INIT;
        // Across this fragment's requests only the fifth argument (sort) and the page number vary;
        // the other values are the same fixed strings and 10 each time.
        new Api(callback, mapp).get_shopping_lists(lat, lng,
                "0", "", "", "2", "1",
                page, 10,flag);
    }

    /**
     * 设置数据刷新的方法
     *
     * @param sort
     */
    public void refreshList(String sort) {
        actionType = REFRESH;
        // Shows the loading view that each callback branch later dismisses.
        showViewLoad();
        page = 1;
        currentSort = sort;
        new Api(callback, mapp).get_shopping_lists(lat, lng,
                "0", "", sort, "2", "1",
                page, 10,flag);
    }

    /**
     * 初始化列表
     */
    private void initXRe(ArrayList<ListType> mDataList) {
        LinearLayoutManager ms = new LinearLayoutManager(mcontext);
        ms.setOrientation(LinearLayoutManager.VERTICAL);
        xre_xrv.setLayoutManager(ms);
        // Rows use list_item_hotel5. The adapter is handed this list object, and REFRESH and
        // LOADMORE later change it in place.
        baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mcontext, mDataList, R.layout.list_item_hotel5) {
            @Override
            public void convert(BaseRecyclerHolder holder, final ListType item, int pos, boolean isScrolling) {
                holder.setImageByUrl(R.id.imageIcon, item.image);
                // Distances of 1 or less become metres: 0.6 is shown as 600 with an m suffix,
                // while larger values keep km.
                double distance = MsStringUtils.str2double(item.distance);
                if (distance <= 1.00) {
                    distance = distance * 1000;
                    holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "m");
                } else {
                    holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "km");
                }
                holder.setText(R.id.textName, item.title);
                String tag = "";
                // Category titles are joined with a space after each; a null or empty list gives a
                // single space.
                if (item.category_list != null && item.category_list.size() > 0) {
                    for (int i = 0; i < item.category_list.size(); i++) {
                        tag = tag + item.category_list.get(i).title+" ";
                    }
                }else {
                    tag = " ";
                }
                holder.setText(R.id.textDesc, tag);
                // A null or non-numeric score reads as 0. The bands are: at least 4.5;
                // 4.0 to below 4.5; 3.5 to below 4.0; above 0 to below 3.5. Each band sets the
                // icon, the label and a matching text colour.
                double score_num = MsStringUtils.str2double(item.score);
                // The icon is made visible first because the zero-score branch hides it, and
                // RecyclerView reuses row views.
                holder.setViewsVisable(R.id.imageComment, true);
                if (score_num >= 4.5) { //极好
                    holder.setImageResource(R.id.imageComment, R.drawable.wonderful);
                    holder.setTextandColor(R.id.textCommentNum, "极好" + score_num,"#199712");
                    holder.setTextandColor(R.id.textReply, item.comment_num + "条点评","#199712");
                } else if (score_num >= 4.0 && score_num < 4.5) { //好
                    holder.setImageResource(R.id.imageComment, R.drawable.good);
                    holder.setTextandColor(R.id.textCommentNum, "好" + score_num,"#83bd04");
                    holder.setTextandColor(R.id.textReply, item.comment_num + "条点评","#83bd04");
                } else if (score_num >= 3.5 && score_num < 4.0) { //一般
                    holder.setImageResource(R.id.imageComment, R.drawable.general);
                    holder.setTextandColor(R.id.textCommentNum, "一般" + score_num,"#fc5509");
                    holder.setTextandColor(R.id.textReply, item.comment_num + "条点评","#fc5509");
                } else if (score_num > 0 && score_num < 3.5) { //差
                    holder.setImageResource(R.id.imageComment, R.drawable.bad);
                    holder.setTextandColor(R.id.textCommentNum, "差" + score_num,"#8c3718");
                    holder.setTextandColor(R.id.textReply, item.comment_num + "条点评","#8c3718");
                } else if (score_num == 0) {
                    holder.setViewsVisable(R.id.imageComment, false);
                    holder.setTextandColor(R.id.textCommentNum, "暂无评论","#666666");
                    holder.setTextandColor(R.id.textReply, item.comment_num + "条点评","#666666");
                }


                //判断是否显示价钱
                double realPrice = MsStringUtils.str2double(item.price);
                // Only a positive price shows the amount and its currency view. The double is
                // printed the way Java formats it, so 12 appears as 12.0.
                if(realPrice > 0){
                    holder.setViewsVisable(R.id.textMoney, true);
                    holder.setViewsVisable(R.id.textCurrency, true);
                    holder.setText(R.id.textMoney, realPrice+"");
                }else{
                    holder.setViewsVisable(R.id.textMoney,false);
                    holder.setViewsVisable(R.id.textCurrency,false);
                }

                holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the shop detail screen with the row's id and its raw distance
                        // string, started through the stored context rather than the fragment.
                        Intent intent = new Intent(mcontext,ShopViewActivity.class);
                        intent.putExtra("id",item.id);
                        intent.putExtra("distance",item.distance);
                        mcontext.startActivity(intent);
                    }
                });

            }
        };

        xre_xrv.setPullRefreshEnabled(true); //是否能刷新
        xre_xrv.setLoadingMoreEnabled(true); //是否能上拉加载
        xre_xrv.setLoadingMoreProgressStyle(5);
        //初始化加载文字
        xre_xrv.setFootViewText("拼命加载更多", "加载完毕");
        xre_xrv.setBackgroundColor(Color.parseColor("#dddddd"));
        // Both listeners set actionType and page before sending, because the shared callback reads
        // them when the reply arrives.
        xre_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                actionType = REFRESH;
                page = 1;
                currentSort = "";
                new Api(callback, mapp).get_shopping_lists(lat, lng,
                        "0", "", "", "2", "1",
                        page, 10,flag);
            }

            @Override
            public void onLoadMore() {
                actionType = LOADMORE;
                // Example: after page 2, load-more asks for page 3 with currentSort; if it fails,
                // endFailedRequest sets page back to 2 so the next attempt asks for 3 again.
                page++;
                new Api(callback, mapp).get_shopping_lists(lat, lng,
                        "0", "", currentSort, "2", "1",
                        page, 10,flag);
            }
        });

        xre_xrv.setAdapter(baseRecyclerAdapter);

    }

    /**
     * Shared by the network-failure and parse-error paths. It stops the pending refresh or
     * load-more spinner, undoes a load-more page increment and sets actionType to finish, leaving
     * the list untouched.
     */
    private void endFailedRequest() {
        if (actionType == REFRESH) {
            xre_xrv.refreshComplete();
        } else if (actionType == LOADMORE) {
            page--;
            xre_xrv.loadMoreComplete();
        }
        actionType = finish;
    }

    /**
     * One callback serves every request, so each reply is applied according to actionType when it
     * arrives.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String rest) {
            Gson gson = new Gson();
            try {
                // A JSON syntax error keeps the current list and ends the pending request like a
                // failure.
                ArrayList<ListType> mTemp = gson.fromJson(rest, new TypeToken<ArrayList<ListType>>() {
                }.getType());
                switch (actionType) {
                    case INIT://初始化
                        mDataList = mTemp;
                        initXRe(mDataList);
                        break;
                    case REFRESH:
                        if (mDataList == null) {
                            mDataList = mTemp;
                            initXRe(mDataList);
                            // That was the first load's reply: actionType stays REFRESH
                            // for this request's own reply, which follows and replaces it.
                            dismissViewLoad();
                            return;
                        }
                        // Clearing and refilling the same list keeps the adapter's reference
                        // valid.
                        mDataList.clear();
                        mDataList.addAll(mTemp);
                        baseRecyclerAdapter.setList(mDataList);
                        baseRecyclerAdapter.notifyDataSetChanged();
                        xre_xrv.refreshComplete();
                        break;
                    case LOADMORE:
                        // Appends the page after the current rows; mDataList must already have
                        // been created by an earlier reply.
                        mDataList.addAll(mTemp);
                        baseRecyclerAdapter.setList(mDataList);
                        baseRecyclerAdapter.notifyDataSetChanged();
                        xre_xrv.loadMoreComplete();
                        break;
                }
                actionType = finish;
                dismissViewLoad();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                endFailedRequest();
                dismissViewLoad();
            }
        }

        @Override
        public void onFailure(String error) {
            // Shows the error text, then releases the pending spinner and the loading view without
            // touching the list.
            super.onFailure(error);
            showMessage(error);
            endFailedRequest();
            dismissViewLoad();
        }
    };
}
