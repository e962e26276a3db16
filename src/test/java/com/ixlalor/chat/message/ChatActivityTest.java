/*
 * Runs ChatActivity against a local XMPP server and, where needed, the local tutor server, with a
 * second account as the other side. The tests cover a private message being listed and stored,
 * which input controls show for each kind of room, starting live voice and joining its channel,
 * and a photo sent to a room. That photo is annotated in the viewer, exported, and fetched as an
 * archive from the link the room got. Config fields are static and shared by all tests, so each
 * test sets server_address itself and the photo test restores cloud_address in finally.
 */
package com.ixlalor.chat.message;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.chat.RoomPeer;
import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.utils.Utils;
import com.ixlalor.viewer.DrawFragment;
import com.ixlalor.viewer.RecordActivity;
import com.ixlalor.viewer.Util;

import org.jivesoftware.smack.chat2.ChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.ixlalor.cloud.client.CloudClient;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import server.TutorServer;

/** Needs the loopback prosody of stubs/xmpp (accounts alice, bob on "localhost"). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private RoomPeer bob;
    private TutorServer server;

    /**
     * server stays null in tests that never start one, hence the check before stopping it.
     */
    @After
    public void tearDown() {
        RoomPeer.close(bob);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void privateMessageFromFriendIsStoredAndListed() throws Exception {
        // Points the chat at the loopback XMPP host. The field is static, so the value outlives
        // this test.
        com.ixlalor.chat.message.Config.server_address = "localhost";
        // room_id names the friend, isFriend marks a one-to-one chat, and the user and passcode
        // extras carry alice's account.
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
        // Sent over Smack's one-to-one chat rather than a room, with the bean serialized by the
        // app's own Gson instance.
        ChatManager.getInstanceFor(bob.connection).chatWith(JidCreate.entityBareFrom("alice@localhost"))
                .send(Utils.gson.toJson(sent));

        final ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // Delivery is asynchronous, so the list is polled before its count is checked.
        waitFor(() -> list.getAdapter().getCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_content_tv);
        assertEquals("hello alice", content.getText().toString());
        // The message is also stored under the friend's id. getIsMy is not "1" because alice did
        // not send it.
        List<MessageBean> stored = new MessageDao(chat).selectAllMessage("bob");
        assertEquals(1, stored.size());
        assertEquals("hello alice", stored.get(0).getContent());
        assertTrue(!"1".equals(stored.get(0).getIsMy()));
    }

    @Test
    public void notificationRoomHidesTheInputBar() {
        com.ixlalor.chat.message.Config.server_address = "localhost";
        // A normal room shows the input box, as the contrast for notify_school, which hides both
        // the input box and the More button.
        assertTrue(RoomPeer.openRoom("room-tom").findViewById(R.id.et_sendmessage).isShown());
        ChatActivity news = RoomPeer.openRoom("notify_school");
        assertFalse(news.findViewById(R.id.et_sendmessage).isShown());
        assertFalse(news.findViewById(R.id.btn_more).isShown());
    }

    @Test
    public void voiceButtonSwapsTheTextInputForHoldToTalk() {
        com.ixlalor.chat.message.Config.server_address = "localhost";
        ChatActivity chat = RoomPeer.openRoom("room-tom");
        // Voice mode shows the hold-to-talk button and hides the whole text input layout, not just
        // the edit box.
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        assertTrue(chat.findViewById(R.id.btn_press_to_speak).isShown());
        assertFalse(chat.findViewById(R.id.edittext_layout).isShown());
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
        // The channel id is the room id with a trailing underscore, so room-tom becomes room-tom_.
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
        // Joins with uid 77, a null token and empty optional info, using the room id from the link
        // as the channel.
        bobEngine.joinChannel(null, link.getRoom_id(), "", 77);
        // Idling the main looper delivers pending engine callbacks before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one event, and it must be a join: no first-remote-video callback is expected in
        // an audio-only channel.
        assertEquals(1, met.size());
        // met.peek() is the assertion message, so a wrong event shows in the report before poll
        // removes it.
        assertTrue(met.peek(), met.poll().startsWith("joined "));
        bobEngine.leaveChannel();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoSentToTheRoomIsEditedAndCanBeFetchedFromTheLinkTheRoomGets() throws Exception {
        // Port 0 lets the server choose a free port, which is read back on the next line.
        server = TutorServer.start(0);
        String host = "127.0.0.1:" + server.getPort();
        Util.setWebHost(null);
        // The viewer library's host, token and user id are stored as app settings pointing at this
        // server.
        Util.putSettingString(RuntimeEnvironment.getApplication(), "com.ixlalor.mbook.domain", host);
        Util.putSettingString(RuntimeEnvironment.getApplication(), "com.ixlalor.mbook.magictoken", "tok-alice");
        Util.putSettingString(RuntimeEnvironment.getApplication(), "com.ixlalor.mbook.xmpp_userid", "alice");
        // Saved so the finally block can put the static cloud address back for later tests.
        String cloud = Config.cloud_address;
        Config.cloud_address = "http://" + host;
        Config.server_address = "localhost"; // Config.username stays unset, as when the home screen opens the chat
        try {
            // A nanoTime suffix gives a fresh room on every run, so messages from earlier runs
            // cannot match the waits below.
            String room = "photos" + System.nanoTime();
            bob = new RoomPeer("bob", "bob123").join(room);
            ChatActivity chat = RoomPeer.openRoom(room);
            File photo = new File(chat.getExternalFilesDir(""), "snap.png");
            // A 120x90 solid yellow PNG in external files serves as the photo. Its bytes are
            // compared with the archive at the end.
            Bitmap bm = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            bm.eraseColor(Color.YELLOW);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            // alice opens "More actions" and picks the photo from the gallery: the viewer opens on it, the room gets the link
            Button moreActions = (Button) chat.findViewById(R.id.btn_more);
            assertEquals("More actions", moreActions.getText().toString());
            moreActions.performClick();
            chat.findViewById(R.id.btn_picture).performClick();
            // The gallery pick is answered by hand with the photo's file Uri and RESULT_OK.
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            Intent view = shadowOf(chat).getNextStartedActivity();
            assertEquals(MuPDFActivity.class.getName(), view.getComponent().getClassName());
            // Waits for any type 9 message, not just the first heard, and then takes the first
            // such message as the link.
            waitFor(() -> bob.heard.stream().anyMatch(m -> m.getType() == 9));
            String link = bob.heard.stream().filter(m -> m.getType() == 9).findFirst().get().getContent();
            URL url = new URL("http://" + link.substring(link.indexOf("filePath=") + 9));
            // The export lands under alice's folder, with the photo's base name and an .apf
            // extension.
            assertEquals("/download/public/publish/__public/export/alice/snap.apf", url.getPath());

            // she circles something on the photo and closes the board: the viewer exports the photo
            MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, view).setup().get();
            int page = com.ixlalor.viewers.R.id.my_page;
            // The draw fragment must be attached and laid out with a non-zero width before touches
            // on it can draw.
            waitFor(() -> viewer.getSupportFragmentManager().findFragmentById(page) instanceof DrawFragment
                    && viewer.getSupportFragmentManager().findFragmentById(page).getView().getWidth() > 0);
            View board = viewer.getSupportFragmentManager().findFragmentById(page).getView()
                    .findViewById(com.ixlalor.viewers.R.id.drawView);
            long t = SystemClock.uptimeMillis();
            // A down, move and up sequence 10 ms apart draws one stroke on the board.
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 60, 0));
            viewer.getSupportFragmentManager().findFragmentById(page).getView()
                    .findViewById(com.ixlalor.viewers.R.id.btn_close).performClick();
            // Idling lets work posted by the close button finish before the finish state and
            // started activities are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(viewer.isFinishing());
            Intent export = shadowOf(viewer).getNextStartedActivity();
            assertEquals(RecordActivity.class.getName(), export.getComponent().getClassName());
            // Drains any further started intents and fails if RecordActivity was started a second
            // time.
            for (Intent more = shadowOf(viewer).getNextStartedActivity(); more != null; more = shadowOf(viewer).getNextStartedActivity()) {
                assertTrue(more.getComponent() == null || !RecordActivity.class.getName().equals(more.getComponent().getClassName())); // once
            }
            RecordActivity form = Robolectric.buildActivity(RecordActivity.class, export).setup().get();
            // The export form finishes on its own right after setup.
            assertTrue(form.isFinishing());
            assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no "send how?" choice: it goes to the link's folder

            // bob fetches the link: the photo and its annotation, as an .apf
            waitFor(() -> ((HttpURLConnection) url.openConnection()).getResponseCode() == 200);
            Map<String, byte[]> entries = new HashMap<String, byte[]>();
            try (InputStream in = url.openStream(); ZipInputStream zip = new ZipInputStream(in)) {
                for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                    // readAllBytes on the zip stream reads only up to the end of the current
                    // entry.
                    entries.put(e.getName(), zip.readAllBytes());
                }
            }
            // The archive holds the original photo byte for byte under its file name. The key set
            // is the assertion message for the next check.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), entries.get("snap.png"));
            assertTrue(entries.keySet().toString(), entries.containsKey("snap/0.png"));
        } finally {
            Config.cloud_address = cloud;
        }
    }
}
