/*
 * Robolectric tests that drive the blur editor end to end. open() writes a one-colour PNG to the
 * cache, starts the editor on it, and idles the main looper; each test then taps its views and
 * checks the result intent, or the toast and dialog it shows. Every test first calls url() on the
 * local servers and then initSDK, so the servers are in place when the app sets its SDKs up.
 * waitFor comes from TemplateStoreTest and polls while advancing the looper clock.
 */
package com.lannovo.uisdk;

import static com.lannovo.uisdk.TemplateStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.lannovo.uisdk.ui.home.blur.BlurActivity;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.models.PEImageObject;
import com.selledex.palmpuzzle.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (as MaterialServerTest's): the app reads its server setting once per sandbox.
@Config(instrumentedPackages = "stubserver.freshprocess")
public class BlurEditorTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Builds a fresh editor each time. The picture file is written before the intent names its
     * path, and the final idle runs work the activity posted while starting, so its views are
     * ready for taps.
     */
    private BlurActivity open() throws Exception {
        LocalServers.INSTANCE.url();
        // The user agreed to the consent dialog, so the app set its SDKs up.
        ((MyApplication) app).initSDK();
        File picture = new File(app.getCacheDir(), "blur_source.png");
        // A 120×160 ARGB bitmap filled with one colour and saved as PNG; PNG is lossless, so the
        // quality value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = BlurActivity.createIntent(app, new PEImageObject(picture.getAbsolutePath()), false);
        // setup() runs create, start, resume and the post-create steps, and visible() attaches the
        // window, so the views get laid out and touch events reach them.
        BlurActivity activity = Robolectric.buildActivity(BlurActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A tap is a DOWN and an UP at the same point, 50 ms apart, with no meta keys held.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void returnsTheMaskPathAndBlurValue() throws Exception {
        BlurActivity activity = open();

        // Dragging the circle ends with a mask made from it.
        tap(activity.findViewById(R.id.blurView), 40, 40);
        activity.findViewById(R.id.ivSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        String path = result.getStringExtra("_param_bg_blur_mask_path");
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
        // The expected blur value is 0.05, and a float within 0.001 of it passes. The default of
        // -1 would fail if the extra were missing.
        assertEquals(0.05f, result.getFloatExtra("_param_bg_blur_mask_value", -1f), 0.001f);
    }

    @Test
    public void comparingHandStrokesThenGoingBackReturnsTheShapeMask() throws Exception {
        BlurActivity activity = open();
        tap(activity.findViewById(R.id.blurView), 40, 40);
        // Records the names of the mask files that exist right after the shape tap. The path
        // returned at the end must be one of them, which shows that the shape's mask came back
        // rather than a new one from the strokes.
        List<String> shapeMasks = Arrays.asList(new File(PathUtils.getBlurPath()).getParentFile().list());
        // Mask files are named by the clock's millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Hand mode: one stroke, then compare pressed and released.
        activity.findViewById(R.id.btnHand).performClick();
        View strokes = activity.findViewById(R.id.doodleView);
        long now = SystemClock.uptimeMillis();
        // One stroke from (30,30) to (60,60) over 40 ms, given to the doodle view directly.
        strokes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 30, 0));
        strokes.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 60, 60, 0));
        strokes.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 60, 60, 0));
        View diff = activity.findViewById(R.id.btnChildDiff);
        // Presses and releases the compare button 50 ms apart, so the pressed state and the
        // released state both run.
        diff.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        diff.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 5, 5, 0));

        // Back to the shape menu, whose blur the preview shows again; then save.
        activity.findViewById(R.id.ivCancel).performClick();
        activity.findViewById(R.id.ivSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("_param_bg_blur_mask_path");
        // The path is passed as the assertion message, so a failure shows which file came back.
        assertTrue(path, shapeMasks.contains(new File(path).getName()));
    }

    @Test
    public void autoModeFetchesTheModelFromTheMaterialServerAndEndsWithTheFinding() throws Exception {
        BlurActivity activity = open();
        activity.findViewById(R.id.btnHand).performClick();
        activity.findViewById(R.id.btn_auto).performClick();
        // A dialog is showing while the model is fetched.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The matting stand-in finds no person in any picture.
        waitFor(() -> "No person found".equals(ShadowToast.getTextOfLatestToast()));
        // Once the toast reporting the finding appears, the dialog must be gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
