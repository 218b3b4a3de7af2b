/*
 * Stand-in for the Baidu TTS SDK (not served by any registry here): the callbacks of synthesis.
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeDataArrived(String utteranceId, byte[] data);

    void onSynthesizeFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
