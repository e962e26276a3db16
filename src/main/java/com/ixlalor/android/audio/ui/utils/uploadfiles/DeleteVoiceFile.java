/*
 * Deletes a voice file on the server only when the uploader segment inside its path equals an MD5
 * hex hash of the current user id plus a fixed key string. deleteUriFile cuts the file name and
 * the uploader segment out of filePathName and recomputes the expected segment through
 * getBackupFileUrl and getMd5Encode. On a match it sends the trailing path to an HttpCon request.
 * When that request reports completion, the stored callback is posted through the handler this
 * object created.
 */
package com.ixlalor.android.audio.ui.utils.uploadfiles;

import android.os.Handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *删除文件
 */
public class DeleteVoiceFile{
	private String tokenkey ;
	private String filePathName;
	private String userId;

	private boolean flag = false;
	private Runnable callBack = null;

	/**
	 * Created with the looper of the thread that constructs this object, so construction needs a
	 * thread with a looper, and the callback runs on that thread.
	 */
	private Handler handler = new Handler();

	public DeleteVoiceFile(String tokenkey, String filePathName, String userId, Runnable callback) {
		this.tokenkey = tokenkey;
		this.filePathName = filePathName;
		this.userId = userId;
		callBack = callback;
	}

	/**
	 * filePathName must contain "V_", the fixed directory prefix and "/V_", or a substring call
	 * throws; the +8 skips the eight characters of that prefix, so "<host>/<prefix>/abc/V_1.mp3"
	 * yields fileName "V_1.mp3" and segment "abc".
	 */
	public void deleteUriFile() throws Exception{


		//获取file name
		String fileName = filePathName.substring(filePathName.indexOf("V_"));

		//抽取上传者的地址
		String encodeKeyed = filePathName.substring(filePathName.indexOf("oneplus/")+8,filePathName.indexOf("/V_"));

		//根据当前用户的userid生成地址
		String encodeKey = getBackupFileUrl(userId, fileName);

		//如果相同则可以删除，如果不同，则不删除
		if(encodeKeyed.equals(encodeKey)){
			// Only the part from "V_" onward, for example "V_1.mp3", is named to the server.
			HttpCon dfileCon = new HttpCon(tokenkey, filePathName.substring(filePathName.indexOf("/V_") + 1));
			dfileCon.setLoadDataComplete(new HttpCon.isLoadDataListener() {
				@Override
				public void loadComplete(String reString) {
					// Records that the server answered the delete request.
					flag = true;
					if(callBack != null) {
						handler.post(callBack);
					}
				}
			});

			dfileCon.execute();
		}else{
			// On a mismatch nothing is sent and the callback never runs.
			return ;
		}
	}

	/**
	 * Gives the same hash for this object's user id that the ownership check in deleteUriFile
	 * compares against.
	 */
	public String getEncodedPath() throws Exception{
		String serectKey = "MmIzZDBkYmRhM2Y2OTc3MzIzMmUzYTIyYWI3MDkwZmI5MmViNDkxM2M2YWNmYTViZmU1NzMzMzk1ZDBjNzgwYg==";

		String encodeKey = getMd5Encode(this.userId + serectKey);

		return encodeKey;
	}

	private String getBackupFileUrl(String accountID, String hash) throws Exception{
		String serectKey = "MmIzZDBkYmRhM2Y2OTc3MzIzMmUzYTIyYWI3MDkwZmI5MmViNDkxM2M2YWNmYTViZmU1NzMzMzk1ZDBjNzgwYg==";

		String encodeKey = getMd5Encode(accountID + serectKey);

		return encodeKey;
	}

	//http请求获取下载地址
	private void httpConnection(final String path, final List<NameValuePair> urlParamer){

		new Thread(){
			public void run() {
				HttpClient httpClient=new DefaultHttpClient();
				//创建post请求
				HttpPost httpPost=new HttpPost(path);
				try {
					//绑定相关参数
					httpPost.setEntity(new UrlEncodedFormEntity(urlParamer, "UTF-8"));
					HttpResponse rsp = httpClient.execute(httpPost);
					rsp.getStatusLine().getStatusCode();
				}
				catch (UnsupportedEncodingException e1) {
				}
				catch (IOException e) {
				}
			};
		}.start();

	}

	/*获得md5密钥*/
	private String getMd5Encode(String inStr)throws Exception{
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		}
		catch(Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			// If MD5 is unavailable, an empty string is returned instead of an exception being
			// thrown.
			return "";
		}
		byte[] byteArray = inStr.getBytes("UTF-8");
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for(int i=0;i<md5Bytes.length;i++) {
			// The mask turns the signed byte into 0 to 255, so -1 becomes 255 and then "ff".
			int val = ((int)md5Bytes[i])&0xff;
			// Values below 16 get a leading zero, so 10 becomes "0a" and the result is always 32
			// hex characters.
			if(val<16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();

	}

}
