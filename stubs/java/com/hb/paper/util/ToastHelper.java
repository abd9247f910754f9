// Stand-in for the online exam engine com.hb.paper (outside code that can't be had): its toast
// helper, written from its callers.
package com.hb.paper.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
