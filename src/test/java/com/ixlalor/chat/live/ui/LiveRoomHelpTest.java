/*
 * Exercises LiveRoomHelp outside a full activity. A bare Robolectric activity hosts a
 * LiveVideoManager floating window, whose header is fed by engine callbacks routed through Host.
 * LiveRoomHelp joins a channel as broadcaster, drawing into a plain RelativeLayout. The test waits
 * for the worker thread's engine config to get a uid, then checks channel, role, the preview view
 * and the header text.
 */
package com.ixlalor.chat.live.ui;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.chat.live.model.AGEventHandler;
import com.ixlalor.chat.live.model.EngineConfig;
import com.ixlalor.chat.live.model.LiveModel;
import com.zenravio.palmtutors.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomHelpTest {

    /** A host like the whiteboard: engine events go to its floating live window. */
    static class Host implements AGEventHandler {
        /**
         * Assigned after construction because the manager's constructor takes the host. A
         * forwarded callback arriving before this is set would hit a null manager.
         */
        LiveVideoManager<Host> mgr;

        /**
         * Only the decode and join callbacks are forwarded. The other three are empty, so offline,
         * mute and local-frame events leave the window unchanged.
         */
        public void onFirstRemoteVideoDecoded(int uid, int w, int h, int e) {
            mgr.onFirstRemoteVideoDecoded(uid, w, h, e);
        }

        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            mgr.onJoinChannelSuccess(channel, uid, elapsed);
        }

        public void onUserOffline(int uid, int reason) {
        }

        public void onUserMuteVideo(int uid, boolean muted) {
        }

        public void onFirstLocalVideoFrame(int w, int h, int e) {
        }
    }

    @Test
    public void broadcasterJoinsChannelAndLiveWindowShowsUid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        host.mgr = new LiveVideoManager<Host>(activity, host);
        // onAttach runs before onCreateView, in fragment lifecycle order. The returned window is
        // then added to a pane so it sits in a view hierarchy.
        host.mgr.onAttach(activity);
        FrameLayout pane = new FrameLayout(activity);
        View window = host.mgr.onCreateView(LayoutInflater.from(activity), pane, null);
        pane.addView(window);

        RelativeLayout videos = new RelativeLayout(activity);
        // The boolean arguments are passed as they stand. The test relies only on the instance
        // reporting itself as broadcaster after initUIandEvent with role 1.
        LiveRoomHelp help = new LiveRoomHelp(activity, true, videos, false);
        help.setLiveRoomhelpint(new LiveRoomHelp.LiveRoomhelpint() {
            public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            }

            public void getLiveRoomselec(boolean selec) {
            }
        });
        // Role 1 and channel room1 are the values the engine config is expected to report below.
        help.initUIandEvent(1, "room1", false);

        final EngineConfig config = LiveModel.mWorkerThread.getEngineConfig();
        waitFor(() -> config.mUid != 0);

        assertEquals("room1", config.mChannel);
        assertEquals(1, config.mClientRole);
        assertNotEquals(0, config.mUid);
        assertTrue(help.isBroadcaster());
        // the broadcaster's own preview is in the video layout
        assertEquals(1, videos.getChildCount());
        TextView header = (TextView) window.findViewById(R.id.floating_header);
        // The header joins the channel and the uid with a space, for example room1 followed by the
        // uid the join produced. That is why it can only be checked after the wait.
        assertEquals("room1 " + config.mUid, header.getText().toString());
    }
}
