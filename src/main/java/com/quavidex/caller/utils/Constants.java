/*
 * Holds the app's shared constant values: int and string codes for the two speech engines, an
 * intent extra key with the two page addresses it carries, and string tags for events and intents.
 * SharePreferecnceUtils falls back to TTS_XUNFEI as the stored engine, and SetPromptInstance
 * passes URL_USER or URL_PRIVACY under SHARE_URL_TYPE when it opens SkillsActivity.
 */
package com.quavidex.caller.utils;

public class Constants {
    /**
     * The int codes here and the engine name strings below are separate values; 1 and 2 are not
     * the strings "xunfei" and "baidu".
     */
    public final static int XUNFEI = 1;
    public final static int BAIDU = 2;

    /**
     * SharePreferecnceUtils.setTtsEnigne stores one of these names, and getTtsEnigne returns
     * TTS_XUNFEI when nothing has been stored.
     */
    public static final String TTS_XUNFEI = "xunfei";
    public static final String TTS_BAIDU = "baidu";

    /**
     * SetPromptInstance uses this as the extra key when it starts SkillsActivity, with URL_USER or
     * URL_PRIVACY as the value.
     */
    public static final String SHARE_URL_TYPE = ".url.type";
    public static final String URL_USER = "http://static.vendor.example:8080/files/app/agreement/index.html";
    public static final String URL_PRIVACY = "http://static.vendor.example:8080/files/app/privacy/index.html";

    public static final String ACTION_WIFI_CHANGE = "action_wifi_change";

    /**
     * Events are told apart only by these strings, so each value must stay distinct from the
     * others; at present every one differs.
     */
    public static final String EVENT_MSG_SPP_CONNECT = "spp_connect";
    public static final String EVENT_MSG_SPP_DISCONNECT = "spp_disconnect";
    public static final String EVENT_MSG_CHECK_PASS = "check_pass";
    public static final String EVENT_MSG_CHECK_INVALID = "check_invalid";
    public static final String EVENT_MSG_NUMBER = "number";
    public static final String EVENT_PCM = "pcm";
    public static final String EVENT_BAIDU_PCM = "baidu_pcm";
    public static final String EVENT_UPDATE_TTS = "event_update_tts";
    public static final String EVENT_INIT_TTS = "event_init_tts";
    public static final String EVENT_ENCODE_DATA_OVER = "encode_data_over";
    public static final String EVENT_ENCODE_DATA = "encode_data";
    public static final String EVENT_RECEIVER_LENGTH = "receiver_length";
    public static final String EVENT_SEND_ERROR = "send_error";
    public static final String EVENT_SEND_NEXT = "send_next";
    public static final String EVENT_UPDATE_SOUND_UI = "event_update_sound_ui";
    public static final String EVENT_UPDATE_EQ = "event_update_eq";
    public static final String EVENT_EQ_SEND_SUCCESS = "event_eq_send_success";
    public static final String EVENT_GET_SN = "event_get_sn";

    public static final String INTENT_UPDATE_NAME = "CallBroadcast";
    public static final String INTENT_TOAST = "intent.toast";
    public static final String INTENT_WIFI_CHANGE = "wifi_change";


}
