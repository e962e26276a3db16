/*
 * Pairs an integer id with a SurfaceView through plain getters and setters, with no checks or
 * other behavior.
 */
package com.ixlalor.chat.live.bean;

import android.view.SurfaceView;

public class LiveViewBean  {
    int id;
    SurfaceView view;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public SurfaceView getView() {
        return view;
    }

    public void setView(SurfaceView view) {
        this.view = view;
    }
}
