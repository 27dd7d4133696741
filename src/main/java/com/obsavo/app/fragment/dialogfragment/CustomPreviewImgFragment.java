/*
 * Displays one image, loaded from a URL, in a transparent titleless dialog with a close icon.
 * onCreate makes the dialog non-cancelable and sets its style, and onCreateView loads the image
 * through Picasso into img_product. The dismiss overrides first check isShowing, so a call made
 * when no dialog is on screen does nothing. dismiss(boolean) picks between the normal and the
 * state-loss variant.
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

import com.obsavo.app.R;
import com.obsavo.app.util.RoundTransform;
import com.squareup.picasso.Picasso;

@SuppressLint("ValidFragment")
public class CustomPreviewImgFragment extends DialogFragment {
    private Context context;
    private String url;
    private ImageView img_product;
    private ImageView img_close;

    /**
     * With this constructor url stays null, so the Picasso request gets no address.
     */
    public CustomPreviewImgFragment(Context context) {
        this.context = context;
    }

    public CustomPreviewImgFragment(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_custom_preview_img, null);
        img_close = (ImageView) view.findViewById(R.id.img_close);
        img_product = (ImageView) view.findViewById(R.id.img_product);

        // fit() waits until img_product has been measured and resizes to its bounds. The result is
        // rounded by RoundTransform, which is given the value 6.
        Picasso.with(context)
                .load(url)//访问的服务器地址
                .transform(new RoundTransform(context, 6))
                .placeholder(R.drawable.default_bg640x480)//设置加载过程中的图片
                .fit().centerCrop()//充满
                .into(img_product);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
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
     * true goes through dismiss(), which commits normally. false uses dismissAllowingStateLoss,
     * which may be called after the host's state has been saved.
     */
    public void dismiss(boolean isResumed) {
        if (isResumed) {
            this.dismiss();
        } else {
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * True only when a dialog object exists and is on screen. getDialog() is null before the
     * dialog is created and after it is torn down.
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
