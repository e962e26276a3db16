/*
 * Uploads a local file to the server's public directory, optionally inside a subfolder.
 * doInBackground sends a multipart POST to backup_putFile holding the token, the URL-encoded
 * target path, the public flag and the file itself, then stores the raw response. onPostExecute
 * hands that response, or null, to the completion listener.
 */
package com.ixlalor.android.audio.ui.utils.uploadfiles;

import android.content.Context;
import android.widget.Toast;

import com.ixlalor.android.audio.ui.utils.HostName;
import com.ixlalor.viewers.R;

import java.io.File;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class PublishFile extends UpLoadVoiceFiles{
    private String is_public = "0";
    protected CompletionListener completionListener = null;
    /**
     * Target directory; the constructor sets it to "__public" or "__public/<extra>".
     */
    private String __publicDir ;
    /**
     * Set only when the server answers 200, so it stays null after an error status or an
     * exception.
     */
    private String uploadResult = null;

    //构造方法，初始变量
    public PublishFile(Context context, String filePath, String token, String extra, String server) {
        // The base class receives "__public" as its user id argument.
        super(context, filePath, token, "__public", server);
        is_public = "1";
        // A null or empty extra keeps the root, so "" gives "__public" and "x" gives "__public/x".
        if((extra == null)||(extra.isEmpty())) {
            this.__publicDir = "__public";
        }else{
            this.__publicDir = "__public/" + extra;
        }
    }

    @Override
    protected void  onPreExecute(){}
    @Override
    protected String doInBackground(String... arg0) {
        upLoadFile(filePath);
        return uploadResult;
    }
    //将结果返回给主线程
    protected void onPostExecute(String result){
        if(completionListener != null){
            completionListener.onCompletion(result);
        }
    }

    private void upLoadFile(String filePathName) {
        //上传地址
        String upLoadUri = (serverUri == null ? HostName.getName() : serverUri)
                + "/index.php?controller=apis&action=backup_putFile";
        //新建文件
        File file = new File(filePathName);
        //新建httpPost客户端，以post的方式，将文件上传到服务器
        PostMethod filePost = new PostMethod(upLoadUri);
        try {
            FilePart fp = new FilePart("share_file", file);
            // The content type comes from getMimeType applied to the stored filePath.
            fp.setContentType(getMimeType(filePath));
            String pathServer = __publicDir + File.separator + file.getName();
            new String(pathServer.getBytes("UTF-8"));
            // "__public/x/a.mp3" is sent as "__public%2Fx%2Fa.mp3".
            String urlpath = URLEncoder.encode(pathServer);
            Part[] parts = { new StringPart("tokenkey", token),
                    new StringPart("file_name", urlpath),
                    new StringPart("is_public", is_public), fp };

            filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost
                    .getParams()));

            HttpClient client = new HttpClient();

            client.getHttpConnectionManager().getParams()
                    .setConnectionTimeout(60000);
            int status = client.executeMethod(filePost);
            if (status == 200) {
                String result = filePost.getResponseBodyAsString();
                uploadResult = result;
                // A body without "true" is shown as a toast but is still returned to the listener.
                if(!result.contains("true")){
                    showToast(result);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // On an exception the toast shows the upload_fail string and the result stays null.
            showToast(context.getString(R.string.upload_fail));
        }
        finally {
            filePost.releaseConnection();
        }
    }

    //监听器接口
    public interface CompletionListener{
        /**
         * resultData is the raw server body, or null when no 200 response arrived.
         */
        public void onCompletion(String resultData);
    }

    public void setCompletionComplete(CompletionListener onCompletion){
        this.completionListener = onCompletion;
    }

}
