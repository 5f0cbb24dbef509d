package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lannovo.api.SdkEntry;
import com.lannovo.api.manager.ExportConfiguration;
import com.lannovo.api.manager.UIConfiguration;
import com.lannovo.template.R;
import com.lannovo.uisdk.ui.template.TemplateActivity;
import com.lannovo.uisdk.ui.template.TemplateDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TemplateStoreTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = ApplicationProvider.getApplicationContext();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Layout passes run on the next frame.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the store did not load");
    }

    @Test
    public void listsSortsAndTemplatesAndOpensADetail() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                if (request.getPath().endsWith("api/v1/type/list")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"id\":\"7\",\"name\":\"Travel\"}]}");
                }
                if (request.getPath().endsWith("api/v1/file/list") && body.contains("type=templateApiImage")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"total\":1,\"per_page\":20,"
                            + "\"current_page\":1,\"last_page\":1,\"data\":[{\"id\":\"t1\",\"name\":\"Trip\","
                            + "\"file\":\"http://127.0.0.1:1/t1.zip\",\"cover\":\"\",\"width\":1080,\"height\":1920,"
                            + "\"picture_need\":1,\"text_need\":0,\"category\":\"7,9\"}]}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        SdkEntry.initialize(app, "key", new UIConfiguration.Builder().setBaseUrl(server.url("/").toString()).get(),
                new ExportConfiguration.Builder().get());

        ActivityController<TemplateActivity> controller = Robolectric.buildActivity(TemplateActivity.class,
                TemplateActivity.createIntent(app)).setup();
        TemplateActivity activity = controller.get();
        RecyclerView sorts = activity.findViewById(R.id.rv_sort);
        // "All" comes first, then the server's sorts.
        waitFor(() -> sorts.getAdapter() != null && sorts.getAdapter().getItemCount() == 2);

        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            list[0] = activity.findViewById(R.id.rv_ae);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= 1
                    && list[0].getChildCount() > 0;
        });
        assertTrue(server.getRequestCount() >= 2);

        // The rows drop clicks within half a second of the clock's start, as of the last click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list[0].getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TemplateDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
