/*
 * Confirmation dialog built from the tel_dialog layout; its confirm button dismisses it and then
 * runs the caller's OnItemClickListener, while its cancel button only cancels it.
 */
package com.obsavo.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obsavo.app.R;

public class NormalDialog extends Dialog {

    private TextView tv_confirm, tv_cancle;
    private OnItemClickListener itemClick;

    public NormalDialog(@NonNull Context context, OnItemClickListener onItemClickListener) {
        super(context);
        itemClick = onItemClickListener;
    }

    public NormalDialog(@NonNull Context context, @StyleRes int themeResId, OnItemClickListener onItemClickListener) {
        super(context, themeResId);
        itemClick = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        // The layout must be set before initView, because findViewById finds nothing until it is
        // inflated.
        setContentView(R.layout.tel_dialog);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before invoking the callback, so the callback runs with the dialog
                // already closing.
                NormalDialog.this.dismiss();
                itemClick.onItemClick();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // cancel() fires any registered cancel listener before dismissing, and the item
               // callback is not invoked.
               NormalDialog.this.cancel();
            }
        });


    }

    private void initView() {
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

    }

    private void initData() {
    }

    /**
     * Action run when the user confirms.
     */
    public interface OnItemClickListener{
        void onItemClick();
    }
}
