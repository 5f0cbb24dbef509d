/*
 * Callback contract for starting a backup or closing the hosting BaseFragment.
 */
package com.lannovo.doodle.listener

import com.dalrivio.common.base.BaseFragment

interface OnBackupListener {

    /**
     * 开始备份
     */
    fun onBackup()

    /**
     * 返回
     */
    fun onCancel(fragment: BaseFragment)

}
