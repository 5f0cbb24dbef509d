package com.selledex.palmpuzzle

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.dalrivio.common.ui.activity.ShareListActivity
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.ui.activity.LongPictureActivity
import com.lannovo.puzzle.ui.activity.NinePicActivity
import com.lannovo.puzzle.ui.activity.PuzzleActivity
import com.lannovo.puzzle.ui.activity.TemplateActivity
import com.lannovo.puzzle.viewmodel.TemplateViewModel
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.View

@RunWith(RobolectricTestRunner::class)
class HomeFlowsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = LocalServer.start()
    }

    private fun startedBy(click: View): Intent {
        val app = RuntimeEnvironment.getApplication()
        while (shadowOf(app).nextStartedActivity != null) { /* drop earlier starts */ }
        click.performClick()
        idle()
        return generateSequence { shadowOf(app).nextStartedActivity }.last()
    }

    @Test
    fun eachHomeButtonOpensItsFlowAndAResultOpensSharing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        ViewModelProvider(main)[TemplateViewModel::class.java].setDataList(listOf(Sort("1", "标准拼图", "1")))
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().mVDB

        val grid = startedBy(home.llGgpt)
        assertEquals(TemplateActivity::class.java.name, grid.component!!.className)
        val shape = startedBy(home.llXzzz)
        assertEquals(TemplateActivity::class.java.name, shape.component!!.className)
        assertEquals(PuzzleActivity::class.java.name, startedBy(home.llZypt).component!!.className)
        assertEquals(LongPictureActivity::class.java.name, startedBy(home.llZxpt).component!!.className)
        val slice = startedBy(home.llQwqt)
        assertEquals(NinePicActivity::class.java.name, slice.component!!.className)

        // the fun-slice result goes to the share list with its pictures
        val result = Intent().putStringArrayListExtra("media_path", arrayListOf("/sdcard/a.png", "/sdcard/b.png"))
        shadowOf(main).receiveResult(slice, Activity.RESULT_OK, result)
        idle()
        val app = RuntimeEnvironment.getApplication()
        val share = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(ShareListActivity::class.java.name, share.component!!.className)
    }
}
