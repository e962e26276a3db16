// Stand-in for the Yuntongxun (ECSDK) VoIP setup manager: ring tones and the local video view are kept.
package com.yuntongxun.ecsdk;

import android.view.SurfaceView;

public class ECVoIPSetupManager {
    private String inComingRing;
    private String outGoingRing;
    private String busyRing;
    private SurfaceView videoView;

    ECVoIPSetupManager() {
    }

    public void setInComingRingUrl(boolean enable, String url) {
        inComingRing = enable ? url : null;
    }

    public void setOutGoingRingUrl(boolean enable, String url) {
        outGoingRing = enable ? url : null;
    }

    public void setBusyRingTone(boolean enable, String url) {
        busyRing = enable ? url : null;
    }

    public void setVideoView(SurfaceView view) {
        videoView = view;
    }
}
