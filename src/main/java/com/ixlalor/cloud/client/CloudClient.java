/*
 * Builds form-encoded POST requests to the server's index.php actions, adds the token and
 * action-specific parameters, and passes them to runHTTP, which returns the response body as text.
 * Some methods turn that text into a token, UserInfo or VideoMeetingInfo through a shared
 * CloudResultParser; others return it unchanged. Pictures and raw JSON URLs are fetched with GET
 * through picHttp, file downloads go through getFileNameByHttp, and uploads go through putFile as
 * multipart POST. Each transport method waits at most 15 seconds, or 30 minutes for uploads.
 * Network and parse failures generally come back as empty text, empty bytes or null rather than as
 * exceptions.
 */
package com.ixlalor.cloud.client;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking client for the server's index.php API. Each request runs on its own worker thread while
 * the calling thread waits for that thread to end, or for its timeout.
 */
public class CloudClient {

	/**
	 * Holds the body last returned by runHTTP or getFileNameByHttp; each of them assigns it as it
	 * returns.
	 */
	private String datas;
	private static final String TGA = "CloudClient";

	/**
	 * A single parser per client, used by the methods that turn response text into a token,
	 * UserInfo or VideoMeetingInfo.
	 */
	private CloudResultParser cParser = new CloudResultParser();
	/**
	 * Written by the upload thread in putFile and read by the caller after join. It is set to null
	 * when the source file is missing, the request throws, or the wait is interrupted.
	 */
	private String resultShareId = null;
	/**
	 * Prefix for the request URLs built in this class and for the head icon URL in getMemberInfo;
	 * methods that take a URL as a parameter don't use it.
	 */
	protected String host;

	public CloudClient(String host) {
		this.host = host;
	}
	
	/**
	 * Returns null without sending anything when userID is null or empty. Otherwise it returns the
	 * raw response text, which is empty when the request fails or the status isn't 200.
	 */
	public String getVideoCallReservation(String userID, String token) { 		
		String paths = host + "/index.php?controller=apis&action=getMeetingReserve";

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("tokenkey", token));

		String str = null;
		if (userID != null && !userID.isEmpty()) {
			urlParameters.add(new BasicNameValuePair("userid", userID));
			str = runHTTP(paths, urlParameters);
		} 
				
		return str;
	}
	
	/**
	 * Returns null when roomID is null or empty, when the response can't be parsed, or when its
	 * success value isn't "true". Parse errors are printed, not thrown.
	 */
	public VideoMeetingInfo getVideoCallStatus(String roomID, String token) { 
		String paths = host + "/index.php?controller=apis&action=getMeetingRoomStatus";

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("tokenkey", token));
		
		VideoMeetingInfo vminfo = null;
		if (roomID != null && !roomID.isEmpty())
		{
			urlParameters.add(new BasicNameValuePair("meetingroom", roomID));
	        String jsString = runHTTP(paths, urlParameters);								
			
				try {
					vminfo = cParser.parseVideoCallStatus(jsString);
				} catch (Exception e) {
					e.printStackTrace();	
				}			
		} 
		
		return vminfo;
	}
	/**
	 * roomid wins over bookingid when both are given. With neither, the method returns null and no
	 * request is sent. The token and role are sent on every request.
	 */
	public String enterRoomLog(String bookingid,String roomid,String role,String token){
		String path = host + "/index.php?controller=apis2&action=enter_classroom_log";
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("tokenkey", token));
		urlParameters.add(new BasicNameValuePair("role", role));
		if(roomid!=null && !roomid.isEmpty())
		{
			urlParameters.add(new BasicNameValuePair("roomid", roomid));
		}
		else if(bookingid!=null&&!bookingid.isEmpty())
		{
			urlParameters.add(new BasicNameValuePair("bookingid", bookingid));
		}
		else {
			return null;
		}
		String jstring = runHTTP(path,urlParameters);
		return jstring;
	}
	/**
	 * Chooses the id the same way as enterRoomLog, but posts to the leave action.
	 */
	public String leaveRoomLog(String bookingid,String roomid,String role,String token)
	{
		String path = host + "/index.php?controller=apis2&action=leave_classroom_log";
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("tokenkey", token));
		urlParameters.add(new BasicNameValuePair("role", role));
		if(roomid!=null && !roomid.isEmpty())
		{
			urlParameters.add(new BasicNameValuePair("roomid", roomid));
		}
		else if(bookingid!=null&&!bookingid.isEmpty())
		{
			urlParameters.add(new BasicNameValuePair("bookingid", bookingid));
		}
		else {
			return null;
		}
		String jstring = runHTTP(path,urlParameters);
		return jstring;
	}
	/**
	 * Chooses the id the same way as enterRoomLog. The coordinates are added after the id, so they
	 * are only sent when an id was found.
	 */
	public String usingRoomLog(String bookingid,String roomid,String role,String lo,String la,String token)
	{
		String path = host + "/index.php?controller=apis2&action=stay_classroom_log";
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("tokenkey", token));
		urlParameters.add(new BasicNameValuePair("role", role));
		if(roomid!=null && !roomid.isEmpty())
		{
			urlParameters.add(new BasicNameValuePair("roomid", roomid));
		}
		else if(bookingid!=null&&!bookingid.isEmpty())
		{
			urlParameters.add(new BasicNameValuePair("bookingid", bookingid));
		}
		else {
			return null;
		}
		urlParameters.add(new BasicNameValuePair("longitute", lo));
		urlParameters.add(new BasicNameValuePair("latitute", la));
		String jstring = runHTTP(path,urlParameters);
		return jstring;
	}
	/**
	 * Returns the response's tokenkey, or null when parsing fails. A failed request yields "",
	 * which JSONObject rejects, so that case also ends as null.
	 */
	public String getAccessToken(String userName, String userPassword) {
		String paths = host + "/index.php?controller=apis&action=getaccesstoken";

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("login_info", userName));
		urlParameters.add(new BasicNameValuePair("password", userPassword));

		String jsString = runHTTP(paths, urlParameters);

		String str = null;
		try {
			str = cParser.parseLogin(jsString);
		} catch (JSONException e) {
		    	  
		}
		return str;
	}
	
	/**
	 * Same parameters and result handling as getAccessToken, but posts to the login action.
	 */
	public String login(String userName, String userPassword) {
		String paths = host + "/index.php?controller=apis&action=login";

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("login_info", userName));
		urlParameters.add(new BasicNameValuePair("password", userPassword));

		String jsString = runHTTP(paths, urlParameters);

		String str = null;
		try {
			str = cParser.parseLogin(jsString);
		} catch (JSONException e) {

		}
		return str;
	}

	/**
	 * The first argument is the complete request URL, and host is not prepended. The method
	 * returns the raw response text.
	 */
	public String GetPermissionToRecord(String GetPermissionToRecord,String token,String bookingid) {
		String paths = GetPermissionToRecord;

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("tokenkey", token));
		urlParameters.add(new BasicNameValuePair("bookingid", bookingid));

		String jsString = runHTTP(paths, urlParameters);				

		return jsString;
	}

	/**
	 * The first argument is the complete request URL. The fallback below only runs when the
	 * response is null or empty.
	 */
	public String Getnickbyusername(String Getnickbyusername, String token, String username) {
		String paths = Getnickbyusername;

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("tokenkey", token));
		urlParameters.add(new BasicNameValuePair("username", username));			
		
		String jsString = runHTTP(paths, urlParameters);	
		if(jsString == null || jsString.equals("")){
			// No answer from the server: fall back to the user names as nicks
			JSONObject obj = new JSONObject();
			JSONArray sr = new JSONArray();
			String strs[] = null;
			// Example: username "a,b" yields {"success":"true","nick":["a","b"]}, and "a" yields a
			// one-element array. success is stored as the string "true", not as a JSON boolean.
			if(username.contains(",")){
				strs = username.split(",");
				for(int i = 0; i < strs.length; i++){
					sr.put(strs[i]);
				}
			}else{
				strs = new String [1];
				strs[0] = username;	
				sr.put(strs[0]);
			}
			try {
				obj.put("success", "true");
				obj.put("nick", sr);
				jsString = obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		return jsString;
	}

	/**
	 * The first argument is the complete request URL. The token and bookingid are posted and the
	 * raw response text is returned.
	 */
	public String Dkbooking(String Dkbooking, String token, String bookingid) {
		String paths = Dkbooking;

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("tokenkey", token));
		urlParameters.add(new BasicNameValuePair("bookingid", bookingid));

		String jsString = runHTTP(paths, urlParameters);				

		return jsString;
	}
	
	/**
	 * A parse failure is logged and leaves the result null, which also skips the icon download.
	 */
	public UserInfo getMemberInfo(String token, boolean icon) {
		String paths = host + "/index.php?controller=apis&action=getmemberinfo";

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("tokenkey", token));

		String jsString = runHTTP(paths, urlParameters);

		UserInfo str = null;
		try {
			str = cParser.parseMemberInfo(jsString);
		} catch (JSONException e) {
			Log.e(TGA, e.getLocalizedMessage());
		}
		// The picture is fetched only when icon is true and the parsed info has a head_ico. For
		// example, head_ico "img/u.png" becomes host + "/img/u.png". A failed download stores an
		// empty array, not null.
		if (icon) {
			if (str != null) {
				if (str.getHead_ico() != null) {
					String picURL = host + "/" + str.getHead_ico();
					byte[] picData = picHttp(picURL);
					str.setHeadPic(picData);
					return str;
				}
			}
		}
		return str;
	}

	/**
	 * picURL must be a full URL and is fetched by GET. A null URL gives null and sends no request.
	 */
	public byte[] getMemberHeadPic(String picURL, String token) {
		byte[] picData = null;
		if (picURL != null) {
			picData = picHttp(picURL);
		}
		return picData;
	}

	// for getting shared file
	public String getShareFile(String id, String token, String saveDir) {
		String paths = host + "/index.php?controller=apis&action=getsharefile";

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("id", id));
		urlParameters.add(new BasicNameValuePair("tokenkey", token));

		String fileName = getFileNameByHttp(paths, urlParameters, saveDir);

		// When the download fails, is rejected or times out, the name is empty, so the result is
		// saveDir followed by just the separator.
		return saveDir + File.separator + fileName;

	}

	// for uploading shared file
	private String putFile(String pathSrc, String urlServer, String name, String desc, String id,
			String token) {
		// Uploads without the overwrite flag, so is_recove is sent as "0".
		return putFile(pathSrc, urlServer, name, desc, id, token, false);
	}

	private String putFile(String pathSrc, final String urlServer, final String name, final String desc,
			final String id, final String token, final boolean overwrite) {

		// The multipart body holds the file itself, its on-disk name, the given name, desc, id,
		// token and the overwrite flag.
		Thread t = new Thread() {
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(urlServer);
				File src = new File(pathSrc);
				// A missing source file ends the thread before any request is made, and the caller
				// gets null.
				if (!src.exists()) {
					resultShareId = null;
					return;
				}
				
				MultipartEntity mpEntity = new MultipartEntity();
				try {
					ContentBody contentFile = new FileBody(src);
					mpEntity.addPart("share_file", contentFile);
					String filename = src.getName();

					StringBody strName = new StringBody(filename,
							Charset.forName("UTF-8"));
					mpEntity.addPart("share_name", strName);
					
					StringBody nameBody = new StringBody(name, Charset.forName("UTF-8"));
					mpEntity.addPart("name", nameBody);
					
					StringBody strDesc = new StringBody(desc, Charset.forName("UTF-8"));
					mpEntity.addPart("desc", strDesc);

					StringBody strId = new StringBody(id, Charset.forName("UTF-8"));
					mpEntity.addPart("id", strId);

					StringBody strToken = new StringBody(token,
							Charset.forName("UTF-8"));
					mpEntity.addPart("tokenkey", strToken);					
					
					StringBody strOverwrite = new StringBody(overwrite ? "1" : "0",
							Charset.forName("UTF-8"));
					mpEntity.addPart("is_recove", strOverwrite);

					httppost.setEntity(mpEntity);
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity resEntity = response.getEntity();

					if (response != null && resEntity != null) {
						String json = EntityUtils.toString(resEntity, "utf-8");
						// Success needs the exact text "status":"true" with no spaces. For a body
						// {"status":"true","id":42}, idx1 is the last colon and idx2 the closing
						// brace, so the id is "42"; a quoted value would keep its quotes.
						if (json.contains("\"status\":\"true\"")) {
							// the share id is the last value of the JSON object
							int idx1 = json.lastIndexOf(':');
							int idx2 = json.lastIndexOf('}');
							if(idx1 > 0){
								resultShareId = json.substring(idx1 + 1, idx2);
							}
						}
					}
					if (resEntity != null) {
						// Reads out whatever is left of the response entity so the connection can
						// be released before the shutdown below.
						resEntity.consumeContent();
					}
				} catch (Exception e) {
					resultShareId = null;
				}

				// Frees the connections of this per-call client. It also runs after a failed
				// request, because every exception is caught above.
				httpclient.getConnectionManager().shutdown();

				// resultShareId is written before the thread ends, and join makes that write
				// visible to the waiting caller.
			}
		};

		t.start();

		try {
			// 1800 * 1000 ms is 30 minutes, compared with the 15 s wait used by the other
			// requests.
			t.join(1800 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			resultShareId = null;
		}
		return resultShareId != null ? resultShareId.toString() : null;
	}
	
	/**
	 * Passes overwrite as true, so is_recove is sent as "1". Returns the share id, or null.
	 */
	public String uploadShareFile(String id, String name, String desc, String share_file, String token) {
		String paths = host + "/index.php?controller=apis&action=upload_sharefile";
		return putFile(share_file, paths, name, desc, id, token, true);
	}

	/**
	 * url must be a full URL, fetched by GET through picHttp. A failed fetch gives empty bytes,
	 * which decode to "", which JSONObject rejects, so the method returns null.
	 */
	public JSONObject RestApi(final String url) {
			byte[] bytes = picHttp(url);	
			JSONObject object = null;
			try {				
				object = new JSONObject(new String(bytes, Charset.forName("UTF-8")));			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
	}
	
	/**
	 * Posts the form parameters, and on a 200 response saves the body into outdir under the name
	 * taken from the header. It returns that name, or "" when nothing was saved.
	 */
	private String getFileNameByHttp(String path, List<NameValuePair> urlParamer,
			String outdir) {
		final StringBuffer response = new StringBuffer();
		Thread t = new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(path);

				try {
					httpPost.setEntity(new UrlEncodedFormEntity(urlParamer, "UTF-8"));
					httpPost.getRequestLine();
					HttpResponse rsp = httpClient.execute(httpPost);
					StatusLine sl = rsp.getStatusLine();
					if (sl.getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = rsp.getEntity();
						InputStream in = entity.getContent();

						// the file name comes from the Content-Disposition header
						Header header = rsp.getFirstHeader("Content-Disposition");
						String value = header.getValue();

						// Keeps everything after the last '='. For example, "attachment;
						// filename=a.pdf" gives "a.pdf", while a quoted value keeps its quotes.
						String fileName = value.substring(value.lastIndexOf("=") + 1);
						File outFile = new File(outdir + File.separator + fileName);
						// The check runs before any byte is written. A name such as "../x" that
						// resolves outside outdir throws here, gets logged, and leaves the
						// returned name empty.
						if (!isInsideDir(outdir, outFile)) {
							throw new IOException("Invalid file name: " + fileName);
						}

						// The name is recorded before copying starts, so a copy that fails partway
						// still returns it.
						response.append(fileName);

						FileOutputStream out = new FileOutputStream(outFile);
						// copyStream closes both the response stream and the file when it finishes
						// or fails.
						copyStream(in, out);
					}
				} catch (UnsupportedEncodingException e) {
					Log.e(TGA, e.getLocalizedMessage());
				} catch (IOException e) {
					Log.e(TGA, e.getLocalizedMessage());
				}
				return;
			}
		};

		t.start();

		try {
			// Waits up to 15 s. After that, the name is returned if it was already recorded, even
			// while the copy is still running.
			t.join(15 * 1000);
		} catch (InterruptedException e) {
			Log.e(TGA, e.getLocalizedMessage());
		}
		// each call returns its own body, even when another call on this client ends meanwhile
		return datas = response.toString();
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved on both sides
	 * before the prefix test.
	 */
	private static boolean isInsideDir(String dir, File file) throws IOException {
		String base = new File(dir + File.separator).getCanonicalPath();
		// The trailing separator stops base "/d/dl" from also matching a sibling such as
		// "/d/dl2/f". A root path already ends with the separator and is left as is.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Copies until read returns -1, in 1 KiB chunks through 8 KiB buffers. The finally block
	 * closes the buffered wrappers, which also closes the given in and out, even when copying
	 * throws.
	 */
	protected void copyStream(InputStream in, OutputStream out) throws IOException {
		InputStream buffIn = new BufferedInputStream(in, 8 * 1024);
		OutputStream buffOut = new BufferedOutputStream(out, 8 * 1024);
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = buffIn.read(buffer)) >= 0) {
				buffOut.write(buffer, 0, len);
			}
		} finally {
			buffOut.close();
			buffIn.close();
		}
	}

	/**
	 * Sends every request as a POST with the parameters form-encoded in UTF-8. Returns the body
	 * text on a 200 response, and "" on another status or on an I/O error.
	 */
	protected String runHTTP(String path, List<NameValuePair> urlParamer) {
		final String url = path;
		final List<NameValuePair> urlParameters = urlParamer;

		final StringBuffer response = new StringBuffer();

		Thread t = new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);

				try {					
					httpPost.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));
					
					HttpResponse rsp = httpClient.execute(httpPost);
					StatusLine sl = rsp.getStatusLine();
					if (sl.getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = rsp.getEntity();
						InputStream in = entity.getContent();

						BufferedReader br = new BufferedReader(new InputStreamReader(
								in));
						String inputLine;
						// readLine drops line terminators, so a multi-line body comes back joined
						// into a single line. The bytes are decoded with the platform default
						// charset, because no charset is passed.
						while ((inputLine = br.readLine()) != null) {
							response.append(inputLine);
						}
						br.close();
					}
				} catch (UnsupportedEncodingException e) {
					Log.e(TGA, e.getLocalizedMessage());
				} catch (IOException e) {
					Log.e(TGA, e.getLocalizedMessage());
				}
				return;
			}
		};
		t.start();

		try {
			// Waits up to 15 s. If the worker is still reading at that point, the lines appended
			// so far are returned.
			t.join(15 * 1000);
		} catch (InterruptedException e) {
			Log.e(TGA, e.getLocalizedMessage());
		}

		// each call returns its own body, even when another call on this client ends meanwhile
		return datas = response.toString();
	}

	/**
	 * Downloads the whole response entity of a GET into memory. A non-200 status or an I/O error
	 * gives an empty array, and the method never returns null.
	 */
	private byte[] picHttp(final String pic) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread t = new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(pic);

				try {
					HttpResponse rsResponse = httpClient.execute(httpGet);

					if (rsResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = rsResponse.getEntity();
						entity.writeTo(out);
					}
				} catch (UnsupportedEncodingException e) {
					Log.e(TGA, e.getLocalizedMessage());
				} catch (IOException e) {
					Log.e(TGA, e.getLocalizedMessage());
				}
			}
		};

		t.start();

		try {
			// Waits up to 15 s. After a timeout, the bytes the worker has written so far are
			// returned.
			t.join(15 * 1000);
		} catch (InterruptedException e) {
			Log.e(TGA, e.getLocalizedMessage());
		}
		byte[] bms = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			Log.e(TGA, e.getLocalizedMessage());
		}

		return bms;
	}
}
