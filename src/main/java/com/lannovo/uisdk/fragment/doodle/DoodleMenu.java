package com.lannovo.uisdk.fragment.doodle;

/**
 * 菜单
 */
public enum DoodleMenu {
    /**
     * 形状
     */
    SHAPE,
    /**
     * 大小
     */
    SIZE,
    /**
     * 透明度
     */
    ALPHA,
    /**
     * 压感
     */
    PRESSURE,
}
