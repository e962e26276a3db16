package com.ixlalor.chat.live.ui;

import static com.ixlalor.chat.RoomPeer.waitFor;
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

import com.ixlalor.chat.RoomPeer;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.ChatActivity;
import com.zenravio.palmtutors.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.TutorServer;

/**
 * Agora meeting room: the host opens it from a room conversation ("btn_video"); a second
 * participant in the channel is listed and shown; the host's controls act on the engine. Needs the
 * loopback prosody of stubs/xmpp (alice, bob).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomActivityTest {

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
    public void hostOpensMeetingRoomAndSeesTheOtherParticipant() throws Exception {
        server = RoomPeer.teacherServer("tok-alice");

        bob = new RoomPeer("bob", "bob123").join("meet8");
        final List<MessageBean> heard = bob.heard;

        ChatActivity chat = RoomPeer.openRoom("meet8");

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

        // another participant joins after him and is listed and shown in his place
        RtcEngine carolEngine = RtcEngine.create(chat, "app", new IRtcEngineEventHandler() {});
        carolEngine.enableVideo();
        carolEngine.joinChannel(null, "meet8", "", 88);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("88", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        assertEquals(2, videos.getChildCount());

        host.findViewById(android.R.id.content).findViewWithTag("end_call").performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
    }
}
