package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.viewers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** A page note written from the board of an open document is kept with the document. */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest implements constants {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static View find(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Opens the document as the library does and the board over it; returns the note screen's intent. */
	private Intent noteFromBoard(ActivityController<MuPDFActivity> c, File doc) {
		MuPDFActivity m = c.get();
		find(m.getWindow().getDecorView(), "\u270E").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DrawFragment board = (DrawFragment) m.getSupportFragmentManager().findFragmentById(R.id.my_page);
		board.getView().findViewById(R.id.btn_note).performClick();
		Intent it = shadowOf(m).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("etude", it.getStringExtra("com.ixlalor.mbook.songpath"));
		return it;
	}

	@Test
	public void noteSavedOnAPageIsShownWhenTheDocumentIsOpenedAgain() throws Exception {
		File doc = new File(DOWNLOAD, "etude.pdf");
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), "%PDF-1.4".getBytes());
		Intent open = new Intent(Intent.ACTION_VIEW);
		open.setDataAndType(Uri.fromFile(doc), "application/pdf");

		ActivityController<MuPDFActivity> c = Robolectric.buildActivity(MuPDFActivity.class, open).setup();
		NoteActivity note = Robolectric.buildActivity(NoteActivity.class, noteFromBoard(c, doc)).setup().get();
		((EditText) note.findViewById(R.id.title_input)).setText("scales slower");
		((EditText) note.findViewById(R.id.tag_input)).setText("practice");
		note.findViewById(R.id.new_record).performClick();
		assertTrue(note.isFinishing());
		c.pause().stop().destroy(); // the document is closed

		ActivityController<MuPDFActivity> c2 = Robolectric.buildActivity(MuPDFActivity.class, open).setup();
		NoteActivity again = Robolectric.buildActivity(NoteActivity.class, noteFromBoard(c2, doc)).setup().get();
		String date = ((android.widget.TextView) again.findViewById(R.id.date_txt)).getText().toString();
		assertEquals("scales slower [" + date + "]", ((EditText) again.findViewById(R.id.title_input)).getText().toString());
		assertEquals("practice", ((EditText) again.findViewById(R.id.tag_input)).getText().toString());

		// delete: the note is gone for the page
		again.findViewById(R.id.btn_delete).performClick();
		assertFalse(MuPDFActivity.savedPageInfo.containsKey("note0"));
	}
}
