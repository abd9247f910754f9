// Replacement for the runtime-permission helper kr.co.namee.permissiongen (outside code that can't
// be had; its short class names are the ones the callers use), written from its callers.
package kr.co.namee.permissiongen;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class a {

    public static class a_2 {

        /**
         * The permissions of the list that the app does not hold yet.
         */
        public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (b.checkPermission(activity, permission) != b.GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }
    }
}
