/*
 * Hooks a host app implements to take over export, optionally supply an album-picking activity
 * contract that yields a list of strings, and receive a maxLong limit.
 */
package com.lannovo.puzzle.entry

import android.content.Context
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.common.bean.ExportConfig
import java.util.ArrayList

interface PuzzleSdkCustomizeCallBack {
    fun onExport(activity: Context, config: ExportConfig)

    fun onActionAlbum(): ActivityResultContract<Void, ArrayList<String>>?

    fun onAlbumConfig(maxLong: Int)
}
