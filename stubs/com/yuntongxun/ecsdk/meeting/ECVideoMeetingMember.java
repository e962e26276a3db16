// Stand-in for the Yuntongxun (ECSDK) video-meeting member: account number, media address, role.
package com.yuntongxun.ecsdk.meeting;

public class ECVideoMeetingMember {

    /** The creator's type has ordinal 1. */
    public enum MemberType {MEMBER, CREATOR}

    private String number;
    private String ip;
    private int port;
    private MemberType type = MemberType.MEMBER;

    public ECVideoMeetingMember() {
    }

    public ECVideoMeetingMember(String number, String ip, int port, boolean creator) {
        this.number = number;
        this.ip = ip;
        this.port = port;
        this.type = creator ? MemberType.CREATOR : MemberType.MEMBER;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getNumber() {
        return number;
    }

    public MemberType getType() {
        return type;
    }
}
