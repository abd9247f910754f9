// Replacement for the ActiveAndroid ORM (outside code that can't be had): its log helper, written
// from its callers (the NetworkResultHandlers).
package com.activeandroid.util;

public class Log {

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}
