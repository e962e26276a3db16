/*
 * The course sits under resultObj, so a reader goes getResultObj().getCourse() and must check each
 * level for null, since any level never filled stays null; the course carries only focus_url and
 * thumb.
 */
package com.zenravio.palmtutors.bean;

/**
 * Reply of sessioninfo as read by BannerActivity.
 */
public class BannelBean {
    String success;
    String error;
    ResultObj resultObj;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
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
        String thumb;

        public String getFocus_url() {
            return focus_url;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
