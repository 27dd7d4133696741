/*
 * Two-button dialog assembled by Builder.create(). create() inflates widget_custom_dialog, fills
 * in the title and message, and binds each button through bind(). A button whose text was never
 * set is hidden, and a button with text but no listener just dismisses the dialog. Listeners
 * receive the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
 * buttons.
 */
package com.obsavo.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsavo.app.R;

/**
 * 标题 + 内容 + 两个按钮的对话框, 用 Builder 设置; 按钮回调收到 BUTTON_POSITIVE / BUTTON_NEGATIVE。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title, message, positiveText, negativeText;
        private OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // This must be requested before setContentView, or the platform throws. It removes the
            // default title bar because the layout has its own title view.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.widget_custom_dialog);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            bind(dialog, (Button) dialog.findViewById(R.id.btn_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (Button) dialog.findViewById(R.id.btn_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * When a listener is given, it is called instead of dismissing. That listener must close
         * the dialog itself if the dialog should close.
         */
        private void bind(final CustomDialog dialog, Button button, String text, final OnClickListener listener, final int which) {
            // A null text means the matching set...Button was never called, and GONE removes the
            // button from the layout.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
