package com.zenravio.palmtutors.bean;

import java.io.Serializable;

/**
 * A time slot or a course shown in the booking lists (client side only).
 */
public class CalendarAdapteBean implements Serializable {
    String time;
    String duration;
    String sessionid;
    String price;
    boolean isselect;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
