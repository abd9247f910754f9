// Replacement for the maker's common Android library (outside code that can't be had): the logger,
// written from its callers. A thin wrapper over android.util.Log.
package com.hb.common.android.util;

import android.util.Log;

/**
 * Static log calls. log.Logger and LogUtil are the same logger under other names and extend this
 * class, so there is one implementation.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
