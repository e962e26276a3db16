/*
 * Runs two live whiteboard scenarios against a local XMPP server on port 7222 and the test server
 * from ScreenTestBase. In the first, a booking made through CloudClient is stored in shared
 * settings. The board's check-in tick is then sent by hand, and the confirmation is awaited on the
 * server's data. In the second, a teacher's voice recording is faked by writing known bytes into
 * the capture file. A second room member, bob, waits for the announcement and downloads the clip
 * from its URL to compare bytes.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.chat.RoomPeer;
import com.ixlalor.viewers.R;
import com.ixlalor.voice.AudioCapture;
import com.zenravio.palmtutors.activity.ScreenTestBase;
import com.zenravio.palmtutors.unit.CloudClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** A class on the whiteboard: a student's check-in, a teacher's voice clip. Needs the prosody of stubs/xmpp. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest extends ScreenTestBase {
	/**
	 * The second room member, joined only by the voice test and closed after every test.
	 */
	private RoomPeer bob;

	@After
	public void tearDown() {
		RoomPeer.close(bob);
	}

	/**
	 * Stores the XMPP user, passcode and whiteboard host, then opens the viewer in whiteboard mode
	 * for the given room. It waits until my_page holds a DrawFragment.
	 */
	private DrawFragment openBoard(String room, boolean organizer) throws Exception {
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_userid", "dora");
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_passcode", "dora123");
		Util.putSettingString(app, "com.ixlalor.mbook.whiteboard", "localhost:7222");
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.putExtra("com.ixlalor.viewer.whiteboard", true);
		it.putExtra("com.ixlalor.chat.groupid", room);
		it.putExtra("com.ixlalor.chat.organizer", organizer);
		final MuPDFActivity a = Robolectric.buildActivity(MuPDFActivity.class, it).setup().get();
		waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.my_page) instanceof DrawFragment);
		return (DrawFragment) a.getSupportFragmentManager().findFragmentById(R.id.my_page);
	}

	@Test
	public void studentConfirmsBeingPresentAndTheServerRecordsIt() throws Exception {
		// alice has booked tom; the bookings screen stored the booking and its check-in interval
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The booking date is formatted in UTC, seven days ahead: 7 × 86400000 ms = 604800000 ms.
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		CloudClient client = new CloudClient(app);
		client.ReserveTeacher("21", day.format(new Date(System.currentTimeMillis() + 7 * 86400000L)) + " 10:00", "30", "alice", "101");
		// The reply is URL-encoded JSON; the id of the first entry in its "time" array is taken as
		// the booking.
		String booking = new JSONObject(URLDecoder.decode(client.GetMyReserve("alice", false), "UTF-8"))
				.getJSONArray("time").getJSONObject(0).getString("id");
		SharedFileUtils.setShare(app, "GetPermissionToRecord", booking);
		SharedFileUtils.setShare(app, "Appointmentintervals", "1");

		// The room name joins the teacher's name and the booking id with an underscore.
		DrawFragment board = openBoard("tom_" + booking, false);
		// the board's check-in timer sleeps its minute; its tick is what the timer sends
		Thread timer = null;
		// Stack index 0 is the innermost frame, so s[i - 1] is the method a DrawFragment inner
		// class called. A caller named "sleep" marks the timer's thread, and starting at 1 keeps i
		// - 1 in range.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			StackTraceElement[] s = t.getStackTrace();
			for (int i = 1; i < s.length; i++) {
				if (s[i].getClassName().startsWith(DrawFragment.class.getName() + "$") && "sleep".equals(s[i - 1].getMethodName())) timer = t;
			}
		}
		assertNotNull(timer);
		Message tick = new Message();
		tick.arg1 = 0;
		// The tick is sent directly, so the test need not wait out the timer's minute.
		board.mUIHandler.sendMessage(tick);
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's confirm button comes from another module's R class.
		ShadowDialog.getLatestDialog().findViewById(com.example.quest.R.id.sure).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> server.getData().attended(booking));
		// The sleeping timer thread is interrupted, so it does not outlive the test.
		timer.interrupt();
	}

	@Test
	public void recordedClipIsUploadedAndAnnouncedToTheRoom() throws Exception {
		signIn("tom", "21", "Teacher");
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_role", "Teacher");
		// nanoTime makes the room name unique, so runs never share a room.
		String room = "voice" + System.nanoTime();
		DrawFragment board = openBoard(room, true);
		bob = new RoomPeer("bob", "bob123").join(room);

		// the teacher holds the voice button and speaks (the test is the microphone), then lets go
		View voice = board.btnVoice;
		long t = SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The capture object exists only after the touch-down, so it is read by reflection at this
		// point and not earlier.
		java.lang.reflect.Field f = DrawFragment.class.getDeclaredField("audioCapture");
		f.setAccessible(true);
		byte[] clip = "AAC-clip-bytes".getBytes();
		// Known bytes replace the recording, so the uploaded file can be compared byte for byte.
		Files.write(((AudioCapture) f.get(board)).getSoundTrack().toPath(), clip);
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 5, 5, 0));

		RoomPeer.waitFor(() -> bob.bodies.stream().anyMatch(b -> b.startsWith("!!##source[")));
		String wire = bob.bodies.stream().filter(b -> b.startsWith("!!##source[")).findFirst().orElse(null);
		assertNotNull(wire);
		assertTrue(wire, wire.startsWith("!!##source[voice, http://127.0.0.1:" + server.getPort() + "/oneplus/"));
		String url = wire.substring(wire.indexOf(", ") + 2, wire.indexOf(']'));
		assertTrue(url, url.contains("_liveData"));
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(clip, in.readAllBytes());
		}
	}
}
