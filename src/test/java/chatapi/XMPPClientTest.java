/*
 * Tests the app's XMPPClient singleton against a local XMPP server, with plain Smack connections
 * playing the other side. Each test logs alice in through getXMPPClient with the shared callback.
 * The callback turns each delivered message or whiteboard path into a line in received, stores the
 * path bytes, then calls endCallback. Connections made by peer() are kept in peers, so tearDown
 * can disconnect them after it destroys the client. Tests wait for received or pathBytes through
 * RoomPeer.waitFor, which idles the main looper until the condition holds and fails when it times
 * out.
 */
package chatapi;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixlalor.viewer.Spath;
import com.ixlalor.viewer.Util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Needs the loopback prosody of stubs/xmpp/start.sh (port 7222, accounts alice and bob). The app's
 * client logs in as alice; bob is a plain Smack connection on the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class XMPPClientTest {
    /**
     * Host and port in one string, as getXMPPClient takes them; peer() sets the same host and port
     * 7222 separately.
     */
    private static final String SERVER = "localhost:7222";

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Filled in delivery order by the callback, as "msg <tag> <text>" or "path <tag>", so index 0
     * is the first delivery.
     */
    private final List<String> received = new ArrayList<String>();
    /**
     * Every Smack connection made by peer(), including one whose login threw, so tearDown can
     * disconnect it.
     */
    private final List<XMPPTCPConnection> peers = new ArrayList<XMPPTCPConnection>();
    private XMPPClient alice;

    /** Reads what a screen's callback reads, then releases the next message. */
    private final Runnable callback = new Runnable() {
        public void run() {
            XMPPClient c = XMPPClient.getXMPPClient();
            if (c.getMessageTag() != null) {
                // Tag and text are read from the singleton rather than passed in, so they must be
                // read before endCallback releases them.
                received.add("msg " + c.getMessageTag() + " " + c.getLastMessage());
            }
            if (c.getPathTag() != null) {
                received.add("path " + c.getPathTag());
                // Keeps the latest stroke's bytes; the whiteboard test polls this field until it
                // is non-null.
                pathBytes = c.getPathBytes();
            }
            // Runs last: the whiteboard test asserts that getPathTag is null afterwards, so
            // reading the tag after this call would give null.
            c.endCallback();
        }
    };
    private byte[] pathBytes;

    @After
    public void tearDown() {
        XMPPClient c = XMPPClient.getXMPPClient();
        if (c != null) {
            // Ends alice's session; the peers are disconnected after it, including any that failed
            // to log in.
            c.destroy();
        }
        for (XMPPTCPConnection p : peers) {
            p.disconnect();
        }
    }

    private XMPPTCPConnection peer(String user, String pass, String resource) throws Exception {
        XMPPTCPConnection p = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHost("localhost").setPort(7222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(user, pass).setResource(resource).build());
        // Registered before connect, so a connection whose connect or login throws is still
        // disconnected in tearDown.
        peers.add(p);
        p.connect().login();
        return p;
    }

    private MultiUserChat bobInRoom(String room, BlockingQueue<String> bodies) throws Exception {
        // Joins through a second connection for bob; the nickname bob given on join is the sender
        // resource the filter below compares, which keeps the room's echo of bob's own messages
        // out of bodies.
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(peer("bob", "bob123", "desk"))
                .getMultiUserChat(JidCreate.entityBareFrom(room + "@conference.localhost"));
        muc.addMessageListener((Message m) -> {
            // an organizer's board opened by an earlier test stays open in this JVM and sends its
            // meeting state every 15 s through the app's client, into whatever room it is in now
            if (!"bob".equals(m.getFrom().getResourceOrEmpty().toString()) && !m.getBody().startsWith("!!##meeting[")) {
                bodies.add(m.getBody());
            }
        });
        // Uses join rather than createOrJoin; in these tests alice logs in with the room name
        // first, and the first test asserts that she owns the room.
        muc.join(Resourcepart.from("bob"));
        return muc;
    }

    @Test
    public void roomTextReachesTheOtherUsersCallback() throws Exception {
        // nanoTime gives each room a new name, so occupants or messages from another test or run
        // do not show up.
        String room = "class" + System.nanoTime();
        alice = XMPPClient.getXMPPClient(ctx, 0, callback, "alice", "alice123", SERVER, room);
        assertTrue(alice.isLogin());
        assertEquals(room, alice.getRoom());
        BlockingQueue<String> bobGot = new LinkedBlockingQueue<String>();
        MultiUserChat bob = bobInRoom(room, bobGot);
        // Waits until alice sees both occupants, herself and bob, before any message is sent.
        waitFor(() -> alice.getMUCOccupants().size() == 2);
        assertTrue(alice.isOwner());

        bob.sendMessage("Hi");     // a ping: never reaches the callback
        String json = "{\"type\":0,\"content\":\"hello class\",\"msgfrom\":\"bob\",\"msgto\":\"" + room + "\"}";
        bob.sendMessage(json);
        waitFor(() -> !received.isEmpty());
        // Room messages arrive tagged muc, with the text prefixed by "!!", the sender's nickname
        // and a colon: here "!!bob:" followed by the JSON.
        assertEquals("msg muc !!bob:" + json, received.get(0));
        // Two messages were sent but only one line was recorded: the plain "Hi" sent first was
        // dropped, and the JSON behind it arrived.
        assertEquals(1, received.size());

        String answer = "{\"type\":0,\"content\":\"hello bob\"}";
        alice.sendMsg("muc", answer);
        // bob's queue gets the body exactly as passed to sendMsg, with no sender prefix.
        assertEquals(answer, bobGot.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        ArrayList<String> conversation = alice.getMessages();
        // alice's own sent messages go into getMessages prefixed with "##" and her user name, and
        // the newest is last.
        assertEquals("##alice:" + answer, conversation.get(conversation.size() - 1));
    }

    @Test
    public void privateMessageBothWays() throws Exception {
        // A null room logs in without joining any room, so only one-to-one chat is involved.
        alice = XMPPClient.getXMPPClient(ctx, 0, callback, "alice", "alice123", SERVER, null);
        XMPPTCPConnection bob = peer("bob", "bob123", "desk");
        BlockingQueue<String> bobGot = new LinkedBlockingQueue<String>();
        // from is the sender's bare JID, so the queued line is "alice@localhost " followed by the
        // body.
        ChatManager.getInstanceFor(bob).addIncomingListener((from, m, chat) -> bobGot.add(from + " " + m.getBody()));

        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom("alice@localhost")).send("{\"type\":0,\"content\":\"psst\"}");
        waitFor(() -> !received.isEmpty());
        // A one-to-one message is tagged with the sender's user name and its text is prefixed
        // "%%bob:", where a room message gets "!!bob:".
        assertEquals("msg bob %%bob:{\"type\":0,\"content\":\"psst\"}", received.get(0));

        alice.sendMsg("bob", "{\"type\":0,\"content\":\"ok\"}");
        assertEquals("alice@localhost {\"type\":0,\"content\":\"ok\"}", bobGot.poll(5, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void whiteboardStrokeKeepsItsTagAndBytes() throws Exception {
        String room = "board" + System.nanoTime();
        alice = XMPPClient.getXMPPClient(ctx, 0, callback, "alice", "alice123", SERVER, room);
        BlockingQueue<String> bobGot = new LinkedBlockingQueue<String>();
        MultiUserChat bob = bobInRoom(room, bobGot);

        Spath stroke = new Spath();     // as DrawFragment sends a finished stroke
        stroke.moveTo(10, 10);
        stroke.lineTo(40, 25);
        byte[] bytes = stroke.getPathBytes();
        // Sends the stroke to the room under the tag that Spath produced, together with its bytes.
        alice.sendBytes("muc", stroke.getPathTag(), bytes);

        String wire = bobGot.poll(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(wire);
        // On the wire the body starts with "!!##", the tag and "##!!"; passing wire as the message
        // prints the body if the check fails.
        assertTrue(wire, wire.startsWith("!!##" + stroke.getPathTag() + "##!!"));
        bob.sendMessage(wire);      // bob's board forwards it back unchanged
        // The echoed path reaches the callback as its own delivery, recorded under the same tag
        // with the same bytes.
        waitFor(() -> pathBytes != null);
        assertEquals("path " + stroke.getPathTag(), received.get(0));
        assertArrayEquals(bytes, pathBytes);
        assertNull(alice.getPathTag());     // cleared by endCallback
    }

    @Test
    public void sessionTakenOverElsewhereIsBroadcastAndClearsTheToken() throws Exception {
        // Stores a non-empty token so the test can see it emptied.
        Util.putSettingString(ctx, "com.ixlalor.mbook.magictoken", "secret");
        alice = XMPPClient.getXMPPClient(ctx, 0, callback, "alice", "alice123", SERVER, null);
        assertTrue(alice.isLogin());

        // A second login to alice's account, with resource android, made while the app's client is
        // still logged in.
        peer("alice", "alice123", "android");   // the same account on another device
        // Waits for both effects: alice is no longer logged in, and the stored token is an empty
        // string.
        waitFor(() -> !alice.isLogin() && "".equals(Util.getSettingString(ctx, "com.ixlalor.mbook.magictoken")));
        // The notice about the lost session is shown as a toast.
        assertEquals("账户已在其他地方登陆", ShadowToast.getTextOfLatestToast());
    }
}
