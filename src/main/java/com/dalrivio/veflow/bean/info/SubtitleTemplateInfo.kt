package com.dalrivio.veflow.bean.info

import com.dalrivio.veflow.bean.data.AnimInfo

/**
 * A caption template's config.json as Gson reads it: its text items and their animations.
 */
class SubtitleTemplateInfo {
    /** The folder that holds config.json. */
    @Transient
    var localPath: String? = null

    var text: List<SubTextInfo>? = null
}

/** One text item of a caption template. */
class SubTextInfo {
    @Transient
    var localPath: String? = null

    var anims: Array<SubTextAnim>? = null
}

/** An animation of a text item: its zip (animResource) and, once registered, its AnimInfo. */
class SubTextAnim {
    var animResource: String? = null

    @Transient
    var animInfo: AnimInfo? = null
}
