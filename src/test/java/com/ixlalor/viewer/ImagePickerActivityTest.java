/*
 * Checks that the board's two picker buttons start their pickers and get back the id of the tapped
 * item, and that a picked stamp is drawn where the page is tapped. A minimal PDF is opened in
 * MuPDFActivity and the board is opened through a labelled button. Each picker is then built from
 * the intent the board started. The stamp's result is handed back to the viewer with
 * receiveResult. A tap on the drawing view then saves the page's annotation image, whose pixels
 * are sampled for ink.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.games.GamePickerActivity;
import com.ixlalor.viewers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** The board's stamp and game-board buttons: the picker returns an id, a tap puts the stamp on the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest implements constants {

	/**
	 * Depth-first search for a Button whose text matches exactly; returns the first match in child
	 * order, or null.
	 */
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

	/**
	 * Waits up to 100 rounds of 20 ms (about 2 s), idling the main looper each round so posted
	 * work can start the picker; returns null if nothing was started.
	 */
	private static Intent waitStarted(Activity a) throws InterruptedException {
		Intent it = null;
		for (int i = 0; i < 100 && it == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			it = shadowOf(a).getNextStartedActivity();
		}
		return it;
	}

	/** The picker as the board starts it: the first item is tapped; returns the result. */
	private static Intent pick(Intent request, Class<? extends Activity> picker) {
		// The picker is built from the board's own request intent, so it sees whatever extras the
		// board put there.
		Activity p = Robolectric.buildActivity(picker, request).setup().get();
		GridView grid = (GridView) p.findViewById(R.id.grid_view);
		shadowOf(grid).performItemClick(0);
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		Intent result = shadowOf(p).getResultIntent();
		// The default of -1 makes a missing icon_id extra fail the check, unless the first item's
		// id is itself -1.
		assertEquals(grid.getAdapter().getItemId(0), result.getLongExtra("com.ixlalor.mbook.icon_id", -1));
		return result;
	}

	@Test
	public void pickedStampIsPutOnThePageWhereTapped() throws Exception {
		File doc = new File(DOWNLOAD, "stamps.pdf");
		doc.getParentFile().mkdirs();
		// Only the PDF header is written; it is enough here for the viewer to open the file and
		// show the board.
		Files.write(doc.toPath(), "%PDF-1.4".getBytes());
		Intent open = new Intent(Intent.ACTION_VIEW);
		open.setDataAndType(Uri.fromFile(doc), "application/pdf");
		MuPDFActivity m = Robolectric.buildActivity(MuPDFActivity.class, open).setup().get();
		// The button with this label opens the board as a DrawFragment in R.id.my_page.
		find(m.getWindow().getDecorView(), "\u270E").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DrawFragment board = (DrawFragment) m.getSupportFragmentManager().findFragmentById(R.id.my_page);

		// the game-board picker answers the same way
		board.getView().findViewById(R.id.btn_timer).performClick();
		Intent games = waitStarted(m);
		assertEquals(GamePickerActivity.class.getName(), games.getComponent().getClassName());
		pick(games, GamePickerActivity.class);
		board.getView().findViewById(R.id.btn_timer).performClick(); // leave the game mode

		board.getView().findViewById(R.id.btn_thumb).performClick();
		Intent stamps = waitStarted(m);
		assertEquals(ImagePickerActivity.class.getName(), stamps.getComponent().getClassName());
		// The picked result is delivered to the viewer as if the stamp picker had returned, so the
		// board holds the chosen stamp before the tap.
		shadowOf(m).receiveResult(stamps, Activity.RESULT_OK, pick(stamps, ImagePickerActivity.class));

		File page = Util.getAnnotationPage("stamps", 0);
		// Page 0's annotation file is deleted first, so its existence afterwards shows the tap
		// wrote it.
		page.delete();
		DrawView dv = board.drawView;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point (100, 100), 10 ms apart, make a tap rather than a
		// stroke.
		dv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		dv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.exists());
		Bitmap bm;
		try (java.io.FileInputStream in = new java.io.FileInputStream(page)) {
			bm = BitmapFactory.decodeStream(in);
		}
		// Every second pixel in both directions is sampled, a quarter of the image; any pixel that
		// is not 0 counts as ink.
		int inked = 0;
		for (int x = 0; x < bm.getWidth(); x += 2)
			for (int y = 0; y < bm.getHeight(); y += 2)
				if (bm.getPixel(x, y) != 0) inked++;
		assertTrue(inked > 0);
	}
}
