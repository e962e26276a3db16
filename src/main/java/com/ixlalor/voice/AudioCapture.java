package com.ixlalor.voice;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.ixlalor.viewer.Util;

/**
 * Records a voice memo of a document page and plays memos or voice links back. A memo is saved
 * as Meta/<document>/V_<page>_<n>_<millis>.mp3 (n counts the page's memos), the names the audio
 * manager lists; the audio is AAC in an MPEG-4 container, which MediaPlayer reads whatever the
 * extension. One player is shared by all instances, so stopPlay() on any instance stops it.
 */
public class AudioCapture {
	private static final String TAG = "AudioCapture";
	private static MediaPlayer player;

	private final String doc;
	private final int page;
	private final Runnable onDone;
	private MediaRecorder recorder;
	private File track;

	public AudioCapture(Context context) {
		this(context, null, 0, null);
	}

	public AudioCapture(Context context, String docPath, int page, Runnable onDone) {
		this.page = page;
		this.onDone = onDone;
		String s = "_s1";
		if (docPath != null) {
			s = new File(docPath).getName();
			int i = s.lastIndexOf('.');
			if (i >= 0) {
				s = s.substring(0, i);
			}
		}
		doc = s;
	}

	private File memoDir() {
		File dir = new File(Util.getMetaPath(), doc);
		dir.mkdirs();
		return dir;
	}

	private File[] pageMemos() {
		final String prefix = "V_" + page + "_";
		File[] memos = memoDir().listFiles((d, name) -> name.startsWith(prefix) && !name.endsWith(".uri"));
		return memos == null ? new File[0] : memos;
	}

	public void start() {
		if (recorder != null) {
			return;
		}
		track = new File(memoDir(), "V_" + page + "_" + pageMemos().length + "_"
				+ System.currentTimeMillis() + ".mp3");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(track.getPath());
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot record: " + e);
			recorder.release();
			recorder = null;
			track.delete();
			track = null;
		}
	}

	/** Ends the recording; keep false (or a recording too short to be valid) drops the file. */
	public void stop(boolean keep) {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				keep = false;
			}
			recorder.release();
			recorder = null;
			if (!keep && track != null) {
				track.delete();
				track = null;
			}
		}
		if (onDone != null) {
			onDone.run();
		}
	}

	public boolean isRecording() {
		return recorder != null;
	}

	/** The input level of the recording, 0-100. */
	public int getSoundLevel() {
		if (recorder == null) {
			return 0;
		}
		return Math.min(100, recorder.getMaxAmplitude() * 100 / 32767);
	}

	/** The last recording kept, or null. */
	public File getSoundTrack() {
		return track;
	}

	/** Plays a file or URL; null plays the newest memo of this page. */
	public void play(String url) {
		if (url == null) {
			File newest = null;
			for (File f : pageMemos()) {
				if (newest == null || f.lastModified() > newest.lastModified()) {
					newest = f;
				}
			}
			if (newest == null) {
				return;
			}
			url = newest.getPath();
		}
		stopPlay();
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		try {
			mp.setDataSource(url);
			mp.setOnPreparedListener(p -> p.start());
			mp.setOnCompletionListener(p -> {
				if (player == p) {
					stopPlay();
				}
			});
			mp.prepareAsync();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot play " + url + ": " + e);
			stopPlay();
		}
	}

	/** Plays a voice link received in a room; addr is the third field of its source tag. */
	public void play(String url, String addr) {
		Log.d(TAG, "voice from " + addr);
		play(url);
	}

	public void stopPlay() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
			}
			player.release();
			player = null;
		}
	}

	/** Takes a line of a .uri file ({"url":...}) and gives its URL; other text comes back as is. */
	public static String urlConvert(String uriLine) {
		try {
			return new JSONObject(uriLine).getString("url");
		} catch (JSONException | NullPointerException e) {
			return uriLine;
		}
	}
}
