// Stand-in for the Yuntongxun (ECSDK) voice-meeting member returned by a member query.
package com.yuntongxun.ecsdk.meeting;

public class ECVoiceMeetingMember {
    public ECVoiceMeetingMember() {
    }
}
