// Stand-in for the Yuntongxun (ECSDK) notice that a member was removed.
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingRemoveMemberMsg extends ECVideoMeetingMsg {
    public ECVideoMeetingRemoveMemberMsg(String sender) {
        super(ECVideoMeetingMsgType.REMOVE_MEMBER, sender);
    }
}
