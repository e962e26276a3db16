/*
 * Integer codes stored in MessageBean.type. Codes 0 to 9 can be inserted by MessageDao, while 200,
 * 812 and 886 exceed its limit of 100.
 */
package com.ixlalor.chat.database.messageBean;

public class MessageType {
    public final static int MSG_TEXT = 0;
    /**
     * Together with MSG_VOICE, this is one of the two types whose files MessageDao deletes.
     */
    public final static int MSG_IMG = 1;
    public final static int MSG_LIVE_VIDEO = 2;
    public final static int MSG_LIVE_VOICE = 3;
    public final static int MSG_URL = 4;
    public final static int MSG_CLASS = 5;
    public final static int MSG_VIDEO_SHENGWANG = 6;
    public final static int MSG_CLOUD_MEET = 7;
    public final static int MSG_CLOUD_VOICE = 8;
    public final static int MSG_FILE = 9;
    public final static int MSG_VOICE = 200;
    public final static int MSG_NOTIFY = 812;
    public final static int MSG_INVITE = 886;

}
