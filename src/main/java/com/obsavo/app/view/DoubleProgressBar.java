/*
 * Draws a horizontal two-thumb price range slider on the canvas at y = 75: a grey track, a green
 * segment between the thumbs, two thumb circles and two "¥" labels above them. Touches pick the
 * nearer thumb and store its x in minProgress or maxProgress, where 0 means the thumb sits at its
 * end of the track. onDraw maps those x positions linearly onto min..max and reports both values
 * through getValue on every draw. Of the constructors shown, only the eight-argument one sets the
 * callback and the ScrollView, which onDraw and onTouchEvent use directly.
 */
package com.obsavo.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.obsavo.app.R;

public class DoubleProgressBar extends View  {
    private Paint backPaint; // 背景画笔
    private float magin;
    private float lineWide;
    private float radius;
    private int width;
    private int min;
    private int max;
    /**
     * Zero means the thumb rests at its default end (magin for this one, width - magin for
     * maxProgress); any positive value is a canvas x coordinate.
     */
    private float minProgress = 0.0f;
    private float maxProgress = 0.0f;
    /**
     * Which thumb the current gesture drags, set by getAreaFlag and kept between events; if no
     * branch there matches, the previous value stays.
     */
    int FLAG = 0;
    final int MINAREA = 1;
    final int MAXAREA = 2;
    final int OTHERAREA = 3;
    private Context mContext;
    private getValue value;
    /**
     * Asked on every touch action to stop intercepting, so a vertical scroll does not take over a
     * thumb drag.
     */
    private ScrollView scrollView;
    public DoubleProgressBar(Context context) {
        super(context);
    }

    public DoubleProgressBar(Context context, float magin, float lineWide, float radius, int min, int max, getValue value, ScrollView scrollView) {
        super(context);

        this.magin = magin;
        this.lineWide = lineWide;
        this.radius = radius;
        this.min = min;
        this.max = max;
        this.value = value;
        this.scrollView = scrollView;

    }

    public DoubleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DoubleProgressBar, defStyleAttr,
                0);
        magin = ta.getFloat(R.styleable.DoubleProgressBar_dpb_margin,0f);
        lineWide = ta.getFloat(R.styleable.DoubleProgressBar_dpb_lineWide,0f);
        radius = ta.getFloat(R.styleable.DoubleProgressBar_dpb_radius,0f);
        min = ta.getInt(R.styleable.DoubleProgressBar_dpb_min,0);
        max = ta.getInt(R.styleable.DoubleProgressBar_dpb_max, 0);
        ta.recycle();

    }

    public DoubleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);    // wrap_content 对应的是AT_MOST模式
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);  // match_parent 和 固定大小对应的是EXACTLY模式

        // Width is whatever the parent offers minus horizontal padding, ignoring the mode read
        // above.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), measureHight(heightMeasureSpec));

    }

    /**
     * EXACTLY uses the given size, AT_MOST caps it at 200, and any other mode gets 200.
     */
    private int measureHight(int heightMeasureSpec) {
        int result =0;

        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }else {
            if (specMode == MeasureSpec.AT_MOST){  // wrap_content 对应的是AT_MOST模式
                result = Math.min(200, specSize);

            }else {
                result = 200;
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cached here and read again by onTouchEvent and getAreaFlag, so touches before the first
        // draw see a width of 0.
        width = canvas.getWidth();
        backPaint = new Paint();
        backPaint.setColor(Color.parseColor("#dddddd"));
        backPaint.setStrokeWidth(lineWide);
        canvas.drawLine(magin,75, width - magin,75, backPaint);
        // Switched to green so the drawLine calls below paint the selected segment over the grey
        // track.
        backPaint.setColor(Color.parseColor("#75cd15"));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(25);
        // Labels scale linearly from min to max over this length. With width 600, magin 20, min 0
        // and max 1000, widthshow is 560, so a thumb at x = 300 reads (280 / 560) * 1000 = 500.
        float widthshow = width - 2*magin;
        // The four branches cover which of the two thumbs have left their default ends; each draws
        // the highlighted span, the labels and reports the values.
        if (minProgress == 0.0f && maxProgress == 0.0f) {
            canvas.drawLine(magin,75, width - magin,75, backPaint);

            canvas.drawText("¥" + min, magin, 25, paint);
            // The right label starts 4 * magin from the right edge rather than at the thumb.
            canvas.drawText("¥" + max, width - 4*magin, 25, paint);
            value.getmin(min);
            value.getmax(max);
        }else if (minProgress > 0.0f && maxProgress == 0.0f) {
            canvas.drawLine(minProgress,75, width - magin,75, backPaint);
            // With magin 20, widthshow 560, min 0, max 1000 and minProgress 160: 0 + (140 / 560) *
            // 1000 = 250.
            int y = min + (int)((minProgress - magin)/widthshow*(max - min));
            canvas.drawText("¥" + y, magin, 25, paint);
            canvas.drawText("¥" + max, width - 4*magin, 25, paint);
            value.getmin(y);
            value.getmax(max);
        }else if (minProgress > 0.0f && maxProgress > 0.0f) {
            canvas.drawLine(minProgress,75, maxProgress,75, backPaint);
            int y = min + (int)((minProgress - magin)/widthshow*(max - min));
            int y1 = min + (int)((maxProgress - magin)/widthshow*(max - min));

            canvas.drawText("¥" + y, magin, 25, paint);
            canvas.drawText("¥" + y1, width - 4*magin, 25, paint);
            value.getmin(y);
            value.getmax(y1);


        } else if (minProgress == 0.0f && maxProgress > 0.0f) {

            canvas.drawLine(magin,75, maxProgress,75, backPaint);
            int y1 = min + (int)((maxProgress - magin)/widthshow*(max - min));
            canvas.drawText("¥" + min, magin, 25, paint);
            canvas.drawText("¥" + y1, width - 4*magin, 25, paint);
            value.getmin(min);
            value.getmax(y1);
        }



        Paint paintmin = new Paint();
        paintmin.setAntiAlias(true);
        paintmin.setColor(Color.parseColor("#f5f5f5"));
        paintmin.setStyle(Paint.Style.FILL);

        Paint paintmax = new Paint();
        paintmax.setAntiAlias(true);
        paintmax.setColor(Color.parseColor("#f5f5f5"));
        paintmax.setStyle(Paint.Style.FILL);
        // A thumb with progress 0 is drawn at its track end.
        if (minProgress == 0.0f) {
            canvas.drawCircle(magin, 75, radius, paintmin);
        }else {
            canvas.drawCircle(minProgress, 75, radius, paintmin);
        }
       if (maxProgress == 0.0f) {
           canvas.drawCircle(width - magin, 75, radius, paintmax);
       }else {
           canvas.drawCircle(maxProgress, 75, radius, paintmax);
       }



    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
          // ACTION_DOWN has no break and falls into ACTION_MOVE, so the first touch already moves
          // a thumb.
          switch (event.getAction()) {
              case MotionEvent.ACTION_CANCEL:
                  scrollView.requestDisallowInterceptTouchEvent(true);
                  break;
              case MotionEvent.ACTION_DOWN:
                  scrollView.requestDisallowInterceptTouchEvent(true);
              case MotionEvent.ACTION_MOVE:
                  scrollView.requestDisallowInterceptTouchEvent(true);
                  float x = event.getX();
                  getAreaFlag(x);
                  switch (FLAG) {

                      case MINAREA:
                          if (maxProgress == 0.0f) {
                              // With the max thumb at its end, the min thumb is accepted from
                              // magin up to one radius short of the right track end.
                              if ((x >= magin) && (x < width - magin - radius)) {
                                  minProgress = x;
                              }
                          }else if (maxProgress > 0.0f){
                              // Keeps at least two radii between the thumbs; positions outside the
                              // range leave minProgress unchanged.
                              if ((x >= magin) && (x < maxProgress - radius * 2)) {
                                  minProgress = x;
                              }
                          }
                          // Dragging left of the track resets the thumb to its default left end.
                          if (x < magin) {
                              minProgress = 0.0f;
                          }


                          break;
                      case MAXAREA:
                          if (minProgress == 0.0f) {
                              // Mirror of the min rule: at least one radius past the left track
                              // end when the min thumb is at its end.
                              if ((x <= width - magin) && (x > magin + radius)) {
                                  maxProgress = x;
                              }
                          }else if (minProgress > 0.0f) {
                              if ((x <= width - magin) && (x > minProgress + radius * 2)) {
                                  maxProgress = x;
                              }
                          }
                          // Dragging right of the track resets the thumb to its default right end.
                          if (x > width - magin) {
                              maxProgress = 0.0f;
                          }


                          break;
                      case OTHERAREA:

                          break;
                  }

                  invalidate();

                  break;
              case MotionEvent.ACTION_UP:
                  scrollView.requestDisallowInterceptTouchEvent(true);
                  break;
              default:
                  break;
          }


        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true;
    }

    /**
     * While either thumb sits at its end, the hit zones are fixed: [magin, magin + radius + 30)
     * for the min thumb and x > width - magin - 30 for the max thumb. Once both have moved, each
     * zone spans radius + 30 on either side of its thumb, checking min first, so overlaps go to
     * the min thumb. Example: radius 20, minProgress 200 gives the open zone (150, 250).
     */
    private void getAreaFlag(float x) {
        if (minProgress == 0.0f || maxProgress == 0.0f) {
            if ((x >= magin) && (x < magin + radius + 30)) {
                FLAG = MINAREA;
            } else if (x > width - magin - 30) {
                FLAG = MAXAREA;
            }
        }else {
            if (x > minProgress - radius -30 && x < minProgress + radius + 30) {
                FLAG = MINAREA;
            }else if (x <= maxProgress + radius + 30 && x >= maxProgress - radius -30) {
                FLAG = MAXAREA;
            }else {
                FLAG = OTHERAREA;
            }
        }
    }

    /**
     * Receives the mapped minimum and maximum values on each redraw, including redraws with no
     * thumb change.
     */
    public interface getValue {
        void getmin(int min);
        void getmax(int max);
    }
}
