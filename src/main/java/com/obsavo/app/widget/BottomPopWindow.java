/*
 * Base class for bottom sheets. The constructor inflates the given layout, sizes it to full width
 * and content height, and wires dismissal. show() anchors the sheet at the bottom of the parent
 * and dims the given host window to half opacity. The host window is kept in mHostWindow so the
 * dismiss listener can set its alpha back to 1, so dimming is undone only for a window passed
 * through show(). Subclasses use mPopView to find their own child views.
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

/**
 * 底部弹窗的共同部分(同 FashionInvoiceContentPopWindow 的做法): 全宽, 弹出时宿主窗口变暗到 0.5,
 * 关闭时恢复; 在 ll_pop_layout 上方抬起手指即关闭。布局须含 ll_pop_layout。
 */
public abstract class BottomPopWindow extends PopupWindow {
    protected View mPopView;
    protected Context mContext;
    /**
     * Set by show() and null until then, so a dismiss before any show leaves every window's alpha
     * untouched.
     */
    private Window mHostWindow;

    protected BottomPopWindow(Context mContext, int layoutId) {
        super(mContext);
        this.mContext = mContext;
        mPopView = LayoutInflater.from(mContext).inflate(layoutId, null);
        this.setContentView(mPopView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
        this.setFocusable(true);// 设置弹出窗口可获得焦点
        this.setAnimationStyle(R.style.hotel_fragment_pop_animation);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景透明
        this.setOnDismissListener(new OnDismissListener() {// 监听关闭
            @Override
            public void onDismiss() {
                if (mHostWindow != null) {
                    WindowManager.LayoutParams lp = mHostWindow.getAttributes();
                    lp.alpha = 1f;
                    mHostWindow.setAttributes(lp);
                }
            }
        });
        mPopView.setOnTouchListener(new View.OnTouchListener() {// 监听触摸
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is read on every touch, and the top of ll_pop_layout marks where the
                // visible sheet begins. For example, a finger lifted at y 120 when that top is 300
                // dismisses the sheet. The layout must contain this id, or findViewById returns
                // null and getTop throws.
                int height = mPopView.findViewById(R.id.ll_pop_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
                    dismiss();
                }
                // Returning true consumes every touch on the root view, so no touch passes through
                // the sheet.
                return true;
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void show(View parent, Window hostWindow) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The sheet is shown first and the host is dimmed after it. The reference is kept so the
        // dismiss listener can restore the host.
        mHostWindow = hostWindow;
        WindowManager.LayoutParams lp = hostWindow.getAttributes();
        lp.alpha = 0.5f;
        hostWindow.setAttributes(lp);
    }
}
