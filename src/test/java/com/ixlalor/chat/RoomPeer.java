package com.ixlalor.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import chatapi.XMPPClient;

import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.ChatActivity;
import com.ixlalor.chat.message.Config;
import com.ixlalor.chat.utils.Utils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.TutorServer;

/**
 * Another account of the loopback prosody of stubs/xmpp (a plain Smack client beside the app's own
 * XMPPClient), in a conference room: what the others say there lands in bodies, and those that are
 * MessageBean JSON also in heard.
 */
public class RoomPeer {
    public final XMPPTCPConnection connection;
    public MultiUserChat room;
    public final List<String> bodies = new CopyOnWriteArrayList<String>();
    public final List<MessageBean> heard = new CopyOnWriteArrayList<MessageBean>();
    private final String user;

    public RoomPeer(String user, String password) throws Exception {
        this.user = user;
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHost("localhost").setPort(7222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(user, password).build());
        connection.connect().login();
    }

    /** Creates the room (instant) or joins it if it is there already. */
    public RoomPeer join(String name) throws Exception {
        room = MultiUserChatManager.getInstanceFor(connection)
                .getMultiUserChat(JidCreate.entityBareFrom(name + "@conference.localhost"));
        room.addMessageListener(m -> {
            String body = m.getBody();
            if (body != null && !user.equals(m.getFrom().getResourceOrEmpty().toString())) {
                bodies.add(body);
                if (body.startsWith("{")) {
                    heard.add(Utils.gson.fromJson(body, MessageBean.class));
                }
            }
        });
        MultiUserChat.MucCreateConfigFormHandle created = room.createOrJoin(Resourcepart.from(user));
        if (created != null) {
            created.makeInstant();
        }
        return this;
    }

    /** alice, logged in as MainActivity does, opens the room's conversation. */
    public static ChatActivity openRoom(String room) {
        XMPPClient.getXMPPClient(RuntimeEnvironment.getApplication(), 0, null, "alice", "alice123", "localhost", null);
        Intent it = new Intent().putExtra("ContactsType", 1).putExtra("room_id", room)
                .putExtra("room_name", room).putExtra("isFriend", false)
                .putExtra("com.ixlalor.chat.user", "alice").putExtra("com.ixlalor.chat.server", "localhost");
        return Robolectric.buildActivity(ChatActivity.class, it).setup().get();
    }

    /** Starts the replacement server and sets Config as it is for a teacher signed in with {@code token}. */
    public static TutorServer teacherServer(String token) throws Exception {
        TutorServer server = TutorServer.start(0);
        Config.cloud_address = "http://127.0.0.1:" + server.getPort();
        Config.cloud_secret = token;
        Config.role = "Teacher";
        Config.server_address = "localhost";
        return server;
    }

    /** Disconnects the peer, if any, and the app's client. */
    public static void close(RoomPeer peer) {
        if (peer != null) {
            peer.connection.disconnect();
        }
        XMPPClient c = XMPPClient.getXMPPClient();
        if (c != null) {
            c.destroy();
        }
    }

    /** Idles the main looper until the condition holds (the clients' threads post there). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.call()) {
            throw new AssertionError("timed out");
        }
    }
}
