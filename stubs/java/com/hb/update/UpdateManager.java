// Stand-in for the maker's update-check library (outside code that can't be had; there is no
// update service here), written from its callers.
package com.hb.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.hb.update.net.model.UpdateResponseModel;

/**
 * Answers every check with "up to date" (state 1), so no update is ever offered.
 */
public class UpdateManager {

    public interface UpdateCallback {
        /** state 0: a new version, 1: up to date, other: no information. */
        void onUpdateReturned(int state, UpdateResponseModel model);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Calls back on the main thread with state 1 (up to date). */
    public static void checkIsUpdateWithPgy(Activity activity, String appKey, String appSecret,
            final UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdateReturned(1, new UpdateResponseModel());
            }
        });
    }

    /** Would install a new version; the stand-in never reports one, so there is nothing to do. */
    public static void pgyUpdate(Activity activity, String appKey, String appSecret) {
    }
}
