// Replacement for the runtime-permission helper kr.co.namee.permissiongen (outside code that can't
// be had), written from its callers.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the permission in the extra "PARAM_PERMISSION_NAME" (or those in
 * "PARAM_PERMISSION_NAME_LIST"). When all are granted it calls mGrantedListener.onGrantSuccess();
 * granted or refused, it then finishes and lets go of the listener.
 */
public class GrantPermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    /** Set by the caller just before starting this activity. */
    public static GrantedListener mGrantedListener;

    public interface GrantedListener {
        void onGrantSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra("PARAM_PERMISSION_NAME_LIST");
        if (permissions == null) {
            permissions = new String[]{getIntent().getStringExtra("PARAM_PERMISSION_NAME")};
        }
        if (PermissionHelper.findDeniedPermissions(this, permissions).isEmpty()) {
            onResult(true);
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        onResult(granted);
    }

    private void onResult(boolean granted) {
        GrantedListener listener = mGrantedListener;
        mGrantedListener = null;
        if (granted && listener != null) {
            listener.onGrantSuccess();
        }
        finish();
    }
}
