/*
 * Fetches one teacher's details by id on a worker thread after a network check. It parses the
 * URL-decoded reply with Gson and passes the bean to the model when success is "true".
 */
package com.zenravio.palmtutors.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.palmtutors.bean.TeachersDetailsBean;
import com.zenravio.palmtutors.model.TeachersDetailsModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;

import java.net.URLDecoder;

public class TeachersDetailsPresenter {
	TeachersDetailsModel model;
	CloudClient client;
	Activity context;
	public TeachersDetailsPresenter(Activity context,TeachersDetailsModel model) {
		this.context=context;
		this.model=model;
		client=new CloudClient(context);
	}
	/**
	 * isselect is only forwarded, unchanged, to toTeachersDetailsData along with the bean.
	 * Exceptions are caught silently, so a failed request produces no model callback.
	 */
	public void getData(final String teacherid, final boolean isselect) {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String home = client.TeacherInfo(teacherid);
					Log.e("home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						TeachersDetailsBean ps = gson.fromJson(home,
								TeachersDetailsBean.class);
						if(ps.getSuccess().equals("true")){
							model.toTeachersDetailsData(ps,isselect);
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
	

}
