package com.ixlalor.chat.utils;

import android.content.Context;
import android.util.Log;

import com.ixlalor.viewer.Util;

import java.io.File;
import java.io.IOException;

/**
 * Copies the chat database to the app's external files folder, where it can be looked at.
 */
public class copyDataBaseToSDUtil {

    private static final String DB_NAME = "MessageDB.db";

    public static void copyDataBaseToSD(Context context) {
        File src = context.getDatabasePath(DB_NAME);
        File dir = context.getExternalFilesDir(null);
        if (!src.exists() || dir == null) {
            return;
        }
        try {
            Util.copyFile(src, new File(dir, DB_NAME));
        } catch (IOException e) {
            Log.e("copyDataBaseToSD", "copy failed: " + e);
        }
    }
}
