package com.quavidex.caller.xunfei;

/**
 * Text-to-speech contract: synthesize text, stop, release resources, and report whether output is
 * in progress.
 */
public interface TTS {
	
	/**
	 * 初始化重新合成TTS
	 */
	void init();

	/**
	 * 重新合成，并播放TTS
	 * 
	 * @param playTTS
	 *            合成语音内容
	 */
	void playText(String playTTS);

	/**
	 * 停止合成
	 * 
	 */
	void stopSpeak();

	/**
	 * 释放资源
	 * 
	 */
	void destroy();

	/**
	 * 当前是否正在设置TTS
	 * 
	 * @return boolean
	 */
	boolean isPlaying();
	
	/**
	 * 添加合成监听
	 * @param callback
	 */
	public void setCallback(ICallBack callback);
}
