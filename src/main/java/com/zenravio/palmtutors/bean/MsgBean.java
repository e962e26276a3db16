package com.zenravio.palmtutors.bean;

/**
 * Common part of every reply.
 */
public class MsgBean {
    String success;
    String error;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
