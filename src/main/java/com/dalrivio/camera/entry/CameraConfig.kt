/*
 * Immutable snapshot of a Builder: the private constructor copies each builder field into a val,
 * so changing the builder after get() leaves earlier configs as they were. Builder setters return
 * the builder through apply so that calls can chain, and get() can be called again to make
 * separate configs.
 */
package com.dalrivio.camera.entry

import android.view.Gravity

/**
 * The recorder's settings, made with Builder: what it may shoot (cameraSupport 0 = photo and video,
 * 1 = photo only, 2 = video only), the time limits, where results go (gallery insert with artist and
 * relative path, merged or separate clips), hidden panels, the watermark and the camera.
 */
class CameraConfig private constructor(builder: Builder) {
    val baseUrl: String = builder.baseUrl
    val cameraSupport: Int = builder.cameraSupport
    val first: Int = builder.first
    /**
     * Both limits default to 0f and are stored as given.
     */
    val minTime: Float = builder.minTime
    val maxTime: Float = builder.maxTime
    val insertGallery: Boolean = builder.insertGallery
    /**
     * Nullable, because setInsertGallery accepts null for it and for relativePath.
     */
    val artists: String? = builder.artists
    val relativePath: String? = builder.relativePath
    val multiShoot: Boolean = builder.multiShoot
    val mergeMedia: Boolean = builder.mergeMedia
    val hideBeauty: Boolean = builder.hideBeauty
    val hideFilter: Boolean = builder.hideFilter
    val hideMusic: Boolean = builder.hideMusic
    val hideSpeed: Boolean = builder.hideSpeed
    val enabledWatermark: Boolean = builder.enabledWatermark
    val watermarkPath: String = builder.watermarkPath
    val watermarkGravity: Int = builder.watermarkGravity
    val watermarkAdjX: Float = builder.watermarkAdjX
    val watermarkAdjY: Float = builder.watermarkAdjY
    val keyFrameTime: Int = builder.keyFrameTime
    val frameRate: Int = builder.frameRate
    /**
     * Exposed as isFaceFront though the builder field is faceFront; false unless set.
     */
    val isFaceFront: Boolean = builder.faceFront

    class Builder {
        internal var baseUrl = ""
        internal var cameraSupport = 0
        internal var first = 0
        internal var minTime = 0f
        internal var maxTime = 0f
        internal var insertGallery = false
        internal var artists: String? = null
        internal var relativePath: String? = null
        internal var multiShoot = false
        internal var mergeMedia = false
        internal var hideBeauty = false
        internal var hideFilter = false
        internal var hideMusic = false
        internal var hideSpeed = false
        internal var enabledWatermark = false
        internal var watermarkPath = ""
        /**
         * END and BOTTOM combined; END follows the layout direction, so it is the right edge in
         * left-to-right layouts.
         */
        internal var watermarkGravity = Gravity.END or Gravity.BOTTOM
        internal var watermarkAdjX = 0f
        internal var watermarkAdjY = 0f
        /**
         * Defaults of 1 and 24 stay unless setKeyFrameTime or setFrameRate is called.
         */
        internal var keyFrameTime = 1
        internal var frameRate = 24
        internal var faceFront = false

        fun setBaseUrl(url: String) = apply { baseUrl = url }
        fun setCameraSupport(support: Int) = apply { cameraSupport = support }
        fun setFirst(first: Int) = apply { this.first = first }
        /**
         * Sets both limits together with no range check: setLimitTime(3f, 15f) gives minTime 3 and
         * maxTime 15, and setLimitTime(15f, 3f) is stored just as given.
         */
        fun setLimitTime(min: Float, max: Float) = apply { minTime = min; maxTime = max }
        /**
         * Passing false still overwrites artists and relativePath with whatever is given, nulls
         * included.
         */
        fun setInsertGallery(insert: Boolean, artists: String?, relativePath: String?) = apply {
            insertGallery = insert
            this.artists = artists
            this.relativePath = relativePath
        }
        fun setMultiSHoot(multi: Boolean) = apply { multiShoot = multi }
        fun setMergeMedia(merge: Boolean) = apply { mergeMedia = merge }
        fun setHideBeauty(hide: Boolean) = apply { hideBeauty = hide }
        fun setHideFilter(hide: Boolean) = apply { hideFilter = hide }
        fun setHideMusic(hide: Boolean) = apply { hideMusic = hide }
        fun setHideSpeed(hide: Boolean) = apply { hideSpeed = hide }
        /**
         * Only flips the flag; the image comes from setWatermark, so enabling without it leaves
         * watermarkPath empty.
         */
        fun enabledWatermark(enabled: Boolean) = apply { enabledWatermark = enabled }
        /**
         * gravity defaults to the builder's current watermarkGravity, read at call time, so a
         * second call without it keeps the earlier gravity; adjX and adjY default to 0f and so
         * reset any earlier offset.
         */
        fun setWatermark(path: String, gravity: Int = watermarkGravity, adjX: Float = 0f, adjY: Float = 0f) = apply {
            watermarkPath = path
            watermarkGravity = gravity
            watermarkAdjX = adjX
            watermarkAdjY = adjY
        }
        fun setKeyFrameTime(time: Int) = apply { keyFrameTime = time }
        fun setFrameRate(rate: Int) = apply { frameRate = rate }
        fun setFaceFront(front: Boolean) = apply { faceFront = front }
        /**
         * Each call makes a new config from the builder's current values.
         */
        fun get() = CameraConfig(this)
    }
}
