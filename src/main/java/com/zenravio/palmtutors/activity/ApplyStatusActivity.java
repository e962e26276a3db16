/*
 * Shows an applicant the status of their application, chosen by the "start" intent extra, with the
 * "Msg" extra as the reason text. The status line is the base Applyzt string plus one suffix per
 * status code, and status "5" also turns a remaining-seconds extra into a countdown inside the
 * re-apply notice. Tapping Applyxg opens ApplyTeacherActivity with startteacher as its "start"
 * extra and closes this screen. Background colours come from two shared settings.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.ixlalor.viewer.Util;

/**
 * 申请提示信息
 */
public class ApplyStatusActivity extends Activity implements View.OnClickListener {
    View layout_title;
    ImageView btn_back;
    TextView titlename, Applyzt, Applywtg, Applyyy, Applycxsq, Applyxg;
    Context contexts;
    /**
     * startteacher stays "0" unless the status is "2"; onClick forwards it unchanged to
     * ApplyTeacherActivity.
     */
    String start, Msg, startteacher = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applystatus);
        contexts = this;
        start = getIntent().getStringExtra("start");// 1已审核通过，2未审核，3未通过审核，5取消资格
        Msg = getIntent().getStringExtra("Msg");// 未通过原因
        initview();
    }

    /**
     * 初始化
     */
    public void initview() {
        layout_title = findViewById(R.id.layout_title);
        titlename = (TextView) layout_title.findViewById(R.id.titlename);
        btn_back = (ImageView) layout_title.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        Applyzt = (TextView) findViewById(R.id.Applyzt);
        Applywtg = (TextView) findViewById(R.id.Applywtg);
        Applyyy = (TextView) findViewById(R.id.Applyyy);
        Applycxsq = (TextView) findViewById(R.id.Applycxsq);
        Applyxg = (TextView) findViewById(R.id.Applyxg);
        Applyxg.setOnClickListener(this);
        String usersname = Util.getSettingString(this,
                "com.ixlalor.mbook.xmpp_userid");
        // The title bar shows the stored user id rather than a fixed screen title.
        titlename.setText(usersname);
        // 申请资格的状态判断
        String shzt = getResources().getString(R.string.Applyzt);
        // Comparing with "1".equals(start) means a missing extra matches no branch, so only the
        // base status text is shown.
        if ("1".equals(start)) {
            shzt = shzt + getResources().getString(R.string.Applyytg);
            Applyxg.setVisibility(View.GONE);
        } else if ("2".equals(start)) {
            startteacher = "2";
            shzt = shzt + getResources().getString(R.string.Applyshz);
            String wtgyy = getResources().getString(R.string.Applydd);
            Applywtg.setText(wtgyy);
            Applyxg.setText(getResources().getString(R.string.Applyck));

        } else if ("3".equals(start)) {
            shzt = shzt + getResources().getString(R.string.Applywtgsh);
            String wtgyy = getResources().getString(R.string.Applywtg);
            Applywtg.setText(wtgyy);
            Applyyy.setText(Msg);
            Applyxg.setText(getResources().getString(R.string.Applyxg));

        } else if ("5".equals(start)) {//(5)取消资格
            shzt = shzt + getResources().getString(R.string.Applyqxzg);
            String wtgyy = getResources().getString(R.string.Applyqxzgyy);
            Applywtg.setText(wtgyy);
            Applyyy.setText(Msg);
            String cxsq = getResources().getString(R.string.Applycxsq);
            // 距离可重新申请的剩余秒数
            String nexttimestr = getIntent().getStringExtra("nexttimestr");
            // A value containing "-" skips the countdown entirely, leaving Applycxsq and Applyxg
            // as the layout defines them.
            if (!nexttimestr.contains("-")) {
                int nexttime = Integer.parseInt(nexttimestr);
                if (nexttime > 0) {
                    long ms = nexttime;
                    // The seconds split into days, hours, minutes and seconds; for example 90061
                    // gives 1 day, 1 hour (3661 / 3600), 1 min (61 / 60) and 1 s.
                    long day = ms / 86400;
                    long hour = ms % 86400 / 3600;
                    long min = ms % 3600 / 60;
                    long s = ms % 60;
                    String DateTimes = "";
                    // Leading zero units are dropped, so 125 seconds becomes "2min 5s " and 7
                    // seconds becomes "7s" with no trailing space.
                    if (day > 0) {
                        DateTimes = day + "d " + hour + "h " + min + "min " + s
                                + "s ";
                    } else {
                        if (hour > 0) {
                            DateTimes = hour + "h " + min + "min " + s + "s ";
                        } else {
                            if (min > 0) {
                                DateTimes = min + "min " + s + "s ";
                            } else {
                                DateTimes = s + "s";
                            }
                        }
                    }
                    // The countdown replaces every "@" in the Applycxsq string, and the re-apply
                    // button stays hidden until the wait is over.
                    cxsq = cxsq.replace("@", DateTimes);
                    Applycxsq.setText(cxsq);
                    Applyxg.setVisibility(View.GONE);
                } else {
                    // A wait of zero or less means the user may apply again, so the button is
                    // shown with the modify label.
                    Applyxg.setText(getResources().getString(R.string.Applyxg));
                    Applyxg.setVisibility(View.VISIBLE);
                }
            }
        }
        Applyzt.setText(shzt);
        //背景颜色
        LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
        String color = SharedUtils.getShare(contexts, "BGCOLOR");
        String android_navibar_color = SharedUtils.getShare(contexts, "android_navibar_color");
        // Both colours are parsed before either is applied, so if parseColor rejects either
        // setting, neither background changes and the error is only logged.
        try {
            int navcol = Color.parseColor(android_navibar_color);
            int col = Color.parseColor(color);
            bgcolor.setBackgroundColor(col);
            layout_title.setBackgroundColor(navcol);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back) {
            finish();//退出
        }
        if (v == Applyxg) {
            Intent intent = new Intent(this, ApplyTeacherActivity.class);
            intent.putExtra("start", startteacher);
            startActivity(intent);
            // Finishing here means pressing back from ApplyTeacherActivity does not return to this
            // status screen.
            finish();//退出
        }

    }
}
