/*
 * Stores app settings in the private preferences file "Caller", each as a get/set pair over one
 * key. Setters use apply, so the new value is visible to the next getter at once while the disk
 * write finishes in the background. The three confirm and update flags can only be set to true;
 * nothing here resets them.
 */
package com.quavidex.caller.utils;

import com.quavidex.caller.CallerApplication;
import com.quavidex.caller.manager.TTSManager;

public class SharePreferecnceUtils {

    /**
     * These key strings are what is on disk. Renaming one makes its getter return the default, and
     * the old value is lost.
     */
    private static final String SHARE_BUTTON_STATE = "STATE";
    private static final String SHARE_CALLER = "Caller";
    private static final String SHARE_VOICE_TYPE = "voice_type";
    private static final String SHARE_LANGUAGE = "LANGUAGE";
    private static final String SHARE_SOUND = "SOUND";
    private static final String SHARE_VOLUME = "VOLUME";
    private static final String SHARE_PERMISSION_CONFIRM = "share.permission.confirm";
    private static final String SHARE_WIFI_CONFIRM = "share.wifi.confirm";
    private static final String SHARE_UPDTAE_APP = "share.updtae.app";
    private static final String SHARE_TTS_ENIGNE = "share.tts.enigne";
    private static final String SHARE_SN = "share.sn";

    public static void setSelectVoice(int type) {
        CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .edit().putInt(SHARE_VOICE_TYPE, type).apply();
    }

    public static int getSelectVoice() {
        // Voice type is an int, with TTSManager.TYPE_XUNFEI_F returned until setSelectVoice is
        // called.
        return CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .getInt(SHARE_VOICE_TYPE, TTSManager.TYPE_XUNFEI_F);
    }

    public static void setSelectLanguage(int language) {
        CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .edit().putInt(SHARE_LANGUAGE, language).apply();
    }

    public static int getSelectLanguage() {
        // Defaults to 0 when no language has been chosen.
        return CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .getInt(SHARE_LANGUAGE, 0);
    }

    public static void setVolume(int sound) {
        // Any int is stored as given; no range is checked.
        CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .edit().putInt(SHARE_VOLUME, sound).apply();
    }

    public static int getVolume() {
        // Defaults to 50 before any setVolume call.
        return CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .getInt(SHARE_VOLUME, 50);
    }

    public static void setButtonState(boolean currState) {
        CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .edit().putBoolean(SHARE_BUTTON_STATE, currState).apply();
    }

    public static boolean getButtonState() {
        // Reads true on a fresh install, before any setButtonState call.
        return CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .getBoolean(SHARE_BUTTON_STATE, true);
    }

    public static void setPermissionConfirm() {
        CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .edit().putBoolean(SHARE_PERMISSION_CONFIRM, true).apply();
    }

    public static boolean getPermissionConfirm() {
        // False until setPermissionConfirm has been called once, and true for good after that.
        return CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .getBoolean(SHARE_PERMISSION_CONFIRM, false);
    }

    public static void setWifiConfirm() {
        CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .edit().putBoolean(SHARE_WIFI_CONFIRM, true).apply();
    }

    public static boolean getWifiConfirm() {
        return CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .getBoolean(SHARE_WIFI_CONFIRM, false);
    }

    public static void setUpdtaeApp() {
        CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .edit().putBoolean(SHARE_UPDTAE_APP, true).apply();
    }

    public static boolean getUpdtaeApp() {
        // Like the other flags, this reads false until its setter has run once.
        return CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .getBoolean(SHARE_UPDTAE_APP, false);
    }

    public static void setTtsEnigne(String tts) {
        // Passing null removes the key, after which getTtsEnigne falls back to
        // Constants.TTS_XUNFEI.
        CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .edit().putString(SHARE_TTS_ENIGNE, tts).apply();
    }

    public static String getTtsEnigne() {
        // The default is the same Constants.TTS_XUNFEI name that setTtsEnigne is expected to
        // store, so callers can compare the result against Constants directly.
        return CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .getString(SHARE_TTS_ENIGNE, Constants.TTS_XUNFEI);
    }

    public static void setSn(String sn) {
        // A null sn removes the key, so getSn then returns "".
        CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .edit().putString(SHARE_SN, sn).apply();
    }

    public static String getSn() {
        // An empty string means no sn has been stored.
        return CallerApplication.getInstance().getSharedPreferences(SHARE_CALLER, CallerApplication.getInstance().MODE_PRIVATE)
                .getString(SHARE_SN, "");
    }
}
