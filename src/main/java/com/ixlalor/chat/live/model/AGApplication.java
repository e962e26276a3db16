/*
 * Keeps at most one WorkerThread for the application. Creation, lookup and teardown all lock the
 * application object, so these steps never overlap.
 */
package com.ixlalor.chat.live.model;

import android.app.Application;

/**
 * Application base that owns the one live-video worker thread of the process.
 */
public class AGApplication extends Application {

    public WorkerThread mWorkerThread;

    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();
            mWorkerThread.waitForReady();
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    public synchronized void deInitWorkerThread() {
        if (mWorkerThread == null) {
            return;
        }
        mWorkerThread.exit();
        try {
            // Waits until the looper has quit after exit's queued shutdown; clearing the field
            // afterwards lets the next init start a new thread.
            mWorkerThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mWorkerThread = null;
    }
}
