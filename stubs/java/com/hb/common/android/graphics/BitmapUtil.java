// Replacement for the maker's common Android library (outside code that can't be had): bitmap
// helper, written from its callers.
package com.hb.common.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

    /**
     * Wraps the bitmap in a drawable scaled for the screen density of the context.
     */
    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
