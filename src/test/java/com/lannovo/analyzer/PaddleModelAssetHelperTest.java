package com.lannovo.analyzer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lannovo.utils.PathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PaddleModelAssetHelperTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = ApplicationProvider.getApplicationContext();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsTheModelOnceAndReusesIt() throws Exception {
        byte[] model = new byte[8 * 1024];
        for (int i = 0; i < model.length; i++) {
            model[i] = (byte) (i % 127);
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(model)));
        server.start();
        PathUtils.initialize(app);
        PaddleModelAssetHelper.setUrl(server.url("/model/ppmattingv1_opt.nb").toString());

        PaddleModelAssetHelper helper = new PaddleModelAssetHelper();
        assertNull(helper.checkModel());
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
        for (int i = 0; i < 500 && done.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(done.get());
        assertArrayEquals(model, Files.readAllBytes(new File(done.get()).toPath()));
        assertEquals(1, server.getRequestCount());

        PaddleModelAssetHelper.IModel reused = new PaddleModelAssetHelper().checkModel();
        assertNotNull(reused);
        assertEquals(done.get(), reused.getLocalBin());
    }
}
