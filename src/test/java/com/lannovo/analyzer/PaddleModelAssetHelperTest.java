/*
 * Checks that the matting-model helper downloads its model from the material server and finds it
 * again on disk. The app's initSDK runs first. The check then goes empty lookup, then
 * startDownload, then polling the main looper until a callback fills the shared reference. The
 * downloaded bytes are compared with the file in stubs/server-data/model. A second, fresh helper
 * is asked for the model and must return the same local path.
 */
package com.lannovo.analyzer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.selledex.palmpuzzle.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (as MaterialServerTest's): the app reads its server setting once per sandbox.
@Config(instrumentedPackages = "stubserver.freshprocess")
public class PaddleModelAssetHelperTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void downloadsTheModelFromTheMaterialServerOnceAndReusesIt() throws Exception {
        // Called ahead of initSDK for its side effects; the returned URL is not used.
        LocalServers.INSTANCE.url();
        // The user agreed to the consent dialog, so the app set its SDKs up.
        ((MyApplication) app).initSDK();

        PaddleModelAssetHelper helper = new PaddleModelAssetHelper();
        // No model is on disk yet in this test's own sandbox.
        assertNull(helper.checkModel());
        // Holds the local bin path on complete, or the literal "failed" on failure. Null means the
        // download is still running. The atomic reference makes a value set on another thread
        // visible to the polling loop.
        AtomicReference<String> done = new AtomicReference<>();
        helper.startDownload(app, new PaddleModelAssetHelper.Callback() {
            @Override
            public void begin() {
            }

            @Override
            public void progress(float progress) {
            }

            @Override
            public void complete(String localBin, String localParam) {
                done.set(localBin);
            }

            @Override
            public void failed() {
                done.set("failed");
            }
        });
        // Runs at most 500 rounds, each running the main looper's queued work and then sleeping 10
        // ms, so about 5 s of sleep in all. Idling the looper lets callbacks posted to the main
        // thread arrive.
        for (int i = 0; i < 500 && done.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(done.get());
        // Falls back to the working directory when the basedir property is unset.
        File served = new File(System.getProperty("basedir", "."), "stubs/server-data/model/ppmattingv1_opt.nb");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(done.get()).toPath()));

        // A new helper instance is used, so the answer comes from what is on disk, not from fields
        // of the first helper.
        PaddleModelAssetHelper.IModel reused = new PaddleModelAssetHelper().checkModel();
        assertNotNull(reused);
        assertEquals(done.get(), reused.getLocalBin());
    }
}
