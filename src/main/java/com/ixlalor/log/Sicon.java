/*
 * Handles icon messages. getJson reads seven bracketed values into coordinates, size and an icon
 * id. A table maps icon ids to drawable file paths. getIconAsBase64 reads the mapped file and
 * returns its bytes as a single Base64 line.
 */
package com.ixlalor.log;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.simple.JSONObject;

public class Sicon {
	
	/**
	 * Indexed directly by icon id; a null slot means that id has no file.
	 */
	final static String[] ICONIDMAP = {
		null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, 
		"drawable/a_e.png",
		"drawable/a_f.png",
		"drawable/a_g.png",
		"drawable/a_k.png",
		null, 
		"drawable/a_i.png",
		null, 
		"drawable/smiley_63.png",
		"drawable/smiley_64.png",
		"drawable/smiley_65.png",
		"drawable/smiley_66.png",
		"drawable/smiley_68.png",
		"drawable/smiley_77.png",
		"drawable/smiley_79.png",
		"drawable/smiley_80.png",
		"drawable/smiley_81.png",
		"drawable/smiley_82.png",
		null, null, null, null,
		"drawable/smiley_87.png",
		"drawable/smiley_88.png",
		"drawable/smiley_89.png",
		null, null, null, null, null, null, null, null, null, null,
		null, null,
		"drawable/emoji_64.png",
		null,
		"drawable/emoji_67.png",
		"drawable/emoji_68.png",
		"drawable/emoji_69.png",
		"drawable/emoji_70.png",
		"drawable/emoji_71.png",
		"drawable/emoji_72.png",
		"drawable/emoji_73.png",
		"drawable/emoji_74.png",
		"drawable/emoji_75.png",
		null, null, null, null, null, null, null, null, null,
		"drawable/emoji_85.png",
		"drawable/emoji_86.png",
		"drawable/emoji_87.png",
		"drawable/emoji_88.png",
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null,
		"drawable/star.png",
		"drawable/crown.png",
		"drawable/usa.png",
		"drawable/china.png"
		};
	private String msg = null;

	public Sicon(String msg) {
		super();
		this.msg = msg;
	}

	@SuppressWarnings("unchecked")
	public JSONObject getJson() throws NumberFormatException, IOException {
		// The +9 skips the nine characters of "!!##icon[", and the list ends at "]##!!". For
		// example "!!##icon[1.5,2,3,4,32,32,20]##!!" gives x 1.5, y 2, x2 3, y2 4, width 32,
		// height 32 and rid 20. Width, height and rid must be integers, or NumberFormatException
		// is thrown.
		String[] arr = msg.substring(msg.indexOf("!!##icon[") + 9,
				msg.indexOf("]##!!")).split(",");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("x", Double.valueOf(arr[0]));
		jsonObject.put("y", Double.valueOf(arr[1]));
		jsonObject.put("x2", Double.valueOf(arr[2]));
		jsonObject.put("y2", Double.valueOf(arr[3]));
		jsonObject.put("width", Integer.valueOf(arr[4]));
		jsonObject.put("height", Integer.valueOf(arr[5]));
		jsonObject.put("rid", Integer.valueOf(arr[6]));
		
		return jsonObject;
	}

	private String getIconAsBase64(int rid) throws IOException {
		// Ids at or below zero, or past the table, return null. In-range slots holding null are
		// not filtered here.
		if (rid <= 0 || rid >= ICONIDMAP.length)  return null;
		String filePath = ICONIDMAP[rid];
		// The path is relative to the process working directory.
		File f = new File(("./" + filePath));
		ByteArrayOutputStream bos = new ByteArrayOutputStream((int) f.length());
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
		byte[] buffer = new byte[1024];

		// Copies the file in 1024-byte chunks until read returns -1.
		while (true) {
			int len = in.read(buffer, 0, 1024);

			if (-1 == len)
				break;

			bos.write(buffer, 0, len);
		}
		in.close();
		// NO_WRAP keeps the encoded icon on one line with no newlines.
		return new String(Base64.encode(bos.toByteArray(), Base64.NO_WRAP));
	}
}
