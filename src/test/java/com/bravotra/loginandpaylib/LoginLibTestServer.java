/*
 * Starts a MockWebServer at construction. In init, it points LoginEntry and PayVipEntry at that
 * server and resets the shared login state. The dispatcher records every request path and the last
 * body for each path, and replies from answers, which tests fill before the calls that need them.
 * waitFor is the polling loop that lets main-looper work and network replies from other threads
 * meet, and shutdown must be called after each test.
 */
package com.bravotra.loginandpaylib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bravotra.loginandpaylib.config.LoginLibProperty;
import com.bravotra.loginandpaylib.config.LoginType;
import com.bravotra.loginandpaylib.entity.response.UserInfo;
import com.bravotra.loginandpaylib.utils.LoginLibSp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The account/pay server on 127.0.0.1 for the login and pay tests, and LoginEntry set up against
 * it (as the app's initSDK does). Answers are JSON bodies by path; unknown paths get 404.
 */
public class LoginLibTestServer {
    public final MockWebServer server = new MockWebServer();
    /**
     * Keyed by request path, including any query string. The dispatcher reads it on each request,
     * so tests may add entries after init.
     */
    public final Map<String, String> answers = new HashMap<>();
    /**
     * Synchronized because the dispatcher adds to it on server threads while tests read it.
     * Duplicates are kept, so counting a path shows how often it was requested.
     */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    /** The last body sent to each path. */
    public final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<>());
    public final Application app = ApplicationProvider.getApplicationContext();

    public LoginLibTestServer() throws IOException {
        // Seeded with code 10000 and the current Unix time in seconds, because init waits until
        // this path has been requested.
        answers.put("/api/v4/getutctime", "{\"code\":10000,\"utctime\":" + System.currentTimeMillis() / 1000 + "}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // Reads the body once, and a later request to the same path replaces it.
                bodies.put(request.getPath(), request.getBody().readUtf8());
                String body = answers.get(request.getPath());
                // A path with no answer gets status 404 with an empty body.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
    }

    public LoginLibTestServer init(boolean isChecked) {
        // The base URL is the mock server's root, so every request the library makes reaches the
        // dispatcher above.
        LoginEntry.getInstance().init(app, LoginLibProperty.builder()
                .withBaseUrl(server.url("/").toString())
                .withAndroidId("test-android-id")
                .withProductInfo("test-product")
                .withIsChecked(isChecked)
                .withWechatAppId("wx-test")
                .withQqAppId("qq-test")
                .build());
        PayVipEntry.getInstance().init(app);
        // Blocks until the library has asked for the time, so each test starts after that first
        // request.
        waitFor(() -> paths.contains("/api/v4/getutctime"));
        // the preferences live across tests of one run: start each from "nobody logged in"
        LoginLibSp.putLoginType(LoginType.NONE);
        LoginLibSp.putLastLoginMsg(null);
        // An empty UserInfo clears any user left over from a previous test in the same run.
        LoginEntry.getInstance().getUserLiveData().setValue(new UserInfo());
        return this;
    }

    /**
     * Builds a UserInfo from JSON with Gson, for tests that set a logged-in user.
     */
    public static UserInfo user(String json) {
        return new Gson().fromJson(json, UserInfo.class);
    }

    /** Runs main-thread work until the condition holds (network answers come from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Runs at most 1000 rounds with a 10 ms sleep each, roughly ten seconds plus idle time,
        // before throwing AssertionError. The condition is only checked after an idle, so
        // waitFor(() -> true) still runs one round of main-looper work.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
