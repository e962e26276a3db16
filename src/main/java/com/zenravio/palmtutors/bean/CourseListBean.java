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

    public static class RLIst {
        String id;
        String title;
        String tags;
        String thumb;
        String price;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTags() {
            return tags;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPrice() {
            return price;
        }
    }
}
