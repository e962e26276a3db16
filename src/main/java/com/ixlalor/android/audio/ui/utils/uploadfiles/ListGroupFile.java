/*
 * Lists the shared "__group" directory on the server and delivers the plain file names. listFile
 * posts the token, the directory and the public flag to the backup_listDir action, and keeps the
 * raw JSON in jsonFileList when the body contains "true". onPostExecute parses that JSON only if a
 * listener is set, and hands the listener the names or null. loadStatus is written along the way,
 * but the listener receives only the list.
 */
package com.ixlalor.android.audio.ui.utils.uploadfiles;

import android.content.Context;
import android.widget.Toast;

import com.ixlalor.android.audio.ui.utils.HostName;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share Group Document.
 */
public class ListGroupFile extends UpLoadVoiceFiles {
    static final String __uploadDir = "__group";
    protected uploadCompleteListener  loadListener;
    /**
     * Stays null after a non-200 status or an exception, because only a 200 response assigns it.
     */
    private String jsonFileList;
    private String is_public = "0";
    private String loadStatus = "OK";

    public ListGroupFile(Context context, String filePath, String token, String userId, String server) {
         super(context, filePath, token, "none", server);
         // Every listing request therefore sends is_public "1".
         is_public = "1";
    }

    @Override
    protected void  onPreExecute(){}
    @Override
    protected String doInBackground(String... arg0) {
        listFile();
        return null;
    }
    //将结果返回给主线程
    protected void onPostExecute(String result){
        if(loadListener != null){
            List<String> fileList = json2List(jsonFileList);
            loadListener.loadComplete(fileList);
        }
    }
    /**
     * Returns null for null input, for a status other than "true", or on any JSONException, such
     * as a missing "data" array or an entry without "filename" or "type". Otherwise it keeps only
     * entries whose type is "file", in server order, so
     * [{"filename":"a","type":"file"},{"filename":"d","type":"dir"}] gives ["a"], and an empty
     * array gives an empty list.
     */
    public List<String> json2List(String jsonFileList) {
        if(jsonFileList == null){
            return null;
        }
        List<String> items = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(jsonFileList);
            String status = jsonObject.getString("status");
            if("true".equals(status)){
                JSONArray array = jsonObject.getJSONArray("data");
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject2 = array.getJSONObject(i);
                    String fname = jsonObject2.getString("filename");
                    String ftype = jsonObject2.getString("type");
                    if("file".equals(ftype)) {
                        items.add(fname);
                    }
                }
            }else{
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }

    private void listFile() {
        // 新建服务器地址，http 地址 返回的值是一个字符串，里面是一个文档地址列表，json格式，待下载。

        String upLoadUri = (serverUri == null ? HostName.getName() : serverUri)
                + "/index.php?controller=apis&action=backup_listDir";
        PostMethod filePost = new PostMethod(upLoadUri);
        try {

            String pathServer = __uploadDir;
            new String(pathServer.getBytes("UTF-8"));
            // "__group" has no reserved characters, so encoding leaves it unchanged.
            String urlpath = URLEncoder.encode(pathServer);
            Part[] parts = { new StringPart("tokenkey", token),
                    new StringPart("dir", urlpath),
                    new StringPart("is_public", is_public), };

            filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost
                    .getParams()));

            HttpClient client = new HttpClient();

            client.getHttpConnectionManager().getParams()
                    .setConnectionTimeout(60000);
            int status = client.executeMethod(filePost);
            if (status == 200) {
                String result = filePost.getResponseBodyAsString();
                // This is a plain substring test on the raw body; json2List later checks the
                // status field exactly.
                if(result.contains("true")){
                    loadStatus = "OK";
                    jsonFileList = result;
                }else{
                    // The server's text is shown as a toast, and the null list tells the listener
                    // the call failed.
                    showToast(result);
                    loadStatus = "FAILED";
                    jsonFileList = null;
                }
            }
        }
        catch (Exception ex) {
            // The exception is only logged, so jsonFileList keeps its earlier value and the
            // listener gets null on a first run.
            ex.printStackTrace();
        }
        finally {
            filePost.releaseConnection();
        }

    }


    //监听器接口
    public interface uploadCompleteListener{
        /**
         * fileList is null on any failure and may be empty when the directory holds no matching
         * entries.
         */
        public void loadComplete(List<String> fileList);
    }

    public void setLoadDataComplete(uploadCompleteListener dataComplete){
        this.loadListener = dataComplete;
    }

}
