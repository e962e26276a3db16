/*
 * Counts elapsed seconds and shows them formatted by TimeUtil. The text turns yellow at the
 * warning count if that is below the overtime count, and red at the overtime count. A Timer thread
 * ticks every second and posts to a handler, so the text changes on the thread that built the
 * view. Detaching stops the ticks; attaching restarts them without resetting the count.
 */
package com.ixlalor.chat.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义时间TextView，改变时间颜色
 */
public class TimeText extends TextView {
    TextView time;
    int timenum =0;
    /**
     * With both defaults at 1000, yellow never shows and the text turns red at tick 1000.
     */
    int Warning=1000;//时间开始提示用户颜色变化时间
    int Overtime=1000;//时间超时用户颜色再次变化时间
    TimerTask timerTask =new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handlertime.sendMessage(message);
        }
    };
    Context context;
    Timer timer;
    public TimeText(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets time and starts the timer, and onAttachedToWindow also needs
     * time, so a view made with the one-argument constructor never counts.
     */
    public TimeText(Context contexts, AttributeSet attrs) {
        super(contexts, attrs);
        context=contexts;
        time=this;
        timer = new Timer();
        timer.schedule(timerTask,1000,1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null && time != null) {
            // A cancelled Timer can't be reused and a TimerTask can't be scheduled twice, so both
            // are rebuilt.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask,1000,1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops ticks already queued so that none lands after detach.
        handlertime.removeMessages(1);
        super.onDetachedFromWindow();
    }

    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                timenum =timenum +1;
                String sa = TimeUtil.formatDuring(timenum);
                time.setText(sa);
                // For example, with warning 60 and overtime 120 the text is yellow from tick 60
                // and red from tick 120.
                if(timenum>=Warning) {
                    if(Warning<Overtime)
                        time.setTextColor(ContextCompat.getColor(context,R.color.yellow));
                }
                if(timenum>=Overtime){
                    time.setTextColor(ContextCompat.getColor(context,R.color.red));
                }
            }
            super.handleMessage(msg);
        }
    };

    public void setWarning(int warning) {
        Warning = warning;
    }

    public void setOvertime(int overtime) {
        Overtime = overtime;
    }
}
