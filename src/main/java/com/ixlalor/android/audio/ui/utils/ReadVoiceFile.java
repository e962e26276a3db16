/*
 * Loads the group structure of an audio directory. If JsonFile.json exists, it is read from there.
 * Otherwise the directory's "V_" files are grouped by the text between their first and second
 * underscores, and that grouping is saved through SaveDatas. Both paths fill a DataMessage with a
 * parent list and a map from label to file names. Once a scan has been saved, later calls read
 * labels "0", "1" and so on instead of the scanned keys.
 */
package com.ixlalor.android.audio.ui.utils;

import com.ixlalor.android.audio.ui.SaveDatas;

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

public class ReadVoiceFile {
	public DataMessage getData(String FilePathName) throws IOException {

		DataMessage datamessage = new DataMessage();
		File filed = new File(FilePathName + "/" + datamessage.getJsonFileName());
		List<String> parentList = new ArrayList<>();
		if (filed.exists()) {
			Map<String, List<String>> map = new HashMap<String, List<String>>();
			
			File file = new File(FilePathName + "/"
					+ datamessage.getJsonFileName());
			Scanner scanner = null;
			StringBuilder builder = new StringBuilder();
			try {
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
				JSONObject object = new JSONObject(
						new String(buff));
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
					parentList.add(String.valueOf(i));
					map.put(String.valueOf(i), listd);
				}
				datamessage.setMap(map);
				datamessage.setParentList(parentList);

			} catch (JSONException e) {
				// On a parse failure, the DataMessage is returned without its map or parent list
				// being set.
				e.printStackTrace();
			}

		
		} else {
			List<String> file_names = getFileName(FilePathName);
			// Nothing is saved or set when no "V_" file exists.
			if (file_names.size() > 0) {
				Map<String, List<String>> map = new HashMap<String, List<String>>();
				List<String> list_one = new ArrayList<>();
				List<String> list_two;
				for (int i = 0; i < file_names.size(); i++) {
					// Names containing "pdf" are skipped. Every other name needs ".mp3" after its
					// first underscore and a second underscore before it, or substring throws
					// StringIndexOutOfBoundsException. For "V_01_a.mp3", the text is "01_a" and
					// the key is "01".
					if(!file_names.get(i).contains("pdf")){
					String str = file_names.get(i).substring(
							file_names.get(i).indexOf("_") + 1,
							file_names.get(i).indexOf(".mp3"));
					String key = str.substring(0, str.indexOf("_"));
					list_two = new ArrayList<>();
					// This collects every file that shares the key, so the list is rebuilt once
					// per file with that key, but only the first build is kept.
					for (int j = 0; j < file_names.size(); j++) {
						if (file_names.get(j).contains("pdf")) {
							continue;
						}
						String str2 = file_names.get(j)
								.substring(
										file_names.get(j).indexOf("_") + 1,
										file_names.get(j).indexOf(".mp3"));
						String key2 = str2.substring(0, str2.indexOf("_"));
						if (key.equals(key2)) {
							list_two.add(file_names.get(j));
						}
					}
					// list_one records the keys already added, so groups follow the order in which
					// file.list returned their first file. For V_01_a.mp3, V_02_b.mp3 and
					// V_01_c.mp3, the parents are "01" and "02", and "01" holds two files.
					if (list_one.size() > 0) {
						boolean flag = true;
						for (int j = 0; j < list_one.size(); j++) {
							if (key.equals(list_one.get(j))) {
								flag = false;
							}
						}
						if (flag) {
							list_one.add(key);
							map.put(list_one.get(list_one.size()-1), list_two);
							parentList.add(list_one.get(list_one.size()-1));
						}
					} else {
						list_one.add(key);
						map.put(list_one.get(list_one.size()-1), list_two);
						parentList.add(list_one.get(list_one.size()-1));

					}
					}
				}
				SaveDatas.saveData(FilePathName, parentList, map);
				datamessage.setMap(map);
				datamessage.setParentList(parentList);
			}
		}
		return datamessage;
	}

	private List<String> getFileName(String path) {
		List<String> list = new ArrayList<String>();
		File file = new File(path);
		String[] fileName = file.list();
		// list returns null when the path is not a readable directory, and this gives an empty
		// list.
		if (fileName == null) {
			return list;
		}
		for (int i = 0; i < fileName.length; i++) {
			if (fileName[i].startsWith("V_")) {
				list.add(fileName[i]);
			}

		}
		return list;
	}
}
