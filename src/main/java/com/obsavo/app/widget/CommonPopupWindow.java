/*
 * Popup built through its Builder. create() passes the collected view, size, animation and dim
 * level to the private constructor. That constructor shows nothing, but it dims the activity
 * window at once if the level is below 1, so the window darkens before the caller shows the popup.
 * dismiss() restores full opacity only when that dimming happened.
 */
package com.obsavo.app.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 用 Builder 搭起来的通用 PopupWindow: 内容 View、宽高、动画, 以及弹出时宿主窗口的透明度
 * (setBackGroundLevel, 1 为不变暗), 关闭时恢复。
 */
public class CommonPopupWindow extends PopupWindow {

    private final Activity mActivity;
    /**
     * True only for levels below 1. Levels of 1 or above leave the window as it is and skip the
     * restore on dismiss.
     */
    private final boolean dimmed;

    private CommonPopupWindow(Builder b) {
        // The last argument makes the popup focusable, so it receives key events such as back.
        super(b.view, b.width, b.height, true);
        mActivity = b.activity;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // A value of 0 counts as unset and keeps the platform's default animation.
        if (b.animationStyle != 0) {
            setAnimationStyle(b.animationStyle);
        }
        dimmed = b.level < 1f;
        if (dimmed) {
            setWindowAlpha(b.level);
        }
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dimmed) {
            setWindowAlpha(1f);
        }
    }

    public static class Builder {
        private final Activity activity;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle;
        /**
         * Defaults to 1, which means no dimming unless setBackGroundLevel lowers it, for example
         * to 0.6.
         */
        private float level = 1f;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setBackGroundLevel(float level) {
            this.level = level;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(this);
        }
    }
}
