/*
 * Records a class end to end and plays it back against a local TutorServer, with the user, role
 * and servers preset in settings. A class link leads through the library and RecordActivity into
 * MuPDFActivity with recording on. A stroke drawn on the teacher's DrawView is logged, and closing
 * the board hands a .liv file to RecordActivity. The library's watch button then lists that file
 * and opens it in replay mode. The test waits for the replayed stroke at the scaled row, taking
 * started activities from the application's queue.
 */
package com.ixlalor.viewer;

import static com.ixlalor.chat.RoomPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import chatapi.XMPPClient;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.viewers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import server.TutorServer;

/**
 * Recording a class (a class link with record=1, the teacher draws on the board in the room) and
 * replaying the saved .liv from the library's watch button. The app signs in as carol.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassRecordingTest implements constants {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private TutorServer server;

	@Before
	public void setUp() throws Exception {
		server = TutorServer.start(0);
		// Cloud and domain both point at the local server, so the screens' web requests reach it.
		Util.putSettingString(ctx, "com.ixlalor.mbook.cloud", "127.0.0.1:" + server.getPort());
		Util.putSettingString(ctx, "com.ixlalor.mbook.domain", "127.0.0.1:" + server.getPort());
		// A preset token and profile put the app in a signed-in teacher state before any screen
		// starts.
		Util.putSettingString(ctx, "com.ixlalor.mbook.magictoken", "tok-tom");
		Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_userid", "carol");
		Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_passcode", "carol123");
		Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_role", "Teacher");
		Util.putSettingString(ctx, "com.ixlalor.mbook.whiteboard", "localhost:7222");
	}

	@After
	public void tearDown() {
		// The XMPP client is held statically; destroying it keeps the next test from inheriting
		// its room.
		XMPPClient c = XMPPClient.getXMPPClient();
		if (c != null) c.destroy();
		server.stop();
	}

	/**
	 * Reads the application-wide queue of started activities, dropping intents without a component
	 * or for another screen. Returns null when none is left.
	 */
	private Intent nextStarted(Class<?> screen) {
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (it != null && (it.getComponent() == null || !screen.getName().equals(it.getComponent().getClassName()))) {
			it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return it;
	}

	/**
	 * Waits until the page holder shows a DrawFragment whose drawing view has been laid out, since
	 * touches and pixel reads need a non-zero size.
	 */
	private static DrawFragment board(final MuPDFActivity m) throws Exception {
		waitFor(() -> m.getSupportFragmentManager().findFragmentById(R.id.my_page) instanceof DrawFragment
				&& ((DrawFragment) m.getSupportFragmentManager().findFragmentById(R.id.my_page)).drawView.getWidth() > 0);
		return (DrawFragment) m.getSupportFragmentManager().findFragmentById(R.id.my_page);
	}

	/**
	 * Renders the view into a bitmap of its own size, so the colour read is what the view shows at
	 * that moment.
	 */
	private static int pixel(DrawView v, int x, int y) {
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		return bm.getPixel(x, y);
	}

	@Test
	public void recordedClassIsSavedAndItsStrokeComesBackOnReplay() throws Exception {
		File lesson = NoteActivityTest.twoPages("lesson.pdf");
		// nanoTime keeps the room name apart from rooms left by earlier runs.
		String room = "rec" + System.nanoTime();

		// the class link: the document is entered in the library, then opened in the room, recording
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pageshare://share.example/app?roomID=" + room
				+ "&role=Teacher&record=1&filePath=/lesson.pdf"));
		// The link is aimed at the library explicitly, as the system would deliver it.
		link.setClassName(ctx.getPackageName(), LocalChooserActivity.class.getName());
		LocalChooserActivity lc = Robolectric.buildActivity(LocalChooserActivity.class, link).setup().get();
		Intent entry = nextStarted(RecordActivity.class);
		RecordActivity form = Robolectric.buildActivity(RecordActivity.class, entry).setup().get();
		assertTrue(form.isFinishing());
		// The entry form finishes at once, so its result is handed back to the library by hand.
		shadowOf(lc).receiveResult(entry, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		Intent open = nextStarted(MuPDFActivity.class);
		assertEquals("1", open.getStringExtra("com.ixlalor.viewer.record"));
		assertEquals(room, open.getStringExtra("com.ixlalor.chat.groupid"));
		assertEquals(lesson.getPath(), open.getData().getPath());

		ActivityController<MuPDFActivity> mc = Robolectric.buildActivity(MuPDFActivity.class, open).setup();
		DrawFragment teacher = board(mc.get());
		assertEquals(room, XMPPClient.getXMPPClient().getRoom());
		DrawView dv = teacher.drawView;
		final int color = dv.getLineColor();
		final int height = dv.getHeight();
		long t = SystemClock.uptimeMillis();
		// A horizontal stroke along row 100 from x 60 to x 200, so x 130 lies inside it.
		dv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 100, 0));
		dv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 100, 0));
		dv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();

		// closing the board ends the class; the log is saved under the room's name as a recording
		teacher.getView().findViewById(R.id.btn_close).performClick();
		assertTrue(mc.get().isFinishing());
		// The lifecycle is run to destroy before the recording's RecordActivity start is looked
		// for.
		mc.pause().stop().destroy();
		Intent saved = nextStarted(RecordActivity.class);
		String liv = saved.getStringArrayExtra("record_file_path")[0];
		assertTrue(liv, new File(liv).getName().startsWith(room + "_") && liv.endsWith(".liv"));
		assertEquals("1", saved.getStringArrayExtra("record_file_vol")[0]);
		// The form finishes by itself, with no input from the user.
		assertTrue(Robolectric.buildActivity(RecordActivity.class, saved).setup().get().isFinishing());
		XMPPClient.getXMPPClient().destroy(); // the app is closed

		// later: the library's watch button, "replay a class", the recording
		LocalChooserActivity library = Robolectric.buildActivity(LocalChooserActivity.class).setup().get();
		library.findViewById(R.id.l1).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(1);
		ListView recordings = library.getListView();
		// Only one entry is listed, the recording made above.
		assertEquals(1, recordings.getAdapter().getCount());
		shadowOf(recordings).performItemClick(0);
		Intent replay = nextStarted(MuPDFActivity.class);
		assertEquals(liv, replay.getStringExtra("com.ixlalor.viewer.replay"));

		MuPDFActivity m = Robolectric.buildActivity(MuPDFActivity.class, replay).setup().get();
		final DrawView watcher = board(m).drawView;
		// the stroke comes after its recorded pause, scaled from the teacher's board to the draw limit that
		// the replayed page image sets; the row is read from that limit at each check
		waitFor(() -> color == pixel(watcher, 130, 100 * watcher.getDrawLimitY() / height));
		// Forty rows below the scaled row stays transparent, so the replay drew a thin line rather
		// than filling the area.
		assertEquals(Color.TRANSPARENT, pixel(watcher, 130, 100 * watcher.getDrawLimitY() / height + 40));
	}
}
