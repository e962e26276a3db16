package com.ixlalor.android.audio.ui.utils.filesManager;

import com.ixlalor.android.audio.ui.SaveDatas;
import com.ixlalor.android.audio.ui.utils.DataMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class UpdateVoiceFileName {

    /**
     * Renames every note listed in JsonFile.json to V_<page>_<index>_<stamp><ext>, keeping the page
     * its name gives, so names follow the stored order. Its ".uri" cloud marker is renamed with it.
     * Then it rescans the directory and saves again.
     */
    public void setFilesName(String filePath) throws IOException {
        DataMessage dataMessage = new ReadJsonFile().getData(filePath);

        if (dataMessage != null) {
            Map<String, List<String>> dMap = dataMessage.getMap();
            long x = 0;
            for (int i = 0; i < dMap.size(); i++) {
                List<String> list = dMap.get("" + i);
                for (int j = 0; j < list.size(); j++) {
                    String file_name = list.get(j);
                    if (!file_name.equals("") && !file_name.endsWith(".uri")) {
                        // The extension comes from the last dot, e.g. ".mp3". A name with no dot,
                        // or only a leading one, gets none.
                        int dotIndex = file_name.lastIndexOf(".");
                        String sss = "";
                        if (dotIndex > 0) {
                            sss = file_name.substring(dotIndex);
                        }
                        // x grows by one per file, so every stamp in a run differs. E.g. page 1,
                        // index 2, time 1000 and x 5 give "V_1_2_1005.mp3".
                        long l = System.currentTimeMillis() + x;
                        x = x + 1;
                        // Files no longer present are skipped.
                        if (new File(filePath + "/" + file_name).exists()) {
                            String new_name = filePath + "/V_"
                                    + file_name.split("_")[1] + "_" + j + "_" + l + sss;
                            new File(filePath + "/" + file_name).renameTo(new File(new_name));
                            new File(filePath + "/" + file_name + ".uri").renameTo(new File(new_name + ".uri"));
                        }
                    }
                }
            }
            // The rescan reads the new names, so page keys come from the renamed prefix.
            dataMessage = new CreatVoiceMessage()
                    .getData(filePath);
            if (dataMessage != null) {
                SaveDatas.saveData(filePath, dataMessage.getParentList(), dataMessage.getMap());
            }
        }
    }
}
