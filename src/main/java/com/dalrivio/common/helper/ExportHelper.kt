/*
 * Builds a VirtualVideo through a caller-supplied addData callback and turns it into a cover PNG,
 * an in-memory bitmap, a still image or an exported video, each exposed as a suspend function that
 * resumes its continuation. onExport reads the target mime and path from ExportConfig, then either
 * takes one snapshot in screenshot mode or runs the asynchronous export behind a progress dialog.
 * Both outcomes meet in exportEnd, which may copy the file into the album and resumes with its
 * path, or deletes the output and resumes with a CoroutineException. The VirtualVideo, export path
 * and cancel flag are instance fields, so overlapping calls on one instance would share them.
 */
package com.dalrivio.common.helper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.WindowManager
import com.lannovo.R
import com.lannovo.ui.dialog.LoadingDialog
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.listener.ExportListener
import com.dalrivio.common.bean.CoroutineException
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.LoadingUtils
import com.lannovo.puzzle.utils.MediaStoreUtils
import com.dalrivio.common.utils.UriUtil
import com.dalrivio.common.utils.UriUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Also acts as the loading dialog's OnLoadingListener, so the dialog's cancel action reaches
 * onCancel.
 */
class ExportHelper(
    val activity: Activity,
    private val config: ExportConfig
) : LoadingDialog.OnLoadingListener {

    /**
     * Reset at the start of each export and set only by the confirm button in onCancel;
     * onExporting returns its negation.
     */
    private var mCancelExport: Boolean = false
    /**
     * Either a plain file path or a content URI string, tested with UriUtils.isUri wherever it is
     * written or deleted; null means nothing was written.
     */
    private var mExportPath: String? = null
    /**
     * Taken from ExportConfig.getExportPath, defaulting to video/mp4; saveToAlbum picks the
     * gallery call by its prefix.
     */
    private var mMediaMime: String = "video/mp4"
    private var mVirtualVideo: VirtualVideo? = null
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Resumes true only when addData accepted the VirtualVideo and the snapshot at time 0
     * succeeded, after writing the bitmap to path at quality 100.
     */
    suspend fun onSaveCoverPng(path: String, asp: Float, addData: (VirtualVideo) -> Boolean): Boolean =
        suspendCancellableCoroutine { cont ->
            val ve = VirtualVideo()
            val added = addData(ve)
            mVirtualVideo = ve

            if (added) {

                var width = 0
                var height = 0
                // The shorter side is fixed to config.smallestSide and the other is scaled by asp,
                // e.g. with 720: asp 1.5 gives 1080x720, asp 0.75 gives 720x960; toInt drops any
                // fraction.
                val small = config.smallestSide
                if (asp > 1.0f) {
                    height = small
                    width = (height * asp).toInt()
                } else {
                    width = small
                    height = (width / asp).toInt()
                }
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                // Cleared first so a path left by an earlier call cannot make the result true when
                // this snapshot fails.
                mExportPath = null
                mVirtualVideo?.setPreviewAspectRatio(asp)
                if (mVirtualVideo?.getSnapshot(activity, 0f, bitmap, true) == true) {
                    mExportPath = path
                    BitmapUtils.saveBitmapToFile(bitmap, 100, mExportPath)
                }

                mVirtualVideo?.release()
                mVirtualVideo = null
                bitmap.recycle()

            } else {
                mVirtualVideo?.release()
                mVirtualVideo = null
                mExportPath = null
            }

            cont.resume(mExportPath != null)
        }

    /**
     * Here the caller fixes the bitmap size and addData cannot refuse; resumes null when
     * getSnapshot reports false, otherwise hands the bitmap to the caller.
     */
    suspend fun getBitmap(asp: Float, w: Int, h: Int, addData: (VirtualVideo) -> Unit): Bitmap? =
        suspendCancellableCoroutine { cont ->
            val ve = VirtualVideo()
            addData(ve)
            mVirtualVideo = ve

            var bitmap:Bitmap? = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            mVirtualVideo?.setPreviewAspectRatio(asp)
            if (mVirtualVideo?.getSnapshot(activity, 0f, bitmap, true) == false) {
                bitmap = null
            }

            mVirtualVideo?.release()
            mVirtualVideo = null

            cont.resume(bitmap)
        }

    suspend fun onExport(asp: Float, addData: (VirtualVideo) -> Boolean): String? =
        suspendCancellableCoroutine { cont ->
            var videoConfig = config.getVideoConfig(asp)
            // Cleared so a cancel confirmed during an earlier export does not stop this one at its
            // first progress callback.
            mCancelExport = false
            // getExportPath returns two entries: index 0 is the mime, index 1 the destination path
            // or URI.
            config.getExportPath(activity, videoConfig, config.saveToAlbum).let {
                mMediaMime = it[0] ?: "video/mp4"
                mExportPath = it[1]
            }

            val ve = VirtualVideo()
            val added = addData(ve)
            mVirtualVideo = ve

            if (added) {

                // Screenshot mode writes one still frame at time 0 to the export path instead of
                // encoding video, sized by the same shorter-side rule as onSaveCoverPng.
                if (config.isScreenshot()) {

                    var width = 0
                    var height = 0
                    val small = config.smallestSide
                    if (asp > 1.0f) {
                        height = small
                        width = (height * asp).toInt()
                    } else {
                        width = small
                        height = (width / asp).toInt()
                    }

                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    mVirtualVideo?.setPreviewAspectRatio(asp)
                    val snapshotOk = mVirtualVideo?.getSnapshot(activity, 0f, bitmap, true) == true
                    if (snapshotOk) {

                        // A URI destination is written through the activity, a plain path
                        // directly; in both branches the resolved real path is only logged.
                        mExportPath?.let {
                            if (UriUtils.isUri(it)) {
                                val uri = Uri.parse(it)
                                UriUtil.getRealPath(activity,uri)?.let {
                                    Log.e("path", it)
                                }
                                BitmapUtils.saveBitmapToFile(
                                    activity,
                                    bitmap,
                                    config.quality,
                                    Uri.parse(it)
                                )
                            } else {
                                val uri = Uri.parse(it)
                                UriUtil.getRealPath(activity,uri)?.let {
                                    Log.e("path", it)
                                }
                                BitmapUtils.saveBitmapToFile(bitmap, config.quality, it)
                            }
                        }
                    }

                    mVirtualVideo?.release()
                    mVirtualVideo = null
                    bitmap.recycle()

                    // A successful screenshot finishes through the same path as a completed video export.
                    if (snapshotOk) {
                        exportEnd(VirtualVideo.RESULT_SUCCESS, cont)
                    } else {
                        onFail(activity.getString(R.string.common_export_failed), cont)
                    }

                } else {

                    // Asynchronous: the continuation is resumed later from onExportEnd, not by
                    // this call.
                    mVirtualVideo?.export(activity, mExportPath, videoConfig, object :
                        ExportListener {
                        override fun onExportStart() {
                            showLoading(activity)
                            // The screen is kept awake for the length of the export; onExportEnd
                            // clears the flag and the dialog.
                            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }

                        override fun onExporting(current: Int, max: Int): Boolean {
                            mLoadingDialog?.let {
                                // Shows progress as a percentage with two decimals, e.g. current
                                // 30 of max 120 gives 25.00%.
                                it.setMessage(String.format("%.2f%%", (current * 100.0f / max)))
                            }
                            return !mCancelExport
                        }

                        override fun onExportEnd(result: Int, extra: Int, info: String?) {
                            mVirtualVideo?.release()
                            mVirtualVideo = null
                            hideLoading()
                            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                            exportEnd(result, cont)
                        }
                    })
                }

            } else {
                // addData refused the VirtualVideo, so it is released and the call fails with the
                // generic export-failed message.
                mVirtualVideo?.release()
                mVirtualVideo = null
                onFail(activity.getString(R.string.common_export_failed), cont)
            }
        }

    private fun exportEnd(result: Int, cont: CancellableContinuation<String?>) {
        // Any result at or above RESULT_SUCCESS counts as success.
        if (result >= VirtualVideo.RESULT_SUCCESS) {
            mExportPath?.let {
                var path: Any? = it
                // Only a plain file path is copied to the album, and only when saveToAlbum is set;
                // a URI destination is returned unchanged, and whatever saveToAlbum returns is
                // passed on as a string.
                if (!UriUtils.isUri(it) && config.saveToAlbum) {
                    path = saveToAlbum(it)
                }
                onSuccess(path.toString(), cont)
            }

        } else {

            // 错误的文件移除
            mExportPath?.let {
                // Output is removed the way it was addressed: a URI through the content resolver,
                // a file path through FileUtils.deleteAll.
                if (UriUtils.isUri(it)) {
                    activity.contentResolver.delete(Uri.parse(it), null, null)
                } else {
                    FileUtils.deleteAll(it)
                }

            }

            // Cancel gets the cancel text, -281 its own text, and any other code is appended to
            // the generic message, e.g. -5 gives the failed text followed by " -5".
            if (result != VirtualVideo.WHAT_EXPORT_CANCEL) {
                if (result == -281) { // 存储空间不足
                    onFail(activity.getString(R.string.common_export_failed_no_free_space), cont)
                } else {
                    onFail(activity.getString(R.string.common_export_failed) + " " + result, cont)
                }
            } else {
                onFail(activity.getString(R.string.common_cancel_export), cont)
            }
        }
    }

    /**
     * Mime prefix image or audio picks those gallery calls; anything else, including the video/mp4
     * default, is saved as video.
     */
    private fun saveToAlbum(path: String) = when {

        mMediaMime.startsWith("image") -> MediaStoreUtils.savePhoto2Gallery(
            activity,
            path,
            mMediaMime
        )

        mMediaMime.startsWith("audio") -> MediaStoreUtils.saveAudio2Gallery(
            activity,
            path,
            mMediaMime
        )

        else -> MediaStoreUtils.saveVideo2Gallery(activity, path, mMediaMime)

    }


    /**
     * Every failure resumes with a CoroutineException, so callers of onExport must catch it to
     * read the message.
     */
    private fun onFail(msg: String, cont: CancellableContinuation<String?>) {
        cont.resumeWithException(CoroutineException(msg))
    }

    private fun onSuccess(msg: String, cont: CancellableContinuation<String?>) {
        cont.resume(msg)
    }

    private fun showLoading(context: Context) {
        // Avoids stacking a second dialog while one is already showing.
        if (mLoadingDialog?.isShowing == true) {
            return
        }
        mLoadingDialog = LoadingUtils.showLoading(
            context, context.getString(R.string.common_loading), false, false,
            this
        )
        mLoadingDialog?.showDialog()
    }

    private fun hideLoading() {
        mLoadingDialog?.close()
    }

    /**
     * Only the sure button sets mCancelExport; onExporting then returns false at its next progress
     * callback.
     */
    override fun onCancel() {
        OptionsDialog.create(
            activity,
            activity.getString(R.string.common_cancel_export),
            activity.getString(R.string.common_cancel_export_prompt),
            true, true,
            object : PopupDialogListener {
                override fun onDialogSure() {
                    mCancelExport = true
                }

                override fun onDialogCancel() {}
            }).show()
    }
}
