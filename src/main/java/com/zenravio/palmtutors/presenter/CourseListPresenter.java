/*
 * Fetches one page of the course list on a background thread and hands the parsed CourseListBean
 * to the model. The CloudClient built in the constructor is reused by every call, and the model
 * callback runs on the worker thread, not on the caller's thread.
 */
package com.zenravio.palmtutors.presenter;

import android.content.Context;
import android.util.Log;

import com.zenravio.palmtutors.bean.CourseListBean;
import com.zenravio.palmtutors.model.CourseListModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

public class CourseListPresenter {
	
	Context context;
	CourseListModel model;
	CloudClient client;
	
	public CourseListPresenter(Context context,CourseListModel model) {
		this.context=context;
		this.model=model;
		client=new CloudClient(context);
	}
	
	/**
	 * The worker starts only if the network check passes; otherwise a toast is shown and the model
	 * is never called.
	 */
	public void getdata(final int page, final String serialState, final String categoryId){
		if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                public void run() {
                // The school id is read from stored settings on every call, so a changed setting
                // takes effect on the next page request.
                String school_id=Util.getSettingString(context, "com.ixlalor.mbook.school_id");
        		String home=client.Session(page,serialState,categoryId,school_id);
                Log.e("home",""+home);
                try {
                	home = URLDecoder.decode(home);
                	Gson gson = new Gson();
                		CourseListBean ps = gson.fromJson(home, CourseListBean.class);
                		if (ps.getSuccess().equals("true")) {
                			model.toCourseListData(ps);
                		}
                		// This is checked whatever the success result was; a null error field
                		// throws here and ends in the catch below, after any delivery to the
                		// model.
                		if (ps.getError().equals("tokenExpired")) {
                			client.tokenisture();
						}
					} catch (Exception e) {
						Log.e("home", "course list load failed", e);
					}
				}
			}).start();
		} else {
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
}
