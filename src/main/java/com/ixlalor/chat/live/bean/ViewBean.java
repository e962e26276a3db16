/*
 * Carries a single integer id through a getter and setter.
 */
package com.ixlalor.chat.live.bean;

public class ViewBean {

    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
