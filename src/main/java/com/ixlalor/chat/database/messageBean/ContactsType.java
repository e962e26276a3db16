/*
 * Integer codes stored in Contacts.contactsType.
 */
package com.ixlalor.chat.database.messageBean;

public class ContactsType {
    public final static int CONTACTS_FRIEND = 0;
    public final static int CONTACTS_GROUPS = 1;
    public final static int CONTACTS_GROUPS_PRIVATE = 2;
    /**
     * The only negative code, so it differs from the default 0.
     */
    public final static int CONTACTS_STRANGER = -1;
}
