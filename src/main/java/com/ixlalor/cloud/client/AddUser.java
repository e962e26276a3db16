/*
 * Registers a user with a remote server by POSTing a URL-encoded form to the host's adduser
 * endpoint and returns the raw reply text. Each public addUser builds its parameter list and
 * passes it to runHTTP, which makes the network call on a new thread and blocks the caller for at
 * most 15 seconds. The reply is not parsed; an empty string means no 200 response was read before
 * the wait ended or the request failed.
 */
package com.ixlalor.cloud.client;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AddUser {
	private String host;

	private final static String TGA = "CloudClient";

	/**
	 * Lock that the worker threads notify once a response body has been fully read; picHttp waits
	 * on it, while runHTTP joins the thread instead.
	 */
	Object monitor = new Object();

	/**
	 * Holds the text of the most recent runHTTP reply.
	 */
	private String datas;

	public AddUser(String host) {
		this.host = host;

	}

	public String addUser(String userName, String userPassword, String domain) {
		String paths = host + "/index.php?controller=apis&action=adduser";
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("username", userName));
		urlParameters.add(new BasicNameValuePair("password", userPassword));
		urlParameters.add(new BasicNameValuePair("admin_username", "admin"));
		urlParameters.add(new BasicNameValuePair("admin_password", "ADMIN_PASSWORD_PLACEHOLDER"));
		String jsString = runHTTP(paths, urlParameters); // 执行请求
		return jsString;

	}

	/**
	 * Sends the same request as the three-argument form, plus the sign and sign_time fields passed
	 * through unchanged.
	 */
	public String addUser(String userName, String userPassword, String domain,
			String sign, String sign_time) {
		String paths = host + "/index.php?controller=apis&action=adduser";
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("username", userName));
		urlParameters.add(new BasicNameValuePair("password", userPassword));
		urlParameters.add(new BasicNameValuePair("admin_username", "admin"));
		urlParameters.add(new BasicNameValuePair("admin_password", "ADMIN_PASSWORD_PLACEHOLDER"));
		urlParameters.add(new BasicNameValuePair("sign", sign));
		urlParameters.add(new BasicNameValuePair("sign_time", sign_time));
		String jsString = runHTTP(paths, urlParameters); // 执行请求
		return jsString;

	}

	/*
	 * POST the form parameters and wait up to 15 seconds for the response body
	 */
	private String runHTTP(final String path,
			final List<NameValuePair> urlParamer) {
		// StringBuffer is synchronized, so the caller can read it while the worker is still
		// appending after the timeout; in that case a partial body is returned.
		final StringBuffer response = new StringBuffer();
		Thread t = new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(path);
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(urlParamer, "UTF-8"));
					HttpResponse rsp = httpClient.execute(httpPost);
					// Only status 200 is read; any other status leaves the buffer empty.
					if (rsp.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = rsp.getEntity();
						InputStream in = entity.getContent();

						BufferedReader br = new BufferedReader(
								new InputStreamReader(in));
						String inputLine = null;
						while (null != (inputLine = br.readLine())) {
							response.append(inputLine);
						}
						br.close();
						synchronized (monitor) {
							monitor.notify();
						}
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
			// join returns after 15000 ms even if the request is still running, and the thread is
			// not stopped.
			t.join(15000);
		} catch (InterruptedException e) {
			Log.e(TGA, e.getLocalizedMessage());
		}
		datas = response.toString();
		return datas;
	}

	/**
	 * GETs the path and returns the body bytes, or an empty array if the status is not 200, the
	 * request fails, or 15 seconds pass before the notify.
	 */
	private byte[] picHttp(final String path) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread t = new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(path);
				try {
					HttpResponse rsResponse = httpClient.execute(httpGet);
					if (rsResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = rsResponse.getEntity();
						// The whole entity is written into the buffer before notify, so the woken
						// caller sees the full body.
						entity.writeTo(out);
						synchronized (monitor) {
							monitor.notify();
						}
					}
				} catch (UnsupportedEncodingException e) {
					Log.e(TGA, e.getLocalizedMessage());
				} catch (IOException e) {
					Log.e(TGA, e.getLocalizedMessage());
				}

			}

		};
		t.start();
		synchronized (monitor) {
			try {
				monitor.wait(15000);
			} catch (InterruptedException e) {
				Log.e(TGA, e.getLocalizedMessage());
			}
		}

		byte[] datas = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			Log.e(TGA, e.getLocalizedMessage());
		}
		return datas;

	}

}
