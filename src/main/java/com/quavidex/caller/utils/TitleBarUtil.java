/*
 * Makes an activity's status bar transparent, with content laid out behind it, and sets dark or
 * light status bar icons. On API 23+ it uses the standard light-status-bar flag. On any version it
 * also tries MIUI's and Flyme's window flags by reflection, MIUI first, and re-adds the
 * translucent-status flag when either vendor call succeeds. Separately, it offers a status bar
 * height lookup and an alternative layout that adds a fixed-colour view of that height to the
 * decor view and makes the content's first child fit system windows.
 */
package com.quavidex.caller.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设置透明状态栏的工具类
 */

public class TitleBarUtil {

    /**
     * On API 23+ the window is switched to a transparent, self-drawn status bar before the icon
     * mode is set. Below 23 only the vendor hooks are tried.
     */
    public static void setTranslucentTitleBar(Activity activity, boolean isDark) {
        if (hasM()) {
            Window window = activity.getWindow();
            // setStatusBarColor only shows when translucent status is off and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on, hence the clear and add around it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // This replaces the whole visibility value, so setDarkStatusIcon must run afterwards;
            // its read-modify-write would otherwise be wiped.
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            setDarkStatusIcon(isDark, activity);
            // -1 means neither MIUI nor Flyme accepted the flag, and the translucent flag is then
            // left off.
            if (StatusBarLightMode(activity, isDark) != -1 && hasKitKat()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            if (StatusBarLightMode(activity, isDark) != -1 && hasKitKat()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 判断 SDK 版本是否 >= 6.0
     *
     * @return True if API level >= 23, False if API level < 23
     */
    private static boolean hasM() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 判断 SDK 版本是否 >= 4.4
     *
     * @return True if SDK version >= 4.4, false if SDK version < 4.4
     */
    private static boolean hasKitKat() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * Sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons, keeping all other
     * visibility bits. It is only called from the API 23+ branch.
     */
    private static void setDarkStatusIcon(boolean isDark, Activity activity) {
        if (hasKitKat()) {
            View decorView = activity.getWindow().getDecorView();
            if (null != decorView) {
                int systemUI = decorView.getSystemUiVisibility();
                if (isDark) {
                    systemUI |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    systemUI &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(systemUI);
            }
        }
    }

    /**
     * 已知系统类型时，设置状态栏黑色字体图标
     *
     * @param activity 应用页面的activity
     * @return 1:MIUI 2:Flyme -1:均未成功
     */
    private static int StatusBarLightMode(Activity activity, boolean isDark) {
        int result = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // MIUI is tried first; Flyme is tried only when MIUI's class or method is absent.
            if (MIUISetStatusBarLightMode(activity.getWindow(), isDark)) {
                result = 1;
            } else if (FlymeSetStatusBarLightMode(activity.getWindow(), isDark)) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads a static field: the bit mask itself, not a per-window value.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // getAttributes gives the parameters to edit; the new flag takes effect only once
                // setAttributes is called.
                window.setAttributes(lp);
                result = true;
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏字体图标为深色（MIUI）
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // For a static field the argument passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    /**
     * Only returns the status bar height; no view is created.
     */
    public static int createStatusView(Activity activity) {
        return getStatusBarHeight();

    }

    /**
     * 状态栏高度
     *
     * @return int
     */
    public static int getStatusBarHeight() {
        // Reads from system resources, not the activity's, and gives 0 when the dimension is not
        // found.
        return getInternalDimensionSize(Resources.getSystem(), "status_bar_height");
    }

    private static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so 0 is kept as the result.
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Requires setContentView to have run, because the content frame's first child is read.
     * Fitting system windows gives that child top padding, so its content starts below the
     * coloured view laid over the status bar.
     */
    public static void setTitleBar(final Activity activity) {
        View view = createStatusBarView(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(view);
        ViewGroup contentFrameLayout = activity.findViewById(Window.ID_ANDROID_CONTENT);
        ViewGroup parentView = (ViewGroup) contentFrameLayout.getChildAt(0);
        parentView.setFitsSystemWindows(true);
        parentView.setClipToPadding(true);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //SOFT_INPUT_ADJUST_PAN  软键盘弹出时平移窗口内容，不调整窗口大小
    }

    private static View createStatusBarView(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(activity);
        // Full width and exactly the status bar's height, filled with the fixed colour #373747.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(Color.parseColor("#373747"));
        return statusView;
    }
}
