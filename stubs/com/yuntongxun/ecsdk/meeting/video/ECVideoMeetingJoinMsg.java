// Stand-in for the Yuntongxun (ECSDK) notice that a member joined, with the member's media address.
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingJoinMsg extends ECVideoMeetingMsg {
    private final String ip;
    private final int port;

    public ECVideoMeetingJoinMsg(String sender, String ip, int port) {
        super(ECVideoMeetingMsgType.JOIN, sender);
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
