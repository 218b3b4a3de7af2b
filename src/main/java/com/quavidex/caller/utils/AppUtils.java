/*
 * Static helpers that read the app's package version, the Wi-Fi state and the ANDROID_ID, open a
 * URL through an implicit intent, and format bytes as hex. getVersionCode and getDeviceID use the
 * application instance rather than a passed-in context.
 */
package com.quavidex.caller.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.quavidex.caller.CallerApplication;

public class AppUtils {

    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed lookup gives an empty string instead of throwing.
        return info == null ? "" : info.versionName;
    }

    /**
     * 0 when the version is unknown.
     */
    public static int getVersionCode() {
        PackageInfo info = packageInfo(CallerApplication.getInstance());
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic PackageInfo. The lookup exception is mapped to null,
            // which both callers turn into a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isWifiOpened(Context context) {
        // Taken from the application context, since a WifiManager fetched through an activity
        // context can keep that activity alive on some Android versions.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static void openUrlWithBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed when the context is not an activity, such as the application, and it
        // lets the browser open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(CallerApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Two hex digits per byte, separated by spaces.
     */
    public static String byteArrayToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF keeps each byte at 00..ff, so byte -1 prints as "ff". The final
            // trim removes the last space, and an empty array gives "".
            sb.append(String.format("%02x ", b & 0xFF));
        }
        return sb.toString().trim();
    }
}
