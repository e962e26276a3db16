package com.ixlalor.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import chatapi.XMPPClient;

import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.utils.Utils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.ixlalor.cloud.client.CloudClient;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.parts.Resourcepart;

import server.TutorServer;

/** Needs the loopback prosody of stubs/xmpp (accounts alice, bob on "localhost"). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private XMPPTCPConnection bob;
    private TutorServer server;

    @After
    public void tearDown() {
        if (bob != null) {
            bob.disconnect();
        }
        XMPPClient c = XMPPClient.getXMPPClient();
        if (c != null) {
            c.destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void privateMessageFromFriendIsStoredAndListed() throws Exception {
        com.ixlalor.chat.message.Config.server_address = "localhost";
        Intent it = new Intent().putExtra("room_id", "bob").putExtra("room_name", "bob")
                .putExtra("isFriend", true)
                .putExtra("com.ixlalor.chat.user", "alice").putExtra("com.ixlalor.chat.passcode", "alice123");
        ActivityController<ChatActivity> ctl = Robolectric.buildActivity(ChatActivity.class, it).setup();
        ChatActivity chat = ctl.get();

        bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHost("localhost").setPort(7222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("bob", "bob123").build());
        bob.connect().login();
        MessageBean sent = new MessageBean("bob", 0, Utils.getDateTime());
        sent.setContent("hello alice");
        sent.setMsgfrom("bob");
        sent.setMsgto("alice");
        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom("alice@localhost"))
                .send(Utils.gson.toJson(sent));

        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(1, list.getAdapter().getCount());
        TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_content_tv);
        assertEquals("hello alice", content.getText().toString());
        List<MessageBean> stored = new MessageDao(chat).selectAllMessage("bob");
        assertEquals(1, stored.size());
        assertEquals("hello alice", stored.get(0).getContent());
        assertTrue(!"1".equals(stored.get(0).getIsMy()));
    }

    @Test
    public void hostStartsLiveVoiceAndTheRoomJoinsItsChannel() throws Exception {
        // tom teaches in his meeting room; the server has him in it
        server = TutorServer.start(0);
        Config.cloud_address = "http://127.0.0.1:" + server.getPort();
        Config.cloud_secret = "tok-tom";
        Config.role = "Teacher";
        Config.server_address = "localhost";
        new CloudClient(Config.cloud_address).enterRoomLog(null, "room-tom", "Teacher", "tok-tom");

        bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHost("localhost").setPort(7222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("bob", "bob123").build());
        bob.connect().login();
        MultiUserChat room = MultiUserChatManager.getInstanceFor(bob)
                .getMultiUserChat(JidCreate.entityBareFrom("room-tom@conference.localhost"));
        MultiUserChat.MucCreateConfigFormHandle created = room.createOrJoin(Resourcepart.from("bob"));
        if (created != null) {
            created.makeInstant();
        }
        final BlockingQueue<MessageBean> heard = new LinkedBlockingQueue<MessageBean>();
        room.addMessageListener(m -> {
            if (m.getBody() != null && m.getBody().startsWith("{")) {
                heard.add(Utils.gson.fromJson(m.getBody(), MessageBean.class));
            }
        });

        XMPPClient.getXMPPClient(org.robolectric.RuntimeEnvironment.getApplication(), 0, null, "alice", "alice123", "localhost", null);
        Intent it = new Intent().putExtra("ContactsType", 1).putExtra("room_id", "room-tom")
                .putExtra("room_name", "room-tom").putExtra("isFriend", false)
                .putExtra("com.ixlalor.chat.user", "alice").putExtra("com.ixlalor.chat.server", "localhost");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, it).setup().get();
        chat.findViewById(R.id.live_voice_tv).performClick();

        // the room gets the live-voice link naming the channel
        MessageBean link = null;
        for (int i = 0; i < 200 && link == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            link = heard.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(3, link.getType());
        assertEquals("room-tom_", link.getRoom_id());

        // bob follows it into the channel and meets the host there, audio only
        final BlockingQueue<String> met = new LinkedBlockingQueue<String>();
        RtcEngine bobEngine = RtcEngine.create(chat, "app", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                met.add("joined " + uid);
            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                met.add("video " + uid);
            }
        });
        bobEngine.joinChannel(null, link.getRoom_id(), "", 77);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, met.size());
        assertTrue(met.peek(), met.poll().startsWith("joined "));
        bobEngine.leaveChannel();
    }
}
