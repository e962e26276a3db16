/*
 * Gathers static helpers for the app: settings in one SharedPreferences file, server host
 * resolution, library folders on external storage, stored page state per document, bitmap and file
 * copying, blocking HTTP calls, share intents and a background update check. Every preference call
 * goes through prefs, which keeps the application context of the last non-null Context, so later
 * calls may pass null. Folders are created on demand by getLibPath and getMetaPath. The network
 * helpers block the calling thread, except httpCall and sofware_update, which start their own
 * threads.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.ixlalor.viewers.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Settings, hosts, library paths and the file, bitmap and HTTP helpers of the app.
 */
public class Util implements constants {
	private static final String TAG = "Util";
	static final String LIBFOLDER = "/mbook";
	static final String CONTACTDIR = "/ContactBook";
	static final String METAFOLDER = "/Meta";
	static final String WEB_ADDR = "cloud.example:8100";
	static final String WEB_HOST = "http://" + WEB_ADDR;
	/** The one preferences file that holds every setting and option. */
	static final String PREFNAME = "com.ixlalor.mbook";
	static final String PREFKEY_DOMAIN = "com.ixlalor.mbook.domain";
	static final String PREFKEY_CLOUD = "com.ixlalor.mbook.cloud";
	static final String PREFKEY_WHITEBOARD = "com.ixlalor.mbook.whiteboard";
	static final String PREFKEY_MAGICTOKEN = "com.ixlalor.mbook.magictoken";
	static final String PREFKEY_VOIP_ENABLE = "com.ixlalor.mbook.voip.enable";
	/**
	 * Filled the first time getLibPath runs and kept for the rest of the process.
	 */
	static String LIBPATH = null;
	/**
	 * When set to a non-empty value through setWebHost, it overrides every stored setting in
	 * getWebHost.
	 */
	private static String webHost = null;
	private static boolean tvPanel = false;

	/** The last context seen; callers such as a pager fragment not yet attached pass null. */
	private static Context appContext;

	private static SharedPreferences prefs(Context ctx) {
		if (ctx != null) {
			appContext = ctx.getApplicationContext();
		}
		// appContext is null until some caller has passed a non-null context, so the first call
		// into the settings needs a real one.
		return appContext.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
	}

	public static String getSettingString(Context ctx, String key) {
		// A missing key gives "", never null.
		return prefs(ctx).getString(key, "");
	}

	/** A null value removes the key. */
	public static void putSettingString(Context ctx, String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static boolean getSettingBoolean(Context ctx, String key, boolean def) {
		return prefs(ctx).getBoolean(key, def);
	}

	public static void putSettingBoolean(Context ctx, String key, boolean value) {
		prefs(ctx).edit().putBoolean(key, value).commit();
	}

	public static int getSettingInt(Context ctx, String key, int def) {
		return prefs(ctx).getInt(key, def);
	}

	public static void putSettingInt(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanOption(Context ctx, String key, boolean def) {
		return prefs(ctx).getBoolean(key, def);
	}

	/** The VoIP switch; on unless turned off, as every 3-argument read assumes. */
	public static boolean getBooleanOption(Context ctx, String key) {
		return getBooleanOption(ctx, key, true);
	}

	/**
	 * Pairs the preferences with one editor, so several updateBooleanOption calls are staged and
	 * then written together by endEditOption; nothing is stored unless endEditOption runs.
	 */
	public static class EditorState {
		final SharedPreferences prefs;
		final SharedPreferences.Editor editor;

		EditorState(SharedPreferences prefs) {
			this.prefs = prefs;
			this.editor = prefs.edit();
		}
	}

	public static EditorState beginEditOption(Context ctx) {
		return new EditorState(prefs(ctx));
	}

	/** Stages the value from the bundle; true if it differs from the stored one. */
	public static boolean updateBooleanOption(Bundle staged, EditorState es, String key, boolean def) {
		// Example: staged true, nothing stored yet and def false: true is staged and the method
		// returns true, because the stored value reads as false.
		boolean value = staged.getBoolean(key, def);
		boolean old = es.prefs.getBoolean(key, def);
		es.editor.putBoolean(key, value);
		return value != old;
	}

	public static void endEditOption(EditorState es) {
		es.editor.commit();
	}

	public static String getMainHost(final Context ctx) {
		String address = getSettingString(ctx, PREFKEY_CLOUD);
		if (address == null || address.isEmpty())
			address = WEB_HOST;
		// The startsWith("http") check also accepts https addresses unchanged.
		if (!address.startsWith("http"))
			address = "http://" + address;
		return address;
	}

	public static String getWebHost(final Context ctx) {
		// Order of precedence: the host from setWebHost, then the domain setting, then whatever
		// getMainHost resolves.
		if (webHost != null && !webHost.isEmpty())
			return webHost;
		String address = getSettingString(ctx, PREFKEY_DOMAIN);
		if (address != null && !address.isEmpty()) {
			if (!address.startsWith("http"))
				address = "http://" + address;
		} else {
			address = getMainHost(ctx);
		}
		return address;
	}

	public static void setWebHost(String host) {
		webHost = host;
	}

	/** The cloud host without scheme. */
	public static String getCloudHost(Context ctx) {
		String address = getSettingString(ctx, PREFKEY_CLOUD);
		if (address == null || address.isEmpty())
			address = WEB_ADDR;
		if (address.startsWith("http://"))
			address = address.substring(7);
		return address;
	}

	public static String getXmppHost(Context ctx) {
		return getSettingString(ctx, PREFKEY_WHITEBOARD);
	}

	public static String getToken(Context ctx) {
		try {
			// Any exception thrown by decrypt is caught, and the token is then "".
			return SimpleEncryptDecrypt.decrypt(getSettingString(ctx, PREFKEY_MAGICTOKEN), "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/*
	 * Return the path of the library.
	 */
	public static String getLibPath() {
		if (LIBPATH == null) {
			// The folder is the external storage root plus LIBFOLDER; it is created below if it is
			// missing.
			LIBPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + LIBFOLDER;
		}
		File file = new File(LIBPATH);
		if (!file.exists())
			file.mkdirs();
		return LIBPATH;
	}

	/*
	 * Return the path of the meta data.
	 */
	public static String getMetaPath() {
		File file = new File(getLibPath() + METAFOLDER);
		if (!file.exists())
			file.mkdirs();
		return getLibPath() + METAFOLDER;
	}

	private static File getMetaDir(String doc) {
		// Reading a path here already creates the document folder, even when no file is ever
		// written into it.
		File dir = new File(getMetaPath() + File.separator + doc);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/** Meta/<doc>/<page>.png; page -1 names a file that is never written. */
	public static File getAnnotationPage(String doc, int page) {
		// Example: doc "song" and page 3 give Meta/song/3.png.
		return new File(getMetaDir(doc), page + ".png");
	}

	public static void removeAnnotationPage(String doc, int page) {
		// Unlike getAnnotationPage, this does not create the document folder.
		File f = new File(getMetaPath() + File.separator + doc, page + ".png");
		if (f.exists())
			f.delete();
	}

	public static void removeAllAnnotationPages(String doc) {
		// listFiles gives null when the folder is missing or is not a directory.
		File[] files = new File(getMetaPath() + File.separator + doc).listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Only .png files go, so .mp4 clips and the folder itself stay.
			if (f.isFile() && f.getName().endsWith(".png"))
				f.delete();
		}
	}

	/** The clip tied to a page of a document: Meta/<name>/<page>.mp4. */
	public static File getVideoAnnotationPage(String docPath, int page) {
		// Example: "/lib/song.pdf" and page 3 give Meta/song/3.mp4. getAnnotationPage uses doc as
		// it is passed, so the two share a folder only when doc is the file name without its
		// extension.
		String name = new File(docPath).getName();
		int i = name.lastIndexOf('.');
		if (i >= 0)
			name = name.substring(0, i);
		return new File(getMetaDir(name), page + ".mp4");
	}

	private static SharedPreferences pagePrefs(Context ctx, String doc) {
		// The slashes are replaced so that a document path becomes a single preferences name:
		// "a/b.pdf" becomes "pageinfo.a_b.pdf".
		return ctx.getSharedPreferences("pageinfo." + doc.replace('/', '_'), Context.MODE_PRIVATE);
	}

	public static void savePageInfo(Context ctx, String doc, Bundle b) {
		SharedPreferences.Editor ed = pagePrefs(ctx, doc).edit();
		// The file is cleared first, so keys absent from the bundle are dropped and the file
		// mirrors the bundle.
		ed.clear();
		for (String key : b.keySet()) {
			Object v = b.get(key);
			// int, long, boolean and float keep their types; any other non-null value is stored
			// through toString and comes back as a String, while null values are skipped.
			if (v instanceof Integer)
				ed.putInt(key, (Integer) v);
			else if (v instanceof Long)
				ed.putLong(key, (Long) v);
			else if (v instanceof Boolean)
				ed.putBoolean(key, (Boolean) v);
			else if (v instanceof Float)
				ed.putFloat(key, (Float) v);
			else if (v != null)
				ed.putString(key, v.toString());
		}
		ed.commit();
	}

	/** The stored bundle of the document, empty if none. */
	public static Bundle restorePageInfo(Context ctx, String doc) {
		Bundle b = new Bundle();
		for (Map.Entry<String, ?> e : pagePrefs(ctx, doc).getAll().entrySet()) {
			Object v = e.getValue();
			// Types are restored as they were stored, so a value saved through toString stays a
			// String here.
			if (v instanceof Integer)
				b.putInt(e.getKey(), (Integer) v);
			else if (v instanceof Long)
				b.putLong(e.getKey(), (Long) v);
			else if (v instanceof Boolean)
				b.putBoolean(e.getKey(), (Boolean) v);
			else if (v instanceof Float)
				b.putFloat(e.getKey(), (Float) v);
			else if (v != null)
				b.putString(e.getKey(), v.toString());
		}
		return b;
	}

	public static Bitmap decodeBitmapFromFile(String path) {
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception | OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		return SelectView.decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
	}

	/** Cuts a w x h piece out of the middle of the bitmap (mode 0) or its top-left corner. */
	public static Bitmap cropBitmap(int w, int h, Bitmap bm, int mode) {
		if (bm == null)
			return null;
		// Example: for a 200×100 bitmap with w and h of 150, mode 0 gives w 150, h 100, x 25 and y
		// 0.
		w = Math.min(w, bm.getWidth());
		h = Math.min(h, bm.getHeight());
		if (w <= 0 || h <= 0)
			return null;
		int x = 0, y = 0;
		if (mode == 0) {
			x = (bm.getWidth() - w) / 2;
			y = (bm.getHeight() - h) / 2;
		}
		// Bitmap.createBitmap may return the source bitmap itself when the piece covers all of it.
		return Bitmap.createBitmap(bm, x, y, w, h);
	}

	/** Saves as JPEG; null on failure. */
	public static File saveBitmap(Bitmap bm, String path) {
		File f = new File(path);
		try {
			FileOutputStream out = new FileOutputStream(f);
			// JPEG at quality 90 has no alpha channel, so transparent areas are not kept.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return f;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** PNG bytes of an item icon. */
	public static byte[] photoBytes(Bitmap bm) {
		return bm == null ? null : bmpToByteArray(bm, false);
	}

	public static byte[] bmpToByteArray(Bitmap bm, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling is safe here because the bytes have already been written to the stream.
		if (needRecycle)
			bm.recycle();
		return out.toByteArray();
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bm, int pixels) {
		Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// The rounded rectangle serves as a mask: SRC_IN keeps bitmap pixels only where the mask
		// is drawn, so the corners come out transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, rect, rect, paint);
		return output;
	}

	public static float convertDpToPixel(float dp, Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		// Example: at 320 dpi the factor is 2.0, so 10 dp is 20 px.
		return dp * (metrics.densityDpi / 160f);
	}

	/** dp -> px, scaled by the page aspect ratio. */
	public static float getYoffsetPixel(float dp, float aspect, Context ctx) {
		return convertDpToPixel(dp, ctx) * aspect;
	}

	/** Copies the asset into dstDir under the same name. */
	public static void copyAssets(Context ctx, String asset, String dstDir) {
		AssetManager am = ctx.getAssets();
		try {
			File dir = new File(dstDir);
			if (!dir.exists())
				dir.mkdirs();
			// The asset name is also the file name, so an asset name with subfolders needs those
			// subfolders to exist under dstDir.
			copyStream(am.open(asset), new FileOutputStream(new File(dir, asset)));
		} catch (IOException e) {
			Log.e(TAG, "copyAssets " + asset + ": " + e.getMessage());
		}
	}

	public static void copyFile(File src, File dst) throws IOException {
		copyStream(new FileInputStream(src), new FileOutputStream(dst));
	}

	public static void copyFile(byte[] data, File dst) throws IOException {
		FileOutputStream out = new FileOutputStream(dst);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Copies and closes both streams. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream; the loop also stops on a zero-length read.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}

	/** The first max lines; the slots after the last line read stay null. */
	public static String[] getLinesFromFile(String path, int max) {
		// Example: a two-line file with max 5 gives [line1, line2, null, null, null]; a file that
		// cannot be read gives all nulls and a log entry.
		String[] lines = new String[max];
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				for (int i = 0; i < max; i++) {
					lines[i] = r.readLine();
					// The loop stops at the end of the file; max 0 gives an empty array.
					if (lines[i] == null)
						break;
				}
			} finally {
				r.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "getLinesFromFile " + path + ": " + e.getMessage());
		}
		return lines;
	}

	/** Appends; the number of bytes written, or -1. */
	public static int addToFile(byte[] bytes, File f) {
		try {
			// The true flag opens the file for appending, so earlier content stays.
			FileOutputStream out = new FileOutputStream(f, true);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return bytes.length;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Blocking GET into the file; true on success. */
	public static boolean getFileFromUrl(Context ctx, String url, File f) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A status other than 200 returns false before the file is opened, so an existing file
			// is left as it was.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			copyStream(conn.getInputStream(), new FileOutputStream(f));
			return true;
		} catch (IOException e) {
			Log.e(TAG, "getFileFromUrl " + url + ": " + e.getMessage());
			// After an I/O failure the partly written file is deleted.
			f.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Blocking GET; the body, or "" on failure. */
	public static String getHttpResult(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// getInputStream throws for error statuses, so such replies also come back as "".
			copyStream(conn.getInputStream(), out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "getHttpResult " + url + ": " + e.getMessage());
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** GET on a worker thread, reply ignored. */
	public static void httpCall(final String url) {
		// Each call starts its own thread and nothing waits for it.
		new Thread("Util.httpCall") {
			@Override
			public void run() {
				getHttpResult(url);
			}
		}.start();
	}

	/** Names in the reply's "list" that start with "<user>_", without that prefix. */
	public static JSONArray parseJsonMulti(String json, String user) {
		JSONArray names = new JSONArray();
		try {
			// Example: {"list":["u1_a","u2_b","u1_c"]} with user "u1" gives ["a","c"].
			JSONArray list = new JSONObject(json).getJSONArray("list");
			String prefix = user + "_";
			for (int i = 0; i < list.length(); i++) {
				String name = list.getString(i);
				if (name.startsWith(prefix))
					names.put(name.substring(prefix.length()));
			}
		} catch (Exception e) {
			// On a parse error, the names collected up to that point are still returned.
			Log.e(TAG, "parseJsonMulti: " + e.getMessage());
		}
		return names;
	}

	public static boolean checkNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only an active network that reports connected counts; a missing service or network gives
		// false.
		return info != null && info.isConnected();
	}

	public static void shortToast(final Context ctx, final String msg) {
		// Posted to the main looper, so worker threads may call it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The screen with the overlay (may be null) on top, saved as a PNG in DOWNLOAD; null on failure. */
	public static File takeShot(Context ctx, Bitmap screen, Bitmap overlay) {
		if (screen == null)
			return null;
		// The result takes the screen's size, and the overlay is stretched to fill it.
		Bitmap bm = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawBitmap(screen, 0, 0, null);
		if (overlay != null)
			canvas.drawBitmap(overlay, null, new Rect(0, 0, bm.getWidth(), bm.getHeight()), null);
		File dir = new File(DOWNLOAD);
		if (!dir.exists())
			dir.mkdirs();
		// The time in milliseconds in the name keeps successive shots apart.
		File f = new File(dir, "snapshot_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return f;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Offers the picture to a display app. */
	public static void selectDisplay(Activity a, File f) {
		if (f == null)
			return;
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("image/png");
		// Uri.fromFile gives a file URI built from the saved path.
		it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		a.startActivity(Intent.createChooser(it, a.getString(R.string.app_name)));
	}

	/** Multipart POST of the file to server + uri; true on HTTP 200. */
	public static boolean shareAnnotation(Context ctx, String path, String mime, String server, String uri) {
		// The boundary changes with the clock, so each request gets its own.
		String boundary = "----mbook" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(server + uri).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + "\r\n");
			// Only the last part of the path is sent as the file name.
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + new File(path).getName() + "\"\r\n");
			out.writeBytes("Content-Type: " + mime + "\r\n\r\n");
			File f = new File(path);
			// A missing file still sends a part, with headers and an empty body.
			if (f.exists()) {
				FileInputStream in = new FileInputStream(f);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				in.close();
			}
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.close();
			// Reading the response code sends the request and waits for the reply.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.e(TAG, "shareAnnotation: " + e.getMessage());
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static void shareSocial(Activity a, Uri uri) {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("*/*");
		it.putExtra(Intent.EXTRA_STREAM, uri);
		a.startActivity(Intent.createChooser(it, a.getString(R.string.app_name)));
	}

	/** Opens the file of the intent's data by its extension, as the library does. */
	public static void launchAction(Context ctx, Intent data) {
		Uri uri = data.getData();
		if (uri == null || uri.getPath() == null)
			return;
		String filepath = uri.getPath();
		String lower = filepath.toLowerCase();
		String mime;
		// Example: "/x/book.apf" opens as "/x/book.pdf" with type application/pdf; the index check
		// skips a match at position 0.
		int idx = lower.indexOf(".apf");
		if (idx > 0) {
			filepath = filepath.substring(0, idx) + ".pdf";
			mime = "application/pdf";
		} else if (lower.indexOf(".pdf") > 0) {
			mime = "application/pdf";
		} else if (lower.indexOf(".liv") > 0) {
			mime = "*/liv";
		} else {
			mime = "image/*";
		}
		Intent it = new Intent();
		// setClassName with a Context looks up this class within the app's own package.
		it.setClassName(ctx, "com.artifex.mupdfdemo.MuPDFActivity");
		it.setDataAndType(Uri.fromFile(new File(filepath)), mime);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(it);
	}

	/** Checks <webHost>/download/update (line 1 = newest versionCode) and offers the update. */
	public static void sofware_update(final Context ctx) {
		new Thread("Util.sofware_update") {
			@Override
			public void run() {
				long apkVersionCode = 0;
				try {
					// If the package lookup fails, the code stays 0, so any positive remote code
					// offers the update.
					apkVersionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String versionPath = getLibPath() + "/_version";
				File versionFile = new File(versionPath);
				// The old copy is removed first, so the file can only hold what this download
				// writes.
				if (versionFile.exists())
					versionFile.delete();
				if (!getFileFromUrl(ctx, getWebHost(ctx) + "/download/update", versionFile))
					return;
				String[] lines = getLinesFromFile(versionPath, 1);
				long newCode;
				try {
					// An empty file makes lines[0] null; the exception this throws is caught, and
					// the check ends silently like a bad number.
					newCode = Long.parseLong(lines[0].trim());
				} catch (Exception e) {
					return;
				}
				if (newCode > apkVersionCode) {
					for (String file : initfilelist) {
						// Entries of initfilelist that are URLs are skipped; every other entry is
						// deleted from DOWNLOAD before the update screen opens.
						if (!file.startsWith("http")) {
							File dst = new File(DOWNLOAD + File.separator + file);
							if (dst.exists())
								dst.delete();
						}
					}
					Intent it = new Intent(ctx, UpdateAppActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(it);
				} else {
					// The toast is posted to the main looper because this code runs on the worker
					// thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ctx, R.string.update_not_available, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/** Makes sure the group folder <lib>/ContactBook exists. */
	public static void SyncContact(Context ctx) {
		File dir = new File(getLibPath() + CONTACTDIR);
		if (!dir.exists())
			dir.mkdirs();
	}

	public static void playAlarm(Context ctx) {
		playSound(ctx, RingtoneManager.TYPE_ALARM);
	}

	public static void playNotification(Context ctx) {
		playSound(ctx, RingtoneManager.TYPE_NOTIFICATION);
	}

	private static void playSound(Context ctx, int type) {
		Uri uri = RingtoneManager.getDefaultUri(type);
		// There is no default URI or ringtone for the type, so nothing plays.
		Ringtone r = uri == null ? null : RingtoneManager.getRingtone(ctx, uri);
		if (r != null)
			r.play();
	}

	/**
	 * A process-wide flag that only setTVPanel changes.
	 */
	public static boolean isTVPanel() {
		return tvPanel;
	}

	public static void setTVPanel(boolean b) {
		tvPanel = b;
	}
}
