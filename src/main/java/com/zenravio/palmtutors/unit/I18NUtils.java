package com.zenravio.palmtutors.unit;

import android.content.Context;

import com.ixlalor.viewer.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class I18NUtils {

	/**
	 * Whether a network connection is up (the same check as Util.checkNetwork).
	 */
	public static boolean isNetworkAvailable(Context context) {
		return Util.checkNetwork(context);
	}

	/**
	 * The server keeps times in UTC as "yyyy-MM-dd HH:mm" (seconds, if any, are dropped). Returns
	 * the same moment in this device's time zone as "yyyy-MM-dd HH:mm"; text that is not such a
	 * time comes back unchanged.
	 */
	public static String utc2Local(String utc) {
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		localFormat.setTimeZone(TimeZone.getDefault());
		try {
			Date date = utcFormat.parse(utc);
			return localFormat.format(date);
		} catch (ParseException e) {
			return utc;
		}
	}
}
