/*
 * Stores and reads string values in the private preferences file "mytest". All three methods open
 * that same file, so a key written by setShare can be read by getShare until deleteShare wipes
 * every key at once.
 */
package com.zenravio.palmtutors.unit;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {

	/**
	 * These three static strings hold key names for use with setShare and getShare.
	 */
	public static String username = "username";
	public static String psd = "psd";
	public static String userid = "userid";

	/**
	 * @param context
	 * @param poll_interval_name
	 *            键名
	 * @param poll_interval
	 *            和键名是一对的
	 */
	public static void setShare(Context context, String poll_interval_name,
			String poll_interval) {
		SharedPreferences preference = context.getSharedPreferences("mytest",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(poll_interval_name, poll_interval);
		// commit writes synchronously, so the value is saved when the method returns.
		editor.commit();
	}

	/**
	 * @param context
	 * @param poll_interval_name
	 * @return 保存的值，没有时为空字符串
	 */
	public static String getShare(Context context, String poll_interval_name) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"mytest", context.MODE_PRIVATE);
		return sharedPreferences.getString(poll_interval_name, "");

	}

	/**
	 * 清空所有保存的记录
	 */
	public static void deleteShare(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"mytest", context.MODE_PRIVATE);
		sharedPreferences.edit().clear().commit();
	}

}
