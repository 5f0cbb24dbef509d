package com.lannovo.doodle.bean.type

/**
 * 草稿类型
 */
enum class DraftType {
    /**
     * 无限画布
     */
    DEFAULT,

    /**
     * 填色模式
     */
    FILL,

    /**
     * 教学模式
     */
    TEACHING,
}
