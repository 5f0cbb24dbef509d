/*
 * Tests for the profile-editing page against a MockWebServer. The dispatcher stores the JSON body
 * of each non-GET request, keyed by its path, and answers with fixed JSON. RectificationConfig
 * starts the page from a host activity; each test builds that started intent, waits for the fields
 * to fill from the server, then uses the edit dialogs and checks what was sent. waitFor polls an
 * item's right-hand text, and click waits past the page's 500 ms click guard before tapping.
 */
package com.renvonex.rectificationlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import com.renvonex.rectificationlib.config.AppConfig;
import com.renvonex.rectificationlib.config.RectificationConfig;
import com.renvonex.rectificationlib.view.RectificationCommItemView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RectificationEditDataActivityTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * A concurrent map, because the dispatcher writes it on the server's thread while the test
     * reads it. A later request to the same path replaces the earlier body.
     */
    private final Map<String, JSONObject> lastBody = new ConcurrentHashMap<>();
    /**
     * Set by the rectification listener when the page finishes.
     */
    private boolean finished;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                try {
                    if (!"GET".equals(request.getMethod())) {
                        // The body is cloned before it is read, so the request's own buffer stays
                        // intact for takeRequest readers.
                        lastBody.put(path, new JSONObject(request.getBody().clone().readUtf8()));
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON gets a 400 response.
                    return new MockResponse().setResponseCode(400);
                }
                if (path.endsWith("/getutctime")) return json("{\"code\":10000,\"utctime\":1700000000}");
                // Basic info returns gender 1 and the birthday 1990-03-07; the page shows these
                // once loaded.
                if (path.endsWith("/membasicinfo")) return json("{\"code\":10000,\"basicinfo\":{\"gender\":1,\"birthday\":\"1990-03-07\"}}");
                if (path.endsWith("/memprofile")) return json("{\"code\":10000,\"userinfo\":{\"nickname\":\"n\",\"head_portrait\":\"\"}}");
                // Any other path gets a bare success code of 10000.
                return json("{\"code\":10000}");
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    /** Runs the main looper until the background request has been answered and delivered. */
    private void waitFor(RectificationCommItemView item, String text) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep followed by a looper idle, about 5 s in all, stopping
        // early once the text matches.
        for (int i = 0; i < 100 && !text.equals(item.itemRight()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, item.itemRight());
    }

    private Dialog click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600); // the page drops clicks closer than 500 ms
        activity.findViewById(id).performClick();
        // The latest dialog must be the one the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void editsGenderBirthdayAndNameThroughTheServer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RectificationConfig.from(host)
                .setLoginType(RectificationConfig.LoginType.PHONE_NUMBER)
                .setUrlHttpBase(server.url("/").toString())
                .setParam("device-1", "product-1", "token-1", "13800000000")
                .setRectificationListener(() -> finished = true)
                .start();
        Intent started = shadowOf(host).getNextStartedActivity();
        RectificationEditDataActivity page = Robolectric
                .buildActivity(RectificationEditDataActivity.class, started).setup().get();

        RectificationCommItemView gender = page.findViewById(R.id.civ_gender);
        RectificationCommItemView birthday = page.findViewById(R.id.civ_birthday);
        // Gender 1 from the server is shown as "男".
        waitFor(gender, "男");
        waitFor(birthday, "1990-03-07");
        JSONObject personal = lastBody.get("/api/v4/membasicinfo");
        assertEquals("token-1", personal.getString("usertoken"));
        assertEquals("android", personal.getString("deviceos"));
        assertEquals("product-1", personal.getString("productinfo"));
        // Only the length of datasign is checked, which must be 32 characters.
        assertEquals(32, personal.getString("datasign").length());

        // Picking woman shows "女" and sends gender with the value "2".
        click(page, R.id.civ_gender).findViewById(R.id.tv_woman).performClick();
        waitFor(gender, "女");
        JSONObject change = lastBody.get("/api/v4/changebasicinfo");
        assertEquals("gender", change.getString("infotitle"));
        assertEquals("2", change.getString("infovalue"));

        Dialog dateDialog = click(page, R.id.civ_birthday);
        DatePicker picker = dateDialog.findViewById(R.id.date_picker);
        // The picker opens on the loaded birthday; DatePicker months start at 0, so March 1990
        // gives 2.
        assertEquals(2, picker.getMonth());
        // Year 2000, month index 0 and day 5 become "2000-01-05".
        picker.updateDate(2000, 0, 5);
        dateDialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(birthday, "2000-01-05");
        // The newest changebasicinfo body replaced the gender one in lastBody.
        assertEquals("birthday", lastBody.get("/api/v4/changebasicinfo").getString("infotitle"));

        Dialog nameDialog = click(page, R.id.civ_name);
        ((EditText) nameDialog.findViewById(R.id.et_rename)).setText("新昵称");
        nameDialog.findViewById(R.id.tv_confirm).performClick();
        RecordedRequest nick;
        // Takes requests in order until the changenick one appears. Each wait lasts up to 5 s, and
        // a timeout yields null, which ends the loop.
        do {
            nick = server.takeRequest(5, TimeUnit.SECONDS);
        } while (nick != null && !nick.getPath().endsWith("/changenick"));
        assertNotNull(nick);
        assertEquals("新昵称", new JSONObject(nick.getBody().readUtf8()).getString("nickname"));

        Thread.sleep(600);
        // The page's back button finishes it, which also runs the rectification listener.
        page.findViewById(R.id.left_image).performClick();
        assertEquals(true, page.isFinishing());
        assertEquals(true, finished);
    }

    @Test
    public void opensAndTakesClicksWhenTheLoginIsNoPhoneNumber() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The try/finally puts AppConfig's login type back to PHONE_NUMBER, so a later test that
        // reads it there does not see WE_CHAT.
        try {
            RectificationConfig.from(host)
                    .setLoginType(RectificationConfig.LoginType.WE_CHAT)
                    .setUrlHttpBase(server.url("/").toString())
                    .setParam("device-1", "product-1", "token-1", "13800000000")
                    .start();
            RectificationEditDataActivity page = Robolectric.buildActivity(
                    RectificationEditDataActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            // Even with a WeChat login, the page loads the same data and takes a click.
            waitFor(page.findViewById(R.id.civ_gender), "男");
            click(page, R.id.civ_gender);
        } finally {
            AppConfig.setLoginType(RectificationConfig.LoginType.PHONE_NUMBER);
        }
    }
}
