// Stand-in for the Yuntongxun (ECSDK) notice that the meeting was dismissed.
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingDeleteMsg extends ECVideoMeetingMsg {
    public ECVideoMeetingDeleteMsg(String sender) {
        super(ECVideoMeetingMsgType.DELETE, sender);
    }
}
