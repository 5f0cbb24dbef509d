package com.lannovo.doodle.listener

import android.widget.FrameLayout

import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView

/**
 * Host that menus attach to. The main container is never null, but the top and bottom containers
 * and the media may be null.
 */
interface OnMenuListener {

    /**
     * 获取预览播放器
     *
     * @return 预览播放器
     */
    fun getEditorView(): VirtualVideoView

    /**
     * 获取生成媒体
     *
     * @return 媒体
     */
    fun getEditorVideo(): VirtualVideo?

    /**
     * 获取主容器
     *
     * @return 主容器
     */
    val container: FrameLayout

    /**
     * 获取顶部菜单容器
     *
     * @return 顶部容器
     */
    val topContainer: FrameLayout?

    /**
     * 获取底部菜单容器
     *
     * @return 底部容器
     */
    val bottomContainer: FrameLayout?

    /**
     * 取消功能
     */
    fun onCancel()
}
