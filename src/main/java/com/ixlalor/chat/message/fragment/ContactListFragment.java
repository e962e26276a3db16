/*
 * Each tab subclass supplies its contacts and says whether it lists 1:1 chats. This class builds
 * the view, reloads on every resume, and keeps the whole sorted list in mAll while the adapter
 * shows a filtered copy. Unread counts live on the Contacts rows: countMessage stores a new
 * message and raises the count, and open clears it. All database work goes through the hosting
 * LaunchActivity's DAOs.
 */
package com.ixlalor.chat.message.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.LaunchActivity;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.Utils;
import com.ixlalor.chat.view.sortlistview.BeanModel;
import com.ixlalor.chat.view.sortlistview.ClearEditText;
import com.ixlalor.chat.view.sortlistview.PinyinComparator;
import com.ixlalor.chat.view.sortlistview.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The common part of LaunchActivity's two tabs: a searchable contact list sorted by initial, with
 * unread counts and "new invite" marks; a tap opens the chat, a long press offers report or
 * delete.
 */
abstract class ContactListFragment extends Fragment {

    protected LaunchActivity mActivity;
    private ClearEditText mSearch;
    private ListView mListView;
    private SortAdapter mAdapter;
    /**
     * Holds the full list in sorted order. filter never changes it; it only hands the adapter a
     * new list built from it.
     */
    private final List<BeanModel> mAll = new ArrayList<BeanModel>();
    private final PinyinComparator mComparator = new PinyinComparator();

    /** The contacts this tab lists. */
    abstract List<Contacts> loadContacts();

    /** True: the tab lists 1:1 conversations. */
    abstract boolean isFriendList();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (LaunchActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        mSearch = (ClearEditText) view.findViewById(R.id.et_search);
        mListView = (ListView) view.findViewById(R.id.lv_contact);
        mAdapter = new SortAdapter(mActivity, new ArrayList<BeanModel>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                open(((BeanModel) mAdapter.getItem(position)).getContacts());
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                askReportOrDelete(((BeanModel) mAdapter.getItem(position)).getContacts());
                return true;
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows counts and contacts that changed while another screen was
        // in front.
        reload();
    }

    /** Hides the keyboard of the search box. */
    public void closeTextDialog() {
        if (mSearch != null && mActivity != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
            mSearch.clearFocus();
        }
    }

    /** Reads the tab's contacts again and shows them. */
    void reload() {
        // Returns quietly when called before the fragment is attached and its view built, as a
        // countMessage call may be.
        if (mActivity == null || mActivity.contactsDao == null || mAdapter == null) {
            return;
        }
        mAll.clear();
        for (Contacts c : loadContacts()) {
            mAll.add(new BeanModel(c));
        }
        Collections.sort(mAll, mComparator);
        // Re-applies the current search text so that a reload keeps an active filter.
        filter(mSearch.getText().toString());
    }

    private void filter(String text) {
        if (Utils.isBlank(text)) {
            // A blank query shows a copy of everything, so the adapter never holds mAll itself.
            mAdapter.updateListView(new ArrayList<BeanModel>(mAll));
            return;
        }
        List<BeanModel> found = new ArrayList<BeanModel>();
        for (BeanModel m : mAll) {
            // Matches a case-sensitive substring of the name or id. For example, the query "12"
            // keeps a contact with id "a123" and drops one named "A1-2".
            if ((m.getName() != null && m.getName().contains(text)) || (m.getId() != null && m.getId().contains(text))) {
                found.add(m);
            }
        }
        mAdapter.updateListView(found);
    }

    /** Opening clears the unread count and accepts a stranger or an invite. */
    private void open(Contacts contacts) {
        // The contact is saved before the chat starts, so on return the list shows zero unread and
        // the lately flag set.
        contacts.setUnreadMsgNumber(0);
        contacts.setIsLately(1);
        // Only the friends tab turns a stranger (type -1) into type 0; the groups tab keeps room
        // types as they are.
        if (isFriendList() && contacts.getContactsType() == -1) {
            contacts.setContactsType(0);
        }
        mActivity.contactsDao.upData(contacts);
        mActivity.startChatActivity(contacts, isFriendList());
    }

    private void askReportOrDelete(final Contacts contacts) {
        Utils.showAlertDialog2(mActivity, "", getString(R.string.str_chat_report), getString(R.string.delete),
                getString(R.string.str_delete_session), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The report is a message from the user's uid whose text names the
                        // contact's id, handed to the activity's informMessage.
                        MessageBean report = new MessageBean(mActivity.uid, 0, Utils.getDateTime());
                        report.setContent("举报id=" + contacts.getId());
                        mActivity.informMessage(report);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting removes the contact row by id and reloads the list.
                        mActivity.contactsDao.delete(contacts.getId());
                        reload();
                    }
                });
    }

    /**
     * Stores the message under its room and counts it unread on the room's contact, which is added
     * (named by its id, of the given type) when missing. invite marks the contact "new invite".
     */
    void countMessage(MessageBean msg, int newType, boolean invite) {
        if (mActivity == null || mActivity.contactsDao == null) {
            return;
        }
        String id = msg.getLocal_room_id();
        // The message is stored before the contact is touched, even when the contact has to be
        // created.
        mActivity.messageDao.insertMessage(msg);
        Contacts contacts = mActivity.contactsDao.selectById(id);
        boolean isNew = contacts == null;
        if (isNew) {
            contacts = new Contacts(id, id, newType);
        }
        // An invite sets the count to -99, which open later clears to zero. Messages do not count
        // on a negative value, so the mark stays: 3 unread becomes 4, but -99 stays -99.
        if (invite) {
            contacts.setUnreadMsgNumber(-99);
        } else if (contacts.getUnreadMsgNumber() >= 0) {
            contacts.addMsgNumber();
        }
        // Only type-0 messages change the preview text; other types leave the last message as it
        // was.
        if (msg.getType() == 0) {
            contacts.setLastMsg(msg.getContent());
        }
        contacts.setIsLately(1);
        // A contact made here is inserted and an existing one is updated; the list is then
        // reloaded to show the new count.
        if (isNew) {
            mActivity.contactsDao.insert(contacts);
        } else {
            mActivity.contactsDao.upData(contacts);
        }
        reload();
    }
}
