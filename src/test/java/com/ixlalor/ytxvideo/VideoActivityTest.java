package com.ixlalor.ytxvideo;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixlalor.chat.RoomPeer;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.ChatActivity;
import com.ixlalor.comm.ui.YTX_SDKCoreHelper;
import com.zenravio.palmtutors.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMeetingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.TutorServer;

/**
 * YTX multi-party video meeting: "btn_meet" in a room conversation opens VideoActivity,
 * which creates the meeting through comm.ui.YTX_SDKCoreHelper and the SDK stand-in, tells the room
 * its number and shows a member who joins. Needs the loopback prosody of stubs/xmpp (alice, bob).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private RoomPeer bob;
    private TutorServer server;

    @After
    public void tearDown() {
        YTX_SDKCoreHelper.getInstance().exitMeeting();  // process-wide: later boards must find no meeting on
        RoomPeer.close(bob);
        if (server != null) {
            server.stop();
        }
    }

    private static void ytxLogin(String user) {
        ECInitParams p = ECInitParams.createParams();
        p.setUserid(user);
        p.setAppKey("key");
        p.setToken("token");
        p.setMode(ECInitParams.LoginMode.AUTO);
        p.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        ECDevice.login(p);
    }

    @Test
    public void meetingIsCreatedAnnouncedInTheRoomAndAJoinerIsShown() throws Exception {
        // The helper and the SDK are process-wide singletons that other test classes have used.
        setStatic(YTX_SDKCoreHelper.class, "sInstance", null);
        setStatic(ECDevice.class, "initialized", false);
        setStatic(ECDevice.class, "loginUser", null);
        server = RoomPeer.teacherServer("tok-alice");

        bob = new RoomPeer("bob", "bob123").join("ytx3");
        final List<MessageBean> heard = bob.heard;

        // MainActivity has logged alice in to XMPP and to YTX
        YTX_SDKCoreHelper.init(RuntimeEnvironment.getApplication(), "alice");
        shadowOf(Looper.getMainLooper()).idle();
        ChatActivity chat = RoomPeer.openRoom("ytx3");

        chat.findViewById(R.id.btn_meet).performClick();
        Intent meet = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), meet.getComponent().getClassName());
        assertEquals("muc", meet.getStringExtra("XMPP_TAG"));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, meet).setup().get();
        waitFor(() -> !heard.isEmpty());
        assertEquals("Ch: ytx3", ((TextView) video.findViewById(R.id.roomid)).getText().toString());
        MessageBean told = heard.get(0);
        assertEquals(7, told.getType());
        String no = YTX_SDKCoreHelper.getInstance().getMeetingNumber();
        assertEquals(no, told.getRoom_id());    // the room learns the meeting number
        assertFalse(no.startsWith("!"));

        // bob joins the meeting (the one SDK of this process acts for his device meanwhile):
        // the join notice puts him in alice's large view
        ytxLogin("bob");
        ECDevice.getECMeetingManager().joinMeetingByType(no, "",
                ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO, (e, n) -> { });
        ytxLogin("alice");
        final TextView far = (TextView) video.findViewById(R.id.far_user);
        waitFor(() -> "bob".equals(far.getText().toString()));
        assertEquals("bob", far.getText().toString());
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
