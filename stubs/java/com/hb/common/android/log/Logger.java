// Replacement for the maker's common Android library (outside code that can't be had): the logger
// under its log.Logger name, written from its callers.
package com.hb.common.android.log;

/**
 * The same static calls as com.hb.common.android.util.Logger (d, i, w), inherited from it.
 */
public class Logger extends com.hb.common.android.util.Logger {
}
