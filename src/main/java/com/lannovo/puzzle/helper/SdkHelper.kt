/*
 * Holds one host-supplied callback and forwards export, album-picker and album-limit requests to
 * it. Every call is a no-op or returns null until initCallBack sets the callback, and a later call
 * replaces it.
 */
package com.lannovo.puzzle.helper

import android.content.Context

import androidx.activity.result.contract.ActivityResultContract

import com.lannovo.puzzle.entry.PuzzleSdkCustomizeCallBack
import com.dalrivio.common.bean.ExportConfig

/**
 *
 * SDK回调相关功能
 */
object SdkHelper {

    private var mSdkCallBack: PuzzleSdkCustomizeCallBack? = null

    fun initCallBack(callBack: PuzzleSdkCustomizeCallBack?) {
        mSdkCallBack = callBack
    }

    /**
     * sdk 内部导出的回调
     */
    fun onExport(context: Context, info: ExportConfig) {
        mSdkCallBack?.onExport(context, info)
    }

    /**
     * Gives Java callers an albumContracts getter that calls getAlbumContracts each time.
     */
    @get:JvmName("albumContracts") val albumContracts get() = getAlbumContracts()
    fun getAlbumContracts(): ActivityResultContract<Void, ArrayList<String>>? {
        return mSdkCallBack?.onActionAlbum()
    }

    fun onAlbumConfig(max: Int) {
        mSdkCallBack?.onAlbumConfig(max)
    }
}
