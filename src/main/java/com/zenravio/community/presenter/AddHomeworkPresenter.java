/*
 * Runs three homework network calls, each on a new background thread: fetching a session's
 * homework list, publishing a homework entry, and uploading a file for a homework. Each call
 * checks connectivity first, URL-decodes the CloudClient response and parses it with Gson into a
 * bean. Results go straight to AddHomeworkModel from the worker thread, so an implementer that
 * touches views has to switch to the UI thread itself. Only publishing reports failures to the
 * user.
 */
package com.zenravio.community.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.community.bean.GetsessionhomeworklistBean;
import com.zenravio.community.bean.Publish_homework_Bean;
import com.zenravio.community.model.AddHomeworkModel;
import com.zenravio.community.unit.CloudClient;
import com.zenravio.community.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.ProgressDialogUtil;

import java.io.File;
import java.net.URLDecoder;

public class AddHomeworkPresenter {
    CloudClient client;
    AddHomeworkModel model;
    Activity context;

    public AddHomeworkPresenter(Activity context, AddHomeworkModel model) {
        this.context = context;
        this.model = model;
        client = new CloudClient(context);
    }

    /**
     * Closes the progress dialog on the worker thread that calls this. It then posts the
     * submit-failed toast to the UI thread through runOnUiThread, which is why context is held as
     * an Activity.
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
     * A response whose success is not "true" is dropped with no toast and no callback. A null
     * success, or a parse error, throws inside the inner try and is only logged.
     */
    public void Getsessionhomeworklist(String sessionid) {
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String home = client.Getsessionhomeworklist(sessionid);
                        Log.e("home", "" + home);
                        try {
                            // The single-argument decode uses the platform default charset, and
                            // malformed percent escapes throw IllegalArgumentException, which the
                            // catch below handles.
                            home = URLDecoder.decode(home);
                            Gson gson = new Gson();
                            GetsessionhomeworklistBean ps = gson.fromJson(home, GetsessionhomeworklistBean.class);
                            if (ps.getSuccess().equals("true")) {
                                model.toGetsessionhomeworklistBean(ps);
                            }
                        } catch (Exception e) {
                            Log.e("", e.toString());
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
     * Each of the three failure paths runs showPublishFailed once: a success other than "true", a
     * decode or parse error, and an exception from the client call. The success path does not
     * close the progress dialog here.
     */
    public void Publish_homework(String student, String tid, String title, String sessionid, String content, String bookingid) {
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String home = client.Publish_homework(student, tid, title, sessionid, content, bookingid);
                        Log.e("home", "" + home);
                        try {
                            home = URLDecoder.decode(home);
                            Gson gson = new Gson();
                            Publish_homework_Bean ps = gson.fromJson(home, Publish_homework_Bean.class);
                            // Only a success of "true" reaches the model. Other results close the
                            // progress dialog and show a toast.
                            if (ps.getSuccess().equals("true")) {
                                model.toCommithomework(true, ps);
                            } else {
                                showPublishFailed();
                            }
                        } catch (Exception e) {
                            Log.e("", e.toString());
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
     * Unlike Publish_homework, the parsed bean reaches the model whatever its success value. An
     * empty body makes Gson return null, and that null is what the model receives. A decode or
     * parse exception skips the callback and shows nothing to the user.
     */
    public void Publish_homeworkfile(String homeworkid, File file) {
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An exception from this client call is outside the try below and ends the
                    // worker thread.
                    String home = client.Publish_homeworkfile(homeworkid, file);
                    Log.e("home", "" + home);
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        Publish_homework_Bean ps = gson.fromJson(home, Publish_homework_Bean.class);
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
