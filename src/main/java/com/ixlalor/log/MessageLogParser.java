/*
 * Loads a saved .liv log and rebuilds the replayable messages from it. All lines are joined,
 * parsed as one JSON object keyed by page, and each entry is turned back into a Message with its
 * delay, length and text. The text is the stored head with the payload re-attached. isURL reports
 * a flag that every parse call sets to true.
 */
package com.ixlalor.log;

import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MessageLogParser {
	private boolean urlFlag;
	private String defaultLog = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + "message.liv" ;

	public boolean isURL() {
		return urlFlag;
	}

	/**
	 * A null file name reads the default Downloads log. A missing file returns null, and an empty
	 * file returns an empty list.
	 */
	public List<Message> parse(String fileName) throws IOException {
		InputStreamReader fileReader = null;
		BufferedReader bufferedReader = null;
		FileInputStream fileStream = null;
		String data = "";
		String datum = "";
		urlFlag = true;
		String path;
		if(fileName==null) {
			path = defaultLog;
		} else {
			path = fileName;
		}
		File logFile = new File(path);
		if (logFile.exists()) {
			fileStream = new FileInputStream(logFile);
			try {
				fileReader = new InputStreamReader(fileStream);
				bufferedReader = new BufferedReader(fileReader);

				while ((datum = bufferedReader.readLine()) != null) {
					// Lines are joined without separators, which the single JSON document
					// tolerates.
					data += datum;
				}
			} finally {
				fileStream.close();
			}
			return getdata(data);
		}
		return null;

	}

	private List<Message> getdata(String data) {

		List<Message> lists = new ArrayList<Message>();
		if (!data.equals("")) {
			JSONObject jsonObject = (JSONObject) JSONValue.parse(data);
			// Reads keys "1" through size() in page order, matching MessageLog's numbering from 1.
			// A missing key leaves jsonArray null and throws.
			for (int i = 1; i <= jsonObject.size(); i++) {
				JSONArray jsonArray = (JSONArray) jsonObject.get("" + i);
				for (int j = 0; j < jsonArray.size(); j++) {
					JSONObject jo = (JSONObject) jsonArray.get(j);
					String head = (String) jo.get("head");
					// json-simple reads integers as Long, hence the Long casts.
					long time = (Long) jo.get("time");
					long byteCount = (Long) jo.get("byteCount");

					Message message = new Message();
					message.setDelay(time);
					message.setLength(byteCount);
					JSONObject dataObj = (JSONObject) jo.get("data");
					// Text, icon and source messages carry their content inside the head brackets,
					// so the head alone rebuilds them.
					if (head.contains("text") || head.contains("icon") || head.contains("!!##source")) {
						message.setMessage(head);
					} else if (head.contains("image")) {
						String datum = (String) dataObj.get("image");
						message.setMessage(head + datum);

					} else if (head.contains("!!##voice##!!")) {
						String datum = (String)dataObj.get("voice");
						message.setMessage(head + datum);
					} else if (head.contains("!!##video##!!")) {
						String datum = (String)dataObj.get("video");
						message.setMessage(head + datum);
					} else if (head.contains("!!##openvideo##!!")) {
						String datum = (String)dataObj.get("openvideo");
						message.setMessage(head + datum);
					} else if (head.contains("!!##path")) {
						// The whole data object, including cmd, properties and paths, is
						// re-serialised and Base64 encoded after the head.
						String datum =  dataObj.toString();
						String encoded = new String(android.util.Base64.encode(datum.getBytes(), Base64.DEFAULT));
						message.setMessage(head + encoded);
					}
					else if (head.contains("!!##erase")) {
						String datum =  dataObj.toString();
						String encoded = new String(android.util.Base64.encode(datum.getBytes(), Base64.DEFAULT));
						message.setMessage(head + encoded);
					}
					else {
						// Entries with an unrecognised head are skipped.
						message = null;
					}
					if (message != null) {
						lists.add(message);
					}
				}
			}
		}
		return lists;

	}
}
