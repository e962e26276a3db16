// Stand-in for the Yuntongxun (ECSDK) meeting entry returned by the meeting list.
package com.yuntongxun.ecsdk.meeting;

public class ECMeeting {
    private final String meetingNo;
    private final String meetingName;

    public ECMeeting(String meetingNo, String meetingName) {
        this.meetingNo = meetingNo;
        this.meetingName = meetingName;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getMeetingNo() {
        return meetingNo;
    }
}
