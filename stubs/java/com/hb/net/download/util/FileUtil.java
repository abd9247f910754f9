// Replacement for the maker's download library (outside code that can't be had): file helper,
// written from its callers.
package com.hb.net.download.util;

import java.io.File;

public class FileUtil {

    /**
     * True when a file or folder exists at the path; false for a null or empty path.
     */
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
