package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lannovo.template.R;
import com.lannovo.uisdk.ui.template.TemplateActivity;
import com.lannovo.uisdk.ui.template.TemplateDetailActivity;
import com.selledex.palmpuzzle.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import stubserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (as MaterialServerTest's): the app reads its server setting once per sandbox.
@Config(instrumentedPackages = "stubserver.freshprocess")
public class TemplateStoreTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Layout passes run on the next frame.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    @Test
    public void listsTheServersSortsAndTemplatesAndOpensADetail() throws Exception {
        LocalServers.INSTANCE.url();
        // The user agreed to the consent dialog, so the app set its SDKs up.
        ((MyApplication) app).initSDK();

        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class,
                TemplateActivity.createIntent(app)).setup().get();
        RecyclerView sorts = activity.findViewById(R.id.rv_sort);
        // "All" comes first, then the server's sorts.
        waitFor(() -> sorts.getAdapter() != null && sorts.getAdapter().getItemCount() == 2);

        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            list[0] = activity.findViewById(R.id.rv_ae);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= 1
                    && list[0].getChildCount() > 0;
        });
        assertEquals("picture in picture", ((TextView) list[0].getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // The rows drop clicks within half a second of the clock's start, as of the last click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list[0].getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TemplateDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
