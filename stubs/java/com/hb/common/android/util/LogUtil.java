// Replacement for the maker's common Android library (outside code that can't be had): the logger
// under its LogUtil name, written from its callers.
package com.hb.common.android.util;

/**
 * The same static calls as {@link Logger} (d, i, e), inherited from it.
 */
public class LogUtil extends Logger {
}
