package com.ixlalor.chat.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chatapi.XMPPClient;

import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.ChatActivity;
import com.ixlalor.chat.message.Config;
import com.ixlalor.chat.utils.Utils;
import com.zenravio.palmtutors.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.TutorServer;

/**
 * Agora meeting room (job 5): the host opens it from a room conversation ("btn_video"); a second
 * participant in the channel is listed and shown; the host's controls act on the engine. Needs the
 * loopback prosody of stubs/xmpp (alice, bob).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomActivityTest {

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

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostOpensMeetingRoomAndSeesTheOtherParticipant() throws Exception {
        server = TutorServer.start(0);
        Config.cloud_address = "http://127.0.0.1:" + server.getPort();
        Config.cloud_secret = "tok-alice";
        Config.role = "Teacher";
        Config.server_address = "localhost";

        bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHost("localhost").setPort(7222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("bob", "bob123").build());
        bob.connect().login();
        MultiUserChat room = MultiUserChatManager.getInstanceFor(bob)
                .getMultiUserChat(JidCreate.entityBareFrom("meet8@conference.localhost"));
        MultiUserChat.MucCreateConfigFormHandle created = room.createOrJoin(Resourcepart.from("bob"));
        if (created != null) {
            created.makeInstant();
        }
        final List<MessageBean> heard = new CopyOnWriteArrayList<MessageBean>();
        room.addMessageListener(m -> {
            if (m.getBody() != null && m.getBody().startsWith("{")) {
                heard.add(Utils.gson.fromJson(m.getBody(), MessageBean.class));
            }
        });

        XMPPClient.getXMPPClient(RuntimeEnvironment.getApplication(), 0, null, "alice", "alice123", "localhost", null);
        Intent it = new Intent().putExtra("ContactsType", 1).putExtra("room_id", "meet8")
                .putExtra("room_name", "meet8").putExtra("isFriend", false)
                .putExtra("com.ixlalor.chat.user", "alice").putExtra("com.ixlalor.chat.server", "localhost");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, it).setup().get();

        chat.findViewById(R.id.btn_video).performClick();
        Intent meet = shadowOf(chat).getNextStartedActivity();
        assertEquals(MeetingRoomActivity.class.getName(), meet.getComponent().getClassName());
        assertEquals("meet8", meet.getStringExtra("meet_id"));   // the meeting is named after the room
        waitFor(() -> !heard.isEmpty());
        assertEquals(6, heard.get(0).getType());   // the room is told of the meeting

        MeetingRoomActivity host = Robolectric.buildActivity(MeetingRoomActivity.class, meet).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout videos = (RelativeLayout) host.findViewById(R.id.activity_video_chat_view);
        assertEquals(1, videos.getChildCount());   // own preview

        // bob joins the meeting from his device
        final int[] hostUid = {0};
        RtcEngine bobEngine = RtcEngine.create(chat, "app", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                hostUid[0] = uid;
            }
        });
        bobEngine.enableVideo();
        bobEngine.joinChannel(null, "meet8", "", 77);
        final ListView list = (ListView) host.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("77", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        assertEquals(2, videos.getChildCount());
        assertTrue(hostUid[0] != 0);

        // the host turns the camera off: the preview hides
        View muteVideo = host.findViewById(android.R.id.content).findViewWithTag("video_mute");
        muteVideo.performClick();
        assertEquals(View.GONE, videos.getChildAt(0).getVisibility());

        // bob leaves: nobody is listed any more
        bobEngine.leaveChannel();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());

        host.findViewById(android.R.id.content).findViewWithTag("end_call").performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
    }
}
