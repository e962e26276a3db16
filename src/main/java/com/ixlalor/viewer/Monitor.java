package com.ixlalor.viewer;

/**
 * Monitor
 *
 * A simple class that wraps around the wait-notify mechanism
 */
public class Monitor {

    Object monitor = new Object();
    boolean wasSignalled = false;
    int timeoutSeconds = 10;

    public Monitor(int sec) {
        this.timeoutSeconds = sec;
    }

    /**
     * Blocks until doNotify. A timed-out wait only rechecks the flag. Interrupts are ignored. The
     * flag is consumed, so a notify sent before the wait still releases it once.
     */
    public void doWait() {
        synchronized (monitor) {
            while(!wasSignalled){
                try {
                    monitor.wait(timeoutSeconds*1000);
                } catch (InterruptedException e) {}
            }
            //clear signal and continue running.
            wasSignalled = false;
        }
    }

    public void doNotify() {
        synchronized (monitor){
            wasSignalled = true;
            monitor.notify();
        }
    }
}
