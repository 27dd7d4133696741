// Stand-in for com.to.aboomy.banner.IndicatorView (zguop/banner, not served by a registry):
// a row of dots under a Banner, the current page's dot in the selector colour.
package com.to.aboomy.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class IndicatorView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int style;
	private float radius;
	private int color = Color.GRAY;
	private int selectorColor = Color.WHITE;
	private int count;
	private int current;

	public IndicatorView(Context context) {
		super(context);
		radius = 3 * getResources().getDisplayMetrics().density;
	}

	public IndicatorView setIndicatorStyle(int style) {
		this.style = style;
		return this;
	}

	/** The dot radius, in dp. */
	public IndicatorView setIndicatorRadius(float radius) {
		this.radius = radius * getResources().getDisplayMetrics().density;
		return this;
	}

	public IndicatorView setIndicatorColor(int color) {
		this.color = color;
		return this;
	}

	public IndicatorView setIndicatorSelectorColor(int selectorColor) {
		this.selectorColor = selectorColor;
		return this;
	}

	void update(int count, int current) {
		this.count = count;
		this.current = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + radius * 4);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float gap = radius * 4;
		float x = (getWidth() - (count - 1) * gap) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? selectorColor : color);
			// style 4 (big circle) draws the current dot larger
			float r = (style == 4 && i == current) ? radius * 1.5f : radius;
			canvas.drawCircle(x + i * gap, y, r, paint);
		}
	}
}
