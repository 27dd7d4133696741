/*
 * Payment method sheet with two options, each with a check icon. Clicks on either row go to the
 * caller's listener, and the caller marks the chosen option with setselectImg.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obsavo.app.R;

/**
 * 支付方式弹窗: 支付宝(ll_pay_ali) / 微信(ll_pay_wechat), 点击交给调用方处理。
 */
public class FashionPayTypePopWindow extends BottomPopWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    private OnItemClickListener mListener;
    private final ImageView img_ali, img_wechat;

    public FashionPayTypePopWindow(Context mContext) {
        super(mContext, R.layout.fashion_pay_type_pop_window);
        img_ali = (ImageView) mPopView.findViewById(R.id.img_ali);
        img_wechat = (ImageView) mPopView.findViewById(R.id.img_wechat);
        mPopView.findViewById(R.id.ll_pay_ali).setOnClickListener(this);
        mPopView.findViewById(R.id.ll_pay_wechat).setOnClickListener(this);
        // The first option is marked as selected by default.
        setselectImg(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** 0 支付宝选中, 1 微信选中 */
    public void setselectImg(int index) {
        // Any index other than 0 or 1 leaves both icons unselected.
        img_ali.setImageResource(index == 0 ? R.drawable.order_selected : R.drawable.order_select);
        img_wechat.setImageResource(index == 1 ? R.drawable.order_selected : R.drawable.order_select);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }
}
