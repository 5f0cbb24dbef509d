package com.lannovo.puzzle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.common.bean.ExportConfig
import com.lannovo.puzzle.entry.PuzzleConfig
import com.lannovo.puzzle.entry.PuzzleSdkCustomizeCallBack
import com.lannovo.puzzle.entry.PuzzleSdkInit
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

/** An album that hands back the given pictures, as the host's album contract does. */
class FixedAlbumContract(private val paths: List<String>) : ActivityResultContract<Void, ArrayList<String>>() {
    override fun createIntent(context: Context, input: Void?): Intent = Intent("test.action.PICK")
    override fun parseResult(resultCode: Int, intent: Intent?): ArrayList<String> = ArrayList(paths)
}

class TestPuzzleCallBack(private val paths: List<String>) : PuzzleSdkCustomizeCallBack {
    var albumLimit = -1
    override fun onExport(activity: Context, config: ExportConfig) = Unit
    override fun onActionAlbum(): ActivityResultContract<Void, ArrayList<String>> = FixedAlbumContract(paths)
    override fun onAlbumConfig(maxLong: Int) {
        albumLimit = maxLong
    }
}

object PuzzleTestSupport {
    /** Sets the SDK up as the app does, each test on its own application. */
    fun initSdk(context: Context, callBack: PuzzleSdkCustomizeCallBack?) {
        PuzzleSdkInit::class.java.getDeclaredField("isInitializer").apply { isAccessible = true }.setBoolean(null, false)
        PuzzleSdkInit.config = PuzzleConfig.Builder().setVipFunction(false).saveToAlbum(false).get()
        PuzzleSdkInit.init(context, "test-key", callBack = callBack)
    }

    /** A solid picture written as PNG. */
    fun picture(context: Context, name: String, width: Int, height: Int, color: Int): String {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        val file = File(context.cacheDir, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** Answers the picker the activity opened last. */
    fun answerAlbum(activity: Activity) {
        val started = shadowOf(activity).nextStartedActivityForResult ?: return
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs posted work until [done] holds (background coroutines included), at most 15 s. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }
}
