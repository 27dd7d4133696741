// Stand-in for com.iarcuschin.simpleratingbar.SimpleRatingBar (SimpleRatingBar, not served by a
// registry): five stars drawn in a row; a touch sets the rating (whole stars) and tells the
// listener.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

	public interface OnRatingBarChangeListener {
		void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
	}

	private static final int STARS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private float rating = 0;
	private OnRatingBarChangeListener listener;

	public SimpleRatingBar(Context context) {
		this(context, null);
	}

	/**
	 * The attrs are passed only to View and never read, so the XML settings the library takes
	 * (number of stars, step size, star colors) have no effect here: the bar is always five whole
	 * stars in fixed colors.
	 */
	public SimpleRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			float width = getWidth() - getPaddingLeft() - getPaddingRight();
			float x = event.getX() - getPaddingLeft();
			float value = width <= 0 ? 0 : (float) Math.ceil(x / width * STARS);
			value = Math.max(1, Math.min(STARS, value));
			if (value != rating) {
				rating = value;
				invalidate();
				if (listener != null) {
					listener.onRatingChanged(this, rating, true);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
		float r = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) / 2f * 0.9f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < STARS; i++) {
			float cx = getPaddingLeft() + cell * i + cell / 2f;
			star.reset();
			for (int p = 0; p < 10; p++) {
				double angle = Math.PI / 2 + p * Math.PI / 5;
				float rr = p % 2 == 0 ? r : r * 0.4f;
				float px = cx + (float) (rr * Math.cos(angle)), py = cy - (float) (rr * Math.sin(angle));
				if (p == 0) {
					star.moveTo(px, py);
				} else {
					star.lineTo(px, py);
				}
			}
			star.close();
			paint.setColor(i < rating ? Color.rgb(0xFF, 0xB3, 0x00) : Color.LTGRAY);
			canvas.drawPath(star, paint);
		}
	}
}
