package com.zenravio.palmtutors.unit;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

public class FileUtils {
	private static final String TAG = "AccustomTree/FileUtils";
	public static final String ROOT_PATH = Environment
			.getExternalStorageDirectory().getPath()+"/Ashuyuan";
	public static final String IMAGE_PATH = FileUtils.ROOT_PATH + "/photoimage";

	/**
	 * Counts both large and xlarge screens as pads, because the masked size class is compared with
	 * >= SCREENLAYOUT_SIZE_LARGE.
	 */
	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
