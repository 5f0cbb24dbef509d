package com.lannovo.doodle.bean.type

/**
 * 线稿类型
 */
enum class LineArtType {
    /**
     * 着色
     */
    COLORING,

    /**
     * 教学
     */
    TEACHING,
}
