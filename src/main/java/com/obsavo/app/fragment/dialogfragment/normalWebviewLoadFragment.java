/*
 * Shows a loading dialog that cannot be cancelled and does not dim the screen. It displays a title
 * and scales its content in from the centre over 800 ms. The animation's start and end are passed
 * to a webLoadFinish listener as onStart and onFinish. Pressing Back opens a NormalDialog instead
 * of closing this one, and confirming it dismisses this dialog and finishes the host activity. The
 * dismiss helpers only act while the dialog is showing.
 */
package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.view.NormalDialog;

@SuppressLint("ValidFragment")
public class normalWebviewLoadFragment extends DialogFragment {
    private String title;
    private webviewLoadFragment.webLoadFinish webFinish;
    private Activity activity;

    /**
     * The title fills the textType view, webFinish receives the animation callbacks, and activity
     * hosts the confirm dialog and is finished on confirm.
     */
    public normalWebviewLoadFragment(String title, webviewLoadFragment.webLoadFinish webFinish, Activity activity) {
        this.title = title;
        this.webFinish = webFinish;
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Scales both axes from 0 to full size around the view's own centre (pivot 0.5, 0.5
        // relative to itself). Fill-after keeps the final size.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setFillAfter(true);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        View view = inflater.inflate(R.layout.webviewloading, null);
        TextView tv = (TextView) view.findViewById(R.id.textType);
        tv.setText(title);
        // setCancelable(false) already stops Back from closing the dialog, and this listener turns
        // Back into a confirmation prompt.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    NormalDialog dialog = new NormalDialog(activity, R.style.normalDialog,
                            new NormalDialog.OnItemClickListener() {

                                @Override
                                public void onItemClick() {
                                    dismiss();
                                    activity.finish();
                                }
                            });
                    // A NormalDialog is built on both key down and key up, but only shown on up,
                    // so one press shows one prompt. Returning true consumes both events.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.show();
                    }
                    return true;
                }
                // Keys other than Back are left to the default handling.
                return false;
            }
        });
        // The listener is attached to the same set, so webFinish.onStart and onFinish follow the
        // scale-in's start and its end 800 ms later.
        view.setAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                webFinish.onStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                webFinish.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //点击dialog外部点击事件无反应
        setCancelable(false);
        //dialog弹窗设置参数
        setStyle(DialogFragment.STYLE_NORMAL, R.style.normalDialogFragment);
    }

    /**
     * The window attributes are changed after super.onStart, once the dialog exists. A dimAmount
     * of 0 leaves the content behind undarkened.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.dimAmount = 0.0f;//背景透明
        dialogWindow.setAttributes(params);
    }

    /**
     * Plain dismiss while state can still be committed, otherwise dismiss allowing state loss.
     */
    public void dismiss(boolean isResumed) {
        if (isResumed) {
            this.dismiss();
        } else {
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * False before the dialog is created and after it has been dismissed.
     */
    public boolean isShowing() {
        Dialog dialog = this.getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Only acts while the dialog is showing, so repeated calls do nothing.
     */
    @Override
    public void dismiss() {
        if (this.isShowing()) {
            super.dismiss();
        }

    }

    /**
     * Same guard as dismiss, for the state-loss path.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (this.isShowing()) {
            super.dismissAllowingStateLoss();
        }

    }
}
