/*
 * Tests for the template store. The first starts TemplateActivity against the local servers, waits
 * until the sort list and the template list are filled and laid out, then clicks the first
 * template and expects TemplateDetailActivity to be started. The second lays out a
 * ParallaxRecyclerView by hand and checks that a drag starting on a row reports only a push.
 * waitFor is shared with the other test classes in this package.
 */
package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lannovo.template.R;
import com.lannovo.uisdk.ui.template.TemplateActivity;
import com.lannovo.uisdk.ui.template.TemplateDetailActivity;
import com.lannovo.uisdk.widget.ParallaxRecyclerView;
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

    /**
     * Polls the condition up to 500 times. Each round advances the main looper 20 ms and then
     * checks; when the check fails, it sleeps 10 ms of real time so background threads can
     * deliver. At most 10 s of looper time pass before it throws. A condition that is already true
     * still costs one 20 ms idle.
     */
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

        // A one-element array, because the lambda cannot assign a local variable but can write
        // into an array slot.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            list[0] = activity.findViewById(R.id.rv_ae);
            // Besides a filled adapter, at least one child must exist, which means layout has
            // already placed rows.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= 1
                    && list[0].getChildCount() > 0;
        });
        // The first row's name must match the name of the first template the server returns.
        assertEquals("picture in picture", ((TextView) list[0].getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // The rows drop clicks within half a second of the clock's start, as of the last click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list[0].getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes and returns the intent the click recorded; it is null if
        // nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TemplateDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDragThatStartsOnAnItemIsMeasuredFromWhereItStarted() {
        // Built from code with no attributes, so the test controls its size and layout directly.
        ParallaxRecyclerView list = new ParallaxRecyclerView(app, null);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row is 450 px high in a 1000 px list. Two rows take 900 px, so both fit
                // with 100 px to spare and the list has nothing to scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 450));
                // An empty click listener makes each row clickable, so a touch that starts on a
                // row lands on a view that handles clicks.
                row.setOnClickListener(v -> { });
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // Measures with EXACTLY specs and lays out at 1080×1000 by hand, because the list is never
        // attached to a window.
        list.layout(0, 0, 1080, 1000);
        StringBuilder reported = new StringBuilder();
        list.setListener(new ParallaxRecyclerView.OnLoadListener() {
            @Override
            public void onPull() {
                reported.append("pull ");
            }

            @Override
            public void onPush() {
                reported.append("push ");
            }

            @Override
            public void firstItem(int pos) {
            }
        });

        // Both rows fit, so dragging up 250 px from the first row is a push past the end.
        long now = SystemClock.uptimeMillis();
        // DOWN at y=400 falls inside the first row (0–450). The MOVEs to 300 and then 150 drag 250
        // px upward, and UP ends the drag there.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 150, 0));
        // Exactly one "push " and no "pull " is expected.
        assertEquals("push ", reported.toString());
    }
}
