// Replacement for the runtime-permission helper kr.co.namee.permissiongen (outside code that can't
// be had), written from its callers.
package kr.co.namee.permissiongen;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class PermissionCheck {
    /** checkPermission result: the permission is held. */
    public static final int GRANTED = 3;
    /** checkPermission result: the permission is not held. */
    public static final int DENIED = 1;

    /**
     * GRANTED when the app holds the permission, else DENIED. The write-settings permission (or its
     * settings action) is held when Settings.System.canWrite says so.
     */
    public static int checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return GRANTED;
        }
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)
                || Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(context) ? GRANTED : DENIED;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? GRANTED : DENIED;
    }
}
