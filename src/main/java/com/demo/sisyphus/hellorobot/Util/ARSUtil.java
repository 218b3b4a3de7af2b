package com.demo.sisyphus.hellorobot.Util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The user id this install shows the Tuling server, made once and stored, and the notice that a
 * sound has ended.
 */
public class ARSUtil {
    public static final String ACTION_COMPLETE = "com.demo.sisyphus.hellorobot.ACTION_COMPLETE";
    private static final String KEY_UID = "uid";
    private static ARSUtil mInstance;
    private final Context mContext;

    private ARSUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ARSUtil getInstatnce(Context context) {
        if (mInstance == null) {
            mInstance = new ARSUtil(context);
        }
        return mInstance;
    }

    public String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hellorobot", Context.MODE_PRIVATE);
        String uid = sp.getString(KEY_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    /**
     * The id the web login page knows this user by: the same stored user id.
     */
    public String getTuling_web_id() {
        return getUid(mContext);
    }

    /**
     * Tells the app's receivers that the current sound has ended.
     */
    public void setOnComplete() {
        mContext.sendBroadcast(new Intent(ACTION_COMPLETE));
    }
}
