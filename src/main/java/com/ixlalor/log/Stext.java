/*
 * Parses a text annotation tag of the form text[x,y,width,height,color,line,text] into fields,
 * along with an optional Base64 extension that follows the tag. It renders those fields back
 * either as the same bracket tag or as a JSON object. The constructor fills the fields from left
 * to right, and the two getters only read them.
 */
package com.ixlalor.log;

import android.util.Base64;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Stext {
	/**
	 * These defaults stay in place for every field the constructor does not reach before it
	 * returns early.
	 */
	int line = 3;
	int color = 0xff0000;
	int width = -1;
	int height = -1;
	float x = 0;
	float y = 0;
	String text = null;
	private String decodeClient;
	public Stext(String tag) {
		int start = 0;
		int end;
		// A tag without "text" anywhere in it keeps every default.
		int pos = tag.indexOf("text");
		if(pos<0) return;
		pos = tag.indexOf('[');
		if(pos<0) return;
		start = pos+1;
		// When no comma follows, indexOf returns -1, so end becomes start-1 and the guard returns;
		// for example "text[5]" leaves x at 0.
		end = start + tag.substring(start).indexOf(',');
		if(end<start)return;
		x = Float.valueOf(tag.substring(start,end));
		start = end;
		// Later fields search from start+1 to skip the separator found last. For example,
		// "text[1.5,2]" sets x to 1.5 but finds no comma after "2", so y stays 0. A non-numeric
		// field makes valueOf throw NumberFormatException out of the constructor.
		end = start + 1 + tag.substring(start + 1).indexOf(',');
		if(end<(start+1))return;
		y = Float.valueOf(tag.substring(start + 1,end));
		start = end;
		end = start + 1 + tag.substring(start + 1).indexOf(',');
		if(end<(start+1))return;
		width = Integer.valueOf(tag.substring(start + 1,end));
		start = end;
		end = start + 1+tag.substring(start + 1).indexOf(',');
		if(end<(start+1))return;
		height = Integer.valueOf(tag.substring(start + 1, end));
		start = end;
		end = start + 1+tag.substring(start + 1).indexOf(',');
		if(end<(start+1))return;
		// Color is read as a decimal int, so red must appear in the tag as 16711680, not 0xff0000.
		color = Integer.valueOf(tag.substring(start + 1, end));
		start = end;
		end = start + 1+tag.substring(start + 1).indexOf(',');
		if(end<(start+1))return;
		line = Integer.valueOf(tag.substring(start + 1,end));
		start = end;
		// The text runs up to the first ']' after the line field, so it may contain commas but not
		// ']'.
		end = start + 1+tag.substring(start + 1).indexOf(']');
		if(end<(start+1))return;
		text = tag.substring(start + 1, end);		
		start = end;
		end = tag.indexOf("##!!");
		// the optional Base64 extension follows the closing bracket up to the "##!!" marker
		if(end <= start) return;
		String s =  tag.substring(start + 1,end+4);
		if(s!= null && s.length() > 0)
		{
			try {
				// If decoding fails, decodeClient stays null, and getJSon then adds no "ext"
				// entry.
				byte[] decodeMmyClient = Base64.decode(s,Base64.DEFAULT);
				decodeClient = new String(decodeMmyClient);
			} catch (IllegalArgumentException e) {
			}
		}
	}
	public String getTextTag()
	{
		// Float fields print with a decimal point, so an x parsed from "2" comes back as "2.0";
		// the Base64 extension is not written back.
		String result ="text["+(String.valueOf(x)+","+String.valueOf(y)+","+
								(String.valueOf(width)+","+String.valueOf(height))+","
								+String.valueOf(color)+","+String.valueOf(line)+","+
								text+"]");
		return result;
	}
	public String getJSonText()
	{
		return getJSon().toJSONString();
	}
	public JSONObject getJSon()
	{
		JSONObject js = new JSONObject();
		js.put("text", text);
		js.put("x", x);
		js.put("y", y);
		js.put("width", width);
		js.put("height", height);
		js.put("color", color);
		js.put("line", line);
		// "ext" is added only when the decoded extension parses as JSON; a parse failure leaves it
		// out without any error.
		if(decodeClient!=null)
		{
			Object tmp;
			try {
				tmp = new JSONParser().parse(decodeClient);
				if(tmp!=null)
				{
					js.put("ext",tmp);
				}
			} catch (ParseException e) {
			}
		}
		return js;
	}
}
