package com.dalrivio.veflow

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import com.alvaza.models.VideoConfig
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import com.dalrivio.veflow.db.AppDatabase
import com.dalrivio.veflow.entry.FlowConfig
import com.dalrivio.veflow.entry.FlowPathContracts
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.ui.activity.CropActivity
import com.dalrivio.veflow.utils.FlowPathUtils
import com.lannovo.analyzer.ModelAssetHelper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the flow SDK the way MyApplication.initSDK does, against a local resource server that
 * has no categories; the SDK's objects outlive one Robolectric application, so each test starts
 * them again.
 */
internal object FlowTestEnv {
    fun start(app: Application): MockWebServer {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":[]}")
        }
        server.start()
        reset(FlowSdkInit::class.java, "isInitializer", false)
        reset(AppDatabase::class.java, "INSTANCE", null)
        reset(FlowPathUtils::class.java, "sRootPath", null)
        val url = server.url("/").toString()
        // Matting models are fetched from this machine too, should the editor ask for them.
        ModelAssetHelper.setBaseUrl(server.url("/model/").toString())
        FlowSdkInit.setFlowConfig(
            FlowConfig.Builder().setBaseUrl(url).setBaseUploadUrl(url).setUUID("tester").saveToAlbum(false).get()
        )
        FlowSdkInit.init(app)
        avcEncoder()
        return server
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

    /** A small picture on disk, as the album hands one over. */
    fun picture(app: Application, name: String = "picture.png"): File =
        File(app.cacheDir, name).apply {
            val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.rgb(40, 120, 200))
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

    /** A new draft made from a picture the way the flow home makes it: crop, then next. */
    fun draftThroughCrop(app: Application, picture: File): Long {
        val intent = FlowPathContracts().createIntent(app, picture.path)
        val crop = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        waitFor("the crop screen") { crop.findViewById<android.view.View>(R.id.btnExport).hasOnClickListeners() }
        crop.findViewById<android.view.View>(R.id.btnExport).performClick()
        waitFor("the new draft") { shadowOf(crop).resultIntent != null }
        return FlowPathContracts().parseResult(Activity.RESULT_OK, shadowOf(crop).resultIntent)
    }
}
