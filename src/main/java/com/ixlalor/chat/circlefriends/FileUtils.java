package com.ixlalor.chat.circlefriends;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The app's FileUtils (folders, pad check) plus the photo helpers of the post, homework and quiz
 * screens.
 */
public class FileUtils extends com.zenravio.palmtutors.unit.FileUtils {

    /** A new, not yet existing .jpg path in the photo folder (the folder is created). */
    public static String getImagePath() {
        File dir = new File(IMAGE_PATH);
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** The image scaled down so that its longer side is about size pixels; null if unreadable. */
    public static Bitmap getBitmapFromFilePath(String filePath, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        int longer = Math.max(opts.outWidth, opts.outHeight);
        while (size > 0 && longer / (sample * 2) >= size) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, opts);
    }
}
