/*
 * Chat message record that MessageDao serializes whole into its JSON column with Gson and parses
 * back on reads. Gson works on fields, so public and private fields alike go into the stored JSON.
 * Three of the constructors set headerPhoto from Utils.getHeaderPhoto(). MessageDao reads
 * local_room_id as the room key and msgTime as the message date.
 */
package com.ixlalor.chat.database.messageBean;

import com.ixlalor.chat.utils.Utils;

public class MessageBean {
    public String room_id;
    public String local_room_id;
    /**
     * String flag with default "1".
     */
    public String isMy = "1";
    /**
     * Local media path. MessageDao deletes this file when trimming image or voice rows.
     */
    public String filePath;
    public String msgto = "";
    public String content;
    private String url_img;
    private String url_subtitle;
    private String url_title;
    /**
     * A MessageType code. insertMessage refuses any value above 100.
     */
    public int type;
    /**
     * Time as a numeric string. isObsoleteMessage parses it with Long.valueOf and insertMessage
     * stores it as message_date.
     */
    public String msgTime;
    private String msgfrom;
    private String headerPhoto;

    public MessageBean() {
    }

    public MessageBean(String room_id, String isMy, int type, String time) {
        this.room_id = room_id;
        this.isMy = isMy;
        this.type = type;
        this.msgTime = time;
        this.headerPhoto = Utils.getHeaderPhoto();
    }

    /**
     * The argument goes into room_id, and local_room_id is set to null. Such a bean is stored with
     * a null room column unless setLocal_room_id is called first. isMy and filePath are null, and
     * the other strings are empty.
     */
    public MessageBean(String local_room_id, int type, String time) {
        filePath = isMy = null;
        msgto = "";
        this.room_id = local_room_id;
        content = "";
        this.type = type;
        this.msgTime = time;
        url_img = "";
        url_subtitle = "";
        url_title = "";
        msgfrom = "";
        headerPhoto = Utils.getHeaderPhoto();
        this.local_room_id = null;
    }

    /**
     * Leaves local_room_id null and the other unset fields at their defaults, with msgto "" and
     * the rest null.
     */
    public MessageBean(String local_room_id, int type, String time, boolean ismy) {
        this.room_id = local_room_id;
        this.isMy = "1";
        this.type = type;
        this.msgTime = time;
        this.headerPhoto = Utils.getHeaderPhoto();
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getIsMy() {
        return isMy;
    }

    public void setIsMy(String isMy) {
        this.isMy = isMy;
    }

    public String getMsgto() {
        return msgto;
    }

    public void setMsgto(String msgto) {
        this.msgto = msgto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * Formats msgTime through Utils.millis2Date. The stored msgTime stays the raw string.
     */
    public String getMsgDateTime() {
        return Utils.millis2Date(msgTime);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl_img() {
        return url_img;
    }

    public void setUrl_img(String url_img) {
        this.url_img = url_img;
    }

    public String getUrl_subtitle() {
        return url_subtitle;
    }

    public void setUrl_subtitle(String url_subtitle) {
        this.url_subtitle = url_subtitle;
    }

    public String getUrl_title() {
        return url_title;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    public String getHeaderPhoto() {
        return headerPhoto;
    }

    public void setHeaderPhoto(String headerPhoto) {
        this.headerPhoto = headerPhoto;
    }

    public String getMsgfrom() {
        return msgfrom;
    }

    public void setMsgfrom(String msgfrom) {
        this.msgfrom = msgfrom;
    }

    public String getLocal_room_id() {
        return local_room_id;
    }

    public void setLocal_room_id(String local_room_id) {
        this.local_room_id = local_room_id;
    }
}
