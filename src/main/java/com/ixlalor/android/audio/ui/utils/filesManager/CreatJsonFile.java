/*
 * Serializes pages and their file names into JsonFile.json inside the given directory, in the
 * layout ReadJsonFile parses back.
 */
package com.ixlalor.android.audio.ui.utils.filesManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CreatJsonFile 创建json文件 做 保存 文件使用
 */
public class CreatJsonFile {

    /**
     * Writes JsonFile.json in path_json, replacing any earlier content. Keys run from "0" to
     * parentList.size()-1, as ReadJsonFile reads them; key i holds map's list for parentList.get(i).
     * A missing list gives an empty array.
     */
    public void saveData(String path_json, List<String> parentList, Map<String, List<String>> map) {

        try {
            JSONObject jsonObject = new JSONObject();

            for (int i = 0; i < parentList.size(); i++) {
                // 加入内容
                JSONArray paths = new JSONArray();
                // The array is stored before it is filled. org.json keeps the same array object,
                // so entries added later still appear in the output.
                jsonObject.put(String.valueOf(i), paths);
                List<String> l = map.get(parentList.get(i));
                if (l != null) {
                    for (int j = 0; j < l.size(); j++) {
                        JSONObject info = new JSONObject();
                        JSONObject wrapper = new JSONObject();
                        // Each entry is an object with a single key, the file name, which maps to
                        // its index, a display label and the name again. ReadJsonFile reads only
                        // that key.
                        info.put("posion", String.valueOf(j));
                        info.put("showName", "音频" + String.valueOf(j));
                        info.put("sourcePath", l.get(j).toString());
                        wrapper.put(l.get(j).toString(), info);
                        paths.put(wrapper);
                    }
                }
            }
            String dataMap = jsonObject.toString();
            File file = new File(path_json, "JsonFile.json");
            try {
                // createNewFile leaves an existing file alone, and the FileOutputStream then
                // truncates it, so old content is replaced.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // getBytes uses the platform default charset, which is UTF-8 on Android and
                    // matches ReadJsonFile's utf-8 Scanner.
                    byte[] datasArray = dataMap.getBytes();
                    fos.write(datasArray);
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                // Write failures are printed, not thrown, so the caller cannot tell that a save
                // failed.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}
