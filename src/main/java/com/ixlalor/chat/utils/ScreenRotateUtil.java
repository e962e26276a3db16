package com.ixlalor.chat.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Turns sensor rotation of a screen on or off.
 */
public class ScreenRotateUtil {

    /**
     * open: the screen follows the device's orientation sensor (all four sides);
     * otherwise the system default applies.
     */
    public static void setRotate(Activity activity, boolean open) {
        activity.setRequestedOrientation(open ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
