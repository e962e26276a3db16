/*
 * Lists the shared Course type, which CalendarAdapteBean also extends, so each entry carries
 * title, duration, sessionid and price; unlike most replies it has setters, so code can build or
 * replace one.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of getcoursebyteacher / getcoursebyrecommand / getcoursebygroup.
 */
public class CalendarClassSelectBean {
    String success;
    String error;
    ArrayList<Course> course;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public ArrayList<Course> getCourse() {
        return course;
    }

    public void setCourse(ArrayList<Course> course) {
        this.course = course;
    }
}
