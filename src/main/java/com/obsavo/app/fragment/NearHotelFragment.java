/*
 * Shows nearby hotels in a pull-to-refresh, load-more list filled by hotel_list_filter requests
 * around the lat and lng given to the constructor. initData sends the unfiltered first page. The
 * shared callback parses each reply into ListType rows and, depending on actionType, either builds
 * the list and adapter through initXRe, replaces the rows, or appends them. Pull-down refresh
 * empties the filter strings and reloads page 1. refreshList stores filters from a popupBackBean
 * and reloads page 1 with them, and load-more asks for the next page with whatever filters are
 * stored. actionType and page must be set before each request, because the callback reads them
 * when the reply arrives.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.type.ListType;
import com.obsavo.app.type.popupBackBean;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;

/**
 * 周边酒店的fragment
 */
@SuppressLint("ValidFragment")
public class NearHotelFragment extends BaseFragment {

    /**
     * Holds the rows the adapter binds. It stays null until the first INIT or REFRESH response
     * arrives, so LOADMORE results can only be applied after one of them has succeeded.
     */
    private ArrayList<ListType> mDataList;
    /**
     * Set before every request and read in the callback to decide whether the response builds,
     * replaces or extends the list. It is reset to finish once a response is applied, save the
     * first load's reply that a refresh overtook.
     */
    public int actionType;
    public final int finish = 0;//完成状態
    public final int INIT = 1;//初始化
    public final int REFRESH = 2;//刷新
    public final int LOADMORE = 3;//加载更多
    /**
     * Page number of the latest request, starting at 1. Refresh and refreshList reset it,
     * load-more raises it, and a failed load-more lowers it again.
     */
    private int page;
    private XRecyclerView xre_xrv;
    private BaseRecyclerAdapter baseRecyclerAdapter;
    private Context mcontext;
    /**
     * Filter values sent with load-more requests. refreshList fills them and pull-down refresh
     * empties them, so later pages follow whichever of the two ran last.
     */
    private String comment = "",devices = "",max = "",min = "",sort = "",star = "",theme = "",position = "";
    private BaseAppcompatActivity activity;
    /**
     * Coordinates sent with every hotel_list_filter request from this fragment.
     */
    private String lat;
    private String lng;
    private String city_id;

    /**
     * Arguments come in through the constructor rather than a bundle, which is what the
     * class-level ValidFragment lint suppression covers.
     */
    public NearHotelFragment(BaseAppcompatActivity activity, Context context, String lat, String lng, String city_id) {
        super();
        this.mcontext = context;
        this.lat = lat;
        this.lng = lng;
        this.city_id = city_id;
        this.activity = activity;
    }

    @Override
    protected void initView() {
        xre_xrv = (XRecyclerView) findView(R.id.xre_xrv);
    }

    @Override
    protected int getLayoutId() {
        // Same layout as NearShopFragment; it must contain the xre_xrv list that initView looks
        // up.
        return R.layout.fragment_near_hotel;
    }

    @Override
    protected void initData() {
        // The first load starts at page 1 with no filters. Its response creates both the list and
        // the adapter.
        page = 1;
        actionType = INIT;
        // Argument order matches onLoadMore: slots two to five carry comment, position, max and
        // min, and slots ten to thirteen carry sort, star, theme and devices, all empty here.
        new Api(callback, mapp).hotel_list_filter("", "", "", "", "",lat, lng,
                10, page, "", "", "", "", "");
    }

    /**
     * 初始化列表
     */
    private void initXRe(ArrayList<ListType> mDataList) {

        // Builds the vertical layout, the row adapter over the given list and the refresh and
        // load-more listeners, then attaches the adapter; the callback calls it for whichever
        // reply first creates the list.
        LinearLayoutManager ms = new LinearLayoutManager(mcontext);
        ms.setOrientation(LinearLayoutManager.VERTICAL);
        xre_xrv.setLayoutManager(ms);
        // The adapter is handed this list object, and REFRESH and LOADMORE later change mDataList
        // in place and pass it back through setList.
        baseRecyclerAdapter = new BaseRecyclerAdapter<ListType>(mcontext, mDataList, R.layout.list_hotel) {
            @Override
            public void convert(BaseRecyclerHolder holder, final ListType item, int pos, boolean isScrolling) {
                // Distances of 1 or less are shown in metres: 0.35 becomes 350 before formatting
                // with an m suffix, while 2.4 keeps the km suffix.
                double distance = MsStringUtils.str2double(item.distance);
                if (distance <= 1.00) {
                    distance = distance * 1000;
                    holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "m");
                } else {
                    holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distance) + "km");
                }

                holder.setImageByUrl(R.id.imageIcon, item.image);
                TextView tv_original;
                tv_original = (TextView) holder.getView(R.id.tv_original);
                // The original price is drawn struck through so it reads as the price before the
                // sale, next to tv_reduced.
                tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_original.getPaint().setAntiAlias(true);//抗锯齿
                if(item.sale != null){

                    // With a sale, textMoney is hidden and both sale prices are shown in either
                    // branch; only the discount label depends on the rate, appearing above 0.10,
                    // so 0.08 shows the prices without a label.
                    if(item.sale.discount > 0.10){
                        //打折信息
                        holder.setViewsVisable(R.id.textMoney,false);
                        holder.setViewsVisable(R.id.tv_original,true);
                        holder.setViewsVisable(R.id.tv_reduced,true);
                        holder.setViewsVisable(R.id.tv_discount,true);
                    }else{
                        //没有打折
                        holder.setViewsVisable(R.id.tv_discount,false);
                        holder.setViewsVisable(R.id.textMoney,false);
                        holder.setViewsVisable(R.id.tv_original,true);
                        holder.setViewsVisable(R.id.tv_reduced,true);
                    }
                    // The rate becomes a truncated whole percentage: 0.257 times 100 is 25.7,
                    // shown as 25.
                    holder.setText(R.id.tv_discount,"优惠-"+(int)(item.sale.discount*100)+"%");
                    // Both prices get the row's low_currency prefix, with sale.max as the struck
                    // original and sale.min as the reduced price.
                    holder.setText(R.id.tv_original,item.low_currency+item.sale.max);
                    holder.setText(R.id.tv_reduced,item.low_currency+item.sale.min);
                }else {
                    holder.setViewsVisable(R.id.tv_discount,false);
                    holder.setViewsVisable(R.id.tv_original,false);
                    holder.setViewsVisable(R.id.tv_reduced,false);
                    holder.setViewsVisable(R.id.textMoney,true);
                }

                holder.setText(R.id.textName, item.title);
                String tag = "";
                // Category titles are joined with a space after each, so titles A and B give "A B
                // "; a null or empty list gives a single space.
                if (item.category_list != null && item.category_list.size() > 0) {
                    for (int i = 0; i < item.category_list.size(); i++) {
                        tag = tag + item.category_list.get(i).title+" ";

                    }
                }else {
                    tag = " ";
                }

                holder.setText(R.id.textDesc, tag);

                //设置地标信息
                if(item.posid != null){
                    if(item.position != null){
                        holder.setText(R.id.tv_position,"距离"+item.position.title);
                        // pos_distance is parsed and reformatted before the kilometre unit is
                        // appended.
                        holder.setText(R.id.tv_pos_distent,MsStringUtils.formatDouble(MsStringUtils.str2double(item.position.pos_distance))+"公里");
                        holder.setViewsVisable(R.id.tv_icon,true);
                    }
                }else {
                    holder.setText(R.id.tv_position,"暂无地标信息");
                    holder.setViewsVisable(R.id.tv_icon,false);
                }
                // comment_avg is parsed only when comment and comment_avg are non-null. A score of
                // 0 or below gets the neutral shape_comment_5 background.
                if (item.comment != null && item.comment_avg != null && Double.parseDouble(item.comment_avg) > 0f) {
                    double score_num = Double.parseDouble(item.comment_avg);
                    // Example: an average of 4.2 fails the first test, passes the second and gets
                    // shape_comment_2.
                    if (score_num >= 4.5) {
                        holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_1);

                    } else if (score_num >= 4.0 && score_num < 4.5) {
                        holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_2);

                    } else if (score_num >= 3.5 && score_num < 4.0) {
                        holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_3);

                    } else if (score_num > 0 && score_num < 3.5) {
                        holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_4);

                    }
                    holder.setText(R.id.textCommentNum, item.comment + " " + item.comment_avg);
                } else {
                    holder.setTextBackground(R.id.textCommentNum, R.drawable.shape_comment_5);
                    holder.setText(R.id.textCommentNum, " " + item.comment);
                }
                // The review count is shown in parentheses whatever the score.
                holder.setText(R.id.textReply, "(" + item.comment_num + "条点评)");
                // Only a positive shop_count shows the price block, filled with low_currency plus
                // low_price; a null or zero count shows textNone and a zero supplier count
                // instead.
                if (item.shop_count != null && MsStringUtils.str2int(item.shop_count) > 0){

                    holder.setText(R.id.textNum, "共有" + item.shop_count + "家供应商");
                    holder.setText(R.id.textMoney, item.low_currency + item.low_price);
                    holder.setViewsVisable(R.id.llayoutMoney, true);
                    holder.setViewsVisable(R.id.textNone, false);
                }else{
                    holder.setText(R.id.textNum, "0家供应商");
                    holder.setViewsVisable(R.id.llayoutMoney, false);
                    holder.setViewsVisable(R.id.textNone, true);
                }

                holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the hotel detail screen for this row's id, with empty toDate and
                        // levelDate extras.
                        Intent intent = new Intent(mcontext,HotelViewActivity2.class);
                        intent.putExtra("id",item.id);
                        intent.putExtra("toDate","");
                        intent.putExtra("levelDate","");
                        startActivity(intent);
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

        // Each listener sets actionType and page before sending, because the shared callback reads
        // them when the reply arrives.
        xre_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                actionType = REFRESH;
                page = 1;
                // Pull-down refresh drops any filters set by refreshList, so later load-more pages
                // are unfiltered as well.
                comment = devices = max = min = sort = star = theme = position = "";
                new Api(callback, mapp).hotel_list_filter("", "", "", "", "",lat, lng,
                        10, page, "", "", "", "", "");
            }

            @Override
            public void onLoadMore() {
                actionType = LOADMORE;
                // The page is raised before the request and onFailure lowers it again. Example:
                // page 2 becomes 3, the request fails, page returns to 2, and the next load-more
                // asks for 3 again.
                page++;
                new Api(callback, mapp).hotel_list_filter("", comment, position, max, min,lat,lng,
                        10, page, sort, star, theme, devices, "");
            }
        });

        xre_xrv.setAdapter(baseRecyclerAdapter);

    }

    /**
     * One callback serves every request in this fragment and cannot tell replies apart, so each
     * reply is applied according to actionType at the moment it arrives.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String rest) {
            Gson gson = new Gson();
            try {
                // The body is parsed as a JSON array of ListType. On a syntax error the list stays
                // as it was; the catch block resets the spinners, actionType and loading view.
                ArrayList<ListType> mTemp = gson.fromJson(rest, new TypeToken<ArrayList<ListType>>() {
                }.getType());
                switch (actionType) {
                    case INIT://初始化
                        mDataList = mTemp;
                        initXRe(mDataList);
                        break;
                    case REFRESH:
                        // REFRESH empties and refills the same list object, so the adapter's
                        // reference stays valid. Before any list exists it is built as for INIT.
                        if (baseRecyclerAdapter == null) {
                            mDataList = mTemp;
                            initXRe(mDataList);
                            // That was the first load's reply: actionType stays REFRESH
                            // for this request's own reply, which follows and replaces it.
                            dismissViewLoad();
                            return;
                        }
                        mDataList.clear();
                        mDataList.addAll(mTemp);
                        baseRecyclerAdapter.setList(mDataList);
                        baseRecyclerAdapter.notifyDataSetChanged();
                        xre_xrv.refreshComplete();
                        break;
                    case LOADMORE:
                        // Appends the new page after the rows already shown.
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
                // Only the spinner started by the pending action is stopped; an INIT reply stops
                // neither.
                if (actionType == REFRESH) {
                    xre_xrv.refreshComplete();
                } else if (actionType == LOADMORE) {
                    xre_xrv.loadMoreComplete();
                }
                actionType = finish;
                dismissViewLoad();
            }
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            // The list is left as it was; only the pending action's spinner stops, the loading
            // view hides and the error text is shown.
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
     * 设置数据刷新的方法
     * @param popupBackBean
     */
    public void refreshList(popupBackBean popupBackBean){

        // The chosen filters are stored so that later load-more requests keep sending them.
        comment = popupBackBean.comment;
        position = popupBackBean.position;
        max = popupBackBean.max;
        min = popupBackBean.min;
        // sort is turned into a string by concatenation, and star is read from the bean's start
        // field.
        sort = popupBackBean.sort+"";
        star = popupBackBean.start;
        theme = popupBackBean.theme;
        devices = popupBackBean.devices;
        // Filtered results replace the current rows, or build the list if none exists yet.
        actionType = REFRESH;
        // The loading view shown here is hidden by dismissViewLoad in each callback branch.
        showViewLoad();
        page = 1;
        new Api(callback, mapp).hotel_list_filter("", comment, position, max, min,lat,lng,
                10, page, sort, star, theme, devices, "");
    }
}
