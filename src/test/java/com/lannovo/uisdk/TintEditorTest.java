package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lannovo.uisdk.ui.tint.TintEditActivity;
import com.selledex.palmpuzzle.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (as MaterialServerTest's): the app reads its server setting once per sandbox.
@Config(instrumentedPackages = "stubserver.freshprocess")
public class TintEditorTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void exportGoesToTheEngineWhichRefusesWithoutALicence() throws Exception {
        LocalServers.INSTANCE.url();
        // The user agreed to the consent dialog, so the app set its SDKs up.
        ((MyApplication) app).initSDK();
        File picture = new File(app.getCacheDir(), "tint_source.png");
        Bitmap bitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream stream = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        Intent intent = new Intent(app, TintEditActivity.class).putExtra("_param_edit_image_path", picture.getAbsolutePath());
        TintEditActivity activity = Robolectric.buildActivity(TintEditActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The engine's licence check refuses every export, so the editor reports the failure and
        // stays open without a result.
        assertEquals("Export failed (-401)", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
