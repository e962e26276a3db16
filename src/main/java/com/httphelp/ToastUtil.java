package com.httphelp;

import android.content.Context;

import com.ixlalor.viewer.Util;

/**
 * Short toast from any thread.
 */
public class ToastUtil {
	public static void show(Context context, String msg) {
		Util.shortToast(context, msg);
	}
}
