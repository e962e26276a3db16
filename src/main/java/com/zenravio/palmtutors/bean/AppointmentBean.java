/*
 * Holds a success string and a list of Time entries, one per booking. Each entry keeps ids, names,
 * room, times, session, price and media fields as plain text. No setter exists, so values reach
 * the fields only by direct field access and stay strings; price and duration must be parsed by
 * whoever needs numbers. AppointmentTeacherBean reuses Time for both its teacher and student
 * lists, so a field added here is read in both.
 */
package com.zenravio.palmtutors.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of getmyreserve for a student; times are UTC "yyyy-MM-dd HH:mm".
 */
public class AppointmentBean {
    /**
     * success is text here, not a boolean as in MakeOnBean, so checking it means comparing its
     * string value.
     */
    String success;
    ArrayList<Time> time;

    public String getSuccess() {
        return success;
    }

    public ArrayList<Time> getTime() {
        return time;
    }

    /**
     * Time implements Serializable while the outer class does not, so one booking can be
     * serialized on its own; all its fields are Strings, which serialize as well.
     */
    public static class Time implements Serializable {
        String id;
        String tid;
        String teachername;
        String student_name;
        String roomid;
        String time;
        String reTime;
        String intervals;
        String sessionTitle;
        String sessionId;
        String avatar;
        String duration;
        String price;
        String albumCoverUrl290;

        public String getId() {
            return id;
        }

        public String getTid() {
            return tid;
        }

        public String getTeachername() {
            return teachername;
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

        public String getPrice() {
            return price;
        }

        public String getAlbumCoverUrl290() {
            return albumCoverUrl290;
        }
    }

    public static class Course {
        String id;

        public String getId() {
            return id;
        }
    }
}
