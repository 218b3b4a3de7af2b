/*
 * Stand-in for the iFlytek speech SDK (not served by any registry here): speech synthesis handed
 * on to espeak-ng (Mandarin voice; "xiaoyu" male, other voices female) and sox, which writes
 * 16-bit mono PCM at the "sample_rate" parameter, at the "volume" parameter (0-100), to the given
 * path. Callbacks come on the main thread; the synthesis itself runs on its own thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private volatile Process process;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        // Reported after creation returns, as the SDK does, so the caller holds the synthesizer.
        synthesizer.main.post(() -> listener.onInit(SpeechUtility.getUtility() == null ? 21001 : 0));
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int synthesizeToUri(String text, String uri, SynthesizerListener listener) {
        String voice = "xiaoyu".equals(params.get("voice_name")) ? "cmn" : "cmn+f3";
        String rate = params.getOrDefault("sample_rate", "16000");
        double volume = Integer.parseInt(params.getOrDefault("volume", "50")) / 100.0;
        main.post(listener::onSpeakBegin);
        new Thread(() -> {
            SpeechError error = null;
            try {
                File out = new File(uri);
                out.getParentFile().mkdirs();
                File wav = File.createTempFile("tts", ".wav");
                run("espeak-ng", "-v", voice, "-w", wav.getPath(), "--", text);
                run("sox", wav.getPath(), "-t", "raw", "-e", "signed-integer", "-b", "16", "-c", "1",
                        "-r", rate, out.getPath(), "vol", String.valueOf(volume));
                wav.delete();
            } catch (IOException | InterruptedException e) {
                error = new SpeechError(20999, e.getMessage());
            }
            SpeechError result = error;
            main.post(() -> listener.onCompleted(result));
        }).start();
        return 0;
    }

    private void run(String... command) throws IOException, InterruptedException {
        process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        int exit = process.waitFor();
        if (exit != 0) {
            throw new IOException(command[0] + " exited with " + exit);
        }
    }

    public void stopSpeaking() {
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
