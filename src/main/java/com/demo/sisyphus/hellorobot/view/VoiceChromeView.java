/*
 * A plain custom View whose static dp2px also converts sizes for other views.
 */
package com.demo.sisyphus.hellorobot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice animation's view; its dp2px also serves other views.
 */
public class VoiceChromeView extends View {

    public VoiceChromeView(Context context) {
        super(context);
    }

    public VoiceChromeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which casts to
     * 28.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
