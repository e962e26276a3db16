/*
 * Holds app-wide settings as static members: limits, folder names and flags are final constants,
 * while the server, cloud, user name and role fields are plain statics that any code can reassign
 * while the app runs.
 */
package com.ixlalor.chat.message;

public class Config {
    public static final boolean DEBUG = false;
    public static final boolean IS_TEST = true;
    public static final int MAX_MSG_COUNT = 5000;
    public static final int MSG_EXCESS_SIZE = 100;
    public static final long CLEAN_SIZE = 300L;
    public static final String CHAT_FILE_IMG_PATH = "image";
    public static final String CHAT_FILE_AUDIO_PATH = "audio";
    /**
     * The same folder name that GroupFileManage passes as a literal to getExternalFilesDir.
     */
    public static final String CHAT_FILE_GROUP_PATH = "group_file";
    public static String server_address = "";
    public static String cloud_address = "";
    public static String cloud_secret = "";
    /**
     * Starts as null, so code that reads it before assigning it gets null.
     */
    public static String username = null;
    public static String role = "Student";

    public static final String LIVE_ID = "YOUR_LIVE_ID";
    public static final String PREFKEY_WHITEBOARD = "com.ixlalor.mbook.whiteboard";
}
