/*
 * Robolectric tests for DownLoadUtils against a local MockWebServer. Each test queues one
 * response, starts the server, and starts a download with a listener that records its callbacks.
 * It then polls until a finish or a failure arrives. One test checks the bytes, path, task id and
 * last percent of a good download; the other checks that a 404 reaches onFailed and that no finish
 * is reported.
 */
package com.alvaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** A template download from a local server lands in the file, with its task id on every callback. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final MockWebServer server = new MockWebServer();

    /**
     * Shuts the server down after each test so that its port and threads don't carry into the next
     * test.
     */
    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Keeps only the last value from each callback; -1 marks no finish and no progress yet, and 0
     * marks no failure.
     */
    private static class Recorder implements IDownListener {
        long finishedId = -1;
        String path;
        int failedCode;
        int lastPercent = -1;

        @Override
        public void onFailed(long taskId, int code) {
            failedCode = code;
        }

        @Override
        public void onProgress(long taskId, int percent) {
            lastPercent = percent;
        }

        @Override
        public void Finished(long taskId, String localPath) {
            finishedId = taskId;
            path = localPath;
        }

        @Override
        public void Canceled(long taskId) {
        }

        /**
         * A failure reported with code 0 isn't counted as done, so await would then wait out its
         * full ten seconds.
         */
        boolean done() {
            return finishedId >= 0 || failedCode != 0;
        }
    }

    /**
     * Polls every 20 ms for up to ten seconds, idling the main looper each time so that callbacks
     * posted there run; on timeout it returns quietly and leaves the asserts to fail.
     */
    private void await(Recorder recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.done() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsToTheFile() throws Exception {
        byte[] data = new byte[150_000];
        for (int i = 0; i < data.length; i++) {
            // A varying pattern, so shifted or dropped chunks change the bytes; the cast wraps, so
            // i = 9 gives 279, which is stored as 23.
            data[i] = (byte) (i * 31);
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        server.start();
        File target = new File(context.getCacheDir(), "tpl/template.zip");
        Recorder recorder = new Recorder();

        new DownLoadUtils(context, 5, server.url("/t.zip").toString(), target.getAbsolutePath()).DownFile(recorder);
        await(recorder);

        // 5 is the task id passed to the constructor, expected back unchanged in Finished.
        assertEquals(5, recorder.finishedId);
        assertEquals(target.getAbsolutePath(), recorder.path);
        assertEquals(100, recorder.lastPercent);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void serverErrorIsReportedWithItsCode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        Recorder recorder = new Recorder();

        new DownLoadUtils(context, 1, server.url("/missing").toString(), new File(context.getCacheDir(), "m").getAbsolutePath()).DownFile(recorder);
        await(recorder);

        assertEquals(404, recorder.failedCode);
        // finishedId stays at its -1 start value, showing that no finish was reported alongside
        // the failure.
        assertEquals(-1, recorder.finishedId);
    }
}
