/*
 * Loads verification data, looks up the current user's mobile number, and submits a teacher
 * application, each on a new background thread after a connectivity check. Worker threads decode
 * and parse the CloudClient response, then post a Message to myHandler, whose what code selects
 * the model callback or toast on the handler's looper thread. Code 11 is the shared failure path
 * carrying a display string. After parsing, an error value of tokenExpired triggers
 * client.tokenisture.
 */
package com.zenravio.community.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenravio.community.bean.ApplyTeacherBean;
import com.zenravio.community.bean.Check_mobile_usingBean;
import com.zenravio.community.bean.MobileBean;
import com.zenravio.community.model.ApplyTeacherModel;
import com.zenravio.community.unit.CloudClient;
import com.zenravio.community.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

public class ApplyTeacherPresenter {
    CloudClient client;
    ApplyTeacherModel model;
    Context context;

    public ApplyTeacherPresenter(Context context, ApplyTeacherModel model) {
        this.context = context;
        this.model = model;
        client = new CloudClient(context);
    }

    /**
     * Sends code 1 with the bean on success, otherwise code 11 with the server msg. The flag sent
     * records that one message is already queued, so a later exception, such as one from the error
     * check, adds no second toast. An exception before that point queues the generic retry toast
     * instead.
     */
    public void getdata() {
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String home = client.getmyverification();
                    Log.e("home", "" + home);
                    boolean sent = false;
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        ApplyTeacherBean ps = gson.fromJson(home, ApplyTeacherBean.class);
                        if (ps.getSuccess().equals("true")) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = ps;
                            myHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 11;
                            message.obj = ps.getMsg();
                            myHandler.sendMessage(message);
                        }
                        sent = true;
                        if (ps.getError().equals("tokenExpired")) {
                            client.tokenisture();
                        }
                    } catch (Exception e) {
                        Log.e("", e.toString());
                        if (!sent) {
                            Message message = new Message();
                            message.what = 11;
                            message.obj = "请求失败，请稍后重试";
                            myHandler.sendMessage(message);
                        }
                    }
                }
            }).start();

        } else {
            ToastUtil.show(context, "当前没有可用网络");
        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the presenter. Constructing the presenter on the main thread is what lets these
     * cases show toasts and call the model on the UI thread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 comes from a successful Application: the server message is shown before
                // the model is told.
                case 0:
                    ToastUtil.show(context, (String) msg.obj);
                    model.ModelApplication();
                    break;
                case 1:
                    ApplyTeacherBean bean = (ApplyTeacherBean) msg.obj;
                    model.Modelgetdata(bean);
                    break;
                // Code 2 carries the mobile string found by getPhone.
                case 2:
                    model.ModelgetPhone((String) msg.obj);
                    break;
                // Code 11 carries either a server msg or the fixed retry text from getdata and
                // Application.
                case 11:
                    ToastUtil.show(context, (String) msg.obj);
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Looks up the mobile number for the user id read from the stored setting. Only status
     * "success" sends code 2, using the first info entry, so an empty info list throws, is logged,
     * and sends nothing. Other statuses and parse errors produce no toast.
     */
    public void getPhone() {
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
                    String home = client.search_user_mobile(usersname);
                    Log.e("home", "" + home);
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        MobileBean ps = gson.fromJson(home, MobileBean.class);
                        if (ps.getStatus().equals("success")) {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = ps.getInfo().get(0).getMobile();
                            myHandler.sendMessage(message);
                        }
                        if (ps.getError().equals("tokenExpired")) {
                            client.tokenisture();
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

    /**
     * The progress dialog is closed as soon as the client returns and before parsing, so every
     * path that reaches this line closes it. Success sends code 0 with the server msg, and
     * failures use the same sent guard as getdata.
     */
    public void Application(ApplyTeacherBean teacherBean) {
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String home = client.Application(teacherBean);
                    Log.e("home", "" + home);
                    ProgressDialogUtil.close();
                    boolean sent = false;
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        Check_mobile_usingBean ps = gson.fromJson(home, Check_mobile_usingBean.class);
                        if (ps.getSuccess().equals("true")) {
                            Message message = new Message();
                            message.what = 0;
                            message.obj = ps.getMsg();
                            myHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 11;
                            message.obj = ps.getMsg();
                            myHandler.sendMessage(message);
                        }
                        sent = true;
                        if (ps.getError().equals("tokenExpired")) {
                            client.tokenisture();
                        }
                    } catch (Exception e) {
                        Log.e("", e.toString());
                        if (!sent) {
                            Message message = new Message();
                            message.what = 11;
                            message.obj = "请求失败，请稍后重试";
                            myHandler.sendMessage(message);
                        }
                    }
                }
            }).start();

        } else {
            ToastUtil.show(context, "当前没有可用网络");
        }
    }

}
