package com.dalrivio.camera.entry

import androidx.activity.result.contract.ActivityResultContract
import java.util.ArrayList

/** What the host app offers the recorder: its album (and, if any, its music picker). */
interface CameraSdkCustomizeCallBack {
    fun onActionAlbum(): ActivityResultContract<Void, ArrayList<String>>
    fun onActionMusic(): ActivityResultContract<Void, ArrayList<String>>?
}
