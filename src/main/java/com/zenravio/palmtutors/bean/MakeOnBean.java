package com.zenravio.palmtutors.bean;

/**
 * Reply of the booking, cancel and like actions; success is a boolean here.
 */
public class MakeOnBean {
    boolean success;
    String error;
    String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
