/*
 * Gives live screens access to the process-wide worker. Every accessor fetches it afresh from
 * AGApplication, so the screens hold no reference of their own. Because initWorkerThread waits
 * until the worker's looper is ready, initUIandEvent can post work to it straight away.
 */
package com.ixlalor.chat.live.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ixlalor.chat.live.model.AGApplication;
import com.ixlalor.chat.live.model.EngineConfig;
import com.ixlalor.chat.live.model.MyengineEventHandler;
import com.ixlalor.chat.live.model.WorkerThread;
import com.ixlalor.chat.utils.ScreenRotateUtil;

import io.agora.rtc.RtcEngine;

/**
 * Base of the live screens: starts the application's worker thread in onCreate and calls
 * initUIandEvent once the subclass has set its content (onPostCreate); deInitUIandEvent runs in
 * onDestroy.
 */
public abstract class LiveBaseActivity extends Activity {

    protected String TAG = getClass().getSimpleName();
    private boolean openRotate = false;

    /**
     * The flag is read only in onCreate, so it takes effect only when set before super.onCreate
     * runs.
     */
    public void setOpenRotate(boolean openRotate) {
        this.openRotate = openRotate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenRotateUtil.setRotate(this, openRotate);
        ((AGApplication) getApplication()).initWorkerThread();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initUIandEvent();
    }

    @Override
    protected void onDestroy() {
        // Subclass teardown runs first, while the activity is still alive; this class does not
        // stop the worker.
        deInitUIandEvent();
        super.onDestroy();
    }

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();

    protected RtcEngine rtcEngine() {
        // Returns the engine the worker created before it signalled ready.
        return ((AGApplication) getApplication()).getWorkerThread().getRtcEngine();
    }

    protected final WorkerThread worker() {
        return ((AGApplication) getApplication()).getWorkerThread();
    }

    protected final EngineConfig config() {
        return ((AGApplication) getApplication()).getWorkerThread().getEngineConfig();
    }

    protected final MyengineEventHandler event() {
        return ((AGApplication) getApplication()).getWorkerThread().eventHandler();
    }
}
