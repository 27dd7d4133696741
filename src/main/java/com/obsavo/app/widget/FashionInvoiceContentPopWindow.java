/*
 * Bottom popup that shows the fixed invoice content layout, with no data to bind. show() opens it
 * at the bottom and dims the host window to half alpha, and the dismiss listener restores full
 * alpha. A release above the content's top edge dismisses it.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obsavo.app.R;

public class FashionInvoiceContentPopWindow extends PopupWindow {
    private View mPopView;
    private Context mContext;
    /**
     * Stays null until show() runs; it is the window whose alpha is dimmed and restored.
     */
    private Window mHostWindow;

    /**
     * 构造方法
     *
     * @param mContext 上下文
     */
    public FashionInvoiceContentPopWindow(Context mContext) {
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
                R.layout.fashion_invoice_content_pop_window, null);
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
                // mHostWindow is set only in show(), so the popup must be opened through show() for
                // this restore to work.
                WindowManager.LayoutParams lp = mHostWindow.getAttributes();
                lp.alpha = 1f;
                mHostWindow.setAttributes(lp);
            }
        });

        mPopView.setOnTouchListener(new View.OnTouchListener() {// 监听触摸
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are in mPopView coordinates, so a release above the content's top,
                // such as y 100 against a top of 300, dismisses. All touches are consumed.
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


    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void show(View parent, Window hostWindow) {
        // Dimming comes after showAtLocation, and the window is stored here for the dismiss
        // listener to undo.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        mHostWindow = hostWindow;
        WindowManager.LayoutParams lp = hostWindow.getAttributes();
        lp.alpha = 0.5f;
        hostWindow.setAttributes(lp);
    }

}
