// Stand-in for XXPermissions (com.hjq.permissions, not served by Maven Central): checks permissions with
// ContextCompat and asks Android for the missing ones through the activity's ActivityResultRegistry,
// then reports granted / denied. Only the members the app calls; requests need a ComponentActivity.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    private static final AtomicInteger sRequestKey = new AtomicInteger();
    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(List<String> permissions) {
        for (String p : permissions) {
            if (!mPermissions.contains(p)) mPermissions.add(p);
        }
        return this;
    }

    public static boolean isGranted(Context context, String permission) {
        // Only the runtime grant is checked here, whereas XXPermissions also answers special
        // permissions, such as drawing over other apps or all-files access, through their own
        // system checks, which this call does not reflect.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) return false;
        }
        return true;
    }

    /** Denied and Android will not show its request again. */
    public static boolean isPermanentDenied(Activity activity, String permission) {
        return !isGranted(activity, permission) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Opens this app's page in the system settings. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions argument is ignored and the app's details page always opens, whereas
        // XXPermissions picks the settings page that matches the listed permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted(mActivity, mPermissions)) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        ComponentActivity activity = (ComponentActivity) mActivity;
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("XXPermissions#" + sRequestKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    for (String p : mPermissions) {
                        (isGranted(mActivity, p) || Boolean.TRUE.equals(result.get(p)) ? granted : denied).add(p);
                    }
                    if (!granted.isEmpty()) {
                        callback.onGranted(granted, denied.isEmpty());
                    }
                    if (!denied.isEmpty()) {
                        boolean never = false;
                        for (String p : denied) {
                            never |= !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, p);
                        }
                        callback.onDenied(denied, never);
                    }
                });
        launcher[0].launch(mPermissions.toArray(new String[0]));
    }
}
