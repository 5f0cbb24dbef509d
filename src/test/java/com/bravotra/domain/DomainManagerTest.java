/*
 * Tests how DomainManager picks a host for one domain, using two MockWebServer instances. The test
 * helper sets the host list followed by a mode value, starts a domain test, waits on a latch for
 * its callback, and reads back the chosen URL and a pass flag as a Pair. The servers answer
 * /health with an x-machineid header. With mode 20-201, a host that answers with a different id is
 * passed over, even when a correct host answers late.
 */
package com.bravotra.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DomainManagerTest {
    /**
     * Despite the names, both servers reply with status 200. They differ only in the x-machineid
     * value they send.
     */
    private final MockWebServer healthy = new MockWebServer();
    private final MockWebServer broken = new MockWebServer();

    /**
     * Shuts down both servers after each test so that their ports are released.
     */
    @After
    public void tearDown() throws Exception {
        healthy.shutdown();
        broken.shutdown();
    }

    /**
     * Replies with the given status to every path, but adds the machine id header only on /health,
     * so any other path carries no id.
     */
    private static Dispatcher answering(int code, String machineId) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = new MockResponse().setResponseCode(code);
                return "/health".equals(request.getPath()) ? response.addHeader("x-machineid", machineId) : response;
            }
        };
    }

    private static String host(MockWebServer server) {
        return "127.0.0.1:" + server.getPort();
    }

    /**
     * DomainManager is a singleton, so each call first resets https and the host list. The varargs
     * are hosts followed by a final mode value: for example, (broken, healthy, "20-201") gives two
     * hosts. The latch waits up to ten seconds for the callback passed to startDomainTest.
     */
    private static Pair<String, Boolean> test(DomainManager.Domain target, String... hostsThenMode) throws Exception {
        DomainManager.INSTANCE.setHttps(false);
        DomainManager.INSTANCE.setDomains(target, hostsThenMode);
        DomainManager.INSTANCE.setDomainTargets(target);
        CountDownLatch done = new CountDownLatch(1);
        DomainManager.INSTANCE.startDomainTest(1, done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return DomainManager.INSTANCE.getDomainUrl(target);
    }

    @Test
    public void picksTheFirstReachableHost() throws Exception {
        healthy.setDispatcher(answering(200, "20-201"));
        broken.setDispatcher(answering(200, "other-machine"));
        healthy.start();
        broken.start();
        DomainManager.Domain target = DomainManager.Domain.user_api_hudunsoft_com;

        // the primary answers for another machine: the mirror is taken
        assertEquals(Pair.create("http://" + host(healthy), true), test(target, host(broken), host(healthy), "20-201"));
        // both fine: the primary
        assertEquals(Pair.create("http://" + host(healthy), true), test(target, host(healthy), host(broken), "-1"));
        // none passes: the primary, marked as failed
        assertEquals(Pair.create("http://" + host(broken), false), test(target, host(broken), "127.0.0.1:1", "20-201"));
    }

    @Test
    public void aMirrorThatPassesAfterTheLastFailedIsTaken() throws Exception {
        // Every reply is held back for half a second, so this host answers after the third host on
        // port 1 has already failed. It must still be the one chosen.
        healthy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // answers after the last mirror has already failed
                return new MockResponse().setResponseCode(200).addHeader("x-machineid", "20-201")
                        .setHeadersDelay(500, TimeUnit.MILLISECONDS);
            }
        });
        broken.setDispatcher(answering(200, "other-machine"));
        healthy.start();
        broken.start();
        DomainManager.Domain target = DomainManager.Domain.user_api_hudunsoft_com;

        // The hosts in order are one with the wrong id, the slow one with the right id, and the
        // one on port 1.
        assertEquals(Pair.create("http://" + host(healthy), true), test(target, host(broken), host(healthy), "127.0.0.1:1", "20-201"));
    }
}
