/*
 * Shows a titleless dialog with a message line and two buttons, all three texts taken from the
 * constructor. The cancel button only closes the dialog, while the confirm button first calls the
 * listener's onItemLongClick and then closes it.
 */
package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obsavo.app.R;

@SuppressLint("ValidFragment")
public class BottomSelectDialog extends DialogFragment {
    private String confirm;
    private String cancle;
    private String toast;
    private OnItemClickListener mListener;
    private View masker;

    @SuppressLint("ValidFragment")
    public BottomSelectDialog(String toast, String cancle, String confirm, OnItemClickListener mListener) {
        this.toast = toast;
        this.cancle = cancle;
        this.confirm = confirm;
        this.mListener = mListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs before the layout is returned because a window feature has to be requested before
        // the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.tel_dialog, null);
        TextView textDesc = (TextView) view.findViewById(R.id.textDesc);
        TextView cancleView = (TextView) view.findViewById(R.id.tv_cancle);
        TextView confirmView = (TextView) view.findViewById(R.id.tv_confirm);

        textDesc.setText(toast);
        confirmView.setText(confirm);
        cancleView.setText(cancle);

        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleListener();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still attached; mListener
                // must be non-null because it is called without a check.
                mListener.onItemLongClick();
                dismiss();
            }
        });


        return view;
    }

    /**
     * The cancel button routes through this method, so a caller closing it here gets the same
     * result as tapping cancel.
     */
    public void cancleListener() {
        dismiss();
    }

    public interface OnItemClickListener {
        void onItemLongClick();
    }

}
