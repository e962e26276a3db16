/*
 * All five values are kept as strings, status and nexttimestr included, so comparing them means
 * comparing text.
 */
package com.zenravio.palmtutors.bean;

/**
 * Reply of getverificationstatus: state of the teacher application.
 */
public class GetverificationstatusBean {
    String success;
    String error;
    String msg;
    String status;
    String nexttimestr;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public String getNexttimestr() {
        return nexttimestr;
    }
}
