package com.lannovo.doodle.bean.type

/**
 * 裁剪功能
 */
enum class CropType {
    /**
     * 草稿
     */
    FUNC_DRAFT,

    /**
     * 裁剪
     */
    FUNC_CROP,

    /**
     * 涂鸦
     */
    FUNC_DOODLE,
}
