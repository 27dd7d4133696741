/*
 * Shrinks its own text once, at first layout, so the text fits on one line. On the first global
 * layout pass it measures the current text with the view's paint and compares that to the width
 * left inside the left and right padding. If the text is wider, it scales the text size down in
 * proportion. It then unregisters the listener.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class AutoScaleCheckTextView extends TextView {

    public AutoScaleCheckTextView(Context context) {
        this(context, null);
    }

    public AutoScaleCheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleCheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextPaint paint = getPaint();
                String str = String.valueOf(getText());
                float strWidth = paint.measureText(str);
                int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();

                // shrink the text size so that the text fits the content width
                float textSize = getTextSize();
                // When the text already fits, the size is set to its current value, so nothing
                // changes.
                if (contentWidth >= strWidth) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else {
                    // The int divided by the float gives a float ratio below 1. For example, a
                    // 200px content width and a 250px text width give 0.8, so a 40px size becomes
                    // 32px.
                    float ratio = contentWidth / strWidth;
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * ratio);
                }
                // Removing the listener makes the scaling run only on the first layout; text set
                // later is not rescaled.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
}
