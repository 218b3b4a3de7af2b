/*
 * Plays short interface sounds picked by an integer code through one MediaPlayer, and drives the
 * device vibrator. Each play first stops and releases any current player, then loads a raw
 * resource, and only the wake sound gets the stored completion and error listeners. The isPause
 * flag makes isPlaying count a paused sound as active.
 */
package com.demo.sisyphus.hellorobot.system;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.demo.sisyphus.hellorobot.R;

public class SoundSinglePlayer {
    public static final int SOUND_CANT_HEART_IT = 7;
    public static final int SOUND_WAKESOUND = 8;
    public static final int SOUND_ENDPOINTING = 9;

    private static SoundSinglePlayer mUiTouchPlayer;
    private Vibrator mVibrator;
    private MediaPlayer mMediaPlayer;
    private Context mContext;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private boolean isPause = false;

    public SoundSinglePlayer(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SoundSinglePlayer getInstance(Context context) {
        if (mUiTouchPlayer == null)
            mUiTouchPlayer = new SoundSinglePlayer(context);
        return mUiTouchPlayer;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }


    public void playSound(int soundId, boolean looping) {
        stopSound();
        int soundRawResId = 0;
        if (SOUND_CANT_HEART_IT == soundId)
            soundRawResId = R.raw.sorry_i_cant_hear_it;
        else if (SOUND_WAKESOUND == soundId)
            soundRawResId = R.raw.med_ui_wakesound_touch;
        else if (SOUND_ENDPOINTING == soundId)
            soundRawResId = R.raw.med_ui_endpointing_touch;

        // Codes other than 7, 8 and 9 leave the id at 0, so nothing plays after the stop.
        if (0 != soundRawResId && null == mMediaPlayer) {
            mMediaPlayer = MediaPlayer.create(mContext, soundRawResId);
            // Listeners go only on SOUND_WAKESOUND, so completion or failure of the other two
            // sounds reaches no caller.
            if (null != mOnCompletionListener && SOUND_WAKESOUND == soundId)
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            if (null != mOnErrorListener && SOUND_WAKESOUND == soundId)
                mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setLooping(looping);
            mMediaPlayer.start();
            isPause = false;
        }
    }
    public boolean isPlaying() {
        return (mMediaPlayer != null && mMediaPlayer.isPlaying()) || isPause;
    }

    public void playSound(int soundId) {
        playSound(soundId, false);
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
        // Sets isPause whenever a player exists, so isPlaying reports true until start or
        // stopSound runs.
        if (null != mMediaPlayer ) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }
    public void start() {
        if (null != mMediaPlayer ) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * Gets the vibrator from the passed context rather than the stored one, and keeps it so
     * stopVibrate can cancel it later.
     */
    public void setVibrate(Context mContext, boolean isVibrate, boolean setLoop) {

        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Millisecond timings alternate off and on from a leading delay: wait 1000, vibrate 1000,
        // wait 1000. A repeat index of 1 loops from the vibrate step, giving one-second pulses
        // until cancel, while -1 plays the pattern once.
        long[] pattern = {1000, 1000, 1000};

        if (isVibrate) {
            // start vibrate
            mVibrator.vibrate(pattern, setLoop ? 1 : -1);
        } else {
            // cancel vibrate
            mVibrator.cancel();
        }
    }

    public void stopVibrate() {
        // Does nothing until setVibrate has run at least once.
        if (null != mVibrator)
            mVibrator.cancel();
    }
}
