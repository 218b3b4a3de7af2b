/*
 * Turns text into speech through one of three engines, chosen by the caller, using the stored
 * voice selection and volume from SharePreferecnceUtils. The Xunfei and Baidu paths hand the text
 * straight to their managers. The Tuling path is a chain: the request's JSON reply gives a token,
 * which is stored back in the manager, and a URL list. The first URL is downloaded on a background
 * thread to one fixed MP3 file. AndroidAudioConverter then turns it into WAV, the 44-byte header
 * is dropped, and the raw PCM bytes are posted on the default EventBus under Constants.EVENT_PCM.
 */
package com.quavidex.caller.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.quavidex.caller.TTSBean;
import com.quavidex.caller.baidu.BaiduTTSManager;
import com.quavidex.caller.bean.EventBusMessage;
import com.quavidex.caller.manager.TTSManager;
import com.quavidex.caller.xunfei.IFlyTTS;
import com.demo.sisyphus.hellorobot.callback.AsyncPostCallback;
import com.demo.sisyphus.hellorobot.manager.TulingManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SoundSettingUtil {
    private static final String TAG = SoundSettingUtil.class.getSimpleName();

    //设置讯飞的语音
    public static void setXunfeiSound(String text) {
        String choiceVoice;
        // TYPE_XUNFEI_M selects the voice name "xiaoyu"; every other stored selection, including
        // ones meant for other engines, falls back to "xiaoyan".
        if (SharePreferecnceUtils.getSelectVoice() == TTSManager.TYPE_XUNFEI_M) {
            choiceVoice = "xiaoyu";
        } else {
            choiceVoice = "xiaoyan";
        }
        // The stored volume is passed through unscaled, unlike the Tuling path, which divides it
        // by ten.
        IFlyTTS.getInstance().setVoiceName(choiceVoice, text, SharePreferecnceUtils.getVolume());
    }

    //设置百度的语音
    public static void setBaiduSound(String text) {
        // No voice or volume is read here; the Baidu manager is given only the text.
        BaiduTTSManager.getInstance().playTTS(text);
    }

    /**
     * Maps a stored selection of 3 to voice code 20 and anything else to 21. The volume is divided
     * by ten in integer arithmetic, so a stored 75 becomes 7 and anything below 10 becomes 0. Of
     * the callbacks, only success does any work.
     */
    public static void setTulingSound(final Context context, String text) {
        int voice;
        if (SharePreferecnceUtils.getSelectVoice() == 3) {
            voice = 20;
        } else {
            voice = 21;
        }
        TulingManager.getInstance(context).textChangeTts(text, voice, SharePreferecnceUtils.getVolume() / 10,
                new AsyncPostCallback<String, Exception>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void success(String result, TulingManager.PostTypeMessage postTypeMessage) {
                        Log.e(TAG, "result" + result);
                        // An empty or null reply stops here, so nothing is downloaded and no event
                        // is posted.
                        if (TextUtils.isEmpty(result)) return;
                        Gson gson = new Gson();
                        try {
                            TTSBean ttsBean = gson.fromJson(result, TTSBean.class);
                            if (null == ttsBean) return;
                            String token = ttsBean.getToken();
                            // The reply's token is written back into the manager, so it holds the
                            // latest token from the service.
                            TulingManager.getInstance(context).setToken(token);
                            List<String> url = ttsBean.getUrl();
                            // Only the first URL is used; a null or empty list ends the chain
                            // without a download.
                            if (null != url && url.size() > 0) {
                                download(context, url.get(0));
                            }


                        } catch (Exception e) {
                            // A JSON parse failure is only logged, which also skips the download.
                            Log.e(TAG, "setTulingSound: " + e);
                        }
                    }

                    @Override
                    public void failure(Exception error) {

                    }

                    @Override
                    public void complete() {

                    }
                });
    }


    /**
     * Runs the network and file I/O on a new plain thread and continues into mp3ToWav on that same
     * thread once the copy ends. Any exception is printed and stops the chain, so no PCM event
     * follows.
     */
    private static void download(final Context context, final String path) {
        Thread thread = new Thread(() -> {
            try {
                URL url = new URL(path);
                URLConnection connection = url.openConnection();
                InputStream is = connection.getInputStream();
                // The content length is only logged; the copy loop reads until end of stream
                // instead.
                int len = connection.getContentLength();
                Log.e(TAG, "contentLength = " + len);
                String dirName = Environment.getExternalStorageDirectory() + "/Download/";
                Log.e(TAG, "dirName:" + dirName);
                File f = new File(dirName);
                if (!f.exists()) {
                    f.mkdir();
                }
                // One fixed name means each download replaces the previous one, and mp3ToWav
                // depends on this exact path.
                String filename = "图灵.mp3";
                File f2 = new File(dirName + filename);
                if (!f2.exists()) {
                    f.createNewFile();
                }
                byte[] data = new byte[1024];
                int length;
                OutputStream fos = new FileOutputStream(dirName + filename);
                // Copies in 1024-byte chunks, writing only the `length` bytes each read returned.
                while ((length = is.read(data)) != -1) {
                    fos.write(data, 0, length);
                }
                Log.e(TAG, "download-finish");
                fos.close();
                is.close();
                //下载之后的操作

                mp3ToWav(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();

    }

    /**
     * Reads the MP3 from the same fixed path download wrote to. The conversion result comes back
     * only through the callback, not as a return value.
     */
    private static void mp3ToWav(Context context) {
        File mp3 = new File(Environment.getExternalStorageDirectory() + "/Download/" + "图灵.mp3");
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                Log.e(TAG, "convertedFile:" + convertedFile.getPath());
                // wavToPcm returns an empty array if reading fails, so the event can carry zero
                // bytes.
                byte[] pcm = wavToPcm(convertedFile.getPath());
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_PCM, pcm));
            }

            @Override
            public void onFailure(Exception error) {
                // A failed conversion is only logged; no event is posted.
                Log.e(TAG, "error:" + error.getLocalizedMessage());
            }
        };
        AndroidAudioConverter.with(context)
                // Your current audio file
                .setFile(mp3)

                // Your desired audio format
                .setFormat(AudioFormat.WAV)
                .setCallback(callback)
                // Start conversion
                .convert();
    }

    /**
     * Reads the whole file and returns everything after the first 44 bytes. Any exception is
     * caught and the current buffer is returned, which is an empty array when the read fails or
     * the file is under 44 bytes, since the negative array size throws.
     */
    public static byte[] wavToPcm(String wavPath) {
        byte[] dataBuff = new byte[0];
        File file = new File(wavPath);
        try (FileInputStream is = new FileInputStream(file)) {
            int headerSize = 44;// 头文件44个字节
            byte[] inFileArray = InputStreamToByte(is);
            dataBuff = new byte[inFileArray.length - headerSize];
            System.arraycopy(inFileArray, headerSize, dataBuff, 0, inFileArray.length - headerSize);
            // The first four PCM bytes, read as a little-endian int, are only logged. With fewer
            // than four bytes getInt throws, but dataBuff is already filled and is still returned.
            int pcmBufferLen = byteArrayToInt(dataBuff);
            Log.e(TAG, "pcmbyte:" + pcmBufferLen);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return dataBuff;
    }

    private static int byteArrayToInt(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Sizes the read buffer to the file's channel size, so a typical file is read in one pass; the
     * loop still gathers everything until end of stream.
     */
    private static byte[] InputStreamToByte(FileInputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        long size = is.getChannel().size();
        Log.d(TAG, "  long size===" + size);
        byte[] buffer;
        if (size <= Integer.MAX_VALUE) {
            // a zero-length buffer would never reach end of stream
            buffer = new byte[(int) Math.max(size, 1)];
        } else {
            // Above Integer.MAX_VALUE an 8-byte buffer is used, first filled with the size's bytes
            // most significant first (ix 0 shifts by 56, ix 7 by 0); the reads then overwrite
            // those bytes.
            buffer = new byte[8];
            for (int ix = 0; ix < 8; ++ix) {
                int offset = 64 - (ix + 1) * 8;
                buffer[ix] = (byte) ((size >> offset) & 0xff);
            }
        }

        while ((ch = is.read(buffer)) != -1) {
            bytestream.write(buffer, 0, ch);
        }
        return bytestream.toByteArray();
    }


}
