package com.ixlalor.chat.message.fragment;

import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.database.messageBean.MessageBean;

import java.util.List;

/**
 * LaunchActivity's friends tab: 1:1 conversations, strangers (type -1) marked to accept.
 */
public class ChatListFriendFragment extends ContactListFragment {

    @Override
    List<Contacts> loadContacts() {
        List<Contacts> list = mActivity.contactsDao.selectDataByType(0);
        list.addAll(mActivity.contactsDao.selectDataByType(-1));
        return list;
    }

    @Override
    boolean isFriendList() {
        return true;
    }

    /** A private message (local room id = sender); a sender not yet known becomes a stranger. */
    public void newMessage(MessageBean msg) {
        if (mActivity == null || mActivity.messageDao.isObsoleteMessage(msg)) {
            return;
        }
        countMessage(msg, -1, false);
    }
}
