/*
 * Runs three homework requests on worker threads through one CloudClient: loading a homework's
 * details, committing its text, and uploading a file for it. Each checks the network first,
 * URL-decodes the reply and reports to the model from the worker thread. Exceptions are only
 * logged, so the model gets no call when a reply cannot be handled.
 */
package com.zenravio.palmtutors.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.palmtutors.bean.LookHomeworkBean;
import com.zenravio.palmtutors.bean.Publish_homework_Bean;
import com.zenravio.palmtutors.model.LookHomeworkModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;

import java.io.File;
import java.net.URLDecoder;

public class LookHomeworkPresenter {

    Activity context;
    LookHomeworkModel model;
    CloudClient client;

    public LookHomeworkPresenter(Activity context, LookHomeworkModel model) {
        this.context = context;
        this.model = model;
        client = new CloudClient(context);
    }

    /**
     * Calls client.Gethomeworkinfo for the single homework id and hands a LookHomeworkBean to the
     * model only when success is exactly "true".
     */
    public void Gethomeworkbybooking(final String homeworkid) {
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                public void run() {
                    String home = client.Gethomeworkinfo(homeworkid);
                    Log.e("home", "" + home);
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        LookHomeworkBean ps = gson.fromJson(home, LookHomeworkBean.class);
                        if (ps.getSuccess().equals("true")) {
                            model.toLookHomeworkBeanData(ps);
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

    public void Commithomework(final String homeworkid, final String title, final String content, final String status) {
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                public void run() {
                    String home = client.Commithomework(homeworkid, title, content, status);
                    Log.e("home", "" + home);
                    try {
                        home = URLDecoder.decode(home);
                        // Success is decided by a plain substring test, not by parsing: the text
                        // must contain "success":"true" exactly, so a reply written as {"success":
                        // "true"} with a space after the colon, or with a boolean true, reports
                        // false.
                        if (home.contains("\"success\":\"true\"")) {
                            model.toCommithomework(true);
                        } else {
                            model.toCommithomework(false);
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

    public void Publish_homeworkfile(final String homeworkid, final File file) {
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                public void run() {
                    // The upload call runs on this worker thread, so the caller returns at once
                    // however large the file is.
                    String home = client.Publish_homeworkfile(homeworkid, file);
                    Log.e("home", "" + home);
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        Publish_homework_Bean ps = gson.fromJson(home, Publish_homework_Bean.class);
                        // Unlike the other two methods, the bean goes to the model whatever its
                        // success value, so the model must check the result itself.
                        model.toCommithomeworkFile(ps);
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
