/*
 * Drives the moments feed with alice logged in through the app's client and bob in the notify0
 * room as a RoomPeer. A post stored through MessageDao before the screen opens is listed from the
 * start. A MessageBean JSON that bob sends to the room is added on top. The publish screen opened
 * by the "+" button sends alice's post to the room, where bob's heard list receives it. After the
 * feed is restarted it lists all three posts.
 */
package com.ixlalor.chat.circlefriends;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import chatapi.XMPPClient;

import com.ixlalor.chat.RoomPeer;
import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.Config;
import com.ixlalor.chat.utils.Utils;
import com.zenravio.palmtutors.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Moments feed: the "notify0" room's posts, newest first, and posting one. Needs the
 * loopback prosody of stubs/xmpp (alice, bob).
 */
@RunWith(RobolectricTestRunner.class)
public class CircleFriendsActivityTest {

    /**
     * Closed in tearDown together with the app's client; RoomPeer.close also handles a null peer.
     */
    private RoomPeer bob;

    @After
    public void tearDown() {
        RoomPeer.close(bob);
    }

    /**
     * A feed post to notify0 as a MessageBean, used both for storing and, as JSON, for sending to
     * the room.
     */
    private static MessageBean post(String from, String text) {
        MessageBean b = new MessageBean(from, 0, Utils.getDateTime());
        b.setContent(text);
        b.setMsgfrom(from);
        b.setMsgto("notify0");
        b.setLocal_room_id("notify0");
        return b;
    }

    /**
     * Builds the row's view afresh from the adapter, with no view to reuse, and reads its content
     * text.
     */
    private static String content(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.msg_content_tv)).getText().toString();
    }

    @Test
    public void feedListsRoomPostsNewestFirstAndAPostReachesTheRoom() throws Exception {
        // Set before alice logs in and the screen opens.
        Config.server_address = "localhost";
        MessageBean old = post("carol", "first day of term");
        // Stored before the screen opens, so it is in the feed from the start.
        new MessageDao(RuntimeEnvironment.getApplication()).insertMessage(old);

        // bob joins before alice posts, so her post reaches his listener.
        bob = new RoomPeer("bob", "bob123").join("notify0");
        final List<MessageBean> heard = bob.heard;

        // as PersonalCenterActivity's "friend" opens it, alice being logged in
        XMPPClient.getXMPPClient(RuntimeEnvironment.getApplication(), 0, null, "alice", "alice123", "localhost", null);
        Intent it = new Intent().putExtra("ContactsType", 1).putExtra("room_id", "notify0")
                .putExtra("room_name", "moments").putExtra("isFriend", false).putExtra("url", "http://127.0.0.1:1")
                .putExtra("com.ixlalor.chat.bookpage", 0).putExtra("com.ixlalor.chat.user", "alice")
                .putExtra("accountId", "1").putExtra("token", "tok-alice").putExtra("com.ixlalor.chat.server", "localhost");
        ActivityController<CircleFriendsActivity> ctl = Robolectric.buildActivity(CircleFriendsActivity.class, it).setup();
        CircleFriendsActivity feed = ctl.get();
        final ListView list = (ListView) feed.findViewById(R.id.listviewcir);
        // At first only the stored post is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("first day of term", content(list, 0));

        // RoomPeer filters out bob's own messages, so his heard list later holds only alice's
        // post.
        bob.room.sendMessage(Utils.gson.toJson(post("bob", "new photos from the trip")));
        // Waits for the live post to be added; newest first puts it at row 0.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("new photos from the trip", content(list, 0));

        // "+" opens the publish screen with this feed's room
        feed.findViewById(R.id.btn_reight).performClick();
        Intent add = shadowOf(feed).getNextStartedActivity();
        assertEquals(AddCircleFriendsActivity.class.getName(), add.getComponent().getClassName());
        // The feed is paused and stopped while the publish screen is in front of it.
        ctl.pause().stop();
        AddCircleFriendsActivity publish = Robolectric.buildActivity(AddCircleFriendsActivity.class, add).setup().get();
        ((EditText) publish.findViewById(R.id.content)).setText("see you at the fair");
        publish.findViewById(R.id.btn_reight).performClick();
        // Sending closes the publish screen.
        assertTrue(publish.isFinishing());
        waitFor(() -> !heard.isEmpty());
        assertEquals("see you at the fair", heard.get(0).getContent());

        // Back in front, the feed lists alice's post at row 0, above the two earlier ones.
        ctl.restart().resume();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("see you at the fair", content(list, 0));
    }
}
