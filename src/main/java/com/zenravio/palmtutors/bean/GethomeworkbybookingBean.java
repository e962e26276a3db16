/*
 * One shape serves both replies: success, a pageCount that is a primitive int and so 0 when unset,
 * and a data list of homework entries.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of gethomeworkbybooking / gethomeworklist.
 */
public class GethomeworkbybookingBean {
    String success;
    int pageCount;
    ArrayList<GethomeworkbybookingData> data;

    public String getSuccess() {
        return success;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<GethomeworkbybookingData> getData() {
        return data;
    }

    /**
     * Each entry names the homework by id and title, the student, the teacher's nick, the publish
     * time, a status and an avatar, all as strings, so status and pubTime need parsing before
     * comparing.
     */
    public static class GethomeworkbybookingData {
        String id;
        String title;
        String student;
        String teNick;
        String pubTime;
        String status;
        String avatar;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getStudent() {
            return student;
        }

        public String getTeNick() {
            return teNick;
        }

        public String getPubTime() {
            return pubTime;
        }

        public String getStatus() {
            return status;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
