/*
 * Wraps one result launcher tied to the activity, which is registered in the constructor and
 * reused by every crop call. crop builds the crop screen's intent through
 * InterceptAndCropActivity.newInstance and launches it. When that screen finishes with RESULT_OK
 * and data, the callback receives the shown rect, the crop rect and the angle. A cancelled result
 * or one without data never reaches the callback.
 */
package com.lannovo.uisdk.ui.template.helper.use;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lannovo.uisdk.ui.template.InterceptAndCropActivity;
import com.alvaza.models.PEImageObject;

/**
 * Opens the crop screen for a medium and reports its result (shown rect, crop rect, angle).
 * Made while the activity is created (it registers for the result).
 */
public class ActivityResultHelper {
    private final ActivityResultLauncher<Intent> mCropLauncher;

    public ActivityResultHelper(ComponentActivity activity, CropCallback callback) {
        // AndroidX requires registration before the activity reaches STARTED, so the helper must
        // be built early, e.g. in onCreate.
        mCropLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                // A missing angle extra gives 0; the rects come straight from the extras and may
                // be null if absent.
                callback.onCrop(data.getParcelableExtra(InterceptAndCropActivity.RESULT_SHOW),
                        data.getParcelableExtra(InterceptAndCropActivity.RESULT_CROP),
                        data.getIntExtra(InterceptAndCropActivity.RESULT_ANGLE, 0));
            }
        });
    }

    public void crop(Context context, PEImageObject media, PEImageObject original, float previewAsp,
                     int containerWidth, int containerHeight) {
        mCropLauncher.launch(InterceptAndCropActivity.newInstance(context, media, original, previewAsp,
                containerWidth, containerHeight));
    }

    public interface CropCallback {
        void onCrop(RectF show, RectF crop, int angle);
    }
}
