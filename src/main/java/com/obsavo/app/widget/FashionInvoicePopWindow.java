/*
 * Invoice header picker shown as a bottom sheet with a list. Each row shows the header's
 * enterprise name. Tapping the row or its edit label broadcasts the row position and an action
 * type through send(), and only the row tap closes the sheet. The add button is forwarded to the
 * caller's listener. FashionInvoiceTypePopWindow also uses send(), so the receiver tells the two
 * sources apart by the type extra.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.type.FashionInvoiceHeader;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票抬头弹窗。点一行选中该抬头, 点编辑图标编辑它: 都广播 com.lh_tavel.obsavo.fashion_invoice_header
 * (extra "selecePosition", "isInvoiceHeader" 1 选中 / 3 编辑); btn_add(新增抬头)交给调用方。
 */
public class FashionInvoicePopWindow extends BottomPopWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    private OnItemClickListener mListener;
    private final List<FashionInvoiceHeader> list = new ArrayList<>();
    private final BaseRecyclerAdapter<FashionInvoiceHeader> adapter;

    public FashionInvoicePopWindow(final Context mContext) {
        super(mContext, R.layout.fashion_invoice_pop_window);
        mPopView.findViewById(R.id.btn_add).setOnClickListener(this);
        RecyclerView rcy = (RecyclerView) mPopView.findViewById(R.id.rcy);
        rcy.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseRecyclerAdapter<FashionInvoiceHeader>(mContext, list, R.layout.item_fashion_invoice_pop) {
            @Override
            public void convert(BaseRecyclerHolder holder, FashionInvoiceHeader item, final int position, boolean isScrolling) {
                holder.setText(R.id.tv_name, item.enterprise);
                holder.setViewsVisable(R.id.tv_edit, true);
                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 reports that the header at this position was chosen, and the
                        // sheet then closes.
                        send(mContext, position, 1);
                        dismiss();
                    }
                });
                holder.setViewClickLisenter(R.id.tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 3 asks for this header to be edited, and the sheet stays open.
                        send(mContext, position, 3);
                    }
                });
            }
        };
        rcy.setAdapter(adapter);
    }

    /** 通知发票页: type 1 选抬头, 2 选发票类型, 3 编辑抬头 */
    static void send(Context context, int position, int type) {
        Intent intent = new Intent("com.lh_tavel.obsavo.fashion_invoice_header");
        // Setting the package restricts delivery of the broadcast to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("selecePosition", position);
        intent.putExtra("isInvoiceHeader", type);
        context.sendBroadcast(intent);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setList(List<FashionInvoiceHeader> data) {
        list.clear();
        // Rows are copied into the adapter's own list, so later changes to data do not show until
        // setList is called again.
        list.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }
}
