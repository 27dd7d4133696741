/*
 * Vertical index bar with a hot entry followed by A to Z, each given an equal slice of the view's
 * height. dispatchTouchEvent maps the finger's y position to a slice, stores it as choose, tells
 * the listener and shows the letter in the optional TextView. onDraw then paints the chosen entry
 * in the highlight colour. Lifting the finger or cancelling clears the choice and hides the
 * TextView.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引条("热门", A-Z): 手指按住/滑过时回调当前字母,
 * 并在 setTextView 给的 TextView 里放大显示它, 抬起后隐藏。
 */
public class HotSideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    private TextView mTextDialog;
    /**
     * Index of the highlighted entry, where -1 means none.
     */
    private int choose = -1;
    private int textSize = 24;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HotSideBar(Context context) {
        super(context);
    }

    public HotSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    /** 字母字号(像素) */
    public void setTextsize(int size) {
        textSize = size;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height of each entry. For example, 540 px over 27 entries gives 20 px.
        float single = getHeight() / (float) LETTERS.length;
        paint.setTextSize(textSize);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#E65817") : Color.parseColor("#666666"));
            float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits at the slice centre plus a third of the text size, which roughly
            // centres the text vertically.
            canvas.drawText(LETTERS[i], x, single * i + single / 2f + textSize / 3f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For example, with a height of 540, a y of 100 gives 100/540*27 = 5, which is E. Touches
        // above or below the bar give out-of-range indexes, and the check below ignores them.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consumes every event, so the bar receives the whole gesture.
        return true;
    }
}
