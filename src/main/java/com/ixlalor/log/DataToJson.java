/*
 * Collects parsed messages into a JSON object keyed by page number. A message carrying the image
 * marker on a positive page starts a new array under that page, and later messages go into that
 * array until the next image. Messages that arrive before any image are dropped.
 */
package com.ixlalor.log;

import java.io.IOException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class DataToJson {
	private JSONArray jsonArray;

	public void writeJson(String msg, JSONObject jsonObject, int page, long time) throws IOException, ParseException {
		long times = System.currentTimeMillis();

		if (msg.contains("!!##image##!!") && page > 0) {
			this.jsonArray = new JSONArray();
			jsonObject.put("" + page, this.jsonArray);
		}
		if (this.jsonArray != null) {
			JSONObject entry = new JSONObject();

			entry.put("data", new GetJson().getJsonDatas(msg));
			// A zero previous timestamp records a delay of 0; otherwise the delay is the
			// milliseconds since that timestamp.
			if(time == 0)
				entry.put("time", 0);
			else
				entry.put("time", times - time);
			entry.put("byteCount", msg.length());
			if (msg.contains("##!!")) {
				// The head runs from the first "!!##" through the end of the first "##!!"; the +4
				// keeps all four marker characters.
				String con = msg.substring(msg.indexOf("!!##"),
						msg.indexOf("##!!") + 4);

				entry.put("head", con);
			}

			this.jsonArray.add(entry);
		}
	}
}
