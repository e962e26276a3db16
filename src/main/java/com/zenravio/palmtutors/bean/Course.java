/*
 * Shared course record with a setter on every field, so client code can build one as well as
 * receive one; CalendarAdapteBean extends it and CalendarClassSelectBean lists it. It is
 * Serializable and holds only strings, so price stays text until parsed.
 */
package com.zenravio.palmtutors.bean;

import java.io.Serializable;

/**
 * A course that can be booked with a teacher; price is a whole number.
 */
public class Course implements Serializable {
    String sessionTitle;
    String duration;
    String sessionid;
    String price;

    public String getSessionTitle() {
        return sessionTitle;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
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
}
