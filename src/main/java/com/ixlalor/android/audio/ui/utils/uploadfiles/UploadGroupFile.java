package com.ixlalor.android.audio.ui.utils.uploadfiles;

import android.content.Context;

import java.io.File;
import java.net.URLEncoder;

/** Shares a group file (.grp) in the group folder of the cloud, where ListGroupFile lists it. */
public class UploadGroupFile extends UpLoadVoiceFiles {

	public UploadGroupFile(Context context, String path, String token, String userId, String server) {
		super(context, path, token, userId, server);
	}

	@Override
	protected String doInBackground(String... arg0) {
		return String.valueOf(putFile(filePath, URLEncoder.encode("__group/" + new File(filePath).getName()), "1"));
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
