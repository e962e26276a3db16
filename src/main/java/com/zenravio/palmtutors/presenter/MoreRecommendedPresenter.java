/*
 * Loads further pages of recommendations of two kinds, chosen by a mark string, and passes each
 * parsed MoreRecommendedBean to the same model callback. Both loaders share one CloudClient, run
 * on worker threads, and call tokenisture when the reply's msg is "tokenExpired".
 */
package com.zenravio.palmtutors.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.palmtutors.bean.MoreRecommendedBean;
import com.zenravio.palmtutors.model.MoreRecommendedModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

public class MoreRecommendedPresenter {
	
	Activity context;
	MoreRecommendedModel model;
	CloudClient client;
	
	public MoreRecommendedPresenter(Activity context,MoreRecommendedModel model) {
		this.context=context;
		this.model=model;
		client=new CloudClient(context);
	}
	
	/**
	 * A mark of "0" loads sessions and "1" loads activities; any other value does nothing, and a
	 * null mark throws on the caller's thread.
	 */
	public void getData(final int page, final String mark){
		if (mark.equals("0")) {
			Getrecommendsessionmore(page);
		}else if(mark.equals("1")){
			Getrecommendactivitymore(page);
		}
	}
	
	public void Getrecommendactivitymore(final int page){
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {

					
					String home = client.Getrecommendactivitymore(page);
					Log.e("home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						MoreRecommendedBean ps = gson.fromJson(home,
								MoreRecommendedBean.class);
						if (ps.getSuccess().equals("true")) {
							
							model.toMoreRecommendedData(ps);
						}
						// This checks msg, not the error field the other presenters use; a null
						// msg throws and goes to the catch, which only logs.
						if (ps.getMsg().equals("tokenExpired")) {
							client.tokenisture();
						}
					} catch (Exception e) {
						Log.e("home", "Getrecommendactivitymore failed", e);

					}
				}
			}).start();
		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
	
	public void Getrecommendsessionmore(final int page){
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {

					// Unlike the activity loader, the session request also sends the stored user
					// id and school id, read fresh on each call.
					String school_id=Util.getSettingString(context, "com.ixlalor.mbook.school_id");
					
					String usersname= Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					
					String home = client.Getrecommendsessionmore(usersname,page,school_id);
					Log.e("home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						MoreRecommendedBean ps = gson.fromJson(home,
								MoreRecommendedBean.class);
						if (ps.getSuccess().equals("true")) {
							
							model.toMoreRecommendedData(ps);
						}
						if (ps.getMsg().equals("tokenExpired")) {
							client.tokenisture();
						}
					} catch (Exception e) {
						Log.e("home", "Getrecommendsessionmore failed", e);

					}
				}
			}).start();
		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
	
}
