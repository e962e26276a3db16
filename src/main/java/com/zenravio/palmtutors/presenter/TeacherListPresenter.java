/*
 * Loads a page of teachers and sends a like for a user, each on a new worker thread after a
 * network check. Replies are URL-decoded and parsed with Gson. Results go to the model directly
 * from the worker thread, and a tokenExpired error triggers tokenisture on the client.
 */
package com.zenravio.palmtutors.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.palmtutors.bean.MakeOnBean;
import com.zenravio.palmtutors.bean.TeacherListBean;
import com.zenravio.palmtutors.model.TeacherListModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

public class TeacherListPresenter {
	TeacherListModel model;
	CloudClient client;
	Activity context;
	public TeacherListPresenter(Activity context, TeacherListModel model) {
		this.context=context;
		this.model=model;
		client=new CloudClient(context);
	}
	/**
	 * page is passed to the client together with the stored user id and school id. The catch below
	 * is empty, so on any exception the model gets no callback for that page.
	 */
	public void getdata(final int page) {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String users = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					String school_id = Util.getSettingString(context, "com.ixlalor.mbook.school_id");
					String home = client.Teachers(users, page, school_id);
					Log.e("home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						TeacherListBean ps = gson.fromJson(home,
								TeacherListBean.class);
						if(ps.getSuccess().equals("true")){
							model.toTeacherListData(ps);
						}
						if(ps.getError().equals("tokenExpired")){
							client.tokenisture();
						}
					} catch (Exception e) {

					}

				}
			}).start();

		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
	public void ZanRank(final String dzuser, final int num) {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String users = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					// Sends dzuser, the stored current user id and the literal "teacher" to the
					// client.
					String home = client.ZanRank(dzuser, users,"teacher");
					Log.e("home", "" + home);
					// This flag prevents a second model callback: once the model has been called,
					// a later exception from the tokenExpired check or tokenisture does not call
					// it again. If decoding or parsing fails first, the model gets the exception
					// message, false and the same num.
					boolean notified = false;
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						MakeOnBean ps = gson.fromJson(home,
								MakeOnBean.class);
						notified = true;
						model.toZanTeacherListModelData(ps.getMsg(),ps.isSuccess(),num);
						if(ps.getError().equals("tokenExpired")){
							client.tokenisture();
						}
					} catch (Exception e) {
						if (!notified) {
							model.toZanTeacherListModelData(e.getMessage(), false, num);
						}
					}

				}
			}).start();

		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
}
