package com.zenravio.palmtutors.unit;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.zenravio.palmtutors.bean.SchoolJsonBean;
import com.ixlalor.viewer.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FilesUtils {
	private static final String TAG = "FilesUtils";
	/**
	 * The public Downloads folder, where courseware and homework files are kept.
	 */
	public static final String DOWNLOAD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	/**
	 * The log of balance changes (one line per change).
	 */
	static final String LOG_FILE = FileUtils.ROOT_PATH + "/log.txt";

	/**
	 * Creates the balance log file (and its folder) if it is not there yet.
	 */
	public static void createSDFile() throws IOException {
		File file = new File(LOG_FILE);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
	}

	/**
	 * Appends one line, with the local time in front, to the balance log.
	 */
	public static void writeSDFile(String text) {
		try {
			createSDFile();
			FileWriter writer = new FileWriter(LOG_FILE, true);
			try {
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				writer.write(time + " " + text + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Downloads url into DOWNLOAD/fileName, waiting until done, and returns that path. When the
	 * download fails nothing is left at the path.
	 */
	public static String download(String url, String fileName) {
		File file = new File(DOWNLOAD, fileName);
		file.getParentFile().mkdirs();
		Util.getFileFromUrl(null, url, file);
		return file.getAbsolutePath();
	}

	public static void copyAssets(Context context, String asset, String dir) {
		Util.copyAssets(context, asset, dir);
	}

	public static void copyFile(File from, File to) throws IOException {
		Util.copyFile(from, to);
	}

	/**
	 * The file path of a picked file: a file: Uri gives its path; a content: Uri gives the
	 * media store's path, or else a copy of the content in DOWNLOAD under its display name.
	 * null if the content cannot be read.
	 */
	public static String getFilePathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String name = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).exists()) {
					return cursor.getString(data);
				}
				int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				if (display >= 0) {
					name = cursor.getString(display);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (name == null) {
			name = uri.getLastPathSegment();
		}
		try {
			File file = new File(DOWNLOAD, new File(name).getName());
			file.getParentFile().mkdirs();
			Util.copyStream(context.getContentResolver().openInputStream(uri), new FileOutputStream(file));
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	/**
	 * Height of the status bar in pixels (0 if the system does not say).
	 */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Whether the app shows Chinese (the language of the current configuration).
	 */
	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage().startsWith("zh");
	}

	/**
	 * Fetches the school's settings ("school/<school_id>.json" on the web host) on a worker
	 * thread. When they parse whole and both colours are valid, stores the page colour as
	 * "BGCOLOR" and the title bar colour as "android_navibar_color" and sends handler a
	 * Message with arg1 = 100 and obj = the SchoolJsonBean. Otherwise nothing is sent.
	 */
	public static void setSchool(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String schoolId = Util.getSettingString(context, "com.ixlalor.mbook.school_id");
				String url = Util.getWebHost(context) + "/school/" + schoolId + ".json";
				try {
					SchoolJsonBean bean = new SchoolJsonBean().getSchoolJsonBean(Util.getHttpResult(url));
					if (bean.homepage == null) {
						return;
					}
					Color.parseColor(bean.homepage.background_color);
					Color.parseColor(bean.homepage.android_navibar_color);
					SharedUtils.setShare(context, "BGCOLOR", bean.homepage.background_color);
					SharedUtils.setShare(context, "android_navibar_color", bean.homepage.android_navibar_color);
					Message message = new Message();
					message.arg1 = 100;
					message.obj = bean;
					handler.sendMessage(message);
				} catch (Exception e) {
					Log.e(TAG, "school " + url + ": " + e);
				}
			}
		}).start();
	}
}
