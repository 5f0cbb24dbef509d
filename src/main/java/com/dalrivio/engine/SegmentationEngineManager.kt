package com.dalrivio.engine

import android.graphics.Bitmap
import com.alvaza.models.MediaObject
import com.dalrivio.engine.bean.base.BaseSegmentationConfig
import com.dalrivio.engine.bean.config.SegmentationConfig
import com.dalrivio.engine.listener.OnEngineExtraListener
import com.dalrivio.engine.listener.OnEngineSegmentationListener

/**
 * Segmentation (person / sky) for pictures and the background matting of medias. The segmentation
 * models are not part of this build, so a segmentation finds nothing: it reports an empty
 * (fully transparent) mask, and a matted media is shown as it is.
 */
class SegmentationEngineManager {

    /** The medias registered for matting, with whether they are segmented for the sky. */
    private val mExtraMedias = LinkedHashMap<MediaObject, Boolean>()
    private var mConfig: SegmentationConfig? = null

    fun getMattingConfig(mode: Int): BaseSegmentationConfig =
        mConfig?.takeIf { it.mode == mode } ?: SegmentationConfig(mode).also { mConfig = it }

    fun extraMedia(media: MediaObject, segmentation: Boolean, config: BaseSegmentationConfig, listener: OnEngineExtraListener) {
        synchronized(mExtraMedias) { mExtraMedias[media] = segmentation }
        listener.init()
    }

    fun modifyExtra(media: MediaObject, segmentation: Boolean) {
        synchronized(mExtraMedias) {
            if (mExtraMedias.containsKey(media)) mExtraMedias[media] = segmentation
        }
    }

    fun asyncSegmentation(bitmap: Bitmap, mode: Int, listener: OnEngineSegmentationListener) {
        val width = bitmap.width.coerceAtLeast(1)
        val height = bitmap.height.coerceAtLeast(1)
        listener.onSuccess(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
    }

    fun releaseExtra(media: MediaObject) {
        synchronized(mExtraMedias) { mExtraMedias.remove(media) }
    }

    fun releaseExtra() {
        synchronized(mExtraMedias) { mExtraMedias.clear() }
    }

    fun releaseSegmentation() {
        mConfig = null
    }

    fun release() {
        releaseExtra()
        releaseSegmentation()
    }
}
