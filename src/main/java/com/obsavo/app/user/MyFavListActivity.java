/*
 * Shows the signed-in user's favourites as a paged list that can be filtered by category and by
 * time window, with swipe-to-delete on each row. ensureUi reads the token and stored coordinates
 * and sends the first request. Each filter control resets page to 1, sets actionType to INIT and
 * requests again. Every list response reaches callback, either directly or through
 * loadMoreCallback. callback parses it and, depending on actionType, replaces or extends list.
 * initXrv builds the adapter on the first non-empty INIT result and wires the footer, load-more
 * listener and delete menu, whose result callback2 applies.
 */
package com.obsavo.app.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.widget.DefineLoadMoreView;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.type.FavType;
import com.obsavo.app.type.messagebean;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyFavListActivity extends BaseAppcompatActivity {
    private ImageButton btnBack;
    private RadioButton rb_all, rb_1m, rb_3m, rb_nm;
    private SwipeMenuRecyclerView xre_xrv;
    private DefineLoadMoreView loadMoreView;
    private BaseRecyclerAdapter baseRecyclerAdapter;
    /**
     * 1-based page index sent with each request: every filter change resets it to 1, load-more
     * raises it first, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Page size, passed as a string straight into collect_lists_new.
     */
    private String mPerpage = "10";
    private String token, lat, lng;
    /**
     * Rebuilt on every showPopupWdn call; each handler inside it dismisses this current instance.
     */
    private PopupWindow popupWindow;
    /**
     * Filter codes sent with each request. btnAll sets both to 0. The category buttons set type
     * (hotel 3, view 2, restaurant 4, shop 5, event 6, country 1), and rb_1m, rb_3m and rb_nm set
     * time to 1, 2 and 3.
     */
    private int type, time;
    private View line;
    /**
     * position holds the adapter position of the row whose delete item was tapped, read later by
     * callback2. popPosition is the popup RadioGroup child index to pre-check the next time the
     * popup opens.
     */
    private int position, popPosition;
    /**
     * items holds only the latest parsed page. list is the array handed to the adapter, so once
     * the adapter exists INIT refills it in place instead of replacing it.
     */
    ArrayList<FavType> items = null;
    ArrayList<FavType> list = null;
    /**
     * Tells callback whether a response replaces the list (INIT) or extends it (LOADMORE);
     * callback sets it back to finish after each parsed response.
     */
    public int actionType;
    public final int finish = 0, INIT = 1, LOADMORE = 2;

    @Override
    public void linkUiVar() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        xre_xrv = (SwipeMenuRecyclerView) findViewById(R.id.srv);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_1m = (RadioButton) findViewById(R.id.rb_1m);
        rb_3m = (RadioButton) findViewById(R.id.rb_3m);
        rb_nm = (RadioButton) findViewById(R.id.rb_nm);
        // line is used only as the anchor under which the filter popup drops down.
        line = findViewById(R.id.line);
    }

    @Override
    public void bindListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //全部
        rb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWdn(line);
            }
        });
        //最近1个月
        rb_1m.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    time = 1;
                    page = 1;
                    actionType = INIT;
                    new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
                }
            }
        });
        //最近3个月
        rb_3m.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    time = 2;
                    page = 1;
                    actionType = INIT;
                    new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
                }
            }
        });
        //3个月以前
        rb_nm.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    time = 3;
                    page = 1;
                    actionType = INIT;
                    new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
                }
            }
        });
    }

    private void showPopupWdn(View v) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.popwdn_favlist, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        RadioButton btnHotel = (RadioButton) contentView.findViewById(R.id.btn_hotel);
        RadioButton btnView = (RadioButton) contentView.findViewById(R.id.btn_view);
        RadioButton btnRestaurant = (RadioButton) contentView.findViewById(R.id.btn_restaurant);
        RadioButton btnShop = (RadioButton) contentView.findViewById(R.id.btn_shop);
        RadioButton btnEvent = (RadioButton) contentView.findViewById(R.id.btn_event);
        RadioButton btnCountry = (RadioButton) contentView.findViewById(R.id.btn_country);
        RadioButton btnAll = (RadioButton) contentView.findViewById(R.id.btn_all);
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_group);
        // Pre-checks the previous choice before any listener below is attached, so this setChecked
        // fires none of the handlers and sends no request.
        RadioButton btn = (RadioButton) radioGroup.getChildAt(popPosition);
        btn.setChecked(true);

        // 声明一个弹出框
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set together with outside-touchable and focusable, so a touch outside
        // the popup or the back key dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true); // 使其聚集
        popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
        //在PopUpWindow的Dismiss的事件中添加一个OnDismissListener
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        //全部
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popPosition = 0;
                rb_all.setText("全部");
                page = 1;
                type = 0;
                time = 0;
                popupWindow.dismiss();
                showViewLoad();
                actionType = INIT;
                new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
            }
        });
        //酒店
        btnHotel.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               if(b){
                   popPosition = 1;
                   rb_all.setText("酒店");
                   page = 1;
                   type = 3;
                   popupWindow.dismiss();
                   showViewLoad();
                   actionType = INIT;
                   new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
               }
            }
        });
        //景点
        btnView.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    popPosition = 2;
                    rb_all.setText("景点");
                    page = 1;
                    type = 2;
                    popupWindow.dismiss();
                    showViewLoad();
                    actionType = INIT;
                    new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
                }
            }
        });
        //餐厅
        btnRestaurant.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    popPosition = 3;
                    rb_all.setText("餐厅");
                    page = 1;
                    type = 4;
                    popupWindow.dismiss();
                    showViewLoad();
                    actionType = INIT;
                    new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
                }
            }
        });
        //购物
        btnShop.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    popPosition = 4;
                    rb_all.setText("购物");
                    page = 1;
                    type = 5;
                    popupWindow.dismiss();
                    showViewLoad();
                    actionType = INIT;
                    new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
                }
            }
        });
        //活动
        btnEvent.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    popPosition = 5;
                    rb_all.setText("活动");
                    page = 1;
                    type = 6;
                    popupWindow.dismiss();
                    showViewLoad();
                    actionType = INIT;
                    new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
                }
            }
        });
        //乡村游
        btnCountry.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    popPosition = 6;
                    rb_all.setText("乡村游");
                    page = 1;
                    type = 1;
                    popupWindow.dismiss();
                    showViewLoad();
                    actionType = INIT;
                    new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
                }
            }
        });
        // Shown full width directly below line.
        popupWindow.showAsDropDown(v);
    }

    @Override
    public void ensureUi() {
        // The token and coordinates are read once here and reused by every later request. The
        // first request uses the defaults type 0, time 0, page 1.
        showViewLoad();
        token = mApp.getToken();
        lat = mApp.getPreference("local.obsavo.lat");
        lng = mApp.getPreference("local.obsavo.lng");
        actionType = INIT;
        new Api(callback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
    }

    /**
     * Handles all list responses: INIT ones directly, LOADMORE ones only when forwarded by
     * loadMoreCallback.
     */
    CallBack callback = new CallBack(){
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            // A TypeToken keeps the ArrayList<FavType> element type that generic erasure would
            // otherwise lose, so Gson builds FavType objects.
            Type type = new TypeToken<ArrayList<FavType>>() {
            }.getType();
            try{
                items = gson.fromJson(result, type);
                switch (actionType) {
                    // A response that arrives after actionType has returned to finish is parsed
                    // but changes nothing.
                    case finish:
                        break;
                    case INIT:
                        // Non-empty first page. If the adapter already exists, the footer is
                        // re-added when an earlier end-of-list LOADMORE removed it. Otherwise
                        // initXrv builds the adapter around list.
                        if (items.size() > 0) {
                            if (list != null) {
                                list.clear();
                                list.addAll(items);
                            } else {
                                list = items;
                            }
                            if (baseRecyclerAdapter != null) {
                                if (xre_xrv.getFooterItemCount() == 0) {
                                    xre_xrv.addFooterView(loadMoreView);
                                }
                                baseRecyclerAdapter.notifyDataSetChanged();
                            } else {
                                initXrv();
                            }
                            xre_xrv.loadMoreFinish(false, true);
                        } else {
                            xre_xrv.loadMoreFinish(true, false);
                            if (list != null) {
                                list.clear();
                                baseRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // Appends the next page. An empty page means the end of the data, so the
                    // footer view is taken off until the next non-empty INIT re-adds it.
                    case LOADMORE:
                        if (items.size() > 0) {
                            list.addAll(items);
                            baseRecyclerAdapter.notifyDataSetChanged();
                            xre_xrv.loadMoreFinish(false, true);
                        } else {
                            xre_xrv.loadMoreFinish(true, false);
                            if (xre_xrv.getFooterItemCount() != 0) {
                                xre_xrv.removeFooterView(loadMoreView);
                            }
                        }
                        break;
                }
                // Resetting here makes loadMoreCallback drop any later response to a load-more
                // request.
                actionType = finish;
            }catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            dismissViewLoad();
        }

        @Override
        public void onFailure(String msg) {

            showMessage(msg);
            dismissViewLoad();
            // Besides the message, the footer is put into its error state so the user sees the
            // load-more attempt failed.
            xre_xrv.loadMoreError(0, "请求网络失败");
        }
    };

    /**
     * Forwards a load-more response only while actionType is still LOADMORE. If a filter change
     * set INIT in the meantime, the old page is dropped rather than appended to the new list.
     */
    CallBack loadMoreCallback = new CallBack(){
        @Override
        public void onSuccess(String result) {
            if (actionType == LOADMORE) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onFailure(String msg) {
            if (actionType == LOADMORE) {
                // Undoes the increment from onLoadMore: a scroll at page 2 requests 3, a failure
                // brings page back to 2, and the next scroll asks for 3 again.
                page--;
                callback.onFailure(msg);
            }
        }
    };

    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The page number is advanced before the request and is rolled back when the
            // request fails.
            page++;
            actionType = LOADMORE;
            new Api(loadMoreCallback,mApp).collect_lists_new(token,type,time,lat,lng,page,mPerpage);
        }
    };

    private void initXrv() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xre_xrv.setLayoutManager(linearLayoutManager);
        // Runs once, on the first non-empty INIT result; later results only change list and notify
        // this adapter.
        baseRecyclerAdapter = new BaseRecyclerAdapter<FavType>(mContext, list, R.layout.xrv_item_myfav) {
            // Shared across convert calls and cleared at the start of each one before the category
            // titles are joined again.
            String catagery = "";
            private Intent intent;
            @Override
            public void convert(BaseRecyclerHolder holder, FavType bean, int position, boolean isScrolling) {

                holder.setImageByUrl(R.id.imageIcon,bean.info.image);
                // distance is read as kilometres: above 1 it is shown in km, otherwise multiplied
                // by 1000 and shown in metres, so "0.35" becomes 350 before formatting with "m"
                // and exactly 1 gives 1000 m. A null or empty value clears the text.
                if (bean.info.distance != null) {
                    if (!"".equals(bean.info.distance)){
                        double distances = MsStringUtils.str2double(bean.info.distance);
                        if (distances > 1){
                            holder.setText(R.id.textDistance, MsStringUtils.formatDouble(distances) + "km");
                        }else{
                            holder.setText(R.id.textDistance, Validate.formatStr(MsStringUtils.formatDouble(distances * 1000)) + "m");
                        }
                    }else{
                        holder.setText(R.id.textDistance,"");
                    }
                }else{
                    holder.setText(R.id.textDistance,"");
                }
                holder.setText(R.id.textName,bean.info.title);
                catagery = "";
                if(bean.info.category_list.size()> 0){
                    for(int i=0;i<bean.info.category_list.size();i++){
                        catagery += bean.info.category_list.get(i).title+"/";
                    }
                    // The trailing "/" is cut off, so the titles A and B give "A/B/" and then
                    // "A/B". With no categories, textDesc is cleared.
                    holder.setText(R.id.textDesc,catagery.substring(0,catagery.length()-1));
                }else{
                    holder.setText(R.id.textDesc,"");
                }

                // A null average counts as 0. The bands are ≥4.5, 4.0–4.5, 3.5–4.0 and above 0 up
                // to 3.5, each with its own label prefix, colour and icon, so 4.2 falls in the
                // second band with colour #83bd04. A zero or missing average shows the no-comment
                // text and hides the icon.
                double it_num = bean.info.comment_avg != null ? Double.parseDouble(bean.info.comment_avg) : 0;
                if (bean.info.comment_avg != null && it_num > 0){
                    if(it_num >= 4.5){
                        holder.setTextandColor(R.id.textCommentNum,"很好 "+bean.info.comment_avg,"#199712");
                        holder.setTextandColor(R.id.textReply," "+bean.info.comment_num + "条点评","#199712");
                        holder.setViewsVisable(R.id.imageComment, true);
                        holder.setImageResource(R.id.imageComment,R.drawable.wonderful);
                    }else if(it_num >= 4.0 && it_num < 4.5){
                        holder.setTextandColor(R.id.textCommentNum,"好 "+bean.info.comment_avg,"#83bd04");
                        holder.setTextandColor(R.id.textReply," "+bean.info.comment_num + "条点评","#83bd04");
                        holder.setViewsVisable(R.id.imageComment, true);
                        holder.setImageResource(R.id.imageComment,R.drawable.good);
                    }else if(it_num >= 3.5 && it_num < 4.0){
                        holder.setTextandColor(R.id.textCommentNum,"一般 "+bean.info.comment_avg,"#fc5509");
                        holder.setTextandColor(R.id.textReply," "+bean.info.comment_num + "条点评","#fc5509");
                        holder.setViewsVisable(R.id.imageComment, true);
                        holder.setImageResource(R.id.imageComment,R.drawable.general);
                    }else if(it_num > 0 && it_num < 3.5){
                        holder.setTextandColor(R.id.textCommentNum,"差 "+bean.info.comment_avg,"#8c3718");
                        holder.setTextandColor(R.id.textReply," "+bean.info.comment_num + "条点评","#8c3718");
                        holder.setViewsVisable(R.id.imageComment, true);
                        holder.setImageResource(R.id.imageComment,R.drawable.bad);
                    }
                }else{
                    holder.setTextandColor(R.id.textCommentNum,"暂无评论","#8c3718");
                    holder.setTextandColor(R.id.textReply," "+bean.info.comment_num + "条点评","#8c3718");
                    holder.setViewsVisable(R.id.imageComment, false);
                }

                // A missing supplier count is shown as 0.
                if(bean.info.shop_count != null){
                    holder.setText(R.id.textNum,bean.info.shop_count + "家供应商");
                }else{
                    holder.setText(R.id.textNum,"0家供应商");
                }
                // With a lowest-price shop, the type, price and currency are shown and the divider
                // hidden; otherwise the reverse. Both branches set every visibility because
                // holders are recycled between rows.
                if(bean.info.low_shop != null && bean.info.low_shop.length() > 0){
                    holder.setViewsVisable(R.id.textType, true);
                    holder.setViewsVisable(R.id.textMoney, true);
                    holder.setViewsVisable(R.id.line, false);
                    holder.setText(R.id.textType,bean.info.low_shop);
                    holder.setViewsVisable(R.id.textCurrency, true);
                    holder.setText(R.id.textMoney,bean.info.low_price);
                }else{
                    holder.setViewsVisable(R.id.line, true);
                    holder.setViewsVisable(R.id.textType, false);
                    holder.setViewsVisable(R.id.textMoney, false);
                    holder.setViewsVisable(R.id.textCurrency, false);
                }
                // Values are copied into finals for the click listener. item_type uses the same
                // codes as the popup's type filter, and a code outside 1–6 makes the click do
                // nothing.
                final int item_type = Integer.parseInt(bean.info.type);
                final String item_id = bean.info.id;
                final String distance = bean.info.distance;
                // Gives the same trimmed category string as textDesc, or empty when there are no
                // categories.
                final String simdec = catagery.length() > 0 ? catagery.substring(0, catagery.length() - 1) : "";
                holder.setViewClickLisenter(R.id.llayout_food, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (item_type){
                            case 1:
                                intent = new Intent(MyFavListActivity.this.mContext, CountryViewActivity.class);
                                intent.putExtra("id",item_id);
                                intent.putExtra("distance",distance);
                                MyFavListActivity.this.mContext.startActivity(intent);
                                break;
                            case 2:
                                intent = new Intent(MyFavListActivity.this.mContext, ViewActivity.class);
                                intent.putExtra("id",item_id);
                                intent.putExtra("distance",distance);
                                MyFavListActivity.this.mContext.startActivity(intent);
                                break;
                            // The hotel screen receives empty toDate and levelDate extras and no
                            // distance. It is started through this activity's startActivity rather
                            // than through mContext.
                            case 3:
                                intent = new Intent(MyFavListActivity.this.mContext, HotelViewActivity2.class);
                                intent.putExtra("id",item_id);
                                intent.putExtra("toDate", "");
                                intent.putExtra("levelDate", "");
                                startActivity(intent);
                                break;
                            case 4:
                                intent = new Intent(MyFavListActivity.this.mContext, FoodsViewActivity.class);
                                intent.putExtra("id", item_id);
                                intent.putExtra("distance", distance);
                                intent.putExtra("simdec", simdec);
                                MyFavListActivity.this.mContext.startActivity(intent);
                                break;
                            case 5:
                                intent = new Intent(MyFavListActivity.this.mContext, ShopViewActivity.class);
                                intent.putExtra("id",item_id);
                                intent.putExtra("distance",distance);
                                MyFavListActivity.this.mContext.startActivity(intent);
                                break;
                            case 6:
                                intent = new Intent(MyFavListActivity.this.mContext, EventViewActivity.class);
                                intent.putExtra("id",item_id);
                                intent.putExtra("distance",distance);
                                MyFavListActivity.this.mContext.startActivity(intent);
                                break;
                        }
                    }
                });
            }
        };
        // The same view is both the footer and the library's load-more view, so loadMoreFinish and
        // loadMoreError calls drive its display.
        loadMoreView = new DefineLoadMoreView(MyFavListActivity.this);
        // The footer is first added when the adapter is built.
        xre_xrv.addFooterView(loadMoreView);
        xre_xrv.setLoadMoreView(loadMoreView);
        xre_xrv.setLoadMoreListener(mLoadMoreListener);
        // Every row gets one right-side red delete item, its width taken from the x140 dimension.
        xre_xrv.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int i) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                int width = getResources().getDimensionPixelSize(R.dimen.x140);
                deleteItem.setText("删除");
                deleteItem.setTextSize(16);
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setBackgroundColor(Color.RED);
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setWidth(width);
                rightMenu.addMenuItem(deleteItem);
            }
        });
        xre_xrv.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge swipeMenuBridge) {
                swipeMenuBridge.closeMenu();
                showViewLoad();
                // The row index is stored in a field because callback2 needs it after the server
                // answers.
                position = swipeMenuBridge.getAdapterPosition();
                String collect_id = list.get(position).info.collect_id;
                new Api(callback2,mApp).del_one_collect(token,collect_id);
            }
        });
        xre_xrv.setAdapter(baseRecyclerAdapter);
    }

    /**
     * Removes a row only after the delete request succeeds, using the position stored when the
     * delete item was tapped; the server's message is shown either way.
     */
    CallBack callback2 = new CallBack(){
        @Override
        public void onSuccess(String result) {
            messagebean bean = new Gson().fromJson(result,messagebean.class);
            list.remove(position);
            baseRecyclerAdapter.notifyDataSetChanged();
            showMessage(bean.message);
            dismissViewLoad();
        }

        @Override
        public void onFailure(String result) {

            showMessage(result);
            dismissViewLoad();
        }
    };

    @Override
    public int SetResID() {
        return R.layout.activity_my_favlist;
    }
}
