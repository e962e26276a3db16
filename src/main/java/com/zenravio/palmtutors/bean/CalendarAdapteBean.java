package com.zenravio.palmtutors.bean;

/**
 * A time slot or a course shown in the booking lists (client side only).
 */
public class CalendarAdapteBean extends Course {
    String time;
    boolean isselect;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
