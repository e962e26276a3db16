/*
 * Serializable model of a chat contact or group: id, name and remark name, image, unread counter,
 * a ContactsType code, last message text and a lately flag. Constructors that take no type set
 * contactsType to 0, which is ContactsType.CONTACTS_FRIEND.
 */
package com.ixlalor.chat.database.messageBean;

import java.io.Serializable;

public class Contacts implements Serializable{
    private String id;
    private String name;
    private String remarkName;
    private String img;
    /**
     * Starts at 0 unless the five-argument constructor seeds it. addMsgNumber raises it and
     * setUnreadMsgNumber resets it.
     */
    private int unreadMsgNumber;
    /**
     * Holds one of the ContactsType codes: 0, 1, 2 or -1.
     */
    private int contactsType;
    private String lastMsg;
    private int isLately;

    public Contacts() {
        super();
        contactsType = 0;
    }

    public Contacts(String id, String name) {
        this.id = id;
        this.name = name;
        contactsType = 0;
    }

    public Contacts(String id, String name, int contactsType) {
        this.id = id;
        this.name = name;
        this.contactsType = contactsType;
    }

    public Contacts(String id, String name, String img, int contactsType) {
        super();
        this.id = id;
        this.name = name;
        this.img = img;
        this.contactsType = contactsType;
    }

    /**
     * number becomes the starting unread count.
     */
    public Contacts(String id, String name, String img, int contactsType, int number) {
        super();
        this.id = id;
        this.name = name;
        this.img = img;
        this.contactsType = contactsType;
        this.unreadMsgNumber = number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getUnreadMsgNumber() {
        return unreadMsgNumber;
    }

    public void setUnreadMsgNumber(int unreadMsgNumber) {
        this.unreadMsgNumber = unreadMsgNumber;
    }

    /**
     * Increments with no upper bound check, so it wraps after Integer.MAX_VALUE.
     */
    public void addMsgNumber() {
        this.unreadMsgNumber++;
    }

    public int getContactsType() {
        return contactsType;
    }

    public void setContactsType(int contactsType) {
        this.contactsType = contactsType;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getIsLately() {
        return isLately;
    }

    public void setIsLately(int isLately) {
        this.isLately = isLately;
    }
}
