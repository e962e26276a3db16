/*
 * Drives a live class end to end. The teacher server is started and a second XMPP account joins
 * the room, and the room conversation then starts the live activity. The test checks the intent
 * extras, the notice the room receives, the engine configuration the live room joins with, and the
 * two-way side chat. The peer's heard list fills as room messages arrive, so each check waits on
 * it before asserting.
 */
package com.ixlalor.chat.live.ui;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.chat.RoomPeer;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.live.model.EngineConfig;
import com.ixlalor.chat.live.model.LiveModel;
import com.ixlalor.chat.message.ChatActivity;
import com.ixlalor.chat.utils.Utils;
import com.zenravio.palmtutors.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.TutorServer;

/**
 * Live class video: a teacher starts it from a room conversation ("live_tv"), the live
 * room joins the channel through the Agora stand-in and keeps a side chat with the room. Needs
 * the loopback prosody of stubs/xmpp (alice, bob).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    private RoomPeer bob;
    private TutorServer server;

    /**
     * Runs after each test, so a failed assertion still closes the peer connection and stops the
     * server.
     */
    @After
    public void tearDown() {
        RoomPeer.close(bob);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void teacherStartsLiveFromRoomJoinsChannelAndChatsAlongside() throws Exception {
        server = RoomPeer.teacherServer("tok-alice");

        bob = new RoomPeer("bob", "bob123").join("live5");
        // Kept final so the waitFor lambdas below can read it. The list grows as room messages
        // arrive, hence the waits.
        final List<MessageBean> heard = bob.heard;

        ChatActivity chat = RoomPeer.openRoom("live5");

        chat.findViewById(R.id.live_tv).performClick();
        Intent live = shadowOf(chat).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
        // Role 1 is what the engine config later reports as mClientRole. The channel is named
        // after the teacher account, not the room.
        assertEquals(1, live.getIntExtra("C_Role", 0));
        assertEquals("alice", live.getStringExtra("ecHANEL"));
        waitFor(() -> !heard.isEmpty());
        assertEquals(2, heard.get(0).getType());   // the room is told of the live video

        LiveRoomActivity liveRoom = Robolectric.buildActivity(LiveRoomActivity.class, live).setup().get();
        // mWorkerThread is static, so this is the config of the engine the live room just used.
        // The test polls until mUid is no longer 0 and treats that as the join having finished.
        final EngineConfig config = LiveModel.mWorkerThread.getEngineConfig();
        waitFor(() -> config.mUid != 0);
        assertEquals("alice", config.mChannel);
        assertEquals(1, config.mClientRole);
        assertEquals(1, ((RelativeLayout) liveRoom.findViewById(R.id.relativelayout)).getChildCount());
        assertTrue(((TextView) liveRoom.findViewById(R.id.room_name)).getText().toString().endsWith(" alice"));

        // side chat: the room's text shows beside the video, and what alice types reaches the room
        MessageBean q = new MessageBean("bob", 0, Utils.getDateTime());
        q.setContent("can you zoom in");
        q.setMsgfrom("bob");
        q.setMsgto("live5");
        // Sent as Gson JSON through the peer's room, the same form the app's own messages take.
        bob.room.sendMessage(Utils.gson.toJson(q));
        final ListView side = (ListView) liveRoom.findViewById(R.id.msg_lv);
        waitFor(() -> side.getAdapter().getCount() > 0);
        assertEquals(1, side.getAdapter().getCount());
        TextView line = (TextView) side.getAdapter().getView(0, null, side).findViewById(R.id.msg_content_tv);
        // The side list shows the sender and the content separated by two spaces.
        assertEquals("bob  can you zoom in", line.getText().toString());

        ((EditText) liveRoom.findViewById(R.id.et_sendmessage)).setText("sure");
        liveRoom.findViewById(R.id.btn_send).performClick();
        // The first heard message was the live notice, so alice's typed line is looked for as the
        // latest one, after more than one has arrived.
        waitFor(() -> heard.size() > 1);
        assertEquals("sure", heard.get(heard.size() - 1).getContent());
    }
}
