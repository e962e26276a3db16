/*
 * Holds only success and msg as strings, with getters and no setters.
 */
package com.zenravio.palmtutors.bean;

/**
 * Reply of discoverycolumns.
 */
public class DiscoveryColumnsBean {
    String success;
    String msg;

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
