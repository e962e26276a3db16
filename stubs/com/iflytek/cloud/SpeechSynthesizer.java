// Stand-in for iFlytek MSC's text-to-speech synthesizer: no audio; starting to speak calls the listener's
// begin, buffer/speak progress and completed(null) callbacks in order on the main looper; pause holds the
// rest back until resume, stop drops it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private static final int ERROR_EMPTY_TEXT = 20009;

    private final Handler main = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private Runnable pendingRest;
    private boolean paused;

    private SpeechSynthesizer() {
    }

    /** Null until SpeechUtility.createUtility has been called; the init listener hears code 0. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechSynthesizer s = new SpeechSynthesizer();
        if (initListener != null) {
            s.main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return s;
    }

    /** The engine, voice and audio settings change nothing here. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener l) {
        stopSpeaking();
        listener = l;
        if (text == null || text.length() == 0) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onCompleted(new SpeechError(ERROR_EMPTY_TEXT, "no text to speak"));
                }
            });
            return 0;
        }
        final int len = text.length();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != l) {
                    return;
                }
                l.onSpeakBegin();
                // Buffer and speak progress jump straight to 100 in one call each here, whereas
                // iFlytek's synthesizer reports them in steps while it synthesizes and plays the
                // audio.
                l.onBufferProgress(100, 0, len, null);
                pendingRest = new Runnable() {
                    @Override
                    public void run() {
                        pendingRest = null;
                        l.onSpeakProgress(100, 0, len);
                        listener = null;
                        l.onCompleted(null);
                    }
                };
                if (!paused) {
                    main.post(pendingRest);
                }
            }
        });
        return 0;
    }

    public void stopSpeaking() {
        if (pendingRest != null) {
            main.removeCallbacks(pendingRest);
            pendingRest = null;
        }
        listener = null;
        paused = false;
    }

    public void pauseSpeaking() {
        if (listener == null || paused) {
            return;
        }
        paused = true;
        if (pendingRest != null) {
            main.removeCallbacks(pendingRest);
        }
        final SynthesizerListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onSpeakPaused();
            }
        });
    }

    public void resumeSpeaking() {
        if (listener == null || !paused) {
            return;
        }
        paused = false;
        final SynthesizerListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onSpeakResumed();
            }
        });
        if (pendingRest != null) {
            main.post(pendingRest);
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
