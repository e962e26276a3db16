package com.ixlalor.chat.message.fragment;

import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.database.messageBean.MessageBean;

import java.util.List;

/**
 * LaunchActivity's groups tab: rooms (type > 0) with unread counts; a room the user was invited
 * to, or an unknown room that sends, shows as "new invite".
 */
public class ChatListGroupFragment extends ContactListFragment {

    /** Type of a room first met through a message or an invite: a private group. */
    private static final int PRIVATE_GROUP = 2;

    @Override
    List<Contacts> loadContacts() {
        return mActivity.contactsDao.selectGroupData();
    }

    @Override
    boolean isFriendList() {
        return false;
    }

    /** A room message the caller has already checked to be new. */
    public void newGroupMessage(MessageBean msg) {
        newGroupMessage(msg, false);
    }

    public void newGroupMessage(MessageBean msg, boolean invite) {
        countMessage(msg, PRIVATE_GROUP, invite);
    }
}
