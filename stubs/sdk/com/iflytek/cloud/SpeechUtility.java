/*
 * Stand-in for the iFlytek speech SDK (not served by any registry here): registration of the app
 * id, kept only so that later calls can tell it was made.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    static SpeechUtility getUtility() {
        return utility;
    }
}
