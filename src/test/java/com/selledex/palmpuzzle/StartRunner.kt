/*
 * Walks the app from the launcher, with each stop saved and printed by screen(). No activity opens
 * by itself here. Each step reads the next intent the shadow application recorded as started and
 * builds that activity with open(). So each click must have started the activity expected next,
 * and the drain loop throws away any extras before the tab clicks. count is shared by all screen()
 * calls and numbers the files in visit order.
 */
package com.selledex.palmpuzzle

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): boots the manifest's launcher, agrees to the consent dialog and
 * walks the screens it reaches, saving a PNG of each (into -Dpalmpuzzle.screens, default
 * target/screens) and printing the activity's name and visible texts. The account and material
 * servers are the stand-in in stubs/ (stubserver.StubServer on stubs/server-data, on this machine).
 * Run: mvn -B -ntp test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            stubserver.LocalServers.url()
        }
    }

    /**
     * Created when the class is constructed, so the folder exists before the first PNG is written.
     */
    private val outDir = File(System.getProperty("palmpuzzle.screens") ?: "target/screens").apply { mkdirs() }
    /**
     * Pre-incremented in screen(), so the first file is numbered 01.
     */
    private var count = 0
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A view not yet laid out has width or height 0. It then falls back to 720×1280, so
     * createBitmap never gets a zero size.
     */
    private fun View.png(): Bitmap {
        val w = if (width > 0) width else 720
        val h = if (height > 0) height else 1280
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }

    /** Saves what the screen shows (the activity and any dialog over it) and prints its texts. */
    private fun screen(activity: Activity, label: String = "") {
        idle()
        val shot = activity.window.decorView.png()
        val canvas = Canvas(shot)
        val texts = ArrayList(activity.texts())
        val dialogs = ArrayList<Dialog>()
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.fragments.mapNotNullTo(dialogs) {
                (it as? androidx.fragment.app.DialogFragment)?.dialog
            }
        }
        // The latest dialog counts only when it has no owner or belongs to this activity. A dialog
        // left over from an earlier activity is not drawn over this one.
        ShadowDialog.getLatestDialog()?.let { if (it.ownerActivity == null || it.ownerActivity == activity) dialogs.add(it) }
        // distinct() drops a dialog found both through its DialogFragment and as the latest
        // dialog. Only showing dialogs are drawn.
        for (dialog in dialogs.distinct().filter { it.isShowing }) {
            val decor = dialog.window!!.decorView
            // Dims the whole shot before each dialog. With two dialogs, the first one ends up
            // under a second dim.
            canvas.drawColor(Color.argb(150, 0, 0, 0))
            val d = decor.png()
            // Centres the dialog on the shot, clamped at 0 when the dialog is larger. Example: at
            // w360dp xhdpi the shot is 720 px wide, so a 600 px dialog starts at x = 60.
            canvas.drawBitmap(d, ((shot.width - d.width) / 2f).coerceAtLeast(0f), ((shot.height - d.height) / 2f).coerceAtLeast(0f), null)
            texts.addAll(visibleTexts(decor))
        }
        val name = activity.javaClass.simpleName + if (label.isEmpty()) "" else "-$label"
        // Gives names like 01-<ActivityName>-consent.png. The label part is left out when the
        // label is empty.
        val file = File(outDir, String.format("%02d-%s.png", ++count, name))
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== ${activity.javaClass.name}${if (label.isEmpty()) "" else " ($label)"} -> $file")
        println("   " + texts.joinToString(" | "))
    }

    /**
     * Each call removes one recorded intent and returns null once none are left. That is why the
     * drain loop ends.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Needs an explicit intent. The component's class name picks the activity class, and the
     * intent is handed on so extras reach the page.
     */
    private fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun start() {
        // Fails at once if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val welcome = open<FragmentActivity>(launch)
        screen(welcome, "consent")
        // The agree click inside the consent dialog must start the next activity. The
        // nextStarted()!! below depends on it.
        consentDialog(welcome)!!.requireView().findViewById<View>(R.id.agreenView).performClick()
        idle(1000)

        val main = open<com.selledex.palmpuzzle.ui.activity.MainActivity>(nextStarted()!!)
        idle(500)
        screen(main, "home")
        // the cold-start paywall (non-VIP)
        nextStarted()?.let { paywall ->
            val vip = open<com.selledex.palmpuzzle.ui.activity.OpenVIPActivity>(paywall)
            screen(vip)
            idle(4000)
            // The first close click leaves the page showing vip.dialog, saved as "stay". The
            // second click, after the dismiss, is the actual close.
            vip.mVDB.tvClose.performClick()
            screen(vip, "stay")
            vip.dialog.dismiss()
            vip.mVDB.tvClose.performClick()
        }
        while (nextStarted() != null) { /* drain */ }
        main.mVDB.llWorks.performClick()
        idle(500)
        screen(main, "works")
        main.mVDB.llMy.performClick()
        idle(500)
        screen(main, "my")

        // single() fails unless exactly one MyFragment is attached.
        val my = main.supportFragmentManager.fragments
            .filterIsInstance<com.selledex.palmpuzzle.ui.fragment.MyFragment>().single()
        my.mVDB.clSetUp.performClick()
        val setting = open<com.selledex.palmpuzzle.ui.activity.SettingActivity>(nextStarted()!!)
        screen(setting)
        setting.mVDB.clAuthManage.performClick()
        screen(open<Activity>(nextStarted()!!))
        setting.mVDB.clUserAgreement.performClick()
        screen(open<Activity>(nextStarted()!!))
        my.mVDB.clAboutUs.performClick()
        screen(open<Activity>(nextStarted()!!))

        // logged out: the login (one-key login is unavailable here, so the phone login page)
        my.mVDB.rlTopMy.performClick()
        idle(6000)
        // The login page belongs to the login and pay library, so its views are looked up with
        // that library's R ids.
        val login = open<com.bravotra.loginandpaylib.ui.activity.PhoneLoginActivity>(nextStarted()!!)
        login.findViewById<android.widget.EditText>(com.bravotra.loginandpaylib.R.id.et_phone).setText("13912345678")
        login.findViewById<android.widget.EditText>(com.bravotra.loginandpaylib.R.id.et_code).setText("1234")
        screen(login)
        login.findViewById<View>(com.bravotra.loginandpaylib.R.id.tv_login).performClick()
        screen(login, "notice")
    }
}
