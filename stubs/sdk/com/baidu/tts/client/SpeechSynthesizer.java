/*
 * Stand-in for the Baidu TTS SDK (not served by any registry here). Its offline licence is bound
 * to a serial (SN) that the vendor's licence server hands out; no licence can be had here, so this
 * stand-in always refuses it: initTts fails and every synthesis reports an error and produces no
 * audio.
 */
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_AUTH_SN = "auth_sn";
    public static final String PARAM_SAMPLE_RATE = "sample_rate";
    public static final int ERROR_LICENCE = -102;
    private static SpeechSynthesizer instance;
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private int utterance;

    public static SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * Checks the licence of the SN given as PARAM_AUTH_SN: always refused.
     */
    public int initTts() {
        return ERROR_LICENCE;
    }

    public int synthesize(String text) {
        String id = String.valueOf(utterance++);
        String sn = params.get(PARAM_AUTH_SN);
        listener.onError(id, new SpeechError(ERROR_LICENCE, "offline licence refused for SN '" + (sn == null ? "" : sn) + "'"));
        return ERROR_LICENCE;
    }
}
