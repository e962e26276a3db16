/*
 * Rebuilds the parent list and the group map from JsonFile.json in a directory and returns them in
 * a DataMessage, or returns null when that file is absent. Group labels become the index keys "0",
 * "1" and so on, and each group lists the file-name keys of its array elements.
 */
package com.ixlalor.android.audio.ui.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadJsonFiles {
	//传入json文件所在的目录，返回DataMessage对象。
	public DataMessage getData(String FilePathName) throws IOException {
		DataMessage datamessage = null;
		//父组列表
		List<String> parentList;
		// 以数字作为key值，对应的数据为每个文件路径及其属性值
		Map<String, List<String>> map;
		map = new HashMap<String, List<String>>();
		StringBuilder builder;
	
		File filed = new File(FilePathName + "/JsonFile.json");
		if (filed.exists()) {
			 datamessage = new DataMessage();
			parentList = new ArrayList<String>();

			File file = new File(FilePathName + "/"
					+ datamessage.getJsonFileName());
			Scanner scanner = null;
			builder = new StringBuilder();
			try {
				// If this file cannot be opened, the exception is ignored and the empty text fails
				// to parse below, which leaves an empty map and an empty list.
				scanner = new Scanner(file, "utf-8");
				while (scanner.hasNextLine()) {
					builder.append(scanner.nextLine());
				}
			} catch (FileNotFoundException e) {

			} finally {
				if (scanner != null) {
					scanner.close();
				}
			}
			String json = builder.toString();
			byte[] buff = json.getBytes();
			try {
				JSONObject object = new JSONObject(new String(buff));
				// Assumes the keys run from "0" to length-1, as SaveDatas writes them. A missing
				// index throws JSONException, which keeps only the groups read before it.
				for (int i = 0; i < object.length(); i++) {

					JSONArray array = (JSONArray) object.getJSONArray(String
							.valueOf(i));

					List<String> listd = new ArrayList<String>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject jsonObj = array.getJSONObject(j);
						Iterator<String> it = jsonObj.keys();
						while (it.hasNext()) {
							listd.add(it.next());
						}
					}
					// The labels are these indexes, not the names SaveDatas was given.
					parentList.add(String.valueOf(i));
					map.put(String.valueOf(i), listd);
				}
				datamessage.setMap(map);
				datamessage.setParentList(parentList);

			} catch (JSONException e) {
				// The map and list are still set here, so a parse failure returns the groups read
				// before it rather than leaving the fields unset.
				e.printStackTrace();
				datamessage.setMap(map);
				datamessage.setParentList(parentList);
			}

		}
		return datamessage;
	}
	
}
