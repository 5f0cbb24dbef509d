package com.dalrivio.camera.helper

import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.camera.entry.CameraSdkInit
import java.util.ArrayList

object SdkHelper {
    /** The host's album contract, or null when the host gave none. */
    @JvmStatic
    fun getAlbumContracts(): ActivityResultContract<Void, ArrayList<String>>? =
        CameraSdkInit.customizeCallBack?.onActionAlbum()
}
