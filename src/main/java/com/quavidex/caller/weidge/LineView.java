/*
 * setData stores a copy of the gains, and onDraw rebuilds a single path from it on every draw. The
 * width is split into equal columns, one per value, with each point centred in its column. Each
 * gain maps to a height so that 12 sits on the top edge and -12 on the bottom edge.
 */
package com.quavidex.caller.weidge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the EQ curve: one point per band, gains -12..12 from bottom to top, joined smoothly.
 */
public class LineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int[] data = new int[0];

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#546FFD"));
    }

    public void setData(int[] data) {
        // Because of the copy, later edits to the caller's array only appear after another
        // setData.
        this.data = data.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.length == 0) {
            return;
        }
        float step = (float) getWidth() / data.length;
        path.reset();
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < data.length; i++) {
            // For example, width 1000 with ten bands gives a step of 100, so x runs 50, 150, and
            // so on up to 950.
            float x = step * i + step / 2;
            // With height 240, gain 12 gives y 0, gain 0 gives 120 and gain -12 gives 240. Values
            // outside -12..12 land beyond the view's edges.
            float y = getHeight() * (12 - data[i]) / 24f;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                float midX = (lastX + x) / 2;
                // Both control points sit at the horizontal midpoint, one at each end's height, so
                // the curve leaves and enters every point level.
                path.cubicTo(midX, lastY, midX, y, x, y);
            }
            lastX = x;
            lastY = y;
        }
        canvas.drawPath(path, paint);
    }
}
