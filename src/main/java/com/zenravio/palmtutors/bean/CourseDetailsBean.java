/*
 * Splits the reply into resultObj, holding the paid flag and the course's teacher id, about text,
 * price and thumb, and a top-level lessons list in which each lesson has a title and videos given
 * by origUrl.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of sessioninfo: the course and its lessons.
 */
public class CourseDetailsBean {
    String success;
    String error;
    ResultObj resultObj;
    ArrayList<Lessons> lessons;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public ResultObj getResultObj() {
        return resultObj;
    }

    public ArrayList<Lessons> getLessons() {
        return lessons;
    }

    public static class ResultObj {
        /**
         * A primitive boolean, so it reads false whenever it was never set.
         */
        boolean paid;
        Course course;

        public boolean isPaid() {
            return paid;
        }

        public Course getCourse() {
            return course;
        }
    }

    /**
     * This nested Course hides the package's Course class inside this file; getCourse() returns
     * this one, which has no setters and a different set of fields.
     */
    public static class Course {
        String tid;
        String abouts;
        String price;
        String thumb;

        public String getTid() {
            return tid;
        }

        public String getAbouts() {
            return abouts;
        }

        public String getPrice() {
            return price;
        }

        public String getThumb() {
            return thumb;
        }
    }

    public static class Lessons {
        String title;
        ArrayList<Videolist> videolist;

        public String getTitle() {
            return title;
        }

        public ArrayList<Videolist> getVideolist() {
            return videolist;
        }
    }

    public static class Videolist {
        String origUrl;

        public String getOrigUrl() {
            return origUrl;
        }
    }
}
