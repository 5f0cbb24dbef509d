/*
 * Contract giving ruler code its RulerView and a way to cancel.
 */
package com.lannovo.doodle.listener

import com.lannovo.doodle.widget.RulerView

interface OnRulerListener {

    /**
     * 获取标尺控件
     *
     * @return RulerView
     */
    val rulerView: RulerView

    /**
     * 取消操作
     */
    fun onCancel()

}
