package com.ixlalor.chat.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(new File(dir, DB_NAME));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Log.e("copyDataBaseToSD", "copy failed: " + e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
