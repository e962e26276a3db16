/*
 * Reacts to the "myBroadCast" action by reading the "xmppconnectionClosedOnError" extra and
 * showing a toast to the user.
 */
package com.zenravio.palmtutors.unit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixlalor.viewer.Util;

/**
 *类描述： 继承BroadcastReceiver接收广播
 */
public class UnorderedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("myBroadCast")) {
            String data = intent.getStringExtra("xmppconnectionClosedOnError");
            System.out.println("接受到了广播,action:" + action + ",data:" + data);
            // For "stream:error" the account is reported as signed in elsewhere, and an empty
            // string is also stored under the magictoken setting key. Any other value only shows a
            // connection-failure toast.
            if (data.equals("stream:error")) {
                Toast.makeText(context, "账户已在其他地方登陆", Toast.LENGTH_LONG).show();
                Util.putSettingString(context, "com.ixlalor.mbook.magictoken", "");
            } else {
                Toast.makeText(context, "网络错误，连接失败", Toast.LENGTH_LONG).show();
            }

        }
    }

}
