package com.zenravio.palmtutors.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of getmyreserve for a teacher: bookings as teacher and as student.
 */
public class AppointmentTeacherBean {
    String success;
    String error;
    Data data;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        AsTeacher asTeacher;
        AsStudent asStudent;

        public AsTeacher getAsTeacher() {
            return asTeacher;
        }

        public AsStudent getAsStudent() {
            return asStudent;
        }
    }

    public static class AsTeacher {
        ArrayList<TTime> time;

        public ArrayList<TTime> getTime() {
            return time;
        }
    }

    public static class AsStudent {
        ArrayList<AppointmentBean.Time> time;

        public ArrayList<AppointmentBean.Time> getTime() {
            return time;
        }
    }

    public static class TTime implements Serializable {
        String id;
        String tid;
        String student_name;
        String roomid;
        String time;
        String reTime;
        String intervals;
        String sessionTitle;
        String sessionId;
        String avatar;
        String duration;
        String albumCoverUrl290;

        public String getId() {
            return id;
        }

        public String getTid() {
            return tid;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getTime() {
            return time;
        }

        public String getReTime() {
            return reTime;
        }

        public String getIntervals() {
            return intervals;
        }

        public String getSessionTitle() {
            return sessionTitle;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDuration() {
            return duration;
        }

        public String getAlbumCoverUrl290() {
            return albumCoverUrl290;
        }
    }
}
