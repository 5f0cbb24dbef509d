package com.lannovo.album.api

/**
 * Settings of the album picker: server, media kinds shown, hidden parts, and how many items the
 * user must and may choose.
 */
class AlbumConfig private constructor(builder: Builder) {
    var baseUrl: String = builder.baseUrl
    /** 0 pictures and videos, 1 videos, 2 pictures. */
    var albumSupport: Int = builder.albumSupport
        private set
    val hideText: Boolean = builder.hideText
    val hideCamera: Boolean = builder.hideCamera
    val hideEdit: Boolean = builder.hideEdit
    val hideMaterial: Boolean = builder.hideMaterial
    val hideCameraSwitch: Boolean = builder.hideCameraSwitch
    val limitMinTime: Float = builder.limitMinTime
    var minNum: Int = builder.minNum
        private set
    var maxNum: Int = builder.maxNum
        private set
    val firstShow: Int = builder.firstShow

    fun setAlbumSupport(support: Int) {
        albumSupport = support
    }

    fun setLimitNum(min: Int, max: Int) {
        minNum = min
        maxNum = max
    }

    class Builder {
        internal var baseUrl = ""
        internal var albumSupport = 0
        internal var hideText = false
        internal var hideCamera = false
        internal var hideEdit = false
        internal var hideMaterial = false
        internal var hideCameraSwitch = false
        internal var limitMinTime = 0f
        internal var minNum = 1
        internal var maxNum = 9
        internal var firstShow = 0

        fun setBaseUrl(url: String) = apply { baseUrl = url }
        fun setAlbumSupport(support: Int) = apply { albumSupport = support }
        fun setHideText(hide: Boolean) = apply { hideText = hide }
        fun setHideCamera(hide: Boolean) = apply { hideCamera = hide }
        fun setHideEdit(hide: Boolean) = apply { hideEdit = hide }
        fun setHideMaterial(hide: Boolean) = apply { hideMaterial = hide }
        fun setHideCameraSwitch(hide: Boolean) = apply { hideCameraSwitch = hide }
        fun setLimitMinTime(time: Float) = apply { limitMinTime = time }
        fun setLimitNum(min: Int, max: Int) = apply { minNum = min; maxNum = max }
        fun setFirstShow(first: Int) = apply { firstShow = first }
        fun get() = AlbumConfig(this)
    }
}
