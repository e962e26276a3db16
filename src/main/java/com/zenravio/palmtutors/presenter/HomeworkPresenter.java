/*
 * Loads homework lists in two ways, by booking or by user, each on its own worker thread. Both
 * deliver a GethomeworkbybookingBean to the same model callback, so the model cannot tell which
 * request produced the data. Results arrive on the worker thread, and failures are only logged.
 */
package com.zenravio.palmtutors.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.palmtutors.bean.GethomeworkbybookingBean;
import com.zenravio.palmtutors.model.HomeworkModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;

import java.net.URLDecoder;

public class HomeworkPresenter {

	Activity context;
	HomeworkModel model;
	CloudClient client;

	public HomeworkPresenter(Activity context, HomeworkModel model) {
		this.context = context;
		this.model = model;
		client = new CloudClient(context);
	}
	public void Gethomeworkbybooking(final String bookingid,final String pagesize,final int page) {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {
					String home = client.Gethomeworkbybooking(bookingid, pagesize, page);
					Log.e("home", "" + home);
					try {
						// The raw reply is URL-decoded before Gson sees it; the one-argument
						// decode also turns '+' into a space and uses the platform default
						// charset.
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						GethomeworkbybookingBean ps = gson.fromJson(home, GethomeworkbybookingBean.class);
						// Only a success value of exactly "true" reaches the model; a null field
						// throws and is caught below, so that reply is dropped too.
						if (ps.getSuccess().equals("true")) {
							model.toGethomeworkbybookingBeanData(ps);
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
	
	public void Gethomeworklist(final String pagesize,final int page,final String usersname,final String tid) {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {
					// The client takes usersname first, then pagesize, page and tid, which differs
					// from this method's own parameter order.
					String home = client.Gethomeworklist(usersname,pagesize,page,tid);
					Log.e("home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						GethomeworkbybookingBean ps = gson.fromJson(home, GethomeworkbybookingBean.class);
						if (ps.getSuccess().equals("true")) {
							model.toGethomeworkbybookingBeanData(ps);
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
