/*
 * Checks that the works tab lists image files from AppConfig.PE_WORKS_PATH grouped under date
 * headers and ignores other files. It also checks that tapping an image starts ImageDetailActivity
 * with that file's path. The test writes real 4×4 PNG data and sets each modification time,
 * because grouping and order follow those times.
 */
package com.selledex.palmpuzzle

import android.graphics.Bitmap
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.ui.activity.ImageDetailActivity
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.fragment.WorksFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.View
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WorksTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Sets the server properties before MainActivity is built.
            stubserver.LocalServers.url()
        }
    }

    @Test
    fun listsSavedImagesByDateAndOpensOne() {
        val dir = File(AppConfig.PE_WORKS_PATH).apply { mkdirs() }
        val now = System.currentTimeMillis()
        // One day in milliseconds, matching System.currentTimeMillis() and setLastModified.
        val day = 24 * 3600 * 1000L
        // a.png and b.jpg share today's date, with a newer than b. c.png is three days older, so
        // it falls under a second header.
        for ((name, time) in listOf("a.png" to now, "b.jpg" to now - 1000, "c.png" to now - 3 * day)) {
            File(dir, name).apply {
                outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
                setLastModified(time)
            }
        }
        // A non-image file must not produce a row.
        File(dir, "notes.txt").writeText("not a picture")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        worksAdapter(main)
        val works = main.supportFragmentManager.fragments.filterIsInstance<WorksFragment>().single()
        val rv = works.mVDB.rvContent
        val adapter = rv.adapter!!
        // two dates: [today, a.png, b.jpg, three days ago, c.png]
        assertEquals(listOf(0, 1, 1, 0, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        assertEquals(View.GONE, works.mVDB.clNoWorks.visibility)

        val app = RuntimeEnvironment.getApplication()
        // Drains started intents so the next one read is the click's.
        while (shadowOf(app).nextStartedActivity != null) { /* drop the cold-start paywall */ }
        val holder = adapter.createViewHolder(rv, 1)
        // Position 1 is a.png, the first image row under today's header.
        adapter.bindViewHolder(holder, 1)
        holder.itemView.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ImageDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(File(dir, "a.png").absolutePath, opened.getStringExtra("filepath"))
    }
}
