/*
 * Loads one session's details and reserves it. Each method runs on a new background thread after a
 * connectivity check and reports parsed results to a CourseDetailsModel. Replies are URL-decoded
 * JSON read with Gson, and a "tokenExpired" error calls client.tokenisture().
 */
package com.zenravio.palmtutors.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.palmtutors.bean.CourseDetailsBean;
import com.zenravio.palmtutors.bean.MakeOnBean;
import com.zenravio.palmtutors.model.CourseDetailsModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

public class CourseDetailsPresenter {
	Activity context;
	CourseDetailsModel model;
	CloudClient client;

	public CourseDetailsPresenter(Activity context, CourseDetailsModel model) {
		super();
		this.context = context;
		this.model = model;
		client = new CloudClient(context);
	}

	/**
	 * Reads the SessionInfo reply as a CourseDetailsBean. Only success "true" reaches the model;
	 * failures are only logged.
	 */
	public void getdata(final String detailsID, final int thumbheight) {
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					String home = client.SessionInfo(detailsID,usersname);
					Log.e("home",home+"");
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						CourseDetailsBean ps = gson.fromJson(home, CourseDetailsBean.class);
						if(ps.getSuccess().equals("true"))
						{
							model.toCourseDetailsData(ps);
						}
						if(ps.getError().equals("tokenExpired"))
						{
							client.tokenisture();
						}
					} catch (Exception e1) {
						Log.e("home",""+e1.toString());
						
					}
				}
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	}

	/**
	 * Reserves the session for user with teacherId. The model gets msg and the success flag for
	 * every reply that parses.
	 */
	public void getmakeon(final String detailsID, String teacherId, String user) {
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String home = client.ReserveSession(detailsID,teacherId,user);
					Log.e("home",home+"");
					// Guards against a second callback. If the token check throws after
					// toMakeOnData has run, the catch only logs. A failure before delivery sends
					// the exception text with false.
					boolean delivered = false;
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						MakeOnBean ps = gson.fromJson(home, MakeOnBean.class);
							model.toMakeOnData(ps.getMsg(),ps.isSuccess());
							delivered = true;
						if(ps.getError().equals("tokenExpired"))
						{
							client.tokenisture();
						}
					} catch (Exception e1) {
						Log.e("home",""+e1.toString());
						if(!delivered)
						{
							model.toMakeOnData(e1.toString(),false);
						}
						
					}
				}
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
}
