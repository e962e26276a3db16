package com.ixlalor.chat.entity;

/**
 * One line of a conversation: when, who, what, and whether it came from someone else.
 */
public class Chat {
    private String date;
    private String name;
    private String context;
    private boolean comMeg;

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setComMeg(boolean comMeg) {
        this.comMeg = comMeg;
    }
}
