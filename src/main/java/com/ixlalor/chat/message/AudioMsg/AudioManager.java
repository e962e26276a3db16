/*
 * Records voice messages from the microphone as AMR narrow-band files, each under a fresh random
 * name in one folder. prepareAudio starts a recording and getVoiceLevel samples it while it runs.
 * After that, release keeps the file or cancel deletes it. The path can be read through
 * getCurrentFilePath until cancel or the next prepareAudio.
 */
package com.ixlalor.chat.message.AudioMsg;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.util.UUID;

/**
 * Records one voice message at a time with MediaRecorder into a folder.
 */
public class AudioManager {
    private static final String TAG = "AudioManager";
    private static AudioManager mInstance;

    private final String mDir;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private boolean isPrepared;
    private AudioStateListener mListener;

    public interface AudioStateListener {
        void wellPrepared();
    }

    private AudioManager(String dir) {
        mDir = dir;
    }

    /**
     * The first call fixes the folder; later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized AudioManager getInstance(String dir) {
        if (mInstance == null) {
            mInstance = new AudioManager(dir);
        }
        return mInstance;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    /** Starts recording into a new file; false when the recorder cannot start. */
    public boolean prepareAudio() {
        try {
            // Cleared first so that a failed start leaves getVoiceLevel at its floor of 1.
            isPrepared = false;
            File dir = new File(mDir);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, UUID.randomUUID().toString() + ".amr");
            mCurrentFilePath = file.getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isPrepared = true;
            if (mListener != null) {
                mListener.wellPrepared();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "prepareAudio failed: " + e);
            // On any failure the recorder is stopped and freed, but the new file path stays set.
            release();
            return false;
        }
    }

    /** Level 1..max of the current input. */
    public int getVoiceLevel(int maxLevel) {
        if (isPrepared && mMediaRecorder != null) {
            try {
                // getMaxAmplitude reports the peak since its last call, at most 32767, so the
                // result runs from 1 to maxLevel. For example, maxLevel 7 and a peak of 16384 give
                // 7*16384/32768 + 1 = 3 + 1 = 4.
                return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
                // recorder not running
            }
        }
        return 1;
    }

    /** Stops recording and keeps the file. */
    public void release() {
        if (mMediaRecorder != null) {
            try {
                // stop throws when nothing was recorded; the recorder is released either way.
                mMediaRecorder.stop();
            } catch (Exception e) {
                // stopped before any data was recorded
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        isPrepared = false;
    }

    /** Stops recording and deletes the file. */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
