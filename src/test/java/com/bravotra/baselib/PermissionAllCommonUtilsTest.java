/*
 * Drives PermissionAllCommonUtils through its explanation dialog on a Robolectric
 * AppCompatActivity. askCameraAndMic starts a request, idles the main looper so the dialog shows,
 * lays out its RecyclerView by hand so the rows exist, and checks the row names. The tests then
 * press OK or cancel and feed the activity a permission result. The callback appends each outcome
 * to results, so the list shows both the value and how many times the callback ran.
 */
package com.bravotra.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotra.baselib.dialog.PermissionAllCommonDialog;
import com.bravotra.baselib.util.AllCommonSP;
import com.bravotra.baselib.util.PermissionAllCommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionAllCommonUtilsTest {
    /**
     * The callback in askCameraAndMic fills this list with one entry per reported outcome. It
     * stays empty when nothing was reported.
     */
    private final List<Boolean> results = new ArrayList<>();

    private View askCameraAndMic(AppCompatActivity activity) {
        AllCommonSP.init(activity, "test");
        // Only the fourth and fifth of the six flags are true, and the name check below shows that
        // these select recording and camera. Returning kotlin.Unit.INSTANCE satisfies the Kotlin
        // function type from Java.
        PermissionAllCommonUtils.INSTANCE.getPermissionResult(activity, false, false, false, true, true, false, granted -> {
            results.add(granted);
            return kotlin.Unit.INSTANCE;
        });
        // The dialog is shown through the main looper, so the looper must be idled before
        // getPermissionDialog and isShowing can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        PermissionAllCommonDialog dialog = PermissionAllCommonUtils.INSTANCE.getPermissionDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.rv_permission_explain);
        // Measuring the list at exactly 1000 wide and at most 2000 tall, then laying it out, gives
        // the RecyclerView a size, so it binds the rows that the loop reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_permission_name)).getText().toString());
        }
        // The order is part of the check: the recording row comes before the camera row.
        assertEquals(List.of(activity.getString(R.string.all_permission_name_recored), activity.getString(R.string.all_permission_name_camera)), names);
        return root;
    }

    @Test
    public void dialogListsTheAskedPermissionsAndReportsGranted() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View root = askCameraAndMic(activity);
        // the user allows both in Android's request
        root.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Granting on the shadow application makes later permission checks see both permissions.
        // The onRequestPermissionsResult call delivers the matching result array to the activity.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The requestCode and permission names are taken from the recorded request, so the result
        // answers exactly what the utility asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // A single true shows that two granted permissions produce one callback, not one per
        // permission.
        assertEquals(List.of(true), results);
    }

    @Test
    public void deniedOrCancelledReportsNoAction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View root = askCameraAndMic(activity);
        root.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Nothing is granted on the application here; only a denied result is delivered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Two denials are also reported once, as a single false.
        assertEquals(List.of(false), results);

        // cancelling the explanation dialog asks nothing and reports nothing
        results.clear();
        // The same activity opens a second dialog, and pressing cancel on it must close it without
        // reaching the callback.
        askCameraAndMic(activity).findViewById(R.id.btn_cancel).performClick();
        // The latest dialog is the second one, the one just cancelled.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(results.isEmpty());
    }
}
