/*
 * Plays one sound at a time through a single MediaPlayer, either streamed from a path or loaded
 * from a raw resource picked by an integer code. Every play call first runs stopSound, which
 * releases the current player and nulls the field, so the null check that follows always lets a
 * new player be built. A completion listener set beforehand is attached to each new player. The
 * isPause flag is set by pauseSound and cleared by the start methods, stopSound and each resource
 * play, so isPlaying treats a paused sound as still active.
 */
package com.demo.sisyphus.hellorobot.system;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.demo.sisyphus.hellorobot.R;
import com.demo.sisyphus.hellorobot.Util.ARSUtil;

import java.io.IOException;

public class SoundPlayerEx {
    public static final int SOUND_ALARM = 0;
    public static final int SOUND_TIMER = 1;
    public static final int SOUND_REMINDER = 2;
    public static final int SOUND_NOTIFI = 3;
    public static final int SOUND_ERROR = 4;
    public static final int SOUND_START = 5;
    public static final int SOUND_STOP = 6;
    public static final int SOUND_CANT_HEART_IT = 7;
    public static final int SOUND_WAKESOUND = 8;
    /**
     * Shares 8 with SOUND_WAKESOUND, as SOUND_NOSONG shares 9 with SOUND_ENDPOINTING;
     * playSound(int, boolean) tests only these names, so 8 plays sound_cant_no_heart and 9 plays
     * sound_nosong.
     */
    public static final int SOUND_CANT_NO_HEART = 8;
    public static final int SOUND_ENDPOINTING = 9;
    public static final int SOUND_NOSONG = 9;
    public static final int SOUND_OVERTIMES = 10;


    private static final String ALARM = "ALARM";
    private static final String TIMER = "TIMER";
    private static final String REMINDER = "REMINDER";
    private boolean isPause = false;

    public boolean isPause() {
        return isPause;
    }


    private static SoundPlayerEx
            mInstance;
    private Vibrator mVibrator;
    private MediaPlayer mMediaPlayer;
    private Context mContext;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public SoundPlayerEx(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Creates one shared instance on the first call, and later calls ignore their context; the
     * constructor keeps the application context rather than the caller's.
     */
    public static SoundPlayerEx getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SoundPlayerEx(context);

        return mInstance;
    }

    public boolean isPlaying() {
        return (mMediaPlayer != null && mMediaPlayer.isPlaying()) || isPause;
    }

    public void playSound(String path, boolean looping) {
        stopSound();
        Log.e("cxj", "playSound: " + path);
        // An empty or null path leaves playback stopped.
        if (!TextUtils.isEmpty(path)) {
            if (null == mMediaPlayer) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.reset();
                Log.e("cxj", "mMediaPlayer: ");
                try {
                    mMediaPlayer.setDataSource(path);
                    mMediaPlayer.setLooping(looping);
                    // Preparation runs in the background and start happens only in onPrepared, so
                    // this method returns before any sound is heard.
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            if (mMediaPlayer != null)
                                mMediaPlayer.start();
                            isPause = false;
                        }
                    });
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.e("cxj", "onError: ");
                            ARSUtil.getInstatnce(mContext).setOnComplete();
                            // Returning false makes MediaPlayer also call its completion listener,
                            // if one is attached.
                            return false;
                        }
                    });

                } catch (IOException e) {
                    // A bad data source still signals completion to ARSUtil; the unprepared player
                    // stays assigned until the next stopSound releases it.
                    ARSUtil.getInstatnce(mContext).setOnComplete();
                    Log.e("cxj", "IOException: " + e.toString());
                    e.printStackTrace();
                }
                if (null != mOnCompletionListener)
                    mMediaPlayer.setOnCompletionListener(
                            mOnCompletionListener);
            }
        }
    }

    public void playSound(String path) {
        playSound(path, false);
    }

    public void playSound(int soundId, boolean looping) {
        stopSound();
        int soundRawResId = 0;

        // Any code other than 8, 9 or 10 leaves the id at 0, so for example SOUND_ALARM (0) only
        // stops the current sound.
        if (SOUND_CANT_NO_HEART == soundId)
            soundRawResId = R.raw.sound_cant_no_heart;
        else if (SOUND_NOSONG == soundId)
            soundRawResId = R.raw.sound_nosong;
        else if (SOUND_OVERTIMES == soundId)
            soundRawResId = R.raw.sound_overtimes;

        if (0 != soundRawResId && null == mMediaPlayer) {
            // create returns an already prepared player, so start can follow at once, unlike the
            // path version.
            mMediaPlayer = MediaPlayer.create(mContext, soundRawResId);
            if (null != mOnCompletionListener) {
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            }
            mMediaPlayer.setLooping(looping);
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public void playSound(String path, int soundId) {
        playSound(path, false);
    }

    public void stopSound() {
        if (null != mMediaPlayer) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();

            mMediaPlayer.release();
            mMediaPlayer = null;
            isPause = false;
        }
    }

    public void pauseSound() {
        // Checking isPlaying keeps isPause from being set for a stopped or still-preparing player.
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public void start() {
        if (null != mMediaPlayer) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public void pauseStart() {
        if (mMediaPlayer != null) {
            // Resumes only a sound paused through pauseSound; the flag is cleared either way.
            if (isPause) {
                mMediaPlayer.start();
            }
            isPause = false;
        }
    }
}
