// Stand-in for the Yuntongxun (ECSDK) notice that a member left.
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingExitMsg extends ECVideoMeetingMsg {
    public ECVideoMeetingExitMsg(String sender) {
        super(ECVideoMeetingMsgType.EXIT, sender);
    }
}
