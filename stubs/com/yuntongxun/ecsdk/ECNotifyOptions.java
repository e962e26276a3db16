// Stand-in for the Yuntongxun (ECSDK) notification options; no notifications are shown, so the settings are not kept.
package com.yuntongxun.ecsdk;

public class ECNotifyOptions {

    public ECNotifyOptions() {
    }

    public void setNewMsgNotify(boolean notify) {
    }

    public void setIcon(int resId) {
    }

    public void setSilenceEnable(boolean enable) {
    }

    public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void enableShake(boolean enable) {
    }

    public void enableSound(boolean enable) {
    }
}
