package com.ixlalor.chat;

/**
 * One line of the whiteboard's chat list; left = from someone else.
 */
public class ChatMessage {
    public boolean left;
    public String message;

    public ChatMessage(boolean left, String message) {
        this.left = left;
        this.message = message;
    }
}
