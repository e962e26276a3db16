/*
 * Checks that a phone number can be used, requests a verification code for it, and binds the
 * number with the code the user enters. Each request runs on a worker thread that URL-decodes and
 * parses the reply with Gson, then posts to myHandler. Code 0 means the code was sent, 1 means the
 * phone was bound, and 11 carries error text to toast. A tokenExpired error on the first reply
 * also calls client.tokenisture.
 */
package com.zenravio.palmtutors.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenravio.palmtutors.bean.Check_mobile_usingBean;
import com.zenravio.palmtutors.model.ApplyVerifyphoneModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;

import java.net.URLDecoder;

public class ApplyVerifyphonePresenter {
    ApplyVerifyphoneModel model;
    Context context;

    CloudClient client;

    public ApplyVerifyphonePresenter(Context context, ApplyVerifyphoneModel model) {
        super();
        this.context = context;
        this.model = model;

        client = new CloudClient(context);
    }

    /**
     * Runs two requests in order on one worker. check_mobile_using must return success "true"
     * before tel_code is called. A rejected number posts its message as code 11, and no code is
     * requested.
     */
    public void getverificationstatus(final String phone) {

        boolean isNetworkAvailable = I18NUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String home = client.check_mobile_using(phone);
                    Log.e("home", home + "");
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        Check_mobile_usingBean ps = gson.fromJson(home, Check_mobile_usingBean.class);
                        if (ps.getSuccess().equals("true")) {
                            // the number is free, now request the verification code
                            String homes = client.tel_code(phone);
                            // If this second response fails to decode or parse, the failure is
                            // logged and toasted as a send failure.
                            try {

                                homes = URLDecoder.decode(homes);
                                Gson gsons = new Gson();
                                Check_mobile_usingBean pss = gsons.fromJson(homes, Check_mobile_usingBean.class);
                                if (pss.getSuccess().equals("true")) {

                                    Message message = new Message();
                                    message.what = 0;
                                    // Posts ps, the first reply, as obj, but handleMessage does
                                    // not read obj for code 0.
                                    message.obj = ps;
                                    myHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 11;
                                    message.obj = pss.getMsg();
                                    myHandler.sendMessage(message);
                                }
                            } catch (Exception e1) {
                                Log.e("", e1.toString());
                                Message message = new Message();
                                message.what = 11;
                                message.obj = "验证码发送失败";
                                myHandler.sendMessage(message);
                            }
                        } else {
                            Message message = new Message();
                            message.what = 11;
                            message.obj = ps.getMsg();
                            myHandler.sendMessage(message);
                        }
                        // Only the first reply's error is checked for tokenExpired; the tel_code
                        // reply's error is not.
                        if (ps.getError().equals("tokenExpired")) {
                            client.tokenisture();
                        }
                    } catch (Exception e1) {
                        // Decode or parse errors in the first reply are only logged, so the user
                        // sees no toast then.
                        Log.e("", e1.toString());

                    }
                }
            }).start();
        } else {
            ToastUtil.show(context, "当前没有可用网络");
        }

    }

    /**
     * Sends the phone and the entered code vedit. Success posts code 1 with no payload, a
     * rejection posts the server message as 11, and decode or parse errors are only logged.
     */
    public void bindphone(final String phones, final String vedit) {

        boolean isNetworkAvailable = I18NUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String home = client.bindphone(phones, vedit);
                    Log.e("home", home + "");
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        Check_mobile_usingBean ps = gson.fromJson(home, Check_mobile_usingBean.class);
                        if (ps.getSuccess().equals("true")) {

                            Message message = new Message();
                            message.what = 1;
                            myHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 11;
                            message.obj = ps.getMsg();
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
     * Like ApplyTeacherPresenter's handler, it binds to the Looper of the thread that constructs
     * the presenter, so Model_Bindphone, ModelTel_code and the toasts run there.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    model.ModelTel_code();
                    break;
                case 11:
                    ToastUtil.show(context, (String) msg.obj);
                    break;
                case 1:
                    model.Model_Bindphone();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
}
