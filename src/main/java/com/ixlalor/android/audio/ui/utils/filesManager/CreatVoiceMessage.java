/*
 * Builds the page model from the recordings in a directory. It lists names containing "V_", sorts
 * them by page and number, and groups those starting with "V_" by the page field after the first
 * underscore. It then saves the grouping through CreatJsonFile and returns it in a DataMessage, or
 * null when no name matches. Because the list is sorted first, listd holds page keys in ascending
 * numeric order, with non-numeric pages last.
 */
package com.ixlalor.android.audio.ui.utils.filesManager;

import com.ixlalor.android.audio.ui.utils.DataMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatVoiceMessage {

    public DataMessage getData(String FilePathName) throws IOException {
        DataMessage dataMessage = null;
        List<String> file_names = getFileName(FilePathName);
        // An empty listing yields null, not an empty DataMessage.
        if (file_names.size() > 0) {
            dataMessage = new DataMessage();
            // 把每一页的音频文件名 push进 Map集合
            Map<String, List<String>> map = new HashMap<>();
            List<String> pageKeys = new ArrayList<String>();
            List<String> listd = new ArrayList<String>();
            for (int i = 0; i < file_names.size(); i++) {
                // 文件名 是 V_ 的相关文件 加入关联集合(V_是指的相关音频)
                if (file_names.get(i).startsWith("V_")) {
                    // 音频名使用的下标符号，和文档的下标是一致的通过下标获取......
                    // 下标获取下班 +1
                    int b = file_names.get(i).indexOf("_") + 1;

                    // 下标获取小数点字符
                    int c = file_names.get(i).indexOf(".");

                    // b and c bracket the text between the first underscore and the first dot. For
                    // V_3_0_17.mp3 that text is "3_0_17", and the part before its own underscore,
                    // "3", is the page key. A name whose first dot comes before its first
                    // underscore, or with no underscore in that span, is skipped.
                    if (b >= 0 && c >= b) {
                        String k = file_names.get(i).substring(b, c);
                        int f = k.indexOf("_");
                        if (f >= 0) {
                            String key = k.substring(0, f);
                            // The whole list is rescanned for names with the same key, so each
                            // page's list is built once per file of that page and only the first
                            // build is kept below.
                            List<String> list = new ArrayList<String>();
                            // Collects every file of this page in getFileName's order.
                            for (int j = 0; j < file_names.size(); j++) {
                                // 获取key页音频
                                if (file_names.get(j).startsWith("V_")) {
                                    b = file_names.get(j).indexOf("_") + 1;
                                    c = file_names.get(j).indexOf(".");
                                    if (b >= 0 && c >= b) {
                                        String k1 = file_names.get(j).substring(
                                                b, c);
                                        f = k1.indexOf("_");
                                        if (f >= 0) {
                                            String key1 = k1.substring(0, f);
                                            if (key.equals(key1)) {
                                                list.add(file_names.get(j));
                                            }
                                        }
                                    }
                                }
                            }
                            // 根据key 页音频数放入集合
                            if (pageKeys.size() > 0) {
                                // A later page is added only when its key is new, so further files
                                // of a page leave its first list in place.
                                boolean flag = true;
                                for (int j = 0; j < pageKeys.size(); j++) {
                                    if (key.equals(pageKeys.get(j))) {
                                        flag = false;
                                    }
                                }
                                if (flag) {
                                    pageKeys.add(key);
                                    map.put(pageKeys.get(pageKeys.size() - 1), list);
                                    listd.add(pageKeys.get(pageKeys.size() - 1));
                                }
                            } else {
                                // For the first page key, say "3", map also gets empty lists under
                                // "0", "1" and "2", but listd does not. A non-numeric first key
                                // throws NumberFormatException out of getData.
                                int keys = Integer.valueOf(key);
                                for (int j = 0; j < keys; j++) {
                                    boolean flag = map.containsValue(""
                                            + j);
                                    if (!flag) {
                                        List<String> listss = new ArrayList<String>();
                                        map.put(String.valueOf(j), listss);
                                    }
                                }
                                pageKeys.add(key);
                                map.put(pageKeys.get(pageKeys.size() - 1), list);
                                listd.add(pageKeys.get(pageKeys.size() - 1));
                            }

                        }
                    }
                }
            }
            // saveData writes key i for page listd.get(i).
            new CreatJsonFile()
                    .saveData(FilePathName, listd, map);
            // The caller gets the same map and key list that were saved, so here map keys are page
            // numbers while the file's keys are positions in listd.
            dataMessage.setMap(map);
            dataMessage.setParentList(listd);
        }

        return dataMessage;
    }

    /**
     * 获取本页面所有文件名称
     */
    private List<String> getFileName(String path) {
        // path must be a readable directory, since file.list() returns null otherwise and the loop
        // below would throw NullPointerException.
        List<String> list = new ArrayList<String>();
        // 目录
        File file = new File(path);
        // 列出目录的所有内容
        String[] fileName = file.list();
        for (int i = 0; i < fileName.length; i++) {
            // This uses contains, so names with V_ further in are listed and sorted too; getData
            // then keeps only those starting with it.
            if (fileName[i].contains("V_")) {
                list.add(fileName[i]);
            }

        }
        // V_<page>_<n>_...: by page, then by n, the order UpdateVoiceFileName numbers a page in.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Splitting on underscores and dots turns V_3_10_17.mp3 into [V, 3, 10, 17, mp3].
                // Parts 1 and 2 are compared as numbers, so V_3_10 comes after V_3_9, where string
                // order would put it first.
                String[] x = a.split("[_.]"), y = b.split("[_.]");
                long p = part(x, 1), q = part(y, 1);
                if (p == q) {
                    p = part(x, 2);
                    q = part(y, 2);
                }
                // Names equal on both parts keep their listing order, because Collections.sort is
                // stable.
                return p < q ? -1 : (p > q ? 1 : 0);
            }
        });

        return list;
    }

    /**
     * Part i as a number, or Long.MAX_VALUE when it is missing or not a number, so such names
     * sort last.
     */
    private static long part(String[] p, int i) {
        if (i < p.length) {
            try {
                // Integer.parseInt is used, so a part beyond int range also counts as not a number
                // and sorts last.
                return Integer.parseInt(p[i]);
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return Long.MAX_VALUE;
    }
}
