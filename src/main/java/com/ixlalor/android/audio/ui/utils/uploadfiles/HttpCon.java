/*
 * Posts a form with the token and file name to the backup_delFile action of the HostName host on
 * the background thread. The raw reply text goes to the listener on the main thread. Any failure
 * while encoding, sending or reading returns null instead of throwing, so the listener must accept
 * a null reply. The varargs passed to execute are ignored, since both values come from the
 * constructor.
 */
package com.ixlalor.android.audio.ui.utils.uploadfiles;

import android.os.AsyncTask;

import com.ixlalor.android.audio.ui.utils.HostName;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/** Asks the server at HostName's host to delete a voice file (backup_delFile). */
public class HttpCon extends AsyncTask<String, Integer, String> {
	private String tokenkey;
	private String fileName;
	private isLoadDataListener listener;

	public HttpCon(String tokenkey, String fileName) {
		this.tokenkey = tokenkey;
		this.fileName = fileName;
	}

	/**
	 * The reply reaches only a listener set before the task finishes; with none, onPostExecute
	 * drops it.
	 */
	public void setLoadDataComplete(isLoadDataListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... arg0) {
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("Tokenkey", tokenkey));
		urlParameters.add(new BasicNameValuePair("file_name", fileName));
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(HostName.getName() + "/index.php?controller=apis&action=backup_delFile");
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));
			HttpResponse rsp = httpClient.execute(httpPost);
			return EntityUtils.toString(rsp.getEntity());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			listener.loadComplete(result);
		}
	}

	public interface isLoadDataListener {
		void loadComplete(String reply);
	}
}
