// Stand-in for MuPDF's document viewer activity (com.artifex.mupdfdemo): it hosts the whiteboard (DrawFragment); each page is drawn as a blank page with its number, the page count read from the file. Pages turn with a horizontal swipe, as in the real viewer; a photo opened with edit_photo is exported as .apf through RecordActivity when its board closes.
package com.artifex.mupdfdemo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.itextpdf.text.pdf.PdfReader;
import com.ixlalor.cloud.client.CloudClient;
import com.ixlalor.log.Message;
import com.ixlalor.log.MessageLog;
import com.ixlalor.log.MessageLogParser;
import com.ixlalor.viewer.DrawFragment;
import com.ixlalor.viewer.NilFragment;
import com.ixlalor.viewer.RecordActivity;
import com.ixlalor.viewer.SharedFileUtils;
import com.ixlalor.viewer.Util;
import com.ixlalor.viewer.constants;
import com.ixlalor.viewers.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MuPDFActivity extends FragmentActivity implements DrawFragment.OnFragmentCompletionListener, constants {
	static final String TAG = "MuPDFActivity";
	/** Per-page values of the open document (page time, bar, tempo, tone, notes...). */
	public static Bundle savedPageInfo = new Bundle();
	public static int mCurrentPageNumber = 0;
	/** Path of the open document. */
	public static String mCurrentSong = null;
	private static int currentView = 0;
	private static final long ROOM_LOG_PERIOD = 60000L;

	private boolean whiteboard;
	private boolean music;
	private boolean organizer;
	private String groupId;
	private String replayPath;
	private boolean recording;
	private String editPhoto;
	private boolean externalCall;
	private String docName;
	private String mimeType;
	private int totalPages = 1;

	private ImageView pageView;
	private ImageView annotationView;
	private TextView pageLabel;
	private LinearLayout voiceBar;
	private Timer roomLogTimer;
	private GestureDetector pageTurns;

	public static int getCurrentDisplayedViewIndex() {
		return currentView;
	}

	public static String getCurrentSongPath() {
		return mCurrentSong;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		mimeType = intent.getType() != null ? intent.getType().toLowerCase() : "";
		whiteboard = intent.getBooleanExtra("com.ixlalor.viewer.whiteboard", false);
		music = intent.getBooleanExtra("com.ixlalor.viewer.music", false);
		groupId = intent.getStringExtra("com.ixlalor.chat.groupid");
		organizer = intent.getBooleanExtra("com.ixlalor.chat.organizer", groupId == null);
		replayPath = intent.getStringExtra("com.ixlalor.viewer.replay");
		recording = "1".equals(intent.getStringExtra("com.ixlalor.viewer.record"));
		editPhoto = intent.getStringExtra("edit_photo");
		externalCall = intent.getBooleanExtra("external_call", false);

		mCurrentSong = uri != null ? uri.getPath() : null;
		docName = "_s1";
		if (mCurrentSong != null) {
			docName = new File(mCurrentSong).getName();
			int i = docName.lastIndexOf('.');
			if (i >= 0) docName = docName.substring(0, i);
		}
		totalPages = countPages(mCurrentSong);
		currentView = 0;
		mCurrentPageNumber = 0;
		savedPageInfo = Util.restorePageInfo(this, docName);

		setContentView(buildViews());
		showPage();
		pageTurns = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (e1 == null || Math.abs(e2.getX() - e1.getX()) < pageView.getWidth() / 4 || Math.abs(vx) < 2 * Math.abs(vy)
						|| (boardOpen() && !organizingRoom())) return false;
				slideToPage(vx < 0 ? 1 : -1, false);
				return true;
			}
		});

		NilFragment first = new NilFragment();
		first.setArguments(intent.getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.my_page, first).commit();

		if (recording) {
			// a log page begins with its image: messages before the first image are not kept
			MessageLog.getInstance();
			log("image", pageBytes(currentView));
		}
		if (groupId != null) {
			joinRoom();
		} else if (whiteboard || editPhoto != null || replayPath != null) {
			openBoard();
		}
	}

	private View buildViews() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		pageView = new ImageView(this);
		pageView.setScaleType(ImageView.ScaleType.FIT_XY);
		root.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		annotationView = new ImageView(this);
		annotationView.setScaleType(ImageView.ScaleType.FIT_XY);
		root.addView(annotationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER);
		pageLabel = new TextView(this);
		Button draw = new Button(this);
		draw.setText("\u270E");
		draw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openBoard();
			}
		});
		bar.addView(pageLabel);
		bar.addView(draw);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		root.addView(bar, lp);

		voiceBar = new LinearLayout(this);
		voiceBar.setGravity(Gravity.CENTER);
		final Button mute = new Button(this);
		mute.setText(R.string.mute_voip);
		mute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				am.setMicrophoneMute(!am.isMicrophoneMute());
				mute.setTextColor(am.isMicrophoneMute() ? Color.RED : Color.BLACK);
			}
		});
		Button close = new Button(this);
		close.setText(android.R.string.ok);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showVoice(false);
			}
		});
		voiceBar.addView(mute);
		voiceBar.addView(close);
		voiceBar.setVisibility(View.GONE);
		root.addView(voiceBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.my_page);
		root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	/** Pages of a PDF as its reader counts them; any other document is one page. */
	private int countPages(String path) {
		if (path == null || !path.toLowerCase().endsWith(".pdf")) return 1;
		try {
			PdfReader reader = new PdfReader(path);
			int n = reader.getNumberOfPages();
			reader.close();
			return n > 0 ? n : 1;
		} catch (Exception e) {
			Log.e(TAG, "page count: " + e);
			return 1;
		}
	}

	/** The page as shown: a photo as it is, otherwise a blank page with its number. */
	private Bitmap renderPage(int page) {
		if (mCurrentSong != null && (mimeType.startsWith("image/") || mimeType.equals("application/png") || mimeType.equals("application/jpg"))) {
			Bitmap bm = Util.decodeBitmapFromFile(mCurrentSong);
			if (bm != null) return bm;
		}
		Bitmap bm = Bitmap.createBitmap(595, 842, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		c.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setColor(Color.GRAY);
		p.setTextSize(36f);
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText(String.valueOf(page + 1), 297f, 800f, p);
		return bm;
	}

	private void showPage() {
		pageView.setImageBitmap(renderPage(currentView));
		pageLabel.setText(String.format("%d / %d", currentView + 1, totalPages));
	}

	/**
	 * A horizontal fling turns the page, as the real viewer's swipe does. Over an open board only an
	 * organizer in a room turns it (the board follows, see slideToPage); elsewhere it stays a stroke.
	 * A fling that turned the page reaches the views as a cancel, so the board keeps no stroke of it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pageTurns.onTouchEvent(ev)) ev.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(ev);
	}

	private boolean boardOpen() {
		return getSupportFragmentManager().findFragmentById(R.id.my_page) instanceof DrawFragment;
	}

	private boolean organizingRoom() {
		XMPPClient c = XMPPClient.getXMPPClient();
		return organizer && c != null && c.getRoom() != null;
	}

	private void openBoard() {
		if (boardOpen()) return;
		Fragment board = new DrawFragment();
		Bundle args = new Bundle();
		args.putString("com.ixlalor.drawing.path", mCurrentSong);
		board.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.my_page, board);
		transaction.addToBackStack(null);
		transaction.commit();
		if (replayPath != null) {
			// once the board exists and listens to the client, else the first messages are lost
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					startReplay(replayPath);
				}
			});
		}
	}

	/** Joins the class room (logging in first if needed), then opens the board. */
	private void joinRoom() {
		final Context ctx = this;
		new Thread("com.artifex.mupdfdemo.join") {
			public void run() {
				XMPPClient c = XMPPClient.getXMPPClient();
				if (c != null && c.isLogin()) {
					if (!groupId.equals(c.getRoom())) {     // in the room already: it stays joined
						XMPPClient.getXMPPClient(groupId);
					}
				} else {
					XMPPClient.getXMPPClient(ctx, 0, null,
							Util.getSettingString(ctx, "com.ixlalor.mbook.xmpp_userid"),
							Util.getSettingString(ctx, "com.ixlalor.mbook.xmpp_passcode"),
							Util.getSettingString(ctx, "com.ixlalor.mbook.whiteboard"), groupId);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (isFinishing()) return;
						if (organizer) logRoomActivity(true);
						openBoard();
					}
				});
			}
		}.start();
	}

	/** Plays a recorded class: each message after its delay, echoed to the board. */
	private void startReplay(final String path) {
		new Thread("com.artifex.mupdfdemo.replay") {
			public void run() {
				List<Message> messages;
				try {
					messages = new MessageLogParser().parse(path);
				} catch (Exception e) {
					Log.e(TAG, "replay: " + e);
					return;
				}
				XMPPClient c = XMPPClient.getXMPPClient();
				if (c == null || messages == null) return;
				c.setEcho(true);
				try {
					for (Message m : messages) {
						if (isFinishing()) break;
						Thread.sleep(Math.max(0L, m.getDelay()));
						c.sendMsg("", m.getMessage());
					}
				} catch (InterruptedException e) {
					// stop playing
				}
				c.setEcho(false);
			}
		}.start();
	}

	public Context getContext() {
		return this;
	}

	public Vibrator getVibrator() {
		return (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
	}

	public boolean isWhiteboard() {
		return whiteboard;
	}

	public boolean isOrganizer() {
		return organizer;
	}

	public boolean isMusic() {
		return music;
	}

	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * Moves by delta pages within the document. An organizer in a room sends the new page to the
	 * room as its image, and to its own board too, which then moves to the page as the room's do.
	 */
	public void slideToPage(int delta, boolean mute) {
		int p = Math.max(0, Math.min(totalPages - 1, currentView + delta));
		if (p == currentView) return;
		currentView = p;
		mCurrentPageNumber = p;
		showPage();
		if (!boardOpen()) showAnnotation();
		if (organizingRoom()) {
			XMPPClient c = XMPPClient.getXMPPClient();
			c.setEcho(true);
			xmppMessage("muc", "image", pageBytes(p));
			c.setEcho(false);
		} else if (recording) {
			log("image", pageBytes(p));
		}
	}

	private byte[] pageBytes(int page) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		renderPage(page).compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}

	/** Shows or hides the voice controls (microphone mute). */
	public void showVoice(boolean show) {
		voiceBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showAnnotation() {
		File f = Util.getAnnotationPage(whiteboard ? "whiteboard" : docName, currentView);
		annotationView.setImageBitmap(Util.decodeBitmapFromFile(f.getPath()));
	}

	public void hideAnnotation() {
		annotationView.setImageBitmap(null);
	}

	/** The page merged with its annotation, saved as a PNG; the path is shown. */
	public void saveWhiteboardToFile(String doc, int page) {
		File anno = Util.getAnnotationPage(doc, page);
		Bitmap overlay = Util.decodeBitmapFromFile(anno.getPath());
		File f = Util.takeShot(this, renderPage(page), overlay);
		if (f != null) {
			Toast.makeText(this, f.getPath(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * All outgoing whiteboard messages go to the room here; while recording, each is also written
	 * to the class log in its wire form.
	 */
	public void xmppMessage(String to, String tag, byte[] data) {
		XMPPClient c = XMPPClient.getXMPPClient();
		if (c != null) {
			c.sendBytes(to, tag, data);
		}
		if (recording) {
			log(tag, data);
		}
	}

	/** Writes a message to the class log as "!!##tag##!!base64" (the head ends with "##!!" even without data). */
	private void log(String tag, byte[] data) {
		String wire = "!!##" + tag + "##!!" + (data != null ? Base64.encodeToString(data, Base64.NO_WRAP) : "");
		try {
			MessageLog log = MessageLog.getInstance();
			log.putLog(log.dataToJson(wire).toJSONString());
		} catch (Exception e) {
			Log.e(TAG, "record: " + e);
		}
	}

	/** Tells the server the class is on (and keeps telling it), or stops doing so. */
	public void logRoomActivity(boolean active) {
		if (roomLogTimer != null) {
			roomLogTimer.cancel();
			roomLogTimer = null;
		}
		if (!active) return;
		final Context ctx = this;
		final String room = groupId;
		roomLogTimer = new Timer();
		roomLogTimer.schedule(new TimerTask() {
			boolean entered = false;
			public void run() {
				CloudClient client = new CloudClient(Util.getMainHost(ctx));
				String token = Util.getToken(ctx);
				String booking = SharedFileUtils.getShare(ctx, "GetPermissionToRecord");
				if (booking == null || booking.trim().isEmpty()) booking = "1";
				if (!entered) {
					client.enterRoomLog(booking, room, "host", token);
					entered = true;
				} else {
					client.usingRoomLog(booking, room, "host", "", "", token);
				}
			}
		}, 0L, ROOM_LOG_PERIOD);
	}

	/**
	 * The board is closed. A photo opened with edit_photo (a chat's photo) then goes, with its
	 * annotation, as <name>.apf to the cloud's export/<user> folder, where the chat's link points.
	 * A board closed by its own button comes here twice (the pop below removes it again): once is sent.
	 */
	@Override
	public void onFragmentCompletion(int pos) {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStackImmediate();
		}
		if (editPhoto != null && !isFinishing()) {
			Intent it = new Intent(this, RecordActivity.class);
			it.putExtra("com.ixlalor.mbook.songpath", mCurrentSong);
			it.putExtra("ITEM_ACTION", "export");
			it.putExtra("EXPORT_DESTINATION", editPhoto);
			startActivity(it);
		}
		if (whiteboard || externalCall || groupId != null) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		logRoomActivity(false);
		Util.savePageInfo(this, docName, savedPageInfo);
		if (recording) {
			MessageLog.getInstance().closeLog(this, groupId != null ? groupId : docName);
		}
		super.onDestroy();
	}
}
