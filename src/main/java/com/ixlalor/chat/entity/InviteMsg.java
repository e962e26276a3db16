package com.ixlalor.chat.entity;

import java.util.List;

/**
 * Room invitation as the chat client reports it: {"id":"<room>","members":[...]}.
 */
public class InviteMsg {
    private String id;
    private List<String> members;

    public String getId() {
        return id;
    }

    public List<String> getMembers() {
        return members;
    }
}
