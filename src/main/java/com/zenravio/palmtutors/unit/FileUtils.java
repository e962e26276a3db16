package com.zenravio.palmtutors.unit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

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

	/**
	 * A new file path under IMAGE_PATH (the folder is created) for a photo to be taken.
	 */
	public static String getImagePath() {
		File dir = new File(IMAGE_PATH);
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	/**
	 * The picture at path, scaled down by a power of two until its longer side is at most about
	 * size pixels; null if it cannot be read.
	 */
	public static Bitmap getBitmapFromFilePath(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longer / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
