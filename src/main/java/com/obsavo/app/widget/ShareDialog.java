/*
 * Builds a bottom-anchored share dialog with three share rows and a cancel button. The constructor
 * reads the default display and runs builder, which creates the Dialog and wires each row to
 * forward its click to a listener set through the chainable setters. The listeners are read only
 * when a row is clicked, so they can be set after construction and before or after show; an unset
 * listener is skipped.
 */
package com.obsavo.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obsavo.app.R;

public class ShareDialog {

    private Context mContext;
    private Display display;
    private OnClickListener mOnWeChatShareListener;
    private OnClickListener mOnWeChatFriendShareListener;
    private OnClickListener mOnQQShareListener;
    private OnClickListener mOnCancleListener;
    private Dialog mDialog;
    private Button btn_cancle;
    private LinearLayout ll_wechat;
    private LinearLayout ll_wechatmoment;
    private LinearLayout ll_qq;

    public ShareDialog(Context context){
        this.mContext = context;
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        builder();

    }

    /**
     * Setters return this so calls can be chained; each stores a DialogInterface listener that
     * receives mDialog and a button constant when its row is tapped.
     */
    public ShareDialog setOnWeChatShare(OnClickListener listener){
        this.mOnWeChatShareListener = listener;
        return this;
    }
    public ShareDialog setOnWeChatFriendShare(OnClickListener listener){
        this.mOnWeChatFriendShareListener = listener;
        return this;
    }
    public ShareDialog setOnQQShare(OnClickListener listener){
        this.mOnQQShareListener = listener;
        return this;
    }
    public ShareDialog setOnCancleListener(OnClickListener listener){
        this.mOnCancleListener = listener;
        return this;
    }

    public void show(){
        mDialog.show();
    }

    public void dismiss(){
        mDialog.dismiss();
    }

    /**
     * Each call creates a new view and a new Dialog and replaces mDialog, so show and dismiss act
     * on the most recent one.
     */
    public ShareDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.share_dialg_style, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        // Touching outside the sheet closes it without calling any of the stored listeners.
        mDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mDialog.getWindow();
        // Bottom gravity with zero x and y offsets puts the sheet flush against the bottom edge,
        // centred horizontally.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        //各控件初始化
        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel passes BUTTON_NEGATIVE while every share row passes BUTTON_POSITIVE; the
                // dialog closes after the listener returns.
                if (mOnCancleListener != null){
                    mOnCancleListener.onClick(mDialog,DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnWeChatShareListener != null){
                    mOnWeChatShareListener.onClick(mDialog,DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();

            }
        });
        ll_wechatmoment = (LinearLayout) view.findViewById(R.id.ll_wechatmoment);
        ll_wechatmoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnWeChatFriendShareListener != null){
                    mOnWeChatFriendShareListener.onClick(mDialog,DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();

            }
        });
        ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row forwards the click but does not call dismiss, so the dialog stays open
                // unless the listener closes it.
                if (mOnQQShareListener != null){
                    mOnQQShareListener.onClick(mDialog,DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        // 将自定义布局加入dialog
        mDialog.setContentView(view);
        return this;
    }
}
