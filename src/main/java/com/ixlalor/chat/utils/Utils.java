package com.ixlalor.chat.utils;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.Config;
import com.ixlalor.viewer.Util;
import com.zenravio.palmtutors.unit.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Helpers of the chat screens: JSON, times, files, images, toasts and dialogs.
 */
public class Utils {

    public static Gson gson = new Gson();

    /** Longest side, in pixels, of an image sent in a chat. */
    private static final int MAX_IMAGE_SIDE = 1280;

    private static String headerPhoto = "";
    private static MessageBean copyMsg;
    private static int randomUid;

    /** Current time in milliseconds, as text; messages carry it as msgTime. */
    public static String getDateTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** "yyyy-MM-dd HH:mm" of a millisecond text; "" when it is not a number. */
    public static String millis2Date(String millis) {
        try {
            long ms = Long.parseLong(millis.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * True for the message types the chat lists do not show: the unused cloud voice type (8),
     * voice messages (200, switched off), and notices, invites or unknown types.
     */
    public static boolean messageFilter(int type) {
        return type < 0 || type == 8 || type > 9;
    }

    public static String getHeaderPhoto() {
        return headerPhoto;
    }

    public static void putHeaderPhoto(String photo) {
        headerPhoto = photo;
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    /** Decodes the image scaled down to about MAX_IMAGE_SIDE; null when it cannot be read. */
    public static Bitmap finalCompress(String path) {
        if (path == null || !new File(path).canRead()) {
            return null;
        }
        return FileUtils.getBitmapFromFilePath(path, MAX_IMAGE_SIDE);
    }

    /** Writes the bitmap as JPEG into the chat image folder. */
    public static File saveBitmapToFile(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, System.currentTimeMillis() + ".jpg");
    }

    /** Null when it cannot be written. */
    public static File saveBitmap(Context context, Bitmap bitmap, String name) {
        return Util.saveBitmap(bitmap, new File(chatImageDir(context), name).getPath());
    }

    /** Copies the file into the chat image folder and returns the copy's path (null on failure). */
    public static String saveFile(Context context, File src) {
        File dst = new File(chatImageDir(context), System.currentTimeMillis() + "_" + src.getName());
        try {
            Util.copyFile(src, dst);
            return dst.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A file path for the uri: the path itself for file uris, the media column for content uris,
     * else a copy of the content in the cache folder.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no data column: copy below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File dst = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + uri.getLastPathSegment());
            Util.copyStream(in, new FileOutputStream(dst));
            return dst.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public static long getFolderSize(File dir) {
        long size = 0;
        if (dir == null) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return dir.isFile() ? dir.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** size in unit 1 = B, 2 = KB, 3 = MB, 4 = GB, rounded to two decimals. */
    public static double formetFileSize(long size, int unit) {
        double value = size;
        for (int i = 1; i < unit; i++) {
            value /= 1024.0;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** The message waiting to be forwarded, or null. */
    public static MessageBean getCopyMsg() {
        return copyMsg;
    }

    public static void setCopyMsg(MessageBean msg) {
        copyMsg = msg;
    }

    /** Positive uid of this user in live channels: from the user name, else one random per run. */
    public static int getUid() {
        if (Config.username != null) {
            return (Config.username.hashCode() & 0x7fffffff) % 1000000000 + 1;
        }
        if (randomUid == 0) {
            randomUid = new Random().nextInt(1000000000) + 1;
        }
        return randomUid;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (Util.convertDpToPixel(dp, context) + 0.5f);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /** Toast shown only in test builds (Config.IS_TEST). */
    public static void showDeBugToast(Context context, String msg) {
        showDeBugToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showDeBugToast(Context context, String msg, int duration) {
        if (Config.IS_TEST) {
            Toast.makeText(context, msg, duration).show();
        }
    }

    /** Two-button dialog: but1 runs listener1, but2 runs listener2. */
    public static void showAlertDialog2(Context context, String title, String but1, String but2, String msg,
                                        DialogInterface.OnClickListener listener1,
                                        DialogInterface.OnClickListener listener2) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(but1, listener1)
                .setNegativeButton(but2, listener2)
                .create().show();
    }

    private static File chatImageDir(Context context) {
        File dir = context.getExternalFilesDir(Config.CHAT_FILE_IMG_PATH);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Config.CHAT_FILE_IMG_PATH);
        }
        dir.mkdirs();
        return dir;
    }
}
