/*
 * One page of teachers: success, error, a pageCount that is a primitive int and so 0 when never
 * set, and a data list of Datas entries.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of teachers: one page of teachers.
 */
public class TeacherListBean {
    String success;
    String error;
    int pageCount;
    ArrayList<Datas> data;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<Datas> getData() {
        return data;
    }

    /**
     * Each entry holds a teacher's ids, names, title, play and zan figures, images and video link;
     * playTimes and zanNum are text and must be parsed for arithmetic.
     */
    public static class Datas {
        String id;
        String username;
        String no;
        String nick;
        String title;
        String playTimes;
        String zanNum;
        String thumb;
        String avatar;
        String videoUrl;
        /**
         * Primitive boolean, so it reads false until set.
         */
        boolean zan;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getNo() {
            return no;
        }

        public String getNick() {
            return nick;
        }

        public String getTitle() {
            return title;
        }

        public String getPlayTimes() {
            return playTimes;
        }

        public String getZanNum() {
            return zanNum;
        }

        /**
         * zanNum and zan are the only fields with setters, so a shown entry can be updated in
         * place; setting one does not change the other, so callers update both when both change.
         */
        public void setZanNum(String zanNum) {
            this.zanNum = zanNum;
        }

        public String getThumb() {
            return thumb;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public boolean isZan() {
            return zan;
        }

        public void setZan(boolean zan) {
            this.zan = zan;
        }
    }
}
