package com.zenravio.palmtutors.bean;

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

    /** A booking where the user is the teacher: the same fields as a student's booking. */
    public static class TTime extends AppointmentBean.Time {
    }
}
