/*
 * Tests PayVipEntry.startPay against LoginLibTestServer. The first test covers refusals with no
 * request sent, either because no user is set or because the pay app is missing. The other tests
 * make a WeChat payment whose VIP status depends on the server's order-state answer. payWithWechat
 * installs a fake WeChat package, sets a user, loads the order and profile answers, orders a pack
 * and hands a result code to payWechatCallback. Each test picks the order-state answer and checks
 * the listener result, the paths requested and the resulting VIP type.
 */
package com.bravotra.loginandpaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.bravotra.loginandpaylib.config.PayWay;
import com.bravotra.loginandpaylib.config.VipType;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayVipEntryTest {
    private LoginLibTestServer t;

    @After
    public void tearDown() throws Exception {
        t.shutdown();
    }

    @Test
    public void startPayRefusesWithoutUserDataAndWithoutThePayApp() throws Exception {
        t = new LoginLibTestServer().init(false);
        Robolectric.buildActivity(AppCompatActivity.class).setup();

        // no user yet
        PayVipEntry.getInstance().startPay(PayWay.WX, "pack");
        assertEquals(t.app.getString(R.string.loginlib_pay_not_login), ShadowToast.getTextOfLatestToast());

        // a user, but neither WeChat nor Alipay is installed
        LoginEntry.getInstance().getUserLiveData().setValue(LoginLibTestServer.user("{\"usertoken\":\"tok\",\"username\":\"u1\",\"accounttype\":1}"));
        PayVipEntry.getInstance().startPay(PayWay.WX, "pack");
        assertEquals(t.app.getString(R.string.loginlib_wx_uninstalled_hint), ShadowToast.getTextOfLatestToast());
        PayVipEntry.getInstance().startPay(PayWay.ZFB, "pack");
        assertEquals(t.app.getString(R.string.loginlib_zfb_uninstalled_hint), ShadowToast.getTextOfLatestToast());

        // An always-true condition runs one round of main-looper work, so any posted request has a
        // chance to go out before the path check.
        LoginLibTestServer.waitFor(() -> true);
        // No recorded path contains "pay", which shows that all three refusals happened before any
        // payment request.
        assertFalse(t.paths.stream().anyMatch(p -> p.contains("pay")));
    }

    /**
     * Holds one isSuccess value for each call of the pay result listener.
     */
    private final List<Boolean> results = new ArrayList<>();

    /** A logged-in user with WeChat installed orders a pack and WeChat reports it paid. */
    private void payWithWechat() {
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(t.app.getPackageManager()).installPackage(wechat);
        LoginEntry.getInstance().getUserLiveData().setValue(LoginLibTestServer.user("{\"usertoken\":\"tok\",\"username\":\"u1\",\"accounttype\":1}"));
        t.answers.put("/api/v4/payapporder", "{\"code\":10000,\"orderno\":\"o-1\",\"payappurl\":{\"appid\":\"wx-test\",\"prepayid\":\"p\"}}");
        // auth_value is the library's current time plus 400 days of seconds (400 × 86400). The
        // confirmed test expects the library to turn this into VipType.YEAR.
        t.answers.put("/api/v4/memprofile", "{\"code\":10000,\"userinfo\":{\"usertoken\":\"tok\",\"username\":\"u1\",\"accounttype\":1,\"vip\":[{\"auth_value\":"
                + (LoginEntry.getInstance().getUtime() + 400 * 86400L) + "}]}}");
        PayVipEntry.getInstance().setPayResultListener((payWay, orderId, isSuccess) -> results.add(isSuccess));
        PayVipEntry.getInstance().startPay(PayWay.WX, "pack");
        // Waits until the order request has reached the server before the callback, so the
        // callback follows a placed order.
        LoginLibTestServer.waitFor(() -> t.paths.contains("/api/v4/payapporder"));
        PayVipEntry.getInstance().payWechatCallback(0);
    }

    @Test
    public void vipComesOnlyAfterTheServerConfirmsThePayment() throws Exception {
        t = new LoginLibTestServer().init(false);
        // This order-state code is the only difference from anUnconfirmedPaymentGrantsNothing.
        t.answers.put("/api/v4/payorderstate", "{\"code\":10000}");
        payWithWechat();
        LoginLibTestServer.waitFor(() -> !results.isEmpty());
        assertEquals(List.of(true), results);
        // The profile is fetched only after confirmation, and its vip entry produces VipType.YEAR.
        assertTrue(t.paths.contains("/api/v4/memprofile"));
        assertEquals(VipType.YEAR, LoginEntry.getInstance().getUserLiveData().getValue().getVipType());
    }

    @Test
    public void anUnconfirmedPaymentGrantsNothing() throws Exception {
        t = new LoginLibTestServer().init(false);
        t.answers.put("/api/v4/payorderstate", "{\"code\":20001}");
        payWithWechat();
        LoginLibTestServer.waitFor(() -> !results.isEmpty());
        assertEquals(List.of(false), results);
        // An unconfirmed state is requested five times in total before the listener gets false.
        // The profile is never fetched, so the user stays without VIP.
        assertEquals(5, t.paths.stream().filter("/api/v4/payorderstate"::equals).count());
        assertFalse(t.paths.contains("/api/v4/memprofile"));
        assertEquals(VipType.NONE, LoginEntry.getInstance().getUserLiveData().getValue().getVipType());
    }
}
