/*
 * Fetches the current user's verification status and nickname through CloudClient on background
 * threads and passes the results to the model. Each fetch first checks network availability and
 * shows a toast if there is none. Otherwise it requests, URL-decodes and parses the reply on a new
 * thread, then posts a Message to myHandler. handleMessage dispatches on msg.what: 0 carries the
 * status bean and 1 carries the nickname.
 */
package com.zenravio.palmtutors.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenravio.palmtutors.bean.GetverificationstatusBean;
import com.zenravio.palmtutors.model.PersonalCenterModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterPresenter {
	PersonalCenterModel model;
	CloudClient client;
	Context context;
	public PersonalCenterPresenter(Context context, PersonalCenterModel model) {
		this.context=context;
		this.model=model;
		client=new CloudClient(context);
	}
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that builds the
	 * presenter; handleMessage and the model calls inside it run on that thread, not on the worker
	 * threads.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				GetverificationstatusBean ps = (GetverificationstatusBean) msg.obj;
				model.ModelGetverificationstatus(ps);
				break;
			case 1:
				String nickname=(String) msg.obj;
				// The nickname is stored in shared settings under NICKNAME before the model is
				// told, so code reading that setting from the callback already sees the new value.
				SharedUtils.setShare(context, "NICKNAME", nickname);
				model.GetNickName(nickname);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void getverificationstatus() {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String home = client.getVerificationstatus();
					Log.e("home", "" + home);
					try {
						// The one-argument decode uses the platform default charset; for example
						// "%7B" becomes "{" and "+" becomes a space before Gson sees the text.
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						GetverificationstatusBean ps = gson.fromJson(home,
								GetverificationstatusBean.class);
						if (ps.getSuccess().equals("true")) {
							Message message = new Message();
							message.what = 0;
							message.obj = ps;
							myHandler.sendMessage(message);
						}
						// This check runs whether or not the success branch ran, so one reply can
						// both deliver data and trigger tokenisture.
						if(ps.getError().equals("tokenExpired")){
							client.tokenisture();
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
	
	public void Getnickbyusername() {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					String home = client.Getnickbyusername(usersname);
					home = URLDecoder.decode(home);
					Log.e("home", "" + home);
					try {
					try {
							JSONObject obj = new JSONObject(home);
							if(obj.getString("success").equals("true")){
								// Only the first entry of the nick array is used; an empty array
								// throws JSONException, which the inner catch prints without
								// posting a message.
								String nickname = obj.getJSONArray("nick").get(0).toString();
								Message message = new Message();
									message.what = 1;
									message.obj = nickname;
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
