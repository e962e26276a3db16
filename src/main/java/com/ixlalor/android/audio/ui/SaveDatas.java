/*
 * Writes the grouped audio lists to JsonFile.json in the given directory, replacing any earlier
 * content. Each group is keyed by its index in parentList. Each track becomes a one-key object
 * named by its path, which holds its index, a "Track" label and the path again.
 */
package com.ixlalor.android.audio.ui;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveDatas {
	//第一个参数，json文件创建的路径，第二个参数父（组名），第三个参数子的属性文件路径属性
	public static void saveData(String path_json,List<String> parentList,Map<String, List<String>> map) {
		try {
			JSONObject jSon1 = new JSONObject();

			for (int i = 0; i < parentList.size(); i++) {
				JSONArray array = new JSONArray();
				// The array is put before it is filled, so a parent with no entry in the map still
				// gets an empty array under its index key.
				jSon1.put(String.valueOf(i), array);
				List<String> listsd = map.get(parentList.get(i));
				if (listsd != null) {
					for (int j = 0; j < listsd.size(); j++) {
						JSONObject jSon2 = new JSONObject();
						JSONObject jSon3 = new JSONObject();
						jSon2.put("posion", String.valueOf(j));
						// showName counts from zero within the group, so the first track reads
						// "Track0", which ShowName later returns.
						jSon2.put("showName", "Track" + String.valueOf(j));
						jSon2.put("sourcePath", listsd.get(j).toString());
						jSon3.put(listsd.get(j).toString(), jSon2);
						array.put(jSon3);
						Log.i("--------",jSon2.toString());

					}

				}

			}

			String datasMap = jSon1.toString();
			File File_json = new File(path_json, "JsonFile.json");
			try {
				File_json.createNewFile();
				FileOutputStream fos = new FileOutputStream(File_json);
				try {
					byte[] datasArray = datasMap.getBytes();
					fos.write(datasArray);
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
