/*
 * Checks the first start of the app: WelcomeActivity's consent dialog and what happens after
 * agreeing or refusing. Agreeing stores consent, finishes Welcome and queues MainActivity, which
 * the test builds from that intent. Main then queues the VIP page and shows three switchable tabs.
 * Refusing takes two clicks and ends Welcome with nothing stored or started.
 */
package com.selledex.palmpuzzle

import android.view.View
import com.renvonex.rectificationlib.dialog.SpUtil
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.activity.OpenVIPActivity
import com.selledex.palmpuzzle.ui.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        /**
         * Runs once, before any screen of the class is built.
         */
        @JvmStatic
        @BeforeClass
        fun server() {
            stubserver.LocalServers.url()
        }
    }

    @Test
    fun agreeingOpensMainWithThreeTabs() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        idle()
        val dialog = consentDialog(welcome)
        assertNotNull(dialog)
        dialog!!.requireView().findViewById<View>(R.id.agreenView).performClick()
        // Advances the main looper's clock by one second and then runs what is due, so work posted
        // with a delay of up to a second has run.
        idle(1000)

        assertTrue(SpUtil.get(welcome).isAgreed)
        assertTrue(welcome.isFinishing)
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // Main is built from the queued intent, as the system would start it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        // a user without VIP meets the cashier at every cold start
        val paywall = shadowOf(main).nextStartedActivity
        assertEquals(OpenVIPActivity::class.java.name, paywall.component!!.className)
        // -1 is what getIntExtra returns when the extra is missing, so a 0 must have been put
        // there by Main.
        assertEquals(0, paywall.getIntExtra("entranceType", -1))
        // The tab clicks below move the pager to pages 1 and 2 of these three.
        assertEquals(3, main.mVDB.vp2.adapter!!.itemCount)
        assertTrue(main.mVDB.tvHome.isSelected)
        main.mVDB.llWorks.performClick()
        assertEquals(1, main.mVDB.vp2.currentItem)
        main.mVDB.llMy.performClick()
        assertEquals(2, main.mVDB.vp2.currentItem)
        assertTrue(main.mVDB.tvMy.isSelected && !main.mVDB.tvHome.isSelected)
    }

    @Test
    fun disagreeingTwiceClosesTheAppWithoutConsent() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        idle()
        val disagree = consentDialog(welcome)!!.requireView().findViewById<View>(R.id.disAgreenView)
        disagree.performClick()
        // A single refusal does not close the app.
        assertFalse(welcome.isFinishing)
        disagree.performClick()
        idle(1000)

        assertTrue(welcome.isFinishing)
        assertFalse(SpUtil.get(welcome).isAgreed)
        // Welcome queued no start of any kind.
        assertNull(shadowOf(welcome).nextStartedActivity)
    }
}
