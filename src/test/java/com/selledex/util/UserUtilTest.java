/*
 * Checks UserUtil's account answers by putting users straight into LoginEntry's user LiveData,
 * while LoginLibTestServer answers the library's requests. vipUser sets each VIP end from the
 * library's server time. LoginLibSp.putDifferentTime shifts that clock, which is how the tests pin
 * the month, year and forever levels and expiry. Each test assigns t first, since tearDown shuts
 * it down.
 */
package com.selledex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.LoginLibTestServer;
import com.bravotra.loginandpaylib.config.LoginType;
import com.bravotra.loginandpaylib.config.VipType;
import com.google.gson.Gson;
import com.bravotra.loginandpaylib.entity.response.UserInfo;
import com.bravotra.loginandpaylib.utils.LoginLibSp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UserUtilTest {
    /**
     * Counted in seconds (86400), in the same unit as getUtime() and auth_value.
     */
    private static final long DAY = 86400;
    private LoginLibTestServer t;

    @After
    public void tearDown() throws Exception {
        t.shutdown();
    }

    /** A user whose VIP ends `days` days (plus an hour) after the server's present time. */
    private UserInfo vipUser(long days) {
        // The extra 3600 s keeps slightly more than `days` days left when checked. Example: days =
        // 30 gives end = now + 2,595,600.
        long end = LoginEntry.getInstance().getUtime() + days * DAY + 3600;
        UserInfo user = LoginLibTestServer.user("{\"usertoken\":\"tok\",\"username\":\"13912345678\",\"accounttype\":1,\"vip\":[{\"auth_value\":" + end + "}]}");
        // Setting the LiveData makes this the user UserUtil reads, as the asserts below show.
        LoginEntry.getInstance().getUserLiveData().setValue(user);
        return user;
    }

    @Test
    public void vipTypeFollowsTheDaysLeftOnTheServerClock() throws Exception {
        t = new LoginLibTestServer().init(false);
        LoginLibSp.putDifferentTime(0);
        // -1 day plus the hour puts the end 23 hours in the past, so the level is NONE.
        assertEquals(VipType.NONE, vipUser(-1).getVipType());
        assertFalse(UserUtil.INSTANCE.isUserVip());
        assertEquals(VipType.MONTH, vipUser(30).getVipType());
        assertTrue(UserUtil.INSTANCE.isUserVip());
        assertEquals(VipType.YEAR, vipUser(365).getVipType());
        assertFalse(UserUtil.INSTANCE.isUserForeverVip());
        // 365 days is YEAR and 3721 days is FOREVER. The limits in between are not fixed by this
        // test.
        assertEquals(VipType.FOREVER, vipUser(3721).getVipType());
        assertTrue(UserUtil.INSTANCE.isUserForeverVip());

        // the server clock, not the device clock, decides: 30 days left by the device is over when
        // the server is 40 days ahead
        UserInfo month = vipUser(30);
        // 30 days plus an hour left, minus a 40-day shift, is past the end.
        LoginLibSp.putDifferentTime(40 * DAY);
        assertEquals(VipType.NONE, month.getVipType());
        assertFalse(UserUtil.INSTANCE.isUserVip());
        // Resets the shift so nothing after this sees a shifted clock.
        LoginLibSp.putDifferentTime(0);
    }

    @Test
    public void accountStateAndShowName() throws Exception {
        t = new LoginLibTestServer().init(false);
        assertFalse(UserUtil.INSTANCE.isLogin());
        vipUser(30);
        assertTrue(UserUtil.INSTANCE.isLogin());
        assertFalse(UserUtil.INSTANCE.isVirtualLogin());
        // The 11-digit username is shown with its middle four digits masked.
        assertEquals("139****5678", UserUtil.INSTANCE.getShowName());
        // accounttype 5 counts as a virtual login and not as a login.
        LoginEntry.getInstance().getUserLiveData().setValue(LoginLibTestServer.user("{\"usertoken\":\"t\",\"username\":\"dev\",\"accounttype\":5}"));
        assertTrue(UserUtil.INSTANCE.isVirtualLogin());
        assertFalse(UserUtil.INSTANCE.isLogin());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x pads to 32 hex digits, so a digest starting with zero bytes keeps its full length.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signoutSwitchesToANewDeviceAccountWithSignedRequests() throws Exception {
        t = new LoginLibTestServer().init(false);
        vipUser(30);
        // Scripted answers: the token check returns 10001, and registering a virtual account
        // returns 10000 with a new device user.
        t.answers.put("/api/v4/checktoken", "{\"code\":10001}");
        t.answers.put("/api/v4/virtualactregister", "{\"code\":10000,\"userinfo\":{\"usertoken\":\"dev-tok\",\"username\":\"dev1\",\"accounttype\":5}}");
        List<Boolean> done = new ArrayList<>();
        // The Kotlin callback type needs Unit.INSTANCE returned from Java.
        UserUtil.INSTANCE.signout(ok -> {
            done.add(ok);
            return kotlin.Unit.INSTANCE;
        });
        LoginLibTestServer.waitFor(() -> !done.isEmpty());
        assertEquals(List.of(true), done);
        assertTrue(UserUtil.INSTANCE.isVirtualLogin());
        assertFalse(UserUtil.INSTANCE.isUserVip());
        assertEquals(LoginType.NONE, UserUtil.INSTANCE.getLoginType());

        // each request carries the device id (md5 of the Android ID) and is signed over its other
        // non-empty fields, sorted by name
        Map<String, Object> body = new TreeMap<>(new Gson().fromJson(t.bodies.get("/api/v4/virtualactregister"), Map.class));
        assertEquals(md5("test-android-id"), body.get("deviceid"));
        String datasign = (String) body.remove("datasign");
        StringJoiner signed = new StringJoiner("&");
        // Gson reads JSON numbers as Double, so 5 comes back as 5.0. longValue() turns it back
        // into "5" before signing.
        body.forEach((k, v) -> signed.add(k + "=" + (v instanceof Double ? String.valueOf(((Double) v).longValue()) : v)));
        assertEquals(md5(signed.toString()), datasign);
    }
}
