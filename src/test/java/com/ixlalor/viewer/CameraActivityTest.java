/*
 * Follows the photo-to-PDF flow from the library screen. The library's button starts
 * CameraActivity, which asks for photos through ACTION_PICK requests. These are answered by
 * handing a result back to the activity. Its save button writes a PDF and opens it in
 * MuPDFActivity, and the test reads the file back with iText to count its pages.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.itextpdf.text.pdf.PdfReader;
import com.ixlalor.viewers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Photos to PDF: the library's camera button, two photos picked, one PDF page per photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest implements constants {

	/**
	 * Writes a solid 300 by 400 PNG into the download folder. PNG is lossless, so the quality
	 * argument of 100 has no effect.
	 */
	private static File photo(String name, int color) throws Exception {
		File f = new File(DOWNLOAD, name);
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/**
	 * Polls up to 100 times for the next ACTION_PICK request. A request of another kind is dropped
	 * and the next one is read at once. When none is queued, the main looper is drained and the
	 * thread sleeps 20 ms, about two seconds of waiting in all before null is returned.
	 */
	private static ShadowActivity.IntentForResult waitForPicker(Activity a) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			if (r != null && Intent.ACTION_PICK.equals(r.intent.getAction())) return r;
			if (r == null) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		}
		return null;
	}

	@Test
	public void pickedPhotosBecomeAPdfWithOnePagePerPhotoOpenedInTheViewer() throws Exception {
		File red = photo("red.png", Color.RED);
		File blue = photo("blue.png", Color.BLUE);

		LocalChooserActivity library = Robolectric.buildActivity(LocalChooserActivity.class).setup().get();
		library.findViewById(R.id.l6).performClick();
		Intent it = shadowOf(library).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), it.getComponent().getClassName());
		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, it).setup().get();

		// the gallery opens by itself; a second photo through the file button
		ShadowActivity.IntentForResult pick = waitForPicker(cam);
		assertNotNull(pick);
		// receiveResult runs the camera screen's result handling with the photo's file URI, as a
		// gallery reply would.
		shadowOf(cam).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
		cam.findViewById(R.id.btn_file).performClick();
		pick = waitForPicker(cam);
		shadowOf(cam).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blue)));
		// Draining the looper lets the second photo's handling finish before save is pressed.
		shadowOf(Looper.getMainLooper()).idle();

		cam.findViewById(R.id.btn_save).performClick();
		assertTrue(cam.isFinishing());
		Intent view = shadowOf(cam).getNextStartedActivity();
		while (view.getComponent() == null || !MuPDFActivity.class.getName().equals(view.getComponent().getClassName())) {
			view = shadowOf(cam).getNextStartedActivity(); // the pickers, the library's sign-in page
		}
		assertEquals("application/pdf", view.getType());
		File pdf = new File(view.getData().getPath());
		// The file handed to the viewer lies in the public downloads folder, not in app-private
		// storage.
		assertEquals(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), pdf.getParentFile());
		PdfReader reader = new PdfReader(pdf.getPath());
		// Two pages, one for each picked photo; their order is not checked.
		assertEquals(2, reader.getNumberOfPages());
		reader.close();
	}
}
