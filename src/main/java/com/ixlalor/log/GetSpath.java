/*
 * Reads the first bracketed comma list of a path or erase message as four integers.
 */
package com.ixlalor.log;

import org.json.simple.JSONObject;

public class GetSpath {
	private String msg = null;

	public GetSpath(String msg) {
		this.msg = msg;
	}

	@SuppressWarnings("unchecked")
	public JSONObject getPathJson() {
		// "!!##path[5,3,800,600]##!!" gives color 5, weight 3, width 800 and height 600. Fewer
		// than four values throws ArrayIndexOutOfBoundsException, and a non-integer value throws
		// NumberFormatException.
		String[] arr = msg.substring(msg.indexOf("[") + 1, msg.indexOf("]"))
				.split(",");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("color", Integer.valueOf(arr[0]));
		jsonObject.put("weight", Integer.valueOf(arr[1]));
		jsonObject.put("width", Integer.valueOf(arr[2]));
		jsonObject.put("height", Integer.valueOf(arr[3]));
		return jsonObject;
	}
}
