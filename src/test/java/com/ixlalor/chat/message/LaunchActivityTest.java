/*
 * Tests the IM home screen. Contacts stored through ContactsDao before launch fill the friends and
 * groups tabs. A room invite from another account then arrives live, is stored, and shows in the
 * groups tab, and tapping it opens the conversation and resets the stored count. row finds a list
 * row by the text of its tv_message view and returns null when there is none, which the waits rely
 * on.
 */
package com.ixlalor.chat.message;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.chat.RoomPeer;
import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.view.sortlistview.BeanModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IM home. Needs the loopback prosody of stubs/xmpp (alice, carol on "localhost"). */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private RoomPeer carol;

    @After
    public void tearDown() {
        RoomPeer.close(carol);
    }

    /**
     * Row views are built straight from the adapter rather than read from ListView children, so
     * rows are found without any layout pass.
     */
    private static View row(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (id.equals(((TextView) v.findViewById(R.id.tv_message)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void tabsListStoredContactsAndAnInviteShowsAsNewGroup() throws Exception {
        ContactsDao dao = new ContactsDao(RuntimeEnvironment.getApplication());
        // In this test the fourth argument matches the tab (0 for friends, 1 for groups). The
        // fifth, 2, is what the friend row shows in tv_number.
        dao.insert(new Contacts("bob", "Bob", null, 0, 2));
        dao.insert(new Contacts("room7", "Physics", null, 1, 0));

        // as PersonalCenterActivity's "mycla" starts it
        Intent it = new Intent().putExtra("account_name", "alice").putExtra("account_pwd", "alice123")
                .putExtra("account_role", "Student").putExtra("server_address", "localhost")
                .putExtra("cloud_address", "http://127.0.0.1:1");
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class, it).setup().get();
        // Idles the main looper so posted list loads finish before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();

        // mFragments index 0 is the friends tab and index 1 the groups tab, each with its own
        // lv_contact list.
        ListView friends = (ListView) home.mFragments.get(0).getView().findViewById(R.id.lv_contact);
        ListView groups = (ListView) home.mFragments.get(1).getView().findViewById(R.id.lv_contact);
        View bob = row(friends, "bob");
        assertNotNull(bob);
        assertEquals("2", ((TextView) bob.findViewById(R.id.tv_number)).getText().toString());
        assertNotNull(row(groups, "room7"));

        // carol invites alice to a new room: the group tab shows it as a new invite
        carol = new RoomPeer("carol", "carol123").join("study9");
        carol.room.invite(JidCreate.entityBareFrom("alice@localhost"), "join us");

        // The invite arrives asynchronously, so the group list is polled until the study9 row
        // appears.
        waitFor(() -> row(groups, "study9") != null);
        View invite = row(groups, "study9");
        assertNotNull(invite);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_accepted).getVisibility());
        // The invited room is stored with an unread count of -99, shown by the visible tv_accepted
        // marker. The inviter is stored with contacts type -1.
        assertEquals(-99, dao.selectById("study9").getUnreadMsgNumber());
        assertEquals(-1, dao.selectById("carol").getContactsType());

        // tapping the invite opens the room's conversation
        int pos = -1;
        // The position is found through the adapter items' ids, since the row views carry only
        // text. pos stays -1 if study9 is missing.
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if ("study9".equals(((BeanModel) groups.getAdapter().getItem(i)).getId())) {
                pos = i;
            }
        }
        // pos is passed as both the position and the id of the clicked item.
        groups.performItemClick(groups.getAdapter().getView(pos, null, groups), pos, pos);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("study9", chat.getStringExtra("room_id"));
        assertEquals("alice", chat.getStringExtra("com.ixlalor.chat.user"));
        // Opening the invite resets its stored count from -99 to 0.
        assertEquals(0, dao.selectById("study9").getUnreadMsgNumber());
    }
}
