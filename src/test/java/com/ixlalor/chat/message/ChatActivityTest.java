package com.ixlalor.chat.message;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.chat.RoomPeer;
import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.utils.Utils;

import org.jivesoftware.smack.chat2.ChatManager;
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

import com.ixlalor.cloud.client.CloudClient;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import server.TutorServer;

/** Needs the loopback prosody of stubs/xmpp (accounts alice, bob on "localhost"). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private RoomPeer bob;
    private TutorServer server;

    @After
    public void tearDown() {
        RoomPeer.close(bob);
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

        bob = new RoomPeer("bob", "bob123");
        MessageBean sent = new MessageBean("bob", 0, Utils.getDateTime());
        sent.setContent("hello alice");
        sent.setMsgfrom("bob");
        sent.setMsgto("alice");
        ChatManager.getInstanceFor(bob.connection).chatWith(JidCreate.entityBareFrom("alice@localhost"))
                .send(Utils.gson.toJson(sent));

        final ListView list = (ListView) chat.findViewById(R.id.chat_list);
        waitFor(() -> list.getAdapter().getCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_content_tv);
        assertEquals("hello alice", content.getText().toString());
        List<MessageBean> stored = new MessageDao(chat).selectAllMessage("bob");
        assertEquals(1, stored.size());
        assertEquals("hello alice", stored.get(0).getContent());
        assertTrue(!"1".equals(stored.get(0).getIsMy()));
    }

    @Test
    public void notificationRoomHidesTheInputBar() {
        com.ixlalor.chat.message.Config.server_address = "localhost";
        assertTrue(RoomPeer.openRoom("room-tom").findViewById(R.id.et_sendmessage).isShown());
        ChatActivity news = RoomPeer.openRoom("notify_school");
        assertFalse(news.findViewById(R.id.et_sendmessage).isShown());
        assertFalse(news.findViewById(R.id.btn_more).isShown());
    }

    @Test
    public void hostStartsLiveVoiceAndTheRoomJoinsItsChannel() throws Exception {
        // tom teaches in his meeting room; the server has him in it
        server = RoomPeer.teacherServer("tok-tom");
        new CloudClient(Config.cloud_address).enterRoomLog(null, "room-tom", "Teacher", "tok-tom");

        bob = new RoomPeer("bob", "bob123").join("room-tom");

        ChatActivity chat = RoomPeer.openRoom("room-tom");
        chat.findViewById(R.id.live_voice_tv).performClick();

        // the room gets the live-voice link naming the channel
        waitFor(() -> !bob.heard.isEmpty());
        MessageBean link = bob.heard.get(0);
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
