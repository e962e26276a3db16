/*
 * Looks up a track's display label in JsonFile.json by group index, position in the group and file
 * name. It returns an empty string when the file is absent.
 */
package com.ixlalor.android.audio.ui.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowName {
	public String getFileShowName(String jsonFilePathName,int groupPosition,int childPosition,String name) throws JSONException, FileNotFoundException {
		String showName="";
		File file = new File(jsonFilePathName+"/"+new DataMessage().getJsonFileName());
		if(file.exists()){
			StringBuilder builder;
			Scanner scanner = null;
			builder = new StringBuilder();
			scanner = new Scanner(file, "utf-8");
			while (scanner.hasNextLine()) {
				builder.append(scanner.nextLine());
			}
			if (scanner != null) {
				scanner.close();
			}
			String data = builder.toString();
			JSONObject object = new JSONObject(data);
			JSONArray array = (JSONArray) object.getJSONArray(String
					.valueOf(groupPosition));
			JSONObject obj2 = array.getJSONObject(childPosition);
			// Any missing group, position or name key throws JSONException to the caller. For
			// group 0, child 0 and a name that SaveDatas saved, this yields "Track0".
			JSONObject obj3 = obj2.getJSONObject(name);
			showName= obj3.getString("showName");
		}
		return showName;
	}
}
