/*
 * Draws nine evenly spaced horizontal lines with "+12", "0" and "-12" labels at the left edge. Two
 * paints are built once in the constructors and reused in every onDraw. The layout is computed on
 * each draw from the current width and height and the measured width of "+12".
 */
package com.quavidex.caller.weidge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.demo.sisyphus.hellorobot.view.VoiceChromeView;

public class EqRangBackGround extends View {
    /**
     * Kept so initPaint can convert the text size from dp to pixels.
     */
    private Context mContext;
    private Paint mPaintLine;
    private Paint mPaintText;


    public EqRangBackGround(Context context) {
        this(context, null);
    }

    public EqRangBackGround(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path reaches initPaint, which onDraw needs for both paints.
     */
    public EqRangBackGround(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        initPaint();
    }

    public EqRangBackGround(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext=context;
        initPaint();
    }

    private void initPaint() {
        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setStyle(Paint.Style.FILL);
        mPaintLine.setAntiAlias(true);
        //画笔宽度
        mPaintLine.setStrokeWidth(3f);
        //画笔颜色
        int colorIn = Color.parseColor("#ffF9F9FA");
        mPaintLine.setColor(colorIn);

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setAntiAlias(true);
        mPaintText.setStyle(Paint.Style.FILL);
        //画笔宽度
        mPaintText.setStrokeWidth(1f);
        //字体大小
        int textSize = VoiceChromeView.dp2px(mContext, 11f);
        mPaintText.setTextSize(textSize);
        int colorOut = Color.parseColor("#ff949494");
        //画笔颜色
        mPaintText.setColor(colorOut);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画横线
        drawLine(canvas);


    }

    private void drawLine(Canvas canvas) {
        int marginWidth = 20;
        Rect rect = new Rect();
        String format = "+12";
        int length = format.length();
        mPaintText.getTextBounds(format, 0, length, rect);
        // left + right of the "+12" bounds is used as the label width; for example, left 1 and
        // right 20 give 21, so lines start at x = 31.
        int labelWidth = rect.left + rect.right;
        float textSize = mPaintText.getTextSize();
        int split = 8;
        // A 20px margin is removed top and bottom, and the rest is split into 8 integer bands.
        // E.g. height 340 gives lineSpan 300 and bands of 37, with lines at 20, 57 … 316.
        int lineSpan = getHeight() - marginWidth * 2;
        int bandHeight = lineSpan / split;
        // Runs split + 1 times, giving nine lines that bound the eight bands.
        for (int j = 0; j < split + 1; j++) {
            float spPositionY = marginWidth + bandHeight * j;
            canvas.drawLine(10 + labelWidth, spPositionY, getWidth(), spPositionY, mPaintLine);
        }
        // Adding a third of the text size lowers each baseline so the label sits near its line.
        // -12 is placed at marginWidth + lineSpan, e.g. 320 for height 340.
        canvas.drawText("+12", 10, marginWidth + textSize / 3, mPaintText);
        // Integer halving and division: for height 340 the baseline is 170 + 20 = 190, and x is 10
        // + labelWidth / 3, e.g. 17 for a label width of 21.
        canvas.drawText("0", 10 + labelWidth / 3, getHeight() / 2 + marginWidth, mPaintText);
        canvas.drawText("-12", 10, marginWidth + textSize / 3 + lineSpan, mPaintText);
    }
}
