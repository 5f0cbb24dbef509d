package com.lannovo.doodle.bean.type

/**
 * 手势类型
 */
internal enum class GestureType {
    /**
     * 阻止手势
     */
    NONE,

    /**
     * 全局手势
     */
    GLOBAL,

    /**
     * 贴纸
     */
    COLLAGE,

    /**
     * 草稿
     */
    DOODLE,

    /**
     * 填色
     */
    FILL
}
