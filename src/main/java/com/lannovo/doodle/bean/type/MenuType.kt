package com.lannovo.doodle.bean.type

/**
 * 底部菜单类型
 */
enum class MenuType {
    /**
     * 头部菜单样式
     */
    HEADER,

    /**
     * 带分割线的
     */
    LINE,

    /**
     * 不带分割线的
     */
    MENU,
}
