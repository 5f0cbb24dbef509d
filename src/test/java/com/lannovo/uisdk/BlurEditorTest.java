package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.lannovo.api.SdkEntry;
import com.lannovo.api.manager.ExportConfiguration;
import com.lannovo.api.manager.UIConfiguration;
import com.lannovo.uisdk.ui.home.blur.BlurActivity;
import com.alvaza.models.PEImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BlurEditorTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void returnsTheMaskPathAndBlurValue() throws Exception {
        SdkEntry.initialize(app, "key", new UIConfiguration.Builder().get(), new ExportConfiguration.Builder().get());
        File picture = new File(app.getCacheDir(), "blur_source.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = BlurActivity.createIntent(app, new PEImageObject(picture.getAbsolutePath()), false);
        BlurActivity activity = Robolectric.buildActivity(BlurActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Dragging the circle ends with a mask made from it.
        View blurView = activity.findViewById(R.id.blurView);
        long now = SystemClock.uptimeMillis();
        blurView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        blurView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        activity.findViewById(R.id.ivSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        String path = result.getStringExtra("_param_bg_blur_mask_path");
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
        assertEquals(0.05f, result.getFloatExtra("_param_bg_blur_mask_value", -1f), 0.001f);
    }
}
