/*
 * Uploads the single file at filePath privately under its own name, then computes its served
 * address with getBackupFileUrl. It reports status "true" or "false" and that address to its own
 * listener type on the main thread; the folder scan and listener of the base class are not used.
 */
package com.ixlalor.android.audio.ui.utils.uploadfiles;

import android.content.Context;

import java.io.File;
import java.net.URLEncoder;

/** Uploads one file privately (e.g. a quiz photo) and reports the address it is served at. */
public class UploadRegularFile extends UpLoadVoiceFiles {
	private uploadCompleteListener completeListener;
	private String status;
	private String resultUrl;

	public UploadRegularFile(Context context, String filePath, String token, String accountId, String server) {
		super(context, filePath, token, accountId, server);
	}

	public void setLoadDataComplete(uploadCompleteListener listener) {
		this.completeListener = listener;
	}

	@Override
	protected String doInBackground(String... arg0) {
		String name = new File(filePath).getName();
		// The address is computed even after a failed upload, so a "false" status can arrive
		// together with a non-null url.
		status = putFile(filePath, URLEncoder.encode(name), "0") ? "true" : "false";
		try {
			resultUrl = getBackupFileUrl(userId, name);
		} catch (Exception e) {
			status = "false";
		}
		return status;
	}

	@Override
	protected void onPostExecute(String result) {
		if (completeListener != null) {
			completeListener.loadComplete(status, resultUrl);
		}
	}

	public interface uploadCompleteListener {
		void loadComplete(String status, String resultUrl);
	}
}
