/*
 * Loads the user's teacher application data, submits an application and looks up the user's mobile
 * number, each on its own worker thread. A worker URL-decodes the reply, parses it with Gson and
 * posts a Message to myHandler. That handler maps what to a model callback or a toast: 1 for the
 * loaded bean, 0 for a finished submission, 2 for the mobile number, and 11 for any error text. A
 * tokenExpired error also makes the worker call client.tokenisture.
 */
package com.zenravio.palmtutors.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenravio.palmtutors.bean.ApplyTeacherBean;
import com.zenravio.palmtutors.bean.Check_mobile_usingBean;
import com.zenravio.palmtutors.bean.MobileBean;
import com.zenravio.palmtutors.model.ApplyTeacherModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

public class ApplyTeacherPresenter {

    ApplyTeacherModel model;
    /**
     * Used for connectivity checks, toasts and reading the stored user id setting.
     */
    Context context;

    CloudClient client;

    public ApplyTeacherPresenter(Context context, ApplyTeacherModel model) {
        super();
        this.context = context;
        this.model = model;

        client = new CloudClient(context);
    }

    /**
     * Loads the current verification data. A "true" success posts code 1 with the bean; any other
     * value posts code 11 with the server message.
     */
    public void getdata() {

        boolean isNetworkAvailable = I18NUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String home = client.getmyverification();
                    Log.e("home", home + "");
                    // Records that a result message was already posted. If the later tokenExpired
                    // check throws, the catch then stays quiet instead of adding a second, generic
                    // error toast.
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
                        // Runs after the result message whatever success was, so a tokenExpired
                        // reply both shows its message and triggers tokenisture.
                        if (ps.getError().equals("tokenExpired")) {
                            client.tokenisture();
                        }
                    } catch (Exception e1) {
                        Log.e("", e1.toString());
                        if (!sent) {
                            Message message = new Message();
                            message.what = 11;
                            // Fallback text used only when decoding or parsing failed before any
                            // message went out.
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
     * Reads the saved user id setting and asks the server for that user's mobile. Failures are
     * only logged, so the view then gets no ModelgetPhone call.
     */
    public void getPhone() {

        boolean isNetworkAvailable = I18NUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
                    String home = client.search_user_mobile(usersname);
                    Log.e("home", home + "");
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        MobileBean ps = gson.fromJson(home, MobileBean.class);
                        if (ps.getStatus().equals("success")) {

                            Message message = new Message();
                            message.what = 2;
                            // Takes the first info entry's mobile. An empty info list makes get(0)
                            // throw, and that is logged like any other failure.
                            message.obj = ps.getInfo().get(0).getMobile();
                            myHandler.sendMessage(message);
                        }
                        if (ps.getError().equals("tokenExpired")) {
                            client.tokenisture();
                        }
                    } catch (Exception e1) {
                        Log.e("", e1.toString());

                    }
                }
            }).start();
        } else {
            ToastUtil.show(context, "当前没有可用网络");
        }

    }

    /**
     * Submits the filled application bean. Code 0 shows the server message and then calls
     * ModelApplication; a rejection posts code 11 with the message.
     */
    public void Application(final ApplyTeacherBean teacherBean) {

        boolean isNetworkAvailable = I18NUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String home = client.Application(teacherBean);
                    Log.e("home", home + "");
                    // Closed as soon as the reply arrives, before parsing, so the dialog goes away
                    // on success, rejection and parse errors alike.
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
                    } catch (Exception e1) {
                        Log.e("", e1.toString());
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
     * Built with the no-argument Handler constructor while the presenter is being constructed. It
     * therefore binds to that thread's Looper, and all model callbacks and toasts run there, not
     * on the workers.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    ApplyTeacherBean teacherBean = (ApplyTeacherBean) msg.obj;
                    model.Modelgetdata(teacherBean);
                    break;
                // Casts obj to String. Every sender of 11 puts either the server message or the
                // fixed fallback text in it.
                case 11:
                    ToastUtil.show(context, (String) msg.obj);
                    break;
                case 0:
                    ToastUtil.show(context, (String) msg.obj);
                    model.ModelApplication();
                    break;
                case 2:
                    model.ModelgetPhone((String) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
}
