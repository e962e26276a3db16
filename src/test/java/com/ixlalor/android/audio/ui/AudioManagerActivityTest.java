/*
 * Each test starts its own TutorServer on a free port and points the code under test at it,
 * through the upload_host extra or a host argument. open() launches AudioManagerActivity on a
 * book's Meta folder. The activity groups the V_<page>_<n>_ notes in that folder by page. By the
 * time the list's adapter is set, it has uploaded each note and written a .uri file beside it
 * holding the cloud copy's url. The tests cover grouping, drag-and-drop reordering that survives a
 * reopen, row colours, deleting the cloud copy, and the PublishFile and ListPublicFile tasks.
 * Background work posts its results to the main looper, so waiting means idling it.
 */
package com.ixlalor.android.audio.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixlalor.android.audio.ui.utils.uploadfiles.ListPublicFile;
import com.ixlalor.android.audio.ui.utils.uploadfiles.PublishFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.TutorServer;

/** Voice notes and published files through the backup_* actions of the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AudioManagerActivityTest {

	/**
	 * Arbitrary bytes written as a note and compared after the round trip through the server.
	 */
	private static final byte[] VOICE = "ID3-voice-bytes".getBytes();
	private TutorServer server;
	private String host;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take a free port, which getPort reads back to build host.
		server = TutorServer.start(0);
		host = "http://127.0.0.1:" + server.getPort();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Each test starts its own server in setUp and stops it here.
		server.stop();
	}

	/**
	 * At most 200 rounds of a 25 ms sleep followed by a main-looper idle, about 5 s; unlike
	 * RoomPeer.waitFor it returns quietly on timeout, leaving the assertions that follow to fail.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static byte[] get(String url) throws Exception {
		// Reads the whole response body into memory; used to fetch the uploaded note.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** Opens the voice notes of a book's Meta folder as alice and waits for the list. */
	private DragAndDropExpandableListView open(File folder) throws InterruptedException {
		Intent it = new Intent(ctx, AudioManagerActivity.class);
		it.putExtra("upload_id", "11");
		it.putExtra("upload_filename", folder.getPath());
		it.putExtra("upload_token", "tok-alice");
		it.putExtra("upload_only", false);
		it.putExtra("upload_host", host);
		// The list loads after setup returns, which is why waitFor polls for the adapter below.
		AudioManagerActivity activity = Robolectric.buildActivity(AudioManagerActivity.class, it).setup().get();
		DragAndDropExpandableListView list = (DragAndDropExpandableListView) activity.findViewById(R.id.expandablelistview);
		waitFor(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	/** What the recorded notes of a group (not their .uri cloud copies) say, in list order; each is named for the page. */
	private static List<String> notes(ExpandableListView list, int group, int page, File folder) throws Exception {
		List<String> said = new ArrayList<>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Walks every child row of the group; the .uri rows among them are skipped.
		for (int c = 0; c < adapter.getChildrenCount(group); c++) {
			String name = (String) adapter.getChild(group, c);
			if (!name.endsWith(".uri")) {
				// Fails, naming the file, if a note appears in another page's group.
				assertTrue(name, name.startsWith("V_" + page + "_"));
				// Row names are file names in folder, so the file's text identifies each note.
				said.add(new String(Files.readAllBytes(new File(folder, name).toPath())));
			}
		}
		return said;
	}

	@Test
	public void notesOfPagesZeroAndTwoAreListedAndKeepTheOrderDropped() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "mbook/Meta/book2");
		folder.mkdirs();
		// Notes exist for page 0 and page 2 only; within a page the second number orders them, so
		// V_2_0 ("first") comes before V_2_1 ("second").
		Files.write(new File(folder, "V_0_0_1700000000000.mp3").toPath(), "page 0".getBytes());
		Files.write(new File(folder, "V_2_0_1700000000001.mp3").toPath(), "first".getBytes());
		Files.write(new File(folder, "V_2_1_1700000000002.mp3").toPath(), "second".getBytes());
		DragAndDropExpandableListView list = open(folder);
		// Two groups, because page 1 has no notes; group 1 is therefore page 2.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(Arrays.asList("page 0"), notes(list, 0, 0, folder));
		assertEquals(Arrays.asList("first", "second"), notes(list, 1, 2, folder));

		// a long press on "second", then the finger lifts over "first"
		int from = -1, to = -1;
		// Finds the flat list positions of the two notes' rows, skipping their .uri rows; each
		// ternary keeps the earlier match when the row does not fit.
		for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(1); c++) {
			String name = (String) list.getExpandableListAdapter().getChild(1, c);
			int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, c));
			from = name.startsWith("V_2_1_") && !name.endsWith(".uri") ? flat : from;
			to = name.startsWith("V_2_0_") && !name.endsWith(".uri") ? flat : to;
		}
		// Scrolls the drop target into view so it has a row view to take a y coordinate from.
		list.setSelection(to);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a frame lays the rows out
		// Starts dragging "second" the way a long press does.
		list.getOnItemLongClickListener().onItemLongClick(list, null, from, 0);
		long t = SystemClock.uptimeMillis();
		// One pixel below the top of the target row; getChildAt counts from the first visible row,
		// hence the subtraction.
		int y = list.getChildAt(to - list.getFirstVisiblePosition()).getTop() + 1;
		// Lifting the finger here drops "second" in the place of "first".
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// The two notes of page 2 swap places, and group 0 keeps its one note.
		assertEquals(Arrays.asList("second", "first"), notes(list, 1, 2, folder));
		assertEquals(Arrays.asList("page 0"), notes(list, 0, 0, folder));

		// opened again: each note kept its cloud copy's .uri, so none is uploaded twice
		ExpandableListView again = open(folder);
		// The new order is still there after the same folder is opened again.
		assertEquals(Arrays.asList("second", "first"), notes(again, 1, 2, folder));
		// The two notes plus their two .uri rows.
		assertEquals(4, again.getExpandableListAdapter().getChildrenCount(1));
		for (int c = 0; c < 4; c++) {
			String name = (String) again.getExpandableListAdapter().getChild(1, c);
			// Every row is either a .uri row or a note with a .uri file beside it.
			assertTrue(name, name.endsWith(".uri") || new File(folder, name + ".uri").exists());
		}
	}

	@Test
	public void voiceFileIsUploadedAndListedWithItsCloudCopy() throws Exception {
		// the book's Meta folder as LocalChooserActivity names it, with one recorded note
		File folder = new File(Environment.getExternalStorageDirectory(), "mbook/Meta/book1");
		// mkdirs comes first because FileOutputStream does not create missing parent folders.
		folder.mkdirs();
		File voice = new File(folder, "V_0_0_1700000000000.mp3");
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write(VOICE);
		}
		// Returns once the adapter is set; the .uri file read next already exists by then.
		DragAndDropExpandableListView list = open(folder);

		// the .uri names the private copy, and the server serves the uploaded bytes there
		File uri = new File(voice.getPath() + ".uri");
		String url = new JSONObject(new String(Files.readAllBytes(uri.toPath()))).getString("url");
		// The url points at the test server under /oneplus/ and ends with the note's file name.
		assertTrue(url, url.startsWith(host + "/oneplus/") && url.endsWith("/V_0_0_1700000000000.mp3"));
		assertArrayEquals(VOICE, get(url));

		// page 0 lists the local file (red: local only) and its cloud copy
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		// The local note's row and its cloud copy's row.
		assertEquals(2, adapter.getChildrenCount(0));
		for (int c = 0; c < 2; c++) {
			String name = (String) adapter.getChild(0, c);
			TextView label = (TextView) adapter.getChildView(0, c, false, null, list).findViewById(R.id.text_child);
			// The label is red for the local note's row and not for the .uri row.
			assertEquals(name, !name.endsWith(".uri"), label.getCurrentTextColor() == Color.RED);
		}

		// deleting the cloud copy's row removes it on the server (backup_delFile) before the row goes
		int cloud = ((String) adapter.getChild(0, 0)).endsWith(".uri") ? 0 : 1;
		// The .uri row's delete icon; the row is found by name because the order of the two rows
		// is not asserted.
		adapter.getChildView(0, cloud, false, null, list).findViewById(R.id.image_delete).performClick();
		// Confirms the deletion in the alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls until the .uri file is gone from disk.
		waitFor(() -> !uri.exists());
		// Only the local note's row is left.
		assertEquals(1, adapter.getChildrenCount(0));
		// The server no longer serves the uploaded bytes.
		assertEquals(404, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	@Test
	public void publishedFileIsListedAndAFailedListShowsTheServersReply() throws Exception {
		// The file to publish, placed in the app's files folder.
		File doc = new File(ctx.getFilesDir(), "lesson.apf");
		Files.write(doc.toPath(), "apf".getBytes());
		final List<String> done = new ArrayList<>();
		// Published with token tok-tom and listed below with tok-alice; the listing still contains
		// it.
		PublishFile publish = new PublishFile(ctx, doc.getPath(), "tok-tom", null, host);
		publish.setCompletionComplete(r -> done.add("published"));
		publish.execute();
		// Waits for the completion callback, so the file is on the server before listing.
		waitFor(() -> !done.isEmpty());

		final List<List<String>> listed = new ArrayList<>();
		ListPublicFile ok = new ListPublicFile(ctx, null, "tok-alice", "11", host, "file");
		ok.setLoadDataComplete((ListPublicFile.uploadCompleteListener) listed::add);
		// Both list tasks run at the same time and may finish in either order, so the checks below
		// use contains.
		ok.execute();
		// a wrong token: the list is null and the server's reply is shown on the main thread
		ListPublicFile bad = new ListPublicFile(ctx, null, "no-such-token", "11", host, "file");
		bad.setLoadDataComplete((ListPublicFile.uploadCompleteListener) listed::add);
		bad.execute();
		// Both callbacks must fire, including the failing one.
		waitFor(() -> listed.size() == 2);

		// A successful listing is a list of file names, here just the published file.
		assertTrue(listed.contains(java.util.Collections.singletonList("lesson.apf")));
		// The failed listing passes null to the callback.
		assertTrue(listed.contains(null));
		// The toast carries the server's reply, which includes tokenExpired.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("tokenExpired"));
	}
}
