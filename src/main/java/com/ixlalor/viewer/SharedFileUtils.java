/*
 * Stores and reads string values in the private shared preferences file "mytest". setShare saves
 * one value with a synchronous commit, getShare returns an empty string rather than null for an
 * absent key, and deleteShare removes every key in the file.
 */
package com.ixlalor.viewer;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedFileUtils {
	public static String username = "username";
	public static String psd = "psd";
	public static String userid = "userid";

	public static void setShare(Context context, String poll_interval_name, String poll_interval){
		SharedPreferences preference = context.getSharedPreferences("mytest", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(poll_interval_name, poll_interval);
		editor.commit();
	}

	public static String getShare(Context context, String poll_interval_name){
		SharedPreferences sharedPreferences = context.getSharedPreferences("mytest", Context.MODE_PRIVATE);
		String name = sharedPreferences.getString(poll_interval_name, "");
		return name;
	}

	//清除所有数据
	public static void deleteShare(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("mytest",  Context.MODE_PRIVATE);
		sharedPreferences.edit().clear().commit();
	}
}
