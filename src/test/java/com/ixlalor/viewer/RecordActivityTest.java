/*
 * Drives the entry form through Robolectric in three ways. One test exports an entry and imports
 * the .apf as a new entry. One deletes an entry whose voice note has a copy on a local
 * TutorServer, then waits for that copy to disappear. One hands the form a file that is no video.
 * Each test writes its own files under DOWNLOAD and Util.getMetaPath() and inserts rows through
 * DBAdapter, opening and closing it around each use. It then builds the activity, which reads the
 * row back through the DB_ROW_ID and DB_VOL_NUM extras.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixlalor.viewers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixlalor.android.audio.ui.utils.uploadfiles.UpLoadVoiceFiles;

import java.net.HttpURLConnection;
import java.net.URL;

import server.TutorServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The entry form: an entry opened from the library is exported as .apf; a new entry imports it. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest implements constants {
	/**
	 * Robolectric's application, shared by the database, the settings writes and the string
	 * lookups below.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void exportedEntryIsImportedAsANewEntryWithItsNotes() throws Exception {
		File doc = new File(DOWNLOAD, "lesson.pdf");
		// mkdirs is needed because DOWNLOAD may not exist in a fresh sandbox.
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), "%PDF page".getBytes());
		// The metadata folder is named after the document without its extension, as the later
		// check on shared/0.png also expects.
		File meta = new File(Util.getMetaPath(), "lesson");
		meta.mkdirs();
		// One annotation page that the export must carry and the import must restore.
		Files.write(new File(meta, "0.png").toPath(), "annotation".getBytes());
		DBAdapter db = new DBAdapter(ctx);
		db.open();
		// The returned row id is what the form is opened with; the document path goes in the slot
		// the form later shows in path_input.
		long row = db.insertRecord("", "", ctx.getString(R.string.book), "Lesson", "", "", "", "", "", "0", 0, 0,
				null, doc.getPath(), null, 0);
		db.close();

		// "update" in the library's context menu opens the entry; export packs it
		Intent edit = new Intent(ctx, RecordActivity.class);
		edit.putExtra("DB_ROW_ID", row);
		edit.putExtra("DB_VOL_NUM", "0");
		// setup() runs the activity up to resumed, so the fields are already filled from the row
		// when the asserts read them.
		RecordActivity form = Robolectric.buildActivity(RecordActivity.class, edit).setup().get();
		assertEquals(doc.getPath(), ((EditText) form.findViewById(R.id.path_input)).getText().toString());
		assertEquals("Lesson", ((EditText) form.findViewById(R.id.title_input)).getText().toString());
		// Export writes a package named after the title, here Lesson.apf, and then offers a list
		// of ways to share it.
		form.findViewById(R.id.btn_export).performClick();
		File apf = new File(DOWNLOAD, "Lesson.apf");
		assertTrue(apf.exists());
		AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, ways.getListView().getAdapter().getCount()); // email, cloud, publish, social

		// on another device: the library's "+" opens an empty form, the .apf path is saved
		File shared = new File(DOWNLOAD, "shared.apf");
		// The rename gives the package a new base name, so the import must name the document and
		// its notes after the file (shared) and not after the exported title.
		assertTrue(apf.renameTo(shared));
		LocalChooserActivity library = Robolectric.buildActivity(LocalChooserActivity.class).setup().get();
		library.findViewById(R.id.new_record).performClick();
		// The "+" button only starts an intent; the form is built from that intent so it opens
		// exactly as the button leaves it.
		Intent add = shadowOf(library).getNextStartedActivity();
		RecordActivity form2 = Robolectric.buildActivity(RecordActivity.class, add).setup().get();
		((EditText) form2.findViewById(R.id.path_input)).setText(shared.getPath());
		// Saving with an .apf path unpacks it beside itself: shared.apf gives shared.pdf in
		// DOWNLOAD and a shared metadata folder; the finishing form shows the save went through.
		form2.findViewById(R.id.new_record).performClick();
		assertTrue(form2.isFinishing());

		File imported = new File(DOWNLOAD, "shared.pdf");
		assertEquals("%PDF page", new String(Files.readAllBytes(imported.toPath())));
		assertEquals("annotation", new String(Files.readAllBytes(new File(Util.getMetaPath(), "shared/0.png").toPath())));
		db.open();
		List<DBAdapter.Item> items = db.getItemsFromCursor(db.getRecord(imported.getPath()), 1E9, 1E9, -1);
		db.close();
		// Exactly one row must point at the unpacked PDF, and its getShopname value is the file's
		// base name.
		assertEquals(1, items.size());
		assertEquals("shared", items.get(0).getShopname());
	}

	@Test
	public void deletedEntryTakesItsCloudVoiceCopiesWithIt() throws Exception {
		// Port 0 lets the server pick a free port, which getPort() returns for every address
		// below.
		TutorServer server = TutorServer.start(0);
		try {
			String host = "http://127.0.0.1:" + server.getPort();
			Util.setWebHost(null);
			// Both the cloud and the domain settings name the local server; the token and account
			// id 21 are the ones the upload below also uses.
			Util.putSettingString(ctx, "com.ixlalor.mbook.cloud", "127.0.0.1:" + server.getPort());
			Util.putSettingString(ctx, "com.ixlalor.mbook.domain", "127.0.0.1:" + server.getPort());
			Util.putSettingString(ctx, "com.ixlalor.mbook.magictoken", "tok-tom");
			Util.putSettingString(ctx, "com.ixlalor.mbook.xmpp_accountid", "21");
			((android.app.Application) ctx).onCreate(); // the app's start-up

			// a book with a voice note whose copy is in tom's cloud folder
			File doc = new File(DOWNLOAD, "song.pdf");
			doc.getParentFile().mkdirs();
			Files.write(doc.toPath(), "%PDF".getBytes());
			// The voice note sits inside the book's metadata folder, so deleting the entry must
			// remove it together with the folder.
			File meta = new File(Util.getMetaPath(), "song");
			meta.mkdirs();
			File voice = new File(meta, "V_0_0_1700000000000.mp3");
			Files.write(voice.toPath(), "voice".getBytes());
			// The upload goes through the app's own uploader with the same account and token.
			UpLoadVoiceFiles up = new UpLoadVoiceFiles(ctx, voice.getPath(), "tok-tom", "21", host);
			// getBackupFileUrl gives the address the cloud copy can be fetched from; the 200 check
			// proves the copy exists before the delete.
			String url = up.getBackupFileUrl("21", voice.getName());
			up.upLoadFiles(voice.getPath(), voice.getName(), up.getJsonData(url, 0));
			assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
			DBAdapter db = new DBAdapter(ctx);
			db.open();
			long row = db.insertRecord("", "", ctx.getString(R.string.book), "Song", "", "", "", "", "", "0", 0, 0,
					null, doc.getPath(), null, 0);
			db.close();

			// the entry's form: delete, and "ok" to remove the cloud copies too
			Intent edit = new Intent(ctx, RecordActivity.class);
			edit.putExtra("DB_ROW_ID", row);
			edit.putExtra("DB_VOL_NUM", "0");
			RecordActivity form = Robolectric.buildActivity(RecordActivity.class, edit).setup().get();
			// Delete asks first; the positive button is the answer that also removes the cloud
			// copies.
			form.findViewById(R.id.btn_delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the work posted by the dialog, so the local files are
			// gone and the form is finishing by the next asserts.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(form.isFinishing());
			assertTrue(!meta.exists() && !doc.exists());
			// The cloud removal completes asynchronously, so this polls the URL up to 200 times,
			// 25 ms apart (about 5 s), idling the looper each time.
			for (int i = 0; i < 200 && ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() != 404; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			// The final check repeats the request, so a removal that never happened fails here
			// with the last status code.
			assertEquals(404, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		} finally {
			// Stopping in finally frees the port even when an assert fails.
			server.stop();
		}
	}

	@Test
	public void aChosenSampleThatIsNoVideoLeavesTheFormOpen() throws Exception {
		// A text file is supplied where a video is expected.
		File notes = new File(DOWNLOAD, "notes.txt");
		notes.getParentFile().mkdirs();
		Files.write(notes.toPath(), "no video".getBytes());
		RecordActivity form = Robolectric.buildActivity(RecordActivity.class, new Intent(ctx, RecordActivity.class))
				.setup().get();
		// Clicking the video field opens the library as a file chooser.
		form.findViewById(R.id.video_input).performClick();
		Intent chooser = shadowOf(form).getNextStartedActivity();
		assertEquals(LocalChooserActivity.class.getName(), chooser.getComponent().getClassName());
		// The chosen path comes back under EXTRA_FILE_PATH; even for a file that is no video, the
		// form must stay open and keep play enabled.
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("EXTRA_FILE_PATH", notes.getPath()));
		assertFalse(form.isFinishing());
		assertTrue(form.findViewById(R.id.btn_play).isEnabled());
	}
}
