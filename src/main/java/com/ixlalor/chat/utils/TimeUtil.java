/*
 * Static date and duration helpers built on SimpleDateFormat, Calendar and the system clock; none
 * keep state.
 */
package com.ixlalor.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换相关
 */


public class TimeUtil {
    //获取星期几
    public static String getWeek(Date date) {
        // Full day name in the device's default language.
        SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
        return format.format(date);
    }

    //获得星期几的索引
    public static int getWeekIndex(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar numbering: Sunday is 1 and Saturday is 7.
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    // 毫秒当前时间
    public static long getNowTimeMills()
    {
        return  System.currentTimeMillis();
    }

    //时间格式转化
    public static String formatDuring(int mss) {
        StringBuilder sb = new StringBuilder();
        // Takes a count of seconds, and integer division happens before widening. For example,
        // 3725 gives 5 s, 2 min and 1 h, formatted "1:2:5" with no zero padding, and 65 gives
        // "00:1:5".
        double seconds = mss % 60;//秒
        double minutes = (mss / 60) % 60;//分
        double hours = (mss / 60) / 60;//时
        if(hours == 0){
            if(minutes == 0)
                sb.append("00:00:"+(int)seconds);
            else
                sb.append("00:"+(int)minutes+":"+(int)seconds);
        }else{
            sb.append((int)hours + ":" +(int)minutes + ":" + (int)seconds);
        }
        return sb.toString();
    }
}
