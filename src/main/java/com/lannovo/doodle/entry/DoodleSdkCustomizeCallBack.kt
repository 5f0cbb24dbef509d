/*
 * Hooks a host supplies: an export action given a Context, and an ActivityResultContract that
 * takes no input and returns the chosen album file paths.
 */
package com.lannovo.doodle.entry

import android.content.Context

import androidx.activity.result.contract.ActivityResultContract

import java.util.ArrayList

interface DoodleSdkCustomizeCallBack {


    /**
     * 配置导出功能回调
     */
    fun onExport(context: Context)

    /**
     * 配置相册选择回调返回文件地址列表
     */
    fun onActionAlbum(): ActivityResultContract<Void, ArrayList<String>>
}
