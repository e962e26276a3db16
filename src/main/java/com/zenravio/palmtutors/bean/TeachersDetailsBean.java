/*
 * The teacher sits at getResultObj().getTeacher(), each level null when not filled; besides
 * nickname, country, resume and avatar it carries two String arrays of time texts.
 */
package com.zenravio.palmtutors.bean;

/**
 * Reply of teacherinfo; times are UTC "yyyy-MM-dd HH:mm 30分".
 */
public class TeachersDetailsBean {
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
        Teacher teacher;

        public Teacher getTeacher() {
            return teacher;
        }
    }

    public static class Teacher {
        String nickname;
        String country;
        String resume;
        String avatar;
        /**
         * The getters return the arrays themselves, so a caller that changes an element changes
         * the bean's copy; an array never filled comes back null.
         */
        String[] teacherTime;
        String[] reservetime;

        public String getNickname() {
            return nickname;
        }

        public String getCountry() {
            return country;
        }

        public String getResume() {
            return resume;
        }

        public String getAvatar() {
            return avatar;
        }

        public String[] getTeacherTime() {
            return teacherTime;
        }

        public String[] getReservetime() {
            return reservetime;
        }
    }
}
