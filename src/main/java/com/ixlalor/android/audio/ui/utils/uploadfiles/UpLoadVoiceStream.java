/*
 * Uploads recorded live audio under a new name carrying a timestamp and the "_liveData" marker,
 * and tells the listener only when the upload succeeds.
 */
package com.ixlalor.android.audio.ui.utils.uploadfiles;

import android.content.Context;

import java.io.File;

public class UpLoadVoiceStream extends UpLoadVoiceFiles{
    static final String streamData = "_liveData";
    //-- parameters for live recording.
    private String is_public = "0";

    //上传实时音频数据
    public UpLoadVoiceStream(Context context, String filePath, String token, String userId, String server) {
        super(context, filePath, token, userId, server);
    }

   @Override
   protected void onPreExecute(){ }
   @Override
   protected String doInBackground(String... arg0) {
       //在文件名中插入时间戳和实时数据标记
       String fname = new File(filePath).getName();
       long timestamp = System.currentTimeMillis();
       // The marker goes before the last dot, so "rec.mp3" at time 1700 becomes
       // "rec1700_liveData.mp3", and "rec" becomes "rec1700_liveData".
       int idx = fname.lastIndexOf('.');
       if (idx >= 0) {
           fname = fname.substring(0, idx) + timestamp + streamData + fname.substring(idx);
       }
       else {
           fname = fname + timestamp + streamData;
       }
       try {
           String uri = getBackupFileUrl(userId, fname);
           Integer time = 0;
           String addr = getJsonData(uri, time);

           //通过addr 这个地址进行语音的上传，通过文件路径
           if (upLoadFiles(filePath, fname, addr)) {
               return fname;
           }
       }
       catch (Exception e) {
           e.printStackTrace();
       }
       return null;
   }

   protected void onPostExecute(String result){
        // The listener fires only on success and receives null rather than the file name.
        if(loadLisneter != null && result != null){
           //加载监听器
           loadLisneter.loadComplete(null);
       }
   }
}
