// Replacement for the runtime-permission helper kr.co.namee.permissiongen (outside code that can't
// be had), written from its callers.
package kr.co.namee.permissiongen;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * The permissions of the list that the app does not hold yet.
     */
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionCheck.checkPermission(activity, permission) != PermissionCheck.GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
