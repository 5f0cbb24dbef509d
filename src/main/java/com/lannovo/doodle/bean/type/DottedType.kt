package com.lannovo.doodle.bean.type

/**
 * 虚线类型
 */
enum class DottedType {
    /**
     * 横向
     */
    HORIZONTAL,

    /**
     * 垂直
     */
    VERTICAL
}
