/*
 * Fetches a JSON chat-room list from a URL and saves each room as a group contact, and separately
 * loads the user's nickname into shared preferences. Network work runs on new threads, and results
 * come back through two Handlers created with this object. The presenter must therefore be
 * constructed on a thread with a Looper, and the handlers' parsing and database writes run there.
 * The requesting flag lets only one URL request run at a time until the handler clears it.
 */
package com.zenravio.palmtutors.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenravio.palmtutors.model.MainActivityModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.httphelp.ToastUtil;
import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.viewer.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityPresenter {

	Context context;
	MainActivityModel model;
	private Handler handler;
	private ContactsDao contactsDao;
	public final static int DATA_OK = 1;
	/**
	 * Set by requestData and cleared only when the handler gets a message whose what is DATA_OK or
	 * 0.
	 */
	private boolean requesting;
	/**
	 * Kept for the life of the presenter and never cleared, so each successful request appends the
	 * rooms again; the id check in saveContactsToDB keeps the duplicates out of the database.
	 */
	List<Contacts> groupContacts = new ArrayList<Contacts>();

	public MainActivityPresenter(Context context, MainActivityModel model,
			ContactsDao contactsDao) {
		this.context = context;
		this.model = model;
		this.contactsDao = contactsDao;

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				String json;
				switch (msg.what) {
				case DATA_OK:
					// 获取会话群聊
					json = msg.obj.toString();
					Log.d("", "handler获取数据=" + json);

					try {
						JSONObject jsonobj = new JSONObject(json);
						// Expects a top-level "chatroom" array; optString gives an empty string
						// for a missing room, ID or photo, while a missing array throws into the
						// catch, after which the flag is still cleared.
						JSONArray chatroom = jsonobj.getJSONArray("chatroom");
						for (int i = 0; i < chatroom.length(); i++) {
							String room = chatroom.getJSONObject(i).optString(
									"room");
							String id = chatroom.getJSONObject(i).optString(
									"ID");
							String photo = chatroom.getJSONObject(i).optString(
									"photo");
							Log.d("", "会话群聊==" + room + "==" + id);
							new Contacts(id, room, photo, 1);
							groupContacts.add(new Contacts(id, room, photo, 1));
						}
						saveContactsToDB(groupContacts);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("", "handlerException2");
					}
					requesting = false;
					break;
				case 0:
					requesting = false;
					break;
				}
			};
		};
	}

	protected void saveContactsToDB(List<Contacts> contacts) {

		if (contacts != null) {
			for (Contacts c : contacts) {
				saveContactsToDB(c);
			}
		}
	}

	protected void saveContactsToDB(Contacts c) {
		if (c != null) {
			// Insert-if-absent by id: an existing row is left as it is, so a room whose name
			// changed on the server keeps its old name and photo locally.
			Contacts temp = contactsDao.selectById(c.getId());
			if (temp == null) {
				contactsDao.insert(c);
			}
		}
	}

	/**
	 * 传入网络url地址
	 */
	public void requestData(final String url, final int type) {
		// A call made while one is in flight is dropped, not queued; the network check used by the
		// other methods is not made here.
		if (requesting)
			return;
		requesting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取HttpClient对象
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);

				HttpParams params = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 5000);
				HttpConnectionParams.setSoTimeout(params, 5000);
				Message msg = new Message();
				try {
					// 获取HttpResponse实例
					HttpResponse httpResp = httpClient.execute(httpGet);
					// 判断是否请求成功
					if (httpResp.getStatusLine().getStatusCode() == 200) {
						// 获取返回的数据
						InputStream inputStream = httpResp.getEntity()
								.getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inputStream, "utf-16"));
						StringBuilder str = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							str.append(line);
						}
						Log.d("", "获取数据=" + str.toString());

						// The caller's type becomes msg.what, so only DATA_OK (1) parses the body;
						// type 0 is handled like a failure, and any other value leaves requesting
						// set.
						msg.what = type;
						msg.obj = str.toString();
						handler.sendMessage(msg);
					} else {
						Log.d("", "获取数据失败");
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("", "获取数据失败!");
					msg.what = 0;
					handler.sendMessage(msg);
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

			}
		}).start();

	};
	
	Handler myHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String nickname;
			switch (msg.what) {
				case 1:
					nickname= (String) msg.obj;
					SharedUtils.setShare(context,"NICKNAME", nickname);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void Getnickbyusername() {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {

					String usersname= Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");

					CloudClient client = new CloudClient(context);

					String home = client.Getnickbyusername(usersname);
					home = URLDecoder.decode(home);
					Log.e("home", "" + home);
					try {
						try {
							JSONObject jObject = new JSONObject(home);
							String state = jObject.getString("success");
							if (state.equals("true")) {

								// Only the first entry of the nick array is used; an empty array
								// throws a JSONException, which the inner catch handles.
								String nickname=jObject.getJSONArray("nick").get(0).toString();
								Message message=new Message();
								message.what=1;
								message.obj=nickname;
								// myHandler is also created during construction, so the nickname
								// is stored under NICKNAME on the constructing thread.
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						Log.e("", e.toString());

					}
				}
			}).start();
		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}
	}

}
