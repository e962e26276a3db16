/*
 * Turns one raw chat message into a JSON command object by checking its header markers in a fixed
 * order, so the first marker found decides the command. Payloads are taken from the text after the
 * first "##!!" or from the first bracketed list. Text, icon and path properties are parsed by
 * Stext, Sicon and GetSpath.
 */
package com.ixlalor.log;

import android.util.Base64;

import java.io.IOException;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class GetJson {
	
	@SuppressWarnings("unchecked")
	public JSONObject getJsonDatas(String msg) throws ParseException,
			NumberFormatException, IOException {
		JSONObject json = null;
		// Image is checked first, so a message holding both the image marker and another marker
		// becomes an image command.
		if (msg.contains("!!##image##!!")) {
			String imageString = msg;
			// Everything after the first "##!!" is kept as the image payload without decoding.
			int idx = imageString.indexOf("##!!");
			imageString = imageString.substring(idx + 4);
			json = new JSONObject();
			json.put("cmd", "image");
			json.put("image", imageString);
		} else if (msg.contains("!!##text")) {
			String stext = new Stext(msg).getJSonText();
			json = new JSONObject();
			json.put("cmd", "text");
			json.put("stext", stext);
		} else if (msg.contains("!!##icon")) {
			JSONObject sicon = new Sicon(msg).getJson();
			json = new JSONObject();
			json.put("cmd", "icon");
			json.put("sicon", sicon);
		}
		else if (msg.contains("!!##voice##!!")) {
			json = new JSONObject();
			json.put("cmd", "voice");
			String in = msg;
			String voiceStr = in.substring(in.indexOf("##!!")+4);
			if(voiceStr!=null && voiceStr.length()>0) {
				json.put("voice", voiceStr);
			}
		}
		else if (msg.contains("!!##source[voice")) {
			json = new JSONObject();
			json.put("cmd", "urlvoice");
			String in = msg;
			// Takes the text between the first "[" and the first "]", which must follow it. For
			// example "[voice,abc]" splits into two parts and gives url "abc"; any other part
			// count leaves "url" unset.
			int i = in.indexOf("[");
			int j = in.indexOf("]");
			if(i>0 && j>0 && j>i) {
				String videoStr = in.substring(i+1, j);
				String[] splitted  = videoStr.split(",");
				if(splitted.length == 2) {
					json.put("url", splitted[1].trim());
				}
			}
		}
		else if (msg.contains("!!##source[video")) {
			json = new JSONObject();
			json.put("cmd", "urlvideo");
			String in = msg;
			int i = in.indexOf("[");
			int j = in.indexOf("]");
			if(i>0 && j>0 && j>i) {
				String videoStr = in.substring(i+1, j);
				String[] splitted  = videoStr.split(",");
				if(splitted.length == 2) {
					json.put("url", splitted[1].trim());
				}
			}
		}
		else if (msg.contains("!!##video##!!")) {
			json = new JSONObject();
			json.put("cmd", "video");
			String in = msg;
			String videoStr = in.substring(in.indexOf("##!!")+4);
			if(videoStr!=null && videoStr.length()>0) {
				json.put("video", videoStr);
			}
		}
		else if (msg.contains("!!##openvideo##!!")) {
			json = new JSONObject();
			json.put("cmd", "openvideo");
			String in = msg;
			String videoStr = in.substring(in.indexOf("##!!")+4);
			if(videoStr!=null) {
				json.put("video", videoStr);
			}
		}
		else if (msg.contains("!!##path")) {// drawing path
			json = new JSONObject();
			String in = msg.substring(msg.indexOf("##!!")+4);
			byte[] b = in.getBytes(); 
			byte[] info = Base64.decode(b, Base64.DEFAULT);
			String paths = new String(info);
			json.put("cmd", "path");
			json.put("properties", new GetSpath(msg).getPathJson());
			
			JSONObject pathsObj = (JSONObject) new JSONParser().parse(paths);
			json.put("paths", pathsObj.get("paths"));
		} else if (msg.contains("!!##erase")) {// erase path
			json = new JSONObject();
			String in = msg.substring(msg.indexOf("##!!")+4);
			byte[] b = in.getBytes(); 
			byte[] info = Base64.decode(b, Base64.DEFAULT);
			String paths = new String(info);
			json.put("cmd", "erase");
			json.put("properties", new GetSpath(msg).getPathJson());
			
			JSONObject pathsObj = (JSONObject) new JSONParser().parse(paths);
			json.put("paths", pathsObj.get("paths"));
		}
		// Null when no known marker is present.
		return json;
	}
}
