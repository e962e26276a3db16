/*
 * A singleton that records a session to "message.liv" in the public Downloads folder. Each
 * incoming message goes through DataToJson into one shared page-keyed JSON object. putLog writes a
 * whole buffer over the file. closeLog renames the file with the room and a timestamp, then opens
 * RecordActivity on it. The static page counter, timestamp and JSON object are reset only when
 * getInstance builds a new instance.
 */
package com.ixlalor.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ixlalor.viewer.RecordActivity;
import com.ixlalor.viewer.constants;
import com.ixlalor.viewers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.simple.JSONObject;

public class MessageLog implements constants {
	private static MessageLog instance = null;

	private static DataToJson data2json = null;
	private static JSONObject jsonObject = null;
	private static int page = 0;
	private static long time = System.currentTimeMillis();
	private File fileRoot = null;
	private File logFile = null;
	private String logPath = null;
	
	private final String defaultLog = "message.liv";

	private MessageLog() {
	};

	/**
	 * The first call resets the page count, timestamp and JSON object and creates a fresh, empty
	 * log file. Later calls return the same object until closeLog clears it.
	 */
	public static MessageLog getInstance() {
		if (instance == null) {
			instance = new MessageLog();
			data2json = new DataToJson();
			jsonObject = new JSONObject();
			page = 0;
			time = System.currentTimeMillis();
			instance.openLog();
		}
		return instance;
	}

	private void openLog() {
		if (logFile == null) {
			String room = defaultLog;
			fileRoot = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			logPath = fileRoot.getPath() + File.separator + room;
			logFile = new File(logPath);
			// Deleting any leftover file makes each session start from an empty log.
			if (logFile.exists()) {
				logFile.delete();
			}
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public JSONObject dataToJson(String data) {
		if (data != null && data.contains("!!##image##!!")) {
			// The page is raised before writing, so the first image lands under key "1". This
			// matches MessageLogParser, which reads pages starting from "1".
			page++;
		}
		try {
			// DataToJson receives the previous message's timestamp and stores the gap as that
			// entry's delay.
			data2json.writeJson(data, jsonObject, page, time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Updated after the write, even when the write failed, so the next delay is measured from
		// this call.
		time = System.currentTimeMillis();
		// The same shared object is returned each time and grows with every page.
		return jsonObject;
	}

	
	@SuppressLint("SimpleDateFormat")
	public void putLog(String buffer) throws IOException {
		// The stream opens without append, so each call replaces the whole file. Callers must pass
		// the full log content every time.
		FileOutputStream stream = new FileOutputStream(logFile);

		OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
		writer.write(buffer);
		writer.flush();
		writer.close();
	}
	public void closeLog(Context ctx, String room) {
		if (logFile != null) {
			Date now = new java.util.Date();
			// The pattern contains colons, and these become part of the saved file name where the
			// storage allows them.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd-HH:mm:ss");
			String datetime = format.format(now).toString();
			renameAndSaveLog(ctx, room, datetime);
			logPath = null;
			logFile = null;
			// Clearing the instance makes the next getInstance start a new log file and reset all
			// state.
			instance = null;
		}
	}

	private void renameAndSaveLog(Context ctx, String room, String datetime) {
		 {// save record log for log file
		// The name with colons is tried first. If that rename fails, the colons are replaced by
		// dashes and the rename is tried again. If both fail, logPath becomes null and no activity
		// is started.
		logPath = fileRoot.getPath() + File.separator + room + "_" + datetime
				+ ".liv";
		File newFile = new File(logPath);
		if (!logFile.renameTo(newFile)) {
			logPath = fileRoot.getPath() + File.separator + room + "_"
					+ datetime.replace(':', '-') + ".liv";
			if (!logFile.renameTo(new File(logPath))) logPath = null;
		}
		if (logPath != null && logPath.toLowerCase().contains(".liv")) {
			// Each extra is a one-element array: the saved path, the slide type string and volume
			// "1".
			Intent intent = new Intent(ctx.getApplicationContext(),
					RecordActivity.class);
			String[] paths = { logPath };
			intent.putExtra("record_file_path", paths);
			String[] types = { ctx.getString(R.string.slide) };
			intent.putExtra("record_file_type", types);
			String[] volumes = { "1" };
			intent.putExtra("record_file_vol", volumes);

			try {
				ctx.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
	}
}
