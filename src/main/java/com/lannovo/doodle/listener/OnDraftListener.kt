package com.lannovo.doodle.listener

import com.dalrivio.common.base.BaseFragment

/**
 * 草稿箱监听器。结束编辑，保存视频或草稿
 */
interface OnDraftListener {

    /**
     * 生成视频
     */
    fun onClickExport()

    /**
     * 保存草稿
     */
    fun onClickDraft(id: Long)

    /**
     * 取消
     */
    fun onCancel(fragment: BaseFragment)

}
