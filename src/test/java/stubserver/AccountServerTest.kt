/*
 * Runs the login and pay library directly against the local server, with LoginEntry re-initialised
 * for every test. initUserInfo turns the library's listener into a blocking call by running
 * main-looper work in LocalServers.await until success or failure. One test checks that a fresh
 * start gives a non-VIP device user and that a second start keeps its token. The other creates an
 * order and follows the pay callback to an unpaid result.
 */
package stubserver

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.bravotra.loginandpaylib.LoginEntry
import com.bravotra.loginandpaylib.PayVipEntry
import com.bravotra.loginandpaylib.config.LoginLibProperty
import com.bravotra.loginandpaylib.config.PayWay
import com.bravotra.loginandpaylib.config.VipType
import com.bravotra.loginandpaylib.listener.OnInitUserInfoListener
import com.bravotra.loginandpaylib.listener.PayResultListener
import com.selledex.util.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The account/pay jobs through the login and pay library, against the local account server. */
@RunWith(RobolectricTestRunner::class)
class AccountServerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initLoginLib() {
        // Runs before each test. The first LocalServers.url() call starts the server, and later
        // calls reuse it.
        LoginEntry.getInstance().init(
            app, LoginLibProperty.builder()
                .withBaseUrl(LocalServers.url())
                .withAndroidId("robolectric-device")
                .withProductInfo("palmpuzzle")
                .build()
        )
    }

    private fun initUserInfo(): Boolean {
        // Stays null until one of the two callbacks sets it. await fails after its default 10 s
        // otherwise.
        var result: Boolean? = null
        LoginEntry.getInstance().initUserInfo(object : OnInitUserInfoListener {
            override fun success() {
                result = true
            }

            override fun failed() {
                result = false
            }
        })
        LocalServers.await { result != null }
        // Reached only after await saw result set, so the !! cannot meet null here.
        return result!!
    }

    @Test
    fun freshStartIsNonVipVirtualUser() {
        assertTrue(initUserInfo())

        val user = UserUtil.getUserInfo()
        assertTrue(UserUtil.isVirtualLogin())
        assertFalse(UserUtil.isLogin())
        assertFalse(UserUtil.isUserVip())
        assertEquals(VipType.NONE, user.vipType)
        // a second start checks the stored token and keeps the same device user
        assertTrue(initUserInfo())
        // The same usertoken shows that the second start reused the stored user rather than
        // registering a new one.
        assertEquals(user.usertoken, UserUtil.getUserInfo().usertoken)
    }

    @Test
    fun payOrderIsCreatedAndPollsUnpaid() {
        assertTrue(initUserInfo())
        // Adds a package entry to the shadow package manager before paying.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        Robolectric.buildActivity(Activity::class.java).setup()
        var order: Pair<String, Boolean>? = null
        var paid: Boolean? = null
        PayVipEntry.getInstance().init(app)
        PayVipEntry.getInstance().setPayResultListener(object : PayResultListener {
            override fun onPayAppOrder(orderId: String, isSuccess: Boolean) {
                order = orderId to isSuccess
            }

            override fun onPayResult(payWay: PayWay, orderId: String, isSuccess: Boolean) {
                paid = isSuccess
            }
        })

        PayVipEntry.getInstance().startPay(PayWay.WX, "1260")
        LocalServers.await { order != null }
        // The order callback must report success with a non-empty order id before the pay callback
        // is simulated.
        assertTrue(order!!.second)
        assertTrue(order!!.first.isNotEmpty())

        // WeChat reports the payment as done; the order state is asked five times and stays unpaid
        PayVipEntry.getInstance().payWechatCallback(0)
        // Waits longer than the default 10 s because the order state is polled several times
        // before a result is given.
        LocalServers.await(15_000) { paid != null }
        assertEquals(false, paid)
        // An unpaid order must leave the user non-VIP.
        assertFalse(UserUtil.isUserVip())
    }
}
