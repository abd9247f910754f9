// Replacement for the maker's common Android library (outside code that can't be had): Base64
// encoding, written from its callers.
package com.hb.common.android.util;

import android.util.Base64;

public class Base64Util {

    /**
     * Standard padded Base64 on one line (no line breaks), e.g. 300 bytes give 400 characters.
     */
    public static String getBASE64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
