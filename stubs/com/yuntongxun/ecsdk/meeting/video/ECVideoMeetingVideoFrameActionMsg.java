// Stand-in for the Yuntongxun (ECSDK) notice that a member started or stopped video.
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingVideoFrameActionMsg extends ECVideoMeetingMsg {
    public ECVideoMeetingVideoFrameActionMsg(String sender) {
        super(ECVideoMeetingMsgType.VIDEO_FRAME_ACTION, sender);
    }
}
