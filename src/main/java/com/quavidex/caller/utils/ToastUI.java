/*
 * Shows short or long toasts from a string resource id or plain text, always through
 * CallerApplication's application context, so callers need no Context of their own.
 */
package com.quavidex.caller.utils;

import android.content.Context;
import android.widget.Toast;

import com.quavidex.caller.CallerApplication;

/**
 * Toast统一管理类
 */
public class ToastUI {

    public static void showShort(int resId) {
        // CallerApplication.getInstance() must already be set, so these helpers can't be used
        // before the application instance exists.
        Context context = CallerApplication.getInstance().getApplicationContext();
        String text = context.getString(resId);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String text) {
        Context context = CallerApplication.getInstance().getApplicationContext();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Context context = CallerApplication.getInstance().getApplicationContext();
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int resId) {
        Context context = CallerApplication.getInstance().getApplicationContext();
        String text = context.getString(resId);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
