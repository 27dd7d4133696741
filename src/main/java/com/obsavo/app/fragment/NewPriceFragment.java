/*
 * Lists price options for one item and filters them with three toggles: breakfast, free
 * cancellation and pay type. The constructor supplies the full list, the supplier list and the
 * search fields. shop holds the filtered rows shown by the adapter. Each toggle flips its
 * checkbox, label colour and 0/1 flag, then initList rebuilds shop and the adapter is notified.
 * Tapping a row opens NewWebViewActivity with a CommentIntentBean built from that row plus the
 * full supplier list. setViewState lets a caller clear all filters.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavo.app.NewWebViewActivity;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.NewComment;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;

import java.util.ArrayList;

/**
 * Allows the constructor with arguments; on recreation the no-argument constructor leaves allData
 * null, so the list is empty.
 */
@SuppressLint("ValidFragment")
public class NewPriceFragment extends NewBaseFragment {


    private RecyclerView lv_list;


    private BaseRecyclerAdapter<NewComment> commonAdapter;

    private LinearLayout ll_breakfast;
    private LinearLayout ll_free_cancle;
    private LinearLayout ll_pay_type;
    private CheckBox cb_breakfast;
    private CheckBox cb_free_cancle;
    private CheckBox cb_pay_type;
    private TextView tv_breakfast;
    private TextView tv_free_cancle;
    private TextView tv_pay_type;
    /**
     * The filter flags are 0 for off and 1 for on; initList treats only the value 1 as active.
     */
    private int isSelectBreakfast = 0;
    private int isSelectFreecancle = 0;
    private int isSelectPaytype = 0;
    /**
     * The adapter is built on this list in initRCY; initList only clears and refills it, so it
     * stays the same object.
     */
    private ArrayList<NewComment> shop = new ArrayList<>();
    /**
     * The unfiltered source; every filter pass restarts from it, and null yields an empty list.
     */
    private ArrayList<NewComment> allData;
    private ArrayList<NewComment> Allsupplier = new ArrayList<>();

    private double rate;
    private String checkIn;
    private String checkOut;
    private String title;

    public NewPriceFragment(ArrayList<NewComment> allData, ArrayList<NewComment> Allsupplier,double rate,String checkIn,String checkOut,String title) {
        this.allData = allData;
        this.rate = rate;
        this.checkIn=checkIn;
        this.checkOut=checkOut;
        this.title=title;
        this.Allsupplier = Allsupplier;
    }
    public NewPriceFragment() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        lv_list = (RecyclerView) findView(R.id.lv_list);


        ll_breakfast = (LinearLayout) findView(R.id.ll_breakfast);
        ll_free_cancle = (LinearLayout) findView(R.id.ll_free_cancle);
        ll_pay_type = (LinearLayout) findView(R.id.ll_pay_type);
        cb_breakfast = (CheckBox) findView(R.id.cb_breakfast);
        cb_free_cancle = (CheckBox) findView(R.id.cb_free_cancle);
        cb_pay_type = (CheckBox) findView(R.id.cb_pay_type);
        tv_breakfast = (TextView) findView(R.id.tv_breakfast);
        tv_free_cancle = (TextView) findView(R.id.tv_free_cancle);
        tv_pay_type = (TextView) findView(R.id.tv_pay_type);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(manager);
        // Nested scrolling starts off so the list scrolls with its parent; setNestedScrolling can
        // switch it later.
        lv_list.setNestedScrollingEnabled(false);
        // Filtering runs before the adapter is created, so the first display already reflects the
        // flags.
        initList(isSelectBreakfast, isSelectFreecancle, isSelectPaytype);
        initRCY();
        bindListner();

    }

    /**
     * Copies all rows, then removes each row that fails any active filter, so a row must pass
     * every active filter to stay. For example, with breakfast and free cancellation on, a row
     * with breakfast_status 1 and cancel_status 0 is removed and a row with 1 and 1 stays.
     * remove(Object) drops the first equal element, and a second remove for the same row finds
     * nothing.
     */
    private void initList(int isSelectBreakfast, int isSelectFreecancle, int isSelectPaytype) {
        shop.clear();
        if (allData != null) {
            shop.addAll(allData);
            // The loop iterates allData while removing from shop, so the list being iterated is
            // never modified.
            for (NewComment bean : allData) {
                if (isSelectBreakfast == 1) {
                    if (bean.breakfast_status == 0) {
                        shop.remove(bean);
                    }
                }
                if (isSelectFreecancle == 1) {
                    if (bean.cancel_status == 0) {
                        shop.remove(bean);
                    }
                }
                if (isSelectPaytype == 1) {
                    if (bean.pay_status == 0) {
                        shop.remove(bean);
                    }
                }
            }

        }
    }

    private void initRCY() {
        commonAdapter = new BaseRecyclerAdapter<NewComment>(context, shop, R.layout.item_detail_all_price) {
            @Override
            public void convert(BaseRecyclerHolder holder, final NewComment item, int position, boolean isScrolling) {
                // Shows breakfast, cancellation tag and name in one line, separated by two spaces.
                holder.setText(R.id.tv_info, item.breakfast + "  " + item.cancelTag + "  " + item.name);
                holder.setImageByUrl(R.id.img, item.picture);
                holder.setText(R.id.tv_price, "¥" + item.average);
                holder.setText(R.id.tv_content, item.paymentType);

               // A fresh bean is built on each bind and captured by that row's click listener.
               final CommentIntentBean bean = new CommentIntentBean();
                bean.keyWord=title;
                // Drops the first five characters of each date string; a value shorter than five
                // characters throws here.
                bean.checkIn = checkIn.substring(5);
                bean.checkOut = checkOut.substring(5);
                bean.url=item.third_url;
                bean.belong=item.title;


                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, NewWebViewActivity.class);
                        intent.putExtra("detailBean", bean);
                        // Sends the full supplier list regardless of which filters are active.
                        intent.putExtra("supplierList", Allsupplier);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_top_out);

                    }
                });

            }
        };
        lv_list.setAdapter(commonAdapter);
    }


    /**
     * Each filter row toggles its checkbox in code, sets the label blue when on and grey when off,
     * and updates the flag before refiltering.
     */
    private void bindListner() {
        ll_breakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_breakfast.isChecked()) {
                    cb_breakfast.setChecked(false);
                    tv_breakfast.setTextColor(Color.parseColor("#666666"));
                    isSelectBreakfast = 0;
                } else {
                    cb_breakfast.setChecked(true);
                    tv_breakfast.setTextColor(Color.parseColor("#56AAF8"));
                    isSelectBreakfast = 1;
                }
                initList(isSelectBreakfast, isSelectFreecancle, isSelectPaytype);
                // Guards against a click arriving before initRCY has created the adapter.
                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
        ll_free_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_free_cancle.isChecked()) {
                    cb_free_cancle.setChecked(false);
                    tv_free_cancle.setTextColor(Color.parseColor("#666666"));
                    isSelectFreecancle = 0;
                } else {
                    cb_free_cancle.setChecked(true);
                    tv_free_cancle.setTextColor(Color.parseColor("#56AAF8"));
                    isSelectFreecancle = 1;
                }
                initList(isSelectBreakfast, isSelectFreecancle, isSelectPaytype);
                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
        ll_pay_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_pay_type.isChecked()) {
                    cb_pay_type.setChecked(false);
                    tv_pay_type.setTextColor(Color.parseColor("#666666"));
                    isSelectPaytype = 0;
                } else {
                    cb_pay_type.setChecked(true);
                    tv_pay_type.setTextColor(Color.parseColor("#56AAF8"));
                    isSelectPaytype = 1;
                }
                initList(isSelectBreakfast, isSelectFreecancle, isSelectPaytype);
                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only takes effect once initView has found the list.
     */
    public void setNestedScrolling(boolean nestedScrolling) {
        if (lv_list != null) {
            lv_list.setNestedScrollingEnabled(nestedScrolling);
        }
    }

    /**
     * The checkboxes follow isChange, but all three flags are set to 0 and all labels to grey
     * whatever its value.
     */
    public void setViewState(boolean isChange) {
        // The null checks allow calls before initView; any other exception is swallowed.
        try {
            if (cb_breakfast != null)
                cb_breakfast.setChecked(isChange);
            if (cb_free_cancle != null)
                cb_free_cancle.setChecked(isChange);
            if (cb_pay_type != null)
                cb_pay_type.setChecked(isChange);
            if (tv_breakfast != null) {
                tv_breakfast.setTextColor(Color.parseColor("#666666"));
            }
            if (tv_free_cancle != null) {
                tv_free_cancle.setTextColor(Color.parseColor("#666666"));
            }
            if (tv_pay_type != null) {
                tv_pay_type.setTextColor(Color.parseColor("#666666"));
            }
            isSelectBreakfast = 0;
            isSelectFreecancle = 0;
            // The list is refiltered here from these cleared flags.
            isSelectPaytype = 0;
            initList(isSelectBreakfast, isSelectFreecancle, isSelectPaytype);
            if (commonAdapter != null) {
                commonAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_price_new;
    }
}
