// Stand-in for the Yuntongxun (ECSDK) notice that a member refused the invitation.
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingRejectMsg extends ECVideoMeetingMsg {
    public ECVideoMeetingRejectMsg(String sender) {
        super(ECVideoMeetingMsgType.REJECT, sender);
    }
}
