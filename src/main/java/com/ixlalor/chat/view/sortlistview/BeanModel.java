package com.ixlalor.chat.view.sortlistview;

import com.ixlalor.chat.database.messageBean.Contacts;

/**
 * A contact row of the sorted lists: the contact plus the initial it is sorted and grouped by.
 */
public class BeanModel {

    private final Contacts contacts;
    private final String initial;

    public BeanModel(Contacts contacts) {
        this.contacts = contacts;
        String name = contacts.getName();
        char c = (name == null || name.isEmpty()) ? '#' : Character.toUpperCase(name.charAt(0));
        this.initial = (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }

    public Contacts getContacts() {
        return contacts;
    }

    /** "A".."Z" for names starting with a Latin letter, else "#". */
    public String getInitial() {
        return initial;
    }

    public String getName() {
        return contacts.getName();
    }

    public String getId() {
        return contacts.getId();
    }

    public String getImg() {
        return contacts.getImg();
    }

    public int getUnreadMsgNumber() {
        return contacts.getUnreadMsgNumber();
    }

    public void setUnreadMsgNumber(int number) {
        contacts.setUnreadMsgNumber(number);
    }

    public void addNumber() {
        contacts.addMsgNumber();
    }

    public int getContactsType() {
        return contacts.getContactsType();
    }

    public void setContactsType(int type) {
        contacts.setContactsType(type);
    }
}
