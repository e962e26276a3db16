package com.zenravio.palmtutors.bean;

/**
 * Reply of sessioninfo as read when joining a class (the course's focus_url).
 */
public class AppointmentTeacherfileBean {
    String success;
    ResultObj resultObj;

    public String getSuccess() {
        return success;
    }

    public ResultObj getResultObj() {
        return resultObj;
    }

    public static class ResultObj {
        Course course;

        public Course getCourse() {
            return course;
        }
    }

    public static class Course {
        String focus_url;

        public String getFocus_url() {
            return focus_url;
        }
    }
}
