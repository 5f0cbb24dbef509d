/*
 * Drives the account side of the app under Robolectric: the My tab, the Settings page it opens,
 * the web pages behind the legal rows, the phone login page and the permission page. Robolectric
 * only records an activity start and does not launch it. Each screen is therefore built by hand
 * from the intent the previous one queued, and drainStarted empties that queue so a test reads
 * only the starts of its own click. noStoredUser runs before every test, so the My tab shows its
 * logged-out header. openSettings goes through openMyTab, so Settings is built with what the My
 * tab hands it.
 */
package com.selledex.palmpuzzle

import android.Manifest
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.bravotra.loginandpaylib.entity.UserLiveData
import com.bravotra.loginandpaylib.entity.response.UserInfo
import com.bravotra.loginandpaylib.utils.LoginLibSp
import com.renvonex.rectificationlib.dialog.SpUtil
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.ui.activity.AboutUsActivity
import com.selledex.palmpuzzle.ui.activity.AuthManageActivity
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.activity.SettingActivity
import com.selledex.palmpuzzle.ui.activity.WebActivity
import com.selledex.palmpuzzle.ui.activity.WelcomeActivity
import com.selledex.palmpuzzle.ui.fragment.MyFragment
import com.selledex.palmpuzzle.util.NetWorkUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import android.graphics.Color
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import com.bravotra.loginandpaylib.ui.activity.PhoneLoginActivity

@RunWith(RobolectricTestRunner::class)
class AccountPagesTest {
    companion object {
        /**
         * Runs once, before any test of the class and before any screen is built.
         */
        @JvmStatic
        @BeforeClass
        fun server() {
            stubserver.LocalServers.url()
        }
    }

    /**
     * The login library keeps its preferences file and user in statics that outlive one test's
     * application (an earlier test class may have registered a device user): start with no stored
     * user, as a fresh install has.
     */
    @Before
    fun noStoredUser() {
        // Points the library's preferences at the current test's application before its user is
        // reset.
        LoginLibSp.initLoginLibSp(RuntimeEnvironment.getApplication())
        // An empty UserInfo stands for no logged-in user; the header checks rely on it.
        UserLiveData.getInstance().setValue(UserInfo())
    }

    /** Settings, opened from the My tab's row, which first hands the account parameters on. */
    private fun openSettings(): ActivityController<SettingActivity> {
        val my = openMyTab()
        // Drops what Main queued while it opened (for a user without VIP, the paywall), so last()
        // below is the Settings start.
        drainStarted()
        my.mVDB.clSetUp.performClick()
        // Settings is built from the intent the click queued, so the extras the My tab put on it
        // reach the page as on a device.
        val setting = Robolectric.buildActivity(SettingActivity::class.java, drainStarted().last()).setup()
        idle()
        // Clears whatever Settings started while it was being created, so the tests see only the
        // starts of their own clicks.
        drainStarted()
        return setting
    }

    /** Starts MainActivity after consent and shows the My tab. */
    private fun openMyTab(): MyFragment {
        // Consent is stored first, as after the welcome dialog, and MainActivity is then built
        // directly.
        SpUtil.get(RuntimeEnvironment.getApplication()).setAgreed(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.mVDB.llMy.performClick()
        idle()
        // single() fails the test unless exactly one MyFragment is attached.
        return main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
    }

    /**
     * Pops queued starts oldest first: nextStartedActivity returns one intent per call and null
     * once the queue is empty, which ends the sequence. When nothing was started, a caller's
     * last() throws and fails the test.
     */
    private fun drainStarted(): List<Intent> {
        val app = RuntimeEnvironment.getApplication()
        return generateSequence { shadowOf(app).nextStartedActivity }.toList()
    }

    @Test
    fun myTabShowsLoggedOutHeaderAndOpensSettingsAndAbout() {
        val my = openMyTab()
        assertEquals(my.getString(R.string.my_top_def_text), my.mVDB.tvLoginName.text.toString())
        assertEquals(View.GONE, my.mVDB.tvLoginId.visibility)
        drainStarted()

        my.mVDB.clSetUp.performClick()
        assertEquals(SettingActivity::class.java.name, drainStarted().last().component!!.className)
        my.mVDB.clAboutUs.performClick()
        assertEquals(AboutUsActivity::class.java.name, drainStarted().last().component!!.className)
    }

    @Test
    fun settingsLegalRowsOpenTheirPages() {
        MyApplication.instance.initSDK()
        val setting = openSettings().get()
        // The expected URLs come from the same NetWorkUtil calls on the configured addresses, so
        // each row must pass exactly that string in the "url" extra.
        val rows = mapOf(
            setting.mVDB.clUserAgreement to NetWorkUtil.checkAgreement(AppConfig.USER_AGREEMENT),
            setting.mVDB.clPrivacyPolicy to NetWorkUtil.checkPrivacy(AppConfig.PRIVACY_POLICY)
        )
        for ((row, url) in rows) {
            row.performClick()
            val intent = drainStarted().last()
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            assertEquals(url, intent.getStringExtra("url"))
        }
        // These three rows are checked only by their ending: each URL must end with "&n=" followed
        // by the app's name.
        for (row in listOf(setting.mVDB.clPrivateAbstract, setting.mVDB.clPersonalInfo, setting.mVDB.clThirdPartyInfo)) {
            row.performClick()
            val intent = drainStarted().last()
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            assertTrue(intent.getStringExtra("url")!!.endsWith("&n=" + setting.getString(R.string.app_name)))
        }
    }

    @Test
    fun aWebPageOpenedFromSettingsAcceptsCookies() {
        MyApplication.instance.initSDK()
        val setting = openSettings().get()
        setting.mVDB.clUserAgreement.performClick()
        Robolectric.buildActivity(WebActivity::class.java, drainStarted().last()).setup()
        idle()
        // CookieManager is one instance for the process, so this reads the state left by
        // WebActivity's setup.
        assertTrue(CookieManager.getInstance().acceptCookie())
    }

    @Test
    fun turningTheSettingsScreenRestartsFromWelcomeOnce() {
        val setting = openSettings()
        setting.recreate() // the phone turns: the screen is made again from its saved state
        idle()
        // Exactly one WelcomeActivity start must be queued after the recreation; zero starts or
        // two starts both fail.
        assertEquals(1, drainStarted().count { it.component?.className == WelcomeActivity::class.java.name })
    }

    @Test
    fun loggedOutHeaderOpensAReadablePhoneLogin() {
        MyApplication.instance.initSDK()
        val my = openMyTab()
        drainStarted()
        my.mVDB.rlTopMy.performClick()
        idle(6000) // one-key login is unavailable here, so the library falls back to the phone page
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java, drainStarted().last()).setup().get()
        idle()
        val title = login.findViewById<TextView>(com.bravotra.loginandpaylib.R.id.tv_login_title)!!
        val close = login.findViewById<View>(com.bravotra.loginandpaylib.R.id.iv_close)!!
        // Each location is filled as [x, y]; only y is compared below.
        val closeAt = IntArray(2).also { close.getLocationOnScreen(it) }
        val titleAt = IntArray(2).also { title.getLocationOnScreen(it) }
        assertTrue(titleAt[1] >= closeAt[1] + close.height) // the close icon lies above the title
        val phone = login.findViewById<TextView>(com.bravotra.loginandpaylib.R.id.et_phone)!!
        for (color in listOf(title.currentTextColor, phone.currentTextColor, phone.currentHintTextColor)) {
            assertTrue(Color.luminance(color) < 0.5f) // the page is light
        }
    }

    @Test
    fun authManageShowsThePhotoPermissionState() {
        // setup() creates, starts and resumes the page before the permission is granted, so the
        // first label is the not-granted one.
        val controller = Robolectric.buildActivity(AuthManageActivity::class.java).setup()
        val page = controller.get()
        assertEquals(page.getString(R.string.permission_set), page.mVDB.tvAuthPhoto.text.toString())

        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The label changes only after a pause and resume, so the page reads the permission again
        // when it resumes.
        controller.pause().resume()
        assertEquals(page.getString(R.string.auth), page.mVDB.tvAuthPhoto.text.toString())
    }
}
