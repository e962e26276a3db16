/*
 * Exercises the library screen, LocalChooserActivity, through the intents other screens send it.
 * The documents come from database rows added with DBAdapter. Opening one must hand it to the
 * viewer. A pageshare link must start the whiteboard in the named room. In folder mode, a picked
 * file must return to RecordActivity's form. Each test starts a local TutorServer, points the
 * cloud and domain settings at it, and signs in with a stored token. After each test the XMPP
 * client singleton is destroyed, so no room session carries into the next test.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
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

import java.io.File;
import java.nio.file.Files;

import server.TutorServer;

/** The library screen as MainActivity opens it: browse and open, join a class by link, pick a file. */
@RunWith(RobolectricTestRunner.class)
public class LocalChooserActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private TutorServer server;

	@Before
	public void setUp() throws Exception {
		server = TutorServer.start(0);
		Util.putSettingString(ctx, "com.ixlalor.mbook.cloud", "127.0.0.1:" + server.getPort());
		Util.putSettingString(ctx, "com.ixlalor.mbook.domain", "127.0.0.1:" + server.getPort());
		Util.putSettingString(ctx, "com.ixlalor.mbook.magictoken", "tok-tom"); // signed in as the teacher
	}

	@After
	public void tearDown() {
		XMPPClient c = XMPPClient.getXMPPClient();
		if (c != null) c.destroy();
		server.stop();
	}

	/**
	 * Tries up to 200 times at 25 ms (about 5 s), idling the main looper each time. One more idle
	 * and check after the loop let a condition met during the last sleep still pass.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Inserts a library row with the book category, the given name and path, and every other field
	 * blank or zero.
	 */
	private void addDocument(String name, String path) {
		DBAdapter db = new DBAdapter(ctx);
		db.open();
		db.insertRecord("", "", ctx.getString(R.string.book), name, "", "", "", "", "", "0", 0, 0,
				null, path, null, 0);
		db.close();
	}

	@Test
	public void libraryListsTheEntriesAndOpensOneInTheViewer() {
		addDocument("Minuet", "/sdcard/Download/minuet.pdf");
		addDocument("Etude", "/sdcard/Download/etude.pdf");
		// MainActivity's "prepare lesson" button
		Intent it = new Intent(ctx, LocalChooserActivity.class);
		it.putExtra("EXTRA_REQUEST_GRID", true);
		it.putExtra("external_call", true);
		it.putExtra("external_nobottom", true);
		LocalChooserActivity a = Robolectric.buildActivity(LocalChooserActivity.class, it).setup().get();

		GridView grid = (GridView) a.findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Etude is both the later insert and alphabetically first, so this check does not show
		// which of the two orders the grid uses.
		assertEquals("Etude", ((DBAdapter.Item) grid.getAdapter().getItem(0)).getShopname());

		// Position 1 is therefore Minuet, which is why its path is the one expected below.
		shadowOf(grid).performItemClick(1);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("/sdcard/Download/minuet.pdf", opened.getData().getPath());
		assertEquals("application/pdf", opened.getType());
		assertTrue(a.isFinishing()); // an external call hands over to the viewer
	}

	@Test
	public void pageshareLinkJoinsTheClassRoomOnTheWhiteboard() throws Exception {
		addDocument("Minuet", "/sdcard/Download/minuet.pdf");
		Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_userid", "alice");
		Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_passcode", "alice123");
		Util.putSettingString(ctx, "com.ixlalor.mbook.whiteboard", "localhost:7222");
		String room = "class" + System.nanoTime();
		// MainActivity.joinClass
		Intent it = new Intent(Intent.ACTION_VIEW,
				Uri.parse("pageshare://share.example/app?roomID=" + room + "&role=Student"));
		// The class name is set explicitly, so the link goes to the chooser and not to whatever
		// else handles it.
		it.setClassName(ctx.getPackageName(), LocalChooserActivity.class.getName());
		it.putExtra("external_call", true);
		LocalChooserActivity a = Robolectric.buildActivity(LocalChooserActivity.class, it).setup().get();

		Intent board = shadowOf(a).getNextStartedActivity();
		assertTrue(a.isFinishing());
		assertEquals(MuPDFActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(room, board.getStringExtra("com.ixlalor.chat.groupid"));
		assertTrue(board.getBooleanExtra("com.ixlalor.viewer.whiteboard", false));

		final MuPDFActivity m = Robolectric.buildActivity(MuPDFActivity.class, board).setup().get();
		waitFor(() -> m.getSupportFragmentManager().findFragmentById(R.id.my_page) instanceof DrawFragment);
		// The link's role=Student makes this board a non-organizer.
		assertTrue(!m.isOrganizer());
		assertEquals(room, XMPPClient.getXMPPClient().getRoom());
	}

	@Test
	public void folderChooserReturnsThePickedFileToTheEntryForm() throws Exception {
		// the chooser's root: external storage as the class first saw it
		java.lang.reflect.Field root = LocalChooserActivity.class.getDeclaredField("ROOTFOLDER");
		root.setAccessible(true);
		File dir = new File((String) root.get(null), "scores");
		dir.mkdirs();
		File pdf = new File(dir, "sonata.pdf");
		Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
		addDocument("Minuet", "/sdcard/Download/minuet.pdf");

		RecordActivity form = Robolectric.buildActivity(RecordActivity.class).setup().get();
		form.findViewById(R.id.btn_browse).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		// The form's browse button asks the chooser for request type 4, the folder-picking mode
		// driven below.
		assertEquals(4, pick.getIntExtra("EXTRA_REQUEST_TYPE", 0));

		ActivityController<LocalChooserActivity> c = Robolectric.buildActivity(LocalChooserActivity.class, pick).setup();
		ListView list = c.get().getListView();
		int at = -1;
		// Folders are compared as File objects; the last match wins, and at stays -1 if the folder
		// is not listed.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (dir.equals(list.getAdapter().getItem(i))) at = i;
		}
		shadowOf(list).performItemClick(at); // into the folder
		assertEquals(pdf, list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		assertTrue(c.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
		Intent result = shadowOf(c.get()).getResultIntent();

		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals(pdf.getPath(), ((android.widget.EditText) form.findViewById(R.id.path_input)).getText().toString());
		// The title is the file name without its extension: "sonata.pdf" gives "sonata".
		assertEquals("sonata", ((android.widget.EditText) form.findViewById(R.id.title_input)).getText().toString());
	}
}
