package com.dalrivio.veflow

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.models.VideoConfig
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import com.dalrivio.veflow.db.AppDatabase
import com.dalrivio.veflow.entry.FlowPathContracts
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.ui.activity.CropActivity
import com.dalrivio.veflow.ui.adapter.CategoryAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.lannovo.analyzer.ModelAssetHelper
import com.selledex.palmpuzzle.MyApplication
import com.selledex.palmpuzzle.configs.Configuration
import com.selledex.palmpuzzle.helper.FlowCustomizeCallBack
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.LocalServers
import java.io.File

/**
 * Starts the flow SDK as MyApplication.initSDK does once the user has agreed (the app's flow
 * config and callback), against the local stand-in of the material server; the SDK's objects
 * outlive one Robolectric application, so each test starts them again.
 */
internal object FlowTestEnv {
    private val properties = listOf("palmpuzzle.material.server", "palmpuzzle.server")
    private var saved: List<String?> = emptyList()

    fun start(app: MyApplication) {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        saved = properties.map { System.getProperty(it) }
        val url = LocalServers.url()
        reset(FlowSdkInit::class.java, "isInitializer", false)
        reset(AppDatabase::class.java, "INSTANCE", null)
        reset(FlowPathUtils::class.java, "sRootPath", null)
        // Matting models are fetched from this machine too, should the editor ask for them.
        ModelAssetHelper.setBaseUrl(url + "model/")
        FlowSdkInit.setFlowConfig(Configuration().initFlowConfig())
        FlowSdkInit.init(app, callBack = FlowCustomizeCallBack())
        avcEncoder()
    }

    /** The other tests of this JVM keep the servers they set. */
    fun stop() {
        properties.zip(saved).forEach { (key, value) ->
            if (value == null) System.clearProperty(key) else System.setProperty(key, value)
        }
    }

    /** The device's H.264 encoder, whose profile levels the engine reads once at start-up. */
    private fun avcEncoder() {
        val level = MediaCodecInfo.CodecProfileLevel().apply {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
            this.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4
        }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                    .setIsEncoder(true).setProfileLevels(arrayOf(level))
                    .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
            ).build()
        )
        VideoConfig.checkEncoderProfile()
    }

    private fun reset(owner: Class<*>, field: String, value: Any?) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
    }

    const val PICTURE_COLOR = 0xFF2878C8.toInt()

    /** A small picture on disk, as the album hands one over. */
    fun picture(app: MyApplication, name: String = "picture.png", color: Int = PICTURE_COLOR): File =
        File(app.cacheDir, name).apply {
            val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(color)
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

    /** Runs posted work and waits for background work until the condition holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * A new draft made from a picture the way the flow home makes it: crop (in the proportion given, its choice
     * brought on screen as a user scrolls the row to it), then next.
     */
    fun draftThroughCrop(app: MyApplication, picture: File, proportion: Int? = null): Long {
        val intent = FlowPathContracts().createIntent(app, picture.path)
        val crop = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        waitFor("the crop screen") { crop.findViewById<View>(R.id.btnExport).hasOnClickListeners() }
        proportion?.let { crop.findViewById<View>(it) }?.run {
            requestRectangleOnScreen(Rect(0, 0, width, height), true)
            val shown = Rect()
            assertTrue("the proportion is off the screen", getGlobalVisibleRect(shown) && shown.width() == width)
            performClick()
        }
        crop.findViewById<View>(R.id.btnExport).performClick()
        waitFor("the new draft") { shadowOf(crop).resultIntent != null }
        return FlowPathContracts().parseResult(Activity.RESULT_OK, shadowOf(crop).resultIntent)
    }

    /** What the screen shows, drawn as the window draws it. */
    fun screen(activity: Activity): Bitmap {
        val decor = activity.window.decorView
        return Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
    }

    /** What the screen shows of a picture of that ratio fitted in the centre of a view (as the preview shows its frame). */
    fun shown(activity: Activity, view: View, ratio: Float): Bitmap {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val width = minOf(view.width.toFloat(), view.height * ratio)
        val height = width / ratio
        return Bitmap.createBitmap(screen(activity), (at[0] + (view.width - width) / 2).toInt(),
            (at[1] + (view.height - height) / 2).toInt(), width.toInt(), height.toInt())
    }

    /** The colour the screen shows at the centre of a view. */
    fun colorAtCentre(activity: Activity, view: View): Int {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return screen(activity).getPixel(at[0] + view.width / 2, at[1] + view.height / 2)
    }

    /** One finger drawn across the view from left to right. */
    fun stroke(view: View) {
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, step: Int) =
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * step, action, view.width * x, view.height * 0.5f, 0))
        send(MotionEvent.ACTION_DOWN, 0.3f, 0)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, 0.3f + 0.04f * step, step)
        send(MotionEvent.ACTION_UP, 0.7f, 11)
    }

    /** Taps the panel's material of that name (downloaded from the server on first use). */
    fun tapMaterial(panel: View, name: String) {
        val lists = ArrayList<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView && v.isShown && v.adapter is CategoryAdapter) lists.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        waitFor("the material $name") {
            lists.clear()
            walk(panel)
            lists.any { list -> (list.adapter as CategoryAdapter).data.any { it.networkData.name == name } }
        }
        val list = lists.first { list -> (list.adapter as CategoryAdapter).data.any { it.networkData.name == name } }
        val position = (list.adapter as CategoryAdapter).data.indexOfFirst { it.networkData.name == name }
        list.scrollToPosition(position)
        waitFor("the row of $name") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }
}
