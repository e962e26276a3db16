/*
 * Loads JsonFile.json from a directory back into a DataMessage, or returns null when that file
 * does not exist. Keys "0", "1", ... are read in order; each index string goes into parentList and
 * maps to the file names taken from the keys of that page's entry objects.
 */
package com.ixlalor.android.audio.ui.utils.filesManager;

import com.ixlalor.android.audio.ui.utils.DataMessage;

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

/**
 * ReadJsonFile 读取json文件
 */
public class ReadJsonFile {
    public DataMessage getData(String FilePathName) throws IOException {
        // Whether this file exists decides between returning null and returning a DataMessage.
        File filed = new File(FilePathName + "/" + "JsonFile.json");
        DataMessage dataMessage = null;
        if (filed.exists()) {
            dataMessage = new DataMessage();
            Map<String, List<String>> map = new HashMap<String, List<String>>();
            List<String> parentList = new ArrayList<String>();
            // 读取存在的json文件
            File file = new File(FilePathName
                    + "/"
                    + dataMessage.getJsonFileName());
            // Line breaks are dropped, which is harmless because CreatJsonFile writes the JSON as
            // a single line.
            StringBuilder buffer = new StringBuilder();
            Scanner scanner = null;
            try {
                // 一行一行的读取内容
                scanner = new Scanner(file, "utf-8");
                while (scanner.hasNextLine()) {
                    buffer.append(scanner.nextLine());
                }
            } catch (FileNotFoundException e) {
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
            // If the file could not be opened, the buffer stays empty and the parse below throws.
            // A DataMessage is then returned with the groups read before the error.
            final byte[] bytes = buffer.toString().getBytes();
            try {
                JSONObject jsonObject = new JSONObject(new String(bytes));
                // 按顺序读取数据
                for (int i = 0; i < jsonObject.length(); i++) {
                    // Keys are read as "0" up to length()-1. With a gap, such as keys "0" and "2",
                    // getJSONArray("1") throws, and only page "0" is kept.
                    JSONArray array = jsonObject.getJSONArray(String.valueOf(i));
                    List<String> listd = new ArrayList<String>();
                    // 读取每一个文件目录下的文件长度
                    for (int j = 0; j < array.length(); j++) {
                        // An entry normally holds one key, the file name; every key it has is
                        // added, in the object's iteration order.
                        JSONObject jsonObjects = array.getJSONObject(j);
                        // 获取本页所有的音频文件名集合
                        Iterator<String> key2 = jsonObjects.keys();
                        while (key2.hasNext()) {
                            listd.add(key2.next());
                        }
                    }
                    // 将每页数据放入上层listView和下层集合中
                    parentList.add(String.valueOf(i));
                    // Group keys are positions here, so parentList.get(i) equals
                    // String.valueOf(i), as the adapter's lookups need.
                    map.put(String.valueOf(i), listd);
                }
                // 每页所有音频名文件放入Map
                dataMessage.setMap(map);
                // 上层ListView 数据
                dataMessage.setParentList(parentList);
            } catch (JSONException e) {
                e.printStackTrace();
                dataMessage.setMap(map);
                dataMessage.setParentList(parentList);
            }
        }
        return dataMessage;
    }
}
