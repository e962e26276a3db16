/*
 * Scans one folder on the background thread for files whose names start with V_, are not .uri
 * files and have no .uri partner, and uploads each one privately through putFile. A successful
 * upload writes a .uri file next to the original, holding JSON with the served address and a time
 * of 0; that file marks the original as done for later scans. After the scan, CreatVoiceMessage
 * rebuilds the folder data, which onPostExecute hands to the listener. Subclasses reuse putFile,
 * host and getBackupFileUrl with their own doInBackground.
 */
package com.ixlalor.android.audio.ui.utils.uploadfiles;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ixlalor.android.audio.ui.utils.DataMessage;
import com.ixlalor.android.audio.ui.utils.HostName;
import com.ixlalor.android.audio.ui.utils.filesManager.CreatVoiceMessage;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Uploads the voice files of a book folder that are not in the cloud yet (backup_putFile), writes
 * their ".uri" files and rebuilds the folder's JsonFile.json. Base of the other upload tasks.
 */
public class UpLoadVoiceFiles extends AsyncTask<String, Integer, String> {
	protected Context context;
	protected String filePath;
	protected String token;
	protected String userId;
	protected String serverUri;
	protected isLoadDataListener loadLisneter;
	private DataMessage dataMessage;

	public UpLoadVoiceFiles(Context context, String filePath, String token, String userId, String server) {
		this.context = context;
		this.filePath = filePath;
		this.token = token;
		this.userId = userId;
		this.serverUri = server;
	}

	public void setLoadDataComplete(isLoadDataListener listener) {
		this.loadLisneter = listener;
	}

	@Override
	protected String doInBackground(String... arg0) {
		// listFiles gives null when the path is not a readable directory; the scan is then
		// skipped, but the data is still rebuilt.
		File[] files = new File(filePath).listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				// Example: V_1.amr without V_1.amr.uri is uploaded, while V_1.amr.uri itself and
				// an already paired V_1.amr are skipped.
				if (name.startsWith("V_") && !name.endsWith(".uri") && !new File(f.getPath() + ".uri").exists()) {
					// Each file is tried on its own, so one failure is logged and the rest still
					// upload.
					try {
						upLoadFiles(f.getPath(), name, getJsonData(getBackupFileUrl(userId, name), 0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			// If the rebuild throws, dataMessage stays null and the listener receives null.
			dataMessage = new CreatVoiceMessage().getData(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (loadLisneter != null) {
			loadLisneter.loadComplete(dataMessage);
		}
	}

	protected String host() {
		// A null server passed to the constructor falls back to the HostName host.
		return serverUri == null ? HostName.getName() : serverUri;
	}

	/** The address at which the server serves a private upload of this account. */
	public String getBackupFileUrl(String accountId, String fileName) throws Exception {
		String serectKey = "MmIzZDBkYmRhM2Y2OTc3MzIzMmUzYTIyYWI3MDkwZmI5MmViNDkxM2M2YWNmYTViZmU1NzMzMzk1ZDBjNzgwYg==";
		// The folder segment is the lowercase hex MD5 of the account id followed by a fixed key
		// string: always 32 characters, and the same for the same account.
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest((accountId + serectKey).getBytes("UTF-8"))) {
			// Masking with 0xff stops negative bytes from being sign-extended, so each byte prints
			// as exactly two hex digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return host() + "/oneplus/" + hex + "/" + fileName;
	}

	public String getJsonData(String url, Integer timeMs) {
		return "{\"url\":\"" + url + "\",\"time\":" + timeMs + "}";
	}

	/**
	 * Stores localPath privately under remoteName; on success writes localPath+".uri" = uriJson and
	 * returns true.
	 */
	public boolean upLoadFiles(String localPath, String remoteName, String uriJson) {
		// The remote name is URL-encoded, and "0" sends the file as not public.
		if (putFile(localPath, URLEncoder.encode(remoteName), "0")) {
			try {
				FileOutputStream out = new FileOutputStream(localPath + ".uri");
				try {
					out.write(uriJson.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result reflects only the upload. A failed .uri write is only logged, and because
			// no .uri then marks the file, the next scan uploads it again.
			return true;
		}
		return false;
	}

	/** The backup_putFile request; true when the server answers "true". */
	protected boolean putFile(String localPath, String fileName, String isPublic) {
		PostMethod filePost = new PostMethod(host() + "/index.php?controller=apis&action=backup_putFile");
		try {
			FilePart fp = new FilePart("share_file", new File(localPath));
			fp.setContentType(getMimeType(localPath));
			Part[] parts = { new StringPart("tokenkey", token), new StringPart("file_name", fileName),
					new StringPart("is_public", isPublic), fp };
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
			HttpClient client = new HttpClient();
			// Only the connect timeout is set, to 60 seconds.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(60000);
			// Success needs both HTTP status 200 and a body that contains "true" anywhere.
			return client.executeMethod(filePost) == 200 && filePost.getResponseBodyAsString().contains("true");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The connection is released on every path, including exceptions.
			filePost.releaseConnection();
		}
	}

	/** Shows the server's message; doInBackground runs off the main thread, so it is posted there. */
	protected void showToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public String getMimeType(String path) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
		// Example: a path ending in .jpg maps to image/jpeg; an unknown or missing extension falls
		// back to application/octet-stream.
		return type == null ? "application/octet-stream" : type;
	}

	public interface isLoadDataListener {
		void loadComplete(DataMessage m);
	}
}
