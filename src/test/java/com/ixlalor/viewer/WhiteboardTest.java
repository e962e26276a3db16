/*
 * Runs the board against a local XMPP server. openBoard builds MuPDFActivity with the whiteboard
 * extras. board() waits until the fragment sits in my_page and its DrawView has a width, since
 * stroke messages carry the view's size. Each test uses a fresh room and a peer, bob, joined
 * through RoomPeer; bob's received bodies show what a board sent, and bob sending into the room is
 * how a second board receives it. Native graphics mode makes bitmaps hold real pixels, which the
 * pixel and sameAs checks rely on.
 */
package com.ixlalor.viewer;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import chatapi.XMPPClient;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.chat.RoomPeer;
import com.ixlalor.viewers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The whiteboard (DrawFragment in MuPDFActivity) against the loopback prosody of
 * stubs/xmpp/start.sh: the app signs in as dora, bob is a plain Smack client in the same room.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set in each test and closed in tearDown.
     */
    private RoomPeer bob;

    @Before
    public void signIn() {
        // Dora's credentials and the whiteboard address are stored before every test, so each
        // activity signs in with them.
        Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_userid", "dora");
        Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_passcode", "dora123");
        Util.putSettingString(ctx, "com.ixlalor.mbook.whiteboard", "localhost:7222");
    }

    @After
    public void tearDown() {
        RoomPeer.close(bob);
    }

    private DrawFragment openBoard(String room, boolean organizer) throws Exception {
        Intent it = new Intent(Intent.ACTION_VIEW);
        // The whiteboard extra opens the viewer straight onto the board; the organizer flag marks
        // the teacher's side.
        it.putExtra("com.ixlalor.viewer.whiteboard", true);
        it.putExtra("com.ixlalor.chat.groupid", room);
        it.putExtra("com.ixlalor.chat.organizer", organizer);
        return board(Robolectric.buildActivity(MuPDFActivity.class, it).setup().get());
    }

    /** The board of the viewer, once it is laid out. */
    private static DrawFragment board(final MuPDFActivity a) throws Exception {
        // Waits for both the fragment and a laid-out DrawView, because the stroke header sent
        // below includes the view's width and height.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.my_page) instanceof DrawFragment
                && ((DrawFragment) a.getSupportFragmentManager().findFragmentById(R.id.my_page)).drawView.getWidth() > 0);
        return (DrawFragment) a.getSupportFragmentManager().findFragmentById(R.id.my_page);
    }

    @Test
    public void strokeGoesToTheRoomAndIsDrawnOnAnotherBoard() throws Exception {
        // nanoTime keeps room names apart between runs, so bob hears only this test's messages.
        String room = "board" + System.nanoTime();
        DrawFragment teacher = openBoard(room, true);
        assertTrue(XMPPClient.getXMPPClient().isLogin());
        // None of these sign-in views may appear in the board's view tree.
        for (int loginView : new int[] {R.id.noaccount, R.id.registration, R.id.userid, R.id.passcode, R.id.server_name, R.id.room}) {
            assertNull(teacher.getView().findViewById(loginView)); // the board holds no sign-in form
        }

        bob = new RoomPeer("bob", "bob123").join(room);
        // the board's next look at the room (every 15 s) tells of bob for three seconds, and the screen
        // goes on meanwhile
        TextView pageNo = (TextView) teacher.getView().findViewById(R.id.pageno);
        // Polls for up to 20 s, idling the main looper every 25 ms, because the board checks the
        // room only periodically; the notice has two spaces before joined.
        for (long end = System.currentTimeMillis() + 20000; !pageNo.getText().toString().startsWith("bob  joined ")
                && System.currentTimeMillis() < end; Thread.sleep(25)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pageNo.getText().toString(), pageNo.getText().toString().startsWith("bob  joined "));
        // Three more seconds of looper time must clear the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(pageNo.getText().toString().contains(" joined "));

        // a stroke with the finger on the teacher's board
        DrawView dv = teacher.drawView;
        // One time base for all three events: a horizontal line at y 100 from x 60 through 130 to
        // 200.
        long t = SystemClock.uptimeMillis();
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 100, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 100, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> bob.bodies.stream().anyMatch(b -> b.startsWith("!!##path")));
        String wire = bob.bodies.stream().filter(b -> b.startsWith("!!##path")).findFirst().orElse(null);
        assertNotNull(wire);
        // The body starts with !!##path, then a bracketed header of line colour, line size, view
        // width and height, closed by ##!!.
        assertEquals("!!##path[" + dv.getLineColor() + "," + dv.getLineSize() + "," + dv.getWidth() + ","
                + dv.getHeight() + "]##!!", wire.substring(0, wire.indexOf("##!!") + 4));
        // After the header come the points as Base64 JSON (flag 0 is Base64.DEFAULT); they must
        // include the first and last touch, (60,100) and (200,100).
        String json = new String(android.util.Base64.decode(wire.substring(wire.indexOf("##!!") + 4), 0));
        assertTrue(json, json.contains("{\"x\":60.0,\"y\":100.0}") && json.contains("{\"x\":200.0,\"y\":100.0}"));

        // a short clip, once watched and confirmed, goes to the room once
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[1000]);
        // Request code 300 is passed as the result for a picked clip.
        teacher.onActivityResult(300, Activity.RESULT_OK, new Intent().putExtra("EXTRA_FILE_PATH", clip.getPath()));
        VideoView preview = (VideoView) teacher.getView().findViewById(R.id.videoPlaybackView);
        shadowOf(preview).getOnCompletionListener().onCompletion(null);
        // The confirmation dialog comes after the preview completes; its positive button sends the
        // clip.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> bob.bodies.stream().anyMatch(b -> b.startsWith("!!##video")));
        // The half-second pause gives a duplicate time to arrive, so a count of one means it went
        // once.
        Thread.sleep(500);
        assertEquals(1, bob.bodies.stream().filter(b -> b.startsWith("!!##video")).count());

        // a student's board in the same room gets the stroke as bob forwards it
        DrawFragment student = openBoard(room, false);
        File page = Util.getAnnotationPage("whiteboard", 0);
        // The student's board saves page 0 to this file; deleting it first means its appearance
        // proves the forwarded stroke was drawn.
        page.delete();
        bob.room.sendMessage(wire);
        waitFor(() -> page.exists());
        Bitmap bm;
        try (java.io.FileInputStream in = new java.io.FileInputStream(page)) {
            bm = BitmapFactory.decodeStream(in);
        }
        // The stroke's middle point (130, 100) has the teacher's colour, while 40 pixels below
        // stays transparent.
        assertEquals(dv.getLineColor(), bm.getPixel(130, 100));
        assertEquals(Color.TRANSPARENT, bm.getPixel(130, 140));
        // The saved page is as wide as the student's view, so coordinates are taken in that view's
        // size.
        assertEquals(student.drawView.getWidth(), bm.getWidth());
    }

    @Test
    public void teacherTurnsThePageOfTheClassDocumentAndAStudentsBoardShowsIt() throws Exception {
        String room = "pages" + System.nanoTime();
        // the teacher opens a document in the class room, as the chat's whiteboard button does
        Intent it = new Intent(Intent.ACTION_VIEW);
        // A file URI with external_call opens a real two-page document on the board, the way the
        // chat's button does.
        it.setDataAndType(Uri.fromFile(NoteActivityTest.twoPages("lesson.pdf")), "application/pdf");
        it.putExtra("external_call", true);
        it.putExtra("com.ixlalor.chat.groupid", room);
        it.putExtra("com.ixlalor.chat.organizer", true);
        MuPDFActivity teacher = Robolectric.buildActivity(MuPDFActivity.class, it).setup().get();
        DrawFragment board = board(teacher);
        bob = new RoomPeer("bob", "bob123").join(room);
        // The first page as displayed, kept to compare against after the swipe.
        Bitmap page1 = NoteActivityTest.shown(teacher, 0);

        // a swipe to the left over the board
        NoteActivityTest.swipe(teacher, 280, 40);
        // mCurrentPageNumber is static and counts from zero, so 1 is the second page.
        assertEquals(1, MuPDFActivity.mCurrentPageNumber);
        Bitmap page2 = NoteActivityTest.shown(teacher, 0);
        assertFalse(page2.sameAs(page1));
        TextView pageNo = (TextView) board.getView().findViewById(R.id.pageno);
        waitFor(() -> pageNo.getText().toString().endsWith(" 2 / 2")); // the board is on page 2 too
        // The teacher sends the new page as an image body; the first one bob receives is kept for
        // forwarding.
        waitFor(() -> bob.bodies.stream().anyMatch(b -> b.startsWith("!!##image##!!")));
        String wire = bob.bodies.stream().filter(b -> b.startsWith("!!##image##!!")).findFirst().orElse(null);

        // a student's board in the room gets the page as bob forwards it
        DrawFragment student = openBoard(room, false);
        // a picture that can't be read shows nothing, and the next one is shown
        bob.room.sendMessage("!!##image##!!" + android.util.Base64.encodeToString("no picture".getBytes(), 2));
        // Flag 2 is Base64.NO_WRAP; the unreadable picture goes first, and the board must skip it
        // and show the real page that follows.
        bob.room.sendMessage(wire);
        ImageView shown = (ImageView) student.getView().findViewById(R.id.imageView);
        // Waits until the ImageView holds a decoded bitmap, which must match the teacher's second
        // page pixel for pixel.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap() != null);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(page2));
        assertFalse(bob.bodies.stream().anyMatch(b -> b.startsWith("!!##path"))); // the swipe drew no stroke
    }
}
