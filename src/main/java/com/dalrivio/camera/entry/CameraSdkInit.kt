package com.dalrivio.camera.entry

import android.content.Context
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.common.CommonInit
import java.util.ArrayList

/** The recorder's entry: the host's callback, the settings of the next recording and its contract. */
object CameraSdkInit {

    private var mConfig: CameraConfig? = null
    internal var customizeCallBack: CameraSdkCustomizeCallBack? = null
        private set

    @JvmStatic
    fun init(context: Context, callBack: CameraSdkCustomizeCallBack?) {
        CommonInit.initialize(context)
        customizeCallBack = callBack
    }

    @JvmStatic
    fun setCameraConfig(config: CameraConfig) {
        mConfig = config
    }

    /** The settings set last, or the defaults. */
    @JvmStatic
    fun getCameraConfig(): CameraConfig = mConfig ?: CameraConfig.Builder().get().also { mConfig = it }

    @JvmStatic
    fun getCameraContracts(): ActivityResultContract<Void?, ArrayList<String>?> = CameraContracts()
}
