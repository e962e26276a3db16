// Stand-in for the Yuntongxun (ECSDK) camera capture view: a plain SurfaceView; there is no camera to switch.
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ECCaptureView extends SurfaceView {

    public ECCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void switchCamera() {
    }
}
