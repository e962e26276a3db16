/*
 * Wraps each server action as one method that builds name/value pairs and hands them with the
 * apis2 URL to the base class's runHTTP. All methods but Publish_homeworkfile and
 * Getnickbyusername go through post, which puts tokenkey first and reads it fresh via gettoken on
 * every call, so a token cleared by tokenisture affects the next call. Publish_homeworkfile builds
 * its own multipart request on a worker thread and blocks its caller until that thread ends or 30
 * minutes pass. Application flattens a form bean into pairs with Gson before posting.
 */
package com.zenravio.palmtutors.unit;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlalor.viewer.SimpleEncryptDecrypt;
import com.ixlalor.viewer.Util;
import com.zenravio.palmtutors.bean.ApplyTeacherBean;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app server's calls, on the same server and in the same blocking way as the cloud client:
 * each method posts its action to index.php?controller=apis2 with the token and returns the raw
 * reply ("" when no 200 reply came within the wait).
 */
public class CloudClient extends com.ixlalor.cloud.client.CloudClient {

	private static final String TAG = "CloudClient";
	private final Context ctx;
	private final Object uploadMonitor = new Object();

	public CloudClient(Context ctx) {
		// The host is read from settings once, here; the inherited host field then prefixes every
		// action URL, so a changed host needs a new client.
		super(Util.getWebHost(ctx));
		this.ctx = ctx;
	}

	/** The plain token kept in the magictoken setting. */
	public String gettoken() {
		try {
			// Reads and decrypts the stored setting on every call, so a token changed or cleared
			// elsewhere is picked up at once.
			return SimpleEncryptDecrypt.decrypt(Util.getSettingString(ctx, "com.ixlalor.mbook.magictoken"), "");
		} catch (Exception e) {
			// Any failure while reading or decrypting yields an empty token instead of an
			// exception, so calls still go out with an empty tokenkey.
			return "";
		}
	}

	/** The server said tokenExpired: the token is dropped, and the next screen resumed asks for a login. */
	public void tokenisture() {
		// Writing null clears the setting; gettoken then returns what decrypt yields for it, or an
		// empty string if that throws.
		Util.putSettingString(ctx, "com.ixlalor.mbook.magictoken", null);
	}

	/**
	 * Takes name/value pairs as alternating arguments and always sends tokenkey first; an odd
	 * count makes nameValues[i + 1] run past the array and throw ArrayIndexOutOfBoundsException.
	 */
	private String post(String action, String... nameValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tokenkey", gettoken()));
		// Example: post("teacherinfo", "teacherId", "7") loops once with i = 0 and sends tokenkey,
		// then teacherId=7.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		// The action is appended to the query string as given, with no encoding, so it must be a
		// plain name such as teachers.
		return runHTTP(host + "/index.php?controller=apis2&action=" + action, params);
	}

	public String Teachers(String user, int page, String school_id) {
		// The int page goes out as its decimal text, so page 3 is sent as "3".
		return post("teachers", "user", user, "page", "" + page, "school_id", school_id);
	}

	public String TeacherInfo(String teacherId) {
		return post("teacherinfo", "teacherId", teacherId);
	}

	public String ZanRank(String dzuser, String user, String kind) {
		return post("zanrank", "dzuser", dzuser, "user", user, "kind", kind);
	}

	public String GetRankPoints(String user, String friends) {
		return post("getrankpoints", "user", user, "friends", friends);
	}

	public String Session(int page, String serialState, String categoryId, String school_id) {
		return post("session", "page", "" + page, "serialState", serialState, "categoryId", categoryId,
				"school_id", school_id);
	}

	public String SessionInfo(String sessionId, String user) {
		return post("sessioninfo", "sessionId", sessionId, "user", user);
	}

	public String ReserveSession(String sessionId, String teacherId, String user) {
		return post("reservesession", "sessionId", sessionId, "teacherId", teacherId, "user", user);
	}

	public String FocusImages() {
		return post("focusimages");
	}

	public String DiscoveryColumns() {
		return post("discoverycolumns");
	}

	public String RecommendAlbums() {
		return post("recommendalbums");
	}

	public String Getrecommendactivity() {
		return post("getrecommendactivity");
	}

	public String Getrecommendsession(String user, String school_id) {
		return post("getrecommendsession", "user", user, "school_id", school_id);
	}

	public String Getrecommendsessionmore(String user, int page, String school_id) {
		return post("getrecommendsessionmore", "user", user, "page", "" + page, "school_id", school_id);
	}

	public String Getrecommendactivitymore(int page) {
		return post("getrecommendactivitymore", "page", "" + page);
	}

	public String Getcoursebyrecommand(String user, String type) {
		return post("getcoursebyrecommand", "user", user, "type", type);
	}

	public String GetCourseByTeacher(String tid, String reDate, String reTime, String school_id) {
		return post("getcoursebyteacher", "tid", tid, "reDate", reDate, "reTime", reTime, "school_id", school_id);
	}

	public String Getcoursebygroup(String user) {
		return post("getcoursebygroup", "user", user);
	}

	public String Checkbooking(String user, String sessionId) {
		return post("checkbooking", "user", user, "sessionId", sessionId);
	}

	public String Balance_get(String accountId) {
		return post("balance_get", "accountId", accountId);
	}

	public String Balance_subtract(String accountId, String amount, String orderNo) {
		return post("balance_subtract", "accountId", accountId, "amount", amount, "orderNo", orderNo);
	}

	public String Balance_add(String accountId, String amount, String orderNo) {
		return post("balance_add", "accountId", accountId, "amount", amount, "orderNo", orderNo);
	}

	public String ReserveTeacher(String tid, String reDate, String reTime, String user, String sessionId) {
		return post("reserveteacher", "tid", tid, "reDate", reDate, "reTime", reTime, "user", user,
				"sessionId", sessionId);
	}

	public String SendMob(String content, String toUser) {
		return post("sendmob", "content", content, "toUser", toUser);
	}

	public String GetMyReserve(String user, boolean asTeacher) {
		// true is sent as "1" and false as "0".
		return post("getmyreserve", "user", user, "asTeacher", asTeacher ? "1" : "0");
	}

	public String CancelReserveTeacher(String tid, String reDate, String reTime, String user, String sessionId) {
		return post("cancelreserveteacher", "tid", tid, "reDate", reDate, "reTime", reTime, "user", user,
				"sessionId", sessionId);
	}

	public String CancelReserveSession(String sessionId, String user) {
		return post("cancelreservesession", "sessionId", sessionId, "user", user);
	}

	public String Getsessionhomeworklist(String sessionId) {
		return post("getsessionhomeworklist", "sessionId", sessionId);
	}

	public String Publish_homework(String student, String tid, String title, String sessionId, String content,
			String bookingId) {
		return post("publish_homework", "student", student, "tid", tid, "title", title, "sessionId", sessionId,
				"content", content, "bookingId", bookingId);
	}

	/** Uploads the file as share_file of a multipart form, waiting like the other calls. */
	public String Publish_homeworkfile(final String homeworkId, final File file) {
		// Uses the same apis2 URL as post but sends a multipart body rather than form pairs, so it
		// cannot reuse post.
		final String url = host + "/index.php?controller=apis2&action=publish_homeworkfile";
		// The token is read once on the calling thread, before the worker starts.
		final String token = gettoken();
		// StringBuffer is synchronized, so the text the worker appends is seen by the caller that
		// reads it after the wait.
		final StringBuffer response = new StringBuffer();
		final Object callMonitor = new Object();
		Thread t = new Thread() {
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				try {
					MultipartEntity mpEntity = new MultipartEntity();
					mpEntity.addPart("tokenkey", new StringBody(token, Charset.forName("UTF-8")));
					mpEntity.addPart("homeworkId", new StringBody(homeworkId, Charset.forName("UTF-8")));
					mpEntity.addPart("share_file", new FileBody(file));
					httppost.setEntity(mpEntity);
					HttpResponse rsp = httpclient.execute(httppost);
					if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// Only a 200 reply is kept, with its newlines stripped; any other status
						// leaves the buffer empty and the method returns an empty string.
						response.append(EntityUtils.toString(rsp.getEntity(), "utf-8").replace("\n", ""));
					}
				} catch (Exception e) {
					// Adding the message to "" turns a null message into the text "null" before
					// logging.
					Log.e(TAG, "" + e.getLocalizedMessage());
				}
				// Runs after both success and failure, so each upload shuts down its own client's
				// connections.
				httpclient.getConnectionManager().shutdown();
				synchronized (callMonitor) {
					callMonitor.notify();
				}
			}
		};
		// The caller takes callMonitor before starting the worker and holds it until wait releases
		// it, so the worker's notify cannot come before the wait begins and be lost.
		synchronized (callMonitor) {
			t.start();
			try {
				// 1800 * 1000 ms is 30 minutes; if that passes first, the method returns whatever
				// the buffer holds while the worker keeps running.
				callMonitor.wait(1800 * 1000);
			} catch (InterruptedException e) {
				Log.e(TAG, e.getLocalizedMessage());
			}
		}
		return response.toString();
	}

	public String Gethomeworkbybooking(String bookingId, String pagesize, int page) {
		return post("gethomeworkbybooking", "bookingId", bookingId, "pagesize", pagesize, "page", "" + page);
	}

	public String Gethomeworklist(String user, String pagesize, int page, String tid) {
		return post("gethomeworklist", "user", user, "pagesize", pagesize, "page", "" + page, "tid", tid);
	}

	public String Gethomeworkinfo(String homeworkId) {
		return post("gethomeworkinfo", "homeworkId", homeworkId);
	}

	public String Commithomework(String homeworkId, String title, String content, String status) {
		return post("commithomework", "homeworkId", homeworkId, "title", title, "content", content, "status", status);
	}

	public String Getnickbyusername(String user) {
		// Does not go through post: it hands the full URL and the token to the base class's
		// three-argument Getnickbyusername, so how user and tokenkey are sent depends on that
		// method.
		return Getnickbyusername(host + "/index.php?controller=apis2&action=getnickbyusername", gettoken(), user);
	}

	public String getVerificationstatus() {
		return post("getverificationstatus");
	}

	public String check_mobile_using(String phone) {
		return post("check_mobile_using", "phone", phone);
	}

	public String tel_code(String phone) {
		return post("tel_code", "phone", phone);
	}

	public String bindphone(String phone, String code) {
		return post("bindphone", "phone", phone, "code", code);
	}

	public String getmyverification() {
		return post("getmyverification");
	}

	public String search_user_mobile(String user) {
		return post("search_user_mobile", "user", user);
	}

	/** Sends the filled-in form: one field per bean field that holds a value. */
	public String Application(ApplyTeacherBean b) {
		// Gson leaves out null fields by default, so unset fields of the bean send nothing.
		JsonObject form = new Gson().toJsonTree(b).getAsJsonObject();
		List<String> nameValues = new ArrayList<String>();
		for (Map.Entry<String, JsonElement> e : form.entrySet()) {
			// Only primitives (strings, numbers, booleans) become pairs; nested objects and arrays
			// are dropped. A number field holding 5 is sent as "5", a boolean true as "true".
			if (e.getValue().isJsonPrimitive()) {
				nameValues.add(e.getKey());
				nameValues.add(e.getValue().getAsString());
			}
		}
		// The list alternates names and values as post expects, and post still adds tokenkey
		// first.
		return post("application", nameValues.toArray(new String[0]));
	}
}
