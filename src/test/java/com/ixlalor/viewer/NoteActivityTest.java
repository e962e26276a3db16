/*
 * Checks that page notes written from the board of a two-page PDF are kept per page across closing
 * and reopening the document. It also checks that deleting one page's note leaves the other page's
 * note. The helpers build the PDF with iText, swipe between pages, read the viewer's page and ink
 * images, and open the note screen from the board. Each note is written through a freshly built
 * NoteActivity, and another fresh one then reads it back. A separate test checks that setting up
 * NoteActivity keeps the network values already stored in its private preferences.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.ixlalor.viewers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Page notes written from the board of an open document are kept with the document, page by page. */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest implements constants {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Matches any TextView, buttons included, by exact text; returns the first match depth-first,
	 * or null.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** A PDF of two pages in the downloads folder. */
	static File twoPages(String name) throws Exception {
		File doc = new File(DOWNLOAD, name);
		doc.getParentFile().mkdirs();
		Document d = new Document();
		PdfWriter.getInstance(d, new FileOutputStream(doc));
		d.open();
		d.add(new Paragraph("page one"));
		d.newPage();
		d.add(new Paragraph("page two"));
		d.close();
		return doc;
	}

	/**
	 * A finger swipe across the viewer, from right to left when toX < fromX; low on the page, below
	 * the board's tempo dials, so that over a board it reaches the drawing.
	 */
	static void swipe(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 420, 0));
		// The two moves sit one third and two thirds of the way: from 280 to 40 they fall at x =
		// 200 and x = 120.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (2 * fromX + toX) / 3, 420, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + 2 * toX) / 3, 420, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 420, 0));
		// Idling lets the page turn, posted by the gesture, run before the caller checks the page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The viewer's page (layer 0) or the ink shown over it (layer 1). */
	static Bitmap shown(MuPDFActivity m, int layer) {
		// The content view's first child holds the page image at index 0 and the ink image at
		// index 1; a null drawable means nothing is shown.
		ImageView v = (ImageView) ((ViewGroup) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(layer);
		return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** Opens the board over the document's page; returns the note screen's intent. */
	private Intent noteFromBoard(ActivityController<MuPDFActivity> c) {
		MuPDFActivity m = c.get();
		find(m.getWindow().getDecorView(), "\u270E").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DrawFragment board = (DrawFragment) m.getSupportFragmentManager().findFragmentById(R.id.my_page);
		board.getView().findViewById(R.id.btn_note).performClick();
		Intent it = shadowOf(m).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), it.getComponent().getClassName());
		// The note screen is keyed by the document's name without its folder or extension:
		// etude.pdf gives "etude".
		assertEquals("etude", it.getStringExtra("com.ixlalor.mbook.songpath"));
		return it;
	}

	/** Closes the board, then turns to the next page with a swipe. */
	private static void nextPage(MuPDFActivity m) {
		// A swipe over the board reaches the drawing, so the board is closed first for the swipe
		// to turn the page.
		m.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		swipe(m, 280, 40);
	}

	private void writeNote(ActivityController<MuPDFActivity> c, String text) {
		NoteActivity note = Robolectric.buildActivity(NoteActivity.class, noteFromBoard(c)).setup().get();
		((EditText) note.findViewById(R.id.title_input)).setText(text);
		((EditText) note.findViewById(R.id.tag_input)).setText("practice");
		// Saving finishes the note screen; the note is then found by page through
		// MuPDFActivity.savedPageInfo.
		note.findViewById(R.id.new_record).performClick();
		assertTrue(note.isFinishing());
	}

	private NoteActivity assertNoteShown(ActivityController<MuPDFActivity> c, String text) {
		NoteActivity note = Robolectric.buildActivity(NoteActivity.class, noteFromBoard(c)).setup().get();
		String date = ((TextView) note.findViewById(R.id.date_txt)).getText().toString();
		// The stored title is shown with its date appended in brackets, such as "arpeggios
		// [<date>]".
		assertEquals(text + " [" + date + "]", ((EditText) note.findViewById(R.id.title_input)).getText().toString());
		assertEquals("practice", ((EditText) note.findViewById(R.id.tag_input)).getText().toString());
		return note;
	}

	@Test
	public void notesWrittenOnTwoPagesAreShownOnTheirPagesWhenTheDocumentIsOpenedAgain() throws Exception {
		File doc = twoPages("etude.pdf");
		File ink = Util.getAnnotationPage("etude", 0); // page 1 has ink from an earlier lesson
		ink.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(ink)) {
			// A blank 20 × 20 PNG is enough for page 1 to show an ink layer.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent open = new Intent(Intent.ACTION_VIEW);
		open.setDataAndType(Uri.fromFile(doc), "application/pdf");

		ActivityController<MuPDFActivity> c = Robolectric.buildActivity(MuPDFActivity.class, open).setup();
		MuPDFActivity m = c.get();
		assertTrue(shown(m, 1) != null);
		writeNote(c, "scales slower");
		nextPage(m);
		assertTrue(find(m.getWindow().getDecorView(), "2 / 2") != null);
		assertEquals(null, shown(m, 1)); // page 2 has none
		writeNote(c, "arpeggios");
		// The whole lifecycle is run, so anything saved on close is written before the document is
		// opened again.
		c.pause().stop().destroy(); // the document is closed

		ActivityController<MuPDFActivity> c2 = Robolectric.buildActivity(MuPDFActivity.class, open).setup();
		assertNoteShown(c2, "scales slower");
		nextPage(c2.get());
		NoteActivity again = assertNoteShown(c2, "arpeggios");

		// delete: page 2's note is gone, page 1's stays
		again.findViewById(R.id.btn_delete).performClick();
		// Keys count pages from 0, so page 2's note is "note1" and page 1's is "note0".
		assertFalse(MuPDFActivity.savedPageInfo.containsKey("note1"));
		assertTrue(MuPDFActivity.savedPageInfo.containsKey("note0"));
	}

	@Test
	public void openingTheNoteScreenKeepsTheStoredNetworkAndCode() {
		ActivityController<NoteActivity> c = Robolectric.buildActivity(NoteActivity.class,
				new Intent(ctx, NoteActivity.class).putExtra("com.ixlalor.mbook.songpath", "etude"));
		// The values are written before setup, so the checks below show that creating the screen
		// left them unchanged.
		c.get().getPreferences(Context.MODE_PRIVATE).edit()
				.putString("SSID", "Studio").putString("MAC", "aa:bb").putString("PASS", "4711").commit();
		c.setup();
		SharedPreferences p = c.get().getPreferences(Context.MODE_PRIVATE);
		assertEquals("Studio", p.getString("SSID", null));
		assertEquals("aa:bb", p.getString("MAC", null));
		assertEquals("4711", p.getString("PASS", null));
	}
}
