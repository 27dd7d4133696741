/*
 * Bottom popup listing contact phones for an order. setList copies entries into the adapter's
 * list; tapping a row sends an app-local broadcast carrying that row's phone number, while the
 * cancel view is routed to the listener the caller sets. No dialing happens in this class.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.type.Order;
import com.obsavo.app.viewHolder.ViewHolder;

import java.util.ArrayList;

/**
 * 订单联系电话弹窗。点一行广播 com.lh_tavel.obsavo.order_phone(extra "phone"), 由订单页拨号;
 * tv_cancle 交给调用方。
 */
public class OrderPhonePopWindow extends BottomPopWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    private OnItemClickListener mListener;
    /**
     * Backing list handed to the adapter by reference, so setList refills it in place and then
     * notifies the adapter.
     */
    private final ArrayList<Order.OrderPhone> list = new ArrayList<>();
    private final CommonAdapter<Order.OrderPhone> adapter;

    public OrderPhonePopWindow(final Context mContext) {
        super(mContext, R.layout.order_phone_pop_window);
        mPopView.findViewById(R.id.tv_cancle).setOnClickListener(this);
        adapter = new CommonAdapter<Order.OrderPhone>(mContext, list, R.layout.item_order_phone) {
            @Override
            public void convert(ViewHolder holder, final Order.OrderPhone item, int position) {
                holder.setText(R.id.tv_title, item.title);
                holder.setText(R.id.tv_phone, item.phone);
                holder.setViewOnclick(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("com.lh_tavel.obsavo.order_phone");
                        // setPackage limits delivery to receivers inside this app's own package.
                        intent.setPackage(mContext.getPackageName());
                        intent.putExtra("phone", item.phone);
                        mContext.sendBroadcast(intent);
                    }
                });
            }
        };
        ((ListView) mPopView.findViewById(R.id.lv_phone)).setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setList(ArrayList<Order.OrderPhone> data) {
        list.clear();
        // data must not be null, because addAll throws on a null collection.
        list.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks are forwarded only when a listener is set; without one, tapping the cancel view
        // does nothing here.
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }
}
