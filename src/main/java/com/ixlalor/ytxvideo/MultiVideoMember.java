package com.ixlalor.ytxvideo;

import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;

/**
 * A member of a video meeting and whether its video frames are requested.
 */
public class MultiVideoMember {
    private final ECVideoMeetingMember member;
    private boolean requestVideoFrame;

    public MultiVideoMember(ECVideoMeetingMember member) {
        this.member = member;
    }

    public void setRequestVideoFrame(boolean requestVideoFrame) {
        this.requestVideoFrame = requestVideoFrame;
    }
}
