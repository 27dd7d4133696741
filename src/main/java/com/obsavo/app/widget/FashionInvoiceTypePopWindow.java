/*
 * Invoice type picker that reuses the invoice header sheet layout, with the add button and the
 * edit labels hidden. Tapping a row broadcasts its position with type 2 through
 * FashionInvoicePopWindow.send and then closes the sheet.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.type.FashionInvoiceType;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票类型弹窗。点一行广播 com.lh_tavel.obsavo.fashion_invoice_header(isInvoiceHeader 2)并关闭。
 */
public class FashionInvoiceTypePopWindow extends BottomPopWindow {

    private final List<FashionInvoiceType> list = new ArrayList<>();
    private final BaseRecyclerAdapter<FashionInvoiceType> adapter;

    public FashionInvoiceTypePopWindow(final Context mContext) {
        super(mContext, R.layout.fashion_invoice_pop_window);
        // This picker shares the header picker's layout, whose add button has no use here.
        mPopView.findViewById(R.id.btn_add).setVisibility(View.GONE);
        RecyclerView rcy = (RecyclerView) mPopView.findViewById(R.id.rcy);
        rcy.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseRecyclerAdapter<FashionInvoiceType>(mContext, list, R.layout.item_fashion_invoice_pop) {
            @Override
            public void convert(BaseRecyclerHolder holder, FashionInvoiceType item, final int position, boolean isScrolling) {
                holder.setText(R.id.tv_name, item.title);
                holder.setViewsVisable(R.id.tv_edit, false);
                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 2 tells the receiver that the position refers to the invoice type
                        // list, not the header list.
                        FashionInvoicePopWindow.send(mContext, position, 2);
                        dismiss();
                    }
                });
            }
        };
        rcy.setAdapter(adapter);
    }

    public void setList(List<FashionInvoiceType> data) {
        list.clear();
        // Items are copied into the adapter's list, and the rows are then redrawn.
        list.addAll(data);
        adapter.notifyDataSetChanged();
    }
}
