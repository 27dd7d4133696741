/*
 * Loading dialog in the DialogLoading style that shows a CircleProgressBarStatic. onCreate
 * inflates pro_dialog, gives the spinner three holo colours and adds it at a fixed 70 dp square.
 * Outside touches do not cancel it, and the back key hides it.
 */
package com.obsavo.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.obsavo.app.R;

public class ProDialoging extends Dialog {

    Context context;

    private CircleProgressBarStatic pg_groress;

    private static final int DEFAULT_CIRCLE_SIZE = 70;

    public ProDialoging(Context context) {
        super(context,R.style.DialogLoading);
        this.context = context;

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题

        requestWindowFeature(-1);

        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.pro_dialog, null);
        pg_groress=(CircleProgressBarStatic)view.findViewById(R.id.progressBar);
        pg_groress.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // 70 dp converted to pixels for both sides, e.g. 140 px at a display density of 2.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) dipToPx(getContext(), DEFAULT_CIRCLE_SIZE),
                (int) dipToPx(getContext(), DEFAULT_CIRCLE_SIZE));
        // Integer division gives 70/7 = 10 dp of right margin.
        params.rightMargin=(int) dipToPx(getContext(), DEFAULT_CIRCLE_SIZE/7);
        params.gravity= Gravity.CENTER;
        this.addContentView(view, params);
        setCanceledOnTouchOutside(false);

    }
    /**
     * Converts dp to pixels using the context's display metrics.
     */
    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and only hides the dialog, so it stays attached; other keys return
        // false.
        if (keyCode == event.KEYCODE_BACK) {
            hide();
            return true;
        }

        return false;
    }
}
