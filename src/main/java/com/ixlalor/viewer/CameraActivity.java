/*
 * Collects page images from the camera or the gallery into a pictures "album" directory and passes
 * each page to imageHandler, which writes them out as a PDF on commit. onCreate empties the album
 * and opens the gallery picker by itself after 200 ms. Each returned image is cropped to A4
 * proportions and saved as imageDir + count + ".jpg", then a programmatic click on the add button
 * hands that path to imageHandler and switches to browsing mode. In browsing mode swipes move a
 * ListIterator over the pages and the same button deletes the shown page. Save either commits to a
 * timestamped PDF and opens it in MuPDFActivity (shortcut launch) or asks for a filename and
 * returns the path as the activity result.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.chat.utils.Utils;
import com.ixlalor.graphics.Distort;
import com.ixlalor.viewers.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends Activity implements
		GestureDetector.OnGestureListener {
	static final String TAG = CameraActivity.class.getName();
	public static final String EXTRA_PDF_PATH = "com.ixlalor.extra.pdf.path";

	/**
	 * Matched in onActivityResult; the gallery request uses the literal code 100 instead of a
	 * constant.
	 */
	public static final int REQUEST_CODE_CAMERA = 0x12d;
	public static final int REQUEST_CODE_EDIT = 0x12e;

	ImageView preview;
	Button capture, addButton;
	/**
	 * Null while capturing a new page (editing mode); set by pageBrowsingOn to an iterator over
	 * imageHandler's pages, which the add button and swipes move through.
	 */
	ListIterator bookPages = null;
	GestureDetector gestureScanner;
	Vibrator vibrator;

	File pdfDir;
	String pdfPath;
	String imageDir;
	String imagePath;
	final boolean TURN_ON_GALLERY = true;
	/**
	 * A4 size in millimetres; cropToA4 uses only the width-to-height ratio, never the absolute
	 * values.
	 */
	final int A4_width = 210;
	final int A4_height = 297;
	final int Letter_width = 216;
	final int Letter_height = 279;
	/**
	 * Number of the page being captured; -1 until the first capture or file button press, and it
	 * names the file each page is saved to.
	 */
	int count = -1;
	Images2PDF imageHandler = null;

	/**
	 * True after a capture or pick was started (pageBrowsingOff), false once the page is added;
	 * save uses it to add a pending page first.
	 */
	private boolean isEditing = false;
	private Point startPoint = new Point();
	private Point endPoint = new Point();
	Distort distortHandler = null;
	private Bitmap dstBM, origBM;
	/**
	 * Set when the launching intent carries the shortcut extra; save then opens the PDF directly
	 * instead of asking for a filename.
	 */
	private boolean isShortCut = false;
	private String editPhoto = null;

	private LinearLayout photoButtons;

	private String cameraImgPath;
	private Uri cameraUri;

    private int displaySizeX;
	private int displaySizeY;

	public CameraActivity() {
		dstBM = origBM = null;
		distortHandler = null;
	}

	@Override
	public void onResume() {
		photoButtons.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	public void onPause() {
		photoButtons.setVisibility(View.INVISIBLE);
		super.onPause();
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		imageHandler = new Images2PDF(this);
		gestureScanner = new GestureDetector(this, this);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		imageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+ "/album/";

		// Clear all previously captured images
		File newdir = new File(imageDir);
		// Creates the album directory if absent; listFiles can still return null on an I/O error,
		// hence the check, and only plain files are removed, not subdirectories.
		newdir.mkdirs();
		File[] files = newdir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile())
					file.delete();
			}
		}

		pdfDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		pdfDir.mkdirs();

		Display display = getWindowManager().getDefaultDisplay();

		displaySizeX = display.getWidth();
		displaySizeY = display.getHeight();

		preview = (ImageView) findViewById(R.id.preview);
		photoButtons = (LinearLayout) findViewById(R.id.photobuttons);
		capture = (Button) findViewById(R.id.btn_capture);
		capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);

				// Lifts count from -1 so the first image is saved as "album/0.jpg".
				if (count < 0)
					count = 0;

				selectPicFromCamera();
				// Clears the page iterator so the next add press adds the new image instead of
				// deleting a page.
				pageBrowsingOff();
			}
		});

		final Button file = (Button) findViewById(R.id.btn_file); 
		file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);

				if (count < 0)
					count = 0;

				selectPicFromLocal();
				pageBrowsingOff();
			}
		});
		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);

				try {
					// Ignored while count is -1, i.e. before any capture or pick has started.
					if (count >= 0) {
						if (bookPages == null) {
							// The same path onActivityResult saved the cropped image to, so the
							// add only registers a file already written.
							String p = getCurrentImagePath() + ".jpg";
							imageHandler.add(p);
							// Advances the page number so the next image does not overwrite this
							// one.
							count++;

							pageBrowsingOn();
						} else {
							// Removes the page last returned by next() or previous(), which is the
							// one shown; an IllegalStateException when nothing is left is logged
							// by the catch below.
							bookPages.remove();

							String p = null;
							// Shows the neighbouring page, preferring the earlier one; with no
							// pages left the blank board background is shown.
							if (bookPages.hasPrevious())
								p = bookPages.previous().toString();
							else if (bookPages.hasNext())
								p = bookPages.next().toString();

							if (p != null) {
								Bitmap bm = BitmapFactory.decodeFile(p, null);
								if (bm != null)
									preview.setImageBitmap(bm);
							} else {
								preview.setImageBitmap(null);
								preview.setBackgroundResource(R.drawable.board);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage());
				}
			}
		});

		Button save = (Button) findViewById(R.id.btn_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);

				// A page captured but not yet added is added first, so it is included in the PDF.
				if (isEditing && new File(getCurrentImagePath() + ".jpg").exists())
					addButton.performClick(); // save the editing

				if (isShortCut)
					openPDFdoc();
				else {
					savePDFdoc();
				}
			}
		});

		Intent cameraIntent = getIntent();
		if (cameraIntent.hasExtra("com.ixlalor.viewer.camera.shortcut"))
			isShortCut = true;
		editPhoto = cameraIntent.getStringExtra("edit_photo");

		final Timer timer = new Timer();
		// One-shot task that opens the gallery picker 200 ms after creation; the click is posted
		// to the UI thread because TimerTask runs on the timer's own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						file.performClick();
					}
				});
				// Cancelling ends the timer thread after its single run.
				timer.cancel();
			}
		}, 200);
	}

	private void openPDFdoc() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		String currentDateandTime = sdf.format(new Date());
		pdfPath = pdfDir.getPath() + "/" + currentDateandTime + ".pdf";

		boolean ret = false;
		File f = new File(pdfPath);
		try {
			ret = imageHandler.commit(f);
			// On a failed commit the method returns before finish(), so the activity stays open
			// and no viewer is started.
			if (ret == false)
				return;

			Intent intent = new Intent(this, MuPDFActivity.class);
			Uri uri = Uri.fromFile(f);

			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/pdf");
			intent.putExtra("external_call", true);
			intent.putExtra("edit_photo", editPhoto);
			startActivity(intent);
		} catch (Exception e) {
			Log.e("CameraActivity", e.getLocalizedMessage());
		}

		// Reached after a started viewer or a logged exception; in both cases this activity
		// closes.
		finish();
	}

	private void savePDFdoc() {
		final EditText txt = new EditText(this);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String path = txt.getText().toString();
				if (path != null) {
					path = path.trim();
					if(path.length() == 0) path = null;
				}

				// Blank input keeps the current pdfPath, or a timestamp name if none is set. ".pdf"
				// counts only after index 0: "a.pdf" is kept, but ".pdf" becomes ".pdf.pdf".
				if (path == null && pdfPath == null)
					path = pdfDir.getPath() + "/" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
				if (path != null && !path.isEmpty()) {
					if (path.indexOf(".pdf") > 0)
						pdfPath = path;
					else
						pdfPath = path + ".pdf";
				}

				boolean committed = false;
				try {
					// Writes every page added to imageHandler into the chosen file.
					committed = imageHandler.commit(new File(pdfPath));
				} catch (Exception e) {
					Log.e("PDF: ", e.getLocalizedMessage());
				} finally {
					// The result is set only when commit succeeds, so the caller never gets a path
					// with no file behind it.
					if (committed) {
						Intent result = new Intent();
						result.putExtra(CameraActivity.EXTRA_PDF_PATH, pdfPath);
						setResult(Activity.RESULT_OK, result);
					}

				}
				dialog.dismiss();
				finish();
			}
		};

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		String currentDateandTime = sdf.format(new Date());
		// Prefills a timestamp path without ".pdf"; the OK handler appends the extension.
		txt.setText(pdfDir.getPath() + "/" + currentDateandTime);

		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("PDF Filename")
				.setPositiveButton(android.R.string.ok, listener)
				.setView(txt).create();

		dlg.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Flings are handled first; when the detector consumes the event the raw point tracking
		// below is skipped.
		if (gestureScanner.onTouchEvent(event))
			return true;

		int act = event.getActionIndex();

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startPoint.x = (int) event.getX(act);
			startPoint.y = (int) event.getY(act);
			break;

		// A second finger lifting resets the start point to that finger and gives haptic feedback.
		case MotionEvent.ACTION_POINTER_UP:
			startPoint.x = (int) event.getX(act);
			startPoint.y = (int) event.getY(act);

			vibrator.vibrate(200);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Uses the primary pointer, unlike the indexed reads above.
			endPoint.x = (int) event.getX();
			endPoint.y = (int) event.getY();
			break;

		default:
			return false;
		}

		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean swiped = false;

		try {
			// Flings with more than 600 px vertical travel are ignored entirely.
			if (Math.abs(e1.getY() - e2.getY()) > 600)
				return swiped;

			// Horizontal takes priority: e.g. e1.x 500, e2.x 300, velocityX -800 gives 200 > 120
			// and |velocityX| > 100, so it is a left swipe to the next page; vertical swipes need
			// only 60 px.
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {
				doSwipeLeft();
				swiped = true;
			} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) {
				doSwipeRight();
				swiped = true;
			} else if ((e1.getY() - e2.getY() > 60) && Math.abs(velocityY) > 100) {
				doSwipeUp();
				swiped = true;
			} else if ((e2.getY() - e1.getY() > 60) && Math.abs(velocityY) > 100) {
				doSwipeDown();
				swiped = true;
			}
		} catch (Exception e) {
			// Any exception is logged and the fling reported as not handled.
			Log.e("Camera: ", e.getMessage());
		}

		return swiped;
	}

	private void doSwipeUp() {
		// Steps the iterator back one page and shows it; if the file fails to decode the old
		// preview stays though the iterator has still moved.
		if (bookPages == null || bookPages.hasPrevious() == false) {
			return;
		}

		String p = bookPages.previous().toString();
		if (p != null) {
			Bitmap bm = BitmapFactory.decodeFile(p, null);
			if (bm != null)
				preview.setImageBitmap(bm);
		}
	}

	private void doSwipeRight() {
		if (bookPages == null || bookPages.hasPrevious() == false) {
			return;
		}

		String p = bookPages.previous().toString();
		if (p != null) {
			Bitmap bm = BitmapFactory.decodeFile(p, null);
			if (bm != null)
				preview.setImageBitmap(bm);
		}
	}

	private void doSwipeDown() {
		if (bookPages == null || bookPages.hasNext() == false) {
			return;
		}

		String p = bookPages.next().toString();
		if (p != null) {
			Bitmap bm = BitmapFactory.decodeFile(p, null);
			if (bm != null)
				preview.setImageBitmap(bm);
		}
	}

	private void doSwipeLeft() {
		if (bookPages == null || bookPages.hasNext() == false) {
			return;
		}

		String p = bookPages.next().toString();
		if (p != null) {
			Bitmap bm = BitmapFactory.decodeFile(p, null);
			if (bm != null)
				preview.setImageBitmap(bm);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode != RESULT_OK) {
			return;
		}

		String p = getCurrentImagePath() + ".jpg";

		// Camera results are read from the output path set in selectPicFromCamera; gallery results
		// come from the returned content Uri.
		if (requestCode == REQUEST_CODE_CAMERA)
			imagePath = cameraImgPath;
		else if (requestCode == 100 && intent != null)
			imagePath = Utils.getFilePathFromUri(this, intent.getData());

		if (imagePath != null) {
			Bitmap bm = Util.decodeBitmapFromFile(imagePath);
			if (bm != null) {
				// Saves the cropped copy to the current page path, then the simulated add press
				// registers it and enters browsing mode.
				cropToA4(bm, p, true);
				if (addButton != null)
					addButton.performClick();
			}
		}
	}

	private void cropToA4(Bitmap bm, String p, boolean autocrop) {
		if (autocrop == true) {
			Bitmap bitmap = null;
			int w = bm.getWidth();
			int h = bm.getHeight();
			float ratio1 = (float)w / A4_width;
			float ratio2 = (float)h / A4_height;

			// Crops the longer side to A4 proportions: a 3000x4000 image gives ratios 14.29 and
			// 13.47, so w becomes (4000 / 297) * 210 = 2828 and h stays 4000; a 2100x4000 image
			// gives ratio1 10 < 13.47, so h becomes 10 * 297 = 2970.
			if (ratio1 < ratio2)
				h = (int) (((float) w / (float) A4_width) * A4_height);
			else
				w = (int) (((float) h / (float) A4_height) * A4_width);

			// The preview and saved file are updated only if cropBitmap returns a bitmap.
			bitmap = Util.cropBitmap(w, h, bm, 0);
			if (bitmap != null) {
				preview.setImageBitmap(bitmap);
				Util.saveBitmap(bitmap, p);
			}
		} else {
			preview.setImageBitmap(bm);
			Util.saveBitmap(bm, p);
		}
	}

	/**
	 * Without extension; callers append ".jpg".
	 */
	private String getCurrentImagePath() {
		return imageDir + count;
	}

	private void pageBrowsingOn() {
		int size = imageHandler.size();

		if (size > 0) {
			// Places the iterator at the last page and steps over it with next(), so remove() on
			// the add button deletes the newest page.
			bookPages = imageHandler.iterator(size - 1);
			bookPages.next().toString();
		}

		addButton.setText(R.string.delete);
		isEditing = false;
	}

	private void pageBrowsingOff() {
		bookPages = null;

		addButton.setText(R.string.add);
		isEditing = true;
	}

	public void cropCallback() {
	}

	private void initDistort(Bitmap bm) {
		if (bm != null) {
			origBM = bm;
			dstBM = origBM.copy(Bitmap.Config.ARGB_8888, true);

			distortHandler = new Distort(this, origBM, dstBM);
		}
	}

	private void releaseDistort() {
		if (origBM != null)
			origBM.recycle();

		if (dstBM != null)
			dstBM.recycle();

		origBM = dstBM = null;
		distortHandler = null;
	}

	private void distort(int x, int y, int mode, boolean autofit) {
		int off_x = (displaySizeX - origBM.getWidth()) / 2;
		int off_y = (displaySizeY - origBM.getHeight()) / 2;

		int px = x - off_x;
		int py = y - off_y;

		if (distortHandler != null) {
			distortHandler.stretchHorizontal(px, py, mode, autofit);
		}

		preview.setImageBitmap(dstBM);
	}

	private void selectPicFromCamera() {
		// The camera writes straight to the current page's path, which onActivityResult then
		// overwrites with the cropped image.
		cameraImgPath = getCurrentImagePath() + ".jpg";
		cameraUri = Uri.fromFile(new File(cameraImgPath));
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(captureIntent, REQUEST_CODE_CAMERA);
	}

	private void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic image content picker is used; later versions pick from the
		// external images store.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 100);
	}
}
