/*
 * Handles phone verification in two actions run on background threads: checking that a number is
 * usable and then requesting a code for it, and binding the number with the entered code. Worker
 * threads decode each response, parse it into Check_mobile_usingBean and post a Message to
 * myHandler, which calls the model or shows a toast on its looper thread. Code 0 means a code was
 * sent, 1 means the phone was bound, and 11 carries a message to show.
 */
package com.zenravio.community.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenravio.community.bean.Check_mobile_usingBean;
import com.zenravio.community.model.ApplyVerifyphoneModel;
import com.zenravio.community.unit.CloudClient;
import com.zenravio.community.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;

import java.net.URLDecoder;

public class ApplyVerifyphonePresenter {
    CloudClient client;
    ApplyVerifyphoneModel model;
    Context context;

    public ApplyVerifyphonePresenter(Context context, ApplyVerifyphoneModel model) {
        this.context = context;
        this.model = model;
        client = new CloudClient(context);
    }

    /**
     * Success sends code 1 with no payload, and any other success value shows the server msg. A
     * decode or parse failure is only logged, so the user sees nothing, and the tokenExpired check
     * then does not run.
     */
    public void bindphone(String phones,String vedit) {
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String home = client.bindphone(phones,vedit);
                    Log.e("home", "" + home);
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
     * 检查手机号是否可用，可用时再发送验证码
     */
    public void getverificationstatus(String phone) {
        // Two requests run in sequence on the same worker thread. tel_code is called only when
        // check_mobile_using reports success, so a rejected number never leads to a code request.
        if (I18NUtils.isNetworkAvailable(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String home = client.check_mobile_using(phone);
                    Log.e("home", "" + home);
                    try {
                        home = URLDecoder.decode(home);
                        Gson gson = new Gson();
                        Check_mobile_usingBean ps = gson.fromJson(home, Check_mobile_usingBean.class);
                        if (ps.getSuccess().equals("true")) {
                            String homes = client.tel_code(phone);
                            try {
                                homes = URLDecoder.decode(homes);
                                Gson gsons = new Gson();
                                Check_mobile_usingBean pss = gsons.fromJson(homes, Check_mobile_usingBean.class);
                                if (pss.getSuccess().equals("true")) {
                                    Message message = new Message();
                                    message.what = 0;
                                    // The first response is attached, but handler case 0 does not
                                    // read obj.
                                    message.obj = ps;
                                    myHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 11;
                                    message.obj = pss.getMsg();
                                    myHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                // A missing or unparsable code response is logged and toasted as a
                                // send failure, and the token check below still runs.
                                Log.e("", e.toString());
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
                        // The token check reads only the first response, so an error on the code
                        // request does not reach tokenisture here.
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
     * Bound through the no-argument constructor to the Looper of the thread that builds the
     * presenter, so model calls and toasts run on that thread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    model.ModelTel_code();
                    break;
                case 1:
                    model.Model_Bindphone();
                    break;
                // Shows either the server's msg or the fixed code-send failure text from the inner
                // catch.
                case 11:
                    ToastUtil.show(context, (String) msg.obj);
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };
}
