// Stand-in for the Yuntongxun (ECSDK) VoIP setup manager: no calls ring or show video here, so the settings are not kept.
package com.yuntongxun.ecsdk;

import android.view.SurfaceView;

public class ECVoIPSetupManager {

    ECVoIPSetupManager() {
    }

    public void setInComingRingUrl(boolean enable, String url) {
    }

    public void setOutGoingRingUrl(boolean enable, String url) {
    }

    public void setBusyRingTone(boolean enable, String url) {
    }

    public void setVideoView(SurfaceView view) {
    }
}
