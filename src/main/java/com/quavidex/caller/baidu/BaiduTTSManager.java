/*
 * A singleton around the Baidu synthesizer. initBaiduTTS must run before playTTS, which uses the
 * synthesizer it sets up. playTTS empties the shared buffer and starts synthesis. The SDK's data
 * callbacks append chunks, and the finish callback posts the whole buffer to EventBus subscribers
 * under Constants.EVENT_BAIDU_PCM. There is one buffer, so a new playTTS before the earlier finish
 * also drops the chunks gathered so far.
 */
package com.quavidex.caller.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.quavidex.caller.bean.EventBusMessage;
import com.quavidex.caller.utils.Constants;
import com.quavidex.caller.utils.SharePreferecnceUtils;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Baidu's offline speech synthesis, licensed by the serial (SN) the vendor's server hands out.
 * The synthesised 16 kHz 16-bit PCM is posted as "baidu_pcm".
 */
public class BaiduTTSManager implements SpeechSynthesizerListener {
    private static final String TAG = BaiduTTSManager.class.getSimpleName();
    private static BaiduTTSManager mInstance;
    private SpeechSynthesizer mSynthesizer;
    /**
     * Gathers one utterance's PCM between playTTS and the finish callback.
     */
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    private BaiduTTSManager() {
    }

    public static BaiduTTSManager getInstance() {
        if (mInstance == null) {
            mInstance = new BaiduTTSManager();
        }
        return mInstance;
    }

    public void initBaiduTTS(Context context) {
        mSynthesizer = SpeechSynthesizer.getInstance();
        mSynthesizer.setContext(context);
        mSynthesizer.setSpeechSynthesizerListener(this);
        // The SN is read only here, so a newly stored SN takes effect on the next init.
        mSynthesizer.setParam(SpeechSynthesizer.PARAM_AUTH_SN, SharePreferecnceUtils.getSn());
        mSynthesizer.setParam(SpeechSynthesizer.PARAM_SAMPLE_RATE, "16000");
        // A refusal is only logged, and the synthesizer stays set.
        int result = mSynthesizer.initTts();
        if (result != 0) {
            Log.e(TAG, "initTts refused: " + result);
        }
    }

    public void playTTS(String text) {
        // Null or empty text returns without posting, so subscribers get no event.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Clears the previous utterance before new chunks arrive.
        pcm.reset();
        mSynthesizer.synthesize(text);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data) {
        pcm.write(data, 0, data.length);
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        // toByteArray returns a copy, so a later reset leaves the posted array unchanged.
        EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_BAIDU_PCM, pcm.toByteArray()));
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Nothing is posted on error, so subscribers hear nothing for that text.
        Log.e(TAG, "synthesis failed: " + error.code + " " + error.description);
    }
}
