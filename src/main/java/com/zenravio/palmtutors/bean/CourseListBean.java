/*
 * maxPageId is a primitive int, so it reads 0 when never set, and the list holds one page of
 * entries.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of session: one page of courses.
 */
public class CourseListBean {
    String success;
    String error;
    int maxPageId;
    ArrayList<RLIst> list;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public int getMaxPageId() {
        return maxPageId;
    }

    public ArrayList<RLIst> getList() {
        return list;
    }

    /**
     * RLIst reuses MoreRecommendedBean.MData, so each entry has id, title, thumb and price, and it
     * adds tags.
     */
    public static class RLIst extends MoreRecommendedBean.MData {
        String tags;

        public String getTags() {
            return tags;
        }
    }
}
