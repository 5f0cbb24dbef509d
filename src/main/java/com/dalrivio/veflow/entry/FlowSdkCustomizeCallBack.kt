/*
 * Hooks the host app implements: an album contract yielding a string list, and an export callback.
 */
package com.dalrivio.veflow.entry

import android.content.Context
import androidx.activity.result.contract.ActivityResultContract
import java.util.ArrayList

interface FlowSdkCustomizeCallBack {

    //我的影集
    fun onActionAlbum(): ActivityResultContract<Void, ArrayList<String>>

    //点击导出
    fun onExport(context: Context)
}
