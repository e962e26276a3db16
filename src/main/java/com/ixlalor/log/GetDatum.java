/*
 * Holds a shared static timestamp and JSON object.
 */
package com.ixlalor.log;

import org.json.simple.JSONObject;

public class GetDatum {
	public static long time = 0;
	public static JSONObject jsonObject = new JSONObject();
	
}
