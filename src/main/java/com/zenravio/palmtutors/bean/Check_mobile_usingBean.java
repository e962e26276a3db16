/*
 * One shape serves four replies: success and error as strings plus a msg text, all read through
 * getters only.
 */
package com.zenravio.palmtutors.bean;

/**
 * Reply of check_mobile_using, tel_code, bindphone and application.
 */
public class Check_mobile_usingBean {
    String success;
    String error;
    String msg;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
