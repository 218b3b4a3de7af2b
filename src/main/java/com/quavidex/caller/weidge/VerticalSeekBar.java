/*
 * Turns a stock SeekBar upright. Width and height are swapped for measuring and sizing, the canvas
 * is rotated before the normal drawing, and touch Y is mapped to progress by this class. It keeps
 * its own reference to the change listener so touch handling can report start and stop tracking.
 * Progress changes reach that listener through setProgress, which reports them as not from the
 * user.
 */
package com.quavidex.caller.weidge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: the maximum at the top, dragged up and down.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class is given the sizes with the axes swapped, so it lays the track out along
        // the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class measures as if horizontal with the specs swapped, and the result is
        // flipped back so its long side becomes the height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After the -90 rotation and the shift by the height, a base point (x, y) lands at (y,
        // height - x). The track's start, the minimum, therefore ends up at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        // Every event in the gesture, including the first down and the final up, moves the
        // progress to the finger's position.
        setFromTouch(event.getY());
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }

    private void setFromTouch(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        // For example, with no padding, height 200 and max 24, a touch at y 50 gives fraction 0.75
        // and progress 18. Touches above the top or below the bottom clamp to max or to 0.
        float fraction = 1 - (y - getPaddingTop()) / height;
        setProgress(Math.round(Math.max(0, Math.min(1, fraction)) * getMax()));
        // Calling the overridden onSizeChanged again, which swaps the sizes back, makes the base
        // class redo its thumb placement for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
