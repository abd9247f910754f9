// Replacement for the maker's common Android library (outside code that can't be had): the list
// adapter base under its CommonAdapter name, written from its callers.
package com.hb.common.android.view;

import android.content.Context;

/**
 * The same base as {@link BaseListAdapter}.
 */
public abstract class CommonAdapter<T> extends BaseListAdapter<T> {

    public CommonAdapter(Context context) {
        super(context);
    }
}
