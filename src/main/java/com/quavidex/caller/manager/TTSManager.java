/*
 * Lazily created singleton that records where PCM audio output goes and starts two speech engine
 * managers. initTTSManager must run before getPcmPath, which returns null until then.
 */
package com.quavidex.caller.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quavidex.caller.R;
import com.quavidex.caller.baidu.BaiduTTSManager;
import com.quavidex.caller.xunfei.IFlyTTS;

public class TTSManager {
    /**
     * Engine type codes 1 to 4; nothing in this class reads them.
     */
    public static final int TYPE_XUNFEI_M = 1;
    public static final int TYPE_XUNFEI_F = 2;
    public static final int TYPE_BAIDU_M = 3;
    public static final int TYPE_BAIDU_F = 4;

    private static final String TAG = TTSManager.class.getSimpleName();
    private static TTSManager ttsManager;
    private Context mContext;

    // 保存存储文件
    private String pcmPath;

    private TTSManager() {
    }

    public static TTSManager getInstance() {
        if (ttsManager == null) {
            ttsManager = new TTSManager();
        }
        return ttsManager;
    }

    /**
     * Stores the context, then initializes both engines in the order shown.
     */
    public void initTTSManager(Context context) {
        this.mContext = context;
        // Resolves to <external storage>/<app name>/out.pcm; the directory is not created here.
        pcmPath = Environment.getExternalStorageDirectory() + "/" + mContext.getString(R.string.app_name) + "/out.pcm";
        // 初始化百度
        BaiduTTSManager.getInstance().initBaiduTTS(mContext);
        // 初始化讯飞
        IFlyTTS.getInstance().initIFlyTTS(mContext);
    }

    public String getPcmPath() {
        return pcmPath;
    }

    private void logShow(String log) {
        Log.e(TAG, log);
    }
}
