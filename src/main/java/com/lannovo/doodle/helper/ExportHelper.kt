/*
 * Renders a ProjectDraft into an exported image through a VirtualVideo and returns the output
 * location to a suspending caller. onExportPng takes a synchronous snapshot for PNG and JPEG. For
 * other types it runs an asynchronous WEBP or GIF export, whose ExportListener drives a loading
 * dialog and finally calls exportEnd. exportEnd resumes the coroutine with a location or a
 * CoroutineException. onSaveCoverPng reuses the snapshot steps to write a cover image.
 * Cancellation flows from the loading dialog into onCancel, which sets mCancelExport, and the
 * progress callback reads that flag.
 */
package com.lannovo.doodle.helper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.WindowManager

import com.lannovo.doodle.R
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.bean.config.ExportConfig
import com.lannovo.doodle.bean.config.ExportType
import com.lannovo.doodle.bean.type.DraftType
import com.lannovo.doodle.entry.DoodleConfig
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.manager.DataManager
import com.lannovo.doodle.utils.DoodleUtils
import com.lannovo.ui.dialog.LoadingDialog
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.listener.ExportListener
import com.alvaza.models.VideoConfig
import com.alvaza.models.Watermark
import com.dalrivio.common.bean.CoroutineException
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.LoadingUtils
import com.dalrivio.common.utils.UriUtils

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Both suspend functions share the fields below, which carry state from setup into the
 * asynchronous export callbacks.
 */
class ExportHelper(
    val activity: Activity,
    private val config: ExportConfig,
    private val draft: ProjectDraft
) : LoadingDialog.OnLoadingListener {
    /**
     * SDK-wide settings, read once at construction; they supply the watermark details and the
     * saveToAlbum choice.
     */
    private val mConfig: DoodleConfig = DoodleSdkInit.doodleConfig
    /**
     * The renderer in use; it is set before rendering and released and nulled when done, so later
     * ?. calls do nothing.
     */
    private var mVirtualVideo: VirtualVideo? = null
    /**
     * Only confirming the dialog in onCancel sets this; onExporting returns its negation.
     */
    private var mCancelExport: Boolean = false
    /**
     * Holds either a content URI string or a file path; exportEnd and deleteOutput tell them apart
     * with UriUtils.isUri.
     */
    private var mExportPath: String? = null
    private var mLoadingDialog: LoadingDialog? = null

    suspend fun onExportPng(): String = suspendCancellableCoroutine { cont ->
        val videoObj = VirtualVideo()
        // These changes hide the media layer for teaching drafts, set a default background to 0
        // and hide the collage before loadShort reads the draft; they stay on the draft object
        // afterwards.
        if (draft.type == DraftType.TEACHING) {
            draft.mediaInfo.setMediaHide(true)
        }
        if (draft.mediaInfo.isDefaultBackground) {
            draft.mediaInfo.setBackground(0)
        }
        draft.collageInfo?.isHide = true
        DataManager.loadShort(videoObj, draft)
        // A watermark is added only when the export config asks for one and the SDK config enables
        // it with a non-empty path.
        if (config.watermark) {
            if (mConfig.enabledWatermark && mConfig.watermarkPath != "") {
                val watermark = Watermark(mConfig.watermarkPath)
                watermark.gravity = mConfig.watermarkGravity
                watermark.xAdj = mConfig.watermarkAdjX.toFloat()
                watermark.yAdj = mConfig.watermarkAdjY.toFloat()
                videoObj.setWatermark(watermark)
            }
        }
        mVirtualVideo = videoObj

        if (config.type == ExportType.PNG || config.type == ExportType.JPEG) {
            mExportPath = if (config.type == ExportType.JPEG) {
                DoodleUtils.getImagePath(
                    activity,
                    "Doodle_" + System.currentTimeMillis() + ".jpeg",
                    "image/jpeg",
                    mConfig.saveToAlbum
                )
            } else {
                DoodleUtils.getImagePath(
                    activity,
                    "Doodle_" + System.currentTimeMillis() + ".png",
                    "image/png",
                    mConfig.saveToAlbum
                )
            }
            val width: Int
            val height: Int
            // The shorter dimension gets smallestSide: 1080 with asp 1.5 gives 1620x1080, and with
            // asp 0.75 gives 1080x1440, with toInt truncating.
            if (draft.asp > 1.0f) {
                height = config.smallestSide
                width = (height * draft.asp).toInt()
            } else {
                width = config.smallestSide
                height = (width / draft.asp).toInt()
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            mVirtualVideo?.setPreviewAspectRatio(draft.asp)
            // A null renderer counts as a failed snapshot, and this result decides both saving and
            // the reported outcome.
            val saved = mVirtualVideo?.getSnapshot(activity, 0f, bitmap, true) == true
            if (saved) {
                mExportPath?.run {
                    if (UriUtils.isUri(this)) {
                        BitmapUtils.saveBitmapToFile(activity, bitmap, config.quality, Uri.parse(this))
                    } else {
                        BitmapUtils.saveBitmapToFile(bitmap, config.quality, this)
                    }
                }
            }
            // The renderer is released and the bitmap recycled whether or not the snapshot
            // succeeded, before the continuation resumes.
            mVirtualVideo?.release()
            mVirtualVideo = null
            bitmap.recycle()
            // Still-image export reports RESULT_SUCCESS to exportEnd when the snapshot was taken.
            if (saved) {
                exportEnd(cont, VirtualVideo.RESULT_SUCCESS)
            } else {
                // Any pre-created output entry is removed before resuming with the error.
                deleteOutput()
                cont.resumeWithException(CoroutineException(activity.getString(R.string.doodle_export_failed)))
            }
        } else {
            val videoConfig = VideoConfig()
            videoConfig.setAspectRatio(config.smallestSide, draft.asp)
            // bitRate is multiplied by a million, so 2.5 becomes 2500000.
            videoConfig.setVideoEncodingBitRate((config.bitRate * 1000 * 1000).toInt())
            videoConfig.setVideoFrameRate(config.frameRate)

            videoConfig.setBackgroundColor(Color.BLACK)
            val saveToAlbum = mConfig.saveToAlbum
            // Every type other than WEBP, GIF included, takes the GIF branch, which also disables
            // the hardware decoder; only WEBP passes the quality setting.
            mExportPath = when (config.type) {
                ExportType.WEBP -> {
                    videoConfig.setExportQuality(config.quality)
                    DoodleUtils.getImagePath(
                        activity,
                        "Doodle_" + System.currentTimeMillis() + ".webp",
                        "image/webp",
                        saveToAlbum
                    )
                }
                else -> {
                    videoConfig.enableHWDecoder(false)
                    DoodleUtils.getImagePath(
                        activity,
                        "Doodle_" + System.currentTimeMillis() + ".gif",
                        "image/gif",
                        saveToAlbum
                    )
                }
            }
            // This call returns without waiting; onExportEnd resumes the continuation later.
            mVirtualVideo?.export(activity, mExportPath, videoConfig, object : ExportListener {
                override fun onExportStart() {
                    showLoading(activity)
                    // The keep-screen-on flag set here is cleared in onExportEnd.
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }

                override fun onExporting(progress: Int, max: Int): Boolean {
                    // Shows progress as a percentage with two decimals; for example, 250 of 1000
                    // gives "25.00%".
                    mLoadingDialog?.setMessage(String.format("%.2f%%", progress * 100f / max))
                    // This returns false once the user confirms cancelling.
                    return !mCancelExport
                }

                // The renderer is released and the window restored before reporting, so these
                // steps happen on success, failure and cancel alike.
                override fun onExportEnd(result: Int, extra: Int, note: String?) {
                    mVirtualVideo?.release()
                    mVirtualVideo = null
                    hideLoading()
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    exportEnd(cont, result)
                }
            })
        }
    }

    /**
     * Writes a snapshot to the given file path at quality 100 and resumes with whether the
     * snapshot succeeded. Unlike onExportPng, it leaves the draft unchanged and sets no preview
     * aspect ratio.
     */
    suspend fun onSaveCoverPng(path: String): Boolean =
        suspendCancellableCoroutine { cont ->
            val videoObj = VirtualVideo()
            DataManager.loadShort(videoObj, draft)
            if (config.watermark) {
                if (mConfig.enabledWatermark && mConfig.watermarkPath != "") {
                    val watermark = Watermark(mConfig.watermarkPath)
                    watermark.gravity = mConfig.watermarkGravity
                    watermark.xAdj = mConfig.watermarkAdjX.toFloat()
                    watermark.yAdj = mConfig.watermarkAdjY.toFloat()
                    videoObj.setWatermark(watermark)
                }
            }
            mVirtualVideo = videoObj

            val width: Int
            val height: Int
            if (draft.asp > 1.0f) {
                height = config.smallestSide
                width = (height * draft.asp).toInt()
            } else {
                width = config.smallestSide
                height = (width / draft.asp).toInt()
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val saved = mVirtualVideo?.getSnapshot(activity, 0f, bitmap, true) == true
            if (saved) {
                // mExportPath is replaced only when a snapshot was taken.
                mExportPath = path
                BitmapUtils.saveBitmapToFile(bitmap, 100, mExportPath)
            }
            mVirtualVideo?.release()
            mVirtualVideo = null
            bitmap.recycle()
            cont.resume(saved)
        }

    /**
     * Resumes cont with the final location on success; otherwise it deletes the output and resumes
     * with a CoroutineException carrying a localized message.
     */
    private fun exportEnd(cont: CancellableContinuation<String>, result: Int) {
        if (result >= VirtualVideo.RESULT_SUCCESS) {
            mExportPath?.let {
                // A content URI is returned as it is. A file path goes through savePhoto2Gallery
                // when saveToAlbum is on, and the call's result is returned as a string.
                val resultPath = if (UriUtils.isUri(it)) {
                    it
                } else {
                    if (mConfig.saveToAlbum) {
                        CommonUtils.savePhoto2Gallery(activity, it)
                    } else {
                        it
                    }
                }
                cont.resume(resultPath.toString())
            }
        } else {
            deleteOutput()
            // The cancel code, -281 and all other failures map to distinct messages; only the
            // generic message appends the numeric result.
            if (result == VirtualVideo.WHAT_EXPORT_CANCEL) {
                cont.resumeWithException(CoroutineException(activity.getString(R.string.doodle_cancel_export)))
            } else if (result == -281) {
                cont.resumeWithException(CoroutineException(activity.getString(R.string.doodle_export_failed_no_free_space)))
            } else {
                cont.resumeWithException(CoroutineException(activity.getString(R.string.doodle_export_failed) + " " + result))
            }
        }
    }

    /**
     * Removes content URIs through the ContentResolver and file paths through FileUtils.deleteAll;
     * it does nothing when no path is set.
     */
    private fun deleteOutput() {
        mExportPath?.let {
            if (UriUtils.isUri(it)) {
                activity.contentResolver.delete(Uri.parse(it), null, null)
            } else {
                FileUtils.deleteAll(it)
            }
        }
    }


    private fun showLoading(context: Context) {
        // This check keeps a second dialog from stacking on one already showing.
        if (mLoadingDialog?.isShowing == true)
            return
        val loading = context.getString(com.lannovo.R.string.common_loading)
        // Passes this helper as the OnLoadingListener, so cancelling the dialog reaches onCancel.
        mLoadingDialog = LoadingUtils.showLoading(context, loading, false, false, this)
        mLoadingDialog?.showDialog()
    }

    private fun hideLoading() {
        mLoadingDialog?.close()
    }


    /**
     * Asks for confirmation instead of stopping at once; only onDialogSure sets the flag, and it
     * takes effect at the next onExporting call.
     */
    override fun onCancel() {
        OptionsDialog.create(
            activity, activity.getString(
                R.string.doodle_cancel_export
            ),
            activity.getString(R.string.doodle_cancel_export_prompt),
            true,
            true,
            object : PopupDialogListener {

                override fun onDialogCancel() {

                }

                override fun onDialogSure() {
                    mCancelExport = true
                }
            }
        ).show()
    }

}
