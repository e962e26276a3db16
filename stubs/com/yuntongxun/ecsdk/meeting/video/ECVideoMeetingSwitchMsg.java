// Stand-in for the Yuntongxun (ECSDK) notice that the speaker view was switched.
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingSwitchMsg extends ECVideoMeetingMsg {
    public ECVideoMeetingSwitchMsg(String sender) {
        super(ECVideoMeetingMsgType.SWITCH, sender);
    }
}
