/*
 * Supplies a click listener base that drops any click arriving within 1.5 seconds of the last
 * accepted one. Only accepted clicks are passed on to the subclass's onNoDoubleClick.
 */
package com.quavidex.caller.utils;

import android.view.View;

import java.util.Calendar;

public class DoubleClick {
    /***
     *  点击事件防抖
     */
    public static abstract class onNoDoubleClickListener implements View.OnClickListener {

        public static final int MIN_CLICK_DELAY_TIME = 1500;
        private long lastClickTime = 0;


        @Override
        public void onClick(View view) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // For example, after a click is accepted at 10000 ms, a click at 11200 is dropped
            // (1200 is not above 1500) and lastClickTime stays 10000. A click at 11501 passes.
            // Each listener instance keeps its own time.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(view);
            }
        }

        protected abstract void onNoDoubleClick(View view);
    }

}
