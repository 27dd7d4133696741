/*
 * Bottom popup that lists coupons in a RecyclerView. setList swaps the data, show() opens the
 * popup at the bottom and dims the host window to half alpha, and dismissing it restores full
 * alpha. A row tap marks that row as the only selection, broadcasts its name, minimum amount,
 * discount and id to receivers in this app, then closes. A tap on the transparent area above the
 * content also closes it.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.type.FashionCoupon;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup that lists coupons. Row 0 is always the "don't use" entry. A selection is broadcast
 * as com.lh_tavel.obsavo.fashion_coupon and the popup closes.
 */
public class FashionCouponPopWindow extends PopupWindow implements View.OnClickListener {
    private View mPopView;
    private Context mContext;
    private OnItemClickListener mListener;
    private Window mHostWindow;
    private RecyclerView rcy;
    private BaseRecyclerAdapter<FashionCoupon> adapter;
    /**
     * setList changes this list in place, and the click handler sets selected on its items, so the
     * adapter and the handler always see the same objects.
     */
    private List<FashionCoupon> list = new ArrayList<FashionCoupon>();
    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    /**
     * 构造方法
     *
     * @param mContext 上下文
     */
    public FashionCouponPopWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        init(mContext);
        setPopupWindow();
    }

    /**
     * 初始化控件
     *
     * @param mContext
     */
    private void init(Context mContext) {
        mPopView = LayoutInflater.from(mContext).inflate(
                R.layout.fashion_coupon_pop_window, null);
        rcy = (RecyclerView) mPopView.findViewById(R.id.rcy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy.setLayoutManager(linearLayoutManager);
        adapter = new BaseRecyclerAdapter<FashionCoupon>(mContext, list, R.layout.item_fashion_good_coupon) {
            @Override
            public void convert(BaseRecyclerHolder helper, final FashionCoupon item, final int position, boolean isOpen) {
                // selected drives the check icon; the row click handler below sets it so that
                // exactly one row is marked.
                if (item.selected) {
                    helper.setImageResource(R.id.img_ali, R.drawable.order_selected);
                } else {
                    helper.setImageResource(R.id.img_ali, R.drawable.order_select);
                }
                // Row 0 is shown as "不使用" whatever its fields hold, so callers must put a
                // placeholder item first; its min_amount is still broadcast.
                if (position == 0) {
                    helper.setText(R.id.tv_coupon_name,"不使用");
                    helper.setViewsVisable(R.id.tv_coupon_time,false);
                } else {
                    try {
                        DecimalFormat df = new DecimalFormat("#");
                        helper.setViewsVisable(R.id.tv_coupon_time,true);
                        // For example, min_amount "100.00" and discount "20.50" give the label
                        // "满100减20.5".
                        String minMoney = subZeroAndDot(item.min_amount);
                        String discount = subZeroAndDot(item.discount);
                        helper.setText(R.id.tv_coupon_name, "满" + minMoney + "减" + discount);
                        // Dates come in as yyyy-MM-dd HH:mm:ss and are shown as yyyy.MM.dd.
                        String start = DateTimeUtil.anyStrToStr(item.not_before, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd");
                        String end = DateTimeUtil.anyStrToStr(item.not_after, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd");
                        helper.setText(R.id.tv_coupon_time, "有效期：" + start + " - " + end);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                helper.setViewClickLisenter(R.id.rl_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every flag and then setting the tapped one keeps a single
                        // selection.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).selected = false;
                            if (i == position) {
                                list.get(i).selected = true;
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.lh_tavel.obsavo.fashion_coupon");
                        // setPackage limits delivery to receivers inside this app.
                        intent.setPackage(mContext.getPackageName());
                        if(position==0){
                            intent.putExtra("discountName","不使用");
                            intent.putExtra("minAmount",item.min_amount);
                            // Choosing row 0 sends a discount of "0" and an empty id.
                            intent.putExtra("discountPrice", "0");
                            intent.putExtra("discountId", "");
                        } else {
                            intent.putExtra("discountName","满"+subZeroAndDot(item.min_amount)+"减"+subZeroAndDot(item.discount));
                            intent.putExtra("minAmount",item.min_amount);
                            intent.putExtra("discountPrice", item.discount);
                            intent.putExtra("discountId", item.id);
                        }
                        mContext.sendBroadcast(intent);
                        // Refreshing before dismiss makes the new check mark show the next time
                        // the popup opens.
                        notifyDataSetChanged();
                        FashionCouponPopWindow.this.dismiss();
                    }
                });

            }
        };
        rcy.setAdapter(adapter);
    }

    /**
     * 设置窗口的相关属性
     */
    private void setPopupWindow() {
        this.setContentView(mPopView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
        this.setFocusable(true);// 设置弹出窗口可获得焦点
        this.setAnimationStyle(R.style.hotel_fragment_pop_animation);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景透明
        this.setOnDismissListener(new OnDismissListener() {// 监听关闭
            @Override
            public void onDismiss() {
                // mHostWindow is assigned only in show(), so the popup must be opened through
                // show() for dismiss to restore full alpha.
                WindowManager.LayoutParams lp = mHostWindow.getAttributes();
                lp.alpha = 1f;
                mHostWindow.setAttributes(lp);
            }
        });

        mPopView.setOnTouchListener(new View.OnTouchListener() {// 监听触摸
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener sits on mPopView, so the touch y and the content's top are in the
                // same coordinates. For example, with the top at 400, a release at y 250 dismisses
                // the popup. Returning true consumes every touch.
                int height = mPopView.findViewById(R.id.ll_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void setList(List<FashionCoupon> data) {
        list.clear();
        list.addAll(data);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Trailing zeros are trimmed only when a dot appears after the first character. "12.500"
     * becomes "12.5", "12.00" becomes "12." and then "12", while "100" and ".50" stay as they are.
     * A null s throws NullPointerException.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void show(View parent, Window hostWindow) {
        // The host window is stored for the dismiss listener, which sets alpha back to 1.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        mHostWindow = hostWindow;
        WindowManager.LayoutParams lp = hostWindow.getAttributes();
        lp.alpha = 0.5f;
        hostWindow.setAttributes(lp);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    /**
     * Forwards to the registered listener, if one is set.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }

}
