/*
 * Runs a looper thread that builds the RtcEngine before it signals ready, and then runs every
 * config, join, leave and preview call. Called from another thread, each of these methods posts a
 * copy of itself to the handler and returns at once, so the calls run later on this thread, in
 * posting order. exit queues the engine's destruction and the looper's end behind any pending
 * work.
 */
package com.ixlalor.chat.live.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.ixlalor.chat.message.R;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Looper thread that owns the one RtcEngine. Channel, role and preview calls made from other
 * threads are queued and run here in order.
 */
public class WorkerThread extends Thread {
    private static final String TAG = "WorkerThread";

    private final Context mContext;
    private final EngineConfig mEngineConfig;
    private final MyengineEventHandler mEngineEventHandler;
    private RtcEngine mRtcEngine;
    private Handler mHandler;
    private boolean mReady;

    public WorkerThread(Context context) {
        this.mContext = context;
        this.mEngineConfig = new EngineConfig();
        this.mEngineEventHandler = new MyengineEventHandler(mEngineConfig);
    }

    @Override
    public void run() {
        Looper.prepare();
        ensureRtcEngineReadyLock();
        // Handler and flag are set under the monitor, and notifyAll wakes waitForReady. The engine
        // already exists by then, so getRtcEngine is non-null for any caller that has waited.
        synchronized (this) {
            mHandler = new Handler();
            mReady = true;
            notifyAll();
        }
        Looper.loop();
    }

    /** Blocks until the thread's looper takes work. */
    public synchronized void waitForReady() {
        // Rechecks the flag after every wake or 20 ms timeout. An interrupt restores the interrupt
        // flag and returns early, possibly before the thread is ready.
        while (!mReady) {
            try {
                wait(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** True when the caller is already on this thread; otherwise the task is queued. */
    private boolean runHere(Runnable task) {
        // mHandler exists only after run has signalled ready, so callers on other threads must
        // have passed waitForReady first.
        if (Thread.currentThread() == this) {
            return true;
        }
        mHandler.post(task);
        return false;
    }

    public synchronized RtcEngine ensureRtcEngineReadyLock() {
        if (mRtcEngine == null) {
            try {
                // The app id comes from a string resource. Any creation failure is logged and
                // rethrown unchecked, and the profile and video settings below apply only to a
                // newly created engine.
                mRtcEngine = RtcEngine.create(mContext, mContext.getString(R.string.agora_app_id),
                        mEngineEventHandler.mRtcEventHandler);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                throw new RuntimeException("RtcEngine init failed: " + e);
            }
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.enableVideo();
        }
        return mRtcEngine;
    }

    public synchronized RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public final void configEngine(final int cRole, final int vProfile) {
        // False means the call was posted and will repeat on the worker with the same arguments;
        // true means this is the worker and the body runs now.
        if (!runHere(new Runnable() {
            public void run() {
                configEngine(cRole, vProfile);
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock();
        mEngineConfig.mClientRole = cRole;
        mEngineConfig.mVideoProfile = vProfile;
        mRtcEngine.setVideoProfile(vProfile, true);
        mRtcEngine.setClientRole(cRole);
    }

    public final void joinChannel(final String channel, final int uid) {
        if (!runHere(new Runnable() {
            public void run() {
                joinChannel(channel, uid);
            }
        })) {
            return;
        }
        // The channel is stored once the join call returns. The config gets the uid the engine
        // actually assigns later, from the join callback.
        ensureRtcEngineReadyLock().joinChannel(null, channel, "", uid);
        mEngineConfig.mChannel = channel;
    }

    public final void leaveChannel(final String channel) {
        if (!runHere(new Runnable() {
            public void run() {
                leaveChannel(channel);
            }
        })) {
            return;
        }
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mEngineConfig.reset();
    }

    public final void preview(final boolean start, final SurfaceView view, final int uid) {
        if (!runHere(new Runnable() {
            public void run() {
                preview(start, view, uid);
            }
        })) {
            return;
        }
        if (start) {
            ensureRtcEngineReadyLock().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mRtcEngine.startPreview();
        } else if (mRtcEngine != null) {
            mRtcEngine.stopPreview();
        }
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyengineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    /** Ends the looper once the queued work has run. */
    public final void exit() {
        // Posted rather than run inline, so tasks already queued finish first. Teardown holds the
        // same monitor as the synchronized getters, and quitting the looper lets run return so
        // that a join can complete.
        mHandler.post(new Runnable() {
            public void run() {
                synchronized (WorkerThread.this) {
                    if (mRtcEngine != null) {
                        mRtcEngine.leaveChannel();
                        RtcEngine.destroy();
                        mRtcEngine = null;
                    }
                }
                Looper.myLooper().quit();
            }
        });
    }
}
