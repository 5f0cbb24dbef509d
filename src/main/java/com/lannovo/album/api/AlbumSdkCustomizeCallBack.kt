package com.lannovo.album.api

import androidx.activity.result.contract.ActivityResultContract
import java.util.ArrayList

/**
 * Host hooks of the album picker.
 */
interface AlbumSdkCustomizeCallBack {
    /** The camera contract opened by the picker's camera button; its paths are returned as picked. */
    fun onActionCamera(): ActivityResultContract<Void, ArrayList<String>>
}
