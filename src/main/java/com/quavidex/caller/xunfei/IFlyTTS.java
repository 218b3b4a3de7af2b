/*
 * Turns text into speech with the iFlytek SDK, writing PCM audio to the path TTSManager supplies
 * instead of playing it, then posting the bytes on EventBus. Call initIFlyTTS first: it creates
 * the synthesizer, whose init callback sets the default voice parameters and posts
 * EVENT_UPDATE_TTS. playText then starts a job with this object as its listener. onCompleted reads
 * the file back and posts EVENT_PCM. isPlaying is set when a job starts and cleared when it
 * completes, pauses or is stopped.
 */
package com.quavidex.caller.xunfei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.caller.bean.EventBusMessage;
import com.quavidex.caller.manager.TTSManager;
import com.quavidex.caller.utils.Constants;
import com.quavidex.caller.utils.FileUtils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 类描述：语音合成
 * </p>
 */
public class IFlyTTS implements TTS, SynthesizerListener {

	private static final String TAG = IFlyTTS.class.getSimpleName();
	private static IFlyTTS iflyTTS = null;
	private Context mContext;
	private SpeechSynthesizer mTts;
	private String playTTS;
	private boolean isPlaying = false;
	ICallBack callBack = null;

	private IFlyTTS() {

	}

	public static IFlyTTS getInstance() {
		if (iflyTTS == null) {
			iflyTTS = new IFlyTTS();
		}
		return iflyTTS;
	}

	/**
	 * 初始化tts文字合成
	 *
	 * @param ctx
	 *            上下文
	 */
	public void initIFlyTTS(Context ctx) {
		mContext = ctx;
		SpeechUtility.createUtility(mContext, "appid=YOUR_APP_ID");
		// 创建合成对象
		createSynthesizer();
	}


	/**
	 * 初始化提示合成引擎
	 * 
	 */
	@Override
	public void init() {
		
	}

	/**
	 * 初始化合成
	 */
	private void initTTS() {
		// 设置合成发音人
		mTts.setParameter("voice_name", "xiaoyan");
		// 设置合成语速 0~100
		mTts.setParameter("speed", "50");
		// 设置合成音量 0~100
		mTts.setParameter("volume", "100");
		// 设置合成音调 0~100
		mTts.setParameter("pitch", "50");
		// 设置播放合成音频是否打断音乐播放
		mTts.setParameter("request_audio_focus", "false");
		
		// 设置音频格式
		mTts.setParameter("audio_format", "pcm");
		// Together with the pcm format, the output file holds raw audio at 8000 samples per
		// second.
		mTts.setParameter("sample_rate", "8000");

		EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_UPDATE_TTS));
	}

	/**
	 * 创建语音合成对象
	 */
	private void createSynthesizer() {
		// 初始化合成对象
		mTts = SpeechSynthesizer.createSynthesizer(mContext, errorCode -> {
			Log.e(TAG, "errorcode:" + errorCode);
			// Parameters are applied only when the engine reports code 0. On any other code, mTts
			// keeps its defaults and no EVENT_UPDATE_TTS is posted.
			if (errorCode == 0) {
				initTTS();
			}
		});
	}

	/**
	 * Changes the voice and volume on the live engine, so volume 80 is sent as the string "80",
	 * then synthesizes play. mTts must already exist, so initIFlyTTS has to run first.
	 */
	public void setVoiceName(String voiceName, String play, int volume) {
		mTts.setParameter("voice_name", voiceName);
		mTts.setParameter("volume", volume + "");
		mTts.setParameter("sample_rate", "8000");
		playText(play);
	}

	/**
	 * 合成并播放
	 * 
	 * @param playTTS
	 *            需要合成的内容
	 */
	@Override
	public void playText(String playTTS) {
		Log.e(TAG,"playTTS: "+ playTTS);
		// Null or empty text returns early, leaving isPlaying and the stored text unchanged.
		if (TextUtils.isEmpty(playTTS))
			return;
		this.playTTS = playTTS;
		// onCompleted reads the result back from the same path, so both calls depend on TTSManager
		// returning the same location.
		mTts.synthesizeToUri(playTTS, TTSManager.getInstance().getPcmPath(), this);
		isPlaying = true;
	}

	/**
	 * 停止合成播放
	 */
	@Override
	public void stopSpeak() {
		if (null != mTts) {
			mTts.stopSpeaking();
		}
		playTTS = null;
		isPlaying = false;
	}

	/**
	 * 释放资源
	 */
	@Override
	public void destroy() {
		stopSpeak();
		if (null != mTts) {
			mTts.destroy();
		}
		// Clearing the singleton makes the next getInstance build a new object, which needs
		// initIFlyTTS again.
		iflyTTS = null;
	}

	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

	}

	/**
	 * 合成结束回调
	 * 
	 * @param error
	 *            结束原因
	 */
	@Override
	public void onCompleted(SpeechError error) {
		logShow("arg0: "+ error);
		isPlaying = false;
		// A null error means synthesis succeeded. On failure nothing is posted and only isPlaying
		// is cleared.
		if (error == null) {
            byte[] data = FileUtils.getBytes(TTSManager.getInstance().getPcmPath()); //获取打包的数据
			EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_PCM, data));
		}
	}

	/**
	 * 合成事件回调
	 *
	 */
	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

	}

	/**
	 * 合成开始回调
	 */
	@Override
	public void onSpeakBegin() {

		logShow("onSpeakBegin");
		isPlaying = true;
	}

	/**
	 * 
	 * 合成语音状态回调
	 */
	@Override
	public void onSpeakPaused() {
		isPlaying = false;
	}

	/**
	 * 合成进度回调
	 */
	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {
	}

	/**
	 * 合成播放回调
	 */
	@Override
	public void onSpeakResumed() {

	}

	@Override
	public boolean isPlaying() {
		return isPlaying;
	}
	
	/**
	 * 添加合成监听
	 * @param callback
	 */
	@Override
	public void setCallback(ICallBack callback){
		this.callBack = callback;
	}

	/**
	 * log输出
	 * 
	 * @param msg
	 *            需要输出的内容
	 */
	private void logShow(String msg) {
		Log.e(TAG, msg);
	}
}
