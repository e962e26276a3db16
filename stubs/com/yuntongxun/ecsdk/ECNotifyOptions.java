// Stand-in for the Yuntongxun (ECSDK) notification options; the settings are only kept.
package com.yuntongxun.ecsdk;

public class ECNotifyOptions {
    private boolean newMsgNotify;
    private int icon;
    private boolean silenceEnable;
    private int[] silenceTime = new int[4];
    private boolean shake;
    private boolean sound;

    public ECNotifyOptions() {
    }

    public void setNewMsgNotify(boolean notify) {
        newMsgNotify = notify;
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    public void setSilenceEnable(boolean enable) {
        silenceEnable = enable;
    }

    public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public void enableShake(boolean enable) {
        shake = enable;
    }

    public void enableSound(boolean enable) {
        sound = enable;
    }
}
