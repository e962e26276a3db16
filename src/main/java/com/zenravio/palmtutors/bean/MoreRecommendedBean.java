/*
 * A page of items: success, msg, pageCount as a primitive int that is 0 when unset, and a data
 * list of MData.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of getrecommendsessionmore / getrecommendactivitymore.
 */
public class MoreRecommendedBean {
    String success;
    String msg;
    int pageCount;
    ArrayList<MData> data;

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<MData> getData() {
        return data;
    }

    /**
     * MData is the base that CourseListBean.RLIst extends, so a field added here appears in both
     * replies; price stays a string.
     */
    public static class MData {
        String id;
        String title;
        String thumb;
        String price;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPrice() {
            return price;
        }
    }
}
