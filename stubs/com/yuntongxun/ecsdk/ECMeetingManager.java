// Stand-in for the Yuntongxun (ECSDK) multi-party meeting manager: meetings and their members are kept in
// memory, a new meeting gets a new number, results come back on the main looper with errorCode 200, and
// join/exit/dismiss notices of video meetings go to the connect listener registered with ECDevice.
package com.yuntongxun.ecsdk;

import android.view.View;

import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ECMeetingManager {

    public enum ECMeetingType {MEETING_MULTI_VOICE, MEETING_MULTI_VIDEO}

    public enum ECSpeakListenType {MUTE_ON, MUTE_OFF, LISTEN_ON}

    public interface OnCreateOrJoinMeetingListener {
        void onCreateOrJoinMeeting(ECError error, String meetingNo);
    }

    public interface OnQueryMeetingMembersListener<T> {
        void onQueryMeetingMembers(ECError error, List<T> members);
    }

    public interface OnListAllMeetingsListener<T> {
        void onListAllMeetings(ECError error, List<T> meetings);
    }

    public interface OnDeleteMeetingListener {
        void onMeetingDismiss(ECError error, String meetingNo);
    }

    public interface OnSelfVideoFrameChangedListener {
        void onSelfVideoFrameChanged(boolean isPublish, ECError error);
    }

    public interface OnMemberVideoFrameChangedListener {
        void onMemberVideoFrameChanged(boolean isRequest, ECError error, String meetingNo, String member);
    }

    public interface OnSetMemberSpeakListenListener {
        void onSetMemberSpeakListenResult(ECError error, String meetingNo);
    }

    public static class ECCreateMeetingParams {
        private String meetingName;
        private String meetingPwd;
        private int square;
        private String keywords;
        private boolean autoClose;
        private boolean autoJoin;
        private boolean autoDelete;

        private ECCreateMeetingParams() {
        }

        public static class Builder {
            private final ECCreateMeetingParams p = new ECCreateMeetingParams();

            public Builder() {
            }

            public Builder setMeetingName(String name) {
                p.meetingName = name;
                return this;
            }

            public Builder setMeetingPwd(String pwd) {
                p.meetingPwd = pwd;
                return this;
            }

            public Builder setSquare(int square) {
                p.square = square;
                return this;
            }

            public Builder setKeywords(String keywords) {
                p.keywords = keywords;
                return this;
            }

            public Builder setIsAutoClose(boolean autoClose) {
                p.autoClose = autoClose;
                return this;
            }

            public Builder setIsAutoJoin(boolean autoJoin) {
                p.autoJoin = autoJoin;
                return this;
            }

            public Builder setIsAutoDelete(boolean autoDelete) {
                p.autoDelete = autoDelete;
                return this;
            }

            public ECCreateMeetingParams create() {
                return p;
            }
        }
    }

    static final int ERROR_NO_MEETING = 111703;
    static final int ERROR_PASSWORD = 111704;
    static final int ERROR_NOT_LOGGED_IN = 111705;
    static final int ERROR_FULL = 111706;
    static final int ERROR_NOT_MEMBER = 111707;

    /**
     * Every member is reported at this loopback address, with a port from a local counter. The
     * real SDK reports the media address that its server assigns.
     */
    private static final String MEDIA_IP = "127.0.0.1";

    private static class Meeting {
        String no;
        ECMeetingType type;
        ECCreateMeetingParams params;
        String creator;
        final Map<String, Integer> members = new LinkedHashMap<String, Integer>();  // number -> media port
    }

    private final Map<String, Meeting> meetings = new LinkedHashMap<String, Meeting>();
    private int nextNo = 80000001;
    private int nextPort = 7078;
    /** The meeting the logged-in user is in, per type. */
    private final Map<ECMeetingType, String> current = new LinkedHashMap<ECMeetingType, String>();

    ECMeetingManager() {
    }

    /**
     * Meetings exist only in this object's memory, numbered from 80000001 upward. The real SDK
     * creates them on its server, so here nothing is shared with other devices and nothing
     * outlives the process.
     */
    public void createMultiMeetingByType(ECCreateMeetingParams params, ECMeetingType type,
                                         final OnCreateOrJoinMeetingListener listener) {
        final String user = ECDevice.user();
        final ECError result;
        String no = null;
        synchronized (this) {
            if (user == null) {
                result = ECDevice.error(ERROR_NOT_LOGGED_IN, "not logged in");
            } else {
                Meeting m = new Meeting();
                m.no = String.valueOf(nextNo++);
                m.type = type;
                m.params = params;
                m.creator = user;
                meetings.put(m.no, m);
                no = m.no;
                result = ECDevice.error(200, "");
                if (params.autoJoin) {
                    addMember(m, user);
                }
            }
        }
        final String meetingNo = no;
        ECDevice.post(() -> listener.onCreateOrJoinMeeting(result, meetingNo));
    }

    public void joinMeetingByType(final String meetingNo, String password, ECMeetingType type,
                                  final OnCreateOrJoinMeetingListener listener) {
        final String user = ECDevice.user();
        final ECError result;
        synchronized (this) {
            Meeting m = meetings.get(meetingNo);
            if (user == null) {
                result = ECDevice.error(ERROR_NOT_LOGGED_IN, "not logged in");
            } else if (m == null) {
                result = ECDevice.error(ERROR_NO_MEETING, "no such meeting");
            } else if (m.params.meetingPwd != null && m.params.meetingPwd.length() > 0
                    && !m.params.meetingPwd.equals(password)) {
                result = ECDevice.error(ERROR_PASSWORD, "wrong meeting password");
            } else if (m.params.square > 0 && !m.members.containsKey(user) && m.members.size() >= m.params.square) {
                result = ECDevice.error(ERROR_FULL, "meeting is full");
            } else {
                addMember(m, user);
                result = ECDevice.error(200, "");
            }
        }
        ECDevice.post(() -> listener.onCreateOrJoinMeeting(result, meetingNo));
    }

    public void exitMeeting(ECMeetingType type) {
        String user = ECDevice.user();
        synchronized (this) {
            String no = current.get(type);
            Meeting m = no == null ? null : meetings.get(no);
            if (user != null && m != null) {
                removeMember(m, user);
            }
        }
    }

    public void deleteMultiMeetingByType(ECMeetingType type, final String meetingNo,
                                         final OnDeleteMeetingListener listener) {
        final ECError result;
        synchronized (this) {
            Meeting m = meetings.get(meetingNo);
            if (m == null) {
                result = ECDevice.error(ERROR_NO_MEETING, "no such meeting");
            } else {
                dismiss(m);
                result = ECDevice.error(200, "");
            }
        }
        ECDevice.post(() -> listener.onMeetingDismiss(result, meetingNo));
    }

    /** Meetings of the type whose keywords contain the given text ("" lists all). */
    public void listAllMultiMeetingsByType(String keywords, ECMeetingType type,
                                           final OnListAllMeetingsListener<ECMeeting> listener) {
        final ArrayList<ECMeeting> list = new ArrayList<ECMeeting>();
        synchronized (this) {
            for (Meeting m : meetings.values()) {
                String k = m.params.keywords == null ? "" : m.params.keywords;
                if (m.type == type && (keywords == null || k.contains(keywords))) {
                    list.add(new ECMeeting(m.no, m.params.meetingName));
                }
            }
        }
        ECDevice.post(() -> listener.onListAllMeetings(ECDevice.error(200, ""), list));
    }

    /** Video queries list ECVideoMeetingMember, voice queries ECVoiceMeetingMember; the list is an ArrayList. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void queryMeetingMembersByType(String meetingNo, ECMeetingType type,
                                          final OnQueryMeetingMembersListener listener) {
        final ArrayList list = new ArrayList();
        final ECError result;
        synchronized (this) {
            Meeting m = meetings.get(meetingNo);
            if (m == null) {
                result = ECDevice.error(ERROR_NO_MEETING, "no such meeting");
            } else {
                for (Map.Entry<String, Integer> e : m.members.entrySet()) {
                    if (type == ECMeetingType.MEETING_MULTI_VIDEO) {
                        list.add(new ECVideoMeetingMember(e.getKey(), MEDIA_IP, e.getValue(),
                                e.getKey().equals(m.creator)));
                    } else {
                        list.add(new ECVoiceMeetingMember());
                    }
                }
                result = ECDevice.error(200, "");
            }
        }
        ECDevice.post(() -> listener.onQueryMeetingMembers(result, result.errorCode == 200 ? list : null));
    }

    public void publishSelfVideoFrameInVideoMeeting(String meetingNo, OnSelfVideoFrameChangedListener listener) {
        // No camera frames are published or stopped in this stub; the callback only reports
        // whether the logged-in user is a member of the meeting, whereas the real SDK starts or
        // stops sending the local video.
        selfVideo(meetingNo, true, listener);
    }

    public void cancelPublishSelfVideoFrameInVideoMeeting(String meetingNo, OnSelfVideoFrameChangedListener listener) {
        selfVideo(meetingNo, false, listener);
    }

    /** Returns 0 when the request is under way (the member is in the meeting), else the error code. */
    public int requestMemberVideoInVideoMeeting(String meetingNo, String password, String member,
                                                View view, String ip, int port,
                                                OnMemberVideoFrameChangedListener listener) {
        // The view, ip, port and password are ignored and no video is shown; only the member's
        // presence in the meeting is checked. The real SDK renders that member's video into the
        // given view.
        return memberVideo(meetingNo, member, true, listener);
    }

    public int cancelRequestMemberVideoInVideoMeeting(String meetingNo, String password, String member,
                                                      OnMemberVideoFrameChangedListener listener) {
        return memberVideo(meetingNo, member, false, listener);
    }

    public void setMemberSpeakListen(ECVoipAccount account, ECSpeakListenType type, final String meetingNo,
                                     ECMeetingType meetingType, final OnSetMemberSpeakListenListener listener) {
        // The account and the speak/listen type are ignored; only the logged-in user's membership
        // is checked. The real SDK changes the named member's mute or listen state.
        final ECError result = memberCheck(meetingNo, ECDevice.user());
        ECDevice.post(() -> listener.onSetMemberSpeakListenResult(result, meetingNo));
    }

    /** On logout the user leaves every meeting. */
    synchronized void leaveAll(String user) {
        for (Meeting m : new ArrayList<Meeting>(meetings.values())) {
            if (m.members.containsKey(user)) {
                removeMember(m, user);
            }
        }
    }

    private void selfVideo(String meetingNo, boolean publish, OnSelfVideoFrameChangedListener listener) {
        ECError result = memberCheck(meetingNo, ECDevice.user());
        ECDevice.post(() -> listener.onSelfVideoFrameChanged(publish, result));
    }

    private int memberVideo(String meetingNo, String member, boolean request, OnMemberVideoFrameChangedListener listener) {
        ECError result = memberCheck(meetingNo, member);
        if (result.errorCode != 200) {
            return result.errorCode;
        }
        ECDevice.post(() -> listener.onMemberVideoFrameChanged(request, result, meetingNo, member));
        return 0;
    }

    private synchronized ECError memberCheck(String meetingNo, String member) {
        Meeting m = meetings.get(meetingNo);
        if (m == null) {
            return ECDevice.error(ERROR_NO_MEETING, "no such meeting");
        }
        if (member == null || !m.members.containsKey(member)) {
            return ECDevice.error(ERROR_NOT_MEMBER, "not in the meeting");
        }
        return ECDevice.error(200, "");
    }

    private void addMember(Meeting m, String user) {
        // One meeting of each type at a time: joining another leaves the one before.
        String before = current.get(m.type);
        if (before != null && !before.equals(m.no) && meetings.containsKey(before)) {
            removeMember(meetings.get(before), user);
        }
        if (!m.members.containsKey(user)) {
            int port = nextPort;
            nextPort += 2;
            m.members.put(user, port);
            if (m.type == ECMeetingType.MEETING_MULTI_VIDEO) {
                ECDevice.notice(new ECVideoMeetingJoinMsg(user, MEDIA_IP, port));
            }
        }
        current.put(m.type, m.no);
    }

    private void removeMember(Meeting m, String user) {
        m.members.remove(user);
        if (m.no.equals(current.get(m.type))) {
            current.remove(m.type);
        }
        if (m.type == ECMeetingType.MEETING_MULTI_VIDEO) {
            ECDevice.notice(new ECVideoMeetingExitMsg(user));
        }
        // An auto-close meeting ends when its last member has left.
        if (m.members.isEmpty() && (m.params.autoClose || m.params.autoDelete)) {
            meetings.remove(m.no);
        }
    }

    private void dismiss(Meeting m) {
        meetings.remove(m.no);
        if (m.type == ECMeetingType.MEETING_MULTI_VIDEO) {
            ECDevice.notice(new ECVideoMeetingDeleteMsg(m.creator));
            // A member still inside has its meeting cut off.
            String user = ECDevice.user();
            if (user != null && m.members.containsKey(user)) {
                ECDevice.notice(new ECVideoMeetingMsg(ECVideoMeetingMsg.ECVideoMeetingMsgType.CUT, m.creator));
            }
        }
        if (m.no.equals(current.get(m.type))) {
            current.remove(m.type);
        }
    }
}
