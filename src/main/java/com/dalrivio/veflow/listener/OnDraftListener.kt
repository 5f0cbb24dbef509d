package com.dalrivio.veflow.listener

import com.dalrivio.common.base.BaseFragment

/**
 * The flow home as host of its draft pages.
 */
interface OnDraftListener {
    /** 关闭面板 */
    fun onCancel(fragment: BaseFragment)

    /** 打开草稿 */
    fun onClickFlow(id: Long)

    /** 备份 */
    fun onClickBackup()

    /** 导出 */
    fun onClickExport()
}
