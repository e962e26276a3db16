/*
 * Downloads a file from a per-account URL on the server into the same local path. The URL is built
 * from the static serverUri and accountID, which every constructor call overwrites for all
 * instances, so getBackupFileUrl always uses the most recent values. readFile builds the URL and
 * getFileFromUrl streams it into the file, setting readStatus. onPostExecute then passes
 * readStatus to the listener. getTime separately reads an MP3 frame header to estimate a file's
 * duration.
 */
package com.ixlalor.android.audio.ui.utils.uploadfiles;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

public class ListBackupFile extends AsyncTask<String, Integer, String> {
	/**
	 * Static, so it is shared by every instance and by the static getBackupFileUrl.
	 */
	private static String serverUri = null;
	private String tokenkey ;
	private String filePathName;
	private static String accountID = null;

	private String readStatus = "OK";
	private ReadListener readListener = null;

	/**
	 * Assigning the static fields here changes the URL that any other instance builds after this
	 * point.
	 */
	public ListBackupFile(final String account, String tokenkey, String filePathName, String server) {
		accountID = account;
		this.tokenkey = tokenkey;
		this.filePathName = filePathName;
		serverUri = server;
	}

	@Override
	protected void onPreExecute(){}
	@Override
	protected String doInBackground(String... arg0) {
		readFile();
		// The listener reads the field, not this return value; both carry the same status.
		return readStatus;
	}
	//将结果返回给主线程
	protected void onPostExecute(String result){
		if(readListener != null){
			readListener.readComplete(readStatus);
		}
	}
	/*
	 *上传语音的下载地址，会随着账号Id的改变而改变
	 **/
	public static String getBackupFileUrl(final String fileName) throws Exception{
		String Host = serverUri;
		String serectKey = "MmIzZDBkYmRhM2Y2OTc3MzIzMmUzYTIyYWI3MDkwZmI5MmViNDkxM2M2YWNmYTViZmU1NzMzMzk1ZDBjNzgwYg==";

		String encodeKey = getMd5Encode(accountID + serectKey);

		// For "__group/a.mp3" the result is the host, the fixed prefix directory, the 32-character
		// hash, then "/__group/a.mp3".
		return Host + "/oneplus/" + encodeKey + "/" + fileName;
	}


	private void getFileFromUrl(String uri, File destination)
	{
		Object result = new Object();

		try
		{
			// If either argument is null, nothing is fetched and readStatus keeps its previous
			// value, initially "OK".
			if (uri != null && destination != null) {
				URL url = new URL(uri);
				URLConnection conn = url.openConnection();
				// Both the connect and read timeouts are 60 seconds.
				conn.setConnectTimeout(60000);
				conn.setReadTimeout(60000);

				InputStream in = conn.getInputStream();
				OutputStream out;
				try {
					out = new FileOutputStream(destination);
				} catch (IOException e) {
					// Closes the open input before rethrowing, so the outer catch can set
					// "FAILED".
					in.close();
					throw e;
				}
				// copyStream closes both streams, including when it throws.
				copyStream(in, out);

				readStatus = "OK";
			}
		}
		catch (Exception e) {
			Log.e("Backup file download", e.getLocalizedMessage(), e);
			readStatus = "FAILED";
		}
	}

	private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException
	{
		inputStream = new BufferedInputStream(inputStream, 8192);
		outputStream = new BufferedOutputStream(outputStream, 8192);
	 	try
	 	{
	 		byte[] buffer = new byte[1024];
	 		while (true)
	 		{
	 			// Reading stops at -1 (end of stream); a zero-length read writes nothing and the
	 			// loop continues.
	 			int len = inputStream.read(buffer);
	 			if (len < 0) {
	 				break;
	 			}
	 			outputStream.write(buffer, 0, len);
	 		}
	 	}
	 	finally {
			// Closing the buffered output flushes its last bytes into the file.
			outputStream.close();
			inputStream.close();
		}
	}

	private void readFile()
	{
		File fileName = new File(filePathName);

		try {
			// The local file's name picks the remote file, and the download overwrites that same
			// local file.
			String path = ListBackupFile.getBackupFileUrl("__group/" + fileName.getName());
			getFileFromUrl(path,fileName);
		}
		catch (Exception e) {
			e.printStackTrace();
			readStatus = "FAILED";
		}
	}

	private static String getMd5Encode(String inStr) throws  Exception{
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		}
		catch(Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		byte[] byteArray = inStr.getBytes("UTF-8");
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for(int i=0;i<md5Bytes.length;i++) {
			int val = ((int)md5Bytes[i])&0xff;
			if(val<16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}


	private Integer getTime(String fileName) {
		int time = 0;
		try
		{
			/*
			 * 1）通过文件输入流获取文件的长度；
			 * 2）取文件头FrameHeader），文件帧头信息包括码率、采样率等信息；
			 */
			FileInputStream fis = new FileInputStream(new File(fileName));
			// available() on a fresh file stream gives the file length, which total_ms uses
			// together with the first frame header.
			int size = fis.available();
			Bitstream bt = new Bitstream(fis);

			Header h = bt.readFrame();
			time = (int) h.total_ms(size);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BitstreamException e) {
			e.printStackTrace();
		}
		// Returns 0 when the file is missing, unreadable or has no valid frame.
		return time;
	}

	//监听器接口
	public interface ReadListener{
		/**
		 * Receives "OK" or "FAILED".
		 */
		public void readComplete(String readStatus);
	}

	public void setReadComplete(ReadListener dataComplete){
		this.readListener = dataComplete;
	}

}
