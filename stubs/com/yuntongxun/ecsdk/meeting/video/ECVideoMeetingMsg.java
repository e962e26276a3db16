// Stand-in for the Yuntongxun (ECSDK) video-meeting notice: its kind and the member it concerns.
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingMsg {

    public enum ECVideoMeetingMsgType {JOIN, EXIT, DELETE, REMOVE_MEMBER, SWITCH, VIDEO_FRAME_ACTION, REJECT, CUT}

    private final ECVideoMeetingMsgType msgType;
    private final String sender;

    public ECVideoMeetingMsg(ECVideoMeetingMsgType msgType, String sender) {
        this.msgType = msgType;
        this.sender = sender;
    }

    public ECVideoMeetingMsgType getMsgType() {
        return msgType;
    }

    public String getSender() {
        return sender;
    }
}
