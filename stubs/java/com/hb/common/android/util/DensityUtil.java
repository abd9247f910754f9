// Replacement for the maker's common Android library (outside code that can't be had): dp to px
// conversion, written from its callers.
package com.hb.common.android.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts dp to whole pixels for the screen density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
