/*
 * Runs the homework network calls off the main thread and hands the parsed results to an
 * AddHomeworkModel. Each public method first checks connectivity and only shows a toast when
 * offline. Otherwise a new Thread calls CloudClient, URL-decodes the reply and parses it with
 * Gson. Model callbacks run on that worker thread, so implementations must move any UI work to the
 * main thread themselves. Publish failures go through showPublishFailed.
 */
package com.zenravio.palmtutors.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.palmtutors.bean.GetsessionhomeworklistBean;
import com.zenravio.palmtutors.bean.Publish_homework_Bean;
import com.zenravio.palmtutors.model.AddHomeworkModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.ProgressDialogUtil;

import java.io.File;
import java.net.URLDecoder;

/**
 * 老师提交作业
 *
 */
public class AddHomeworkPresenter {
    AddHomeworkModel model;
    /**
     * Kept as an Activity rather than a Context because showPublishFailed needs runOnUiThread.
     */
    Activity context;

    /**
     * A single CloudClient, built in the constructor and shared by every worker thread this
     * presenter starts.
     */
    CloudClient client;

    public AddHomeworkPresenter(Activity context, AddHomeworkModel model) {
        super();
        this.context = context;
        this.model = model;

        client = new CloudClient(context);
    }

    /**
     * Closes the progress dialog and posts the toast through runOnUiThread, because every caller
     * is a worker thread and a toast needs the UI thread's Looper.
     */
    private void showPublishFailed() {
        ProgressDialogUtil.close();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, "提交失败");
            }
        });
    }

    /**
     * Fetches one session's homework list. Only a reply whose success is "true" reaches the model;
     * any other reply or exception is just logged, and the view gets no callback.
     */
    public void Getsessionhomeworklist(final String sessionid) {

        boolean isNetworkAvailable = I18NUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String home = client.Getsessionhomeworklist(sessionid);
                        Log.e("home", home + "");
                        try {
                            home = URLDecoder.decode(home);
                            Gson gson = new Gson();
                            // An empty reply makes Gson return null, so ps.getSuccess() throws and
                            // the inner catch logs it.
                            GetsessionhomeworklistBean ps = gson.fromJson(home, GetsessionhomeworklistBean.class);
                            if (ps.getSuccess().equals("true")) {
                                model.toGetsessionhomeworklistBean(ps);
                            }
                        } catch (Exception e1) {
                            Log.e("", e1.toString());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } else {
            ToastUtil.show(context, "当前没有可用网络");
        }

    }

    /**
     * Publishes a homework from the given fields. Success calls toCommithomework(true, bean). A
     * success value other than "true", a decode or parse error, or an exception from the request
     * all end in showPublishFailed.
     */
    public void Publish_homework(final String student, final String tid, final String title, final String sessionid,
                                 final String content, final String bookingid) {

        boolean isNetworkAvailable = I18NUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The outer try also covers the request itself, so an exception thrown by
                        // the client is reported like a rejected publish.
                        String home = client.Publish_homework(student, tid, title, sessionid, content, bookingid);
                        Log.e("home", home + "");
                        try {
                            home = URLDecoder.decode(home);
                            Gson gson = new Gson();
                            Publish_homework_Bean ps = gson.fromJson(home, Publish_homework_Bean.class);
                            if (ps.getSuccess().equals("true")) {
                                model.toCommithomework(true, ps);
                            } else {
                                showPublishFailed();
                            }
                        } catch (Exception e1) {
                            Log.e("", e1.toString());
                            showPublishFailed();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showPublishFailed();
                    }

                }
            }).start();
        } else {
            ToastUtil.show(context, "当前没有可用网络");
        }

    }

    /**
     * Uploads one file for a homework id. Unlike Publish_homework, this passes the parsed bean to
     * the model without checking success, so the model must inspect it. Only decode or parse
     * errors trigger showPublishFailed.
     */
    public void Publish_homeworkfile(final String homeworkid, final File file) {

        boolean isNetworkAvailable = I18NUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String home = client.Publish_homeworkfile(homeworkid, file);
                    Log.e("home", home + "");
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        Publish_homework_Bean ps = gson.fromJson(home, Publish_homework_Bean.class);
                        model.toCommithomeworkFile(ps);
                    } catch (Exception e1) {
                        Log.e("", e1.toString());
                        showPublishFailed();
                    }

                }
            }).start();
        } else {
            ToastUtil.show(context, "当前没有可用网络");
        }

    }
}
