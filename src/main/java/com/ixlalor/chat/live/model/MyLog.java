/*
 * Static logging facade that tags every message "Live_Log" and prefixes the calling class and
 * method. Every method checks DEBUG first, so with the flag false all calls do nothing.
 * buildMessage finds the caller by reading a fixed depth of the current stack trace.
 */
package com.ixlalor.chat.live.model;

import android.util.Log;

public class MyLog {
    /**
     * This single flag gates all output, so switching it to true turns on every level at once.
     */
    private static final boolean DEBUG = false;

    protected static final String TAG = "Live_Log";

    /**
     * A private constructor keeps the class static-only.
     */
    private MyLog() {
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, buildMessage(msg));
        }
    }

    public static void v(String msg, Throwable tr) {
        if (DEBUG) {
            Log.v(TAG, buildMessage(msg), tr);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, buildMessage(msg));
        }
    }

    public static void d(String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(TAG, buildMessage(msg), tr);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, buildMessage(msg));
        }
    }

    public static void i(String msg, Throwable tr) {
        if (DEBUG) {
            Log.i(TAG, buildMessage(msg), tr);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, buildMessage(msg));
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, buildMessage(msg));
        }
    }

    public static void w(String msg, Throwable tr) {
        if (DEBUG) {
            Log.w(TAG, buildMessage(msg), tr);
        }
    }

    /**
     * Passes an empty message, so the log line holds only the caller prefix before the throwable.
     */
    public static void w(Throwable tr) {
        if (DEBUG) {
            Log.w(TAG, buildMessage(""), tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(TAG, buildMessage(msg), tr);
        }
    }

    protected static String buildMessage(String msg) {
        // Index 2 skips buildMessage (0) and the MyLog method (1). If Foo.bar calls MyLog.d("x"),
        // this yields "Foo.bar(): x" with Foo's full name. A call from any other depth would name
        // the wrong frame.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        return caller.getClassName() + "." + caller.getMethodName() + "(): " + msg;
    }
}
