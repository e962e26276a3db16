// Stand-in for Agora RTC's video canvas: the view a uid's video is drawn in (nothing is drawn here).
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
