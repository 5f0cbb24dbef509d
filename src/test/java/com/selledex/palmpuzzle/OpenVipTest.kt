/*
 * Checks the paywall page opened with entranceType 0 under Robolectric. It covers which options
 * start selected, the discount each card shows and the early back lock. It also checks that buying
 * without payment grants no VIP and that the close control reads ✕ after the wait.
 */
package com.selledex.palmpuzzle

import android.content.Intent
import com.selledex.palmpuzzle.ui.activity.OpenVIPActivity
import com.selledex.util.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenVipTest {
    companion object {
        /**
         * Runs once before the test. LocalServers.url() sets the server properties before initSDK
         * and the page read them.
         */
        @JvmStatic
        @BeforeClass
        fun server() {
            stubserver.LocalServers.url()
        }
    }

    @Test
    fun showsThreeCardsAndGrantsNothingUnpaid() {
        MyApplication.instance.initSDK()
        val page = Robolectric.buildActivity(
            OpenVIPActivity::class.java, Intent().putExtra("entranceType", 0)
        ).setup().get()
        idle()
        val b = page.mVDB
        assertTrue(b.clFinal.isSelected && b.clWxPaly.isSelected)
        // Each card shows its own discount: final -¥100, year -¥50, month -¥20. The line under the
        // cards follows the selected card.
        assertEquals("-¥100", b.tvSubSku.text.toString())
        b.clYear.performClick()
        assertTrue(b.clYear.isSelected && !b.clFinal.isSelected)
        assertEquals("-¥50", b.tvSubSku.text.toString())
        b.clMonth.performClick()
        assertEquals("-¥20", b.tvSubSku.text.toString())

        // Closing is locked for the first 3 s.
        page.onBackPressed()
        // isFinishing stays false, so the early back press was ignored.
        assertFalse(page.isFinishing)

        // Unpaid, the buy button grants nothing: the order is never paid, no VIP granted.
        b.clBuy.performClick()
        idle()
        assertFalse(UserUtil.isUserVip())

        idle(4000)
        assertEquals("✕", b.tvClose.text.toString())
    }
}
