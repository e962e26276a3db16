/*
 * Fetches one file from the shared "__group" directory on the server and writes the response to
 * the local path. doInBackground posts the token, the encoded server path and the public flag to
 * the backup_getFile action, then records the outcome in loadStatus and the body in data.
 * onPostExecute reads those two fields to write the file, then reports the final status to the
 * listener. The fields are therefore written by the background step before the completion step
 * reads them.
 */
package com.ixlalor.android.audio.ui.utils.uploadfiles;

import android.content.Context;
import android.widget.Toast;

import com.ixlalor.android.audio.ui.utils.HostName;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * 客户端共享文件
 */
public class DownLoadGroupFile extends UpLoadVoiceFiles{
    /**
     * Server directory that prefixes every requested file name.
     */
    static final String __uploadDir = "__group";
    //uploadCompleteListener监听器
    protected uploadCompleteListener  loadListener;
    /**
     * The constructor always sets this to "1", so each request asks for the public copy.
     */
    private String is_public = "0";
    private String loadStatus = "OK";
    /**
     * Holds the response body only after a successful request and stays null otherwise.
     */
    private String data = null;

    public DownLoadGroupFile(Context context, String filePath, String token, String userId, String server) {
        // Hands the base class the literal "none" in place of the userId argument.
        super(context, filePath, token, "none", server);
        is_public = "1";
    }

    @Override
    protected void  onPreExecute(){}
    @Override
    protected String doInBackground(String... arg0) {
        downLoadFile(filePath);
        return null;
    }
    //将结果返回给主线程
    protected void onPostExecute(String result){
        // The file is written only when the request succeeded, and the response text is turned
        // back into bytes with the platform default charset.
        if("OK".equals(loadStatus) && data != null){
            byte bs[] = data.getBytes();
            try {
                copyFile(bs, new File(filePath));
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write downgrades the status before the listener sees it, so the
                // listener receives "FAILED" even though the request succeeded.
                loadStatus = "FAILED";
            }
        }
        if(loadListener != null){
            loadListener.loadComplete(loadStatus);
        }

    }

    private void copyFile(byte [] data, File outFile) throws IOException{
        // The buffer is sized to the whole array so the data goes out in one write.
        OutputStream outStream = new BufferedOutputStream(new FileOutputStream(outFile),
                data.length);
        try {
            outStream.write(data, 0, data.length);
        }
        finally {
            // Closing in finally releases the file even when the write throws.
            outStream.close();
        }
    }

    /**
     * For "/sdcard/a.txt" the server path is "__group/a.txt", which URLEncoder sends as
     * "__group%2Fa.txt".
     */
    private void downLoadFile(String filePathName) {
        //从服务器获取共享组目录中的文件内容
        String upLoadUri = (serverUri == null ? HostName.getName() : serverUri)
                + "/index.php?controller=apis&action=backup_getFile";
        PostMethod filePost = new PostMethod(upLoadUri);
        try {

            String pathServer = __uploadDir + File.separator
                    + new File(filePathName).getName();
            new String(pathServer.getBytes("UTF-8"));
            String urlpath = URLEncoder.encode(pathServer);
            Part[] parts = { new StringPart("tokenkey", token),
                    new StringPart("file_name", urlpath),
                    new StringPart("is_public", is_public), };

            filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost
                    .getParams()));

            HttpClient client = new HttpClient();

            // Only the connect timeout is set, to 60 seconds.
            client.getHttpConnectionManager().getParams()
                    .setConnectionTimeout(60000);
            int status = client.executeMethod(filePost);
            if (status == 200) {
                String result = filePost.getResponseBodyAsString();
                // Any body containing the text "false" anywhere counts as a failure, and that text
                // is shown as a toast.
                if(!result.contains("false")){
                    loadStatus = "OK";
                    data = result;
                }else{
                    showToast(result);
                    loadStatus = "FAILED";
                }
            } else {
                // A non-200 status fails without showing a toast.
                loadStatus = "FAILED";
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            loadStatus = "FAILED";
        }
        finally {
            // Returns the connection in all cases, including after an exception.
            filePost.releaseConnection();
        }
    }

    //监听器接口
    public interface uploadCompleteListener{
        /**
         * Receives "OK" or "FAILED".
         */
        public void loadComplete(String resStr);
    }

    public void setLoadDataComplete(uploadCompleteListener dataComplete){
        this.loadListener = dataComplete;
    }

}
