/*
 * Labels an animation as entering, leaving, or a combined group.
 */
package com.dalrivio.veflow.bean.type

/**
 * 动画类型: 入场、出场、组合
 */
enum class AnimType {
    TYPE_IN,
    TYPE_OUT,
    TYPE_GROUP,
}
