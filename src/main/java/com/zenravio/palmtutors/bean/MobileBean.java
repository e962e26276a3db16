/*
 * Uses status, not success, for its outcome, beside error and an info list whose entries each hold
 * one mobile string.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of search_user_mobile.
 */
public class MobileBean {
    String status;
    String error;
    ArrayList<Info> info;

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public ArrayList<Info> getInfo() {
        return info;
    }

    public static class Info {
        String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
