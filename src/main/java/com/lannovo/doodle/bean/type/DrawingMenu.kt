package com.lannovo.doodle.bean.type

/**
 * 画面菜单项
 */
internal enum class DrawingMenu {
    /**
     * 矫正
     */
    CORRECTION,

    /**
     * 临摹画
     */
    COPY_PAINTING,

    /**
     * 画面
     */
    CANVAS,

    /**
     * 可见
     */
    VISIBLE,
}
