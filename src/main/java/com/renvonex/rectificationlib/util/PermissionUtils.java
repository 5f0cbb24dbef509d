package com.renvonex.rectificationlib.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Handles the answer to the library's permission requests: a denial is told to the user.
 */
public class PermissionUtils {

    public static final PermissionUtils INSTANCE = new PermissionUtils();

    private PermissionUtils() {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "权限被拒绝，请在设置中开启", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
