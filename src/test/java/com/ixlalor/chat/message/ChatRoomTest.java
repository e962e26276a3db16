/*
 * Tests a group conversation in a room. A second account joins the room and records what it hears.
 * Alice's XMPP client is then created, and the activity is opened with the extras the support
 * entry uses. The test checks that typed text reaches the other member addressed to the room. It
 * also checks that a class link the other member posts is listed and, when tapped, starts the
 * chooser with the link and an external-call flag.
 */
package com.ixlalor.chat.message;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import chatapi.XMPPClient;

import com.ixlalor.chat.RoomPeer;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Group conversation in a room. Needs the loopback prosody of stubs/xmpp (alice, bob). */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    private RoomPeer bob;

    @After
    public void tearDown() {
        RoomPeer.close(bob);
    }

    @Test
    public void roomTextReachesOthersAndTheirClassLinkOpensTheChooser() throws Exception {
        bob = new RoomPeer("bob", "bob123").join("public6000");
        // Final alias so the waitFor lambdas below can read the peer's list.
        final List<MessageBean> heard = bob.heard;

        // MainActivity has logged alice in; its "main_kf" opens the support room like this
        Config.server_address = "localhost";
        // Creating the client before the activity follows the main screen's login. The activity
        // then joins the room given by room_id, as getRoom confirms.
        XMPPClient.getXMPPClient(RuntimeEnvironment.getApplication(), 0, null, "alice", "alice123", "localhost", null);
        Intent it = new Intent().putExtra("ContactsType", 1).putExtra("room_id", "public6000")
                .putExtra("room_name", "support").putExtra("isFriend", false)
                .putExtra("com.ixlalor.chat.bookpage", 0).putExtra("com.ixlalor.chat.user", "alice")
                .putExtra("com.ixlalor.chat.chatlog", "/mnt/sdcard/download")
                .putExtra("com.ixlalor.chat.server", "localhost");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, it).setup().get();
        assertEquals("public6000", XMPPClient.getXMPPClient().getRoom());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello room");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> !heard.isEmpty());
        // Exactly one: the peer hears alice's line once, and nothing else is sent to the room in
        // between.
        assertEquals(1, heard.size());
        MessageBean sent = heard.get(0);
        assertEquals("hello room", sent.getContent());
        assertEquals("public6000", sent.getMsgto());

        // bob invites the room to his whiteboard class (type 5)
        MessageBean link = new MessageBean("bob", 5, Utils.getDateTime());
        link.setContent("pageshare://share.example/app?roomID=class42&role=Student");
        link.setRoom_id("class42");
        link.setUrl_title("bob");
        link.setUrl_subtitle("class class42");
        link.setMsgfrom("bob");
        link.setMsgto("public6000");
        bob.room.sendMessage(Utils.gson.toJson(link));

        final ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // Polls until both entries are listed: alice's own text at position 0, then the link
        // bubble.
        waitFor(() -> list.getAdapter().getCount() >= 2);
        assertEquals(2, list.getAdapter().getCount());
        View own = list.getAdapter().getView(0, null, list);
        assertEquals("hello room", ((TextView) own.findViewById(R.id.msg_content_tv)).getText().toString());
        View bubble = list.getAdapter().getView(1, null, list);
        // The bubble's info view shows the url_subtitle, class class42.
        assertEquals("class class42", ((TextView) bubble.findViewById(R.id.info)).getText().toString());

        // Clicking the url area starts the chooser with the message content as the intent data.
        bubble.findViewById(R.id.url_ll).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertNotNull(open);
        assertEquals("com.ixlalor.viewer.LocalChooserActivity", open.getComponent().getClassName());
        assertEquals("pageshare://share.example/app?roomID=class42&role=Student", open.getDataString());
        assertTrue(open.getBooleanExtra("external_call", false));
    }
}
