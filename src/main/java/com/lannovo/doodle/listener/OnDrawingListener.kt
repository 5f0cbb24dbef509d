/*
 * Contract through which drawing code toggles menu visibility and reaches the preview
 * VirtualVideoView and the VirtualVideo used to build media.
 */
package com.lannovo.doodle.listener

import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView

interface OnDrawingListener {

    /**
     * 改变菜单显隐
     */
    fun changeMenu(show: Boolean)

    /**
     * 编辑预览
     *
     * @return VirtualVideoView
     */
    val editorView: VirtualVideoView

    /**
     * 生成媒体
     *
     * @return VirtualVideo
     */
    val editorVideo: VirtualVideo


}
