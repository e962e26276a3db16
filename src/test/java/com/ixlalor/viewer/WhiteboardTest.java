package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import chatapi.XMPPClient;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.viewers.R;

import org.jivesoftware.smack.ConnectionConfiguration;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The whiteboard (DrawFragment in MuPDFActivity) against the loopback prosody of
 * stubs/xmpp/start.sh: the app signs in as dora, bob is a plain Smack client in the same room.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private XMPPTCPConnection bob;

    @After
    public void tearDown() {
        XMPPClient c = XMPPClient.getXMPPClient();
        if (c != null) c.destroy();
        if (bob != null) bob.disconnect();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private DrawFragment openBoard(String room, boolean organizer) throws Exception {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.putExtra("com.ixlalor.viewer.whiteboard", true);
        it.putExtra("com.ixlalor.chat.groupid", room);
        it.putExtra("com.ixlalor.chat.organizer", organizer);
        final MuPDFActivity a = Robolectric.buildActivity(MuPDFActivity.class, it).setup().get();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.my_page) instanceof DrawFragment
                && ((DrawFragment) a.getSupportFragmentManager().findFragmentById(R.id.my_page)).drawView.getWidth() > 0);
        return (DrawFragment) a.getSupportFragmentManager().findFragmentById(R.id.my_page);
    }

    @Test
    public void strokeGoesToTheRoomAndIsDrawnOnAnotherBoard() throws Exception {
        Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_userid", "dora");
        Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_passcode", "dora123");
        Util.putSettingString(ctx, "com.ixlalor.mbook.whiteboard", "localhost:7222");
        String room = "board" + System.nanoTime();
        DrawFragment teacher = openBoard(room, true);
        assertTrue(XMPPClient.getXMPPClient().isLogin());

        bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHost("localhost").setPort(7222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("bob", "bob123").setResource("board").build());
        bob.connect().login();
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(bob)
                .getMultiUserChat(JidCreate.entityBareFrom(room + "@conference.localhost"));
        BlockingQueue<String> bobGot = new LinkedBlockingQueue<String>();
        muc.addMessageListener((Message m) -> {
            if (!"bob".equals(m.getFrom().getResourceOrEmpty().toString())) bobGot.add(m.getBody());
        });
        muc.join(Resourcepart.from("bob"));

        // a stroke with the finger on the teacher's board
        DrawView dv = teacher.drawView;
        long t = SystemClock.uptimeMillis();
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 100, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 100, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();

        String wire = bobGot.poll(5, TimeUnit.SECONDS);
        assertNotNull(wire);
        assertEquals("!!##path[" + dv.getLineColor() + "," + dv.getLineSize() + "," + dv.getWidth() + ","
                + dv.getHeight() + "]##!!", wire.substring(0, wire.indexOf("##!!") + 4));
        String json = new String(android.util.Base64.decode(wire.substring(wire.indexOf("##!!") + 4), 0));
        assertTrue(json, json.contains("{\"x\":60.0,\"y\":100.0}") && json.contains("{\"x\":200.0,\"y\":100.0}"));

        // a student's board in the same room gets the stroke as bob forwards it
        DrawFragment student = openBoard(room, false);
        File page = Util.getAnnotationPage("whiteboard", 0);
        page.delete();
        muc.sendMessage(wire);
        waitFor(() -> page.exists());
        Bitmap bm;
        try (java.io.FileInputStream in = new java.io.FileInputStream(page)) {
            bm = BitmapFactory.decodeStream(in);
        }
        assertEquals(dv.getLineColor(), bm.getPixel(130, 100));
        assertEquals(Color.TRANSPARENT, bm.getPixel(130, 140));
        assertEquals(student.drawView.getWidth(), bm.getWidth());
    }
}
