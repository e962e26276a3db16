/*
 * Loads a rank table and sends ZanRank requests for the signed-in user, whose id both calls read
 * from stored settings on the worker thread. Each call checks the network first, then parses the
 * URL-decoded reply with Gson and reports to the model. A "tokenExpired" error makes the shared
 * CloudClient call tokenisture.
 */
package com.zenravio.palmtutors.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.palmtutors.bean.LeagueTableBean;
import com.zenravio.palmtutors.bean.MakeOnBean;
import com.zenravio.palmtutors.model.LeagueTableModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

public class LeagueTablePresenter {
	
	Activity context;
	LeagueTableModel model;
	CloudClient client;
	
	public LeagueTablePresenter(Activity context,LeagueTableModel model) {
		this.context=context;
		this.model=model;
		client=new CloudClient(context);
	}
	
	
	public void getLeagueTableBean(final String friends){
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {

					
					String usersname= Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					
					String home = client.GetRankPoints(usersname,friends);
					Log.e("home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						LeagueTableBean ps = gson.fromJson(home,
								LeagueTableBean.class);
						if (ps.getSuccess().equals("true")) {
							
							model.toLeagueTableData(ps);
						}
						// A null error field throws here and ends in the catch below, which does
						// nothing.
						if (ps.getError().equals("tokenExpired")) {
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
	public void ZanRank(final String dzuser,final  int num) {
		if (I18NUtils.isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {

					String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");

					String home = client.ZanRank(dzuser,usersname,"rank");
					Log.e("home", "" + home);
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						MakeOnBean ps = gson.fromJson(home,
								MakeOnBean.class);
						// num never goes to the server; it is handed back to the model unchanged
						// with the result.
						if (ps.isSuccess()) {
							model.toZanLeagueTableData(ps.getMsg(),ps.isSuccess(),num);
						}
						// Written with the constant first, so a null error is just false rather
						// than an exception.
						if ("tokenExpired".equals(ps.getError())) {
							client.tokenisture();
						}
					} catch (Exception e) {
						Log.e("home", "ZanRank failed", e);
						// On any exception the model still gets a call, with false and the
						// exception message; a parsed reply whose success is false gets no call at
						// all.
						model.toZanLeagueTableData(e.getMessage(), false, num);
					}
				}
			}).start();
		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
}
