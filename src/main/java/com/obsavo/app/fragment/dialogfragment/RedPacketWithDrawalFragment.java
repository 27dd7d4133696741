/*
 * Shows a non-cancelable dialog that puts total_money into three labels and offers a withdraw
 * button. The close icon dismisses the dialog. A tap on the withdraw button goes to this class's
 * onClick, which passes the view to the listener set by setOnItemClickListener. The dismiss
 * overrides only act while the dialog is showing.
 */
package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavo.app.R;

@SuppressLint("ValidFragment")
public class RedPacketWithDrawalFragment extends DialogFragment implements View.OnClickListener {

    private Context context;
    private ImageView img_close;
    private String total_money;
    private TextView tv_money;
    private TextView tv_total_money;
    private TextView tv_withdrawal;
    private OnClickListener mListener;

    /**
     * Leaves total_money null; string concatenation then puts the text "null" into the labels.
     */
    public RedPacketWithDrawalFragment() {
    }

    public RedPacketWithDrawalFragment(Context context) {
        this.context = context;
    }

    public RedPacketWithDrawalFragment(Context context, String total_money) {
        this.context = context;
        this.total_money = total_money;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_red_packet_withdrawal, null);
        img_close = (ImageView) view.findViewById(R.id.img_close);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
        tv_withdrawal = (TextView) view.findViewById(R.id.tv_withdrawal);
        // Each label joins total_money with fixed text, and the amount is inserted exactly as
        // given, without formatting.
        tv_money.setText(total_money + "元");
        tv_total_money.setText("累积到" + total_money + "元就能转入到账户零钱");
        tv_withdrawal.setText("已满" + total_money + "，确认转入账户");
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only the withdraw view is routed to this fragment's onClick; the close icon has its own
        // handler.
        tv_withdrawal.setOnClickListener(this);
        return view;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }


    /**
     * This nested OnClickListener hides View.OnClickListener inside the class, which is why the
     * implements clause and the close handler name the View version in full.
     */
    public interface OnClickListener {
        public void setOnItemClick(View v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back-key and outside-touch dismissal are turned off, leaving the close icon as the way
        // out in the UI.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    /**
     * true goes through dismiss(). false uses dismissAllowingStateLoss, for calls made after the
     * host's state was saved.
     */
    public void dismiss(boolean isResumed) {
        if (isResumed) {
            this.dismiss();
        } else {
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * True only when a dialog exists and is currently on screen.
     */
    public boolean isShowing() {
        return this.getDialog() != null && this.getDialog().isShowing();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

}
