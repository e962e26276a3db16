/*
 * Time and date helpers, plus a play counter used to recommend a course. formatDuring and the two
 * compare methods work on millisecond or "yyyy-MM-dd HH:mm" times against the clock. getweek maps
 * a date to a weekday name from resources. settuijian keeps its counters in SharedUtils under the
 * keys "allcount" and "count".
 */
package com.zenravio.palmtutors.unit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.view.SharaDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHelp {

	public static int Min = 1;
	public static int Max=2;
	/**
	 * Splits milliseconds into hours, minutes and seconds and drops leading zero parts: 3725000
	 * gives "1 : 2 : 5", 65000 gives "1 : 5" and 5000 gives "5".
	 */
	public static String formatDuring(double mss) {

		double seconds = Math.floor((mss / 1000) % 60);

		double minutes = Math.floor(((mss / 1000) / 60) % 60);

		double hours = Math.floor(((mss / 1000) / 60) / 60);

		if (hours == 0) {
			if (minutes == 0) {
				return "" + (int) (seconds);
			} else {
				return "" + (int) (minutes) + " : " + (int) (seconds);
			}
		} else {
			return "" + (int) (hours) + " : " + (int) (minutes) + " : "
					+ (int) (seconds);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static boolean TimeCompare(String data) {
		boolean flag = false;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {
			Date beginTime = new Date(System.currentTimeMillis());
			Date endTime = df.parse(data);

			long diff = endTime.getTime() - beginTime.getTime();
			// Integer division truncates, so only a target at least 24 full hours ahead counts; 23
			// h 59 min ahead yields 0 and false. A string that fails to parse also returns false.
			long day = diff / (1000 * 60 * 60 * 24);
		
			if (day >= 1) {
				flag = true;
			}

		} catch (ParseException e1) {

			e1.printStackTrace();
		}
		return flag;
	}

	@SuppressLint("SimpleDateFormat")
	public static boolean TimeNowCompare(String data,String feng) {
		boolean flag = false;
		// The last character of feng is dropped and the rest is parsed as minutes, so the digits
		// 45 plus one trailing character give advance = 55.
		int advance=(Integer.parseInt(feng.substring(0, feng.length()-1)))+10;//提前10分钟
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date beginTime = new Date(System.currentTimeMillis());
			Date endTime = df.parse(data);
			Date endTime1 = new Date(endTime.getTime()+advance*60*1000);
			long diff = endTime1.getTime() - beginTime.getTime();
		
			if (diff >= 0) {
				flag = true;
			}

		} catch (ParseException e1) {

			e1.printStackTrace();
		}
		return flag;
	}

	/**
	 * 把月份和天数转换成星期数.给定一年，一月，一日，根据这些信息换算出这一天是星期几
	 * 给出星期数，同如果是星期天则返回星期日，星期一则返回星期一
	 * */
	public static String getweek(int year, int month, int day,Context context) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, day);
		int week = cal.get(Calendar.DAY_OF_WEEK);
		 String xincalendarstr[]=context.getResources().getStringArray(R.array.week_day);
		 String str=null;
		// Calendar numbers the days from 1 (Sunday) to 7 (Saturday), and each maps to index week-1
		// of the week_day array.
		switch (week) {
		case 1:
			str = xincalendarstr[0];
			break;
		case 2:
			str = xincalendarstr[1];
			break;
		case 3:
			str = xincalendarstr[2];
			break;
		case 4:
			str = xincalendarstr[3];
			break;
		case 5:
			str = xincalendarstr[4];
			break;
		case 6:
			str = xincalendarstr[5];
			break;
		case 7:
			str = xincalendarstr[6];
			break;
		}
		return str;
	}
	
	/**
	 * @Title: settuijian 推荐下节课
	 * @param context
	 * @param teachername
	 */
	public static void settuijian(Activity context,String teachername){
		String allcount= SharedUtils.getShare(context, "allcount");//总次数
		String count= SharedUtils.getShare(context, "count");//当次播放后推荐课程cishu
		// Both keys must already hold integers, because getShare returns an empty string for a
		// missing key and parseInt rejects it.
		int allcountid=Integer.parseInt(allcount);
		int countid=Integer.parseInt(count);
		if(allcountid==countid){
			//达到了播放次数进行推荐
			new SharaDialog(context,teachername);
			// Math.random() lies in [0,1), so 1 + r*2 lies in [1,3) and truncates to 1 or 2.
			int randomNum=(int) (TimeHelp.Min + Math.random()* (TimeHelp.Max-TimeHelp.Min+1));//随机
			SharedUtils.setShare(context, "allcount", randomNum+"");//刷新数据
			SharedUtils.setShare(context, "count", "0");//刷新数据
		}else{
			//没有达到次数不进行推荐
			countid=countid+1;
			SharedUtils.setShare(context, "count", countid+"");//刷新数据
			// Only this branch finishes the activity; after a recommendation the activity stays
			// open.
			context.finish();
		}
		
	}

}
