/*
 * Plays one voice file at a time through a single static MediaPlayer, created on first use and
 * reused until release. A new playSound resets the player, which ends any sound still playing.
 * isPause records whether the current sound was paused, so start resumes only in that case.
 */
package com.ixlalor.chat.message.AudioMsg;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays voice messages, one at a time, with a shared MediaPlayer.
 */
public class MediaManager {
    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // On a playback error the player is reset so that the next playSound can load a new
            // source.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            isPause = false;
        } catch (Exception e) {
            Log.e("MediaManager", "playSound failed: " + e);
            // A failed load is reported through the completion listener, so a caller waiting for
            // playback to end still hears back.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }

    public static boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public static MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    /** Resumes a sound paused by pause(). */
    public static void start() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPause = false;
    }
}
